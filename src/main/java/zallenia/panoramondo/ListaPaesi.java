/*
 * Shows every country of a fixed code-to-name table as a sorted, checkable list and marks those
 * whose geometry data files are in the app folder. onCreate builds the static table and sorted
 * name list once, scans the app folder for files ending in "geoms.dat", and fills "scaricati" with
 * each found country's code and the combined size of its geoms and index files. PaesiAdapter reads
 * "scaricati" to check a row and add its size. SelezionaPaese uses the row position to find the
 * country, asks for confirmation, deletes both files, removes the entry and redraws the list; the
 * country matching Panoramondo.countryCode is never offered for deletion.
 */
package zallenia.panoramondo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ListaPaesi extends Activity {
	ListView listView;
	/**
	 * Maps two-letter uppercase codes to display names. It is static and stays null until the
	 * first popolaPaesi call, so the table is built once per process and survives the activity
	 * being recreated.
	 */
	static HashMap<String, String> hmapPaesi=null; 
	/**
	 * Sorted display names, one per list row. The adapter and the click handler both index this
	 * same object by row position, so its order decides which country a row or click refers to.
	 */
	static ArrayList<String> lista=null; //(Elenco dei paesi)
	/**
	 * Keyed by display name rather than by code, because the adapter and click handler only know a
	 * row by its text. It is static, so onCreate must clear it before rescanning or entries from
	 * an earlier instance would remain.
	 */
	static HashMap<String, InfoPaese> scaricati=new HashMap<String, InfoPaese>();

	/**
	 * Only the name suffix is tested, so "FRgeoms.dat" and "italiageoms.dat" both pass; the
	 * country is then taken from the first two characters.
	 */
	private String sFiltro="geoms.dat";
	FilenameFilter filtro = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.endsWith(sFiltro);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listapaesi);
		setTitle(R.string.txtListaPaesi);
		popolaPaesi();
		File fGeoms, fIndex;
		String geomsFile, indexFile;
		// Bare file names only, not paths; they are joined to appPath again below.
		String[] paesi=Panoramondo.appPath.list(filtro); //(File geoms presenti)
		// Emptied before the scan so that files deleted since an earlier instance no longer show
		// as present.
		scaricati.clear();
		for(int i=0; i<paesi.length; i++) {
			// Any accepted name is at least nine characters long, so substring(0,2) cannot fail.
			// Upper-casing makes "italiageoms.dat" give "it" → "IT", which is in the table.
			String iniziali=paesi[i].substring(0,2).toUpperCase(); //Recupero le prime 2 lettere del file (Codice paese)
			//
			if(hmapPaesi.containsKey(iniziali)) { //Se il codice è corretto...
				String nf=iniziali; //(Prefisso del nome dei file)
				// Italian files use the prefix "italia", all others the uppercase code. The delete
				// handler repeats this rule and the two must stay in step.
				if(nf.equals("IT"))
					nf="italia";
				//
				geomsFile=nf+"geoms.dat";
				// The file names are rebuilt from the code instead of reusing the listed name, so
				// the size is measured on the names the delete handler will remove.
				indexFile=nf+"index.dat";
				//
				fGeoms=new File(Panoramondo.appPath,geomsFile);
				fIndex=new File(Panoramondo.appPath,indexFile);
				//
				InfoPaese iPaese=new InfoPaese(); //Creo l'oggetto InfoPaese
				// File.length returns 0 for a file that does not exist, so a missing index file
				// adds nothing instead of failing.
				iPaese.size=fGeoms.length()+fIndex.length(); //Salvo le dimensioni totali (geoms+index) del Geom
				iPaese.ccode=iniziali; //(E il codice del paese)
				//
				scaricati.put(hmapPaesi.get(iniziali),iPaese); //E infine agiungo il tutto a "scaricati" (Elenco dei paesi dei quali ho il Geom scaricato) 
			}
		}
		//
		listView=(ListView)findViewById(R.id.listView1);
		// The adapter gets the same lista object that SelezionaPaese indexes, which keeps row
		// positions and click positions aligned.
		listView.setAdapter(new PaesiAdapter(this, android.R.layout.simple_list_item_checked, lista));
		listView.setOnItemClickListener(new SelezionaPaese());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	//Elenco dei possibili Paesi
	private void popolaPaesi() {
		// The guard makes the table and list static singletons; later activities reuse them as
		// they are.
		if(hmapPaesi==null) {
			hmapPaesi=new HashMap<String, String>();
			//
			hmapPaesi.put("AD", "Andorra"); 
			hmapPaesi.put("AE", "United Arab Emirates"); 
			hmapPaesi.put("AF", "Afghanistan"); 
			hmapPaesi.put("AG", "Antigua and Barbuda"); 
			hmapPaesi.put("AI", "Anguilla"); 
			hmapPaesi.put("AL", "Albania"); 
			hmapPaesi.put("AM", "Armenia"); 
			hmapPaesi.put("AO", "Angola"); 
			hmapPaesi.put("AQ", "Antarctica"); 
			hmapPaesi.put("AR", "Argentina"); 
			hmapPaesi.put("AS", "American Samoa"); 
			hmapPaesi.put("AT", "Austria"); 
			hmapPaesi.put("AU", "Australia"); 
			hmapPaesi.put("AW", "Aruba"); 
			hmapPaesi.put("AX", "Åland"); 
			hmapPaesi.put("AZ", "Azerbaijan"); 
			hmapPaesi.put("BA", "Bosnia and Herzegovina"); 
			hmapPaesi.put("BB", "Barbados"); 
			hmapPaesi.put("BD", "Bangladesh"); 
			hmapPaesi.put("BE", "Belgium"); 
			hmapPaesi.put("BF", "Burkina Faso"); 
			hmapPaesi.put("BG", "Bulgaria"); 
			hmapPaesi.put("BH", "Bahrain"); 
			hmapPaesi.put("BI", "Burundi"); 
			hmapPaesi.put("BJ", "Benin"); 
			hmapPaesi.put("BL", "Saint Barthélemy"); 
			hmapPaesi.put("BM", "Bermuda"); 
			hmapPaesi.put("BN", "Brunei"); 
			hmapPaesi.put("BO", "Bolivia"); 
			hmapPaesi.put("BQ", "Bonaire"); 
			hmapPaesi.put("BR", "Brazil"); 
			hmapPaesi.put("BS", "Bahamas"); 
			hmapPaesi.put("BT", "Bhutan"); 
			hmapPaesi.put("BV", "Bouvet Island"); 
			hmapPaesi.put("BW", "Botswana"); 
			hmapPaesi.put("BY", "Belarus"); 
			hmapPaesi.put("BZ", "Belize"); 
			hmapPaesi.put("CA", "Canada"); 
			hmapPaesi.put("CC", "Cocos [Keeling] Islands"); 
			hmapPaesi.put("CD", "Congo"); 
			hmapPaesi.put("CF", "Central African Republic"); 
			hmapPaesi.put("CG", "Republic of the Congo"); 
			hmapPaesi.put("CH", "Switzerland"); 
			hmapPaesi.put("CI", "Ivory Coast"); 
			hmapPaesi.put("CK", "Cook Islands"); 
			hmapPaesi.put("CL", "Chile"); 
			hmapPaesi.put("CM", "Cameroon"); 
			hmapPaesi.put("CN", "China"); 
			hmapPaesi.put("CO", "Colombia"); 
			hmapPaesi.put("CR", "Costa Rica"); 
			hmapPaesi.put("CU", "Cuba"); 
			hmapPaesi.put("CV", "Cape Verde"); 
			hmapPaesi.put("CW", "Curacao"); 
			hmapPaesi.put("CX", "Christmas Island"); 
			hmapPaesi.put("CY", "Cyprus"); 
			hmapPaesi.put("CZ", "Czechia"); 
			hmapPaesi.put("DE", "Germany"); 
			hmapPaesi.put("DJ", "Djibouti"); 
			hmapPaesi.put("DK", "Denmark"); 
			hmapPaesi.put("DM", "Dominica"); 
			hmapPaesi.put("DO", "Dominican Republic"); 
			hmapPaesi.put("DZ", "Algeria"); 
			hmapPaesi.put("EC", "Ecuador"); 
			hmapPaesi.put("EE", "Estonia"); 
			hmapPaesi.put("EG", "Egypt"); 
			hmapPaesi.put("EH", "Western Sahara"); 
			hmapPaesi.put("ER", "Eritrea"); 
			hmapPaesi.put("ES", "Spain"); 
			hmapPaesi.put("ET", "Ethiopia"); 
			hmapPaesi.put("FI", "Finland"); 
			hmapPaesi.put("FJ", "Fiji"); 
			hmapPaesi.put("FK", "Falkland Islands"); 
			hmapPaesi.put("FM", "Micronesia"); 
			hmapPaesi.put("FO", "Faroe Islands"); 
			hmapPaesi.put("FR", "France"); 
			hmapPaesi.put("GA", "Gabon"); 
			hmapPaesi.put("GB", "United Kingdom"); 
			hmapPaesi.put("GD", "Grenada"); 
			hmapPaesi.put("GE", "Georgia"); 
			hmapPaesi.put("GF", "French Guiana"); 
			hmapPaesi.put("GG", "Guernsey"); 
			hmapPaesi.put("GH", "Ghana"); 
			hmapPaesi.put("GI", "Gibraltar"); 
			hmapPaesi.put("GL", "Greenland"); 
			hmapPaesi.put("GM", "Gambia"); 
			hmapPaesi.put("GN", "Guinea"); 
			hmapPaesi.put("GP", "Guadeloupe"); 
			hmapPaesi.put("GQ", "Equatorial Guinea"); 
			hmapPaesi.put("GR", "Greece"); 
			hmapPaesi.put("GS", "South Georgia and the South Sandwich Islands"); 
			hmapPaesi.put("GT", "Guatemala"); 
			hmapPaesi.put("GU", "Guam"); 
			hmapPaesi.put("GW", "Guinea-Bissau"); 
			hmapPaesi.put("GY", "Guyana"); 
			hmapPaesi.put("HK", "Hong Kong"); 
			hmapPaesi.put("HM", "Heard Island and McDonald Islands"); 
			hmapPaesi.put("HN", "Honduras"); 
			hmapPaesi.put("HR", "Croatia"); 
			hmapPaesi.put("HT", "Haiti"); 
			hmapPaesi.put("HU", "Hungary"); 
			hmapPaesi.put("ID", "Indonesia"); 
			hmapPaesi.put("IE", "Ireland"); 
			hmapPaesi.put("IL", "Israel"); 
			hmapPaesi.put("IM", "Isle of Man"); 
			hmapPaesi.put("IN", "India"); 
			hmapPaesi.put("IO", "British Indian Ocean Territory"); 
			hmapPaesi.put("IQ", "Iraq"); 
			hmapPaesi.put("IR", "Iran"); 
			hmapPaesi.put("IS", "Iceland"); 
			hmapPaesi.put("IT", "Italia"); 
			hmapPaesi.put("JE", "Jersey"); 
			hmapPaesi.put("JM", "Jamaica"); 
			hmapPaesi.put("JO", "Jordan"); 
			hmapPaesi.put("JP", "Japan"); 
			hmapPaesi.put("KE", "Kenya"); 
			hmapPaesi.put("KG", "Kyrgyzstan"); 
			hmapPaesi.put("KH", "Cambodia"); 
			hmapPaesi.put("KI", "Kiribati"); 
			hmapPaesi.put("KM", "Comoros"); 
			hmapPaesi.put("KN", "Saint Kitts and Nevis"); 
			hmapPaesi.put("KP", "North Korea"); 
			hmapPaesi.put("KR", "South Korea"); 
			hmapPaesi.put("KW", "Kuwait"); 
			hmapPaesi.put("KY", "Cayman Islands"); 
			hmapPaesi.put("KZ", "Kazakhstan"); 
			hmapPaesi.put("LA", "Laos"); 
			hmapPaesi.put("LB", "Lebanon"); 
			hmapPaesi.put("LC", "Saint Lucia"); 
			hmapPaesi.put("LI", "Liechtenstein"); 
			hmapPaesi.put("LK", "Sri Lanka"); 
			hmapPaesi.put("LR", "Liberia"); 
			hmapPaesi.put("LS", "Lesotho"); 
			hmapPaesi.put("LT", "Lithuania"); 
			hmapPaesi.put("LU", "Luxembourg"); 
			hmapPaesi.put("LV", "Latvia"); 
			hmapPaesi.put("LY", "Libya"); 
			hmapPaesi.put("MA", "Morocco"); 
			hmapPaesi.put("MC", "Monaco"); 
			hmapPaesi.put("MD", "Moldova"); 
			hmapPaesi.put("ME", "Montenegro"); 
			hmapPaesi.put("MF", "Saint Martin"); 
			hmapPaesi.put("MG", "Madagascar"); 
			hmapPaesi.put("MH", "Marshall Islands"); 
			hmapPaesi.put("MK", "Macedonia"); 
			hmapPaesi.put("ML", "Mali"); 
			hmapPaesi.put("MM", "Myanmar [Burma]"); 
			hmapPaesi.put("MN", "Mongolia"); 
			hmapPaesi.put("MO", "Macao"); 
			hmapPaesi.put("MP", "Northern Mariana Islands"); 
			hmapPaesi.put("MQ", "Martinique"); 
			hmapPaesi.put("MR", "Mauritania"); 
			hmapPaesi.put("MS", "Montserrat"); 
			hmapPaesi.put("MT", "Malta"); 
			hmapPaesi.put("MU", "Mauritius"); 
			hmapPaesi.put("MV", "Maldives"); 
			hmapPaesi.put("MW", "Malawi"); 
			hmapPaesi.put("MX", "Mexico"); 
			hmapPaesi.put("MY", "Malaysia"); 
			hmapPaesi.put("MZ", "Mozambique"); 
			hmapPaesi.put("NA", "Namibia"); 
			hmapPaesi.put("NC", "New Caledonia"); 
			hmapPaesi.put("NE", "Niger"); 
			hmapPaesi.put("NF", "Norfolk Island"); 
			hmapPaesi.put("NG", "Nigeria"); 
			hmapPaesi.put("NI", "Nicaragua"); 
			hmapPaesi.put("NL", "Netherlands"); 
			hmapPaesi.put("NO", "Norway"); 
			hmapPaesi.put("NP", "Nepal"); 
			hmapPaesi.put("NR", "Nauru"); 
			hmapPaesi.put("NU", "Niue"); 
			hmapPaesi.put("NZ", "New Zealand"); 
			hmapPaesi.put("OM", "Oman"); 
			hmapPaesi.put("PA", "Panama"); 
			hmapPaesi.put("PE", "Peru"); 
			hmapPaesi.put("PF", "French Polynesia"); 
			hmapPaesi.put("PG", "Papua New Guinea"); 
			hmapPaesi.put("PH", "Philippines"); 
			hmapPaesi.put("PK", "Pakistan"); 
			hmapPaesi.put("PL", "Poland"); 
			hmapPaesi.put("PM", "Saint Pierre and Miquelon"); 
			hmapPaesi.put("PN", "Pitcairn Islands"); 
			hmapPaesi.put("PR", "Puerto Rico"); 
			hmapPaesi.put("PS", "Palestine"); 
			hmapPaesi.put("PT", "Portugal"); 
			hmapPaesi.put("PW", "Palau"); 
			hmapPaesi.put("PY", "Paraguay"); 
			hmapPaesi.put("QA", "Qatar"); 
			hmapPaesi.put("RE", "Réunion"); 
			hmapPaesi.put("RO", "Romania"); 
			hmapPaesi.put("RS", "Serbia"); 
			hmapPaesi.put("RU", "Russia"); 
			hmapPaesi.put("RW", "Rwanda"); 
			hmapPaesi.put("SA", "Saudi Arabia"); 
			hmapPaesi.put("SB", "Solomon Islands"); 
			hmapPaesi.put("SC", "Seychelles"); 
			hmapPaesi.put("SD", "Sudan"); 
			hmapPaesi.put("SE", "Sweden"); 
			hmapPaesi.put("SG", "Singapore"); 
			hmapPaesi.put("SH", "Saint Helena"); 
			hmapPaesi.put("SI", "Slovenia"); 
			hmapPaesi.put("SJ", "Svalbard and Jan Mayen"); 
			hmapPaesi.put("SK", "Slovakia"); 
			hmapPaesi.put("SL", "Sierra Leone"); 
			hmapPaesi.put("SM", "San Marino"); 
			hmapPaesi.put("SN", "Senegal"); 
			hmapPaesi.put("SO", "Somalia"); 
			hmapPaesi.put("SR", "Suriname"); 
			hmapPaesi.put("SS", "South Sudan"); 
			hmapPaesi.put("ST", "São Tomé and Príncipe"); 
			hmapPaesi.put("SV", "El Salvador"); 
			hmapPaesi.put("SX", "Sint Maarten"); 
			hmapPaesi.put("SY", "Syria"); 
			hmapPaesi.put("SZ", "Swaziland"); 
			hmapPaesi.put("TC", "Turks and Caicos Islands"); 
			hmapPaesi.put("TD", "Chad"); 
			hmapPaesi.put("TF", "French Southern Territories"); 
			hmapPaesi.put("TG", "Togo"); 
			hmapPaesi.put("TH", "Thailand"); 
			hmapPaesi.put("TJ", "Tajikistan"); 
			hmapPaesi.put("TK", "Tokelau"); 
			hmapPaesi.put("TL", "East Timor"); 
			hmapPaesi.put("TM", "Turkmenistan"); 
			hmapPaesi.put("TN", "Tunisia"); 
			hmapPaesi.put("TO", "Tonga"); 
			hmapPaesi.put("TR", "Turkey"); 
			hmapPaesi.put("TT", "Trinidad and Tobago"); 
			hmapPaesi.put("TV", "Tuvalu"); 
			hmapPaesi.put("TW", "Taiwan"); 
			hmapPaesi.put("TZ", "Tanzania"); 
			hmapPaesi.put("UA", "Ukraine"); 
			hmapPaesi.put("UG", "Uganda"); 
			hmapPaesi.put("UM", "U.S. Minor Outlying Islands"); 
			hmapPaesi.put("US", "United States"); 
			hmapPaesi.put("UY", "Uruguay"); 
			hmapPaesi.put("UZ", "Uzbekistan"); 
			hmapPaesi.put("VA", "Vatican City"); 
			hmapPaesi.put("VC", "Saint Vincent and the Grenadines"); 
			hmapPaesi.put("VE", "Venezuela"); 
			hmapPaesi.put("VG", "British Virgin Islands"); 
			hmapPaesi.put("VI", "U.S. Virgin Islands"); 
			hmapPaesi.put("VN", "Vietnam"); 
			hmapPaesi.put("VU", "Vanuatu"); 
			hmapPaesi.put("WF", "Wallis and Futuna"); 
			hmapPaesi.put("WS", "Samoa"); 
			hmapPaesi.put("XK", "Kosovo"); 
			hmapPaesi.put("YE", "Yemen"); 
			hmapPaesi.put("YT", "Mayotte"); 
			hmapPaesi.put("ZA", "South Africa"); 
			hmapPaesi.put("ZM", "Zambia"); 
			hmapPaesi.put("ZW", "Zimbabwe"); 
			//lista dei paesi, utile per l'ordinamento
			lista=new ArrayList<String>(); 
			// The list is derived from the table's values, so it holds one entry per code.
			lista.addAll(hmapPaesi.values());
			// Natural String order compares UTF-16 code units, so a name starting with an accented
			// capital such as "Åland" sorts after "Zimbabwe".
			Collections.sort(lista);
		}
	}
	//Contenitore di informazioni del Paese
	class InfoPaese {
		/**
		 * Uppercase code taken from the file prefix; the delete handler rebuilds file names from
		 * it.
		 */
		String ccode; //(Codice del Paese)
		/**
		 * Sum in bytes of the geoms and index file lengths at scan time.
		 */
		long size; //(Dimensione dei Files geoms e index)
	}
	//Adapter per la lista
	class PaesiAdapter extends ArrayAdapter<String> {
        /**
         * The same list passed to the superclass, read directly by position.
         */
        private ArrayList<String> items;

        public PaesiAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
        	super(context, textViewResourceId, items);
            this.items=items;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its previous text and check state, so both branches below reset
            // both.
            View v=convertView;
            if(v==null) {
                LayoutInflater vi=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent; the framework attaches the returned view to the list
                // itself.
                v=vi.inflate(android.R.layout.simple_list_item_checked,null);
            }
            // The display name for this row, also the key looked up in "scaricati".
            String o=items.get(position); //Recupero la stringa di ogni riga della lista
            if(o!=null) {
            	CheckedTextView sName=(CheckedTextView)v.findViewById(android.R.id.text1); //sName serve per editare la riga della lista
            	//Se esiste il Geom del Paese "o", vado ad editare la riga con "NomePaese - XXX Mb" dopo di che setto il check
            	if(scaricati.containsKey(o)) {
            		// Present in "scaricati" means the files were found during the last scan or
            		// have not been deleted since.
            		InfoPaese iPaese=scaricati.get(o);
            		//inizio: preparazione della unità di misura (MB o Kb)
            		long spazio=iPaese.size;
            		// Integer division truncates. For example 5,500,000 bytes gives 5Mb, exactly
            		// 1,048,576 bytes is not above the threshold and gives 1024Kb, and 1000 bytes
            		// shows as 0Kb.
            		String unita;
            		if(spazio>1048576) {
            			spazio=spazio/1048576; //1024 x 1024
            			unita="Mb";
            		} else {
            			spazio=spazio/1024;
            			unita="Kb";
            		}
            		//fine: preparazione della unità di misura (MB o Kb)
            		sName.setText(o+" - "+spazio+unita);
            		// Drawing the check from "scaricati" is what the click handler later reads
            		// back through isChecked.
            		sName.setChecked(true);
            	} else {
            		//Altrimenti, se la stringa "o" non è contenuta in "scaricati", setto solo la stringa e tolgo il check
            		sName.setText(o);
            		// Clears a check that a recycled view may still carry from another row.
            		sName.setChecked(false);
            	}
            }
            return v;
        }
    }
	//Selezione del paese
	class SelezionaPaese implements AdapterView.OnItemClickListener {
		/**
		 * One listener serves every click, so these fields hold the last clicked row. The dialog
		 * callbacks read them when a button is pressed rather than when they are created.
		 */
		String ccode, key;
		CheckedTextView sName;
		int posPaese;
		
		@Override
		public void onItemClick(AdapterView parent, final View v, int position, long id) {
			// The clicked row's text view; its check state is read here and cleared after
			// deletion.
			sName=(CheckedTextView)v.findViewById(android.R.id.text1);
			// Position indexes the same sorted list the adapter draws, so it yields the row's
			// display name.
			key=lista.get(position); //(key=chiave, per essere più chiari, chiave dell'hashMap utilizzata per "scaricati")
			InfoPaese iPaese=scaricati.get(key); //iPaese=infoPaese, (contenitore di informazioni che sono quelle salvate prima nel mio hashMap "scaricati")
			// Rows for countries without files do nothing on click.
			if(iPaese!=null) { //Se il paese ha un geom associato...
				ccode=iPaese.ccode; //Recupero il codice del geom
				// Deletion is offered only when the row is checked and is not the country in
				// Panoramondo.countryCode. A checked row for that country gets a toast instead.
				// Nothing happens for an unchecked row, which cannot have an entry here unless the
				// list is out of date.
				posPaese=position; //(Posizione del paese nella lista)
				//
				if(sName.isChecked() && !ccode.equals(Panoramondo.countryCode)) { //(Se l'elemento della lista è checkato e
					//se quel elemento non corrisponde al paese ospitante,
					//costruisco l'alert per richiedere la cancellazione del geom
					AlertDialog.Builder builder=new AlertDialog.Builder(ListaPaesi.this);
					// The message resource is used as a format string with the display name as its
					// only argument.
					builder.setMessage(String.format(getString(R.string.msgCancellaPaese),key))
					.setCancelable(true)
					.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
						// Runs only on confirmation and uses the ccode and key fields from the
						// click that opened this dialog.
						public void onClick(DialogInterface dialog, int id) {
							File fGeoms, fIndex;
							String tcc;
							// Same prefix rule as in onCreate, so the files deleted are the ones
							// measured there.
							tcc=ccode;
							if(tcc.equals("IT"))
								tcc="italia";
							//
							String geomsFile=tcc+"geoms.dat";
							String indexFile=tcc+"index.dat";
							//
							fGeoms=new File(Panoramondo.appPath,geomsFile);
							fIndex=new File(Panoramondo.appPath,indexFile);
							//
							fGeoms.delete();
							fIndex.delete();
							// getView reads "scaricati": told of the change, the list draws this
							// row again unchecked and without its size suffix.
							scaricati.remove(key); //Lo tolgo dai paesi scaricati
							((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
							//
							sName.setChecked(false); //Levo la spunta
							// Forces the clicked row to repaint at once with its check cleared.
							sName.invalidate();
							//
							dialog.dismiss();
						}
					}).setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
						// Cancelling leaves the files, the map and the row unchanged.
						public void onClick(DialogInterface dialog, int which) {
							//Lascio tutto com'era
							dialog.dismiss();
						}
					});
					// The dialog is cancelable, so back or an outside touch closes it like the
					// negative button.
					AlertDialog alert=builder.create();
					alert.show();
				} else if(ccode.equals(Panoramondo.countryCode)) {
					// The country in Panoramondo.countryCode only gets this message; its files are
					// never offered for deletion.
					Toast.makeText(ListaPaesi.this,String.format(getString(R.string.msgPaeseOspite),key),Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
