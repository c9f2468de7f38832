/*
 * Runs three route lookups through QueryManager and turns each JSON array reply into model
 * objects. Each method builds name-value parameters whose "id" is a Constants code that selects
 * the query, and then parses the reply. A null or unparseable reply leaves an empty array, so the
 * method returns an empty list. A malformed entry inside a parsed array throws JSONException out
 * of searchForRouteNo and searchForTwoPlaces, while searchForOnePlace catches it for each entry
 * separately.
 */
package cbr.arima;

import android.app.Activity;

import cbr.arima.database.QueryManager;
import cbr.arima.util.Constants;
import cbr.arima.util.Place;
import cbr.arima.util.Route;
import cbr.arima.util.RouteSummery;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search {
	public static ArrayList<Route> searchForRouteNo(JSONArray routeNo, JSONArray direction, Activity activity)
			throws JSONException {
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		// Route numbers and directions are sent as JSON array text. For example, route 42 goes as
		// [42].
		param.add(new BasicNameValuePair("id", Integer.toString(Constants.ROUTENUMBER)));
		param.add(new BasicNameValuePair("routeNumbers", routeNo.toString()));
		param.add(new BasicNameValuePair("direction", direction.toString()));
		String queryResult = QueryManager.getInstance().executeQuery(param, activity);
		
		JSONArray routeArray = new JSONArray();

		if (queryResult != null) {
			try {
				// A parse failure is only logged. routeArray stays empty and the loop below adds
				// nothing.
				routeArray = new JSONArray(queryResult);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		ArrayList<Route> routes = new ArrayList<Route>();
		for (int i = 0; i < routeArray.length(); i++) {
			Route route = new Route();
			ArrayList<Place> places = new ArrayList<Place>();
			// Each element needs the keys routeNo, places and path, and a missing key throws out
			// of the method.
			JSONObject routeObj = routeArray.getJSONObject(i);
			route.setRouteNo(routeObj.getInt("routeNo"));
			JSONArray placeArray = routeObj.getJSONArray("places");
			for (int j = 0; j < placeArray.length(); j++) {
				Place place = new Place();
				JSONObject placeObj = placeArray.getJSONObject(j);
				place.setPlace(placeObj.getString("place"));
				place.setLongitude(placeObj.getInt("longitude"));
				place.setLatitude(placeObj.getInt("lattitude"));
				places.add(place);
			}
			route.setPath(routeObj.getString("path"));
			route.setPlaces(places);
			
			routes.add(route);
		}

		return routes;
	}

	/**
	 * Each summary built here holds exactly one route number and one direction, with the given
	 * place as fromPlace and an empty toPlace.
	 */
	public static ArrayList<RouteSummery> searchForOnePlace(String place, Activity activity) 
	{
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("id", Integer.toString(Constants.SINGLEPLACE)));
		param.add(new BasicNameValuePair("sourcePlace", place));
		String queryResult = QueryManager.getInstance().executeQuery(param, activity);
		
		JSONArray routeListArr = new JSONArray();

		ArrayList<RouteSummery> routeSummeries = new ArrayList<RouteSummery>();
		
		if (queryResult != null) {
			try {
				routeListArr = new JSONArray(queryResult);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		for (int i = 0; i < routeListArr.length(); i++) {
			RouteSummery routeSummery = new RouteSummery();
			ArrayList<Integer> routeNoList = new ArrayList<Integer>();
			ArrayList<Integer> directionList = new ArrayList<Integer>();

			// If an entry lacks routeNo or direction, the error is logged and the summary is still
			// added with whatever was read before the failure. For example, a present routeNo with
			// a missing direction gives one route number and no direction.
			try {
				JSONObject routeSum = routeListArr.getJSONObject(i);
				routeNoList.add(routeSum.getInt("routeNo"));
				directionList.add(routeSum.getInt("direction"));
			} 
			catch (JSONException e) {
				e.printStackTrace();
			}
			routeSummery.setRouteNo(routeNoList);
			routeSummery.setDirection(directionList);
			routeSummery.setFromPlace(place);
			routeSummery.setToPlace("");
			routeSummeries.add(routeSummery);
		}

		return routeSummeries;
	}

	/**
	 * Each reply element has a distance and a routes array. One summary per element collects the
	 * route numbers and their directions in order, so routes 12 then 45 give routeNo [12, 45] with
	 * the matching directions.
	 */
	public static ArrayList<RouteSummery> searchForTwoPlaces(String fromPlace,
			String toPlace, Activity activity) throws JSONException
	{
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("id", Integer.toString(Constants.TWOPLACE)));
		param.add(new BasicNameValuePair("sourcePlace", fromPlace));
		param.add(new BasicNameValuePair("destinationPlace", toPlace));
		String queryResult = QueryManager.getInstance().executeQuery(param, activity);
		
		JSONArray routeListArr = new JSONArray();
		JSONObject jsonObj = new JSONObject();

		ArrayList<RouteSummery> outputRouteNoLists = new ArrayList<RouteSummery>();
		
		if (queryResult != null) {
			try {
				routeListArr = new JSONArray(queryResult);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		for (int i = 0; i < routeListArr.length(); i++) {
			jsonObj = routeListArr.getJSONObject(i);

			ArrayList<Integer> routeNoList = new ArrayList<Integer>();
			ArrayList<Integer> directionList = new ArrayList<Integer>();
			RouteSummery outputRouteNoList = new RouteSummery();
			outputRouteNoList.setDistance(jsonObj.getDouble("distance"));
			JSONArray routeArr = jsonObj.getJSONArray("routes");
			for (int j = 0; j < routeArr.length(); j++) {
				// jsonObj is reused for the inner elements, because the outer object is no longer
				// needed once routes has been read.
				jsonObj = routeArr.getJSONObject(j);
				routeNoList.add(jsonObj.getInt("routeNo"));
				directionList.add(jsonObj.getInt("direction"));
			}
			outputRouteNoList.setRouteNo(routeNoList);
			outputRouteNoList.setDirection(directionList);
			outputRouteNoList.setFromPlace(fromPlace);
			outputRouteNoList.setToPlace(toPlace);
			outputRouteNoLists.add(outputRouteNoList);
		}

		return outputRouteNoLists;
	}

}
