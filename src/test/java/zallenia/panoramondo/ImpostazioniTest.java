/*
 * Tests three things: the settings screen's range rules, settings taking effect on resume, and the
 * country list's deletion of downloaded map files. sceglie calls a list's change listener before
 * storing the value, as a user's pick does, and returns false when the listener refuses. The
 * activity tests start the app through Telefono with a location at Cortina and read the drawn
 * labels through MappeTest.
 */
package zallenia.panoramondo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.content.DialogInterface;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Settings and the country list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Telefono.SCHERMO)
@GraphicsMode(NATIVE)
public class ImpostazioniTest {

	/** The user picks a value in a list, which its listener may refuse. */
	static boolean sceglie(ListPreference lista, String valore) {
		// A refused value is never stored, so the list keeps its old value.
		if (!lista.getOnPreferenceChangeListener().onPreferenceChange(lista, valore))
			return false;
		lista.setValue(valore);
		return true;
	}

	@Test
	public void theRangeKeepsItsEndPastItsStart() {
		ARPreferences prefs = Robolectric.buildActivity(ARPreferences.class).setup().get();
		// End 3 and then start 3: the start is accepted and the end is pushed to 4, one past it.
		assertTrue(sceglie(prefs.lstFine, "3"));
		assertTrue(sceglie(prefs.lstInizio, "3"));
		assertEquals("4", prefs.lstFine.getValue());

		// With the GPS as centre the end may be 1, and the start goes to the first entry.
		assertTrue(sceglie(prefs.lstFine, "1"));
		assertEquals("1", prefs.lstInizio.getValue());
		// With GPS as centre off, the start counts again: an end of 1 is refused, while an end of
		// 2 is accepted and leaves the start at 1.
		prefs.chkGPS.setChecked(false);
		assertFalse(sceglie(prefs.lstFine, "1"));
		assertTrue(sceglie(prefs.lstFine, "2"));
		assertEquals("1", prefs.lstInizio.getValue());

		// The last entry of the screen opens ListaPaesi.
		Preference paesi = prefs.getPreferenceScreen().getPreference(prefs.getPreferenceScreen().getPreferenceCount() - 1);
		assertEquals(ListaPaesi.class.getName(), paesi.getIntent().getComponent().getClassName());
	}

	@Test
	public void changedSettingsChangeTheLabelsOnReturn() throws Exception {
		ActivityController<Panoramondo> controller = Telefono.avvia("", true, false);
		Panoramondo app = controller.get();
		Telefono.posizione(app, 46.5405, 12.1357, 1224);
		assertTrue(MappeTest.caricato(app, "Sorapiss"));
		Telefono.rivolto(app, 125);
		// The distance is written with a comma as the decimal mark and one decimal.
		assertEquals("[Sorapiss: 7,6 Km]", MappeTest.etichette(app).toString());

		// Editing between pause and resume means onResume's leggiImpostazioni and caricaDintorni
		// pick the change up.
		controller.pause();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefMostraDistanze", false)
				.putString("prefFineRaggio", "15").commit();
		controller.resume();
		assertTrue(MappeTest.caricato(app, "Antelao"));
		assertEquals("[Sorapiss, San Vito di Cadore, Antelao]", MappeTest.etichette(app).toString());

		// Starting the range at 8 km leaves Sorapiss, 7.6 km away, out.
		controller.pause();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefCentro", false)
				.putString("prefInizioRaggio", "8").commit();
		controller.resume();
		// attendi waits for the background reload to drop Sorapiss.
		assertTrue(Telefono.attendi(() -> !MappeTest.etichette(app).contains("Sorapiss")));
		assertEquals("[San Vito di Cadore, Antelao]", MappeTest.etichette(app).toString());
	}

	/** The country's row, as the list shows it. */
	static CheckedTextView riga(ListaPaesi lista, String paese) {
		// The position comes from the static country list, and getView builds the row the way the
		// list shows it.
		int posizione = ListaPaesi.lista.indexOf(paese);
		return (CheckedTextView) lista.listView.getAdapter().getView(posizione, null, lista.listView);
	}

	static void tocca(ListaPaesi lista, View riga, String paese) {
		int posizione = ListaPaesi.lista.indexOf(paese);
		lista.listView.performItemClick(riga, posizione, posizione);
	}

	@Test
	public void theCountryListKeepsTheHostCountryAndDeletesAnotherAfterYes() throws Exception {
		Telefono.avvia("", true, false);
		// Swiss files use the code "CH" as their prefix, unlike Italy's "italia".
		File geoms = new File(Panoramondo.appPath, "CHgeoms.dat"), index = new File(Panoramondo.appPath, "CHindex.dat");
		ScrittoreMappe.scrivi(ServerMappe.LUOGHI, geoms, index);
		ListaPaesi lista = Robolectric.buildActivity(ListaPaesi.class).setup().get();

		CheckedTextView italia = riga(lista, "Italia");
		assertTrue(italia.isChecked());
		// The row shows the pair's total size in whole kilobytes, rounded down by the integer
		// division.
		long kb = (new File(Panoramondo.appPath, "italiageoms.dat").length() + new File(Panoramondo.appPath, "italiaindex.dat").length()) / 1024;
		assertEquals("Italia - " + kb + "Kb", italia.getText().toString());
		assertFalse(riga(lista, "France").isChecked());
		// Tapping the host country gives only a toast, and no deletion dialog appears.
		tocca(lista, italia, "Italia");
		assertEquals(String.format(lista.getString(R.string.msgPaeseOspite), "Italia"), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		CheckedTextView svizzera = riga(lista, "Switzerland");
		assertTrue(svizzera.isChecked());
		tocca(lista, svizzera, "Switzerland");
		// No keeps both files; the second tap then asks again with the country's name in the
		// message.
		Telefono.clic(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(geoms.exists() && index.exists());
		tocca(lista, svizzera, "Switzerland");
		assertEquals(String.format(lista.getString(R.string.msgCancellaPaese), "Switzerland"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Yes deletes both files, so Switzerland's row is unchecked while Italia's stays checked.
		Telefono.clic(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(geoms.exists() || index.exists());
		assertFalse(riga(lista, "Switzerland").isChecked());
		assertTrue(riga(lista, "Italia").isChecked());
	}
}
