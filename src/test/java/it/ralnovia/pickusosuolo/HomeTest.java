package it.ralnovia.pickusosuolo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.ralnovia.pickusosuolo.login.Login;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

	@Test
	public void loggedOutShowsLoginAndOpensTheLoginScreen() {
		PickSegnAMainActivity home = Robolectric.buildActivity(PickSegnAMainActivity.class).setup().get();

		assertEquals(View.VISIBLE, home.findViewById(R.id.btnLogin).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.btnLogout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.btnInfoUtente).getVisibility());
		follow(home, Login.class);
	}

	@Test
	public void loggedInShowsLogoutAndUserInfoAndSurvivesARestart() throws Exception {
		logIn(MARIO, "rossi2024");

		ActivityController<PickSegnAMainActivity> again = Robolectric.buildActivity(PickSegnAMainActivity.class).setup();
		PickSegnAMainActivity home = again.get();
		assertEquals(View.GONE, home.findViewById(R.id.btnLogin).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btnLogout).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btnInfoUtente).getVisibility());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}
}
