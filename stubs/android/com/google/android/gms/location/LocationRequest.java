// Stand-in for Google Play services (not served in a version with this API): how often and after
// how much movement LocationClient hands on a new position.
package com.google.android.gms.location;

public class LocationRequest {

	private long interval;
	private float smallestDisplacement;

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setSmallestDisplacement(float meters) {
		smallestDisplacement = meters;
		return this;
	}

	long getInterval() {
		return interval;
	}

	float getSmallestDisplacement() {
		return smallestDisplacement;
	}
}
