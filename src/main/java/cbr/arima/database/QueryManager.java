package cbr.arima.database;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import cbr.arima.util.Constants;
import cbr.arima.util.Dialog;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends the queries to the route API and hands back its answer
 * 
 */
public class QueryManager {
	private static QueryManager instance = null;

	/**
	 * Posts the parameters form-encoded to the route API.
	 * 
	 * @return the response text, or null when the request fails; the user is told of the failure
	 */
	public synchronized String executeQuery(ArrayList<NameValuePair> param, final Activity activity) {
		HttpPost httpPost = ConnectionManager.getInstance(activity).conectHttp();
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
			HttpResponse response = client.execute(httpPost);
			String result = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return result;
			}
			Log.e("log_tag", "Error in http request " + response.getStatusLine());
		} catch (IOException ex) {
			Log.e("log_tag", "Error in http connection " + ex.toString());
		} finally {
			client.getConnectionManager().shutdown();
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new Dialog(activity, Constants.ERRORINCONNECTION) {

					@Override
					public void okButton(AlertDialog ad) {
						ad.dismiss();
					}
				};
			}
		});
		return null;
	}

	public synchronized static QueryManager getInstance() {

		if (instance == null) {
			instance = new QueryManager();
		}
		return instance;
	}
}
