package cbr.arima;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import cbr.arima.util.Alert;
import cbr.arima.util.Place;
import cbr.arima.util.ProgresDialog;
import cbr.arima.util.RouteSummery;
import cbr.arima.util.Util;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * <p>
 * This class shows the home screen.<br>
 * This class consist of main menu and help which is common for each
 * functionality of the application. <br>
 * This class gives functionalities to the home screen, like button click
 * call.
 * </p>
 */
public class Home extends Activity {

	/**
	 * Constant to check the activity id after the activity complition
	 * */
	private  final int THROUGH_CURRENT_PLACE = 1;

	/**
	 * Activity object to access methods from any method in this class.
	 * */
	private Activity activity;

	/**
	 * when tapped on help Tab button to open help window.
	 * */
	private ListView homeHelp;

	/**
	 * when tapped on the Main Menu button to open main menu.
	 * */
	private LinearLayout mainWindow;

	/**
	 * <p>
	 * Getting help options array from strings.xml file.
	 * </p>
	 * 
	 * @return void
	 **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.home);
		// This lets the anonymous tasks and alerts below reach the activity.
		this.activity = this;
		
		RadioButton currentTab = (RadioButton) this.findViewById(R.id.currentTab);
		
		this.homeHelp = (ListView) this.findViewById(R.id.helpHome);
		this.mainWindow = (LinearLayout) this.findViewById(R.id.mainWindow);
		
		// The current-location tab is not offered on the home screen.
		currentTab.setVisibility(View.GONE);
		// apply the help strings to list view.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getApplicationContext(),
				R.layout.help_list_item, R.id.helpTextHome, this.getResources().getStringArray(R.array.helpHome));
		this.homeHelp.setAdapter(adapter);
		// The help list starts hidden so the main window is what shows first.
		this.homeHelp.setVisibility(View.GONE);
	}

	/**
	 * <p>
	 * Method to save current instance state.
	 * </p>
	 * 
	 * @return void
	 **/
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Visibility constants are saved as ints so the restore step can reapply whichever panel
		// was showing.
		savedInstanceState.putInt("mainWindowState", this.mainWindow.getVisibility());
		savedInstanceState.putInt("helpState", this.homeHelp.getVisibility());
		super.onSaveInstanceState(savedInstanceState);
	
	}

	/**
	 * <p>
	 * Method to restore current instance state.
	 * </p>
	 * 
	 * @return void
	 **/
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate has hidden the help list, so the saved visibilities override
		// those defaults.
		this.mainWindow.setVisibility(savedInstanceState.getInt("mainWindowState"));
		this.homeHelp.setVisibility(savedInstanceState.getInt("helpState"));
	}

	/**
	 * <p>
	 * if user try to use network after removing the network the app will alert
	 * user to enable the network
	 * </p>
	 * 
	 * @param view
	 *            view
	 * @return void
	 **/
	public void placeToPlaceOnClick(View view) {
		// isNetworkAvailable shows its own alert when it returns false, so nothing else is needed
		// here.
		if (this.isNetworkAvailable()) {
			Intent placeToPlace = new Intent(this.getBaseContext(), PlaceToPlace.class);
			this.startActivity(placeToPlace);
		}
	}

	/**
	 * <p>
	 * if user try to use Current Location after removing the GPS the app will
	 * alert user to enable the GPS
	 * </p>
	 * 
	 * @param view
	 *            view
	 * @return void
	 **/
	public void currentToPlaceOnClick(View view) {
		// The GPS check runs only when the network check passes, so at most one prompt appears.
		if (this.isNetworkAvailable() && Util.isGPSAvailable(this.activity)) {
			Intent cuPlaceToPlace = new Intent(this.getBaseContext(), CuPlaceToPlace.class);
			this.startActivity(cuPlaceToPlace);
		}
	}

	/**
	 * <p>
	 * if user try to use network after removing the network the app will alert
	 * user to enable the network
	 * </p>
	 * 
	 * @param view
	 *            view
	 * @return void
	 **/
	public void routeNoOnClick(View view) {
		if (this.isNetworkAvailable()) {
			Intent routeNo = new Intent(this.getBaseContext(), RouteNumber.class);
			this.startActivity(routeNo);
		}
	}

	/**
	 * <p>
	 * Handling the through current place button click
	 * </p>
	 * 
	 * @param view
	 *            view
	 * @return void
	 **/
	public void throughCurrentOnClick(View view) {
		// The location lookup runs off the UI thread. The progress dialog is shown before it and
		// dismissed after it.
		new AsyncTask<Void, Void, Place[]>() {
			protected void onPreExecute() {
				ProgresDialog.show(activity, "Searching your place...");
			};

			protected Place[] doInBackground(Void... voids) {
				Location myLocation = Util.getLocation(activity);
				Place cPlace[] = null;
				if (myLocation != null) {
					LatLng point = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
					cPlace = Util.getCurrentPlace(activity, point);
				}
				return cPlace;
			};

			protected void onPostExecute(Place[] cPlace) {
				ProgresDialog.dismiss();
				// A null result, from no location fix or no place found, just closes the dialog
				// with no message.
				if (cPlace != null) {
					String cPlaceList[] = new String[cPlace.length];
					for (int i = 0; i < cPlace.length; i++) {
						cPlaceList[i] = cPlace[i].getPlace();
					}
					Intent intent = new Intent(getApplicationContext(), OptionsList.class);
					intent.putExtra("list", cPlaceList);
					intent.putExtra("title", "Select Your Place");
					// This request code is matched again in onActivityResult to start the search.
					startActivityForResult(intent, THROUGH_CURRENT_PLACE);
				}
			};
		}.execute();
	}

	/**
	 * <p>
	 * User select only one stopping place to make a journey.
	 * </p>
	 * 
	 * @param place
	 *            stopping place.
	 * @return void
	 **/
	private void search(final String place) {

		new AsyncTask<String, Void, ArrayList<RouteSummery>>() {

			protected void onPreExecute() {
				ProgresDialog.show(activity, "Loading data...");
			};

			@Override
			protected ArrayList<RouteSummery> doInBackground(String... selectedPlace) {
				// Get Route Details
				ArrayList<RouteSummery> routeSummeryList = Search.searchForOnePlace(selectedPlace[0],activity);
				return routeSummeryList;
			}

			@Override
			protected void onPostExecute(ArrayList<RouteSummery> routeSummeryList) {
				ProgresDialog.dismiss();
				// Both a null and an empty result end in the same toast.
				if (routeSummeryList != null && !routeSummeryList.isEmpty()) {
					Intent routeSumm = new Intent(getApplicationContext(), SummaryRoute.class);
					// SummaryRoute reads these extras, so the key names must stay in step with it.
					routeSumm.putParcelableArrayListExtra("routeSummeryList", routeSummeryList);
					routeSumm.putExtra("isFromToPlace", true);
					routeSumm.putExtra("isDistance", false);
					routeSumm.putExtra("helpDetail",
							getResources().getStringArray(R.array.helpDetailThroughPlace));
					routeSumm.putExtra("helpMap", getResources().getStringArray(R.array.helpMapThroughPlace));
					startActivity(routeSumm);
				} else {
					Toast.makeText(getApplicationContext(), "Could not find the route", Toast.LENGTH_LONG).show();
				}
			}

		}.execute(place);
	}

	/**
	 * <p>
	 * This method searches routes for the place selected in the options list.
	 * </p>
	 * 
	 * @return void
	 **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Cancelled results and other request codes are ignored. An OK result from OptionsList
		// always carries "place".
		if (resultCode == Activity.RESULT_OK && requestCode == THROUGH_CURRENT_PLACE) {
			// An AsyncTask must be started from the UI thread, which this guarantees.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					search(data.getStringExtra("place"));
				}
			});
		}
	}

	/**
	 * All tab button click calls to this method this method calls the relevant
	 * method according to id.
	 * 
	 * @param view
	 *            View
	 * @return void
	 **/
	public void onTabButtonClick(View view) {
		// This is the checked state of the radio button that was just clicked.
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked
		switch (view.getId()) {
		case R.id.mainMenu:
			if (checked) {
				this.mainWindow.setVisibility(View.VISIBLE);
			}
			// The help list is hidden whenever the main menu is tapped, checked or not.
			this.homeHelp.setVisibility(View.GONE);
			break;
		case R.id.help:
			if (checked) {
				this.mainWindow.setVisibility(View.GONE);
			}
			this.homeHelp.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * <p>
	 * This method returns whether the network is available or enabled on the
	 * device.
	 * </p>
	 * 
	 * @return boolean
	 **/
	public boolean isNetworkAvailable() {
		// The network is assumed available unless the check below finds no connected network.
		boolean b = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection at all.
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		// check the network available or not.
		if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
			// this will be used when there is no internet connection and ask to
			// enable
			// 3G or wifi

			new Alert(Home.this, "Network unavailable...      ", "Enable Network", "Cancel") {

				@Override
				public void okButton(AlertDialog dialog) {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					dialog.dismiss();
				}

				@Override
				public void cancelButton(AlertDialog dialog) {
					dialog.cancel();
				}
			};
			// The alert offering wireless settings is already showing when false is returned.
			b = false;
		}
		return b;
	}

}
