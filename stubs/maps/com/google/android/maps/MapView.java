// Stand-in for Google's maps add-on, which no registry serves: a plain view with no tiles that
// places points by a linear projection of a span around a centre, and lets its overlays draw.
// setCenter and zoomToSpan, the add-on's MapController calls, sit on the view itself.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private GeoPoint center = new GeoPoint(0, 0);
	private int latSpanE6 = 1000000, lonSpanE6 = 1000000;

	public MapView(Context context) {
		super(context);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		this.latSpanE6 = latSpanE6;
		this.lonSpanE6 = lonSpanE6;
		invalidate();
	}

	public Projection getProjection() {
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null)
					out = new Point();
				out.x = getWidth() / 2 + (int) ((long) (in.getLongitudeE6() - center.getLongitudeE6()) * getWidth() / lonSpanE6);
				out.y = getHeight() / 2 - (int) ((long) (in.getLatitudeE6() - center.getLatitudeE6()) * getHeight() / latSpanE6);
				return out;
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(232, 228, 216));
		long when = getDrawingTime();
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, true, when);
			overlay.draw(canvas, this, false, when);
		}
	}
}
