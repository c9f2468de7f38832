/*
 * Lets the user pick a start place and a destination, then searches for routes between them. On a
 * fresh start, a background task loads all known place names into the destination's autocomplete.
 * A chained task then turns the device location into nearby places and opens an OptionsList
 * picker, whose choice fills the start field through onActivityResult. The destination can also be
 * typed or picked on an InputMap screen. search runs Search.searchForTwoPlaces off the UI thread
 * and sends the results to SummaryRoute, with help texts chosen by the first route's number count.
 * Place arrays, field text and panel visibility are kept across recreation in the saved-instance
 * bundle.
 */
package cbr.arima;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cbr.arima.util.Place;
import cbr.arima.util.ProgresDialog;
import cbr.arima.util.RouteSummery;
import cbr.arima.util.Util;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONException;

public class CuPlaceToPlace extends Activity {

	private TextView fromPlace;
	private AutoCompleteTextView toPlace;
	/**
	 * nearPlaces holds the names from the location lookup and lets onClickCurrentPlace reopen the
	 * picker; allPlaces feeds the autocomplete. Either may stay null when its lookup fails. Both
	 * are saved and restored across recreation.
	 */
	private String[] nearPlaces, allPlaces;
	private LinearLayout mainWindow;
	private ListView help;
	/**
	 * Request codes told apart in onActivityResult: 1 fills the start field from the picker, 2
	 * fills the destination from the map screen.
	 */
	private final int REQUEST_CODE_CURRENT_PLACE_TO_PLACE = 1, INPUT_MAP = 2;
	private AdView adView;
	private Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_place_to_place);

		// Kept so the anonymous tasks and runnables below can pass this activity to the helpers
		// and dialogs.
		activity = this;

		RadioButton radioButton = (RadioButton) findViewById(R.id.currentTab);
		radioButton.setText("Search Route");
		radioButton.setChecked(true);

		help = (ListView) findViewById(R.id.currentPlaceToPlaceHelpText);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.help_list_item,
				R.id.helpTextHome,
				getResources().getStringArray(R.array.helpCuPlaceToPlace));
		help.setAdapter(adapter);
		// The help list starts hidden; only the help tab shows it.
		help.setVisibility(View.GONE);

		mainWindow = (LinearLayout) findViewById(R.id.currentPlaceToPlaceWindow);

		fromPlace = (TextView) findViewById(R.id.currentPlace);
		toPlace = (AutoCompleteTextView) findViewById(R.id.enterToPlace);

		// Lookups run only on a fresh start. After recreation, onRestoreInstanceState brings back
		// the saved arrays instead of querying again.
		if (savedInstanceState == null) {
			new AsyncTask<Void, Void, String[]>() {

				@Override
				protected void onPreExecute() {
					ProgresDialog.show(activity, "Loading data...");
				}

				@Override
				protected String[] doInBackground(Void... params) {
					return Util.getAllPlaces(activity);
				}

				@Override
				protected void onPostExecute(final String[] places) {
					// Stored even when null, so onSaveInstanceState saves whatever the lookup
					// returned.
					allPlaces = places;
					ProgresDialog.dismiss();
					if (places != null) {
						ArrayAdapter<String> placeAdapter = new ArrayAdapter<String>(
								getApplicationContext(),
								R.layout.autocomplete_dropdown_text, places);
						toPlace.setAdapter(placeAdapter);
						// A threshold of 1 makes suggestions appear after the first typed
						// character.
						toPlace.setThreshold(1);
						toPlace.setDropDownBackgroundResource(R.drawable.dialog);
					}

					// The location lookup starts here, so it begins only after the place list has
					// loaded and its dialog is dismissed. This keeps the two progress dialogs from
					// overlapping.
					new AsyncTask<Void, Void, Place[]>() {

						@Override
						protected void onPreExecute() {
							ProgresDialog.show(activity,
									"Searching your place...");
						}

						@Override
						protected Place[] doInBackground(Void... params) {
							// Without a location fix the task returns null, so onPostExecute shows
							// the failure toast instead of a picker.
							Location loc = Util.getLocation(activity);
							if (loc != null)
								return Util
										.getCurrentPlace(
												activity,
												new LatLng(loc.getLatitude(),
														loc.getLongitude()));
							else
								return null;
						}

						@Override
						protected void onPostExecute(Place[] places) {
							ProgresDialog.dismiss();

							if (places != null) {
								// Only the names are kept. The picker gets a plain string array
								// and returns the chosen name as the place extra.
								String[] placeList = new String[places.length];
								for (int i = 0; i < places.length; i++) {
									placeList[i] = places[i].getPlace();
								}
								nearPlaces = placeList;
								Intent intent = new Intent(
										getApplicationContext(),
										OptionsList.class);
								intent.putExtra("list", placeList);
								intent.putExtra("title", "Select Your Place");
								startActivityForResult(intent,
										REQUEST_CODE_CURRENT_PLACE_TO_PLACE);
							} else
								Toast.makeText(getApplicationContext(),
										"Could not find the place",
										Toast.LENGTH_LONG).show();
						}

					}.execute();
				}

			}.execute();
		}

		adView = (AdView) findViewById(R.id.adViewCuPlaceToPlace);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Panel visibility is saved as View constants, so the selected tab's layout survives
		// rotation.
		savedInstanceState.putInt("mainWindowState",
				mainWindow.getVisibility());
		savedInstanceState.putInt("helpState", help.getVisibility());
		savedInstanceState.putStringArray("nearPlaces", nearPlaces);
		savedInstanceState.putStringArray("allPlaces", allPlaces);
		savedInstanceState.putString("fromPlace", fromPlace.getText()
				.toString());
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		mainWindow.setVisibility(savedInstanceState.getInt("mainWindowState"));
		help.setVisibility(savedInstanceState.getInt("helpState"));

		allPlaces = savedInstanceState.getStringArray("allPlaces");
		nearPlaces = savedInstanceState.getStringArray("nearPlaces");
		fromPlace.setText(savedInstanceState.getString("fromPlace"));

		// Rebuilds the autocomplete the same way as the first load, because the adapter itself is
		// not in the bundle.
		if (allPlaces != null) {
			ArrayAdapter<String> placeAdapter = new ArrayAdapter<String>(
					getApplicationContext(), R.layout.autocomplete_dropdown_text,
					allPlaces);
			toPlace.setAdapter(placeAdapter);
			toPlace.setThreshold(1);
			toPlace.setDropDownBackgroundResource(R.drawable.dialog);
		}
	}

	public void mapInputClick(View view) {
		Intent fromMapIntent = new Intent(getApplicationContext(),
				InputMap.class);
		startActivityForResult(fromMapIntent, INPUT_MAP);
	}

	public void onClickCurrentPlace(View v) {
		// Before a location lookup has succeeded there is no list, so the tap does nothing.
		if (nearPlaces != null) {
			Intent intent = new Intent(getApplicationContext(),
					OptionsList.class);
			intent.putExtra("list", nearPlaces);
			intent.putExtra("title", "Select Your Place");
			startActivityForResult(intent, REQUEST_CODE_CURRENT_PLACE_TO_PLACE);
		}
	}

	public void search(View v) {
		// Both fields must hold text. Text made only of spaces still passes this check.
		if (fromPlace.getText().toString().isEmpty()
				|| toPlace.getText().toString().isEmpty()) {
			Toast.makeText(getApplicationContext(),
					"Please enter valid places", Toast.LENGTH_LONG).show();
			return;
		}

		new AsyncTask<String, Void, ArrayList<RouteSummery>>() {

			@Override
			protected void onPreExecute() {
				ProgresDialog.show(activity, "Searching Route...");
			}

			@Override
			protected ArrayList<RouteSummery> doInBackground(String... params) {
				ArrayList<RouteSummery> routeSummeryList = new ArrayList<RouteSummery>();
				try {
					// On a JSONException the empty list created above is returned, so
					// onPostExecute reports that no route was found.
					routeSummeryList = Search.searchForTwoPlaces(params[0],
							params[1], activity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return routeSummeryList;
			}

			@Override
			protected void onPostExecute(ArrayList<RouteSummery> routeSummeryList) {
				ProgresDialog.dismiss();
				String[] helpTextDetail = null, helpTextMap = null;
				if (routeSummeryList == null || routeSummeryList.isEmpty()) {
					Toast.makeText(getApplicationContext(),
							"Could not find the route !", Toast.LENGTH_LONG)
							.show();
					return;
				} else {
					// Help texts depend on how many route numbers the first summary holds. A count
					// of one or two selects the matching arrays; any other count sends null
					// extras.
					if (routeSummeryList.get(0).getRouteNo().size() == 1) {
						helpTextDetail = getResources()
								.getStringArray(
										R.array.helpDetailPlaceToPlaceOne);
						helpTextMap = getResources().getStringArray(
								R.array.helpMapPlaceToPlaceOne);
					} else if (routeSummeryList.get(0).getRouteNo().size() == 2) {
						helpTextDetail = getResources()
								.getStringArray(
										R.array.helpDetailPlaceToPlaceTwo);
						helpTextMap = getResources().getStringArray(
								R.array.helpMapPlaceToPlaceTwo);
					}

					Intent intent = new Intent(getApplicationContext(),
							SummaryRoute.class);
					intent.putParcelableArrayListExtra("routeSummeryList",
							routeSummeryList);
					// Boolean extras read by SummaryRoute, set true for every search started from
					// this screen.
					intent.putExtra("isDistance", true);
					intent.putExtra("isFromToPlace", true);
					intent.putExtra("helpDetail", helpTextDetail);
					intent.putExtra("helpMap", helpTextMap);
					startActivity(intent);
				}
			}
		}.execute(fromPlace.getText().toString(), toPlace.getText().toString());
	}

	public void cancel(View v) {
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any other result code, such as a cancelled picker, leaves both fields unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CURRENT_PLACE_TO_PLACE) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						fromPlace.setText(data.getStringExtra("place"));
					}
				});
			}

			if (requestCode == INPUT_MAP) {
				toPlace.setText(data.getStringExtra("place"));
			}
		}
	}

	/**
	 * Tab handler shared by three radio buttons. The menu tab opens Home, clearing the activities
	 * above it when checked; the other two swap between the search panel and the help list.
	 */
	public void onTabButtonClick(View view) {
		boolean checked = ((RadioButton) view).isChecked();
		Intent intent = new Intent(getApplicationContext(), Home.class);
		switch (view.getId()) {
		case R.id.mainMenu:
			if (checked) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			startActivity(intent);
			break;
		case R.id.currentTab:
			if (checked)
				mainWindow.setVisibility(View.VISIBLE);
			help.setVisibility(View.GONE);
			break;
		case R.id.help:
			if (checked)
				mainWindow.setVisibility(View.GONE);
			help.setVisibility(View.VISIBLE);
			break;
		}
	}
}
