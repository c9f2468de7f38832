/*
 * Checks the route-number search screen against the local bus-route server, which
 * Screens.startServer starts on the first test only, while the DBUrl property is still unset.
 * Typing 138 and tapping Search must open DetailRoute with one row whose WebView holds the stops
 * joined by " > ". Typing 999, then leaving the field empty, must each give their own toast and
 * start no screen.
 */
package cbr.arima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteNumberTest {

	private RouteNumber screen;

	@Before
	public void start() throws Exception {
		Screens.startServer();
		screen = Robolectric.buildActivity(RouteNumber.class).setup().get();
	}

	@Test
	public void aRouteNumberShowsItsStopsInOrder() {
		((EditText) screen.findViewById(R.id.enterRouteNo)).setText("138");
		Screens.tap(screen, "Search");

		DetailRoute detail = Screens.next(screen, DetailRoute.class);
		ListView list = (ListView) detail.findViewById(R.id.listRouteDetail);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("138", Screens.row(list, 0, R.id.routeNoOutput));
		WebView stops = (WebView) list.getAdapter().getView(0, null, list).findViewById(R.id.textOutput);
		// Robolectric renders no WebView, so the stops' HTML is read back from the last
		// loadDataWithBaseURL call.
		assertEquals("<html><body style=\"text-align:justify\">"
				+ "Pettah > Town Hall > Thummulla > Kirulapone > Nugegoda > Maharagama</body></html>",
				shadowOf(stops).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void anUnknownOrEmptyNumberFindsNoRoute() {
		((EditText) screen.findViewById(R.id.enterRouteNo)).setText("999");
		Screens.tap(screen, "Search");
		Screens.waitForToast("Cannot find route");

		((EditText) screen.findViewById(R.id.enterRouteNo)).setText("");
		Screens.tap(screen, "Search");
		Screens.waitForToast("Please enter a valid route no");
		// Checked once, after both searches, so neither the unknown nor the empty number may have
		// started a screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
