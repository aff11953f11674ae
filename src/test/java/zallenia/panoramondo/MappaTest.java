/*
 * Checks a tapped label from start to finish. With the range widened to 25 km and the device
 * turned to 125 degrees at Cortina, a tap on San Vito's label must repaint it in the selection
 * colour with black text, while the other labels keep their kind's colour. The same tap must open
 * the map with both icons, a dashed line and the distance. colori samples a label by undoing its
 * 45-degree turn, and Back must close the map without finishing the activity.
 */
package zallenia.panoramondo;

import static org.junit.Assert.*;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.maps.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

/** A tapped label: highlighted, and shown on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Telefono.SCHERMO)
@GraphicsMode(NATIVE)
public class MappaTest {

	/**
	 * A label's background, its commonest colour, and whether its text is black: each label is
	 * turned 45 degrees up about its text's start, on the baseline all labels share.
	 */
	static Object[] colori(Bitmap schermo, ARView.InfoFumetti fumetto, float baseline) {
		Matrix giro = new Matrix();
		// Turning -45 degrees about the text's start on the shared baseline maps each point of the
		// upright text box onto the drawn label.
		giro.setRotate(-45, fumetto.tx, baseline);
		Map<Integer, Integer> conta = new HashMap<Integer, Integer>();
		int sfondo = 0;
		boolean testoNero = false;
		// The box runs from 2 px left of the text's start to 39 px right of it, and from 12 px
		// above the baseline up to it.
		for (int dx = -2; dx < 40; dx++)
			for (int dy = -12; dy < 0; dy++) {
				float[] p = { fumetto.tx + dx, baseline + dy };
				giro.mapPoints(p);
				int c = schermo.getPixel((int) p[0], (int) p[1]);
				// Any opaque pixel with red and green both below 60 counts as black text.
				testoNero |= Color.alpha(c) > 200 && Color.red(c) < 60 && Color.green(c) < 60;
				conta.merge(c, 1, Integer::sum);
				// A running mode: the background changes only when a colour's count passes the
				// current leader's, so ties keep the earlier colour.
				if (conta.get(c) > conta.getOrDefault(sfondo, 0))
					sfondo = c;
			}
		// Alpha is dropped, so the colour compares with Color.rgb values.
		return new Object[] { Color.rgb(Color.red(sfondo), Color.green(sfondo), Color.blue(sfondo)), testoNero };
	}

	@Test
	public void aTappedTownIsHighlightedAndShownOnTheMapUntilBack() throws Exception {
		// Set before the activity starts, so the first load already uses 25 km and Pieve di
		// Cadore, at 22.1 km, is in range.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prefFineRaggio", "25").commit();
		Panoramondo app = Telefono.avvia("", true, false).get();
		Telefono.posizione(app, 46.5405, 12.1357, 1224);
		assertTrue(MappeTest.caricato(app, "Pieve di Cadore"));
		Telefono.rivolto(app, 125);
		assertEquals("[Sorapiss: 7,6 Km, San Vito di Cadore: 10,6 Km, Antelao: 13,8 Km, Pieve di Cadore: 22,1 Km]",
				MappeTest.etichette(app).toString());

		// The user taps San Vito's label, through the whole screen.
		RectF sanVito = app.arView.vecTextBounds.get(1).areaTesto;
		// The tap goes through mainlayout, so it passes the stacked views the way a finger would,
		// 10 px inside the label's left edge.
		Telefono.tocca(app.findViewById(R.id.mainlayout), sanVito.left + 10, sanVito.centerY());
		Bitmap schermo = Telefono.disegna(app.arView);
		// The shared baseline is the smallest ty among the labels.
		float baseline = Float.MAX_VALUE;
		for (ARView.InfoFumetti f : app.arView.vecFumetti)
			baseline = Math.min(baseline, f.ty);
		int monte = Color.rgb(9, 109, 71), selezione = Color.rgb(252, 222, 75), citta = Color.rgb(64, 64, 64);
		// Sorapiss and Antelao in the mountain colour, San Vito in the selection colour with black
		// text, and Pieve in the town colour.
		Object[][] attesi = { { monte, false }, { selezione, true }, { monte, false }, { citta, false } };
		for (int i = 0; i < attesi.length; i++) {
			Object[] visti = colori(schermo, app.arView.vecFumetti.get(i), baseline);
			FotoTest.assertColore((Integer) attesi[i][0], (Integer) visti[0]);
			assertEquals(app.arView.vecFumetti.get(i).testoFumetto, attesi[i][1], visti[1]);
		}

		// The map: the user's icon, the place's, the dashed line between them and the distance.
		assertEquals(View.VISIBLE, app.mapView.getVisibility());
		Bitmap mappa = Telefono.disegna(app.mapView);
		// The user's position in microdegrees, as set at the start.
		Point qui = app.mapView.getProjection().toPixels(new GeoPoint(46540500, 12135700), null);
		Point luogo = app.mapView.getProjection().toPixels(app.arOverlay.target, null);
		assertEquals(46.4576, app.arOverlay.target.getLatitudeE6() / 1E6, 1E-4);
		FotoTest.assertColore(Color.rgb(30, 90, 220), mappa.getPixel(qui.x, qui.y));
		FotoTest.assertColore(Color.rgb(220, 30, 30), mappa.getPixel(luogo.x, luogo.y));
		assertEquals("10,6 Km", app.arOverlay.sDistanza);
		// Dashes: along the line, some points are darker than the map and some are not.
		int tratti = 0;
		// Samples 20% to 40% of the way along the line, taking the darkest red of three pixels
		// across it; some samples must be dark and some not, since 21 dark samples would mean a
		// solid line.
		for (int k = 20; k <= 40; k++) {
			int x = qui.x + (luogo.x - qui.x) * k / 100, y = qui.y + (luogo.y - qui.y) * k / 100, scuro = 255;
			for (int dy = -1; dy <= 1; dy++)
				scuro = Math.min(scuro, Color.red(mappa.getPixel(x, y + dy)));
			tratti += scuro < 200 ? 1 : 0;
		}
		assertTrue("" + tratti, tratti > 3 && tratti < 21);

		// Back hides the map and must not finish the activity.
		app.onBackPressed();
		assertEquals(View.GONE, app.mapView.getVisibility());
		assertFalse(app.isFinishing());
	}
}
