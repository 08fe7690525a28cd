// Stand-in for Google Play services (not served in a version with this API): receives the
// positions that LocationClient hands on.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
