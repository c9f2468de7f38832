package cbr.arima.database;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.SQLException;
import android.util.Log;

import cbr.arima.util.Constants;
import cbr.arima.util.Dialog;

import org.apache.http.client.methods.HttpPost;

/**
 * Holds the shared HTTP connection to the route API
 * 
 */
public class ConnectionManager {
	private static ConnectionManager instance = null;

	private Activity activity;

	private HttpPost httpPost;

	public ConnectionManager(Activity activity) {

		this.activity = activity;
	}

	/**
	 * One HttpPost is reused; a new one is made only when none exists or the last was aborted,
	 * e.g. after closeConnection.
	 */
	public HttpPost conectHttp() {

		// create a new request if none exists or the previous one was aborted
		if (httpPost == null) {
			createHttp();
		} else {
			if (httpPost.isAborted()) {
				createHttp();
			}
		}
		return httpPost;
	}

	private void createHttp() {
	
		try {
			// the DBUrl system property, when set, points the app at another server
			httpPost = new HttpPost(
					System.getProperty("DBUrl", Constants.DBUrl));
		} catch (SQLException ex) {
			
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					new Dialog(activity, "Error in Connection!") {

						@Override
						public void okButton(AlertDialog ad) {
							ad.dismiss();

						}
					};

				}
			});
			Log.e("log_tag", "Error in Creating http connection " + ex.toString());
		}
	}

	public void closeConnection() {
		try {
			httpPost.abort();
		} catch (SQLException ex) {
			Log.e("log_tag", "Error in Closing http connection " + ex.toString());
		}
	}

	/**
	 * Synchronized so concurrent first calls create only one instance; the activity from the first
	 * call is kept and later arguments are ignored.
	 */
	public synchronized static ConnectionManager getInstance(Activity activity) {

		if (instance == null) {
			instance = new ConnectionManager(activity);
		}
		return instance;
	}
}
