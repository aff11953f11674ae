package zallenia.panoramondo;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Orientation from the gyroscope, held to the accelerometer and magnetometer one. The
 * gyroscope's rates are integrated over the events' timestamps, and each fusion keeps
 * FILTER_COEFFICIENT of the integrated angles and the rest of the compass ones, so the result
 * follows the gyroscope over short times and the compass over long ones. Angles are azimuth,
 * pitch and roll in radians, as SensorManager.getOrientation gives them.
 */
public class SensorFusion {
	static final float NS2S = 1.0f / 1000000000.0f;
	static final float FILTER_COEFFICIENT = 0.98f;
	private final float[] accMagOrientation = new float[3];
	private final float[] gyroOrientation = new float[3];
	private final float[] fusedOrientation = new float[3];
	private float[] gyroMatrix = null;
	private long timestamp = 0;

	public void setAccMagOrientation(float[] angles) {
		System.arraycopy(angles, 0, accMagOrientation, 0, 3);
	}

	public void gyroFunction(SensorEvent event) {
		// The integration starts from the compass orientation.
		if (gyroMatrix == null)
			gyroMatrix = matriceDaOrientamento(accMagOrientation);
		if (timestamp != 0) {
			float dT = (event.timestamp - timestamp) * NS2S;
			float wx = event.values[0], wy = event.values[1], wz = event.values[2];
			double w = Math.sqrt(wx * wx + wy * wy + wz * wz);
			if (w > 0) {
				// Turn of w * dT about the rate's axis, as a unit quaternion.
				float s = (float) (Math.sin(w * dT / 2) / w);
				float[] delta = new float[9];
				SensorManager.getRotationMatrixFromVector(delta,
						new float[] { wx * s, wy * s, wz * s, (float) Math.cos(w * dT / 2) });
				gyroMatrix = moltiplica(gyroMatrix, delta);
			}
		}
		timestamp = event.timestamp;
		SensorManager.getOrientation(gyroMatrix, gyroOrientation);
	}

	public void calculateFusedOrientation() {
		for (int i = 0; i < 3; i++) {
			double gyro = gyroOrientation[i], accMag = accMagOrientation[i];
			// Across the -pi/pi seam the compass angle is taken a full turn round to the
			// gyroscope's side, and the blend is brought back into -pi..pi.
			if (accMag - gyro > Math.PI)
				accMag -= 2 * Math.PI;
			else if (gyro - accMag > Math.PI)
				accMag += 2 * Math.PI;
			double fused = FILTER_COEFFICIENT * gyro + (1 - FILTER_COEFFICIENT) * accMag;
			fusedOrientation[i] = (float) Math.atan2(Math.sin(fused), Math.cos(fused));
		}
		gyroMatrix = matriceDaOrientamento(fusedOrientation);
		System.arraycopy(fusedOrientation, 0, gyroOrientation, 0, 3);
	}

	public float[] getFusedOrientation() {
		return fusedOrientation;
	}

	/**
	 * The rotation matrix whose getOrientation gives these angles: azimuth about the vertical,
	 * then pitch about the device's x axis, then roll about its y axis.
	 */
	static float[] matriceDaOrientamento(float[] o) {
		float sa = (float) Math.sin(o[0]), ca = (float) Math.cos(o[0]);
		float sp = (float) Math.sin(o[1]), cp = (float) Math.cos(o[1]);
		float sr = (float) Math.sin(o[2]), cr = (float) Math.cos(o[2]);
		float[] azimuth = { ca, sa, 0, -sa, ca, 0, 0, 0, 1 };
		float[] pitch = { 1, 0, 0, 0, cp, sp, 0, -sp, cp };
		float[] roll = { cr, 0, sr, 0, 1, 0, -sr, 0, cr };
		return moltiplica(azimuth, moltiplica(pitch, roll));
	}

	static float[] moltiplica(float[] a, float[] b) {
		float[] r = new float[9];
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				for (int k = 0; k < 3; k++)
					r[i * 3 + j] += a[i * 3 + k] * b[k * 3 + j];
		return r;
	}
}
