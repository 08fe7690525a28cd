package it.ralnovia.pickusosuolo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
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

/**
 * Lists locally stored segnalazioni and lets the user view, edit, delete or send each one. Sending
 * first checks the network with NetCheck, then posts the data and images with SendHttpRequestTask.
 * On an "OK" reply it deletes the local rows and restarts this activity.
 */
public class ListLocalDataActivity extends Activity {

	private DatabaseHelper dbHelper;
	private Button btn_nuova_segnalazione;
	private ImageButton btnHome;
	public String url;
	private Context context;
	private ProgressDialog barProgressDialog;
	/**
	 * Set when the send button is tapped. NetCheck takes it when the user confirms and hands it on
	 * to InviaSegnalazione, SendHttpRequestTask and CancellaSegnalazione, so a later tap does not
	 * change a send in progress.
	 */
	String SEGN_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dbHelper = new DatabaseHelper(this);  
		setContentView(R.layout.activity_list_local_data);
		
		context = this;
		// Server base address followed by the insert script path.
		url = getString(R.string.application_server_url) + getString(R.string.server_script_insert_segnalazione);

        //Prepare the Progress Dialog
		barProgressDialog = new ProgressDialog(ListLocalDataActivity.this);
		// Cancelable, so Back hides the dialog but does not stop the running task.
		barProgressDialog.setCancelable(true);
		barProgressDialog.setTitle("Invio segnalazione ...");
		barProgressDialog.setMessage("Invio segnalazione in corso ...");
		
