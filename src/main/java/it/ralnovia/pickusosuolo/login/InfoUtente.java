/*
 * Reads the stored user's details once, when the screen is created, and writes each into its
 * TextView after an Italian label.
 */
package it.ralnovia.pickusosuolo.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.HashMap;

import it.ralnovia.pickusosuolo.DatabaseHelper;
import it.ralnovia.pickusosuolo.R;

/** Shows the details of the logged in user, as stored in the login table. */
public class InfoUtente extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infoutente);

		DatabaseHelper db = new DatabaseHelper(getApplicationContext());
		HashMap<String, String> user = db.getUserDetails();
		// The helper is closed as soon as the map is built, because the map holds plain strings.
		// With no stored user the map is empty, and each field shows its label followed by null.
		db.close();

		((TextView) findViewById(R.id.fname)).setText("Nome: " + user.get("fname"));
		((TextView) findViewById(R.id.lname)).setText("Cognome: " + user.get("lname"));
		((TextView) findViewById(R.id.uname)).setText("Utente: " + user.get("uname"));
		((TextView) findViewById(R.id.email)).setText("Email: " + user.get("email"));
		((TextView) findViewById(R.id.regat)).setText("Registrato il: " + user.get("created_at"));
		((TextView) findViewById(R.id.gruppo)).setText("Gruppo: " + user.get("gruppo"));
	}
}
