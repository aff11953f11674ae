/*
 * Drives the photo flow through the whole activity under Robolectric, with the FotocameraFinta
 * shadow for the camera. Before each test the app starts, the camera surface is created by hand, a
 * location is set at Cortina and the device is turned to 46 degrees, so the Monte Cristallo label
 * is drawn. scatta taps the photo button and returns the saved file. tocca redraws the message
 * view first, so the button rectangles it taps are current. After ok, no, share or a failed save,
 * tornaAllaFotocamera checks that the photo button is back and the preview is running.
 */
package zallenia.panoramondo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import zallenia.panoramondo.dualknobslider.RangeSeekBar;

import java.io.File;
import java.time.Duration;

/** The photo: shoot, save with the labels and title, preview, then ok, no or share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Telefono.SCHERMO, shadows = FotocameraFinta.class)
@GraphicsMode(NATIVE)
public class FotoTest {
	Panoramondo app;

	@Before
	public void avvia() throws Exception {
		app = Telefono.avvia("", true, false).get();
		// The system creates the camera's surface: Robolectric does not.
		app.cameraView.surfaceCreated(app.cameraView.getHolder());
		// surfaceChanged gets the view's own size, so the camera preview matches the laid-out
		// view.
		app.cameraView.surfaceChanged(app.cameraView.getHolder(), 0, app.cameraView.getWidth(), app.cameraView.getHeight());
		Telefono.posizione(app, 46.5405, 12.1357, 1224);
		// The test goes on only once Monte Cristallo is among the loaded places.
		assertTrue(MappeTest.caricato(app, "Monte Cristallo"));
		Telefono.rivolto(app, 46);
	}

	/** Taps the middle of a button as last drawn. */
	void tocca(RectF bottone) {
		Telefono.disegna(app.messagesView);
		Telefono.tocca(app.messagesView, bottone.centerX(), bottone.centerY());
	}

	File scatta() {
		// Files are named by the second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		tocca(app.messagesView.recBottone);
		// After a shot, statoTasti is false and the preview is stopped; tornaAllaFotocamera
		// expects both back to true.
		assertFalse(app.messagesView.statoTasti);
		assertFalse(shadowOf(app.cameraView.camera).isPreviewing());
		return new File(app.cameraView.getPhotoPath());
	}

	void tornaAllaFotocamera() {
		assertTrue(app.messagesView.statoTasti);
		assertTrue(shadowOf(app.cameraView.camera).isPreviewing());
	}

	@Test
	public void thePhotoIsSavedWithTheLabelsAndTitleAndOkKeepsIt() {
		File foto = scatta();
		// The photo goes to Pictures/Panoramondo in the public external storage.
		assertEquals("Panoramondo", foto.getParentFile().getName());
		assertEquals("Pictures", foto.getParentFile().getParentFile().getName());
		Bitmap salvata = BitmapFactory.decodeFile(foto.getPath());
		// The photo is composed from ARView's drawing cache, so it has the view's size and not the
		// camera's.
		assertEquals(app.arView.getWidth(), salvata.getWidth());
		assertEquals(app.arView.getHeight(), salvata.getHeight());
		// The title's orange at the top right and the compass strip's blue at the bottom over the
		// camera's picture.
		assertColore(Color.rgb(250, 160, 30), salvata.getPixel(salvata.getWidth() - ARView.margine - 10, RangeSeekBar.heightSfondo / 2));
		assertColore(Color.rgb(30, 60, 110), salvata.getPixel(20, salvata.getHeight() - 2 * ARView.margine - 10));
		ARView.InfoFumetti cristallo = app.arView.vecFumetti.get(0);
		// Inside the label, which is turned 45 degrees up from its text's start.
		int etichetta = salvata.getPixel((int) cristallo.tx + 4, (int) cristallo.ty - 10);
		assertTrue(Integer.toHexString(etichetta), Math.abs(Color.red(etichetta) - 120) > 30);

		tocca(app.messagesView.recOk);
		assertTrue(foto.exists());
		// Ok keeps the file and hands its path to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(foto.getPath()));
		tornaAllaFotocamera();
	}

	static void assertColore(int atteso, int colore) {
		// Each channel may differ by up to 40, and a failure shows the seen colour in hex.
		assertEquals(Integer.toHexString(colore), Color.red(atteso), Color.red(colore), 40);
		assertEquals(Integer.toHexString(colore), Color.green(atteso), Color.green(colore), 40);
		assertEquals(Integer.toHexString(colore), Color.blue(atteso), Color.blue(colore), 40);
	}

	@Test
	public void noDeletesThePhotoAndShareOffersIt() {
		File foto = scatta();
		// No deletes the saved file before the camera runs again.
		tocca(app.messagesView.recNo);
		assertFalse(foto.exists());
		tornaAllaFotocamera();

		foto = scatta();
		tocca(app.messagesView.recShare);
		// Share starts a chooser that wraps an ACTION_SEND intent carrying the photo's path as
		// EXTRA_STREAM, and returns to the camera as well.
		Intent scelta = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, scelta.getAction());
		Intent invio = scelta.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, invio.getAction());
		assertEquals(foto.getPath(), ((android.net.Uri) invio.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		tornaAllaFotocamera();
	}

	@Test
	public void aPhotoThatCannotBeSavedShowsNoPreviewAndTheCameraRunsAgain() {
		// A folder stands where the photo of this second goes, so the photo cannot be written.
		File cartella = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Panoramondo");
		assertTrue(new File(cartella, "Panoramondo" + System.currentTimeMillis() / 1000 + ".jpg").mkdir());
		// No one-second wait here, unlike scatta, so the shot falls in the same second the
		// folder's name was built from.
		tocca(app.messagesView.recBottone);
		// With no photo saved, no preview appears, and the buttons and camera are back at once.
		tornaAllaFotocamera();
	}
}
