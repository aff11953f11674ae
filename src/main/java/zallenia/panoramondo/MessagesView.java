/*
 * Draws a heads-up overlay with two modes, switched by statoTasti. In button mode it flashes a
 * loading or GPS-search message above the compass area and draws the photo button at the top
 * right. In preview mode it shows the last photo under a translucent band with no, ok and share
 * buttons. showLastPhotoPreview enters preview mode. onTouchEvent records the pressed button on
 * down or move and acts on release, then returns to button mode and notifies the HudEvents
 * callback. Hit rectangles are placed only when onDraw runs, so a draw must happen before touches
 * can hit anything.
 */
package zallenia.panoramondo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import zallenia.panoramondo.dualknobslider.RangeSeekBar;

import java.io.File;

/**
 * Questa classe disegna i messaggi di caricamento e di ricerca GPS,
 * il bottone foto e l'anteprima dell'ultima foto scattata con i bottoni
 * ok, no e share.
 */
public class MessagesView extends View {
	long prima=0, ora=0;
	/**
	 * npunti cycles 0 to 3 and alfa is the blinking alpha; both advance only on frames drawn while
	 * a message is shown.
	 */
	int npunti = 0, alfa = 125;
	int intermittenza = 0;
	boolean showLoading = false, showSearch=false, showOrientation=false, 
	toccato=false, statoTasti = false; 
	Context context;
	int margine, msgHeight, yIcona, angoloFoto;
	Typeface tfArial;
	Paint pInfo,ps;
	int compassHeight;
	Bitmap bmpBottone;
	
	RectF recBottone;
	Paint sfondoBottone, coloreBordo;
	float rect_radius, xCenterButton, xTemp; 
	HudEvents eventsCallback;
	
	Bitmap bmpFoto;
	Paint sfondo;
	
	Rect recTextCaricamento;
	RectF recCaricamento;
	
	Rect recTextSegnaleGPS;
	RectF recSegnaleGPS;
	float msg_rect_radius;
	Paint pSfondoMessaggio;

	/**
	 * One pressed-state flag per button, set by hit-testing on down or move and cleared when its
	 * release is handled.
	 */
	boolean okToccato, noToccato, shareToccato, isPhotoChecked, clickToccato;
	
