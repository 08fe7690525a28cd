/*
 * Checks the account flow end to end against the server started in AppTestSupport. Logging in
 * stores the user, and InfoUtente shows the stored fields. A wrong password shows the server's
 * message and stores nothing. Logout empties the login table and restarts the home screen. Each
 * test drives real activities through Robolectric and checks the outcome in the login table.
 */
package it.ralnovia.pickusosuolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.ralnovia.pickusosuolo.login.InfoUtente;
import it.ralnovia.pickusosuolo.login.Login;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

	@Test
	public void aLoggedInUserSeesTheirOwnDetails() throws Exception {
		PickSegnAMainActivity home = logIn(GIULIA, "bianchi2024").get();
		home.findViewById(R.id.btnInfoUtente).performClick();
		// The click only starts the info screen; follow builds it from that intent, so its
		// onCreate reads the row just stored.
		View info = follow(home, InfoUtente.class).get().getWindow().getDecorView();

		assertEquals("Nome: Giulia", text(info, R.id.fname));
		assertEquals("Cognome: Bianchi", text(info, R.id.lname));
		assertEquals("Utente: gbianchi", text(info, R.id.uname));
		assertEquals("Email: " + GIULIA, text(info, R.id.email));
		assertEquals("Registrato il: 2024-05-27 16:40:48", text(info, R.id.regat));
		assertEquals("Gruppo: Scuole", text(info, R.id.gruppo));
		// unique_id is not shown on screen, so it is checked straight from the login table.
		assertEquals("5f2a9c02a1d3", new DatabaseHelper(home).getUserDetails().get("unique_id"));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
		ActivityController<PickSegnAMainActivity> home = Robolectric.buildActivity(PickSegnAMainActivity.class).setup();
		Login login = submitLogin(home.get(), MARIO, "sbagliata");
		assertEquals("Email o password non corretti", text(login.getWindow().getDecorView(), R.id.loginErrorMsg));
		// On failure the Login screen stays open for another attempt.
		assertFalse(login.isFinishing());

		// The home screen is paused and resumed so the checks below see its state after returning
		// from Login.
		home.pause().resume();
		assertEquals(View.VISIBLE, home.get().findViewById(R.id.btnLogin).getVisibility());
		assertEquals(0, new DatabaseHelper(home.get()).getLoginRowCount());
		assertFalse(Globals.loginState);
	}

	@Test
	public void logoutEmptiesTheLoginTableAndBringsLoginBack() throws Exception {
		ActivityController<PickSegnAMainActivity> home = logIn(MARIO, "rossi2024");
		home.get().findViewById(R.id.btnLogout).performClick();
		// Logout starts the home screen again instead of only hiding buttons.
		assertEquals(PickSegnAMainActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
		home.pause().resume();

		assertEquals(0, new DatabaseHelper(home.get()).getLoginRowCount());
		assertEquals(View.VISIBLE, home.get().findViewById(R.id.btnLogin).getVisibility());
		assertEquals(View.GONE, home.get().findViewById(R.id.btnLogout).getVisibility());
		// follow asserts that the next started activity is Login, so after logout the home screen
		// opens Login again.
		follow(home.get(), Login.class);
	}
}
