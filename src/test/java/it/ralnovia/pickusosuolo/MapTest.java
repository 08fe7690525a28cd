/*
 * Checks that the report form's map button opens MapActivity with one marker for the report. The
 * form is opened at a known device position and given a description. The test then reads the map's
 * type, the marker's position, title and snippet, and the camera from the SupportMapFragment.
 */
package it.ralnovia.pickusosuolo;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTestSupport {

	@Test
	public void theFormsMapButtonShowsTheReportOnAHybridMap() throws Exception {
		ActivityController<View_Edit_Segnalazione_Activity> form = newReport(list(), 45.4642, 9.19);
		setDescription(form.get(), "Nuovo capannone");
		form.get().findViewById(R.id.btnMap).performClick();
		// The form is paused before MapActivity is followed, as it would be when another screen
		// comes to the front.
		form.pause();

		MapActivity map = follow(form.get(), MapActivity.class).get();
		GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, googleMap.getMapType());
		assertEquals(1, googleMap.getMarkers().size());
		MarkerOptions marker = googleMap.getMarkers().get(0);
		assertEquals(45.4642, marker.getPosition().latitude, 1e-5);
		assertEquals(9.19, marker.getPosition().longitude, 1e-5);
		assertEquals("Segnalazione", marker.getTitle());
		assertEquals("Nuovo capannone", marker.getSnippet());
		CameraUpdate camera = googleMap.getCamera();
		// The camera centres on the marker at exactly zoom level 10.
		assertEquals(marker.getPosition(), camera.target);
		assertEquals(10f, camera.zoom, 0f);
	}
}
