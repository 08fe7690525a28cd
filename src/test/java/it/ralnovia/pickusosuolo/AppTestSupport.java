package it.ralnovia.pickusosuolo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import appserver.StandInServer;
import it.ralnovia.pickusosuolo.login.Login;

/** Shared by the tests: the server stand-in as their peer, waiting for the app's tasks, the dialogs. */
public abstract class AppTestSupport {

	public static final String MARIO = "mario.rossi@example.org";
	public static final String GIULIA = "giulia.bianchi@example.org";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected StandInServer server;
	protected File reportsDir;

	@Before
	public void startServer() throws Exception {
		reportsDir = tmp.newFolder("reports");
		server = new StandInServer(new File("stubs/server/users.tsv"), reportsDir);
		server.start();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the main looper until the condition holds, while the app's AsyncTasks work. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Starts the activity that the given one started last. */
	public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("started " + next, next != null && next.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, next).setup();
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Answers "Si" to the open confirmation. */
	public static void confirm() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the home screen logged out and logs in on the Login screen it opens. */
	public static ActivityController<PickSegnAMainActivity> logIn(String email, String password) throws InterruptedException {
		ActivityController<PickSegnAMainActivity> home = Robolectric.buildActivity(PickSegnAMainActivity.class).setup();
		final Login login = follow(home.get(), Login.class).get();
		((EditText) login.findViewById(R.id.email)).setText(email);
		((EditText) login.findViewById(R.id.pword)).setText(password);
		login.findViewById(R.id.btnConfermaLogin).performClick();
		waitFor(() -> login.isFinishing() || ((android.widget.TextView) login.findViewById(R.id.loginErrorMsg)).length() > 0);
		home.pause().resume();
		return home;
	}
}
