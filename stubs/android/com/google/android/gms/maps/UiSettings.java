// Stand-in for Google Play services' maps (not served in a version with this API): the map's
// controls, kept as they were set.
package com.google.android.gms.maps;

public class UiSettings {

	private boolean compassEnabled;
	private boolean zoomControlsEnabled;
	private boolean myLocationButtonEnabled;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
