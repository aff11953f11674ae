/*
 * Robolectric tests of the map flow, each given a fresh ServerMappe before it runs and stopped
 * after. The first accepts the download prompt, waits for the cartography and the index file, then
 * feeds GPS positions and a heading through Telefono and checks the drawn labels. caricato polls
 * the loaded places, and etichette draws the AR view before reading its labels. The second stops
 * the server first to check the failure paths: a failed download, a refused prompt, and a Download
 * run directly whose listener must hear only the error, on the main thread.
 */
package zallenia.panoramondo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import zallenia.panoramondo.map.Cartography;
import zallenia.panoramondo.map.Comune;
import zallenia.panoramondo.map.Download;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The host country's maps: download, labels around the fix, reload on the move. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Telefono.SCHERMO)
@GraphicsMode(NATIVE)
public class MappeTest {
	/**
	 * Rebuilt before every test, so each test gets its own temporary folder and port.
	 */
	ServerMappe server;

	@Before
	public void avviaServer() throws Exception {
		server = new ServerMappe();
	}

	@After
	public void fermaServer() {
		server.ferma();
	}

	/** The labels drawn on the AR screen. */
	static List<String> etichette(Panoramondo app) {
		// The view is drawn before vecFumetti is read, so the list is taken after a fresh draw
		// with the latest position and heading.
		Telefono.disegna(app.arView);
		List<String> testi = new ArrayList<String>();
		for (ARView.InfoFumetti fumetto : app.arView.vecFumetti)
			testi.add(fumetto.testoFumetto);
		return testi;
	}

	/**
	 * Polls through Telefono.attendi, up to a thousand rounds ten milliseconds apart, until a
	 * place whose name equals this one exactly is in vecLocalita; gives false if it never appears.
	 */
	static boolean caricato(final Panoramondo app, final String nome) throws Exception {
		return Telefono.attendi(() -> {
			for (Comune comune : app.vecLocalita)
				if (comune.getDenominazione().equals(nome))
					return true;
			return false;
		});
	}

	@Test
	public void downloadsTheMapsThenLabelsThePlacesInRangeInFrontAndReloadsOnTheMove() throws Exception {
		// No map files are written beforehand and there is no gyroscope, so the app must ask to
		// download from the local server.
		final Panoramondo app = Telefono.avvia(server.url(), false, false).get();
		AlertDialog domanda = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.msgDownload), shadowOf(domanda).getMessage());
		Telefono.clic(domanda, DialogInterface.BUTTON_POSITIVE);
		// The download ends asynchronously, so this waits for cartography to be set instead of
		// checking once.
		assertTrue(Telefono.attendi(() -> app.cartography != null));
		assertTrue(new File(Panoramondo.appPath, "italiaindex.dat").exists());

		// At Cortina, facing south-east: Sorapiss (7.6 km) is ahead, Tofana (5 km west) behind,
		// San Vito (10.7 km) and Antelao (13.8 km) ahead but past the 10 km range.
		Telefono.posizione(app, 46.5405, 12.1357, 1224);
		assertTrue(caricato(app, "Sorapiss"));
		// 125 degrees is south-east; rivolto sends twenty accelerometer and magnetometer pairs so
		// that the heading settles.
		Telefono.rivolto(app, 125);
		List<String> testi = etichette(app);
		assertEquals(1, testi.size());
		// Only the kilometre digit is fixed: the pattern expects a comma as decimal separator and
		// allows any tenth.
		assertTrue(testi.get(0), testi.get(0).matches("Sorapiss: 7,\\d Km"));
		// The position given lies on Cortina's own coordinates and altitude, so
		// Cartography.position reports that place.
		assertEquals("Cortina d'Ampezzo", Cartography.position.getDenominazione());
		assertEquals(1224, Cartography.position.getAltitudine());

		// Belluno is 44 km south: past iDistanzaCaricamento, its surroundings load.
		Telefono.posizione(app, 46.1428, 12.2167, 389);
		// Belluno, at 46.1428, still lies inside the map bounds, since ScrittoreMappe widens them
		// by half a degree round every place.
		assertTrue(caricato(app, "Belluno"));
		// Sorapiss is now over 40 km away, so its label must be gone; the place list is the
		// failure message.
		assertFalse(app.vecLocalita.toString(), etichette(app).toString().contains("Sorapiss"));
	}

	@Test
	public void aServerDownOrANoSaysTheDownloadWasInterrupted() throws Exception {
		// Stopped before the app starts, so the download request cannot connect.
		server.ferma();
		final Panoramondo app = Telefono.avvia(server.url(), false, false).get();
		Telefono.clic(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(Telefono.attendi(() -> app.getString(R.string.msgDownloadInterrotto).equals(ShadowToast.getTextOfLatestToast())));
		// A failed download must leave no geometry file behind.
		assertFalse(new File(Panoramondo.appPath, "italiageoms.dat").exists());
		assertNull(app.cartography);

		ShadowToast.reset();
		Telefono.avvia(server.url(), false, false);
		// Declining the prompt shows the same interrupted message right after the click.
		Telefono.clic(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(app.getString(R.string.msgDownloadInterrotto), ShadowToast.getTextOfLatestToast());

		// The listener hears of the error alone, on the main thread, where it may show it.
		final List<String> ascoltato = new ArrayList<String>();
		// A Download built directly with the app's own file paths and run against the stopped
		// server; ascoltato records each callback and the thread it came on.
		Download download = new Download(new ProgressDialog(app), app.fGeoms, app.fIndex, "italia");
		download.setEndListener(new Download.OnDownloadStatusListener() {
			public void onDownloadCompleted() {
				ascoltato.add("completed");
			}

			public void onDownloadError() {
				// A call off the main thread is recorded under another string, so the final
				// assertion fails.
				ascoltato.add(Looper.myLooper() == Looper.getMainLooper() ? "error" : "error off the main thread");
			}

			public void onDownloadCancelled() {
				ascoltato.add("cancelled");
			}
		});
		download.execute(server.url());
		// Waits for the task to end before ascoltato is read.
		assertTrue(Telefono.attendi(() -> download.getStatus() == AsyncTask.Status.FINISHED));
		// Exactly one entry: neither completed nor cancelled may fire alongside the error.
		assertEquals("[error]", ascoltato.toString());
	}
}
