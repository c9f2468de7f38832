/*
 * Drives the Current Place to Destination flow from the Home screen under Robolectric, against the
 * local route server started by Screens.startServer, with GPS reported as enabled. Each test
 * supplies a position, either a fix or a last known location after the 20 second wait, then checks
 * the stop names the options list offers, the search summary, or that a position out of Colombo
 * starts no screen.
 */
package cbr.arima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import cbr.arima.util.Constants;
import cbr.arima.util.Util;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CuPlaceToPlaceTest {

	private Home home;

	@Before
	public void start() throws Exception {
		Screens.startServer();
		Screens.gps(true);
		home = Robolectric.buildActivity(Home.class).setup().get();
	}

	@Test
	public void fromTheCurrentPlaceToADestination() {
		Screens.tap(home, "Current Place to Destination");
		CuPlaceToPlace screen = Screens.next(home, CuPlaceToPlace.class);
		// The options list opens only after the fix arrives, so Screens.next waits for it.
		Screens.giveFix(6.873, 79.89);
		OptionsList options = Screens.next(screen, OptionsList.class);
		Screens.choose(screen, options, 0);
		TextView from = (TextView) screen.findViewById(R.id.currentPlace);
		// The chosen place reaches the currentPlace field asynchronously, so the test polls until
		// text appears.
		Screens.waitUntil(() -> from.getText().length() > 0);
		assertEquals("Nugegoda", from.getText().toString());

		// tapping From opens the chooser again
		Screens.tap(screen, "Nugegoda");
		assertEquals(OptionsList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		AutoCompleteTextView to = (AutoCompleteTextView) screen.findViewById(R.id.enterToPlace);
		// The autocomplete holds the 14 stop names the test server knows, the same count
		// PlaceToPlaceTest finds.
		assertEquals(14, to.getAdapter().getCount());
		to.setText("Pettah");
		Screens.tap(screen, "Search");
		SummaryRoute summary = Screens.next(screen, SummaryRoute.class);
		ListView rows = (ListView) summary.findViewById(R.id.textOutputList);
		assertEquals("138", Screens.row(rows, 0, R.id.summeryRouteNo));
		assertTrue(Screens.row(rows, 0, R.id.summeryDistance).endsWith("Km"));
	}

	@Test
	public void aFixThatComesBeforeTheSearchWaitsIsTaken() throws Exception {
		// Reaches the private lock field in Util by reflection; field.get(null) works only because
		// that field is static.
		Field field = Util.class.getDeclaredField("lock");
		field.setAccessible(true);
		CuPlaceToPlace screen;
		// holding the search's lock keeps it from waiting until the fix has come
		synchronized (field.get(null)) {
			Screens.tap(home, "Current Place to Destination");
			screen = Screens.next(home, CuPlaceToPlace.class);
			Screens.giveFix(6.873, 79.89);
			// Runs the main looper's queued work inside the synchronized block, so the fix is
			// handled before the search can take the lock.
			shadowOf(Looper.getMainLooper()).idle();
		}
		OptionsList options = Screens.next(screen, OptionsList.class);
		assertEquals("Nugegoda", ((ListView) options.findViewById(R.id.input_method_list)).getAdapter().getItem(0));
	}

	@Test
	public void withNoFixInTimeTheLastKnownPlaceIsUsed() {
		Location known = new Location(LocationManager.NETWORK_PROVIDER);
		known.setLatitude(6.9093);
		known.setLongitude(79.8943);
		// Screens.gps returns the LocationManager whose shadow receives the last known network
		// location; no fix is given, so only the timeout path can answer.
		LocationManager locationManager = Screens.gps(true);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, known);
		Screens.tap(home, "Current Place to Destination");
		CuPlaceToPlace screen = Screens.next(home, CuPlaceToPlace.class);
		// Waits until GetGpsLocation has registered its listener; otherwise idleFor could run
		// before the 20 second fallback had been posted.
		Screens.waitUntil(() -> !shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

		// Advances the main looper by the 20 seconds GetGpsLocation waits. The fallback then finds
		// no GPS location and a network location, so it answers with the network one, which the
		// server maps to Rajagiriya.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		OptionsList options = Screens.next(screen, OptionsList.class);
		ListView places = (ListView) options.findViewById(R.id.input_method_list);
		assertEquals("Rajagiriya", places.getAdapter().getItem(0));
		// answer() removed the listener when the fallback fired, so no location updates remain
		// registered.
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void aPlaceOutOfColomboFindsNoPlace() {
		Screens.tap(home, "Current Place to Destination");
		CuPlaceToPlace screen = Screens.next(home, CuPlaceToPlace.class);
		Screens.giveFix(7.2906, 80.6337);
		// Two toasts appear here: this one and Constants.OUTOFCOLOMBO, which the next line checks.
		Screens.waitForToast("Could not find the place");
		assertTrue(ShadowToast.showedToast(Constants.OUTOFCOLOMBO));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