	Bitmap bmpOk, bmpNo, bmpShare;
	RectF recOk, recNo, recShare;
	Rect recSfondo;
	/**
	 * Path of the previewed photo: ok and share scan it into the media store, share builds its
	 * attachment URI from it, and no deletes the file.
	 */
	private String photoPath;
	public MessagesView(Context context) {
		super(context);
		
		this.context = context;
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		// Scale factor relative to low-density screens (120 dpi). At 240 dpi it is 2, making
		// margine 14 px and the text 36 px.
		float cfDensita = (float) dpi / DisplayMetrics.DENSITY_LOW;
		margine = (int) (7.0f * cfDensita);

		//font per messaggi su schermo
		tfArial = Typeface.createFromAsset(context.getAssets(), "arialn.ttf");
			
		pInfo = new Paint();
		pInfo.setTypeface(tfArial);
		pInfo.setARGB(255, 255, 255, 255);
		pInfo.setColor(Color.WHITE);
		pInfo.setTextSize(18.0f*cfDensita);
		pInfo.setAntiAlias(true);
		pInfo.setStyle(Style.FILL);
		
		ps= new Paint();
		ps.setAlpha(126);
		
		Drawable drw= getResources().getDrawable(R.drawable.bussola2);
		Bitmap imgBussola=((BitmapDrawable)drw).getBitmap();
		compassHeight = imgBussola.getHeight();

		bmpBottone = BitmapFactory.decodeResource(getResources(), R.drawable.foto);
		// Sized to the photo button; the copies below give ok, no and share the same hit size, and
		// onDraw moves each into place.
		recBottone = new RectF(0.0f, 0.0f, bmpBottone.getWidth(), bmpBottone.getHeight());
		sfondoBottone = new Paint();
		sfondoBottone.setARGB(127, 64, 64, 64);
		sfondoBottone.setStyle(Style.FILL);
		sfondoBottone.setAntiAlias(true);			
		coloreBordo = new Paint();
		coloreBordo.setAntiAlias(true);
		coloreBordo.setARGB(127, 0, 0 , 0);
		coloreBordo.setStrokeWidth(1.0f * cfDensita);
		coloreBordo.setStyle(Style.STROKE);
		rect_radius = recBottone.height() / 2;
		sfondo = null; 

		recTextCaricamento = new Rect();
		pInfo.getTextBounds(getResources().getString(R.string.msgCaricamento),
				0, 
				getResources().getString(R.string.msgCaricamento).length(),
				recTextCaricamento);
		// Message backgrounds are one and a half times the text width and twice its height, so
		// text of 200 by 20 px gives a 300 by 40 box.
		recCaricamento = new RectF(0.0f, 0.0f, 
				recTextCaricamento.width() + recTextCaricamento.width() / 2,
				2 * recTextCaricamento.height());
		recTextSegnaleGPS = new Rect();
		pInfo.getTextBounds(getResources().getString(R.string.msgRicercaGPS),
				0,
				getResources().getString(R.string.msgRicercaGPS).length(),
				recTextSegnaleGPS);			
		recSegnaleGPS = new RectF(0.0f, 0.0f, 
				recTextSegnaleGPS.width() + recTextSegnaleGPS.width() / 2,
				2 * recTextSegnaleGPS.height());
		// A quarter of the GPS box height, so a 40 px box gets 10 px corners.
		msg_rect_radius = recSegnaleGPS.height() / 4;			
		// Copies the translucent grey fill used for pressed buttons.
		pSfondoMessaggio = new Paint(sfondoBottone);
		okToccato = noToccato = shareToccato = isPhotoChecked = clickToccato = false;
		// Starts in button mode; preview mode begins only when showLastPhotoPreview decodes a
		// photo.
		statoTasti = true;

		bmpOk = BitmapFactory.decodeResource(getResources(), R.drawable.ok);
		bmpNo = BitmapFactory.decodeResource(getResources(), R.drawable.no);
		bmpShare = BitmapFactory.decodeResource(getResources(), R.drawable.share);
		recOk = new RectF(recBottone);
		recNo = new RectF(recBottone);
		recShare = new RectF(recBottone);			
		// First rotation applied to a preview photo. onDraw flips its sign after each use, so
		// rotations alternate between 90 and -90 degrees.
		angoloFoto = 90;
		recSfondo = new Rect();
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		

		if (statoTasti) {
			if (showLoading || showSearch) {
				/*
				 * Gestisce l'intermittenza della scritta CARICAMENTO
				 */
				ora = (ora + 1) % 2;

				// ora alternates 0 and 1 each frame, so npunti advances every second frame and
				// wraps after 3.
				if (ora == 0) {
					npunti = (npunti + 1) % 4;
				}

				// Starting from 125 the sequence runs 108, 218, 201, 184, 167 and always stays
				// within 100 to 226, which makes the text blink.
				alfa = ((alfa + 10) % 127) + 100;
				ps.setAlpha(alfa);
				pInfo.setAlpha(alfa);
				if (showLoading) {
					// The baseline is placed two compass heights and four margins up from the
					// bottom, then centred within a compass height plus two margins. With height
					// 800, compass 100, margine 14 and text 20 it is 800-200-56+20+54 = 618.
					canvas.drawText(
							getResources().getString(R.string.msgCaricamento),
							margine,
							(canvas.getHeight() 
									- compassHeight - compassHeight
									- margine - margine - margine - margine 
									+ recTextCaricamento.height() // per disegnare la scritta considerandone il punto di partenza
									+ (compassHeight + margine + margine - recTextCaricamento.height()) / 2),  // Per centrare il messaggio							 
							pInfo);
				} else if (showSearch) {
					// Also uses the loading text's height, so the GPS message shares the same
					// baseline.
					canvas.drawText(
							getResources().getString(R.string.msgRicercaGPS),
							margine,
							(canvas.getHeight() 
									- compassHeight - compassHeight 
									- margine - margine - margine - margine
									+ recTextCaricamento.height()
									+ (compassHeight + margine + margine - recTextCaricamento.height()) / 2),
									pInfo);
				}
			}
			
			
			
			// A null paint draws the button plain; the grey paint marks it as pressed.
			if (clickToccato)
				sfondo = sfondoBottone;
			else
				sfondo = null;
			
			// Centres the icon vertically in the top band of height RangeSeekBar.heightSfondo. The
			// preview buttons reuse this yIcona.
			yIcona = (RangeSeekBar.heightSfondo - bmpBottone.getHeight()) / 2;
			// The hit rectangle follows the drawn icon, right-aligned with one margin.
			recBottone.offsetTo(canvas.getWidth() - bmpBottone.getWidth() - margine, yIcona);
			
			// Disegno bottone foto
			canvas.drawBitmap(bmpBottone, 
					canvas.getWidth() - bmpBottone.getWidth() - margine, 
					yIcona,
					sfondo);			
		} else {
			// The check runs once per request. A photo whose width differs from the canvas width
			// is rotated by angoloFoto, and the sign is flipped for the next time.
			if (!isPhotoChecked) {
				if (bmpFoto.getWidth() != canvas.getWidth()) {
					Matrix matrix = new Matrix();
					matrix.postRotate(angoloFoto);
					bmpFoto = Bitmap.createBitmap(bmpFoto, 0, 0, bmpFoto.getWidth(), bmpFoto.getHeight(), matrix,true);
					angoloFoto *= -1;
				}
				isPhotoChecked = true;
			}

			// The photo is drawn first, then the translucent band and the buttons on top of it.
			canvas.drawBitmap(bmpFoto, 0, 0, null);
			canvas.drawRect(0, 0, canvas.getWidth(), RangeSeekBar.heightSfondo, sfondoBottone);
			
			//Disegna bottone ok centrato
			xCenterButton = (canvas.getWidth() - recOk.width()) / 2; 
			recOk.offsetTo(xCenterButton, margine);
			if (okToccato)
				sfondo = sfondoBottone;
			else
				sfondo = null;						
			canvas.drawBitmap(bmpOk, (canvas.getWidth() - bmpOk.getWidth()) / 2.0f, yIcona, sfondo);
			//disegna bottone no		
			xTemp = (xCenterButton - recNo.width()) / 2;
			recNo.offsetTo(xTemp, margine);
			if (noToccato)
				sfondo = sfondoBottone;
			else
				sfondo = null;						
			canvas.drawBitmap(bmpNo, xTemp, yIcona, sfondo);
			//disegna bottone share
			xTemp = canvas.getWidth() - recShare.width() - xTemp;			
			recShare.offsetTo(xTemp, margine);
			if (shareToccato)
				sfondo = sfondoBottone;
			else
				sfondo = null;						
			
			canvas.drawBitmap(bmpShare, xTemp, yIcona, sfondo);						
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int eventaction = event.getAction();
		final int x = (int) event.getX();
		final int y = (int) event.getY();

		// Down and move hit-test against the current mode's rectangles, so sliding off a button
		// clears its pressed state before release.
		if ((eventaction == MotionEvent.ACTION_DOWN 
				|| eventaction == MotionEvent.ACTION_MOVE)
				&& !toccato) {
			toccato=true;			
			if (statoTasti) {
				clickToccato = recBottone.contains(x, y);
			} else {
				okToccato = recOk.contains(x, y);
				noToccato = recNo.contains(x, y);
				shareToccato = recShare.contains(x, y);
			}
			toccato=false;
		}
		
		// Release runs the action of whichever button is still pressed; releasing elsewhere
		// changes nothing.
		if (eventaction == MotionEvent.ACTION_UP) {
			if (statoTasti) {
				if (clickToccato && eventsCallback!=null) {
					eventsCallback.onPhotoClick();
				}
				clickToccato = false;
			} else {
				// Captured before the flags are cleared, so onChoosingEnd fires once for whichever
				// choice was made.
				boolean scelto = okToccato || noToccato || shareToccato;
				if (okToccato) {
					statoTasti = true;
					// Ok keeps the file and asks the media scanner to index it.
					MediaScannerConnection.scanFile(this.context, new String[]{photoPath}, null, null);					
					okToccato = false;					
				}

				if (noToccato) {
					// No frees the preview bitmap and deletes the file from storage.
					if (bmpFoto != null) {
						bmpFoto.recycle();
						bmpFoto = null;
					}
					
					new File(photoPath).delete();					
					
					noToccato=false;					
					statoTasti = true;						
				}
				
				if (shareToccato) {
					// Share indexes the file, then opens a chooser to send it as a JPEG through
					// its file URI.
					MediaScannerConnection.scanFile(this.context, new String[]{photoPath}, null, null);
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND); 
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photoPath))); 
					shareIntent.setType("image/jpeg"); 
	                this.context.startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));					
					shareToccato = false;							
					statoTasti = true;
				}
				
				if (scelto && eventsCallback != null)
					eventsCallback.onChoosingEnd();
			}			
		}
		// Returning true while a button is pressed keeps the rest of the gesture coming to this
		// view; otherwise the event is reported as unhandled.
		return (clickToccato || okToccato || noToccato || shareToccato);
	}
	
	public void showLoadingMessage(boolean toShow) {
		showLoading = toShow;
		// postInvalidate lets these setters be called from any thread.
		postInvalidate();
	}
	
	public void showSearchMessage(boolean toShow) {
		showSearch = toShow;
		postInvalidate();
	}	
	
	public void showOrientationMessage(boolean toShow) {
		showOrientation = toShow;
		postInvalidate();
	}
	
	public boolean isSearchShowing() {
		// True while either the search or the loading message is on screen.
		return (showSearch || showLoading);
	}	

	public HudEvents getEventsCallback() {
		return eventsCallback;
	}

	public void setEventsCallback(HudEvents eventsCallback) {
		this.eventsCallback = eventsCallback;
	}
	
	/**
	 * Richiede di verificare, al prossimo disegno, se la foto da 
	 * mostrare con il pulsante share necessita di essere girata.
	 * */
	public void checkPhotoOrientation() {
		isPhotoChecked = false;
	}
	
	/**
	 * Recycles the previous preview before decoding the new file. A failed decode leaves bmpFoto
	 * null and keeps button mode on. The rotation check runs again only after
	 * checkPhotoOrientation.
	 */
	public void showLastPhotoPreview(String photoPath) {
		this.photoPath = photoPath;
		if (bmpFoto != null) {
			bmpFoto.recycle();
		}
		bmpFoto = null;
		bmpFoto = BitmapFactory.decodeFile(photoPath);
		statoTasti = (bmpFoto == null);
	}
}
