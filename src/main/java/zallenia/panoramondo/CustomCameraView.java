/*
 * Camera preview surface that also saves photos. The surface callbacks open the camera when the
 * surface exists, set preview size, picture size and rotation to match the display on each resize,
 * and release the camera when the surface goes away. StoreByteImage takes the JPEG bytes of a
 * shot, fits them to the overlay view's size, draws the photo, the title and the overlay onto one
 * bitmap, and writes it as a JPEG under the public Pictures folder. Every failure is shown as a
 * toast, not thrown, and a failed open leaves camera null so the later callbacks skip it.
 */
package zallenia.panoramondo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import zallenia.panoramondo.dualknobslider.RangeSeekBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;

/* 
 * Classe CustomCameraView
 * permette di catturare immagini.
 * Crea una finestra in cui utilizza la Camera per attivare la telecamera
 */

@SuppressLint("NewApi")
public class CustomCameraView  extends SurfaceView implements SurfaceHolder.Callback {
    private static final String PANORAMONDO = "/Panoramondo";
    public Camera camera = null;
    /**
     * Must be an Activity, because surfaceChanged casts it to read the display rotation.
     */
    Context context;
    SurfaceHolder previewHolder;
    private String photoPath;
    public boolean isShoting = false;
    static final int FOTO_MODE = 0;
    /**
     * Overlay view whose size sets the saved image's size and whose drawing cache is drawn over
     * the photo.
     */
    View fumettiView;
    Bitmap titolo;
    
    public CustomCameraView(Context _context, View view) {
        super(_context);
        try {
    		context = _context;
    		previewHolder = this.getHolder();
            previewHolder.addCallback(this);
            // Push-buffer type is the deprecated setting that older platform versions require for
            // a camera preview surface.
            previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            fumettiView = view;
            titolo = BitmapFactory.decodeResource(context.getResources(), R.drawable.titolo);
    	}catch (Exception e){
	  		Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
	  	}
    }

    @SuppressWarnings("deprecation")
	@Override
    public void surfaceCreated(SurfaceHolder holder) {        
    	//Attivo telecamera
    	try{    		
	        // If open or setPreviewDisplay throws, the camera is released and set to null, so
	        // surfaceChanged and surfaceDestroyed do nothing with it.
	        camera = Camera.open();        
	        camera.setPreviewDisplay(previewHolder);        			    			
    	} catch (Exception exception) {
    		if (camera != null) 
                camera.release();            
    		camera = null;
    		Toast.makeText(context, exception.getMessage(), Toast.LENGTH_LONG).show();
        }                        
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    	try{
    		
    		if (camera != null) {    			
    			Camera.Parameters parameters = camera.getParameters();
    			// The preview is stopped before the parameters change and is started again at the
    			// end, since preview size cannot change while a preview runs.
    			camera.stopPreview();    			
    
    			List<Size> sizes = parameters.getSupportedPreviewSizes();
    			Size optimalSize = getOptimalPreviewSize(sizes, w, h);
    			parameters.setPreviewSize(optimalSize.width, optimalSize.height);    
    			
    			parameters.setPreviewFormat(ImageFormat.NV21); 
    			sizes = parameters.getSupportedPictureSizes();
    			// The picture size is picked with the same rule as the preview size, against the
    			// surface's width and height, so saved shots keep the preview's shape.
    			optimalSize = getOptimalPreviewSize(sizes, w, h);
    			parameters.setPictureSize(optimalSize.width, optimalSize.height);
    			int rotation = ((Activity)context).getWindowManager().getDefaultDisplay().getRotation();
    			int result = 0;
    			// Maps the display rotation to the camera rotation, e.g. ROTATION_0 (natural
    			// portrait) gives 90 and ROTATION_90 gives 0; an unknown value leaves result at 0.
    			switch (rotation) {
            		case Surface.ROTATION_0: 
            			result = 90;
            			parameters.set("orientation", "portrait");
            			parameters.set("rotation", 90);
            			break;
            		case Surface.ROTATION_90: 
            			result = 0;
            			parameters.set("orientation", "landscape");
            			parameters.set("rotation", 0);
            			break;
            		case Surface.ROTATION_180: 
            			result = 270;
            			parameters.set("orientation", "portrait");
            			parameters.set("rotation", 270);
            			break;
            		case Surface.ROTATION_270: 
            			result = 180;
            			parameters.set("orientation", "landscape");
            			parameters.set("rotation", 180);            			
            			break;
    			}
    			    			
	        	// The same angle turns the on-screen preview and, through setRotation, the JPEG
	        	// the camera returns.
	        	camera.setDisplayOrientation(result);
	        	parameters.setRotation(result);
	        	camera.setParameters(parameters);
    			camera.startPreview();
    		}
    	} catch (Exception exception) {
  		  Toast.makeText(context, exception.getMessage(), Toast.LENGTH_LONG).show();        	
        }                
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	try{
	    	if (camera != null) {
		    	camera.stopPreview();    
		    	camera.release();
	    	}
	    	// Cleared in every case, so a later surfaceCreated opens a new camera.
	    	camera = null;
    	} catch (Exception exception) {
    		Toast.makeText(context, exception.getMessage(), Toast.LENGTH_LONG).show();
    	}
    }
    
