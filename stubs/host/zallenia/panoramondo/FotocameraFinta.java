// Stand-in for the camera device under Robolectric, whose own camera hands takePicture an empty
// array: this one stops the preview, as a camera does, and hands the JPEG callback a real JPEG
// of the picture size, a sky over a meadow.
package zallenia.panoramondo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class FotocameraFinta extends ShadowCamera {
	@RealObject
	Camera camera;

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		stopPreview();
		Camera.Size size = camera.getParameters().getPictureSize();
		Bitmap foto = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(foto);
		canvas.drawColor(Color.rgb(120, 170, 230));
		Paint prato = new Paint();
		prato.setColor(Color.rgb(60, 130, 50));
		canvas.drawRect(0, size.height * 2 / 3, size.width, size.height, prato);
		ByteArrayOutputStream dati = new ByteArrayOutputStream();
		foto.compress(Bitmap.CompressFormat.JPEG, 90, dati);
		if (shutter != null)
			shutter.onShutter();
		if (jpeg != null)
			jpeg.onPictureTaken(dati.toByteArray(), camera);
	}
}
