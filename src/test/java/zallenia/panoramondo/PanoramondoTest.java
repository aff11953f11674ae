/*
 * Robolectric tests of the activity's start-up and controls, most started through Telefono.avvia
 * with Italy's map files written beforehand so that no download prompt appears. They check the
 * three stacked views, that the sensor and GPS listeners are registered on start and removed on
 * pause, the missing-SIM toast, both answers to the GPS-off prompt and the menu's settings and
 * exit items.
 */
package zallenia.panoramondo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, GPS prompt and menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Telefono.SCHERMO)
public class PanoramondoTest {

	@Test
	public void startsWithItsThreeViewsAndListens() throws Exception {
		// An empty server URL is passed; avvia writes the map files itself when asked.
		ActivityController<Panoramondo> controller = Telefono.avvia("", true, false);
		Panoramondo app = controller.get();
		FrameLayout layout = (FrameLayout) app.findViewById(R.id.mainlayout);
		// Child order is drawing order in a FrameLayout: camera preview at the back, AR labels
		// above it, messages on top.
		assertTrue(layout.getChildAt(0) instanceof CustomCameraView);
		assertTrue(layout.getChildAt(1) instanceof ARView);
		assertTrue(layout.getChildAt(2) instanceof MessagesView);
		SensorManager sm = app.getSystemService(SensorManager.class);
		LocationManager lm = app.getSystemService(LocationManager.class);
		assertTrue(shadowOf(sm).hasListener(app.orientationListener));
		assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(app.gpsListener));
		assertTrue(app.messagesView.isSearchShowing());
		// Pausing alone must unregister both listeners; the activity is not destroyed.
		controller.pause();
		assertFalse(shadowOf(sm).hasListener(app.orientationListener));
		assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(app.gpsListener));
	}

	@Test
	public void withoutASimTheCountryIsUnknown() {
		// Built without Telefono, so no SIM country is set and the app has no country whose maps
		// it could load.
		Panoramondo app = Robolectric.buildActivity(Panoramondo.class).setup().get();
		assertEquals(app.getString(R.string.msgSIMMancante), ShadowToast.getTextOfLatestToast());
		assertNull(app.cartography);
	}

	/**
	 * GPS is turned off before setup, because setup runs the start-up check; the prompt is then
	 * found among the shown dialogs by its title, and null comes back if none has it.
	 */
	private AlertDialog promptGps(ActivityController<Panoramondo> controller) {
		shadowOf(controller.get().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		controller.setup();
		AlertDialog prompt = null;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (controller.get().getString(R.string.msg_GPS_inattivo_titolo).equals(shadowOf((AlertDialog) d).getTitle()))
				prompt = (AlertDialog) d;
		return prompt;
	}

	@Test
	public void gpsOffPromptOkOpensLocationSettingsAndCancelCloses() {
		ActivityController<Panoramondo> controller = Robolectric.buildActivity(Panoramondo.class);
		AlertDialog prompt = promptGps(controller);
		assertNotNull(prompt);
		Telefono.clic(prompt, DialogInterface.BUTTON_POSITIVE);
		// OK opens the location settings and leaves the app running.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
		assertFalse(controller.get().isFinishing());

		// A fresh activity, since the first one's prompt has already been answered.
		controller = Robolectric.buildActivity(Panoramondo.class);
		promptGps(controller).cancel();
		// The cancel listener runs through the main looper, so the looper is idled before
		// isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void menuOpensSettingsAndExitsOnlyAfterYes() throws Exception {
		Panoramondo app = Telefono.avvia("", true, false).get();
		// The item is handed straight to onOptionsItemSelected, without opening a menu.
		app.onOptionsItemSelected(new RoboMenuItem(R.id.menu_impostazioni));
		assertEquals(ARPreferences.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		app.onOptionsItemSelected(new RoboMenuItem(R.id.menu_esci));
		AlertDialog domanda = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.msg_conferma_uscita), shadowOf(domanda).getMessage());
		// No must keep the app open; the exit item then has to ask again.
		Telefono.clic(domanda, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(app.isFinishing());
		app.onOptionsItemSelected(new RoboMenuItem(R.id.menu_esci));
		Telefono.clic(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(app.isFinishing());
	}
}
