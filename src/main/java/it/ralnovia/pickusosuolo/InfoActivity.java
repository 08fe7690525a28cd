package it.ralnovia.pickusosuolo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page of the assets named by the extra "called" ("info", "kml_map", "help"); without
 * the extra, the info page.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		String called = getIntent().getStringExtra("called");
		if (called == null) {
			called = "info";
		}
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.loadUrl("file:///android_asset/" + called + ".html");
	}
}
