/*
 * Draws on a map a dashed line from the latest GPS fix to a chosen target, with an icon at each
 * end and the distance written along the line. The position is read from the GpsListener's
 * curLocation on every pass, and nothing is drawn until that listener has a fix. setTarget must
 * run before any pass that has a fix, because draw projects target and reads targetLocation
 * without checking them. Each non-shadow pass shifts the dash phase and swaps the label colour, so
 * repeated redraws animate the line and make the text flash between black and blue.
 */
package zallenia.panoramondo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.util.DisplayMetrics;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class AROverlay extends Overlay {
	Context context;

	GeoPoint target, position;
	Location gpsLocation;
	Bitmap icoTargetOnMap = null;
	Bitmap icoMyLocation = null;
	Location targetLocation;
	int colori[] = { Color.BLACK, Color.BLUE };
	String sDistanza;
	Paint linea, ntext;
	DashPathEffect eff;
	int fase;
	int idcolore;
	float xDiff, yDiff;
	GpsListener gpsListener = null;
	float cfDensita = 0;
	public AROverlay(Context ct) {
		context = ct;
		linea = new Paint();
		linea.setAntiAlias(true);
		linea.setColor(Color.GRAY);
		linea.setStyle(Paint.Style.STROKE);
		fase = 0;
		idcolore = 0;
		linea.setPathEffect(new DashPathEffect(new float[] { 5, 3 }, fase));
		icoTargetOnMap = ((BitmapDrawable) ct.getResources().getDrawable(
				R.drawable.view_location)).getBitmap();
		icoMyLocation = ((BitmapDrawable) ct.getResources().getDrawable(
				R.drawable.mylocation)).getBitmap();
		// Half of the target icon's size is used to centre both icons on their points, so the two
		// bitmaps are assumed to be the same size.
		xDiff = icoTargetOnMap.getWidth() / 2;
		yDiff = icoTargetOnMap.getHeight() / 2;
		ntext = new Paint();
		ntext.setAntiAlias(true);

	}
	public void setGpsListener(GpsListener gpst)
	{
		gpsListener = gpst;
	}
	public void setTarget(Location position) {
		targetLocation = position;
		// The map wants microdegrees, for example latitude 45.5 becomes 45500000.
		target = new GeoPoint((int) (position.getLatitude() * 1E6),
				(int) (position.getLongitude() * 1E6));
	}

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
			long when) {
		GeoPoint myPosition = null;
		Location loc = null;
		if(cfDensita==0) 
			{
				// Computed once on the first pass as integer division, so a canvas density of 240
				// over 120 gives 2 and a text size of 20.
				cfDensita = canvas.getDensity() / DisplayMetrics.DENSITY_LOW;
				ntext.setTextSize(10*cfDensita);
			}
		if (gpsListener != null) 
		{
			if(gpsListener.curLocation!=null)
			{
			gpsLocation = gpsListener.curLocation;
			myPosition = new GeoPoint((int) (gpsLocation.getLatitude() * 1E6),
					(int) (gpsLocation.getLongitude() * 1E6));
			loc = gpsListener.curLocation;
			}
		}
		if (!shadow) {
			if (gpsLocation != null && myPosition != null) {
				if (loc == null) {
					loc = gpsLocation;
					myPosition = new GeoPoint(
							(int) (loc.getLatitude() * 1E6), (int) (loc
									.getLongitude() * 1E6));				
				}
				// Cycles 0 to 7, the 5 plus 3 dash period, so the dashes appear to crawl along the
				// line.
				fase = (fase+1)%8;
				linea.setPathEffect(new DashPathEffect(new float[] { 5, 3 }, fase));
				
				Point pPosition = mapView.getProjection().toPixels(myPosition,
						null);
				Point pTarget = mapView.getProjection().toPixels(target, null);
				canvas.drawLine(pPosition.x, pPosition.y, pTarget.x,
						pTarget.y, linea);
				Path p = new Path();
				
				// percorso sempre da sinistra a destra, così il testo non risulta capovolto
				if (pPosition.x<pTarget.x)
				{				
				p.moveTo(pPosition.x, pPosition.y);
				p.lineTo(pTarget.x, pTarget.y);
				}
				else
				{
					p.moveTo(pTarget.x, pTarget.y);
					p.lineTo(pPosition.x, pPosition.y);
				}
				// The result is truncated to a whole number and shown as metres.
				int distanza = (int) (Utility.distFrom(
						(float) loc.getLatitude(),
						(float) loc.getLongitude(), (float) targetLocation
								.getLatitude(), (float) targetLocation
								.getLongitude()));
				// This is half of the line's on-screen length, so the label is centred once half
				// the text width is subtracted below.
				int offsetTesto = (int)(Math.sqrt(Math.pow(pTarget.x-pPosition.x, 2)+Math.pow(pTarget.y-pPosition.y,2))/2);
					
				if (distanza >= 1000) {
					int km = distanza / 1000;
					int m = distanza - km * 1000;
					// For example, 2345 gives km 2, m 345 and the label "2,3 Km". The tenths are
					// truncated, not rounded.
					sDistanza = String.format("%d,%d Km", km, m / 100);
				} else {
					sDistanza = String.format("%d m", distanza);
				}
				idcolore = (idcolore+1)%2;
				ntext.setColor(colori[idcolore]);
				
				
				Rect distRT = new Rect();
				ntext.getTextBounds(sDistanza, 0, sDistanza.length(), distRT);
				int tw = (distRT.right - distRT.left) /2;
				
				// The -2 vertical offset lifts the text just off the line.
				canvas.drawTextOnPath(sDistanza, p, offsetTesto-tw, -2, ntext);
				
				canvas.drawBitmap(icoTargetOnMap, pTarget.x - xDiff,
						pTarget.y - yDiff, null);
				canvas.drawBitmap(icoMyLocation, pPosition.x - xDiff,
						pPosition.y - yDiff, null);
			}
		}
		return super.draw(canvas, mapView, shadow, when);
	}

}
