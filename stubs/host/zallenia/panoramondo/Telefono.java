// Stand-in for the phone under Robolectric: SIM, display, GPS fix and sensors of a phone held up
// in landscape, for the start command and the tests.
package zallenia.panoramondo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

public class Telefono {
	/** A landscape screen, for @Config(qualifiers = ...). */
	public static final String SCHERMO = "w800dp-h480dp-land";

	/**
	 * Starts Panoramondo with an Italian SIM, the screen turned to landscape (rotation 90),
	 * an accelerometer and a magnetometer, and a gyroscope if asked, the clock set to now, and
	 * the map server's URL in the settings; with Italy's map files already there if asked.
	 */
	public static ActivityController<Panoramondo> avvia(String urlServer, boolean conMappe, boolean giroscopio)
			throws IOException {
		ActivityController<Panoramondo> controller = Robolectric.buildActivity(Panoramondo.class);
		Panoramondo app = controller.get();
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		if (conMappe) {
			File cartella = app.getExternalFilesDir(null);
			cartella.mkdirs();
			ScrittoreMappe.scrivi(ServerMappe.LUOGHI, new File(cartella, "italiageoms.dat"), new File(cartella, "italiaindex.dat"));
		}
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSimCountryIso("it");
		shadowOf(app.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		SensorManager sm = app.getSystemService(SensorManager.class);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		if (giroscopio)
			shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefServerMappe", urlServer).commit();
		return controller.setup();
	}

	/**
	 * Accelerometer and magnetometer readings of the phone held up in landscape, top to the left,
	 * its camera facing `gradi` clockwise from north. The device's x axis points up, so gravity
	 * reads on x; the field points north and down.
	 */
	public static void rivolto(Panoramondo app, double gradi) {
		double d = Math.toRadians(gradi);
		// Held still for a moment, so that the smoothing settles.
		for (int i = 0; i < 20; i++) {
			invia(app, Sensor.TYPE_ACCELEROMETER, 9.81f, 0, 0);
			invia(app, Sensor.TYPE_MAGNETIC_FIELD, -40f, (float) (22 * Math.sin(d)), (float) (-22 * Math.cos(d)));
		}
	}

	/** One sensor event, with the clock's time as its timestamp. */
	public static void invia(Panoramondo app, int tipo, float x, float y, float z) {
		SensorManager sm = app.getSystemService(SensorManager.class);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(tipo)).setValues(new float[] { x, y, z })
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A GPS fix, a second after the last: Panoramondo asks for one a second at most. */
	public static void posizione(Panoramondo app, double latitudine, double longitudine, double altitudine) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitudine);
		fix.setLongitude(longitudine);
		fix.setAltitude(altitudine);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What a view shows, drawn into a bitmap. */
	public static Bitmap disegna(View vista) {
		Bitmap immagine = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
		vista.draw(new Canvas(immagine));
		return immagine;
	}

	/** A finger's tap on a view. */
	public static void tocca(View vista, float x, float y) {
		long t = SystemClock.uptimeMillis();
		vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		vista.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user taps one of a dialog's buttons. */
	public static void clic(android.app.AlertDialog dialogo, int bottone) {
		dialogo.getButton(bottone).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static boolean attendi(Callable<Boolean> condizione) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condizione.call())
				return true;
			Thread.sleep(10);
		}
		return false;
	}
}
