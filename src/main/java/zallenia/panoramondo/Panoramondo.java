/*
 * Runs the AR screen: at creation it stacks the camera preview, the label view, the message band
 * and a hidden map in one frame, wires the orientation and GPS listeners to them, and opens or
 * offers to download the SIM country's map files. Each resume re-reads the settings, registers the
 * sensors and the GPS, and starts a background load of the places around the last position; the
 * same loader runnable is also handed to the GPS listener. The loader fills vecLocalita on the UI
 * thread, and the AR view draws from that list. Tapping a label shows its place on the map, and
 * Back hides the map before it leaves the screen. The photo button takes a picture, and the
 * preview's choice restarts the camera through onChoosingEnd.
 */
package zallenia.panoramondo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import zallenia.panoramondo.dualknobslider.RangeSeekBar;
import zallenia.panoramondo.map.Cartography;
import zallenia.panoramondo.map.Comune;
import zallenia.panoramondo.map.Download;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * The AR screen: camera preview, labels of the places around and messages, layered in layout
 * main, with the sensors and the GPS listened to while it is in front.
 */
public class Panoramondo extends Activity implements AREvents, HudEvents, Download.OnDownloadStatusListener {
	/**
	 * Set in onCreate before initData builds the map file paths on it; the tests also read it to
	 * find the map files.
	 */
	public static File appPath;									// cartella dei file delle mappe
	/**
	 * Stays empty when the SIM gives no country, and initData then stops before any file is looked
	 * for.
	 */
	public static String countryCode = "";						// paese della SIM, in maiuscolo
	/**
	 * True only while loadDataNearPoint runs its query; the finally block resets it, so a failed
	 * query does not leave it set.
	 */
	public static boolean isLoading = false;
	/**
	 * leggiImpostazioni rewrites it as 1000 times the kilometre setting, so "2" gives 2000 metres.
	 */
	public static int iDistanzaCaricamento = 1000;				// metri percorsi prima di ricaricare
	/**
	 * leggiImpostazioni rewrites these static flags on every create and resume.
	 */
	public static boolean bMostraDistanza = true;
	public static boolean bMostraFumettiInFoto = true;
	public static boolean bUsaUltimaPos = true;

