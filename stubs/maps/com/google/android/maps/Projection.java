// Stand-in for Google's maps add-on, which no registry serves: from a point to the view's pixels.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
	Point toPixels(GeoPoint in, Point out);
}