		btn_nuova_segnalazione = (Button) findViewById(R.id.btn_nuova_segnalazione);
		btn_nuova_segnalazione.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ListLocalDataActivity.this, View_Edit_Segnalazione_Activity.class);
	            // sending data to view_edit myactivity
	            i.putExtra("called", "add");
	            // With CLEAR_TOP, an instance already in the stack is reused and the activities
	            // above it are closed.
	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TOP);
	           
	            startActivity(i);
				
			}
		});
		
		//Button per andare alla home
		btnHome = (ImageButton) findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Launching new Activity on selecting single List Item
	            Intent i = new Intent(ListLocalDataActivity.this, PickSegnAMainActivity.class);
	       
	            // Closing all the Activities
	            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	         
	            startActivity(i);
	     
	            // Closing this activity
	            finish();
				
			}
		});
	}

	
	/**
	 * Requeries every time the activity returns, so the list reflects edits made elsewhere. It is
	 * also called directly after a delete.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cursor = db.query(
				"segnalazioni",     // The table to query
			    null,               // The columns to return
			    null,                // The columns for the WHERE clause
			    null,            // The values for the WHERE clause
			    null,                     // don't group the rows
			    null,                     // don't filter by row groups
			    "_id ASC"                 // The sort order
			);
		
		TextView txt_avviso = (TextView) findViewById(R.id.textView_avviso);
		
		if (cursor != null)
		{
			// The notice is shown only while at least one report is stored.
			if(cursor.getCount()>0){
				txt_avviso.setVisibility(View.VISIBLE);
			}else{
				txt_avviso.setVisibility(View.GONE);
			}
		}else{
			txt_avviso.setVisibility(View.GONE);
			alert("nn record " + cursor.getCount());
		}
		
	
		
		//inizializzo la listView
		ListView listView = (ListView) findViewById(R.id.listSqlDataView);
		// the cursor of the adapter that this one replaces is closed
		if (listView.getAdapter() != null) ((CursorAdapter) listView.getAdapter()).getCursor().close();
		
		//Utilizzo il cursor adapter per visualizzare i valori della tabella su listView 
		listView.setAdapter(new CursorAdapter(this, cursor, true) {
			
		
			//onClick su riga listview setto il tag con il valore del campo _id e invio in input per tutte le operazioni da effetuare
			
			//alla pressione sulla riga vado alla scheda in modalità view
			
	        private View.OnClickListener list_click = new View.OnClickListener() {
	            public void onClick(View view) {
	            	
	        		// Launching new Activity on selecting single List Item
		            Intent i = new Intent(ListLocalDataActivity.this, View_Edit_Segnalazione_Activity.class);
					// sending data to new activity
		            i.putExtra("called", "view");
					// The row tag holds the row's _id as a String, set in bindView.
					i.putExtra("SEGN_ID", view.getTag().toString());
		            // starting new activity
		            startActivity(i);
		            
	            }
	        };
	        
	        //alla pressione del bottone edit vado alla scheda in modalità edit
	        private View.OnClickListener btn_edit_click = new View.OnClickListener() {
	        	
	            public void onClick(View view) {
	            	
	            	Intent i = new Intent(ListLocalDataActivity.this, View_Edit_Segnalazione_Activity.class);
					// sending data to new activity
		            i.putExtra("called", "edit");
	            	i.putExtra("SEGN_ID", view.getTag().toString());
		            // starting new activity
		            startActivity(i);
	            }
	        };
	        
	        //alla pressione del bottone cancella, se positivo SI cancello record e richiamo resume
	        private View.OnClickListener btn_delete_click = new View.OnClickListener() {
	            public void onClick(final View view) {
	            	
	            	// findViewById checks the view itself first, so this is the clicked button,
	            	// and its tag is the row _id.
	            	final Button delete_btn = (Button) view.findViewById(R.id.btn_delete);
	            	
	            
	            	AlertDialog.Builder adb = new AlertDialog.Builder(context);
	            	adb.setTitle("Elimina");
	            	adb.setMessage("Sei sicuro di voler eliminare questo elemento ?");
	            	adb.setNegativeButton("Annulla", null);
	            	adb.setPositiveButton("Si", new AlertDialog.OnClickListener() {
	            		public void onClick(DialogInterface dialog, int which) {
	            			
	            			SQLiteDatabase db = dbHelper.getWritableDatabase();
	            			
	            			// Removes the segnalazioni row and its immagini rows, as CancellaSegnalazione does.
	            			db.delete("segnalazioni","_id = " + delete_btn.getTag().toString(),null);
	            			db.delete("immagini", "IDSegnalazione = ?", new String[] { delete_btn.getTag().toString() });
			
	            			db.close();
	            			// Called directly to requery and rebind the list after the delete.
	            			onResume();
	            			alert("Segnalazione cancellata ...");
	            		    }});
	            	adb.show();
 		    
	            }
	        };
	        
	        
	        private View.OnClickListener btn_invia_click = new View.OnClickListener() {
	            public void onClick(final View view) {
	            	
	            	final Button invia_btn = (Button) view.findViewById(R.id.btn_invia);
	            	
	            	// Captured at tap time, before the user confirms.
	            	SEGN_ID = invia_btn.getTag().toString();
	            	
	            	AlertDialog.Builder adb = new AlertDialog.Builder(context);
	            	adb.setTitle("Invia ...");
	            	adb.setMessage("La segnalazione verra' inviata e rimossa dal device.");
	            	adb.setNegativeButton("Annulla", null);
	            	adb.setPositiveButton("Si", new AlertDialog.OnClickListener() {
	            		public void onClick(DialogInterface dialog, int which) {

	            			// Checks reachability first. On success, onPostExecute calls
	            			// InviaSegnalazione on the UI thread.
	            			new NetCheck().execute();
	        			    
			            }});
	            	adb.show();
 		            
	            		    
	            }
	        };

			//dentro la funzione bindView eseguo tutte le operazioni di interfaccia
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				
				((TextView) view.findViewById(R.id.oggetto_txt)).setText(cursor.getString(cursor.getColumnIndex("Oggetto")));
				((TextView) view.findViewById(R.id.oggetto_txt)).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.descrizione_txt)).setText(cursor.getString(cursor.getColumnIndex("Descrizione")));
				Button delete_btn = ((Button) view.findViewById(R.id.btn_delete));
				delete_btn.setOnClickListener(btn_delete_click);
				// Every button and the row share the same _id tag. The listeners are shared across
				// rows, so they identify the row by tag, not by position.
				delete_btn.setTag(cursor.getString(cursor.getColumnIndex("_id")));
				Button invia_btn = ((Button) view.findViewById(R.id.btn_invia));
				invia_btn.setOnClickListener(btn_invia_click);
				invia_btn.setTag(cursor.getString(cursor.getColumnIndex("_id")));
				Button edit_btn = ((Button) view.findViewById(R.id.btn_edit));
				edit_btn.setOnClickListener(btn_edit_click);
				edit_btn.setTag(cursor.getString(cursor.getColumnIndex("_id")));
				
				view.setTag(cursor.getString(cursor.getColumnIndex("_id")));
		        view.setOnClickListener(list_click);
				
			}
			
			//chiamo la funzione che forza la creazione del risultato su listview setta il layout del record e lo mette in append
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				// Inflated without a parent, so layout params on the row root are not applied.
				return LayoutInflater.from(context).inflate(R.layout.listview_row, null);
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	
	private void msgErroreConnessione()
	{
		AlertDialog.Builder msgConErr = new AlertDialog.Builder(context);
		msgConErr.setTitle("Attenzione ...");
		msgConErr.setMessage("Errore di connessione ...");
		msgConErr.setNegativeButton("Annulla", null);
	    msgConErr.show();
	    	
	    }
	
	/**
	 * Reads the stored user and the given report, then hands everything to the background task.
	 */
	public void InviaSegnalazione(String SEGN_ID){
		
		//Prendo valori da db
		DatabaseHelper db = new DatabaseHelper(getApplicationContext());		
		HashMap<String,String> user = db.getUserDetails();
		
		// SEGN_ID comes from an _id tag, so it is a string of digits.
		Segnalazioni segn = dbHelper.Get_Segnalazione(Integer.parseInt(SEGN_ID));
		
		String param_oggetto = segn._Oggetto;
     	String param_descrizione = segn._Descrizione;
		String param_usosuoloprec = segn._UsoSuoloPrec;
		String param_usosuoloatt = segn._UsoSuoloAtt;
		String param_annocambiouso = segn._Anno_Cambio_Uso;
		String param_data = segn._Data;
		String param_latitudine = segn._LatitudineRil;
		String param_longitudine = segn._LongitudineRil;
		
		String param_uid = user.get("uid");
		String param_unique_id = user.get("unique_id");
				
			
		// Shown here and dismissed in SendHttpRequestTask.onPostExecute on every path.
		barProgressDialog.show();
		 
		// Creo ed eseguo il task chiamando la funzione execute passando il mio URL
		SendHttpRequestTask t = new SendHttpRequestTask();  
		t.SEGN_ID = SEGN_ID;
		// The argument order must match the params indexes read in doInBackground: 0 is url, 10 is
		// unique_id.
		t.execute(url,param_oggetto,param_descrizione,param_usosuoloprec,param_usosuoloatt,param_annocambiouso,param_data,param_latitudine,param_longitudine,param_uid, param_unique_id);
		  
	}
	
	
