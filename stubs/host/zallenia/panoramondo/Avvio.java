// The start command: Panoramondo under Robolectric, as a phone runs it, with the stand-ins of
// stubs/. The fix and the direction faced come from -Dlat, -Dlon, -Dalt and -Ddirezione
// (degrees from north); it answers yes when asked to download the maps, waits for the places,
// and writes what the screen shows to -Dpng. Run it as the README says.
package zallenia.panoramondo;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Telefono.SCHERMO, shadows = FotocameraFinta.class)
@GraphicsMode(NATIVE)
public class Avvio {
	@Test
	public void avvia() throws Exception {
		ServerMappe server = new ServerMappe();
		final Panoramondo app = Telefono.avvia(server.url(), false, false).get();
		AlertDialog domanda = ShadowAlertDialog.getLatestAlertDialog();
		if (domanda != null && domanda.isShowing())
			Telefono.clic(domanda, DialogInterface.BUTTON_POSITIVE);
		Telefono.posizione(app, Double.parseDouble(System.getProperty("lat", "46.5405")),
				Double.parseDouble(System.getProperty("lon", "12.1357")),
				Double.parseDouble(System.getProperty("alt", "1224")));
		Telefono.attendi(new Callable<Boolean>() {
			public Boolean call() {
				return !app.vecLocalita.isEmpty();
			}
		});
		Telefono.rivolto(app, Double.parseDouble(System.getProperty("direzione", "0")));
		String file = System.getProperty("png", "panoramondo.png");
		FileOutputStream png = new FileOutputStream(file);
		Telefono.disegna(app.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		server.ferma();
		System.out.println(app.vecLocalita.size() + " places in range; screen written to " + file);
	}
}
