/*
 * Holds the two account actions. loginUser posts the credentials as a form to the URL in
 * R.string.loginURL and parses the reply body as JSON. logoutUser clears the login table through
 * DatabaseHelper. loginUser blocks on the network, so Login calls it from an AsyncTask.
 */
package it.ralnovia.pickusosuolo.login;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import it.ralnovia.pickusosuolo.DatabaseHelper;
import it.ralnovia.pickusosuolo.R;

/** Login on the application server and logout on the device. */
public class UserFunctions {

	/**
	 * Posts email and password to R.string.loginURL. The reply is {"success":1,"user":{...}} or
	 * {"success":0,"error_msg":"..."}.
	 */
	public JSONObject loginUser(Context context, String email, String password) throws IOException, JSONException {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(context.getString(R.string.loginURL));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("password", password));
		// Fields are form-encoded in UTF-8, so non-ASCII characters in the email or password keep
		// their bytes.
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		// BasicResponseHandler returns the body for a 2xx status and throws HttpResponseException
		// otherwise; a body that is not a JSON object throws JSONException.
		return new JSONObject(client.execute(post, new BasicResponseHandler()));
	}

	/** Forgets the stored user. */
	public void logoutUser(Context context) {
		DatabaseHelper db = new DatabaseHelper(context);
		// Only the login table is emptied; saved reports stay on the device.
		db.resetTables();
		db.close();
	}
}
