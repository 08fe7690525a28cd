/*
 * Checks the home screen's buttons in each login state and the pages its info buttons open.
 * wordShown counts the views that show a word. pageShown follows the started InfoActivity and
 * returns the URL its WebView last loaded. Each test builds a new home screen, and logIn leaves a
 * user in the login table for a later home screen to find.
 */
package it.ralnovia.pickusosuolo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;

import it.ralnovia.pickusosuolo.login.Login;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

	/** How many shown views read the word: a hidden button's word is on its art, so it hides with it. */
	private static int wordShown(PickSegnAMainActivity home, String word) {
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches text containing the word regardless of case, and only
		// visible children are searched, so a gone button adds nothing.
		home.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		return found.size();
	}

	@Test
	public void loggedOutShowsLoginAndOpensTheLoginScreenOnce() {
		ActivityController<PickSegnAMainActivity> controller = Robolectric.buildActivity(PickSegnAMainActivity.class).setup();
		PickSegnAMainActivity home = controller.get();

		assertEquals(View.VISIBLE, home.findViewById(R.id.btnLogin).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.btnLogout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.btnInfoUtente).getVisibility());
		// While logged out, neither word may appear on any visible view.
		assertEquals(0, wordShown(home, "Logout") + wordShown(home, "Utente"));
		// A logged-out home screen opens Login by itself during setup.
		follow(home, Login.class);

		controller.pause().resume();
		// Resuming after Login must not open it a second time; null means nothing else was
		// started.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void loggedInShowsLogoutAndUserInfoAndSurvivesARestart() throws Exception {
		// The controller is dropped; only the stored login row carries over to the new home screen
		// below.
		logIn(MARIO, "rossi2024");

		ActivityController<PickSegnAMainActivity> again = Robolectric.buildActivity(PickSegnAMainActivity.class).setup();
		PickSegnAMainActivity home = again.get();
		assertEquals(View.GONE, home.findViewById(R.id.btnLogin).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btnLogout).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btnInfoUtente).getVisibility());
		assertEquals(0, wordShown(home, "Login"));
		// A logged-in start opens no screen of its own.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	private static String pageShown(PickSegnAMainActivity home) {
		InfoActivity info = follow(home, InfoActivity.class).get();
		return shadowOf((WebView) info.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	@Test
	public void theInfoMapAndManualButtonsAndTheMenuOpenTheirPages() {
		PickSegnAMainActivity home = Robolectric.buildActivity(PickSegnAMainActivity.class).setup().get();
		// Takes the Login intent started during setup, so the next intent read is the one a button
		// starts.
		shadowOf(home).getNextStartedActivity();

		home.findViewById(R.id.btnInfo).performClick();
		assertEquals("file:///android_asset/info.html", pageShown(home));
		home.findViewById(R.id.btnMap).performClick();
		assertEquals("file:///android_asset/kml_map.html", pageShown(home));
		home.findViewById(R.id.btnManuale).performClick();
		assertEquals("file:///android_asset/help.html", pageShown(home));

		// The options menu is built into a RoboMenu, and its item is selected directly, as a tap
		// would.
		Menu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		home.onOptionsItemSelected(menu.findItem(R.id.mnu_info));
		assertEquals("file:///android_asset/info.html", pageShown(home));
	}
}
