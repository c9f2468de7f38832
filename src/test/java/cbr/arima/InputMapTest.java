/*
 * Tests InputMap, the map screen that PlaceToPlace opens to pick a stop, under Robolectric with a
 * shadow Geocoder. Setup waits until the long-click listener is set, the sign that the map is
 * ready. The tests then long-press for stop markers, tap an info window to hand a stop back to the
 * caller, search a place name, recreate the screen and use the map toggles.
 */
package cbr.arima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;

import cbr.arima.database.ConnectionManager;
import cbr.arima.util.Constants;
import cbr.arima.util.ProgresDialog;

import busroute.BusRouteServer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InputMapTest.TableGeocoder.class)
public class InputMapTest {

	/** The device's geocoder, knowing one place. */
	@Implements(Geocoder.class)
	public static class TableGeocoder {

		/**
		 * Reports a geocoder as present, so the search box goes on to getFromLocationName.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			// Only the exact name Galle Face Green yields an address; any other name, such as
			// Atlantis, gets an empty list and so the not-found toast.
			List<Address> found = new ArrayList<Address>();
			if (name.equals("Galle Face Green")) {
				Address address = new Address(Locale.getDefault());
				address.setLatitude(6.9271);
				address.setLongitude(79.8450);
				found.add(address);
			}
			return found;
		}
	}

	private PlaceToPlace caller;
	private InputMap screen;
	private GoogleMap map;

	@Before
	public void start() throws Exception {
		Screens.startServer();
		caller = Robolectric.buildActivity(PlaceToPlace.class).setup().get();
		Screens.waitUntil(() -> ProgresDialog.progress == null);
		caller.findViewById(R.id.mapToInputBtn).performClick();
		screen = Screens.next(caller, InputMap.class);
		map = Screens.map(screen);
		Screens.waitUntil(() -> map.getOnMapLongClickListener() != null);
	}

	@Test
	public void aLongPressOffersTheNearestPlacesAndOneIsPicked() {
		assertEquals(6.927078, map.getCamera().target.latitude, 1e-9);
		map.getOnMapLongClickListener().onMapLongClick(new LatLng(6.889, 79.8565));
		// The long press yields five stop markers, and Thummulla is the second.
		Screens.waitUntil(() -> map.getMarkers().size() == 5);
		Marker thummulla = map.getMarkers().get(1);
		assertEquals("Thummulla", thummulla.getTitle());
		assertEquals(6.8953, thummulla.getPosition().latitude, 1e-9);

		map.getOnInfoWindowClickListener().onInfoWindowClick(thummulla);
		// The picked name goes back to the caller's To field and leaves From empty.
		Screens.answer(caller, screen);
		assertEquals("Thummulla", ((EditText) caller.findViewById(R.id.enterToPlace)).getText().toString());
		assertEquals("", ((EditText) caller.findViewById(R.id.enterFromPlace)).getText().toString());
	}

	@Test
	public void aLongPressOffersTheFewPlacesASmallServerKnows() throws Exception {
		// Saves DBUrl so the finally block can restore it for later tests.
		String url = System.getProperty("DBUrl");
		// Port 0 lets the server take any free port; three_places.sql gives it only three places.
		BusRouteServer small = new BusRouteServer(0, "three_places.sql");
		System.setProperty("DBUrl", small.getUrl());
		// closeConnection makes ConnectionManager pick up the new DBUrl on its next request; it is
		// called again in finally so later tests reconnect to the main server.
		ConnectionManager.getInstance(screen).closeConnection();
		try {
			map.getOnMapLongClickListener().onMapLongClick(new LatLng(6.889, 79.8565));
			Screens.waitForToast("Tab on the place name to select the place");
			// Only three markers appear, all the small server knows, where the main server gave
			// five for the same point.
			assertEquals(3, map.getMarkers().size());
			assertEquals("Thummulla", map.getMarkers().get(0).getTitle());
			assertEquals("Pettah", map.getMarkers().get(2).getTitle());
			assertEquals(6.9366, map.getCamera().target.latitude, 1e-9);
		} finally {
			System.setProperty("DBUrl", url);
			ConnectionManager.getInstance(screen).closeConnection();
			small.stop();
		}
	}

	@Test
	public void aLongPressOutOfColomboOffersNothing() {
		map.getOnMapLongClickListener().onMapLongClick(new LatLng(7.2906, 80.6337));
		Screens.waitForToast(Constants.OUTOFCOLOMBO);
		Screens.waitUntil(() -> ProgresDialog.progress == null);
		assertTrue(map.getMarkers().isEmpty());
		// A long press out of Colombo leaves the screen open with no markers.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theSearchBoxMovesTheMapToAPlace() {
		EditText search = (EditText) screen.findViewById(R.id.searchText);
		search.setText("Galle Face Green");
		Screens.tap(screen, "Search");
		Screens.waitUntil(() -> map.getMarkers().size() == 1);
		assertEquals("Galle Face Green", map.getMarkers().get(0).getTitle());
		assertEquals(79.845, map.getCamera().target.longitude, 1e-9);

		// An empty search is refused with a toast before the geocoder is asked.
		search.setText("");
		Screens.tap(screen, "Search");
		Screens.waitForToast("Please Enter a valid Place name!");

		search.setText("Atlantis");
		Screens.tap(screen, "Search");
		Screens.waitForToast("Sorry!!, Could not find the location!");
		// A failed search leaves the camera on the last place found.
		assertEquals(79.845, map.getCamera().target.longitude, 1e-9);
	}

	@Test
	public void aRotationKeepsTheSearchedPlace() {
		// Builds its own InputMap instead of using the screen from setup, so the test can recreate
		// it through its controller.
		ActivityController<InputMap> rotating = Robolectric.buildActivity(InputMap.class).setup();
		Screens.waitUntil(() -> ProgresDialog.progress == null);
		((EditText) rotating.get().findViewById(R.id.searchText)).setText("Galle Face Green");
		Screens.tap(rotating.get(), "Search");
		// Exact equality works here because the camera target is set straight from the geocoder's
		// longitude.
		Screens.waitUntil(() -> Screens.map(rotating.get()).getCamera().target.longitude == 79.845);

		// Recreates the activity while its map is loading; the assertion shows the searched place
		// survives.
		Screens.whileTheMapLoads(rotating::recreate);
		assertEquals(79.845, Screens.map(rotating.get()).getCamera().target.longitude, 1e-9);
	}

	@Test
	public void theTogglesWaitForTheMap() {
		Screens.tapTogglesBeforeTheMap(InputMap.class, screen.getIntent());
	}

	@Test
	public void theTogglesSwitchMapModeAndMyLocation() {
		Screens.checkMapToggles(screen, map);
	}
}
