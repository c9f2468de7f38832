/*
 * Shows one or more routes from the intent as a text list and on a map, with a help list and tabs
 * to switch between the views. onCreate reads the routes, the optional from and to names and two
 * help arrays, and fills the list adapter. initilizeMap then gets the map from a RetainMapFragment
 * on a background thread and posts the drawing of markers and polylines to the UI thread. The map
 * centre lives in centerOfMap: it is saved across recreation and reapplied by whichever of the
 * restore or the drawing step finds the map ready. Bottom toggles switch the map type and jump to
 * the device location.
 */
package cbr.arima;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import cbr.arima.util.Alert;
import cbr.arima.util.Place;
import cbr.arima.util.ProgresDialog;
import cbr.arima.util.Route;
import cbr.arima.util.Util;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public class DetailRoute extends Activity {

	private RadioButton currentTab;
	private ListView help, outputTextList;
	private RelativeLayout mapWindow;
	private ToggleButton mapMode, currentLoc;
	/**
	 * Replaced in onCreate by the intent's parcelable list. That list can be null, which skips the
	 * list adapter and makes initilizeMap show its failure toast.
	 */
	private ArrayList<Route> routeList = new ArrayList<Route>();
	/**
	 * When false, fromPlace and toPlace stay null, and no marker is ever marked as the start or
	 * end, because equalsIgnoreCase(null) is false.
	 */
	private boolean isFromToAvailable;
	private String fromPlace, toPlace;
	private ArrayAdapter<String> helpDetailAdapter, helpMapAdapter;
	private AdView adView;
	private Activity activity;
	private GoogleMap googleMap;
	/**
	 * Default centre, used until a route is drawn, a location fix arrives or a saved centre is
	 * restored.
	 */
	private LatLng centerOfMap = new LatLng(6.927078, 79.861243);
	/**
	 * Set on restore so that initilizeMap keeps the saved centre and zoom instead of jumping to
	 * the last drawn marker.
	 */
	private boolean isCenterRestored;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_detail);

		activity = this;
		currentTab = (RadioButton) findViewById(R.id.finalCurrentTab);
		help = (ListView) findViewById(R.id.helpTextRouteDetail);
		outputTextList = (ListView) findViewById(R.id.listRouteDetail);
		mapWindow = (RelativeLayout) findViewById(R.id.mapRouteDetail);

		currentTab.setText("Route");
		currentTab.setChecked(true);

		String[] helpDetail = getIntent()
				.getStringArrayExtra("helpDetail");
		String[] helpMap = getIntent().getStringArrayExtra("helpMap");
		// Both adapters are built once. The tab handler swaps which one the help list shows, so
		// the help text matches the last list or map view.
		helpDetailAdapter = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.help_list_item, R.id.helpTextHome, helpDetail);
		helpMapAdapter = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.help_list_item, R.id.helpTextHome, helpMap);
		help.setAdapter(helpDetailAdapter);
		help.setVisibility(View.GONE);
		mapWindow.setVisibility(View.GONE);

		// get route list
		routeList = getIntent().getParcelableArrayListExtra("routes");

		isFromToAvailable = getIntent().getBooleanExtra("isFromToAvailable",
				false);
		if (isFromToAvailable) {
			fromPlace = getIntent().getStringExtra("fromPlace");
			toPlace = getIntent().getStringExtra("toPlace");
		}

		// set detail route list view
		if (routeList != null) {
			DetailRouteListAdapter adapter = new DetailRouteListAdapter(
					routeList, fromPlace, toPlace, isFromToAvailable,
					getApplicationContext());
			outputTextList.setAdapter(adapter);
		}

		initilizeMap(routeList);

		adView = (AdView) findViewById(R.id.adViewRouteDetail);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("outputTextListState",
				outputTextList.getVisibility());
		savedInstanceState.putInt("helpState", help.getVisibility());
		savedInstanceState.putInt("mapWindowState", mapWindow.getVisibility());
		// The ad's visibility is saved because the map tab hides it.
		savedInstanceState.putInt("adView", adView.getVisibility());
		savedInstanceState.putDouble("centerLatitude", centerOfMap.latitude);
		savedInstanceState.putDouble("centerLongitude", centerOfMap.longitude);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		outputTextList.setVisibility(savedInstanceState
				.getInt("outputTextListState"));
		help.setVisibility(savedInstanceState.getInt("helpState"));
		mapWindow.setVisibility(savedInstanceState.getInt("mapWindowState"));
		adView.setVisibility(savedInstanceState.getInt("adView"));
		centerOfMap = new LatLng(savedInstanceState.getDouble("centerLatitude"),
				savedInstanceState.getDouble("centerLongitude"));
		isCenterRestored = true;
		// the map is loaded asynchronously and may not be ready yet
		if (googleMap != null)
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerOfMap, 15));
	}

	/**
	 * Does its work only while googleMap is null, so the map is fetched and drawn a single time
	 * per activity instance.
	 */
	private void initilizeMap(final ArrayList<Route> routes) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				ProgresDialog.show(activity, "Loading data...");
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Loading map
				if (googleMap == null) {
					// A null map or a null route list leads to the toast branch below.
					googleMap = ((RetainMapFragment) getFragmentManager()
							.findFragmentById(R.id.mapview)).getMap();
					if (googleMap != null && routes != null) {
						// Markers and polylines are added on the UI thread, so the drawing is
						// posted there from the background task.
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Place place = new Place();
								// Both arrays are indexed by route position, so only the first two
								// routes get their own hue (blue and red) and line colour.
								float[] markerColorList = { BitmapDescriptorFactory.HUE_BLUE,
										BitmapDescriptorFactory.HUE_RED };
								int[] polyLineColor = { Color.BLUE, Color.RED };
								ArrayList<Place> commonPlaces = new ArrayList<Place>();
								// With two or more routes, commonPlaces keeps the places of the
								// first route that also appear in the second, using Place
								// equality. With one route it stays empty.
								if (routes.size() > 1) {
									commonPlaces.addAll(routes.get(0).getPlaces());
									commonPlaces
											.retainAll(routes.get(1).getPlaces());
								}
								for (int i = 0; i < routes.size(); i++) {
									ArrayList<Place> places = routes.get(i)
											.getPlaces();
									for (int j = 0; j < places.size(); j++) {
										float markerColor;
										String snippet;
										place = places.get(j);
										// Names are compared ignoring case, and before the
										// common-place test, so a start or end place stays green
										// even if both routes share it.
										if (place.getPlace().equalsIgnoreCase(
												fromPlace)) {
											markerColor = BitmapDescriptorFactory.HUE_GREEN;
											snippet = "From Place";
										} else if (place.getPlace()
												.equalsIgnoreCase(toPlace)) {
											markerColor = BitmapDescriptorFactory.HUE_GREEN;
											snippet = "To Place";
										} else if (commonPlaces.contains(place)) {
											markerColor = BitmapDescriptorFactory.HUE_VIOLET;
											snippet = "Common Place";
										} else {
											markerColor = markerColorList[i];
											snippet = "";
										}
										// Stored coordinates are scaled integers. Multiplying by
										// 10e-7 (that is 1e-6) turns 7123456 into 7.123456.
										googleMap
												.addMarker(new MarkerOptions()
														.position(
																new LatLng(place
																		.getLatitude() * 10e-7,
																		place.getLongitude() * 10e-7))
														.title(places.get(j)
																.getPlace())
														.icon(BitmapDescriptorFactory
																.defaultMarker(markerColor))
														.snippet(snippet));
									}
									// Each route's encoded path becomes a line of width 3 in that
									// route's colour.
									googleMap.addPolyline(decodePolyLine(
											routes.get(i).getPath()).width(3)
											.color(polyLineColor[i]));
								}
								// A restored centre is kept. Otherwise the place variable holds
								// the last marker drawn, so the camera centres there at zoom 10.
								if (isCenterRestored) {
									googleMap.moveCamera(CameraUpdateFactory
											.newLatLngZoom(centerOfMap, 15));
								} else if (place != null) {
									centerOfMap = new LatLng(place.getLatitude() * 10e-7,
											place.getLongitude() * 10e-7);
									googleMap
											.moveCamera(CameraUpdateFactory
													.newLatLngZoom(
															centerOfMap,
															10));
								}

							}
						});
					} else {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),
										"Could not load map", Toast.LENGTH_LONG)
										.show();
							}
						});
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				ProgresDialog.dismiss();
			}

		}.execute();
	}

	/**
	 * Handler for the map-type and current-location toggles; both views are looked up again on
	 * every tap.
	 */
	public void onBotomTabClick(View view) {
		mapMode = (ToggleButton) findViewById(R.id.mapMode);
		currentLoc = (ToggleButton) findViewById(R.id.currentLoc);
		// Until the map has loaded, a tap changes nothing.
		if (googleMap == null) {
			((ToggleButton) view).toggle();
			return;
		}
		switch (view.getId()) {
		case R.id.mapMode:
			if (mapMode.isChecked()) {
				mapMode.setText("Street");
				// When checked, the map shows hybrid imagery and the label offers the way back to
				// the street view.
				googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			} else {
				mapMode.setText("Sattelite");
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}
			break;
		case R.id.currentLoc:
			if (currentLoc.isChecked()) {
				LocationManager lm = (LocationManager) activity
						.getSystemService(Context.LOCATION_SERVICE);

				// The location layer and the camera jump are used only when GPS is on. Otherwise
				// the toggle is reset and a dialog offers the location settings.
				if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					googleMap.setMyLocationEnabled(true);
					new AsyncTask<Void, Void, Location>() {
						@Override
						protected Location doInBackground(Void... params) {
							return Util.getLocation(activity);
						}

						@Override
						protected void onPostExecute(Location myLocation) {
							// Without a fix, the camera and centerOfMap stay as they were.
							if (myLocation == null)
								return;
							googleMap
									.moveCamera(CameraUpdateFactory
											.newLatLngZoom(
													new LatLng(myLocation
															.getLatitude(),
															myLocation
																	.getLongitude()),
													15));
							// Remembered so that a rotation keeps the view on the user's position.
							centerOfMap = new LatLng(myLocation.getLatitude(),
									myLocation.getLongitude());
						}
					}.execute();
				} else {
					currentLoc.setChecked(false);
					// asking to enable gps
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new Alert(activity,
									"Your GPS is disabled...     ",
									"Enable GPS", "Cancel") {
								@Override
								public void okButton(AlertDialog alertDialog) {
									activity.startActivity(new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS));
									alertDialog.dismiss();
								}

								@Override
								public void cancelButton(AlertDialog alertDialog) {
									alertDialog.cancel();
								}
							};
						}
					});
				}
			} else
				googleMap.setMyLocationEnabled(false);
			break;
		}
	}

	/**
	 * Tabs for the list, map and help views. The map tab also hides the ad. The help tab does not
	 * switch adapters, so it shows the help for whichever of the list or map tab was chosen last.
	 */
	public void onTabButtonClick(View view) {
		boolean checked = ((RadioButton) view).isChecked();
		Intent intent = new Intent(getApplicationContext(), Home.class);
		switch (view.getId()) {
		case R.id.finalMainMenu:
			if (checked) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			startActivity(intent);
			break;
		case R.id.finalCurrentTab:
			if (checked)
				help.setVisibility(View.GONE);
			mapWindow.setVisibility(View.GONE);
			outputTextList.setVisibility(View.VISIBLE);
			adView.setVisibility(View.VISIBLE);
			help.setAdapter(helpDetailAdapter);
			break;
		case R.id.finalMapTab:
			if (checked)
				help.setVisibility(View.GONE);
			outputTextList.setVisibility(View.GONE);
			mapWindow.setVisibility(View.VISIBLE);
			adView.setVisibility(View.GONE);
			help.setAdapter(helpMapAdapter);
			break;
		case R.id.finalHelp:
			if (checked)
				outputTextList.setVisibility(View.GONE);
			mapWindow.setVisibility(View.GONE);
			help.setVisibility(View.VISIBLE);
			adView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Decodes a path in the Encoded Polyline Algorithm Format. Each value is a run of characters:
	 * subtract 63 from each, take its low 5 bits, and keep reading while the 0x20 bit is set. The
	 * low bit of the result gives the sign: 4 decodes to 2, and 3 decodes to ~1, which is -2. The
	 * values are deltas added to running totals, which are divided by 1E5, so a total of 3850000
	 * becomes 38.5.
	 */
	public PolylineOptions decodePolyLine(final String poly) {
		int len = poly.length();
		int index = 0;
		PolylineOptions polyLine = new PolylineOptions();
		int lat = 0, lng = 0;
		// Each pass reads one latitude and then one longitude. A string that ends partway through
		// a pair throws StringIndexOutOfBoundsException from charAt.
		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				b = poly.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = poly.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lng += dlng;
			LatLng p = new LatLng(((double) lat / 1E5), ((double) lng / 1E5));
			polyLine.add(p);
		}
		return polyLine;
	}
}
