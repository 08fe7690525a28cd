/*
 * Drives the report form and the list of local reports through saving, viewing, editing, deleting,
 * photos, validation, location updates, pickers and back navigation. Each test opens the list from
 * a new home screen, starts a form with newReport at a simulated device position, and saves
 * through the form's confirmation dialog. Native graphics mode lets the photos be real JPEG files
 * that the form scales and the test decodes. Rows are bound through the list's adapter, and open
 * follows whichever form a row or one of its buttons started.
 */
package it.ralnovia.pickusosuolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportFormTest extends AppTestSupport {

	/**
	 * Button 0 means a tap on the row itself, which opens the report to view; any other id taps
	 * that button inside the row.
	 */
	private View_Edit_Segnalazione_Activity open(ListLocalDataActivity list, int row, int button) {
		View view = row(list, row);
		(button == 0 ? view : view.findViewById(button)).performClick();
		return follow(list, View_Edit_Segnalazione_Activity.class).get();
	}

	@Test
	public void twoSavedReportsAreListedAndOpenWithTheirOwnValuesAndPhotos() throws Exception {
		// The list's controller is kept so the test can pause and resume it later, letting the
		// list show reports saved in between.
		ActivityController<ListLocalDataActivity> listController = openList(Robolectric.buildActivity(PickSegnAMainActivity.class).setup().get());
		ListLocalDataActivity list = listController.get();
		assertEquals(0, rows(list));
		// With no reports the warning text is hidden; it shows once there are rows.
		assertEquals(View.GONE, list.findViewById(R.id.textView_avviso).getVisibility());

		View_Edit_Segnalazione_Activity form = newReport(list, 45.4642, 9.19).get();
		Calendar today = Calendar.getInstance();
		// The form starts with today's date as day-month-year without zero padding, for example
		// 7-3-2021, and the year of change set to the current year.
		assertEquals(today.get(Calendar.DAY_OF_MONTH) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.YEAR), text(form, R.id.editTex_date));
		assertEquals("" + today.get(Calendar.YEAR), text(form, R.id.editTex_anno_cambio_uso));
		// The coordinates come from the simulated location given to newReport, written as Java
		// prints the doubles.
		assertEquals("45.4642", text(form, R.id.editTex_latitudine));
		assertEquals("9.19", text(form, R.id.editTex_longitudine));
		setDescription(form, "Nuovo capannone");
		((Spinner) form.findViewById(R.id.sp_usosuoloprec)).setSelection(2);
		((Spinner) form.findViewById(R.id.sp_usosuoloatt)).setSelection(1);
		// One photo comes from the camera and one from the gallery; the gallery provider gives no
		// file path, so the form has to read the photo from its content.
		addCameraPhoto(form);
		addGalleryPhoto(form, tmp.newFile("gallery.jpg"));
		assertEquals(2, form.images.imagesListFile.size());
		for (String path : form.images.imagesListFile) {
			// Both photos end up as files in the form's picturesDir with the _c.jpg suffix,
			// whatever their source.
			assertTrue(path, path.startsWith(form.picturesDir.getAbsolutePath()) && path.endsWith("_c.jpg"));
			BitmapFactory.Options size = new BitmapFactory.Options();
			// inJustDecodeBounds reads only the header, so width, height and type are filled in
			// without decoding pixels.
			size.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, size);
			assertEquals("image/jpeg", size.outMimeType);
			// The 1200x1600 source comes back at 1000x1333: scaling by 1000/1200 turns 1600 into
			// 1333.33, cut to 1333.
			assertEquals(1000, size.outWidth);
			assertEquals(1333, size.outHeight);
		}
		save(form);
		// Confirming both saves the report and closes the form.
		assertTrue(form.isFinishing());

		View_Edit_Segnalazione_Activity second = newReport(list, 41.9, 12.5).get();
		setDescription(second, "Strada nuova");
		((Spinner) second.findViewById(R.id.sp_usosuoloatt)).setSelection(2);
		save(second);

		// After the resume, the list shows both saved reports in the order they were saved.
		listController.pause().resume();
		assertEquals(2, rows(list));
		assertEquals(View.VISIBLE, list.findViewById(R.id.textView_avviso).getVisibility());
		assertEquals("Nuovo capannone", text(row(list, 0), R.id.descrizione_txt));
		assertEquals("Strada nuova", text(row(list, 1), R.id.descrizione_txt));

		// Tapping the row opens the report read-only: the save and photo buttons are gone, the
		// description is not focusable and the spinners are disabled.
		View_Edit_Segnalazione_Activity view = open(list, 0, 0);
		assertEquals("Nuovo capannone", text(view, R.id.editTex_descrizione));
		// The spinner positions 2 and 1 set earlier are stored and come back as these entries.
		assertEquals("campi coltivati", ((Spinner) view.findViewById(R.id.sp_usosuoloprec)).getSelectedItem().toString());
		assertEquals("un edificio o  capannone", ((Spinner) view.findViewById(R.id.sp_usosuoloatt)).getSelectedItem().toString());
		assertEquals("45.4642", text(view, R.id.editTex_latitudine));
		// Both photos are loaded again for the saved report.
		assertEquals(2, ((Gallery) view.findViewById(R.id.gallery)).getAdapter().getCount());
		assertEquals(View.GONE, view.findViewById(R.id.btnSalva).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.btnAddFoto).getVisibility());
		assertFalse(view.findViewById(R.id.editTex_descrizione).isFocusable());
		assertFalse(view.findViewById(R.id.sp_usosuoloatt).isEnabled());

		// The row's edit button opens the same form editable, with Salva shown.
		View_Edit_Segnalazione_Activity edit = open(list, 1, R.id.btn_edit);
		assertEquals("Strada nuova", text(edit, R.id.editTex_descrizione));
		assertEquals("41.9", text(edit, R.id.editTex_latitudine));
		assertEquals("una strada asfaltata", ((Spinner) edit.findViewById(R.id.sp_usosuoloatt)).getSelectedItem().toString());
		// The second report had no photos, so its gallery is empty; the first report's photos do
		// not carry over.
		assertEquals(0, ((Gallery) edit.findViewById(R.id.gallery)).getAdapter().getCount());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.btnSalva).getVisibility());
	}

	/** A new report with this description saved from the list, which then shows it. */
	private static ActivityController<ListLocalDataActivity> listWithReport(String description) {
		ActivityController<ListLocalDataActivity> list = openList(Robolectric.buildActivity(PickSegnAMainActivity.class).setup().get());
		View_Edit_Segnalazione_Activity form = newReport(list.get(), 45.0, 9.0).get();
		setDescription(form, description);
		save(form);
		// The resume makes the list show the report just saved as its first row.
		list.pause().resume();
		return list;
	}

	@Test
	public void editingReplacesTheStoredReport() throws Exception {
		ActivityController<ListLocalDataActivity> listController = listWithReport("Prima");
		ListLocalDataActivity list = listController.get();

		View_Edit_Segnalazione_Activity edit = open(list, 0, R.id.btn_edit);
		setDescription(edit, "Dopo");
		save(edit);
		listController.pause().resume();

		// Saving from the edit form replaces the row instead of adding one: a single row remains,
		// with the new text and the original latitude.
		assertEquals(1, rows(list));
		assertEquals("Dopo", text(row(list, 0), R.id.descrizione_txt));
		assertEquals("45.0", text(open(list, 0, 0), R.id.editTex_latitudine));
	}

	@Test
	public void deleteAsksThenRemovesTheReport() throws Exception {
		ActivityController<ListLocalDataActivity> listController = listWithReport("Da eliminare");
		ListLocalDataActivity list = listController.get();

		row(list, 0).findViewById(R.id.btn_delete).performClick();
		// The delete button only opens a confirmation; the row stays until Si is pressed.
		assertEquals(1, rows(list));
		confirm();
		assertEquals(0, rows(list));
		// Once the list is empty, the warning text is hidden again.
		assertEquals(View.GONE, list.findViewById(R.id.textView_avviso).getVisibility());
	}

	@Test
	public void longPressOnAPhotoRemovesIt() throws Exception {
		View_Edit_Segnalazione_Activity form = newReport(list(), 45.0, 9.0).get();
		addCameraPhoto(form);
		addGalleryPhoto(form, tmp.newFile("gallery.jpg"));
		// Index 1 is the gallery photo; once index 0 is removed it must move to the front.
		String kept = form.images.imagesListFile.get(1);
		Gallery gallery = (Gallery) form.findViewById(R.id.gallery);

		// The long-press listener is called directly for position 0, and the dialog's first item
		// removes that photo.
		gallery.getOnItemLongClickListener().onItemLongClick(gallery, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		assertEquals(1, gallery.getAdapter().getCount());
		assertEquals(kept, form.images.imagesListFile.get(0));
	}

	@Test
	public void aPhotoTakenWhileTheFormIsRecreatedJoinsTheEarlierOnes() throws Exception {
		ActivityController<View_Edit_Segnalazione_Activity> controller = newReport(list(), 45.0, 9.0);
		addGalleryPhoto(controller.get(), tmp.newFile("gallery.jpg"));
		Intent camera = takePhoto(controller.get());
		// The form is recreated while the camera is open; the result delivered to the new instance
		// must join the gallery photo added earlier, giving a count of 2.
		controller.recreate();
		shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);

		assertEquals(2, ((Gallery) controller.get().findViewById(R.id.gallery)).getAdapter().getCount());
		assertEquals(2, controller.get().images.imagesListFile.size());
	}

	@Test
	public void saveNeedsADescriptionAndAPosition() throws Exception {
		ListLocalDataActivity list = list();
		ActivityController<View_Edit_Segnalazione_Activity> controller = newReport(list, 45.0, 9.0);
		View_Edit_Segnalazione_Activity form = controller.get();
		form.findViewById(R.id.btnSalva).performClick();
		// An empty description is refused first, with a dialog.
		assertEquals("Descrizione obligatoria ... ", shadowOf(dialog()).getMessage().toString());

		setDescription(form, "Senza posizione");
		((EditText) form.findViewById(R.id.editTex_latitudine)).setText("");
		form.findViewById(R.id.btnSalva).performClick();
		assertEquals("Impossibile salvare la segnalazione. Posizione geografica non rilevata ...", shadowOf(dialog()).getMessage().toString());
		// Neither refusal closes the form, shows a toast or writes a row to segnalazioni.
		assertFalse(form.isFinishing());
		assertNull(ShadowToast.getLatestToast());
		assertEquals(0, new DatabaseHelper(form).getReadableDatabase().query("segnalazioni", null, null, null, null, null, null).getCount());
	}

	@Test
	public void thePositionFollowsTheDeviceAndStopsWhenTheFormPauses() throws Exception {
		ActivityController<View_Edit_Segnalazione_Activity> controller = newReport(list(), 45.0, 9.0);
		View_Edit_Segnalazione_Activity form = controller.get();
		// Each location update while the form is resumed is written into the coordinate fields.
		moveDevice(45.5, 9.5);
		assertEquals("45.5", text(form, R.id.editTex_latitudine));
		assertEquals("9.5", text(form, R.id.editTex_longitudine));

		// After the pause the form no longer takes updates, so the move to 46.0 leaves 45.5 in
		// place.
		controller.pause();
		moveDevice(46.0, 10.0);
		assertEquals("45.5", text(form, R.id.editTex_latitudine));
	}

	@Test
	public void theDateAndYearPickersWriteTheirValues() throws Exception {
		View_Edit_Segnalazione_Activity form = newReport(list(), 45.0, 9.0).get();
		form.findViewById(R.id.btnDatePick).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from zero: month 2 is written as 3, giving 7-3-2021.
		date.updateDate(2021, 2, 7);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7-3-2021", text(form, R.id.editTex_date));

		// The year field opens a date picker itself, and only the chosen date's year is written.
		form.findViewById(R.id.editTex_anno_cambio_uso).performClick();
		DatePickerDialog year = (DatePickerDialog) ShadowDialog.getLatestDialog();
		year.updateDate(2015, 0, 1);
		year.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2015", text(form, R.id.editTex_anno_cambio_uso));
	}

	@Test
	public void backOnAnUnsavedFormAsksFirst() throws Exception {
		View_Edit_Segnalazione_Activity form = newReport(list(), 45.0, 9.0).get();
		// Back on an unsaved new form asks first; the form finishes only after Si.
		form.onBackPressed();
		assertFalse(form.isFinishing());
		assertEquals("Sei sicuro uscire e abbandonare le modifiche ?", shadowOf(dialog()).getMessage().toString());
		confirm();
		assertTrue(form.isFinishing());
	}
}
