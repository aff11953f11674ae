/*
 * Spherical Mercator projection and great-circle distance on a sphere of RADIUS metres; project,
 * unproject and distance work in radians.
 */
package zallenia.panoramondo.map;

public class Earth {

	public final static float RADIUS = 6378137;
	
	public static float[] project(float lon, float lat) {
		float x = lon * RADIUS;
		float y = RADIUS * (float) Math.log((1.0f + Math.sin(lat)) / (1 - Math.sin(lat))) / 2;
		return new float[]{x, y};
	}	
	
	public static float angleProject(float angle) {
		return (float) Math.abs(RADIUS * Math.sin(Math.toRadians(angle)));
	}

	public static float[] unproject(float x, float y) {
		float lon = x / RADIUS;
		float lat = (float) Math.atan(Math.sinh(y/ RADIUS));
		return new float[]{lon, lat};
	}
	
	public static float distance(float lon1, float lat1, float lon2, float lat2) {
		// Equal points return 0 directly and skip acos, whose argument can round just above 1 and
		// give NaN.
		return lon1 == lon2 && lat1 == lat2 ? 0 : (float)(Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1)) * Earth.RADIUS);
	}
  
}