    /**
     * Calls setDisplayOrientation by reflection, so it does nothing where that method cannot be
     * found; any exception is swallowed.
     */
    protected void setDisplayOrientation(Camera camera, int angle){
        Method method;
        try
        {
            method = camera.getClass().getMethod("setDisplayOrientation", new Class[] { int.class });
            if (method != null)
                method.invoke(camera, new Object[] { angle });
        }
        catch (Exception ignored) { }        
    }
    
    /**
     * Picks the size whose aspect ratio is within 0.05 of w/h and whose height is closest to h; if
     * none fits the ratio, it takes the closest height alone. E.g. w=1280, h=720 (ratio 1.78) with
     * 1920x1080, 1280x720 and 640x480: 640x480 (1.33) is skipped, and 1280x720 wins with height
     * difference 0. Returns null for a null list.
     */
    private Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
        
		final double ASPECT_TOLERANCE = 0.05;
		double targetRatio = (double) w / h;
		if (sizes == null)
			return null;

		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		// Try to find a size that matches aspectration and size
		for (Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one match the aspectration, ignore the requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

    public boolean StoreByteImage(byte[] byteArrayBitmapStream, int iQuality, boolean bForMapFrame) 
    {
		// Creates Pictures/Panoramondo if it is missing; mkdirs' result is not checked, so a
		// failure shows up later when the file is opened.
		File sdImageMainDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + PANORAMONDO); 
        
    	if(!sdImageMainDirectory.isDirectory()|! sdImageMainDirectory.exists()){        	
    		sdImageMainDirectory.mkdirs();    		
        }
    	
    	// The leading slash of PANORAMONDO acts as the path separator, giving names like
    	// /Panoramondo<seconds>.jpg inside the folder.
    	String imgName = PANORAMONDO+ (System.currentTimeMillis()/1000) + ".jpg";
    	

    	try{
    		Options options=new BitmapFactory.Options();
    		options.inSampleSize = 1;
    		options.inPurgeable = true;
    		options.inJustDecodeBounds = false;        
        	
			Bitmap myImage = BitmapFactory.decodeByteArray(byteArrayBitmapStream, 0, byteArrayBitmapStream.length, options);			
 			
			/* Se immagine orizzontale e canvas 
    		 * verticale oppure immagine verticale e canvas 
    		 * orizzontale, allora ... */
    		if(((myImage.getWidth() < myImage.getHeight()) || fumettiView.getWidth() < fumettiView.getHeight()) && 
    				(myImage.getWidth() > myImage.getHeight() || fumettiView.getWidth() > fumettiView.getHeight()))
    		{	 
    			/* ...ruoto l'immagine di 90 gradi */
    			  Matrix matrix = new Matrix();
    			  matrix.postRotate(90);
    			  myImage = Bitmap.createBitmap(myImage, 0, 0, myImage.getWidth(),
    					  myImage.getHeight(), matrix, true);
    		 }
    		/* Ora adatto foto alla proporzioni del canvas 
    		 * (in questo caso riscalare in due direzioni x ed y */
    		float scaleWidth = ((float) fumettiView.getWidth()) / myImage.getWidth();
    		float scaleHeight = ((float) fumettiView.getHeight())/ myImage.getHeight();
    		
    		/* Creo matrice di trasformazione scalata */
    		Matrix matrix = new Matrix();        		
    		matrix.postScale(scaleWidth, scaleHeight);
    		
    		/* Creo un nuovo oggetto Bitmap ricostruito sulla base del vecchio 
    		 * ma con le nuove dimensioni passate per la trasformata matrix*/        		        		
    		myImage = Bitmap.createBitmap(myImage, 0, 0, myImage.getWidth(), myImage.getHeight(), matrix, true);
			    	
			Bitmap fumetti = fumettiView.getDrawingCache();
			
			// Copia modificabile dei fumetti su cui comporre foto, titolo e fumetti
			Bitmap result  = fumetti.copy(Bitmap.Config.ARGB_8888, true);
			Canvas resultCanvas = new Canvas(result);				
			// Drawn at the origin with the view's size, the photo covers the copied overlay. That
			// is why the overlay is drawn again afterwards, on top of the photo and title.
			resultCanvas.drawBitmap(myImage, 0, 0, null);
			// The title is right-aligned, inset by ARView.margine, and centred vertically in a top
			// band of height RangeSeekBar.heightSfondo.
			resultCanvas.drawBitmap(titolo, (resultCanvas.getWidth() - titolo.getWidth() - ARView.margine),(RangeSeekBar.heightSfondo - titolo.getHeight())/2, null);
			resultCanvas.drawBitmap(fumettiView.getDrawingCache(), 0, 0, null);
			// Set before the write, so after a failed write getPhotoPath still returns this path.
			photoPath = sdImageMainDirectory.toString()  + imgName;
        	FileOutputStream fileOutputStream = new FileOutputStream(photoPath);	        
        	BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
        	try {
        		result.compress(Bitmap.CompressFormat.JPEG, iQuality, bos);
        	
        		bos.flush();
        	} finally {
        		// Closing in finally releases the file even when compress or flush throws.
        		bos.close();
        	}
	       
	        return true;    
	        
    	} catch (Exception exception) {    		
    		Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
    	} catch (OutOfMemoryError e) {
    		Toast.makeText(context, context.getString(R.string.msg_memoria_insufficiente), Toast.LENGTH_SHORT).show();
    	}  
    	
    	return false;
	    
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
