/*
 * Tests that land-use reports are sent end to end to StandInServer, both from the list of stored
 * reports and straight from the edit form. Each test logs in as Mario and builds a report with a
 * description, two land uses and one or two photos, then taps Invia and confirms. It waits for the
 * screen to finish or for an error, then checks three things: the server's report-1 folder, the
 * segnalazioni and immagini tables, and what the user sees. The failure cases stop the server or
 * restart it with a reduced users file. One test holds AsyncTask work in a paused executor so that
 * taps can fall between the send's stages.
 */
package it.ralnovia.pickusosuolo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import appserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendReportTest extends AppTestSupport {

	/**
	 * Collects the paths of the photos that the helper newReport attached, in attach order, so
	 * that assertReceived can compare them by index. JUnit builds a new instance for each test, so
	 * the list starts empty every time.
	 */
	private final List<String> photos = new ArrayList<String>();

	/** Logged in as Mario, opens a new report with a description, land uses and the given photos. */
	private ActivityController<View_Edit_Segnalazione_Activity> newReport(ActivityController<ListLocalDataActivity> list, boolean galleryPhoto) throws Exception {
		// These coordinates are the ones that assertReceived expects back as latitudine and
		// longitudine.
		ActivityController<View_Edit_Segnalazione_Activity> form = newReport(list.get(), 45.4642, 9.19);
		setDescription(form.get(), "Nuovo capannone");
		((Spinner) form.get().findViewById(R.id.sp_usosuoloprec)).setSelection(2);
		((Spinner) form.get().findViewById(R.id.sp_usosuoloatt)).setSelection(1);
		// A camera photo is always attached, and a gallery photo only on request, so a report
		// carries one or two photos.
		addCameraPhoto(form.get());
		if (galleryPhoto) {
			addGalleryPhoto(form.get(), tmp.newFile("gallery.jpg"));
		}
		// Copied after every photo is attached. Reports built with the three-argument newReport
		// overload add nothing here.
		photos.addAll(form.get().images.imagesListFile);
		return form;
	}

	/** Logged in as Mario, a report with two photos stored on the device; returns the list showing it. */
	private ListLocalDataActivity storedReport() throws Exception {
		ActivityController<ListLocalDataActivity> list = openList(logIn(MARIO, "rossi2024").get());
		save(newReport(list, true).get());
		// The list goes through pause and resume before its rows are counted. The test expects the
		// saved report to show as exactly one row afterwards.
		list.pause().resume();
		assertEquals(1, rows(list.get()));
		return list.get();
	}

	/** "Invia" on the list's first row, and "Si". */
	private static void send(ListLocalDataActivity list) {
		row(list, 0).findViewById(R.id.btn_invia).performClick();
		confirm();
	}

	/** Checks the one report the server stand-in received against the form's values and photos. */
	private void assertReceived() throws Exception {
		// The server numbers folders from report-1 upward, so the first accepted report lands here
		// while reportsDir starts empty.
		File report = new File(reportsDir, "report-1");
		Properties fields = new Properties();
		try (FileInputStream in = new FileInputStream(new File(report, "fields.properties"))) {
			fields.load(in);
		}
		assertEquals("Nuovo capannone", fields.getProperty("descrizione"));
		// The form never fills oggetto, yet the field is expected to arrive as an empty string
		// rather than be missing.
		assertEquals("", fields.getProperty("oggetto"));
		// Spinner positions 2 and 1, chosen in newReport, are expected to arrive as these land-use
		// codes.
		assertEquals("34", fields.getProperty("usosuoloprec"));
		assertEquals("11", fields.getProperty("usosuoloatt"));
		assertEquals("45.4642", fields.getProperty("latitudine"));
		assertEquals("9.19", fields.getProperty("longitudine"));
		assertEquals("1", fields.getProperty("uid"));
		assertTrue(fields.getProperty("data").matches("\\d+-\\d+-\\d{4}"));
		assertTrue(fields.getProperty("annocambiouso").matches("\\d{4}"));
		for (int i = 0; i < photos.size(); i++) {
			File photo = new File(photos.get(i));
			// The server names each stored file part name, underscore, file name. The app's parts
			// are thus expected to be named file0, file1 and so on, in the same order as photos.
			assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(report, "file" + i + "_" + photo.getName()).toPath()));
		}
		// The extra entry is fields.properties, so no file beyond the expected photos may arrive.
		assertEquals(photos.size() + 1, report.list().length);
	}

	private static int count(String table) {
		// Counts every row of the table through a fresh helper on the application context, with no
		// selection.
		return new DatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication()).getReadableDatabase().query(table, null, null, null, null, null, null).getCount();
	}

	@Test
	public void aStoredReportSentFromTheListArrivesWholeAndLeavesTheDevice() throws Exception {
		ListLocalDataActivity list = storedReport();
		send(list);
		// The send runs asynchronously, and success is seen as the list finishing and starting
		// ListLocalDataActivity again.
		waitFor(list::isFinishing);

		assertEquals(2, photos.size());
		assertReceived();
		assertEquals(0, count("segnalazioni"));
		// After a successful send, the report and its two image rows are both gone from the
		// device.
		assertEquals(0, count("immagini"));
		assertEquals(ListLocalDataActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewReportSentFromTheFormArrivesAndTheFormCloses() throws Exception {
		ActivityController<ListLocalDataActivity> list = openList(logIn(MARIO, "rossi2024").get());
		View_Edit_Segnalazione_Activity form = newReport(list, false).get();
		assertEquals(View.VISIBLE, form.findViewById(R.id.btnInvia).getVisibility());
		form.findViewById(R.id.btnInvia).performClick();
		confirm();
		waitFor(form::isFinishing);

		assertReceived();
		assertEquals(0, count("segnalazioni"));
	}

	@Test
	public void withTheServerDownTheConnectionErrorShowsAndTheReportStays() throws Exception {
		ListLocalDataActivity list = storedReport();
		server.stop();
		server = null;
		send(list);
		// With nothing listening, the send is expected to end in this alert-dialog message, and
		// the report and its photos stay.
		waitFor(() -> "Errore di connessione ...".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

		assertFalse(list.isFinishing());
		assertEquals(1, count("segnalazioni"));
		assertEquals(2, count("immagini"));
	}

	@Test
	public void anotherRowsSendTappedDuringASendLeavesThatReportOnTheDevice() throws Exception {
		ActivityController<ListLocalDataActivity> list = openList(logIn(MARIO, "rossi2024").get());
		save(newReport(list, true).get());
		View_Edit_Segnalazione_Activity other = newReport(list.get(), 41.9, 12.5).get();
		setDescription(other, "Strada nuova");
		save(other);
		list.pause().resume();
		PausedExecutorService executor = new PausedExecutorService();
		// AsyncTask background work now runs only at runAll, which lets the taps below land
		// between the send's stages.
		ShadowPausedAsyncTask.overrideExecutor(executor);

		send(list.get());
		// the second row's send is tapped once while NetCheck runs and once while the report is sent
		for (int step = 0; step < 2; step++) {
			row(list.get(), 1).findViewById(R.id.btn_invia).performClick();
			executor.runAll();
			// Delivers the results of the background work to the main thread before the next tap.
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertTrue(list.get().isFinishing());
		assertReceived();
		// Only the second report remains, as id 2 with its own description. The zero image rows
		// mean it is expected to carry no photos.
		assertEquals(1, count("segnalazioni"));
		assertEquals(0, count("immagini"));
		assertEquals("Strada nuova", new DatabaseHelper(list.get()).Get_Segnalazione(2)._Descrizione);
	}

	@Test
	public void withTheServerDownTheFormKeepsItsDescription() throws Exception {
		ActivityController<ListLocalDataActivity> list = openList(logIn(MARIO, "rossi2024").get());
		View_Edit_Segnalazione_Activity form = newReport(list, false).get();
		server.stop();
		server = null;
		form.findViewById(R.id.btnInvia).performClick();
		confirm();
		waitFor(() -> "Errore di connessione ...".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

		assertFalse(form.isFinishing());
		// After a failed send, the form stays open and keeps what was typed.
		assertEquals("Nuovo capannone", text(form, R.id.editTex_descrizione));
	}

	@Test
	public void aKoAnswerShowsTheErrorToastAndTheReportStays() throws Exception {
		ListLocalDataActivity list = storedReport();
		server.stop();
		File giuliaOnly = tmp.newFile("users.tsv");
		// Keeps only the line at index 2 of the shared users file, path relative to the working
		// directory. The report's uid 1 is therefore expected to be unknown, and the server
		// answers KO.
		Files.write(giuliaOnly.toPath(), Files.readAllLines(new File("stubs/server/users.tsv").toPath()).subList(2, 3));
		server = new StandInServer(giuliaOnly, reportsDir);
		server.start();
		send(list);
		waitFor(() -> "Attenzione errore nell'invio della segnalazione ... ".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(list.isFinishing());
		assertEquals(1, count("segnalazioni"));
		// A KO answer stores nothing, so the reports folder stays empty.
		assertEquals(0, reportsDir.list().length);
	}
}
