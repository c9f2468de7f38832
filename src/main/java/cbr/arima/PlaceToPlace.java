/*
 * Lets the user pick a start place and an end place, searches for routes between them in the
 * background and hands the results to SummaryRoute. onCreate loads the full place list off the
 * main thread and attaches it as autocomplete data to both fields. The list is kept in allPlaces
 * so that onSaveInstanceState and onRestoreInstanceState can carry it across recreation instead of
 * loading it again. Either field can also be filled from InputMap, whose result comes back through
 * onActivityResult and is matched by request code. The tab radio buttons switch between the search
 * form and a help list, or go back to Home.
 */
package cbr.arima;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import cbr.arima.util.ProgresDialog;
import cbr.arima.util.RouteSummery;
import cbr.arima.util.Util;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONException;

public class PlaceToPlace extends Activity {

	private Activity activity;
	private LinearLayout mainWindow;
	private ListView help;
	private AutoCompleteTextView fromPlace, toPlace;
	/**
	 * Place names for autocomplete. This stays null until the background load delivers a non-null
	 * result, and a null here makes a recreated activity load the list again.
	 */
	private String[] allPlaces;
	private AdView adView;

	/**
	 * Request codes passed to InputMap. onActivityResult uses them to decide which field receives
	 * the picked place.
	 */
	private final int FROM_INPUT_MAP = 0;
	private final int TO_INPUT_MAP = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_to_place);

		activity = this;

		RadioButton radioButton = (RadioButton) findViewById(R.id.currentTab);
		radioButton.setText("Search Route");
		radioButton.setChecked(true);

		help = (ListView) findViewById(R.id.placeToPlaceHelpText);
		mainWindow = (LinearLayout) findViewById(R.id.placeToPlaceWindow);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.help_list_item,
				R.id.helpTextHome, getResources().getStringArray(
						R.array.helpPlaceToPlace));
		help.setAdapter(adapter);
		// The help list starts hidden and becomes visible only through the help tab.
		help.setVisibility(ListView.GONE);

		fromPlace = (AutoCompleteTextView) findViewById(R.id.enterFromPlace);
		toPlace = (AutoCompleteTextView) findViewById(R.id.enterToPlace);

		// The place list is fetched on a fresh start, or when it had not loaded before recreation.
		// Otherwise it comes back through onRestoreInstanceState, so the load is not repeated.
		if (savedInstanceState == null
				|| savedInstanceState.getStringArray("allPlaces") == null) {
			new AsyncTask<Void, Void, String[]>() {

				@Override
				protected void onPreExecute() {
					ProgresDialog.show(activity, "Loading data...");
				}

				@Override
				protected String[] doInBackground(Void... params) {
					return Util.getAllPlaces(activity);
				}

				protected void onPostExecute(String[] result) {
					// This is stored even when null, so that a later save records that nothing was
					// loaded.
					allPlaces = result;
					ProgresDialog.dismiss();
					// Without a list, both fields stay plain text inputs with no suggestions.
					if (result != null) {
						// One adapter is shared by both fields, and a threshold of 1 shows
						// suggestions after the first typed character.
						ArrayAdapter<String> placeAdapter = new ArrayAdapter<String>(
								getApplicationContext(),
								R.layout.autocomplete_dropdown_text, result);
						fromPlace.setAdapter(placeAdapter);
						fromPlace.setThreshold(1);
						fromPlace.setDropDownBackgroundResource(R.drawable.dialog);
						toPlace.setAdapter(placeAdapter);
						toPlace.setThreshold(1);
						toPlace.setDropDownBackgroundResource(R.drawable.dialog);
					}
				}
			}.execute();
		}
		// Create an ad.
		adView = (AdView)findViewById(R.id.adViewPlaceToPlace);

		// Initiate a generic request to load it with an ad.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
      // Save UI state changes to the savedInstanceState.
      // This bundle will be passed to onCreate if the process is
      // killed and restarted.
      savedInstanceState.putInt("mainWindowState", mainWindow.getVisibility());
      savedInstanceState.putInt("helpState", help.getVisibility());
      // A null array is saved as it is. On recreation, onCreate finds null under this key and
      // starts the load again.
      savedInstanceState.putStringArray("allPlaces", allPlaces);
      super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the views already exist. The saved ints are the raw View
        // visibility constants returned by getVisibility.
        mainWindow.setVisibility(savedInstanceState.getInt("mainWindowState"));
        help.setVisibility(savedInstanceState.getInt("helpState"));
        allPlaces = savedInstanceState.getStringArray("allPlaces");

        // The places may not have been loaded yet when the state was saved
        if (allPlaces != null) {
            // This is the same adapter setup as after a fresh load, rebuilt from the restored
            // array.
            ArrayAdapter<String> placeAdapter = new ArrayAdapter<String>(
					getApplicationContext(),
					R.layout.autocomplete_dropdown_text, allPlaces);
			fromPlace.setAdapter(placeAdapter);
			fromPlace.setThreshold(1);
			fromPlace.setDropDownBackgroundResource(R.drawable.dialog);
			toPlace.setAdapter(placeAdapter);
			toPlace.setThreshold(1);
			toPlace.setDropDownBackgroundResource(R.drawable.dialog);
        }
    }

	/**
	 * Both fields must be non-empty. Their texts reach the task as params[0] for the start and
	 * params[1] for the end.
	 */
	public void search(View v) {
		if (!fromPlace.getText().toString().isEmpty()
				&& !toPlace.getText().toString().isEmpty()) {
			new AsyncTask<String, Void, ArrayList<RouteSummery>>() {

				@Override
				protected void onPreExecute() {
					ProgresDialog.show(activity, "Loading data...");
				}

				@Override
				protected ArrayList<RouteSummery> doInBackground(
						String... params) {
					// The list starts empty, so a JSONException from the search ends in the "Could
					// not find the route" toast.
					ArrayList<RouteSummery> routeSummeryList = new ArrayList<RouteSummery>();
					try {
						routeSummeryList = Search.searchForTwoPlaces(
								params[0], params[1], activity);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					return routeSummeryList;
				}

				@Override
				protected void onPostExecute(
						ArrayList<RouteSummery> routeSummeryList) {
					ProgresDialog.dismiss();

					String[] helpTextDetail = null, helpTextMap = null;

					if (routeSummeryList != null
							&& !routeSummeryList.isEmpty()) {
						// The help texts depend on how many route numbers the first summary holds.
						// For example, routeNo [12, 45] has size 2 and picks the Two arrays. Sizes
						// other than 1 or 2 leave both help extras null.
						if (routeSummeryList.get(0).getRouteNo().size() == 1) {
							helpTextDetail = getResources().getStringArray(
									R.array.helpDetailPlaceToPlaceOne);
							helpTextMap = getResources().getStringArray(
									R.array.helpMapPlaceToPlaceOne);
						}
						else if (routeSummeryList.get(0).getRouteNo().size() == 2) {
							helpTextDetail = getResources().getStringArray(
									R.array.helpDetailPlaceToPlaceTwo);
							helpTextMap = getResources().getStringArray(
									R.array.helpMapPlaceToPlaceTwo);
						}
						Intent intent = new Intent(getApplicationContext(),
								SummaryRoute.class);
						intent.putParcelableArrayListExtra("routeSummeryList",
								routeSummeryList);
						// These flags tell SummaryRoute that the list came from a two-place search
						// and carries distances.
						intent.putExtra("isFromToPlace", true);
						intent.putExtra("isDistance", true);
						intent.putExtra("helpDetail", helpTextDetail);
						intent.putExtra("helpMap", helpTextMap);
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(),
								"Could not find the route", Toast.LENGTH_LONG)
								.show();
					}
				}
			}.execute(fromPlace.getText().toString(), toPlace.getText()
					.toString());
		} else {
			Toast.makeText(getApplicationContext(),
					"Please enter valid places", Toast.LENGTH_LONG).show();
		}
	}

	public void cancel(View v) {
		finish();
	}

	/**
	 * Both map buttons open InputMap, and only the request code differs. That code decides whether
	 * the result fills the start field or the end field.
	 */
	public void mapInputClick(View view) {
		Intent toMapIntent;
		switch (view.getId()) {
		case R.id.mapToInputBtn:
			toMapIntent = new Intent(getApplicationContext(), InputMap.class);
			startActivityForResult(toMapIntent, TO_INPUT_MAP);
			break;
		case R.id.mapFromInputBtn:
			toMapIntent = new Intent(getApplicationContext(), InputMap.class);
			startActivityForResult(toMapIntent, FROM_INPUT_MAP);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestcode, int resultcode, Intent data) {
		// A pick that is not RESULT_OK leaves both fields unchanged. The place name is read from
		// the "place" extra.
		if (resultcode == RESULT_OK) {
			if (requestcode == FROM_INPUT_MAP) {
				fromPlace.setText(data.getStringExtra("place"));
			}
			if (requestcode == TO_INPUT_MAP) {
				toPlace.setText(data.getStringExtra("place"));
			}
		}
	}

	/**
	 * One click handler serves all three tab radio buttons, which it tells apart by view id.
	 */
	public void onTabButtonClick(View view) {
		boolean checked = ((RadioButton) view).isChecked();
		Intent intent = new Intent(getApplicationContext(), Home.class);
		switch (view.getId()) {
		case R.id.mainMenu:
			if (checked) {
				// When the button is checked, activities above an existing Home are cleared
				// instead of another Home being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			startActivity(intent);
			break;
		case R.id.currentTab:
			if (checked) {
				mainWindow.setVisibility(LinearLayout.VISIBLE);
			}
			// The help list is hidden whether or not the button is checked. Only showing the form
			// depends on the checked state.
			help.setVisibility(ListView.GONE);
			break;
		case R.id.help:
			if (checked) {
				mainWindow.setVisibility(LinearLayout.GONE);
			}
			help.setVisibility(ListView.VISIBLE);
			break;
		}
	}
}
