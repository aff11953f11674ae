/*
 * Turns sensor events into azimuth, pitch and roll in degrees. Accelerometer and magnetometer
 * readings are smoothed into gravity and geomag. On every event these are combined into a rotation
 * matrix, remapped for the display rotation and converted into orientVals. Without a gyroscope,
 * those angles pass through lowPassFilter into dirValues. Once a gyroscope event arrives (API 9
 * and up), SensorFusion takes the latest orientVals as its reference and its fused angles
 * overwrite dirValues, and isThereAGyroscope stops the low-pass path. Each event ends by
 * invalidating the AR view so it redraws with the new angles.
 */
package zallenia.panoramondo;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationListener implements SensorEventListener {

    /**
     * A 4x4 rotation matrix, remapped in place for the display rotation before the angles are
     * read.
     */
    private float[] inR = new float[16];
    private float[] I = new float[16];
    private float[] gravity = new float[3];
    private float[] geomag = new float[3];
    /**
     * Latest accelerometer and magnetometer orientation in radians, also handed to sensor fusion
     * as its reference.
     */
    private float[] orientVals = new float[3];
    public double azimuth = 0;
    public double pitch = 0;
    public double roll = 0;

    /**
     * Static, so changing it affects every listener. At 0.5 the smoothed angle moves halfway
     * toward each new reading.
     */
    static float SmoothFactorCompass = 0.5f; // Variable factor
    /**
     * Smoothed or fused azimuth, pitch and roll in degrees; null until the first reading.
     */
    public float[] dirValues = null;
    // angle changing switch at which smoothing become inactive.
    static final float SmoothThresholdCompass = 30.0f;
    private ARView arView = null;
    private MessagesView msgView = null;
    private Display mDisplay = null;
    private Context context = null;
    private final ExponentialFilter mAccelerationFilter;
    private final ExponentialFilter mMagneticFieldFilter;    
    private SensorFusion sensorFusion;
    /**
     * Set by the first gyroscope event; from then on, fused angles replace the low-pass path.
     */
    private boolean isThereAGyroscope;
    
    public OrientationListener(Context context) {
        mAccelerationFilter = new ExponentialFilter(0.5f, 3);
        mMagneticFieldFilter = new ExponentialFilter(0.5f, 3);  
        this.context = context;        
        mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay();
        sensorFusion = new SensorFusion();
        isThereAGyroscope = false;
    }

    public void setARView(ARView arView) {
        this.arView = arView;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent sensorEvent) {
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // The smoothed values persist across events, so each rotation matrix combines the
                // latest reading of both sensors.
                mAccelerationFilter.filter(gravity, sensorEvent.values);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                mMagneticFieldFilter.filter(geomag, sensorEvent.values);
                break;
            case Sensor.TYPE_GYROSCOPE:
            	// Feeds the latest orientVals and the gyro event to fusion, converts the fused
            	// radians to degrees, and writes them straight into dirValues without low-pass
            	// smoothing.
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            		sensorFusion.setAccMagOrientation(orientVals);
            		sensorFusion.gyroFunction(sensorEvent);
            		sensorFusion.calculateFusedOrientation();
            		azimuth = Math.toDegrees(sensorFusion.getFusedOrientation()[0]);
            		pitch = Math.toDegrees(sensorFusion.getFusedOrientation()[1]);
            		roll = Math.toDegrees(sensorFusion.getFusedOrientation()[2]);
                    if (dirValues == null) {
                        dirValues = new float[]{(float)azimuth, (float)pitch, (float)roll};
                    } else {
                        dirValues[0] = (float) azimuth;
                        dirValues[1] = (float) pitch;
                        dirValues[2] = (float) roll;
                    }            		
            		isThereAGyroscope=true;
            	}
            	break;
            default:
                break;
        }

        if (gravity != null && geomag != null) {
            boolean success = SensorManager.getRotationMatrix(inR, I, gravity,
                    geomag);
            // When no matrix can be built, orientVals and the angles keep their previous values.
            if (success) {
                // Remaps axes for each display rotation; at ROTATION_90 the matrix is used
                // unchanged.
                final int rotation = mDisplay.getRotation();
                if (rotation == Surface.ROTATION_0) {
                    SensorManager.remapCoordinateSystem(inR,
                            SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, inR);
                } else if (rotation == Surface.ROTATION_180) {
                    SensorManager.remapCoordinateSystem(inR,
                            SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X,
                            inR);
                } else if (rotation == Surface.ROTATION_270) {
                    SensorManager.remapCoordinateSystem(inR,
                            SensorManager.AXIS_MINUS_X,
                            SensorManager.AXIS_MINUS_Y, inR);
                }
                SensorManager.getOrientation(inR, orientVals);
                // Without a gyroscope, the angles in degrees are smoothed into dirValues.
                if (isThereAGyroscope == false) {
        		    azimuth = Math.toDegrees(orientVals[0]);
        		    pitch = Math.toDegrees(orientVals[1]);
        		    roll = Math.toDegrees(orientVals[2]);
        		    lowPassFilter(new float[]{(float)azimuth,(float)pitch,(float)roll});
                }
            }
        }
        // Every sensor event triggers a redraw of the AR view.
        if (arView != null) {
        	arView.invalidate();
        }
    }

    private float[] lowPassFilter(float[] cValues) {
    	// The first reading is taken as it is. The ranges are 360 for azimuth and pitch and 180
    	// for roll.
    	if(dirValues == null) {
	       dirValues = cValues;
    	} else {
    		int[] maxG = {360,360,180};
    		for ( int i = 0; i < 3; i++ ) {
    			// When the gap is under half the range, jumps over 30 degrees are taken directly
    			// and smaller ones are halved. From 10, a reading of 20 gives 15 and a reading of
    			// 50 gives 50.
    			if (Math.abs(cValues[i] - dirValues[i]) < maxG[i]/2) {
    				if (Math.abs(cValues[i] - dirValues[i]) > SmoothThresholdCompass) {
    					dirValues[i] =  cValues[i];		
    				} else {
    					dirValues[i] =  dirValues[i] + SmoothFactorCompass * (cValues[i] - dirValues[i]);
    				}
    			// angle between the crossing of 0/360 degrees
    			} else {
    				// if the (360 - alpha difference) > threshold, the new
    				// value is taken directly
    				if (maxG[i] - Math.abs(cValues[i] - dirValues[i]) > SmoothThresholdCompass){
    					dirValues[i] =  cValues[i];
    				} else {
    					// Otherwise the short way round crosses the wrap point and is smoothed
    					// modulo the range. From 350 to 10 the gap is 20, giving (350+10+360)%360
    					// = 0; from 10 to 350 the result is also 0.
    					if (dirValues[i] > cValues[i]) {
    						dirValues[i] = ((dirValues[i] + SmoothFactorCompass * ((maxG[i] + cValues[i] - dirValues[i]) % maxG[i]) + maxG[i]) % maxG[i]);
    					} else {
    						dirValues[i] = ((dirValues[i] - SmoothFactorCompass * ((maxG[i] - cValues[i] + dirValues[i]) % maxG[i]) + maxG[i]) % maxG[i]);
    					}
    				}
    			} 				
    		}}
	       return dirValues;
    }    
    
    public void setMessenger(MessagesView msgView) {
        this.msgView = msgView;
    }

    /**
     * Get current screen orientation
     * @return the screen orientation
     */
	public static int getScreenOrientation(Display display) {
		// Square when width equals height, portrait when the display is narrower than it is tall,
		// otherwise landscape.
		return display.getWidth() == display.getHeight() ? Configuration.ORIENTATION_SQUARE : 
			display.getWidth() < display.getHeight() ? Configuration.ORIENTATION_PORTRAIT :
				Configuration.ORIENTATION_LANDSCAPE;
	}    
}
