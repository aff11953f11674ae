/*
 * Tracks the device's GPS position and starts a loading task when the user has moved far enough.
 * Each new fix updates the current location and its radian coordinates. The first fix always
 * starts the callback on a new thread. Later fixes start it only when no load is running and the
 * distance from the last load point reaches Panoramondo.iDistanzaCaricamento, and that fix then
 * becomes the new load point. Provider and status events show or hide the search message on an
 * attached MessagesView.
 */
package zallenia.panoramondo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

public class GpsListener implements LocationListener{
	
	public Location curLocation = null; //Posizione corrente
	/**
	 * Moves only when a load is started, so distance is measured from the last load point, not
	 * from the previous fix.
	 */
	public Location loadLocation = null; //Posizione del download del file poi
	/**
	 * True only when the latest fix differed from the previous one.
	 */
	public boolean locationChanged = false;
	public float radLongitude = 0;
	public float radLatitude = 0;
	private float loadRadLongitude = 0; //Longitudine posizione del download del file poi
	private float loadRadLatitude = 0; //Latitudine posizione del download del file poi
	private LocationManager locationManager; 
	private Runnable asynchCallBack = null;
	private Context context;
	private MessagesView msgView = null;
	
	public GpsListener(Context _context, LocationManager _locationManager) {
		locationManager = _locationManager;
		context = _context;
		if(Panoramondo.bUsaUltimaPos)
				curLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		loadLocation = curLocation;
		calculateRadiantsLocation();
		// With GPS off, shows a dialog: OK opens the location settings, and cancelling finishes
		// the activity, so the context must be a Panoramondo.
		if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			mostraImpostazioniGPS();
	}
	
	private void mostraImpostazioniGPS(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getString(R.string.msg_GPS_inattivo_corpo))
		       .setCancelable(true)
		       .setTitle(context.getString(R.string.msg_GPS_inattivo_titolo))
		       .setPositiveButton("Ok",
		    	new DialogInterface.OnClickListener() {
		    		public void onClick(final DialogInterface dialog,final int id) {
		    			context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));		    			
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener (){
					@Override
					public void onCancel(DialogInterface dialog) {
						((Panoramondo)context).finish();						
					}
					
				});
		
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void setLoaderRunnable(Runnable _asynchCallBack ){
		asynchCallBack = _asynchCallBack;
	}
	
	public void setMessenger(MessagesView _msgView) {
		msgView = _msgView;
	}
	
	public MessagesView getMessenger() {
		return msgView;
	}
	
	@Override
	public void onLocationChanged(Location _location) {
		if(msgView != null)	msgView.showSearchMessage(false);
		// First fix: it becomes both the current and the load location, and the callback starts
		// without a distance check.
		if(this.curLocation == null) {
	    	locationChanged = true;
	    	this.curLocation = _location;
	    	loadLocation = curLocation;
	    	radLongitude = (float) Math.toRadians(curLocation.getLongitude());
	    	radLatitude = (float) Math.toRadians(curLocation.getLatitude());
	    	loadRadLongitude  = radLongitude;
	    	loadRadLatitude = radLatitude;
	    	if(asynchCallBack != null)
	    		new Thread (asynchCallBack).start();
		}
	    else if(!(this.curLocation.getLatitude() == _location.getLatitude() && this.curLocation.getLongitude() == _location.getLongitude())) {
	    	locationChanged = true;
	    	this.curLocation = _location;
	    	radLongitude = (float) Math.toRadians(curLocation.getLongitude());
	    	radLatitude = (float) Math.toRadians(curLocation.getLatitude());
	    	if(!Panoramondo.isLoading)
	    		if(asynchCallBack != null)
		    		if(Utility.distFrom((float)curLocation.getLatitude(), (float)curLocation.getLongitude(), (float)loadLocation.getLatitude(),(float) loadLocation.getLongitude() )>=Panoramondo.iDistanzaCaricamento){
		    			loadLocation = _location;
		    			loadRadLongitude  = radLongitude;
		    			loadRadLatitude = radLatitude;
		    			new Thread(asynchCallBack).start();
		    		}
	    }
	    else{
	    	locationChanged = false;
	    }		
	}
	
	public void calculateRadiantsLocation(){
		// Does nothing until both locations exist, so the radian fields stay at 0 if no last known
		// fix was used.
		if(curLocation != null && loadLocation != null){
	    	radLongitude = (float) Math.toRadians(curLocation.getLongitude());
	    	radLatitude = (float) Math.toRadians(curLocation.getLatitude());
	    	loadRadLongitude  = (float) Math.toRadians(loadLocation.getLongitude());
	    	loadRadLatitude = (float) Math.toRadians(loadLocation.getLatitude());
		}
	}
	
	@Override
	public void onProviderDisabled(String provider) {	
		if(msgView != null)msgView.showSearchMessage(true);
	}

	@Override
	public void onProviderEnabled(String provider) {
		if(msgView != null) msgView.showSearchMessage(false);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Events from other providers are ignored; the search message shows only for
		// OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE.
		if(provider.equals(LocationManager.GPS_PROVIDER) && msgView != null)
			if(status!=LocationProvider.OUT_OF_SERVICE && status!=LocationProvider.TEMPORARILY_UNAVAILABLE)
				msgView.showSearchMessage(false);
			else 
				msgView.showSearchMessage(true);
	}
}
