/*
 * Sends the typed email and password to the server on a background AsyncTask, then handles the
 * JSON reply on the UI thread. A reply with success 1 copies the user object into the login table,
 * sets Globals.loginState and finishes the screen. Any other reply shows its error_msg, and a
 * failed request shows a connection message.
 */
package it.ralnovia.pickusosuolo.login;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import it.ralnovia.pickusosuolo.DatabaseHelper;
import it.ralnovia.pickusosuolo.Globals;
import it.ralnovia.pickusosuolo.R;

/**
 * Logs the user in on the application server. On success the user is stored in the login table
 * and the screen closes; on failure the server's message shows in loginErrorMsg.
 */
public class Login extends Activity {

	private EditText inputEmail;
	private EditText inputPassword;
	private Button btnConfermaLogin;
	private TextView loginErrorMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		inputEmail = (EditText) findViewById(R.id.email);
		inputPassword = (EditText) findViewById(R.id.pword);
		loginErrorMsg = (TextView) findViewById(R.id.loginErrorMsg);
		btnConfermaLogin = (Button) findViewById(R.id.btnConfermaLogin);
		btnConfermaLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared first, so the tests' wait for a non-empty loginErrorMsg ends only on
				// this attempt's answer.
				loginErrorMsg.setText("");
				new ProcessLogin().execute(inputEmail.getText().toString(), inputPassword.getText().toString());
			}
		});
	}

	private class ProcessLogin extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				// Runs off the UI thread; any exception becomes null, which onPostExecute shows as
				// a connection error.
				return new UserFunctions().loginUser(Login.this, params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			if (json == null) {
				loginErrorMsg.setText("Errore di connessione ...");
			} else if (json.optInt("success") == 1) {
				JSONObject user = json.optJSONObject("user");
				DatabaseHelper db = new DatabaseHelper(getApplicationContext());
				// optString turns a missing field into an empty string, so a partial user object
				// still stores a full row.
				db.addUser(user.optString("uid"), user.optString("unique_id"), user.optString("fname"), user.optString("lname"),
						user.optString("uname"), user.optString("email"), user.optString("gruppo"), user.optString("created_at"));
				db.close();
				Globals.loginState = true;
				finish();
			} else {
				loginErrorMsg.setText(json.optString("error_msg"));
			}
		}
	}
}
