package cbr.arima;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import cbr.arima.util.ProgresDialog;
import cbr.arima.util.Route;
import cbr.arima.util.RouteSummery;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Output of the search results for the source and the destination city search.
 *
 */
public class SummaryRoute extends Activity implements
		AdapterView.OnItemClickListener {
	private AdView adView;
	private ListView mainWindowList;
	private RadioButton currentTab;
	private RadioButton mapTab;
	private String[] helpDetail;
	private String[] helpMap;
	private ListView help;
	private ArrayList<RouteSummery> routeSummeryList;
	private Activity activity;
	private boolean isFromToPlace;

	/**
	 * @param savedInstanceState
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_summary);
		activity = this;
		currentTab = (RadioButton) findViewById(R.id.finalCurrentTab);
		currentTab.setText("Route");
		currentTab.setChecked(true);

		mapTab = (RadioButton) findViewById(R.id.finalMapTab);
		//remove the map tab. map not available in this page
		mapTab.setVisibility(View.GONE);

		mainWindowList = (ListView) findViewById(R.id.textOutputList);
		// initialize help
		help = (ListView) findViewById(R.id.routeOutputHelpText);

		ArrayAdapter<String> helpAdapter = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.help_list_item,
				R.id.helpTextHome, getResources().getStringArray(
						R.array.helpSummeryRoute));
		help.setAdapter(helpAdapter);
		// initially not visible
		help.setVisibility(View.GONE);
		// The help arrays are not shown here; they are only passed on to DetailRoute when a route
		// is picked.
		helpDetail = getIntent().getStringArrayExtra("helpDetail");
		helpMap = getIntent().getStringArrayExtra("helpMap");

		routeSummeryList = getIntent().getParcelableArrayListExtra(
				"routeSummeryList");
		boolean isDistanse = getIntent().getBooleanExtra("isDistance", false);
		isFromToPlace = getIntent().getBooleanExtra("isFromToPlace", false);

		// With no "routeSummeryList" extra the list gets no adapter and no click listener, so
		// onItemClick never runs against a null list.
		if (routeSummeryList != null) {

			SummaryRouteListAdapter adapter = new SummaryRouteListAdapter(
					routeSummeryList, isDistanse, getApplicationContext());
			mainWindowList.setAdapter(adapter);
			mainWindowList.setOnItemClickListener(this);
		}
		Toast.makeText(getApplicationContext(), "Select a route for detail",
				Toast.LENGTH_LONG).show();
		adView = (AdView) findViewById(R.id.adViewRouteSummery);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}

	/*
	 * saving the currently displaying window. mainWindowList or the help
	 * window. non-Javadoc
	 * 
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// save windowList and help windows visibility
		savedInstanceState.putInt("mainWindowState",
				mainWindowList.getVisibility());
		// Both values are View visibility constants, handed back unchanged to setVisibility on
		// restore.
		savedInstanceState.putInt("helpState", help.getVisibility());

		super.onSaveInstanceState(savedInstanceState);
	}

	/*
	 * restore the saved window. non-Javadoc
	 * 
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so the saved visibilities replace the initial GONE given to the
		// help list there.
		super.onRestoreInstanceState(savedInstanceState);
		// get the windows back
		mainWindowList.setVisibility(savedInstanceState
				.getInt("mainWindowState"));
		help.setVisibility(savedInstanceState.getInt("helpState"));
	}

	/**
	 * Go to the appropriate window user clicks
	 * 
	 * @param view
	 */
	public void onTabButtonClick(View view) {
		boolean checked = ((RadioButton) view).isChecked();
		// Built for every tab, but only the main menu case starts it.
		Intent intent = new Intent(getApplicationContext(), Home.class);
		switch (view.getId()) {
		case R.id.finalMainMenu:
			// With CLEAR_TOP an existing Home in the task is brought forward and the activities
			// above it are finished.
			if (checked) {
				// ready to go main
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			startActivity(intent);
			break;
		case R.id.finalCurrentTab:
			if (checked) {
				// hide help
				help.setVisibility(View.GONE);
			}
			mainWindowList.setVisibility(View.VISIBLE);
			break;
		case R.id.finalHelp:
			if (checked) {
				// hide main window
				mainWindowList.setVisibility(View.GONE);
			}
			help.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/*
	 * when a route is selected this method is run and the background process
	 * start to do the route detail calculation. once the search finish show the
	 * complete route list from bus to final bus stop. (non-Javadoc).
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// The tapped row's position matches this list because the adapter shows the same list in
		// the same order.
		final RouteSummery routeSummery = routeSummeryList.get(position);

		AsyncTask<Void, Void, ArrayList<Route>> task = new AsyncTask<Void, Void, ArrayList<Route>>() {

			// Runs on the UI thread before doInBackground, so the dialog is up before the search
			// starts.
			@Override
			protected void onPreExecute() {
				// first of all set a alert message get the user than searching
				// for the routes
				ProgresDialog.show(activity, "Loading data...");
			}

			// Runs off the UI thread; the search gets the activity passed in.
			@Override
			protected ArrayList<Route> doInBackground(Void... params) {
				ArrayList<Route> tempRoutes = null;
				JSONArray routeNo;
				JSONArray direction;

				// If a JSONException is thrown, tempRoutes stays null and that null is what
				// onPostExecute receives.
				try {
					routeNo = new JSONArray(routeSummery.getRouteNo());
					direction = new JSONArray(routeSummery.getDirection());

					tempRoutes = Search.searchForRouteNo(routeNo, direction,
							activity);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				return tempRoutes;
			}

			// Back on the UI thread once the search returns; the dialog is dismissed before
			// DetailRoute opens.
			@Override
			protected void onPostExecute(ArrayList<Route> tempRoutes) {
				// once search over close the progess dialog
				ProgresDialog.dismiss();
				Intent textOutputIntent = new Intent(
						getApplicationContext(), DetailRoute.class);
				// put the routes details to the intent. so that in
				// next window it can access them
				textOutputIntent.putParcelableArrayListExtra("routes",
						tempRoutes);
				// Read here as "isFromToPlace" but handed on under the key "isFromToAvailable".
				textOutputIntent.putExtra("isFromToAvailable", isFromToPlace);
				textOutputIntent.putExtra("fromPlace",
						routeSummery.getFromPlace());
				textOutputIntent.putExtra("toPlace", routeSummery.getToPlace());
				textOutputIntent.putExtra("helpDetail", helpDetail);
				textOutputIntent.putExtra("helpMap", helpMap);

				startActivity(textOutputIntent);

			}

		};
		// start the async task
		task.execute();
	}

}
