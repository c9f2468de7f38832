package cbr.arima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cbr.arima.util.Constants;
import cbr.arima.util.ProgresDialog;

import busroute.BusRouteServer;

import com.google.android.gms.maps.GoogleMap;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app's screens as a user would, against the bus-route server replacement. */
final class Screens {

	private Screens() {
	}

	/** Starts the server replacement once and points the app's DBUrl setting at it. */
	static void startServer() throws Exception {
		if (System.getProperty("DBUrl") == null) {
			System.setProperty("DBUrl", new BusRouteServer(0).getUrl());
		}
	}

	/** Runs the main looper, as the device would, until the condition holds. */
	static void waitUntil(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Taps the view showing this text. */
	static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		view.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for the next screen the activity starts and opens it with the intent Android delivers. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, delivered(intent)).setup().get();
	}

	/** The intent as another activity receives it: through a Parcel. */
	static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		copy.setExtrasClassLoader(Screens.class.getClassLoader());
		return copy;
	}

	/** Hands the answer of a finished screen back to the screen that started it for a result. */
	static void answer(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Picks a row of an OptionsList and hands it back to the screen that asked. */
	static void choose(Activity caller, OptionsList options, int row) {
		shadowOf((ListView) options.findViewById(R.id.input_method_list)).performItemClick(row);
		answer(caller, options);
	}

	static LocationManager gps(boolean enabled) {
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
		return locationManager;
	}

	/** Waits until the app asks for the location, then gives the device's fix. */
	static void giveFix(double latitude, double longitude) {
		LocationManager locationManager = gps(true);
		waitUntil(() -> !shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(location);
	}

	/** The map stand-in of a screen. */
	static GoogleMap map(Activity activity) {
		return ((RetainMapFragment) activity.getFragmentManager().findFragmentById(R.id.mapview)).getMap();
	}

	/** The text that a row of a list shows in the view with this id. */
	static String row(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The message of the app's Dialog or Alert window on top. */
	static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.msg) == null) {
			return null;
		}
		return ((TextView) dialog.findViewById(R.id.msg)).getText().toString();
	}

	/**
	 * Taps a map screen's toggles: map mode to hybrid and back; my location with the GPS off, which
	 * asks to enable it, then on, which moves the camera to the fix.
	 */
	static void checkMapToggles(Activity screen, GoogleMap map) {
		ToggleButton mode = (ToggleButton) screen.findViewById(R.id.mapMode);
		mode.performClick();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
		assertEquals("Street", mode.getText().toString());
		mode.performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
		assertEquals("Sattelite", mode.getText().toString());

		ToggleButton myLocation = (ToggleButton) screen.findViewById(R.id.currentLoc);
		gps(false);
		myLocation.performClick();
		assertFalse(myLocation.isChecked());
		assertFalse(map.isMyLocationEnabled());
		waitUntil(() -> Constants.GPSALERT.equals(dialogMessage()));

		gps(true);
		myLocation.performClick();
		assertTrue(map.isMyLocationEnabled());
		giveFix(6.9, 79.87);
		waitUntil(() -> map.getCamera().target.latitude == 6.9);
		assertEquals(15, map.getCamera().zoom, 0);
	}

	/**
	 * Does this while a screen's map is still loading, as when the user cancels the progress dialog
	 * at once: the screen's task that gets the map waits behind this one.
	 */
	static void whileTheMapLoads(Runnable action) {
		CountDownLatch loading = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				loading.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		try {
			action.run();
		} finally {
			loading.countDown();
		}
		waitUntil(() -> ProgresDialog.progress == null);
	}

	/** Opens a map screen and taps its toggles before the map has loaded: they stay off. */
	static void tapTogglesBeforeTheMap(Class<? extends Activity> screen, Intent intent) {
		whileTheMapLoads(() -> {
			Activity early = Robolectric.buildActivity(screen, intent).setup().get();
			gps(true);
			for (int id : new int[] { R.id.mapMode, R.id.currentLoc }) {
				ToggleButton toggle = (ToggleButton) early.findViewById(id);
				toggle.performClick();
				assertFalse(toggle.isChecked());
			}
		});
	}
}
