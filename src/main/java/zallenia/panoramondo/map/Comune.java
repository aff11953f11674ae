/*
 * Holds one place read from the geometry file and computes its distance from a point. Each
 * distance call caches its result in distanza, which callers then sort by.
 */
package zallenia.panoramondo.map;

public class Comune {
	long  id;
	int   altitudine;
	String denominazione;
	float longitudine;
	float latitudine;
	/**
	 * Holds the last value computed by distFrom, and stays 0 until distFrom or angleFrom runs.
	 */
	float distanza;
	byte  tipo;
	public String name_dist;
	public float radLatitudine;
	public float radLongitudine;

	public long getID(){
		return id;
	}
	public String getDenominazione ()
	{
		return denominazione;
	}
	public void setDenominazione(String denominazione){
	 this.denominazione = denominazione;
}
	public void setAltitudine(int altitudine) {
		this.altitudine = altitudine;
	}
	public int getAltitudine() {
		return altitudine;
	}
	public float getLongitudine(){
		return longitudine;
	}
	public float getLatitudine(){
		return latitudine;
	}
	/**
	 * Places are equal by id alone, and null gives false.
	 */
	public boolean eq(Comune place){
		return (place != null && id == place.id);
	}
	public float getDistance(){
		return distanza;
	}
	public byte getTipo(){
		return tipo;
	}
	/**
	 * Takes longitude first and latitude second, in degrees, and also refreshes radLatitudine and
	 * radLongitudine.
	 */
	public float distFrom(float lng, float lat)
	{
		// haversine distance in metres
		double R = 6371d;
	    double dLat = Math.toRadians(latitudine - lat);
	    double dLng = Math.toRadians(longitudine - lng);
	    float lat1 = (float)Math.toRadians(lat);
	    radLatitudine = (float) Math.toRadians(latitudine);
	    radLongitudine = (float) Math.toRadians(longitudine);

	    double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
	            Math.cos(lat1) * Math.cos(radLatitudine) * 
	            Math.sin(dLng/2) * Math.sin(dLng/2);
	    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a)); 
	    // R is in kilometres, so multiplying by 1000 gives metres.
	    double d = R * c * 1000;
	    distanza = (float) d;
		return distanza;
	}
	public float angleFrom(float lng, float lat)
	{
		float dlat = latitudine - lat;
		float dlon = longitudine - lng;
	    // Returns a planar distance in degree units, while distanza gets the haversine value in
	    // metres.
	    double dist = Math.sqrt(dlat*dlat + dlon*dlon);
	    this.distanza = distFrom(lng, lat);
	    return (float) dist;
	}
	
}
