/*
 * Draws an augmented-reality overlay: each frame it projects the places in vecLocalita onto the
 * screen using the GPS fix and the orientation values. It keeps the labels that land on screen and
 * do not crowd an earlier one, and draws them as tilted balloons on one shared row, each with a
 * stem down to its place's point. Under them it draws a translucent footer with the place name,
 * altitude, date, time and a scrolling compass strip with a fixed needle. The label boxes kept in
 * vecTextBounds are hit-tested by onTouchEvent, and the next frame highlights the touched city.
 * setOrientationListener and setGpsListener must be called before the first draw, because onDraw
 * dereferences both listeners.
 */
package zallenia.panoramondo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import zallenia.panoramondo.map.Cartography;
import zallenia.panoramondo.map.Comune;

import java.util.ArrayList;
import java.util.Vector;

public class ARView extends View 
{
	
	/**
	 * Per-label drawing data collected in the first pass of onDraw: text, box origin (bx, by),
	 * anchor point of the place (x, y), text origin (tx, ty), background paint and text colour.
	 */
	class InfoFumetti
	{
		String testoFumetto;
		float bx, by, x, y, tx, ty;
		Paint sfondo;
		int coloreTesto;
	}
	
	/**
	 * Screen area of one accepted label, stored at the same index as its InfoFumetti so both lists
	 * can be read together when drawing.
	 */
	class Occlusioni
	{
		RectF areaTesto;
		Rect areaOccupata;
		ArrayList<Comune> comuniNascosti;
		/**
		 * Place id, copied into idTappato when this label's box is touched.
		 */
		long id;
	}
 
    Vector<Comune> vecLocalita;
    float xb = 0;
	private OrientationListener orientamento;
	private GpsListener gpsListener;
	Context context;
	/**
	 * Density scale relative to low density (120 dpi), so 240 dpi gives 2.0; every pixel size
	 * below is multiplied by it.
	 */
	float cfDensita = 1;
	int metaBussolaPx = 0;
	int larghezzaBussolaPx = 0;
	float distTestoFumetto = 0;
	Bitmap imgBussola = null;
	Bitmap imgAgo = null;
	Bitmap icoPosition = null, icoAltitude = null, icoTarget = null, icoCalendar = null, icoClock = null;
	int icow;							// larghezza delle icone
	float bmpWidth = 0;
	/**
	 * Compass pixels per degree of heading: a 720 px wide strip gives 2.
	 */
	float cf = 0;
	int infoTextDH = 0;
	int iPosizioneDH;
	Typeface tfArial; // Create our font
	Paint pInfo;
    Paint ps;
    Paint pPosizione;
    Paint pDotLine; 			// Punteggiata
    boolean isFirstTime = true;
    float rect_radius;
	float strokeWidth;
	float text_left_space;
	float text_size;
	Paint sfondo, sfondoCitta, sfondoMonte, sfondoSelezione;
	Time oraAttuale;
	
	/**
	 * Rebuilt on every onDraw, so touches are always tested against the labels of the last frame
	 * drawn.
	 */
	ArrayList<Occlusioni> vecTextBounds;				// array con tutti i riquadri dei testi
	
	ArrayList<ARView.InfoFumetti> vecFumetti;
	/**
	 * -1 means nothing has been touched yet.
	 */
	long idTappato = -1; 										// id del luogo il cui riquadro di testo e' stato toccato dall'utente
	Comune selezionato = null; 								// oggetto di tipo Comune, selezionato toccando il fumetto dell'oggetto stesso
	ArrayList<Comune> occlusioniSelezionate;
	/**
	 * Guards the hit-test loop in onTouchEvent and is reset to false before that method returns.
	 */
	boolean toccato = false;
		
	float ALPHAS = 0.5f, MAX_OFFSET = 10;
	Rect rt = new Rect();
	
	/**
	 * Static, so every new ARView overwrites it for all instances; 7 px scaled by density, e.g. 14
	 * at 240 dpi.
	 */
	public static int margine;
	public static float threshold = 0;
	public static boolean toAssignAll = true;

