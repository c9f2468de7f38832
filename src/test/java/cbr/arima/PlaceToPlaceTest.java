/*
 * Tests the PlaceToPlace search screen against the local route server. It checks the shared
 * autocomplete list of stop names, one-bus and two-bus results with their summary and detail rows,
 * the refusal of an empty field, and what happens when the server cannot be reached. The search
 * helper fills both fields, taps Search and waits for the summary screen.
 */
package cbr.arima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cbr.arima.database.ConnectionManager;
import cbr.arima.util.ProgresDialog;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaceToPlaceTest {

	private PlaceToPlace screen;
	private AutoCompleteTextView from, to;

	@Before
	public void start() throws Exception {
		Screens.startServer();
		screen = Robolectric.buildActivity(PlaceToPlace.class).setup().get();
		from = (AutoCompleteTextView) screen.findViewById(R.id.enterFromPlace);
		to = (AutoCompleteTextView) screen.findViewById(R.id.enterToPlace);
		// Waits until the place names have loaded, so the adapters are full before any test uses
		// them.
		Screens.waitUntil(() -> ProgresDialog.progress == null);
	}

	private SummaryRoute search(String fromPlace, String toPlace) {
		from.setText(fromPlace);
		to.setText(toPlace);
		Screens.tap(screen, "Search");
		return Screens.next(screen, SummaryRoute.class);
	}

	@Test
	public void oneBusTakesYouBetweenTwoPlaces() {
		ListAdapter places = from.getAdapter();
		assertEquals(14, places.getCount());
		// Both fields share one adapter object, not merely equal contents.
		assertEquals(places, to.getAdapter());

		SummaryRoute summary = search("Pettah", "Nugegoda");
		ListView rows = (ListView) summary.findViewById(R.id.textOutputList);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("138", Screens.row(rows, 0, R.id.summeryRouteNo));
		// The distance has one decimal and a Km suffix, for example 12.3Km.
		assertTrue(Screens.row(rows, 0, R.id.summeryDistance).matches("\\d+\\.\\dKm"));

		// Help hides the result list; Main Menu then leads back to Home.
		summary.findViewById(R.id.finalHelp).performClick();
		assertEquals(View.GONE, rows.getVisibility());
		assertEquals(View.VISIBLE, summary.findViewById(R.id.routeOutputHelpText).getVisibility());
		summary.findViewById(R.id.finalMainMenu).performClick();
		Screens.next(summary, Home.class);
	}

	@Test
	public void twoBusesChangeAtASharedStop() {
		SummaryRoute summary = search("Rajagiriya", "Maharagama");
		ListView rows = (ListView) summary.findViewById(R.id.textOutputList);
		assertEquals(1, rows.getAdapter().getCount());
		// A journey with two buses shows both route numbers joined by a hyphen.
		assertEquals("177-138", Screens.row(rows, 0, R.id.summeryRouteNo));

		shadowOf(rows).performItemClick(0);
		DetailRoute detail = Screens.next(summary, DetailRoute.class);
		ListView list = (ListView) detail.findViewById(R.id.listRouteDetail);
		assertEquals(2, list.getAdapter().getCount());
		// The first route runs from Battaramulla to Kollupitiya. The start stop Rajagiriya is
		// drawn in #008000, the change stop Town Hall in #9400D3 and the other stops in #000000.
		assertEquals("<html><body style=\"text-align:justify\">"
				+ "<font color = '#000000'>Battaramulla</font> > <font color = '#008000'>Rajagiriya</font> > "
				+ "<font color = '#000000'>Borella</font> > "
				+ "<font color = '#9400D3'>Town Hall</font> > <font color = '#000000'>Kollupitiya</font>"
				+ "</body></html>", stops(list, 0));
		// Only the start and the end of the second route are fixed, so its middle stops may change
		// without failing the test.
		assertTrue(stops(list, 1).startsWith("<html><body style=\"text-align:justify\">"
				+ "<font color = '#000000'>Pettah</font> > <font color = '#9400D3'>Town Hall</font> > "));
		assertTrue(stops(list, 1).endsWith("<font color = '#008000'>Maharagama</font></body></html>"));
	}

	private static String stops(ListView list, int position) {
		WebView view = (WebView) list.getAdapter().getView(position, null, list).findViewById(R.id.textOutput);
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void anEmptyFieldIsRefused() {
		from.setText("Pettah");
		to.setText("");
		Screens.tap(screen, "Search");
		// An empty To field is refused with a toast, and no screen starts.
		Screens.waitForToast("Please enter valid places");
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aFailedRequestTellsTheUserAndFindsNoRoute() throws Exception {
		String url = System.getProperty("DBUrl");
		int closedPort;
		// Binds port 0 to get a free port, then closes it, so connections to that port are
		// refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("DBUrl", "http://127.0.0.1:" + closedPort + "/BusRoute/BusRouteAPI/index.php");
		// Drops the cached connection so the next request uses the unreachable URL.
		ConnectionManager.getInstance(screen).closeConnection();
		try {
			from.setText("Pettah");
			to.setText("Nugegoda");
			Screens.tap(screen, "Search");
			// QueryManager.executeQuery catches the connection failure, shows the Error in
			// Connection dialog and returns null; the screen then shows the
			// could-not-find-the-route toast.
			Screens.waitForToast("Could not find the route");
			assertEquals("Error in Connection!", Screens.dialogMessage());
			assertNull(shadowOf(screen).getNextStartedActivity());
		} finally {
			// Restores the server URL and drops the failed connection so later tests reach the
			// main server.
			System.setProperty("DBUrl", url);
			ConnectionManager.getInstance(screen).closeConnection();
		}
	}
}
