/*
 * Covers the Home menu under Robolectric. It tests the swap between menu and help and its survival
 * across recreation, and the Busses in Current Place flow from a GPS fix through the nearest stops
 * to the summary and detail lists. It also checks the alerts shown for a fix out of Colombo, GPS
 * turned off or no active network. The ActivityController is kept so a test can recreate the
 * activity.
 */
package cbr.arima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cbr.arima.util.Constants;
import cbr.arima.util.ProgresDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private ActivityController<Home> controller;
	private Home home;

	@Before
	public void start() throws Exception {
		Screens.startServer();
		controller = Robolectric.buildActivity(Home.class).setup();
		home = controller.get();
	}

	@Test
	public void homeShowsTheMenuAndSwapsToHelp() {
		View menu = home.findViewById(R.id.mainWindow);
		ListView help = (ListView) home.findViewById(R.id.helpHome);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.GONE, help.getVisibility());

		home.findViewById(R.id.help).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(View.VISIBLE, help.getVisibility());
		String[] lines = home.getResources().getStringArray(R.array.helpHome);
		// Every line of the helpHome string array becomes one row of the help list.
		assertEquals(lines.length, help.getAdapter().getCount());
		assertEquals(lines[0], Screens.row(help, 0, R.id.helpTextHome));

		// the help stays after the screen is recreated
		home = controller.recreate().get();
		assertEquals(View.GONE, home.findViewById(R.id.mainWindow).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.helpHome).getVisibility());

		// Looks the views up again, because the earlier references belong to the activity that
		// recreate destroyed.
		menu = home.findViewById(R.id.mainWindow);
		help = (ListView) home.findViewById(R.id.helpHome);
		home.findViewById(R.id.mainMenu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.GONE, help.getVisibility());
		// Returning to the menu only swaps views and starts no other activity.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void busesThroughTheCurrentPlace() {
		Screens.tap(home, "Busses in Current Place");
		Screens.giveFix(6.889, 79.8565);

		OptionsList options = Screens.next(home, OptionsList.class);
		assertEquals(Constants.placeListTitle, ((TextView) options.findViewById(R.id.listTitle)).getText().toString());
		ListView places = (ListView) options.findViewById(R.id.input_method_list);
		String[] nearest = { "Bambalapitiya", "Thummulla", "Wellawatte", "Kollupitiya", "Kirulapone" };
		// Checking the count first makes any extra or missing row fail, not just a wrong order.
		assertEquals(nearest.length, places.getAdapter().getCount());
		for (int i = 0; i < nearest.length; i++) {
			assertEquals(nearest[i], places.getAdapter().getItem(i));
		}
		Screens.choose(home, options, 0);

		SummaryRoute summary = Screens.next(home, SummaryRoute.class);
		ListView rows = (ListView) summary.findViewById(R.id.textOutputList);
		// Two buses pass the chosen stop, listed as 100 then 154.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("100", Screens.row(rows, 0, R.id.summeryRouteNo));
		assertEquals("154", Screens.row(rows, 1, R.id.summeryRouteNo));
		// In this flow the distance cell is empty, unlike the Km text of a place-to-place search.
		assertEquals("", Screens.row(rows, 1, R.id.summeryDistance));

		shadowOf(rows).performItemClick(1);
		DetailRoute detail = Screens.next(summary, DetailRoute.class);
		ListView list = (ListView) detail.findViewById(R.id.listRouteDetail);
		// getView with a null convertView builds a fresh row; the shadow WebView exposes the HTML
		// that was last loaded into it.
		WebView stops = (WebView) list.getAdapter().getView(0, null, list).findViewById(R.id.textOutput);
		// Stops are joined by " > "; the chosen stop, Bambalapitiya, is drawn in #008000 and every
		// other stop in #000000.
		assertEquals("<html><body style=\"text-align:justify\"><font color = '#000000'>Borella</font> > "
				+ "<font color = '#000000'>Thummulla</font> > <font color = '#008000'>Bambalapitiya</font> > "
				+ "<font color = '#000000'>Wellawatte</font> > <font color = '#000000'>Dehiwala</font> > "
				+ "<font color = '#000000'>Mount Lavinia</font></body></html>", shadowOf(stops).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void aPlaceOutOfColomboFindsNoPlace() {
		Screens.tap(home, "Busses in Current Place");
		Screens.giveFix(7.2906, 80.6337);
		Screens.waitForToast(Constants.OUTOFCOLOMBO);
		// Waits for the progress dialog to close before asserting, so a screen started late would
		// still be caught.
		Screens.waitUntil(() -> ProgresDialog.progress == null);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void gpsOffAsksToEnableIt() {
		// GPS is turned off before the tap, so the flow stops at the GPSALERT dialog and no screen
		// starts.
		Screens.gps(false);
		Screens.tap(home, "Current Place to Destination");
		Screens.waitUntil(() -> Constants.GPSALERT.equals(Screens.dialogMessage()));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void noNetworkAsksToEnableIt() {
		ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, each of the three buttons must show the NETWORKALERT dialog,
		// whose OK button reads ENABLENETWORK.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		for (String button : new String[] { "Start to Destination", "Current Place to Destination", "Route Number" }) {
			Screens.tap(home, button);
			assertEquals(Constants.NETWORKALERT, Screens.dialogMessage());
			android.app.Dialog alert = ShadowDialog.getLatestDialog();
			assertEquals(Constants.ENABLENETWORK, ((TextView) alert.findViewById(R.id.ok)).getText().toString());
			// Cancel must dismiss the dialog before the next button is tapped.
			alert.findViewById(R.id.cancel).performClick();
			assertFalse(alert.isShowing());
		}
		assertNull(shadowOf(home).getNextStartedActivity());
		// The network check works through dialogs alone; no toast may appear.
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
