/*
 * Settings screen built from R.xml.opzioni that keeps a start radius below an end radius. Each
 * list's change listener reads the other list and moves it when the new value would cross it. Both
 * listeners assume that entry index i of a list holds the value i+1.
 */
package zallenia.panoramondo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class ARPreferences extends PreferenceActivity {
	CheckBoxPreference chkGPS;
	ListPreference lstInizio;
	ListPreference lstFine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.opzioni);
		PreferenceManager pm = getPreferenceScreen().getPreferenceManager();
		chkGPS = (CheckBoxPreference) pm.findPreference("prefCentro");
		lstInizio = (ListPreference) pm.findPreference("prefInizioRaggio");
		lstFine = (ListPreference) pm.findPreference("prefFineRaggio");
		lstInizio
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {

						Integer nmin = Integer
								.parseInt((String) newValue);
						SharedPreferences sp = lstFine.getSharedPreferences();
						// "2" is the fallback when no end radius has been stored yet.
						String s = sp.getString("prefFineRaggio", "2");
						Integer nmax = Integer.parseInt(s);

						// For example, a new start of 3 with a stored end of 2 moves the end to 4,
						// which is index 3.
						if (nmin >= nmax) {

							nmax = nmin + 1;
							lstFine.setValueIndex(nmax - 1);
						}
						return true;
					}
				});
		lstFine
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						boolean sPassato = false;
						String sInizio = lstInizio.getValue();
						Integer nmin = Integer.parseInt(sInizio);
						Integer nmax = Integer
								.parseInt((String) newValue);

						int vmin;
						// The smallest end accepted is 1 when prefCentro is set, and it defaults
						// to set. Otherwise it is 2. A false return rejects the change.
						boolean bgps = chkGPS.getSharedPreferences().getBoolean("prefCentro", true);
						if (bgps)
							vmin = 1;
						else
							vmin = 2;
						
						if (nmax >= vmin) {
							sPassato = true;

							if (nmax <= nmin) {

								// With prefCentro off, a new end of 2 over a start of 3 pulls the
								// start down to 1, which is index 0.
								nmin = nmax - 1;
								if (bgps)
									lstInizio.setValueIndex(0);
								else
								lstInizio.setValueIndex(nmin-1);
							}
						}
						return sPassato;
					}
				});

	}

}
