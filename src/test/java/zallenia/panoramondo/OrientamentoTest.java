package zallenia.panoramondo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.hardware.Sensor;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Heading from the accelerometer and magnetometer, and from the gyroscope. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Telefono.SCHERMO)
@GraphicsMode(NATIVE)
public class OrientamentoTest {

	/** At Cortina, seeing 25 km: Dobbiaco lies 23 km north, Auronzo 23 km east. */
	static Panoramondo aCortina(boolean giroscopio) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prefFineRaggio", "25").commit();
		Panoramondo app = Telefono.avvia("", true, giroscopio).get();
		Telefono.posizione(app, 46.5405, 12.1357, 1224);
		assertTrue(MappeTest.caricato(app, "Auronzo di Cadore"));
		return app;
	}

	@Test
	public void theCompassAndTheLabelsTurnToTheDirectionTheSensorsGive() throws Exception {
		Panoramondo app = aCortina(false);
		Telefono.rivolto(app, 0);
		String nord = MappeTest.etichette(app).toString();
		float bussolaNord = app.arView.xb;
		Telefono.rivolto(app, 90);
		String est = MappeTest.etichette(app).toString();
		assertTrue(nord, nord.contains("Dobbiaco") && !nord.contains("Auronzo"));
		assertTrue(est, est.contains("Auronzo") && !est.contains("Dobbiaco"));
		// The compass strip scrolls by the 90 degrees turned.
		assertEquals(-90 * app.arView.cf, app.arView.xb - bussolaNord, 1);
	}

	@Test
	public void aTurnTheGyroscopeReportsMovesTheHeadingByAboutThatAngle() throws Exception {
		Panoramondo app = aCortina(true);
		Telefono.rivolto(app, 0);
		float primaDelGiro = app.orientationListener.dirValues[0];
		// A turn to the right of 90 degrees in a tenth of a second, about the device's x axis,
		// which points up.
		for (int i = 0; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Telefono.invia(app, Sensor.TYPE_GYROSCOPE, (float) (-Math.PI / 2 / 0.1), 0, 0);
		}
		assertEquals(primaDelGiro + 90, app.orientationListener.dirValues[0], 15);
		String est = MappeTest.etichette(app).toString();
		assertTrue(est, est.contains("Auronzo") && !est.contains("Dobbiaco"));
	}
}
