package cbr.arima.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Finds the device location once, from the GPS or the network provider, whichever answers
 * first. When neither answers in time, the last known location is given, or null.
 * The answer always comes once, on the UI thread.
 */
public class GetGpsLocation {

	/**
	 * How long to wait for a fix before falling back on the last known location.
	 */
	private static final long TIME_LIMIT = 20000;

	private LocationManager locationManager;
	private LocationResult locationResult;
	private Handler handler;
	private boolean answered = false;

	/**
	 * Starts listening to the enabled providers. Call it on the UI thread.
	 */
	public void getLocation(Context context, LocationResult result) {
		locationResult = result;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		handler = new Handler(Looper.getMainLooper());

		boolean listening = false;
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			if (locationManager.isProviderEnabled(provider)) {
				locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
				listening = true;
			}
		}
		// with no provider to listen to, the last known location is given at once
		handler.postDelayed(lastKnownLocation, listening ? TIME_LIMIT : 0);
	}

	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			answer(location);
		}
	};

	private final Runnable lastKnownLocation = new Runnable() {

		@Override
		public void run() {
			Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// the newer of the two
			if (gps == null || (network != null && network.getTime() > gps.getTime())) {
				answer(network);
			} else {
				answer(gps);
			}
		}
	};

	private void answer(Location location) {
		if (answered) {
			return;
		}
		answered = true;
		handler.removeCallbacks(lastKnownLocation);
		locationManager.removeUpdates(locationListener);
		locationResult.gotLocation(location);
	}

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
