package cbr.arima;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import cbr.arima.util.Alert;
import cbr.arima.util.Place;
import cbr.arima.util.ProgresDialog;
import cbr.arima.util.Util;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * This class is to let the user to select the place in the map.
 * </p>
 * 
 * <p>
 * This class will show the google map fragment and let the user to choose a
 * place by pin point the places. when the user click on the map the pins point
 * the places various place will be shown and once user select the place from
 * the pined plalce information window, the place is returned as the result to
 * the calling activity.
 * </p>
 */
public class InputMap extends Activity implements GoogleMap.OnMapLongClickListener, GoogleMap.OnInfoWindowClickListener {

	/**
	 * Instance of the google map
	 */
	private GoogleMap googleMap;
	/**
	 * Activity instance to access methos of it via this class variable.
	 */
	private Activity activity;

	/**
	 * Latitude and longitude position for center of the map
	 */
	private LatLng centerOfMap = new LatLng(6.927078, 79.861243);
	/**
	 * These hold this activity as its own listeners so the Runnable inside the setup task can
	 * register them.
	 */
	private GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener;

	/**
	 * Activity instance to access methos of MapOnLongClickListener method as
	 * overriden..
	 */
	private GoogleMap.OnMapLongClickListener onMapLongClickListener;

	/**
	 * <p>
	 * Initialize the class and set the layout to activity. getting onIlongCLick
	 * listener and on InfoWindoClick listner and call the initializeMap
	 * function.
	 * </p>
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.input_map);
		this.activity = this;

		this.onMapLongClickListener = this;
		this.onInfoWindowClickListener = this;
		// The map is looked up and centred asynchronously, behind a progress dialog.
		this.initilizeMap();

	}

	/**
	 * <p>
	 * Store value before the application the destroyed.
	 * </p>
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The centre is saved so the camera returns to the last searched or located point after
		// recreation.
		savedInstanceState.putDouble("centerLatitude", this.centerOfMap.latitude);
		savedInstanceState.putDouble("centerLongitude", this.centerOfMap.longitude);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * <p>
	 * Restore values after the application back to live state. Preparing and
	 * settign the google map position and the zoom.
	 * </p>
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		this.centerOfMap = new LatLng(savedInstanceState.getDouble("centerLatitude"),
				savedInstanceState.getDouble("centerLongitude"));
		// Zoom 15 matches the zoom used when the map is first set up and after a search. The map
		// is loaded asynchronously and may not be ready yet; its setup then centres it here.
		if (this.googleMap != null)
			this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(this.centerOfMap, 15));
	}

	/**
	 * <p>
	 * Preparing the map to start with.
	 * </p>
	 */
	private void initilizeMap() {
		new AsyncTask<Void, Void, Void>() {

			protected void onPreExecute() {
				ProgresDialog.show(activity, "Loading data..."); // display
																	// the
																	// loader for
																	// task.
			};

			@Override
			protected Void doInBackground(Void... voids) {
				// The map is fetched only once, and later calls keep the existing instance.
				if (googleMap == null) {
					googleMap = ((RetainMapFragment) getFragmentManager().findFragmentById(R.id.mapview)).getMap();
					if (googleMap != null) {

						// center the map and set the listeners
						activity.runOnUiThread(new Runnable() { // methods
																// running on
																// UI thread.
							public void run() {
								googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerOfMap, 15));
								googleMap.setOnMapLongClickListener(onMapLongClickListener);
								googleMap.setOnInfoWindowClickListener(onInfoWindowClickListener);
							};
						});
					}
				}
				return null;
			};