	SensorManager sensorManager;
	LocationManager locationManager;
	OrientationListener orientationListener;
	GpsListener gpsListener;
	CustomCameraView cameraView;
	ARView arView;
	MessagesView messagesView;
	MapView mapView;
	AROverlay arOverlay;
	Cartography cartography;
	File fGeoms, fIndex;
	/**
	 * When true, the query's inner radius is 0 and iInizioRaggio is ignored.
	 */
	boolean bCentroGPS;
	/**
	 * loadDataNearPoint multiplies both by 1000 to get the query's metres.
	 */
	int iInizioRaggio, iFineRaggio;								// km
	/**
	 * ARView receives this same instance at construction; in this class only the UI-thread
	 * runnable in loadDataNearPoint changes its contents.
	 */
	final Vector<Comune> vecLocalita = new Vector<Comune>();
	/**
	 * The same runnable serves caricaDintorni's threads and the GPS listener. Either way it ends
	 * in loadDataNearPoint, which is synchronized, so only one load runs at a time.
	 */
	final Runnable caricatore = new Runnable() {
		public void run() {
			loadDataNearPoint();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With readAgain false, defaults from opzioni are written only where nothing is stored
		// yet, so a first run reads the XML values and not only the fallbacks in
		// leggiImpostazioni.
		PreferenceManager.setDefaultValues(this, R.xml.opzioni, false);
		leggiImpostazioni();
		// appPath must be set before initData, which builds fGeoms and fIndex on it.
		appPath = getExternalFilesDir(null);
		appPath.mkdirs();
		setContentView(R.layout.main);

		arView = new ARView(this, vecLocalita);
		// StoreByteImage composes the saved photo from the ARView's drawing cache.
		arView.setDrawingCacheEnabled(true);
		cameraView = new CustomCameraView(this, arView);
		messagesView = new MessagesView(this);
		messagesView.setEventsCallback(this);
		// The top band holds the photo button with a margin above and below it, so ok, no and
		// share, hit at y = margine, are drawn where they are hit.
		RangeSeekBar.heightSfondo = messagesView.bmpBottone.getHeight() + 2 * messagesView.margine;
		mapView = new MapView(this);
		arOverlay = new AROverlay(this);
		mapView.getOverlays().add(arOverlay);
		mapView.setVisibility(View.GONE);
		// FrameLayout draws its children in the order they are added, so the labels sit over the
		// camera, the messages over the labels, and the map, when visible, covers all of them.
		FrameLayout layout = (FrameLayout) findViewById(R.id.mainlayout);
		layout.addView(cameraView);
		layout.addView(arView);
		layout.addView(messagesView);
		layout.addView(mapView);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		orientationListener = new OrientationListener(this);
		orientationListener.setMessenger(messagesView);
		arView.setOrientationListener(orientationListener);
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		gpsListener = new GpsListener(this, locationManager);
		gpsListener.setMessenger(messagesView);
		gpsListener.setLoaderRunnable(caricatore);
		// The search message shows only while the GPS listener has no location yet.
		messagesView.showSearchMessage(gpsListener.curLocation == null);
		arView.setGpsListener(gpsListener);
		arOverlay.setGpsListener(gpsListener);
		arView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on a label selects it and shows it on the map.
				if (!arView.onTouchEvent(event))
					return false;
				mostraMappa();
				return true;
			}
		});
		// initData comes last because apriCartografia calls caricaDintorni, which reads
		// gpsListener.
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Settings are read again on every resume, so changes made in ARPreferences take effect
		// when the user comes back.
		leggiImpostazioni();
		// Sensors the device lacks are skipped rather than registered.
		for (int tipo : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE }) {
			Sensor sensore = sensorManager.getDefaultSensor(tipo);
			if (sensore != null)
				sensorManager.registerListener(orientationListener, sensore, SensorManager.SENSOR_DELAY_GAME);
		}
		// Asks for GPS updates at most every 1000 ms, with no minimum distance.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener);
		// Reloads the places with the radii just read, once the map files are open and a location
		// exists.
		caricaDintorni();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here matches the registering in onResume, so each resume registers the
		// listeners only once.
		sensorManager.unregisterListener(orientationListener);
		locationManager.removeUpdates(gpsListener);
	}

	void leggiImpostazioni() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		bCentroGPS = sp.getBoolean("prefCentro", true);
		iInizioRaggio = Integer.parseInt(sp.getString("prefInizioRaggio", "1"));
		iFineRaggio = Integer.parseInt(sp.getString("prefFineRaggio", "10"));
		bMostraDistanza = sp.getBoolean("prefMostraDistanze", true);
		bMostraFumettiInFoto = sp.getBoolean("prefIncludiFumetti", true);
		bUsaUltimaPos = sp.getBoolean("prefUltimaPos", true);
		iDistanzaCaricamento = 1000 * Integer.parseInt(sp.getString("prefFrequenzaCaricamento", "1"));
	}

	/**
	 * Opens the host country's map files, or offers to download them when they are missing.
	 */
	public void initData() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// An empty code means no SIM country, so initData shows a toast and returns; cartography
		// then stays null and no load ever starts.
		countryCode = tm.getSimCountryIso().toUpperCase();
		if (countryCode.length() == 0) {
			Toast.makeText(this, R.string.msgSIMMancante, Toast.LENGTH_LONG).show();
			return;
		}
		// Same prefix rule as ListaPaesi: code "IT" maps to "italiageoms.dat" and "italiaindex.dat".
		final String prefisso = countryCode.equals("IT") ? "italia" : countryCode;
		fGeoms = new File(appPath, prefisso + "geoms.dat");
		fIndex = new File(appPath, prefisso + "index.dat");
		// Both files must exist; if only one is there, the pair counts as missing and the download
		// is offered.
		if (fGeoms.exists() && fIndex.exists()) {
			apriCartografia();
			return;
		}
		// The dialog cannot be cancelled, so the user must answer yes or no.
		new AlertDialog.Builder(this).setMessage(R.string.msgDownload).setCancelable(false)
				.setPositiveButton(R.string.txtSI, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						scarica(prefisso);
					}
				}).setNegativeButton(R.string.txtNO, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						onDownloadCancelled();
					}
				}).show();
	}

	/**
	 * Cancelling the progress dialog cancels the download task. The task reports its end to this
	 * activity's onDownload methods. The server address comes from prefServerMappe, with an empty
	 * string when it is unset.
	 */
	void scarica(String prefisso) {
		ProgressDialog dlgProgress = new ProgressDialog(this);
		dlgProgress.setTitle(R.string.app_name);
		dlgProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		final Download download = new Download(dlgProgress, fGeoms, fIndex, prefisso);
		dlgProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				download.cancel(true);
			}
		});
		download.setEndListener(this);
		download.execute(PreferenceManager.getDefaultSharedPreferences(this).getString("prefServerMappe", ""));
	}

	/**
	 * An IOException from the Cartography constructor, such as the one CartografiaTest expects for
	 * an index paired with another geoms file, is shown as a toast and leaves cartography null.
	 */
	void apriCartografia() {
		try {
			cartography = new Cartography(fGeoms, fIndex);
			caricaDintorni();
		} catch (IOException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Does nothing until the map files are open and a location exists; every call that passes
	 * starts a new thread.
	 */
	void caricaDintorni() {
		if (cartography != null && gpsListener.curLocation != null)
			new Thread(caricatore).start();
	}

	/**
	 * Runs off the UI thread: queries the places in range around the current fix, then hands
	 * them to the ARView on the UI thread.
	 */
	public synchronized void loadDataNearPoint() {
		// The location is read once, so the null check and the query both use the same one even if
		// curLocation changes meanwhile.
		Location qui = gpsListener.curLocation;
		if (cartography == null || qui == null)
			return;
		isLoading = true;
		messagesView.showLoadingMessage(true);
		try {
			// The query takes longitude first and radii in metres: with GPS as centre off, a start
			// of 8 and an end of 15 give query(lon, lat, 8000, 15000). With GPS as centre on, the
			// inner radius is 0.
			final ArrayList<Comune> trovati = cartography.query((float) qui.getLongitude(), (float) qui.getLatitude(),
					bCentroGPS ? 0 : iInizioRaggio * 1000, iFineRaggio * 1000);
			// The result is swapped in on the UI thread, where ARView draws vecLocalita; a null
			// result just empties the list.
			runOnUiThread(new Runnable() {
				public void run() {
					vecLocalita.clear();
					if (trovati != null)
						vecLocalita.addAll(trovati);
					arView.invalidate();
				}
			});
		} catch (IOException e) {
			// The places already shown stay.
		} finally {
			isLoading = false;
			messagesView.showLoadingMessage(false);
		}
	}

	public void onDownloadCompleted() {
		apriCartografia();
	}

	public void onDownloadError() {
		// Files that came part way are dropped, and the download counts as interrupted.
		fGeoms.delete();
		fIndex.delete();
		onDownloadCancelled();
	}

	public void onDownloadCancelled() {
		Toast.makeText(this, R.string.msgDownloadInterrotto, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the tapped place on the map, with the line and distance from the user to it.
	 */
	void mostraMappa() {
		// Without a location there is nothing to measure from, so the map stays hidden.
		Location qui = gpsListener.curLocation;
		if (qui == null)
			return;
		// Every place whose ID matches the tapped one sets the target, centres the map and shows
		// it.
		for (Comune comune : vecLocalita)
			if (comune.getID() == arView.idTappato) {
				Location luogo = new Location(LocationManager.GPS_PROVIDER);
				luogo.setLatitude(comune.getLatitudine());
				luogo.setLongitude(comune.getLongitudine());
				arOverlay.setTarget(luogo);
				// GeoPoint takes microdegrees, and (a + b) / 2 * 1E6 equals (a + b) * 5E5;
				// latitudes 46.5405 and 46.4576 give a centre of 46499050.
				mapView.setCenter(new GeoPoint((int) ((qui.getLatitude() + luogo.getLatitude()) * 5E5),
						(int) ((qui.getLongitude() + luogo.getLongitude()) * 5E5)));
				// The span is twice the gap in microdegrees, so both ends fit with a margin, and
				// the +1 keeps it above zero when the points coincide: a gap of 0.0829 degrees
				// gives 165801.
				mapView.zoomToSpan((int) (Math.abs(qui.getLatitude() - luogo.getLatitude()) * 2E6) + 1,
						(int) (Math.abs(qui.getLongitude() - luogo.getLongitude()) * 2E6) + 1);
				mapView.setVisibility(View.VISIBLE);
			}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the map, and leaves the activity only when no map is shown.
		if (mapView.getVisibility() == View.VISIBLE)
			mapView.setVisibility(View.GONE);
		else
			super.onBackPressed();
	}

	public void onPhotoClick() {
		// A tap is ignored without a camera or while a shot is under way, so a double tap takes
		// only one picture.
		if (cameraView.camera == null || cameraView.isShoting)
			return;
		// The flag is set before takePicture and cleared only in its callback.
		cameraView.isShoting = true;
		cameraView.camera.takePicture(null, null, new Camera.PictureCallback() {
			public void onPictureTaken(byte[] data, Camera camera) {
				// On success, the preview of the saved file waits for the user's choice, and the
				// camera preview stays stopped until onChoosingEnd.
				if (cameraView.StoreByteImage(data, 90, false)) {
					messagesView.checkPhotoOrientation();
					messagesView.showLastPhotoPreview(cameraView.getPhotoPath());
				} else
					// The failure has been toasted: there is no photo to choose for, so the camera runs again.
					onChoosingEnd();
				messagesView.invalidate();
				cameraView.isShoting = false;
			}
		});
	}

	/**
	 * Called after the preview's choice and after a failed save; it restarts the camera preview
	 * that takePicture stopped.
	 */
	public void onChoosingEnd() {
		if (cameraView.camera != null)
			cameraView.camera.startPreview();
		messagesView.invalidate();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_impostazioni:
			startActivity(new Intent(this, ARPreferences.class));
			return true;
		case R.id.menu_esci:
			// The exit asks for confirmation; No has no listener and only closes the dialog.
			new AlertDialog.Builder(this).setMessage(R.string.msg_conferma_uscita)
					.setPositiveButton(R.string.txtSI, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					}).setNegativeButton(R.string.txtNO, null).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
