/*
 * Checks the DetailRoute screen for one two-bus journey, reached as a user would: a PlaceToPlace
 * search, then the first summary row. Setup waits for the map camera before each test, so the
 * tests read markers, polylines, help text and toggle effects from a map that has been drawn.
 */
package cbr.arima;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import cbr.arima.util.ProgresDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailRouteTest {

	private DetailRoute detail;
	private GoogleMap map;

	/** Rajagiriya to Maharagama: bus 177 backwards, then 138, changing at Town Hall. */
	@Before
	public void start() throws Exception {
		Screens.startServer();
		PlaceToPlace search = Robolectric.buildActivity(PlaceToPlace.class).setup().get();
		// Waits until the progress dialog is gone, meaning the place names have loaded, before
		// typing into the fields.
		Screens.waitUntil(() -> ProgresDialog.progress == null);
		((AutoCompleteTextView) search.findViewById(R.id.enterFromPlace)).setText("Rajagiriya");
		((AutoCompleteTextView) search.findViewById(R.id.enterToPlace)).setText("Maharagama");
		Screens.tap(search, "Search");
		SummaryRoute summary = Screens.next(search, SummaryRoute.class);
		shadowOf((ListView) summary.findViewById(R.id.textOutputList)).performItemClick(0);
		detail = Screens.next(summary, DetailRoute.class);
		map = Screens.map(detail);
		// A non-null camera shows that DetailRoute has finished drawing the map, which the tests
		// below depend on.
		Screens.waitUntil(() -> map.getCamera() != null);
	}

	@Test
	public void theMapShowsTheStopsAndPathsOfBothRoutes() {
		detail.findViewById(R.id.finalMapTab).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.mapRouteDetail).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.listRouteDetail).getVisibility());

		List<Marker> markers = map.getMarkers();
		// The first five titles are the 177 stops and the last six are the 138 stops; Town Hall,
		// the change stop, appears once for each route.
		String[] titles = { "Battaramulla", "Rajagiriya", "Borella", "Town Hall", "Kollupitiya", "Pettah", "Town Hall",
				"Thummulla", "Kirulapone", "Nugegoda", "Maharagama" };
		// These are the BitmapDescriptorFactory hues: 120 green for the two ends, 270 violet for
		// the change stop, 240 blue for the other stops of the first route and 0 red for the other
		// stops of the second.
		float[] hues = { 240, 120, 240, 270, 240, 0, 270, 0, 0, 0, 120 };
		assertEquals(titles.length, markers.size());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], markers.get(i).getTitle());
			// The title is passed as the message so a failure names the stop; the delta is 0
			// because hues are exact constants.
			assertEquals(titles[i], hues[i], markers.get(i).getIcon().getHue(), 0);
		}
		assertEquals("From Place", markers.get(1).getSnippet());
		assertEquals("Common Place", markers.get(3).getSnippet());
		assertEquals("To Place", markers.get(10).getSnippet());
		// The stop is stored in degrees x 1E6, so 6909300 / 1E6 = 6.9093; the tight tolerance
		// shows the division loses nothing.
		assertEquals(6.9093, markers.get(1).getPosition().latitude, 1e-9);
		assertEquals(79.8943, markers.get(1).getPosition().longitude, 1e-9);

		List<PolylineOptions> paths = map.getPolylines();
		assertEquals(2, paths.size());
		assertEquals(Color.BLUE, paths.get(0).getColor());
		assertEquals(Color.RED, paths.get(1).getColor());
		for (int i = 0; i < titles.length; i++) {
			// Markers 0 to 4 match points 0 to 4 of the first polyline, and markers 5 to 10 match
			// points 0 to 5 of the second; for example, i = 6 (Town Hall) is point 1 of path 1.
			// The 1e-5 tolerance allows for the five decimal precision of an encoded polyline.
			LatLng point = paths.get(i < 5 ? 0 : 1).getPoints().get(i < 5 ? i : i - 5);
			assertEquals(markers.get(i).getPosition().latitude, point.latitude, 1e-5);
			assertEquals(markers.get(i).getPosition().longitude, point.longitude, 1e-5);
		}
		assertEquals(6.848, map.getCamera().target.latitude, 1e-9);
		assertEquals(79.9265, map.getCamera().target.longitude, 1e-9);
	}

	@Test
	public void theHelpTabFollowsTheLastView() {
		ListView help = (ListView) detail.findViewById(R.id.helpTextRouteDetail);
		// The help shown depends on the tab viewed last: map help after the map tab, detail help
		// after the current tab.
		detail.findViewById(R.id.finalMapTab).performClick();
		detail.findViewById(R.id.finalHelp).performClick();
		assertEquals(View.VISIBLE, help.getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.mapRouteDetail).getVisibility());
		String[] mapHelp = detail.getResources().getStringArray(R.array.helpMapPlaceToPlaceTwo);
		assertEquals(mapHelp[0], Screens.row(help, 0, R.id.helpTextHome));

		detail.findViewById(R.id.finalCurrentTab).performClick();
		detail.findViewById(R.id.finalHelp).performClick();
		String[] detailHelp = detail.getResources().getStringArray(R.array.helpDetailPlaceToPlaceTwo);
		assertEquals(detailHelp[0], Screens.row(help, 0, R.id.helpTextHome));
	}

	@Test
	public void theTogglesSwitchMapModeAndMyLocation() {
		detail.findViewById(R.id.finalMapTab).performClick();
		// Uses the same toggle check as InputMapTest, after switching to the map tab so the map is
		// visible.
		Screens.checkMapToggles(detail, map);
	}

	@Test
	public void theTogglesWaitForTheMap() {
		// Starts a fresh DetailRoute from the same intent and taps the toggles before its map is
		// ready.
		Screens.tapTogglesBeforeTheMap(DetailRoute.class, detail.getIntent());
	}
}