public void CancellaSegnalazione(String SEGN_ID){
		
		SQLiteDatabase db_w = dbHelper.getWritableDatabase();
	    // Deletes the report row and its image rows. Image files on disk are left as they are.
	    db_w.delete("segnalazioni","_id = " + SEGN_ID,null);
	    db_w.delete("immagini","IDSegnalazione = " + SEGN_ID,null);				
		db_w.close();
		
		alert("Segnalazione cancellata ...");
		
	}
	
	 // Messaggio toast
    private void alert(String message) {
    	Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
	  
	  // Classe NetCheck
	  
	  public class NetCheck extends AsyncTask<String,String,Boolean>
		{
		 private ProgressDialog nDialog;
		 // the report to send, taken when the user confirms
		 private final String SEGN_ID = ListLocalDataActivity.this.SEGN_ID;

		 @Override
		 protected void onPreExecute(){
		  super.onPreExecute();
		  nDialog = new ProgressDialog(ListLocalDataActivity.this);
		  nDialog.setTitle("Check Rete");
		  nDialog.setMessage("Attendere ...");
		  nDialog.setIndeterminate(false);
		  nDialog.setCancelable(true);
		  nDialog.show();
		 }
		 
		 @Override
		 protected Boolean doInBackground(String...args){
		  ConnectivityManager cm =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		     NetworkInfo netInfo = cm.getActiveNetworkInfo();
		     // Success requires an active connected network and an HTTP 200 from the server.
		     // Connect timeout is 3000 ms, i.e. 3 s. No read timeout is set.
		     if (netInfo != null && netInfo.isConnected()) {
		      try {
		    	  URL url = new URL(getString(R.string.loginURL));
		       HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
		       urlc.setConnectTimeout(3000);
		       urlc.connect();
		       
		       // Any other status, such as 404 or 500, falls through to false.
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
		 protected void onPostExecute(Boolean connected){
		  
		  // Never null, because doInBackground always returns true or false.
		  if(connected == true){
		   nDialog.dismiss();
		   InviaSegnalazione(SEGN_ID);
		   }
		  else{
		   nDialog.dismiss();
		   msgErroreConnessione();
		   
		  }
		 }
		
		}
	  
	  //End NetCheck
	
	/**
	 * This AsyncTask is to call the server API at background to send data to a server
	 *
	 */
	private class SendHttpRequestTask extends AsyncTask<String, Void, String> {

		// the report being sent: its images are read and its rows deleted
		private String SEGN_ID;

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
		    		    		  
		    String resultData = null;
		      
		    try {  
		      HttpClient client = new DefaultHttpClient();
		      HttpPost post = new HttpPost(url);
		      
		      //The usual form parameters can be added this way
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
		      
		      //Traverse the file list, partNumber to maintain the form variable as "file0" for the first file, "file1" for the second... so on
		      ImageAdapter images = new ImageAdapter(context);
		      
		      
		      
		      // This query runs on the background thread, not the UI thread, on a database of its own,
		      // so closing it leaves the list's cursor open.
		      SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
				
				//popola anche le immagini
				Cursor img_cursor = db.query(
						"immagini",     // The table to query
					     new String[] { "_id","IDSegnalazione","NomeFile","progressivo" },               // The columns to return
					     "IDSegnalazione = ?",                // The columns for the WHERE clause
					     new String[] { SEGN_ID },            // The values for the WHERE clause
					     null,                     // don't group the rows
					     null,                     // don't filter by row groups
					     null,                 // The sort order
					     null                 // no limit
					);
				
				if (img_cursor  != null)
				{
					 // Column 2 is NomeFile, which holds a file path. Rows whose file no longer
					 // exists are skipped.
					 while (img_cursor.moveToNext()) {
						 
						 File file_img = new File(img_cursor.getString(2));
						 
						 if(file_img.exists()){				 
					 
							 Bitmap bm = BitmapFactory.decodeFile(img_cursor.getString(2));
							 images.AddImage(bm, file_img);
						 }
					 }
				}
				
				img_cursor.close();
				db.close();
				
		      int file_count = 0;
		      for (String filePath : images.imagesListFile) {
		    	  // The counter advances even when a file is missing, so part names can skip
		    	  // numbers, for example file0 then file2.
		    	  String form_file_name = "file" + file_count;
		    	  
		    	  //Use a fie read function to get the data from the file
		          File file = new File(filePath);
		          file_count = file_count + 1;
		          
		          if(file.exists()){	
		          
			          FileBody fileBody = new FileBody(file, "application/octet-stream");
			          multiPart.addPart(form_file_name, fileBody);
		          }
		        }
		      
		      post.setEntity(multiPart);
		       	      
		      ResponseHandler<String> responseHandler = new BasicResponseHandler();
		         
			  // BasicResponseHandler throws for status 300 or higher, so an error reply reaches
			  // the catch and null is returned.
			  resultData = client.execute(post, responseHandler);
			  return resultData;
		      
		    } catch (Throwable e) {  
		      e.printStackTrace();  
		    }

			return resultData;
		}

		//Dopo l'esecuzione utilizza i dati per aggiornare l'interfaccia/altro
		@Override  
		protected void onPostExecute(String data) {  
		    // Spegne il progress bar
			barProgressDialog.dismiss();
		    
		    // Nessuna risposta dal server
		    if (data == null) {
		    	alert("Attenzione errore nell'invio della segnalazione ... ");
		    	return;
		    }
		    		    
		    //Esegue il Parsing di Json
		    JSONObject jsondata;
		    
			try {		
				
				jsondata = new JSONObject(data);
				
				// A reply that is not JSON or lacks "Stato" lands in the catch: the error toast shows and
				// the report stays on the device.
				if (jsondata.getString("Stato").equalsIgnoreCase("OK")) {
				
				//Risponde positivamente e cancella la segnalazione dal device
				CancellaSegnalazione(SEGN_ID);
				
				// Restarts with the same intent so the list is rebuilt without the sent report.
				Intent intent = getIntent();
		        finish();
		        startActivity(intent);
			    
				}else{
					alert("Attenzione errore nell'invio della segnalazione ... ");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				alert("Attenzione errore nell'invio della segnalazione ... ");
			}
		}
		 
	}
}
