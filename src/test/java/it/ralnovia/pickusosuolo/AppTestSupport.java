package it.ralnovia.pickusosuolo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Answers "Si" to the open confirmation. */
	public static void confirm() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills in and confirms the Login screen that the home screen opened, and waits for the answer. */
	public static Login submitLogin(PickSegnAMainActivity home, String email, String password) throws InterruptedException {
		final Login login = follow(home, Login.class).get();
		((EditText) login.findViewById(R.id.email)).setText(email);
		((EditText) login.findViewById(R.id.pword)).setText(password);
		login.findViewById(R.id.btnConfermaLogin).performClick();
		waitFor(() -> login.isFinishing() || ((TextView) login.findViewById(R.id.loginErrorMsg)).length() > 0);
		return login;
	}

	/** Opens the home screen logged out, logs in and comes back to it. */
	public static ActivityController<PickSegnAMainActivity> logIn(String email, String password) throws InterruptedException {
		ActivityController<PickSegnAMainActivity> home = Robolectric.buildActivity(PickSegnAMainActivity.class).setup();
		submitLogin(home.get(), email, password);
		home.pause().resume();
		return home;
	}

	/** Opens the list from the home screen, answering "Si" to the warning when logged out. */
	public static ActivityController<ListLocalDataActivity> openList(PickSegnAMainActivity home) {
		home.findViewById(R.id.btnListaDatiDaInviare).performClick();
		if (!Globals.loginState) {
			confirm();
		}
		return follow(home, ListLocalDataActivity.class);
	}

	/** Opens the list from a new home screen. */
	public static ListLocalDataActivity list() {
		return openList(Robolectric.buildActivity(PickSegnAMainActivity.class).setup().get()).get();
	}

	/** Opens a new report from the list, with the device at the given position. */
	public static ActivityController<View_Edit_Segnalazione_Activity> newReport(ListLocalDataActivity list, double lat, double lon) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.ACCESS_FINE_LOCATION);
		moveDevice(lat, lon);
		list.findViewById(R.id.btn_nuova_segnalazione).performClick();
		return follow(list, View_Edit_Segnalazione_Activity.class);
	}

	public static void moveDevice(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A photo as the camera or the gallery would leave it: a 1200x1600 JPEG. */
	public static void writePhoto(File file, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
	}

	/** "Foto" then "Scatto": the camera writes its photo where the form asked; returns the camera's intent. */
	public static Intent takePhoto(View_Edit_Segnalazione_Activity form) throws IOException {
		form.findViewById(R.id.btnAddFoto).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePhoto(new File(output.getPath()), Color.RED);
		return camera;
	}

	public static void addCameraPhoto(View_Edit_Segnalazione_Activity form) throws IOException {
		shadowOf(form).receiveResult(takePhoto(form), Activity.RESULT_OK, null);
	}

	/** "Foto" then "Galleria": the gallery hands back the content uri of a photo on the device. */
	public static void addGalleryPhoto(View_Edit_Segnalazione_Activity form, File photo) throws IOException {
		writePhoto(photo, Color.BLUE);
		GalleryProvider.photo = photo;
		Robolectric.setupContentProvider(GalleryProvider.class, "gallery.test");
		form.findViewById(R.id.btnAddFoto).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
	}

	public static void setDescription(View_Edit_Segnalazione_Activity form, String text) {
		((EditText) form.findViewById(R.id.editTex_descrizione)).setText(text);
	}

	/** "Salva" and "Si". */
	public static void save(View_Edit_Segnalazione_Activity form) {
		form.findViewById(R.id.btnSalva).performClick();
		confirm();
	}

	/** The list's row at this position, bound as the ListView would show it. */
	public static View row(ListLocalDataActivity list, int position) {
		ListView listView = (ListView) list.findViewById(R.id.listSqlDataView);
		return listView.getAdapter().getView(position, null, listView);
	}

	public static int rows(ListLocalDataActivity list) {
		return ((ListView) list.findViewById(R.id.listSqlDataView)).getAdapter().getCount();
	}

	/** A gallery provider with no file path (_data) column: it hands out the photo's content only. */
	public static class GalleryProvider extends ContentProvider {
		static File photo;

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DISPLAY_NAME });
			cursor.addRow(new Object[] { photo.getName() });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