			@Override
			protected void onPostExecute(Void voids) {
				ProgresDialog.dismiss(); // Dismiss the loader after the end of
											// task completion.
			};
		}.execute();
	}

	/**
	 * <p>
	 * Search for the place entered in the search text view and move the map
	 * to it.
	 * </p>
	 * 
	 * @param View
	 *            view
	 **/
	public void onClickSearchPlace(View view) {
		final EditText searchText = (EditText) this.findViewById(R.id.searchText);
		final Geocoder geocoder = new Geocoder(this);
		/**
		 * <p>
		 * async task to redraw the google map and focusing the google to the
		 * new place.
		 * </p>
		 **/
		new AsyncTask<Void, Void, LatLng>() {

			protected void onPreExecute() {
				ProgresDialog.show(activity, "Loading data..."); // display the
																	// loader for
																	// task.
			};

			protected LatLng doInBackground(Void... voids) {
				LatLng point = null;
				String place = searchText.getText().toString();
				// On empty input the toast is posted to the UI thread and null is returned, so
				// onPostExecute changes nothing.
				if (!place.equals("") && place != null) { // validate the search
															// text view
					if (Geocoder.isPresent()) {
						List<Address> listAddres = null;
						try {
							// Up to five matches are requested, but only the first is used. An
							// IOException leaves the list null and falls back to the web lookup.
							listAddres = geocoder.getFromLocationName(place, 5);
						} catch (IOException e) {

							e.printStackTrace();

						}
						if (listAddres != null && !listAddres.isEmpty()) {

							point = new LatLng(listAddres.get(0).getLatitude(), listAddres.get(0).getLongitude());
						} else {
							point = getLocationFromGoogleAPI(place);
						}
					} else {
						point = getLocationFromGoogleAPI(place);
					}
				} else {
					activity.runOnUiThread(new Runnable() { // methods running
															// on UI thread.
						public void run() {
							Toast.makeText(getApplicationContext(), "Please Enter a valid Place name!", Toast.LENGTH_LONG)
									.show();
						};
					});
				}
				return point;
			};

			@Override
			protected void onPostExecute(LatLng point) {

				ProgresDialog.dismiss();
				if (point != null) {
					// getLocationFromGoogleAPI returns 0 coordinates when the request or parsing
					// fails, so a zero longitude is treated as not found.
					if ((point.longitude != 0) && (point.longitude != 0)) {
						// set the google map to new place by adding new point
						// to the center.
						googleMap.clear();
						googleMap.addMarker(new MarkerOptions().position(point).title(searchText.getText().toString()));
						googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 15));
						// The centre is updated so saved state follows the search.
						centerOfMap = point;
					} else {
						Toast.makeText(getApplicationContext(), "Sorry!!, Could not find the location!",
								Toast.LENGTH_SHORT).show();
					}
				}
			};
		}.execute();
	}

	/**
	 * <p>
	 * According to the selected tab button, invoke the relevent action.
	 * </p>
	 * 
	 * @param View
	 *            view
	 **/
	public void onBotomTabClick(View view) {
		ToggleButton mapMode = (ToggleButton) this.findViewById(R.id.mapMode);
		ToggleButton currentLoc = (ToggleButton) this.findViewById(R.id.currentLoc);
		// Until the map has loaded, a tap changes nothing.
		if (this.googleMap == null) {
			((ToggleButton) view).toggle();
			return;
		}

		switch (view.getId()) {
		case R.id.mapMode:
			// handling Google Map modes
			if (mapMode.isChecked()) {
				// The label names the mode the next tap switches to: checked shows hybrid and
				// reads "Street".
				mapMode.setText("Street");
				this.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			} else {
				mapMode.setText("Sattelite");
				this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}
			break;
		case R.id.currentLoc:
			// handling current location button Tab
			if (currentLoc.isChecked()) {
				LocationManager locationManager = (LocationManager) this.activity
						.getSystemService(Context.LOCATION_SERVICE);
				// When the GPS provider is off, the toggle is reset and the user is offered
				// location settings instead.
				if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					currentLoc.setChecked(false);
					this.activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							new Alert(activity, "Your GPS is disabled...     ", "Enable GPS", "Cancel") {

								@Override
								public void okButton(AlertDialog dialog) {
									activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
									dialog.dismiss();
								}

								@Override
								public void cancelButton(AlertDialog dialog) {
									dialog.cancel();
								}
							};
						}
					});
				} else {
					// The location layer is turned on before a fix arrives. The camera moves only
					// once one is found.
					this.googleMap.setMyLocationEnabled(true);
					new AsyncTask<Void, Void, Location>() {

						@Override
						protected Location doInBackground(Void... params) {
							return Util.getLocation(activity);
						}

						@Override
						protected void onPostExecute(Location myLocation) {
							// no location fix yet
							if (myLocation == null) {
								return;
							}

							googleMap.moveCamera(CameraUpdateFactory
									.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), 15));
							// The centre is stored so saved state follows the located position.
							centerOfMap = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
						}

					}.execute();
				}
			} else {
				this.googleMap.setMyLocationEnabled(false);
			}
			break;

		}
	}

	@Override
	public void onMapLongClick(final LatLng point) {
		new AsyncTask<Void, Void, Place[]>() {
			protected void onPreExecute() {
				ProgresDialog.show(activity, "Loading data...");
			};

			// Nearby places are looked up for the long-pressed point off the UI thread.
			protected Place[] doInBackground(Void... voids) {
				return Util.getCurrentPlace(activity, point);
			}

			@Override
			protected void onPostExecute(Place[] places) {
				ProgresDialog.dismiss();
				// No places, out of Colombo or no answer: getCurrentPlace has told the user.
				if (places == null) {
					return;
				}
				googleMap.clear();
				for (int i = 0; i < places.length; i++) {
					// Place coordinates are scaled down by one million, e.g. 6927078 becomes
					// 6.927078 degrees. The map keeps only one info window open at a time.
					googleMap.addMarker(new MarkerOptions()
							.position(new LatLng(places[i].getLatitude() * 0.000001, places[i].getLongitude() * 0.000001))
							.title(places[i].getPlace())).showInfoWindow();
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// The camera centres on the fourth place, or on the last when fewer were
						// found.
						Place centre = places[Math.min(3, places.length - 1)];
						googleMap.moveCamera(CameraUpdateFactory
								.newLatLngZoom(new LatLng(centre.getLatitude() * 0.000001, centre.getLongitude() * 0.000001), 14));
						Toast.makeText(getApplicationContext(), "Tab on the place name to select the place",
								Toast.LENGTH_LONG).show();
					};
				});
			};

		}.execute();

	}

	/**
	 * <p>
	 * Get the longitude and latitude from google geo location server for a
	 * given address.
	 * </p>
	 * 
	 * @param address
	 *            address
	 * @return position The latitude and longitude
	 */
	private LatLng getLocationFromGoogleAPI(String addressName) {
		HttpGet httpGet = null;
		try {
			// The address is URL-encoded as UTF-8 so spaces and symbols survive in the query
			// string.
			httpGet = new HttpGet("https://maps.google.com/maps/api/geocode/json?address="
					+ URLEncoder.encode(addressName, "UTF-8") + "&sensor=false&key=YOUR_API_KEY");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();

		try {
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			int b;
			// Each byte becomes one char, so only single-byte characters come through unchanged.
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			// closes the connection, and with it the response stream
			client.getConnectionManager().shutdown();
		}

		// This starts as an empty object so a failed parse ends in a JSONException below rather
		// than a null reference.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// These stay 0 when parsing fails, giving the 0 coordinates that callers check for.
		double longitude = 0;
		double latitude = 0;
		try {

			// Only the first geocoding result is used.
			longitude = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry")
					.getJSONObject("location").getDouble("lng");

			latitude = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry")
					.getJSONObject("location").getDouble("lat");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new LatLng(latitude, longitude);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// The marker title is the place name, returned under the same "place" key that OptionsList
		// uses.
		Intent result = new Intent();
		result.putExtra("place", marker.getTitle());
		setResult(RESULT_OK, result);
		finish();

	}

}
