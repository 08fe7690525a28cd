// Stand-in for Google Play services (not served in a version with this API): the result handed to
// OnConnectionFailedListener. The stand-in location client never fails, so it holds nothing.
package com.google.android.gms.common;

public class ConnectionResult {
}