    public ARView(Context context, Vector<Comune> vecC) 
    {
        super(context);
        this.context = context;
        this.vecLocalita = vecC;
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        cfDensita =	(float) dm.densityDpi / DisplayMetrics.DENSITY_LOW;
        
        tfArial = Typeface.createFromAsset(context.getAssets(), "arialn.ttf");
        pInfo = new Paint();
        pInfo.setTypeface(tfArial);
        pInfo.setARGB(255, 255, 255, 255);
        pInfo.setColor(Color.WHITE);
        pInfo.setTextSize(20);
        pInfo.setAntiAlias(true);
        pInfo.setStyle(Style.FILL);
        
        pPosizione = new Paint();
        pPosizione.setTypeface(tfArial);
        pPosizione.setARGB(255, 255, 255, 255);
        pPosizione.setColor(Color.WHITE);
        pPosizione.setTextSize(20);
        pPosizione.setAntiAlias(true);
        pPosizione.setStyle(Style.FILL);
        
        ps = new Paint();
        ps.setStyle(Style.FILL);
        ps.setStrokeWidth(1);
        ps.setColor(Color.WHITE);
        ps.setTypeface(tfArial);
        ps.setTextSize(10);
        ps.setAntiAlias(true);
		ps.setTextAlign(Align.LEFT);
		
		
        pDotLine = new Paint(); // Create our paint 
        pDotLine.setARGB(255, 255, 255, 255);
        pDotLine.setStyle(Paint.Style.STROKE);
        pDotLine.setStrokeWidth(cfDensita);
        // Dash and gap are both the density factor truncated to an int, so 1.5 gives 1 px dashes.
        pDotLine.setPathEffect(new DashPathEffect(new float[] {(int) cfDensita,(int) cfDensita }, 0));
	    
    	sfondo = new Paint();
    	sfondoCitta = new Paint();
        sfondoCitta.setAntiAlias(true);
	    sfondoCitta.setARGB(127, 64, 64, 64);
        sfondoCitta.setStyle(Style.FILL);
    	sfondoMonte = new Paint();
        sfondoMonte.setAntiAlias(true);
	    sfondoMonte.setARGB(127, 9, 109, 71);
        sfondoMonte.setStyle(Style.FILL);
        sfondoSelezione = new Paint();
        sfondoSelezione.setAntiAlias(true);
	    sfondoSelezione.setARGB(127, 252, 222, 75);
        sfondoSelezione.setStyle(Style.FILL);
        
        oraAttuale = new Time();
        oraAttuale.setToNow();
        
	    imgBussola =((BitmapDrawable)this.getResources().getDrawable(R.drawable.bussola2)).getBitmap();
	    imgAgo = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.ago)).getBitmap();
	    icoPosition = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.i_location)).getBitmap();
	    icoAltitude = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.i_altitudine)).getBitmap();
	    icoTarget = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.i_occhio)).getBitmap();
	    icoCalendar = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.calendar)).getBitmap();
	    icoClock = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.clock)).getBitmap();
	    
	    icow = icoPosition.getWidth();

	    bmpWidth = imgBussola.getWidth();
	    // The bitmap width is treated as one full 360-degree turn.
	    cf = bmpWidth / 360.0f;
	    vecTextBounds = new ArrayList<Occlusioni>();
	    vecFumetti = new ArrayList<InfoFumetti>();
	    
	    margine = (int)(7 * cfDensita);
    }

    public void setOrientationListener(OrientationListener o)
    {
    	orientamento = o;
    	orientamento.setARView(this);
    }
    
    public void setGpsListener(GpsListener g)
    {
    	gpsListener = g;
    }
    

    @Override
    public void onDraw(Canvas canvas) 
    {
    	super.onDraw(canvas);
    	
    	// Both lists are cleared together so their indices stay aligned for this frame.
    	vecTextBounds.clear();
    	vecFumetti.clear();
    	// Start at the canvas height so the first accepted label always becomes the highest.
    	float minYtesto = canvas.getHeight();
        float minYbordo = canvas.getHeight();
        
        
		int cw = canvas.getWidth();
		int ch = canvas.getHeight();
		int mcw = cw >> 1;
		final int bsw = imgBussola.getWidth();
		final int bsh = imgBussola.getHeight();

        // The compass gets at most half the canvas width; e.g. cw 800 with a 720 px strip gives
        // 400.
        larghezzaBussolaPx = ((mcw < bsw) ? mcw : bsw);
		metaBussolaPx = larghezzaBussolaPx >> 1;
        
		// Text and stroke sizes depend only on density, so they are computed once, on the first
		// frame.
		if (isFirstTime)
		{
			isFirstTime = false;
			distTestoFumetto = 12 * cfDensita;
	    	text_size = 12 * cfDensita;
			ps.setTextSize(text_size);
			strokeWidth = 2 * cfDensita;
			ps.setStrokeWidth(strokeWidth);
			rect_radius = 5 * cfDensita;
			text_left_space = rect_radius / 2;
	        
	        pInfo.setTextSize(12 * cfDensita);
	        pPosizione.setTextSize(22 * cfDensita);
	        
	        Rect temp = new Rect();
	        pInfo.getTextBounds("temp", 0, 4, temp);
	        infoTextDH = temp.height();
	        pPosizione.getTextBounds("temp", 0, 4, temp);
	        // Baseline offset that vertically centres the place-name text in a band of height bsh
	        // plus two margins; e.g. margins 14, bsh 60, text height 30 gives (88 - 30) / 2 + 30 =
	        // 59.
	        iPosizioneDH = (margine +bsh + margine - temp.height()) / 2 + temp.height();
		}

       float scy = ch >> 1;
       float scx = metaBussolaPx;
       final float agc = imgAgo.getWidth() >> 1;
    	
    	// Nothing but the base view is drawn until the orientation listener has produced values.
    	if(orientamento.dirValues != null)
    	{
	        /** ottengo l'angolo di azimuth in valore decimale */
	        double headingDeg = orientamento.dirValues[0];
	        /** trasformo tale angolo in valore radiante */
	        double heading = Math.toRadians(headingDeg);

	        // Any exception while building labels abandons the remaining labels for this frame,
	        // but the footer and compass below are still drawn.
	        try
	        {
	        	if (vecLocalita != null && !vecLocalita.isEmpty() && gpsListener.curLocation != null && Panoramondo.bMostraFumettiInFoto)
	        	{
	        		float alt1 = (float) gpsListener.curLocation.getAltitude();
	        		
	        		// Keeps the shared position's altitude in step with the GPS fix; the footer
	        		// shows it further down.
	        		if (Cartography.position != null)
		        		Cartography.position.setAltitudine((int) alt1);
	        		
	        		int alpha = 255;
	        		// Labels are drawn slightly transparent while the search view is showing.
	        		if (gpsListener.getMessenger() != null && gpsListener.getMessenger().isSearchShowing())
	        			alpha = 200;
	        		
			        for(int i = 0; i < vecLocalita.size(); i++) 
			        {
			        	Comune comune = vecLocalita.get(i);
			        	String nome = comune.getDenominazione();
			        	
			        	// lat2 e alt2 sono latitudine e altitudine del luogo
			        	float lat2 = comune.radLatitudine;
			        	float alt2 = comune.getAltitudine();

			        	// The formatting below treats this distance as metres.
			        	int distance = (int) (Utility.distFromRadians(gpsListener.radLatitude, gpsListener.radLongitude, comune.radLatitudine, comune.radLongitudine));
			        	
	        			String dist = "";
	        			StringBuilder sb = new StringBuilder(nome);
			        	if (Panoramondo.bMostraDistanza)
			        	{
			        		/** formatto la distanza del monte dall'utente */
		        			if (distance >= 1000)
		        			{
		        				int km = distance / 1000;
		        				int m = distance - km * 1000;
		        				// Shows one decimal by truncation: 12345 gives km 12, m 345, and
		        				// "12,3 Km"; below 1000, 850 gives "850 m".
		        				dist = String.format("%d,%d Km", km, m / 100);
		        				}
		        			else
		        				dist = String.format("%d m", distance);
			        		
		        			sb.append(": " + dist);
		        		}
			        	 
			        	nome = sb.toString();
		        		comune.name_dist = sb.toString();
			        	
			        	/** calcolo la differenza delle longitudini */
		        		double dLong = comune.radLongitudine - gpsListener.radLongitude;
			        	/** calcolo l'angolo di direzione verso il luogo */
		        		double y = Math.sin(dLong) * FloatMath.cos(lat2);
						// Initial great-circle bearing from the user to the place, in degrees from
						// -180 to 180 after toDegrees.
						double x = FloatMath.cos(gpsListener.radLatitude) * FloatMath.sin(lat2) - FloatMath.sin(gpsListener.radLatitude) * FloatMath.cos(lat2) * Math.cos(dLong);
				        double angolo;
		        		angolo = Math.atan2(y, x);
		        		angolo = Math.toDegrees(angolo);


		        		float roll = orientamento.dirValues[2];			// rotazione in Z del device
	        			// Shifts the bearing by -90 degrees, so a bearing of 90 becomes angle 0;
	        			// with heading 0 that puts the place straight ahead (dx 0, dy equal to
	        			// distance).
	        			double angoloOrizz = Math.toRadians((360 + angolo - 90) % 360);

		        		/** Applico la rotazione secondo l'azimuth (heading). */
			        	float dx = (float) (Math.sin(angoloOrizz - heading) * distance);
			        	// dy is the depth in front of the device; the place is drawn only when it
			        	// is positive.
			        	float dy = (float) (Math.cos(angoloOrizz - heading) * distance);
			        	double dsA = Math.sqrt(Math.pow(alt1 - alt2, 2) + Math.pow(distance, 2)); 			// distanza tridimensionale

			        	/** converto ottenendo l'angolo tridimensionale con altitudini variabili */
			        	float dz;
			        	double zanglDeg = Math.toDegrees(Math.atan2(alt2 - alt1, distance));
			        	// Elevation angle plus roll and a 270-degree offset; e.g. level terrain
			        	// (0) with roll 90 gives 720 % 360 = 0, so dz is 0 and the anchor sits at
			        	// mid-height scy.
			        	double zangl = Math.toRadians((270 + zanglDeg + roll + 360) % 360);
			        	dz =  (float)(Math.sin(zangl) * dsA);
			        	// Perspective division by depth: screen offset is proportional to the
			        	// tangent of the angle off the view axis, scaled by canvas size.
			        	dx = cw * dx / dy;
			        	dz = ch * dz / dy;

			        	if (dy > 0)
			        	{
			        		ps.getTextBounds(nome, 0, nome.length(), rt);
			        		int tw = rt.width(), th = rt.height();
			        		
			        		if (comune.getTipo() == 0)	// citta'
				        	{
			        			// Only cities (type 0) can show the selected style; the copy keeps
			        			// just name and altitude.
			        			if (idTappato == comune.getID())
			        			{
			        				selezionato = new Comune(); 		// non carico tutto l'oggetto, dovrebbe ingombrare meno memoria
			        				selezionato.setDenominazione(comune.getDenominazione());
			        				selezionato.setAltitudine(comune.getAltitudine());
			        				sfondo = sfondoSelezione;
			        				ps.setARGB(alpha, 0, 0, 0);
			        			}
			        			else
			        			{
			        				sfondo = sfondoCitta;
				        			ps.setARGB(alpha, 255, 255, 255);
			        			}
			        			} 
			        		else
		        			{
		        				sfondo = sfondoMonte;
			        			ps.setARGB(alpha, 255, 255, 255);
		        				}
			        		
			        		int bw = (int) (tw + rect_radius);
				        	int bh = (int) (th + rect_radius);
			        		float tx = mcw + dx + text_left_space;
			        		float ty;
			        		// The box sits directly above the anchor point, bh pixels tall; the
			        		// text baseline is distTestoFumetto below the box top.
			        		float by = scy + dz - bh;
			        		float bx = mcw + dx;
			        		ty = by + distTestoFumetto;

			        		RectF areaTesto = new RectF();
					        areaTesto.set(0, 0, bw, bh);
			        		areaTesto.offset((int) bx, (int) by);
			        		
			        		// Keep only boxes that overlap the canvas at least partly.
			        		if (bx + bw > 0 && bx < cw && by + bh > 0 && by < ch)
			        		{
				        		// rt holds text bounds relative to the baseline, so offsetting by
				        		// the box bottom gives the text's screen area.
				        		rt.offset((int) bx, (int) by + bh);
				        		Occlusioni oc = new Occlusioni();
				        		oc.areaOccupata = new Rect(rt);
				        		oc.areaTesto = areaTesto;
				        		oc.id = comune.getID();
					        	
				        		InfoFumetti iFumetto = new InfoFumetti();
					        	iFumetto.bx = bx;
					        	iFumetto.by = by;
					        	iFumetto.testoFumetto = nome;
					        	iFumetto.tx = tx;
					        	iFumetto.ty = ty;
					        	iFumetto.x = mcw + dx;
					        	iFumetto.y = scy + dz;
					        	iFumetto.sfondo = sfondo;
					        	iFumetto.coloreTesto = ps.getColor();
					        	
					        	if (tx + tw > 0 && tx < cw && ty + th > 0 && ty < ch)	// se almeno parte del testo del fumetto rientra in cornice
					        	{
					                boolean interseca = false;
					                
							        // Crude crowding test: a label is rejected when its left edge
							        // is within bh pixels of any label already accepted, so
							        // earlier places in vecLocalita win.
							        for (int t = 0; t < vecTextBounds.size(); t++)
							        	interseca |= (Math.abs(rt.left - vecTextBounds.get(t).areaOccupata.left) <= bh);

						        	if (vecTextBounds.isEmpty() || !interseca)
						        	{
						        		vecFumetti.add(iFumetto);
							        	vecTextBounds.add(oc);
							        	
							        	// Track the highest text baseline and its box top; every
							        	// balloon is later drawn on that single row.
							        	if (ty < minYtesto)
							        	{
							        		minYtesto = ty;
							        		minYbordo = areaTesto.top;
							        		}
						        		}
			        			}
			        		} // fine controllo se il riquadro del fumetto rientra in cornice
			        	} // if dy > 0
			        } // Ciclo For
	        		
			        // Drawn in reverse order, so labels accepted earlier are painted on top.
			        for (int i = vecFumetti.size() - 1; i > -1; i--)
			        {
				        InfoFumetti iFumetto = vecFumetti.get(i);
				        sfondo = iFumetto.sfondo;
				        ps.setColor(iFumetto.coloreTesto);
			        	canvas.save();
				        // Each balloon is rotated -45 degrees about its text origin on the shared
				        // row.
				        canvas.rotate(-45, iFumetto.tx, minYtesto);
				        
			        	// Moves the stored rectangle itself to the shared row, so onTouchEvent
			        	// tests against this position.
			        	vecTextBounds.get(i).areaTesto.offsetTo(vecTextBounds.get(i).areaTesto.left, minYbordo);
				        
			        	
			        	canvas.drawRoundRect(vecTextBounds.get(i).areaTesto, rect_radius, rect_radius, sfondo);
				        canvas.drawText(iFumetto.testoFumetto, iFumetto.tx, minYtesto, ps);
				        canvas.restore();
				        
				        // Stem from the label row down to the place's projected point, in the text
				        // colour, with a second line in the background colour beside it.
				        canvas.drawLine(iFumetto.x, minYtesto, iFumetto.x, iFumetto.y, ps);	// fa da gambo al fumetto
				        canvas.drawLine(iFumetto.x + strokeWidth - 1, minYtesto, iFumetto.x+ strokeWidth - 1, iFumetto.y, sfondo);	// unisco le due linee		        
			        	} // For
	        		} // if non nullo
	        	} // try
	        catch (Exception e)	
	        {
	        }
	        
	        // Scrolls the strip left as heading grows; e.g. cf 2 and heading 0 give (460 % 360) =
	        // 100, so xb = scx - 200.
	        xb = (float) (scx - ((headingDeg + 100 + 360) % 360) * cf); //Equazione per accompangare il movimento della bussola al mutare dell'azimuth
	        // Top of the bottom band; the band above it (from f) holds the place name, and the
	        // rectangle covers both down to ch, since f1 + margine equals ch.
	        float yb = ch - bsh - margine - margine;
	        float f = yb - bsh - margine - margine;
	        float f1 = yb + bsh + margine;
	        
	        
			canvas.drawRect(0, f, cw, f1 + margine, sfondoCitta);
			
			ps.setColor(Color.WHITE);
            
			/** disegno la data e ora alla latitudine della bussola ad un terzo dello schermo */
			int terzo = (cw - larghezzaBussolaPx) * 3 / 5;
			int i = bsh >> 1;             

			
			canvas.save();
			// Clip to the bottom band right of the compass, so long date or altitude text cannot
			// overlap it.
			canvas.clipRect(larghezzaBussolaPx, (int) yb, cw, (int)yb + bsh + margine + margine);        	            
    		oraAttuale.setToNow();
    		canvas.drawText(oraAttuale.format("%H:%M  %d %B %Y").toUpperCase(), larghezzaBussolaPx + margine, ch - margine, pInfo);
    		
    	        	       
	        
	        if (Cartography.position != null && !gpsListener.getMessenger().isSearchShowing() && Panoramondo.bMostraFumettiInFoto)
	        	canvas.drawText(Cartography.position.getAltitudine() + " " + getResources().getString(R.string.mslm), larghezzaBussolaPx + margine, margine + yb + infoTextDH, pInfo);
	        canvas.restore();
	            
            // Cisco le cose che stanno sopra la bussola
            canvas.save();
            canvas.clipRect(0, (int)yb - bsh - margine - margine, larghezzaBussolaPx + terzo, (int) yb);

	        if (Cartography.position != null && !gpsListener.getMessenger().isSearchShowing())
	        	canvas.drawText(Cartography.position.getDenominazione(), margine, yb - bsh - margine - margine + iPosizioneDH, pPosizione);
         	canvas.restore();
          
	        
	        // Bussola e ago
            canvas.save();
	        canvas.clipRect(scx - metaBussolaPx + margine, (int)yb + margine, metaBussolaPx + scx - margine, (int) yb + margine + bsh);
	        canvas.drawBitmap(imgBussola, xb, yb + margine, null);
	        // Wraparound: if the strip starts inside the visible window, a second copy is drawn to
	        // its left; if it ends before the window's right edge, a copy is drawn to its right.
	        if (xb > scx - metaBussolaPx) {
	        	float nxb = xb - bsw;
	        	canvas.drawBitmap(imgBussola, nxb, yb + margine, null);
	        } else if (xb + bsw < metaBussolaPx + scx) {
	        	float nxb = xb + bsw;
	        	canvas.drawBitmap(imgBussola, nxb, yb + margine, null);
	        }
	        // The needle stays centred on scx while the strip moves under it.
	        canvas.drawBitmap(imgAgo, scx - agc, yb + margine, null);
	        canvas.restore();
	        
	        
	        /** linea orizzontale tratteggiata a supporto */
			canvas.drawLine(margine, yb, cw - margine, yb, pDotLine);
    	} 	// if dir Values
    }

	/**
	 * Gestore del tocco sullo schermo dell'utente
	 * @param event : evento del tocco sullo schermo
	 */
	public boolean onTouchEvent(MotionEvent event) 
	{
    	int eventaction = event.getAction();
	    int x =(int)event.getX(); 
	    int y =(int)event.getY();
	    
	    /** intercetto l'evento del tocco */
	    if (eventaction == MotionEvent.ACTION_DOWN)
	    {
	    	// On ACTION_DOWN only, the first stored label box that contains the point sets
	    	// idTappato, and the event is consumed; the highlight appears when the next frame is
	    	// drawn.
	    	if (!toccato)
	    	{
	    		toccato = true;
			    for(int i = 0; i < vecTextBounds.size(); i++)
			    {
			    	if (vecTextBounds.get(i).areaTesto.contains(x, y))	// controllo se si e' toccato un testo sul riquadro
			    	{
			    		idTappato = vecTextBounds.get(i).id;
					    toccato = false;
			    		return true;
			    		}
			    	} 
			    toccato = false;
			}
		}
	    // Returning false for ACTION_DOWN means the view receives no further events from that
	    // gesture.
	    return false;
	}
}
