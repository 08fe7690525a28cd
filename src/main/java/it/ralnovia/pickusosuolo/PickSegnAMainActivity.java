/*
 * Serves as the app's home menu. Each button opens another screen, and which buttons show depends
 * on the shared flag Globals.loginState. onCreate wires the buttons and sets that flag from the
 * count of stored login rows, so the first onResume already sees it. Each onResume shows either
 * Login or the Logout and user-info pair, and opens Login by itself once per logged-out spell.
 * Logout clears the flag and relaunches this screen, which runs onResume again with the logged-out
 * layout.
 */
package it.ralnovia.pickusosuolo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import it.ralnovia.pickusosuolo.login.InfoUtente;
import it.ralnovia.pickusosuolo.login.Login;
import it.ralnovia.pickusosuolo.login.UserFunctions;

public class PickSegnAMainActivity extends Activity {

	ImageButton btnMap, btnInfo, btnManuale;

	ImageButton btnLogin;
	ImageButton btnInfoUtente;
	ImageButton btnLogout;
	
	Button btnListaDatiDaInviare;
	
	/**
	 * Holds the activity itself, because inside the anonymous click listeners "this" is the
	 * listener, and AlertDialog.Builder needs an activity context.
	 */
	private Context context;
	/** Login was opened for the current logged-out spell; backing out of it stays on this screen. */
	private boolean loginAperto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		setContentView(R.layout.activity_pick_segna_main);
		
		btnListaDatiDaInviare = (Button) findViewById(R.id.btnListaDatiDaInviare);
		btnListaDatiDaInviare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Globals.loginState) {
					// warn that without login the reports cannot be sent
					AlertDialog.Builder adb=new AlertDialog.Builder(context);
					adb.setTitle("Attenzione ...");
					adb.setMessage("Utente non autenticato. Non sara possibile inviare le segnalazioni.");
					// A null listener means Annulla only dismisses the dialog and nothing is
					// opened.
					adb.setNegativeButton("Annulla", null);
					// Answering Si still opens the local list, so a logged-out user can browse the
					// saved reports.
					adb.setPositiveButton("Si", new AlertDialog.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(PickSegnAMainActivity.this, ListLocalDataActivity.class);
							startActivity(i);
						}
					});
					adb.show();
				}
				else {
					Intent i = new Intent(PickSegnAMainActivity.this, ListLocalDataActivity.class);
					startActivity(i);
				}
			}
		});
		
		btnLogin = (ImageButton) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PickSegnAMainActivity.this, Login.class);
				startActivity(i);							
			}
		});
				
		btnLogout = (ImageButton) findViewById(R.id.btnLogout);
		btnLogout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				UserFunctions logout = new UserFunctions();
				logout.logoutUser(getApplicationContext());
				// The flag is cleared here because onResume reads it to choose which buttons to
				// show.
				Globals.loginState = false;
				
				Intent CallMainActivity = new Intent(getApplicationContext(), PickSegnAMainActivity.class);
				// REORDER_TO_FRONT brings this existing instance forward instead of stacking a new
				// copy. onResume then runs with the flag false and loginAperto false, so Login
				// opens once.
				CallMainActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(CallMainActivity);					
			}
		});
		
		btnInfoUtente = (ImageButton) findViewById(R.id.btnInfoUtente);
		btnInfoUtente.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PickSegnAMainActivity.this, InfoUtente.class);
				startActivity(i);					
			}
		});
		
		btnInfo = (ImageButton) findViewById(R.id.btnInfo);
		btnInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PickSegnAMainActivity.this, InfoActivity.class);
				// The "called" extra tells InfoActivity which content to show. The map and manual
				// buttons open the same activity with "kml_map" and "help".
				i.putExtra("called", "info");
				// With CLEAR_TOP, an InfoActivity already in the task is reused and anything above
				// it is cleared, so repeated taps don't pile up copies.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);		
			}
		});
		
		btnMap = (ImageButton) findViewById(R.id.btnMap);
		btnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PickSegnAMainActivity.this, InfoActivity.class);
				i.putExtra("called", "kml_map");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);	
			}
		});
		
		btnManuale = (ImageButton) findViewById(R.id.btnManuale);
		btnManuale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PickSegnAMainActivity.this, InfoActivity.class);
				i.putExtra("called", "help");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);		
			}
		});
		
		// Any stored login row counts as logged in. For example, 1 row sets the flag true and 0
		// rows sets it false.
		DatabaseHelper db = new DatabaseHelper(getApplicationContext());
		int num_utenti = db.getLoginRowCount();
		if (num_utenti > 0) {
			Globals.loginState = true;
		}
		else {
			Globals.loginState = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
 
        switch (item.getItemId()) 
        {
        case R.id.mnu_info:
            // Unlike the buttons, this sends no "called" extra.
            Intent intent = new Intent(this, InfoActivity.class);
            startActivity(intent);
            res = true;
            break;
        default:
            res = super.onOptionsItemSelected(item);
        }
    
        return res;
	}
	
	@Override
	protected void onResume() {
		// This runs on every return to this screen. While logged out it opens Login once, so backing
		// out of Login without logging in leaves the user here, with the Login button.
		if(Globals.loginState) {
			// Resetting the flag while logged in lets a later logout spell open Login
			// automatically again.
			loginAperto = false;
			btnLogin.setVisibility(View.GONE);
			btnLogout.setVisibility(View.VISIBLE);
			btnInfoUtente.setVisibility(View.VISIBLE);
		}
		else {
			btnLogin.setVisibility(View.VISIBLE);
			btnLogout.setVisibility(View.GONE);
			btnInfoUtente.setVisibility(View.GONE);
			
			if (!loginAperto) {
				loginAperto = true;
				Intent i = new Intent(PickSegnAMainActivity.this, Login.class);
				startActivity(i);
			}
		}
		super.onResume();
	}
	
	/** display msg */
	private void alert(String message) {
		Toast.makeText(PickSegnAMainActivity.this, message, Toast.LENGTH_LONG).show();
	}
		
}
