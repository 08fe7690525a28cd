/*
 * Shows, edits or creates one land-use change report, choosing the mode from the "called" intent
 * extra ("view", "edit" or "add"). onCreate fills the form from the local SQLite record through
 * DatabaseHelper and loads its images into the gallery; in add mode it presets today's date and
 * year, and location updates then fill latitude and longitude. Photos from the camera or the
 * picker come back through onActivityResult, are downscaled, re-saved as JPEG and added to the
 * ImageAdapter, whose imagesListFile path list is read by both local save and upload. Saving
 * writes the report row plus one image row per path. Sending runs NetCheck first, then
 * InviaSegnalazione starts SendHttpRequestTask, whose multipart POST, on a JSON "Stato" of "OK",
 * removes the local record and closes the screen.
 */
package it.ralnovia.pickusosuolo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class View_Edit_Segnalazione_Activity extends Activity implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

	private Context context;
	
	/**
	 * Request codes that onActivityResult uses to tell a picker result (SELECT_FILE) from a camera
	 * result (REQUEST_CAMERA).
	 */
	private static final int SELECT_FILE = 10;
	private static final int REQUEST_CAMERA = 20;
	  
	private LocationClient mLocationClient;
	
	/**
	 * The gallery is bound to images again with setAdapter after every add or delete, so it
	 * redraws from the adapter's current contents.
	 */
	Gallery gal = null;
	ImageAdapter images = null;

	private ImageButton btnAddFoto;
	private ImageButton btnSalva;
	private ImageButton btnInvia;
	private ImageButton btnHome;
	private ImageButton btnMap;
	private Spinner sp_usosuoloprec;
	private Spinner sp_usosuoloatt;
	/**
	 * Option lists for the two spinners. Index 0 of each is the "-9999" entry with an empty label,
	 * which stands for "no choice"; ArrayAdapter shows each entry through its toString().
	 */
	public ArrayList<CategorieUsoSuolo> items_USprec;
	public ArrayList<CategorieUsoSuolo> items_USatt;
	public ArrayList<CategorieUsoSuolo> items;
	
	private TextView mLatitudeTextView;
	private TextView mLongitudeTextView;
	private EditText edtTxt_latidutine;
	private EditText edtTxt_longitudine;
	private TextView Txt_oggetto;
	private EditText edtTxt_oggetto;
	private EditText edtTxt_descrizione;
	private EditText edtTxt_anno_cambio_uso;
	private EditText edtTxt_date;
	private Button btnDatePick;
		
	/**
	 * picturesDir is the app's image folder on external storage. picturePath is where the camera
	 * is told to write, and is kept across recreation. compressPicturePath is the last re-encoded
	 * copy.
	 */
	public File picturesDir;
	public File picturePath;
	public File compressPicturePath;
	
	/**
	 * Upload endpoint, built in onCreate by joining the server base URL and script name from
	 * string resources.
	 */
	public String url;

	/**
	 * Row id of the report being viewed or edited, parsed from the "SEGN_ID" extra.
	 * CancellaSegnalazione deletes by this id.
	 */
	int SEGN_ID;
	private String called_from;
	private DatabaseHelper dbHelper;
	/**
	 * Built once in onCreate, shown by InviaSegnalazione and dismissed by
	 * SendHttpRequestTask.onPostExecute.
	 */
	private ProgressDialog barProgressDialog;
	
	private ImageView ivImage;

	private static final int REQUEST_CODE = 30;
	private MenuItem item;
	
	/**
	 * Wires the form and its listeners, then loads data according to the mode, locks the controls
	 * in view mode and finally restores the image list if the activity is being recreated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		barProgressDialog = new ProgressDialog(View_Edit_Segnalazione_Activity.this);
		barProgressDialog.setCancelable(true);
		barProgressDialog.setTitle("Invio segnalazione ...");
		barProgressDialog.setMessage("Invio segnalazione in corso ...");

		dbHelper = new DatabaseHelper(this);
		
		setContentView(R.layout.segnalazioni);

		// Concatenated as-is, so the base URL resource must already end where the script path
		// begins.
		url = getString(R.string.application_server_url) + getString(R.string.server_script_insert_segnalazione);
	
		// These look up the same view ids as edtTxt_latidutine and edtTxt_longitudine below, so
		// location updates land in the very fields that save and send read.
		mLatitudeTextView = (TextView) findViewById(R.id.editTex_latitudine);
		mLongitudeTextView = (TextView) findViewById(R.id.editTex_longitudine);
		// The activity is passed as context, connection callback and failure listener. It is
		// connected in onResume and disconnected in onPause.
		mLocationClient = new LocationClient(this, this, this);

		Txt_oggetto = (TextView)findViewById(R.id.texView_oggetto);
		// The subject label and field are hidden, but their text is still saved and sent; in add
		// mode it stays empty.
		Txt_oggetto.setVisibility(View.GONE);
		edtTxt_oggetto = (EditText)findViewById(R.id.editTex_oggetto);
		edtTxt_oggetto.setVisibility(View.GONE);
		edtTxt_descrizione = (EditText)findViewById(R.id.editTex_descrizione);
		edtTxt_date = (EditText)findViewById(R.id.editTex_date);
		edtTxt_anno_cambio_uso = (EditText)findViewById(R.id.editTex_anno_cambio_uso);
		edtTxt_latidutine = (EditText)findViewById(R.id.editTex_latitudine);	
		edtTxt_longitudine = (EditText)findViewById(R.id.editTex_longitudine);
		
		// Not focusable, so the user cannot type coordinates: only stored values or location
		// updates fill them.
		edtTxt_latidutine.setFocusable(false);
		edtTxt_longitudine.setFocusable(false);

		btnDatePick = (Button)this.findViewById(R.id.btnDatePick);
		btnAddFoto = (ImageButton) findViewById(R.id.btnAddFoto);
		btnSalva = (ImageButton) findViewById(R.id.btnSalva);

		btnInvia = (ImageButton)findViewById(R.id.btnInvia);
		
		btnMap = (ImageButton) findViewById(R.id.btnMap);
		btnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    //call_maps_activity
				Intent i = new Intent(View_Edit_Segnalazione_Activity.this, MapActivity.class);
				// MapActivity receives the coordinates and description as strings, exactly as they
				// appear in the fields, which may be empty.
				i.putExtra("LAT",edtTxt_latidutine.getText().toString());
				i.putExtra("LONG",edtTxt_longitudine.getText().toString());
				i.putExtra("Desc_segnalazione",edtTxt_descrizione.getText().toString());
		        startActivity(i);
			}
		});

//Pulsante Home
		btnHome = (ImageButton) findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// call pickusosuolo_home main activity
				Intent i = new Intent(View_Edit_Segnalazione_Activity.this, PickSegnAMainActivity.class);
				// CLEAR_TOP brings an existing main activity to the front and drops the activities
				// above it. finish() also closes this one.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
//Fine Pulsante Home
		sp_usosuoloprec = (Spinner)findViewById(R.id.sp_usosuoloprec);
		sp_usosuoloatt = (Spinner)findViewById(R.id.sp_usosuoloatt);
//menu a tendina uso suolo precedente		
		items_USprec = new ArrayList<CategorieUsoSuolo>();
		// The "-9999" entry is also the fallback selection when a stored code is not found in this
		// list.
		items_USprec.add(new CategorieUsoSuolo("-9999", ""));
		items_USprec.add(new CategorieUsoSuolo("31", "alberi o arbusti"));
		items_USprec.add(new CategorieUsoSuolo("34", "campi coltivati"));
		items_USprec.add(new CategorieUsoSuolo("35", "pascoli o prati"));
		items_USprec.add(new CategorieUsoSuolo("36", "un fiume o una zona umida (palude, stagno)"));
		items_USprec.add(new CategorieUsoSuolo("39", "rocce o una spiaggia"));
		items_USprec.add(new CategorieUsoSuolo("42", "altre aree aperte non costruite"));
//menu a tendina uso suolo attuale		
		items_USatt = new ArrayList<CategorieUsoSuolo>();
		items_USatt.add(new CategorieUsoSuolo("-9999", ""));		
		items_USatt.add(new CategorieUsoSuolo("11", "un edificio o  capannone"));
		items_USatt.add(new CategorieUsoSuolo("12", "una strada asfaltata"));
		items_USatt.add(new CategorieUsoSuolo("13", "una strada sterrata"));
		items_USatt.add(new CategorieUsoSuolo("17", "un parcheggio o un piazzale "));
		items_USatt.add(new CategorieUsoSuolo("18", "una serra"));
		items_USatt.add(new CategorieUsoSuolo("19", "un aeroporto o un porto"));
		items_USatt.add(new CategorieUsoSuolo("20", "un impianto sportivo"));
		items_USatt.add(new CategorieUsoSuolo("21", "una ferrovia"));
		items_USatt.add(new CategorieUsoSuolo("23", "pannelli fotovoltaici"));
		items_USatt.add(new CategorieUsoSuolo("24", "una cava, una discarica o un cantiere"));

		items = new ArrayList<CategorieUsoSuolo>();	
		items.add(new CategorieUsoSuolo("-9999",""));
		items.add(new CategorieUsoSuolo("-999","Mare"));
		items.add(new CategorieUsoSuolo("-998","Punto non fotointerpretato"));
		items.add(new CategorieUsoSuolo("0","Suolo  non consumato (non classificato)"));
		items.add(new CategorieUsoSuolo("1","Suolo  consumato (non classificato)"));
		items.add(new CategorieUsoSuolo("11","Edifici"));
		items.add(new CategorieUsoSuolo("12","Strade asfaltate"));
		items.add(new CategorieUsoSuolo("13","Strade sterrate"));
		items.add(new CategorieUsoSuolo("14","Aree estrattive"));
		items.add(new CategorieUsoSuolo("15","Discariche"));
		items.add(new CategorieUsoSuolo("16","Cantieri"));
		items.add(new CategorieUsoSuolo("17","Piazzali e altre aree in terra battuta"));
		items.add(new CategorieUsoSuolo("18","Serre"));
		items.add(new CategorieUsoSuolo("19","Aeroporti e porti"));
		items.add(new CategorieUsoSuolo("20","Aree e campi sportivi impermeabili"));
		items.add(new CategorieUsoSuolo("21","Sede ferroviaria"));
		items.add(new CategorieUsoSuolo("22","Altre aree impermeabili"));
		items.add(new CategorieUsoSuolo("23","Campi fotovoltaici"));
		items.add(new CategorieUsoSuolo("24","Aree estrattive / discariche / cantieri"));
		items.add(new CategorieUsoSuolo("31","Alberi in aree urbane"));
		items.add(new CategorieUsoSuolo("32","Alberi in aree agricole"));
		items.add(new CategorieUsoSuolo("33","Alberi in aree naturali"));
		items.add(new CategorieUsoSuolo("34","Seminativi"));
		items.add(new CategorieUsoSuolo("35","Pascoli / Prati"));
		items.add(new CategorieUsoSuolo("36","Corpi idrici"));
		items.add(new CategorieUsoSuolo("37","Alvei di fiumi"));
		items.add(new CategorieUsoSuolo("38","Zone umide (paludi, stagni)"));
		items.add(new CategorieUsoSuolo("39","Rocce/spiagge/dune"));
		items.add(new CategorieUsoSuolo("40","Ghiacciai e superf. innevate"));
		items.add(new CategorieUsoSuolo("41","Aree sportive permeabili"));
		items.add(new CategorieUsoSuolo("42","Altre aree permeabili"));
		items.add(new CategorieUsoSuolo("43","Altre aree permeabili in ambito agricolo"));
		items.add(new CategorieUsoSuolo("44","Altre aree permeabili in ambito naturale"));

		
		// Both spinners use the platform's stock item and dropdown layouts.
		ArrayAdapter<CategorieUsoSuolo>adapter_USprec = new ArrayAdapter<CategorieUsoSuolo>(this, android.R.layout.simple_spinner_item, items_USprec);
		ArrayAdapter<CategorieUsoSuolo>adapter_USatt = new ArrayAdapter<CategorieUsoSuolo>(this, android.R.layout.simple_spinner_item, items_USatt);
		adapter_USprec.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter_USatt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_usosuoloprec.setAdapter(adapter_USprec);
		sp_usosuoloatt.setAdapter(adapter_USatt);
//fine menu uso suolo

		edtTxt_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});

		btnDatePick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});

		// The year field opens a year-only picker. In view mode this listener is removed further
		// down.
		edtTxt_anno_cambio_uso.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAnnoPicker();
			}
		});

		images = new ImageAdapter(this);
		gal = (Gallery) findViewById(R.id.gallery);
		gal.setAdapter(images);
		// A long press on a gallery image asks for confirmation; "Si" removes the image at that
		// position and rebinds the gallery.
		gal.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView parent, View v, final int position, long id) {

				// This local array shadows the items field. The handler compares the chosen label
				// text, so the labels and the comparisons must change together.
				final CharSequence[] items = { "Si", "Annulla" };

				AlertDialog.Builder builder = new AlertDialog.Builder(View_Edit_Segnalazione_Activity.this);
				builder.setTitle("Cancella immagine");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (items[item].equals("Si")) {
							images.DelImage(position);
							gal.setAdapter(images);
						} else if (items[item].equals("Annulla")) {
							dialog.dismiss();
						}
					}
				});

				builder.show();

				return false;
			}

		});

		// creo la cartella per le immagini se non esiste
		picturesDir = new File(Environment.getExternalStorageDirectory(), "_pickusosuolo_img");
		// mkdir creates only this last folder level, and its result is not checked.
		if (!picturesDir.exists()) {
			picturesDir.mkdir();
		}

		// carico i dati della segnalazione a seconda dell'operazione richiesta (view - edit - add)
		called_from = getIntent().getStringExtra("called");

		if (called_from.equalsIgnoreCase("view") || called_from.equalsIgnoreCase("edit")) {

			// The id arrives as a string extra; a non-numeric value throws NumberFormatException
			// here.
			SEGN_ID = Integer.parseInt(getIntent().getStringExtra("SEGN_ID"));
			Segnalazioni segn = dbHelper.Get_Segnalazione(SEGN_ID);

			edtTxt_oggetto.setText(segn._Oggetto);
			edtTxt_descrizione.setText(segn._Descrizione);
			edtTxt_anno_cambio_uso.setText(segn._Anno_Cambio_Uso);
			edtTxt_date.setText(segn._Data);
			edtTxt_latidutine.setText(String.valueOf(segn._LatitudineRil));
			edtTxt_longitudine.setText(String.valueOf(segn._LongitudineRil));

			// A linear search for the stored code; with no match, ipos stays 0, the empty entry.
			// For example, a stored "35" matches index 3 (after "-9999", "31" and "34").
			int ipos = 0;
			for (int i = 0; i < items_USprec.size(); i++) {
				if (items_USprec.get(i).id_tipo_consumo.equals(segn._UsoSuoloPrec)) {
					ipos = i;
					break;
				}
			}
			sp_usosuoloprec.setSelection(ipos, true);

			// Same search for the current use. A stored "17" gives index 4 (after "-9999", "11",
			// "12" and "13").
			ipos = 0;
			for (int i = 0; i < items_USatt.size(); i++) {
				if (items_USatt.get(i).id_tipo_consumo.equals(segn._UsoSuoloAtt)) {
					ipos = i;
					break;
				}
			}
			sp_usosuoloatt.setSelection(ipos, true);


			// carico le immagini allegate alla segnalazione
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Reads every image row linked to this report; column 2 (NomeFile) holds a full file
			// path.
			Cursor img_cursor = db.query("immagini", new String[] {"_id", "IDSegnalazione", "NomeFile", "progressivo" }, "IDSegnalazione = ?", new String[] { segn._id }, null, null, null, null);
			if (img_cursor != null) {
				while (img_cursor.moveToNext()) {
					File file_img = new File(img_cursor.getString(2));
					// Images whose file no longer exists on disk are skipped without notice.
					if (file_img.exists()) {
						Bitmap bm = BitmapFactory.decodeFile(img_cursor.getString(2));
						images.AddImage(bm, file_img);
						gal.setAdapter(images);
					}
				}
			}

			img_cursor.close();
			db.close();

		} else if (called_from.equalsIgnoreCase("add")) {
			// carico la data del giorno corrente
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			edtTxt_date.setText(day + "-" + (month + 1) + "-" + year);
			edtTxt_anno_cambio_uso.setText(""+year);
		}

		// View mode hides save and add-photo and blocks every input. Clearing the click listeners
		// keeps the date and year pickers from opening on tap.
		if (called_from.equalsIgnoreCase("view")) {
			// rendo i controlli di edit inattivi
			btnSalva.setVisibility(View.GONE);
			btnAddFoto.setVisibility(View.GONE);

			edtTxt_oggetto.setFocusable(false);
			edtTxt_descrizione.setFocusable(false);

			edtTxt_anno_cambio_uso.setFocusable(false);
			edtTxt_anno_cambio_uso.setOnClickListener(null);

			edtTxt_date.setFocusable(false);
			edtTxt_date.setOnClickListener(null);

			sp_usosuoloatt.setFocusable(false);
			sp_usosuoloatt.setEnabled(false);

			sp_usosuoloprec.setFocusable(false);
			sp_usosuoloprec.setEnabled(false);

		}

		// recreated while the camera or the gallery was open: the photo asked for and those already added
		if (savedInstanceState != null) {
			picturePath = (File) savedInstanceState.getSerializable("picturePath");
			// A fresh adapter replaces anything the database branch loaded, so after recreation
			// the saved path list is the only source. Each path is decoded again from disk.
			images = new ImageAdapter(this);
			for (String path : savedInstanceState.getStringArrayList("imagesListFile")) {
				images.AddImage(BitmapFactory.decodeFile(path), new File(path));
			}
			gal.setAdapter(images);
		}
	}

	/**
	 * Keeps the camera target and the image paths. The camera app may write its file while this
	 * activity is destroyed, and onActivityResult still needs picturePath afterwards.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("picturePath", picturePath);
		outState.putStringArrayList("imagesListFile", images.imagesListFile);
	}

	/**
	 * Opens a date picker preset to today and writes the chosen date into the date field as
	 * day-month-year, using the same format as add mode.
	 */
	protected void showDatePicker() {
		// Get Current Date
		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				edtTxt_date.setText(dayOfMonth+"-"+(monthOfYear+1)+"-"+year);
			}
		}, mYear, mMonth, mDay);
		datePickerDialog.show();

	}

	/**
	 * Opens a date picker preset to today and keeps only the year. Reflection hides the day and
	 * month controls.
	 */
	protected void showAnnoPicker() {
		// Get Current Date
		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
	    DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
            	edtTxt_anno_cambio_uso.setText(""+year);                
            }
        }, mYear, mMonth, mDay);

	    //find the months and day view
	    try {
	        // getDeclaredFields sees only the fields declared in the dialog's exact class. For
	        // each control, either of two internal field names is accepted.
	        Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
	        for (Field datePickerDialogField : datePickerDialogFields) {
	            if (datePickerDialogField.getName().equals("mDatePicker")) {
	                datePickerDialogField.setAccessible(true);
	                DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
	                Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
	                for (Field datePickerField : datePickerFields) {
	                    if ("mDayPicker".equals(datePickerField.getName()) || "mDaySpinner".equals(datePickerField.getName())) {
	                        datePickerField.setAccessible(true);
	                        Object dayPicker = datePickerField.get(datePicker);
	                        ((View) dayPicker).setVisibility(View.GONE);
	                    }

	                    if ("mMonthPicker".equals(datePickerField.getName()) || "mMonthSpinner".equals(datePickerField.getName())) {
	                        datePickerField.setAccessible(true);
	                        Object monthPicker = datePickerField.get(datePicker);
	                        ((View) monthPicker).setVisibility(View.GONE);
	                    }
	                }
	            }
	        }
	    }
	    catch (Exception ex) {}
	    dpd.show();
	}
	
	/**
	 * Checks run in order: a description that is non-empty after trimming, then both coordinates,
	 * then a confirmation dialog. Only "Si" leads to SalvaInLocale.
	 */
	public void onClickSalvaInLocale(final View view) {
		
		if(edtTxt_descrizione.getText().toString().trim().length() >0) {
			if(edtTxt_latidutine.getText().toString().trim().length() >0 && edtTxt_longitudine.getText().toString().trim().length() >0) {
				AlertDialog.Builder adb=new AlertDialog.Builder(context);
				adb.setTitle("Salva ...");
				adb.setMessage("La segnalazione verra' memorizzata sul device.");
				adb.setNegativeButton("Annulla",null);
	    		adb.setPositiveButton("Si",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SalvaInLocale();
						}  
				});   
				adb.show();
			} else {
				AlertDialog.Builder adb=new AlertDialog.Builder(context);
				adb.setTitle("Attenzione! ...");
				adb.setMessage("Impossibile salvare la segnalazione. Posizione geografica non rilevata ...");
	    		adb.setNegativeButton("Ok",null);
	   			adb.show(); 
			}
		} else {
			AlertDialog.Builder adb=new AlertDialog.Builder(context);
 			adb.setTitle("Attenzione! ...");
			adb.setMessage("Descrizione obligatoria ... ");
			adb.setNegativeButton("Ok",null);
			adb.show(); 		
			edtTxt_descrizione.requestFocus();
		}
	}
	
	/**
	 * In edit mode the old report row is deleted first and a new one inserted, so the report's _id
	 * changes on every save. The new image rows point to the new id.
	 */
	public void SalvaInLocale() {
		if (called_from.equalsIgnoreCase("edit")) {
			CancellaSegnalazione();
		}
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
			
		values.put("Oggetto", edtTxt_oggetto.getText().toString());
		values.put("Descrizione", edtTxt_descrizione.getText().toString());
		values.put("UsoSuoloPrec", ((CategorieUsoSuolo)sp_usosuoloprec.getSelectedItem()).id_tipo_consumo);
		values.put("UsoSuoloAtt", ((CategorieUsoSuolo)sp_usosuoloatt.getSelectedItem()).id_tipo_consumo);
		values.put("Anno_Cambio_Uso", edtTxt_anno_cambio_uso.getText().toString());
		values.put("Data", edtTxt_date.getText().toString());
		values.put("LatitudineRil", edtTxt_latidutine.getText().toString());
		values.put("LongitudineRil", edtTxt_longitudine.getText().toString());

		// insert returns the new row id, or -1 if it fails. That value becomes IDSegnalazione for
		// every image row below.
		Integer insert_id = (int) db.insert("segnalazioni", null, values);
		
		// Images are numbered from 1 in list order, so three photos get progressivo 1, 2 and 3.
		Integer progressivo = 1;
		for (String item : images.imagesListFile) {
			ContentValues values1 = new ContentValues();
			values1.put("IDSegnalazione", insert_id.toString());
			values1.put("NomeFile", item);
			values1.put("progressivo", progressivo.toString());
			db.insert("immagini", null, values1);
			progressivo ++;
		}
		
		db.close();
	
		alert("Salvato in locale ...");
		finish();
	}
		
	public void onClickSelezionaFoto(View view) {
		selectImage();
	}	

	/**
	 * Offers camera, gallery or cancel. Both sources return through onActivityResult with their
	 * own request code.
	 */
	private void selectImage() {
		final CharSequence[] items = { "Scatto", "Galleria", "Annulla" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Aggiungi Foto da:");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("Scatto")) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					
					// A millisecond timestamp gives the photo a new name in picturesDir.
					// EXTRA_OUTPUT makes the camera write the full-size image there rather than
					// return a thumbnail.
					picturePath = new File(picturesDir,System.currentTimeMillis() + ".jpg");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picturePath));
					startActivityForResult(intent, REQUEST_CAMERA);
				} else if (items[item].equals("Galleria")) {
					// ACTION_PICK on the external images collection, wrapped in a chooser. The
					// result is a content Uri.
					Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(Intent.createChooser(intent,"Select File"), SELECT_FILE);
				} else if (items[item].equals("Annulla")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}
	
	/**
	 * Same validation as the local save. On confirmation NetCheck verifies the server first, and
	 * only its success path calls InviaSegnalazione.
	 */
	public void onClickInviaSegnalazione(final View view) {
		if(edtTxt_descrizione.getText().toString().trim().length() >0) {
			if(edtTxt_latidutine.getText().toString().trim().length() >0 && edtTxt_longitudine.getText().toString().trim().length() >0) {
				AlertDialog.Builder adb=new AlertDialog.Builder(context);
				adb.setTitle("Invia ...");
				adb.setMessage("La segnalazione verra' inviata e rimossa dal device.");
				adb.setNegativeButton("Annulla",null);
	    		adb.setPositiveButton("Si",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							new NetCheck().execute();  //invia
						}  
				});   
				adb.show();
			} else {
				AlertDialog.Builder adb=new AlertDialog.Builder(context);
				adb.setTitle("Attenzione! ...");
				adb.setMessage("Impossibile inviare la segnalazione. Posizione geografica non rilevata ...");
	    		adb.setNegativeButton("Ok",null);
	   			adb.show(); 
			}
		} else {
			AlertDialog.Builder adb=new AlertDialog.Builder(context);
 			adb.setTitle("Attenzione! ...");
			adb.setMessage("Descrizione obligatoria ... ");
			adb.setNegativeButton("Ok",null);
			adb.show(); 		
			edtTxt_descrizione.requestFocus();
		}
	}
	
	/**
	 * In add mode nothing is stored yet, so it only closes the screen; otherwise it deletes the
	 * report row with SEGN_ID. The toast appears in both cases.
	 */
	public void CancellaSegnalazione() {
		if (called_from.equalsIgnoreCase("add")) {
			this.finish();
		} else {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete("segnalazioni", "_id = " + SEGN_ID, null);	
			
			db.close();
		}
		
		alert("Segnalazione cancellata ...");

	}
	
	/**
	 * Runs on the UI thread from NetCheck.onPostExecute. It gathers the signed-in user's details
	 * and the form values, then starts the upload.
	 */
	public void InviaSegnalazione() {		
		DatabaseHelper db = new DatabaseHelper(getApplicationContext()); 
		HashMap<String, String> user = db.getUserDetails();
		
		String param_oggetto = edtTxt_oggetto.getText().toString();
		String param_descrizione = edtTxt_descrizione.getText().toString();
		CategorieUsoSuolo USprec =(CategorieUsoSuolo)(sp_usosuoloprec.getSelectedItem()); 
		String param_usosuoloprec = USprec.id_tipo_consumo;
		CategorieUsoSuolo USatt =(CategorieUsoSuolo)(sp_usosuoloatt.getSelectedItem()); 
		String param_usosuoloatt = USatt.id_tipo_consumo;
		String param_annocambiouso = edtTxt_anno_cambio_uso.getText().toString();
		String param_data = edtTxt_date.getText().toString();
		String param_latitudine = edtTxt_latidutine.getText().toString();
		String param_longitudine = edtTxt_longitudine.getText().toString();
		String param_uid = user.get("uid");
		String param_unique_id = user.get("unique_id");
				
		barProgressDialog.show();
		
		SendHttpRequestTask t = new SendHttpRequestTask();
		// Arguments are positional: url at 0, then subject, description, previous and current use,
		// year, date, latitude, longitude, uid and unique_id at 10. They must match the indices
		// read in SendHttpRequestTask.doInBackground.
		t.execute(url, param_oggetto, param_descrizione, param_usosuoloprec, param_usosuoloatt, param_annocambiouso, param_data, param_latitudine, param_longitudine,param_uid,param_unique_id);
	}
	
  @Override
  protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    
    if (resultCode == Activity.RESULT_OK) {
    	
      if (requestCode == REQUEST_CAMERA) {
    	
    	// Reads the full-size file the camera wrote to picturePath.
    	Bitmap bm = BitmapFactory.decodeFile(picturePath.getAbsolutePath());
    	
    	// resize dell'immagine a 1000px
		if (bm.getHeight() > 1000 && bm.getWidth() > 1000) {
			bm = Bitmap.createScaledBitmap(bm, 1000, (int) (bm.getHeight() * 1000 / bm.getWidth()), true);
		}
    	    	    	    	
    	// The camera's original file stays in picturesDir; only this compressed copy is tracked.
    	compressPicturePath = new File(picturesDir,System.currentTimeMillis() + "_c.jpg");
    	    	
		try {
			OutputStream fOut = new FileOutputStream(compressPicturePath);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, fOut); //quality = 90
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			 e.printStackTrace();
		}    	
		    	
        // Decoding the written file again checks the write. If the file could not be created or
        // filled, bm is null and the photo is not added.
        bm = BitmapFactory.decodeFile(compressPicturePath.getAbsolutePath());
        if (bm == null) {
        	alert("Impossibile salvare la foto ...");
        	return;
        }

        images.AddImage(bm,compressPicturePath);
  	    gal.setAdapter(images);
  	  } else if (requestCode == SELECT_FILE) {  //copy from gallery
        // The image is read through the ContentResolver stream; try-with-resources closes the
        // stream even when decoding fails.
        Uri selectedImageUri = data.getData();
        
        // the image is read through its provider, which may have no file path column
        BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
        Bitmap bm = null;
        try (InputStream in = getContentResolver().openInputStream(selectedImageUri)) {
        	bm = BitmapFactory.decodeStream(in, null, btmapOptions);
        } catch (IOException e) {
        	e.printStackTrace();
        }
        if (bm == null) {
        	alert("Impossibile leggere la foto ...");
        	return;
        }
        
    	// resize dell'immagine a 1000px
		if (bm.getHeight() > 1000 && bm.getWidth() > 1000) {
			bm = Bitmap.createScaledBitmap(bm, 1000, (int) (bm.getHeight() * 1000 / bm.getWidth()), true);
		}
    	    	    	    	
    	// The picked image is copied into picturesDir as a new JPEG, so the report keeps its own
    	// file.
    	compressPicturePath = new File(picturesDir,System.currentTimeMillis() + "_c.jpg");
    	    	
		try {
			OutputStream fOut = new FileOutputStream(compressPicturePath);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, fOut); //quality = 90
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			 e.printStackTrace();
		}    	
		    	
        bm = BitmapFactory.decodeFile(compressPicturePath.getAbsolutePath());
        if (bm == null) {
        	alert("Impossibile salvare la foto ...");
        	return;
        }
        
        images.AddImage(bm,compressPicturePath);
      
  	    gal.setAdapter(images);
		}
    }

  }
  
  public String getPath(Uri uri, Activity activity) {
    String[] projection = { MediaStore.MediaColumns.DATA };
    Cursor cursor = activity
        .managedQuery(uri, projection, null, null, null);
    int column_index = cursor
        .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
    cursor.moveToFirst();
    return cursor.getString(column_index);
  }
			
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Connects the location client on every resume. Send is visible only while Globals.loginState
	 * is true, and this is re-checked each time the screen returns.
	 */
	@Override
	protected void onResume() {

		super.onResume();

		// Connect the client.
		mLocationClient.connect();

		// Check if Google Play Services is available
		GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		
		if (Globals.loginState == true) {
			btnInvia.setVisibility(View.VISIBLE);
		} else {
			btnInvia.setVisibility(View.GONE);
		}
	}

	/**
	 * Location updates are removed only while the client is connected; disconnect is called either
	 * way.
	 */
	@Override
	protected void onPause() {

		super.onPause();

		// Stop location updates and disconnect...
		if (mLocationClient.isConnected()) {
			mLocationClient.removeLocationUpdates(this);
		}
		mLocationClient.disconnect();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();

		// Closes the helper opened in onCreate, once the activity is going away.
		dbHelper.close();
		
	}
	/*
	 * Called by Location Services when the request to connect the client
	 * finishes successfully. At this point, you can request the current
	 * location or start periodic updates
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		// Shows the last known fix right away, if there is one, so the fields fill before the
		// first update arrives.
		Location location = mLocationClient.getLastLocation();

		// Globals.localizzazione_on is a shared flag holding whether the location client is
		// currently connected.
		if (mLocationClient.isConnected()) {
			Globals.localizzazione_on = true; // piazza la variabile globale
		} else {
			Globals.localizzazione_on = false;
		}

		if (location != null) {
			showLocation(location);
		}

		// Updates are asked for every 500 ms, but a new fix is delivered only after a move of at
		// least 10 metres.
		LocationRequest request = new LocationRequest();

		request.setInterval(500);

		// Define the update criteria for location update requests.
		request.setSmallestDisplacement(10L);

		mLocationClient.requestLocationUpdates(request, this);
	}

	/*
	 * Called by Location Services if the connection to the
	 * location client drops because of an error.
	 */
	@Override
	public void onDisconnected() {
		// Both failure callbacks refresh the shared flag from the client's real state rather than
		// forcing it to false.
		if (mLocationClient.isConnected()) {
			Globals.localizzazione_on = true; // piazza la variabile globale
		} else {
			Globals.localizzazione_on = false;
		}
	}

	/*
	 * Called by Location Services if the attempt to Location Services fails.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (mLocationClient.isConnected()) {
			Globals.localizzazione_on = true; // piazza la variabile globale
		} else {
			Globals.localizzazione_on = false;
		}
	}

	/*
	 * Report location updates to the UI.
	 */
	@Override
	public void onLocationChanged(Location location) {
		showLocation(location);
	}

	/**
	 * Writes coordinates only in add mode, so view and edit keep the stored position. Every update
	 * overwrites the previous value while the screen is in the foreground.
	 */
	private void showLocation(Location location) {
		if (called_from.equalsIgnoreCase("add")) {
			// In the case where location updates are only flowing to one
			// recipient, you can call location.getAccuracy() to see if the
			// accuracy meets your requirements:
			mLatitudeTextView.setText(String.valueOf(location.getLatitude()));
			mLongitudeTextView.setText(String.valueOf(location.getLongitude()));
		}
	}

	/**
	 * Modal dialog shown after a failed network check, in addition to the toast.
	 */
	private void msgErroreConnessione() {
		AlertDialog.Builder msgConErr = new AlertDialog.Builder(context);
		msgConErr.setTitle("Attenzione ...");
		msgConErr.setMessage("Errore di connessione ...");
		msgConErr.setNegativeButton("Annulla", null);
		msgConErr.show();
	}
	
	private void alert(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Reads the mode from the intent again. Add and edit ask before leaving and discard unsaved
	 * changes on "Si"; view closes straight away.
	 */
	@Override
	public void onBackPressed() {

		called_from = getIntent().getStringExtra("called");

		if (called_from.equalsIgnoreCase("add") || called_from.equalsIgnoreCase("edit")) {
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Attenzione .... ")
			.setMessage("Sei sicuro uscire e abbandonare le modifiche ?")
			.setPositiveButton("Si",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							View_Edit_Segnalazione_Activity.this.finish();
						}

					     }).setNegativeButton("No", null).show();
		} else {
			this.finish();
		}
	}
	
	/**
	 * Confirms connectivity before an upload: first an active network, then an HTTP 200 from the
	 * login URL. Any other outcome leads to the error toast and dialog instead of sending.
	 */
	public class NetCheck extends AsyncTask<String, String, Boolean> {
		private ProgressDialog nDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			nDialog = new ProgressDialog(View_Edit_Segnalazione_Activity.this);
			nDialog.setTitle("Check Rete");
			nDialog.setMessage("Attendere ...");
			nDialog.setIndeterminate(false);
			nDialog.setCancelable(true);
			nDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			/**
			 * Gets current device state and checks for a working
			 * connection by contacting the application server.
			 **/
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				try {
					URL url = new URL(getString(R.string.loginURL));
					HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
					// Only the connect timeout is set to 3 s; reading the response code uses the
					// connection's default read timeout.
					urlc.setConnectTimeout(3000);
					urlc.connect();
					// Any status other than 200, including redirects, counts as no connection.
					if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
						return true;
					}
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return false;

		}

		@Override
		protected void onPostExecute(Boolean connected) {
			if (connected == true) {
				nDialog.dismiss();
				
				InviaSegnalazione();
				
			} else {
				nDialog.dismiss();
				alert("Errore nella Connesione di Rete");
				msgErroreConnessione();
			}
		}
	}

	/**
	 * Posts the form fields and the images as a multipart request, off the UI thread, and returns
	 * the response body, or null on any error.
	 */
	private class SendHttpRequestTask extends AsyncTask<String, Void, String> {

		  @Override
		  protected String doInBackground(String... params) {
		    
		    String url = params[0];

			String oggetto = params[1];
			String descrizione = params[2];
			String usosuoloprec = params[3];
			String usosuoloatt = params[4];
			String annocambiouso = params[5];
			String data = params[6];
			String latitudine = params[7];
			String longitudine = params[8];
			String uid = params[9];
			String unique_id = params[10]; 
			
		    String rs = null;
		    
		    try {
		    	    HttpClient client = new DefaultHttpClient();
		    		HttpPost post = new HttpPost(url);
		    		MultipartEntity multiPart = new MultipartEntity();
		    		multiPart.addPart("oggetto", new StringBody(oggetto));
		    		multiPart.addPart("descrizione", new StringBody(descrizione));
		    		multiPart.addPart("usosuoloprec", new StringBody(usosuoloprec));
		    		multiPart.addPart("usosuoloatt", new StringBody(usosuoloatt));
					multiPart.addPart("annocambiouso", new StringBody(annocambiouso));
		    		multiPart.addPart("data", new StringBody(data));
		    		multiPart.addPart("latitudine", new StringBody(latitudine));
		    		multiPart.addPart("longitudine", new StringBody(longitudine));
		    		multiPart.addPart("uid", new StringBody(uid));
		    
		    		// allego le immagini come file0, file1, ...
		    		int file_count = 0;
		    		for (String filePath : images.imagesListFile) {
		    			String form_file_name = "file"+file_count; 
	        			File file = new File(filePath);
	        			file_count ++;
	        			if(file.exists()) {
	        				FileBody fileBody = new FileBody(file, "application/octet-stream");
	        				multiPart.addPart(form_file_name, fileBody);
	        			}
	                }
		    		
		    		post.setEntity(multiPart);
		    		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		    		// BasicResponseHandler returns the body as a string and throws for statuses of
		    		// 300 or above; the catch below then leaves rs null.
		    		rs = client.execute(post, responseHandler);
		    	   return rs;
		    	}
		    	catch (Throwable t) {
		    		t.printStackTrace();
		    	}
		    
			return rs;
		  }

		  @Override
		  protected void onPostExecute(String rs) {
			  
			  View_Edit_Segnalazione_Activity.this.barProgressDialog.dismiss();

			  if (rs == null) {
				  alert("Attenzione errore nell'invio della segnalazione ... ");
				  return;
			  }

			  JSONObject jsonResult;

			  try {
				  jsonResult = new JSONObject(rs);
				  String Stato = jsonResult.getString("Stato");
				  if (Stato.equalsIgnoreCase("OK")) {
						CancellaSegnalazione();
					  	View_Edit_Segnalazione_Activity.this.finish();
				  } else {
					  alert("Attenzione errore nell'invio della segnalazione ... ");
				  }
			  } catch (JSONException e) {
				   e.printStackTrace();
				   alert("Attenzione errore nell'invio della segnalazione ... ");
			  }
		  }
		}	

}
