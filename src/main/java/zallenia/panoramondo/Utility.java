package zallenia.panoramondo;

import zallenia.panoramondo.map.Earth;

/**
 * Distances in metres on the sphere, between two points given as latitude and longitude.
 */
public class Utility {

	public static float distFrom(float lat1, float lng1, float lat2, float lng2) {
		return distFromRadians((float) Math.toRadians(lat1), (float) Math.toRadians(lng1),
				(float) Math.toRadians(lat2), (float) Math.toRadians(lng2));
	}

	public static float distFromRadians(float lat1, float lng1, float lat2, float lng2) {
		return Earth.distance(lng1, lat1, lng2, lat2);
	}
}
