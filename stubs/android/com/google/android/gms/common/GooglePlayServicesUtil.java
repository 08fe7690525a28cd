// Stand-in for Google Play services (not served in a version with this API). The stand-in services
// are always there, so the check always answers 0, "success".
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return 0;
	}
}
