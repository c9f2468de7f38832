/*
 * Lets the user look up one route by its number and shows the result in DetailRoute. search reads
 * the typed number and runs Search.searchForRouteNo in a background task for the forward
 * direction. A non-empty result is passed on together with help texts, and an empty one produces a
 * toast. The tab radio buttons switch between the entry form and a help list or return to Home,
 * and the visibility of the form and the help list survives recreation through the saved-state
 * bundle. The ad view is resumed, paused and destroyed along with the activity.
 */
package cbr.arima;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cbr.arima.util.Constants;
import cbr.arima.util.ProgresDialog;
import cbr.arima.util.Route;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class RouteNumber extends Activity {

	private Activity activity;
	private LinearLayout mainWindow;
	private ListView help;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_no);

		activity = this;

		help = (ListView) findViewById(R.id.routeNoHelpText);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.help_list_item,
				R.id.helpTextHome, getResources().getStringArray(
						R.array.helpRouteNumber));
		help.setAdapter(adapter);
		// The help list starts hidden until the help tab is picked.
		help.setVisibility(ListView.GONE);

		mainWindow = (LinearLayout) findViewById(R.id.routeNoWindow);

		RadioButton radioButton = (RadioButton) findViewById(R.id.currentTab);
		radioButton.setText("Search Route");
		radioButton.setChecked(true);

		// Create an ad.
		adView = (AdView) findViewById(R.id.adViewRouteNo);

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
		// Only the two visibility values are saved. onRestoreInstanceState reads them back under
		// the same keys.
		savedInstanceState.putInt("helpState", help.getVisibility());
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This is called after onCreate, so mainWindow and help are already bound.
		mainWindow.setVisibility(savedInstanceState.getInt("mainWindowState"));
		help.setVisibility(savedInstanceState.getInt("helpState"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The ad resumes after super.onResume and pauses before super.onPause, so it is active
		// only between those two calls.
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * The route number goes in a one-element JSON array, with a direction array holding the
	 * forward direction.
	 */
	public void search(View view) throws JSONException
	{
		// The array is built before the task starts, so the background code receives a number that
		// is already parsed. For example, the text "42" gives [42].
		JSONArray routeNo = new JSONArray();

		TextView textView = (TextView) findViewById(R.id.enterRouteNo);

		if (!textView.getText().toString().isEmpty())
		{
			routeNo.put(Integer.parseInt(textView.getText().toString()));
			new AsyncTask<Void, Void, ArrayList<Route>>() {

				@Override
				protected void onPreExecute() {
					ProgresDialog.show(activity, "Searching Route...");
				}

				@Override
				protected ArrayList<Route> doInBackground(Void... params) {
					ArrayList<Route> routes = new ArrayList<Route>();
					try {
						// The direction array holds only Constants.FORWARD, so only that direction
						// is requested here.
						routes = Search.searchForRouteNo(routeNo, new JSONArray().put(Constants.FORWARD), activity);
					} catch (JSONException e) {
						// On a JSONException the empty list is returned, and onPostExecute then
						// shows the "Cannot find route" toast.
						e.printStackTrace();
					}
					return routes;
				}

				@Override
				protected void onPostExecute(ArrayList<Route> result) {
					ProgresDialog.dismiss();
					if (result != null && !result.isEmpty()) {
						Intent textOutputIntent = new Intent(
								getApplicationContext(),
								DetailRoute.class);
						textOutputIntent.putParcelableArrayListExtra("routes",
								result);
						// False tells DetailRoute that this search has no from and to places.
						textOutputIntent.putExtra("isFromToAvailable", false);
						textOutputIntent.putExtra(
								"helpDetail",
								getResources().getStringArray(
										R.array.helpDetailRouteNo));
						textOutputIntent
								.putExtra(
										"helpMap",
										getResources().getStringArray(
												R.array.helpMapRouteNo));
						startActivity(textOutputIntent);
					} else {
						Toast.makeText(getApplicationContext(),
								"Cannot find route", Toast.LENGTH_LONG).show();
					}
				}
			}.execute();
		} 
		else
			Toast.makeText(
				getApplicationContext(),
				"Please enter a valid route no",
				Toast.LENGTH_LONG).show();
	}

	public void cancel(View view) {
		finish();
	}

	/**
	 * mainMenu opens Home and clears the activities above it when checked, currentTab shows the
	 * form and help shows the help list. The help list's visibility changes whether or not the
	 * button is checked.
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
			if (checked) {
				mainWindow.setVisibility(LinearLayout.VISIBLE);
			}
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
