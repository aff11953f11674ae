// Stand-in for Google's maps add-on, which no registry serves: something drawn over a MapView,
// first as its shadow, then itself.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		return false;
	}
}
