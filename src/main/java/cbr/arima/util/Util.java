/*
 * Provides place and location helpers that combine server queries, GPS and user feedback.
 * getAllPlaces and getCurrentPlace send raw SQL through QueryManager and parse the JSON rows.
 * getCurrentPlace then ranks the places by squared distance with getNearByPlaces, which uses
 * isPlaceExist to skip names it already holds. getLocation blocks its caller on a shared monitor
 * until a GPS callback posted to the UI thread reports a fix. Dialogs and toasts are always posted
 * to the UI thread.
 */
package cbr.arima.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Toast;

import cbr.arima.database.QueryManager;
import cbr.arima.gps.GetGpsLocation;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class Util {

    /**
     * Monitor shared by every getLocation call; it guards Loc.answered and carries the notify from
     * the callback to the waiting caller.
     */
    static Object lock = new Object();

    public static String[] getAllPlaces(Activity activity){

        String query = "Select distinct place from place";
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("id", Integer.toString(Constants.CUSTOMQUERY)));
        param.add(new BasicNameValuePair("query", query));

        String queryResult = QueryManager.getInstance().executeQuery(param, activity);
        JSONArray json = new JSONArray();
        // A null response or malformed JSON leaves json empty, so the result is a zero-length
        // array; a row without a readable "place" leaves a null entry.
        if(queryResult!=null){
            try {
                json = new JSONArray(queryResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //Create place name array to return
        String []places = new String[json.length()];

        for(int i=0;i<json.length();i++){
            try {
                places[i]=json.getJSONObject(i).getString("place");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return places;

    }
    /**
     * Returns null without waiting when GPS is disabled, or when the wait is interrupted before a
     * fix arrives; otherwise it blocks the calling thread until gotLocation runs.
     */
    public static Location getLocation(final Activity activity){

        final Loc loc = new Loc();
        if(isGPSAvailable(activity)){
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    GetGpsLocation.LocationResult locationResult = new GetGpsLocation.LocationResult(){
                        @Override
                        public void gotLocation(Location location){
                            loc.location=location;
                            synchronized (lock){
                                loc.answered=true;
                                lock.notify();
                            }
                        }
                    };
                    GetGpsLocation gpsLocation = new GetGpsLocation();
                    gpsLocation.getLocation(activity.getApplicationContext(), locationResult);
                }
            });

            synchronized (lock){
                try {
                    //The answer may have come before this wait
                    while(!loc.answered){
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return loc.location;
    }

    public static Place[] getCurrentPlace(final Activity activity,LatLng latLng) {

        Place[] nearPlaces = null;
        // Degrees are scaled to millionths and truncated. For example, latitude 6.9271 and
        // longitude 79.8612 become 6927100 and 79861200, which fall inside the box below.
        int longitude = (int) (latLng.longitude * 1E6);
        int latitude = (int) (latLng.latitude * 1E6);

        //Check Place or not in Colombo only
        if((longitude>79839727 && longitude<80221524)&&(latitude>6706037 && latitude< 6987599)){

            //download places from database
            String query = "select distinct place,longitude,lattitude from place";
            ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("id", Integer.toString(Constants.CUSTOMQUERY)));
            param.add(new BasicNameValuePair("query",query));
            String queryResult =  QueryManager.getInstance().executeQuery(param,activity);
            Place[] places = null;

            if(queryResult!=null){
                try {
                    //Create JSONArray from query result
                    JSONArray json = new JSONArray(queryResult);
                    //Create Place array from the result
                    places = new Place[json.length()];

                    for(int i=0;i<json.length();i++){
                        Place place = new Place();
                        place.setPlace(json.getJSONObject(i).getString("place"));
                        // Stored coordinates are read as integers and compared directly with the
                        // scaled values, so they must use the same millionths-of-a-degree scale.
                        place.setLongitude(json.getJSONObject(i).getInt("longitude"));
                        place.setLatitude(json.getJSONObject(i).getInt("lattitude"));
                        places[i]=place;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // getNearByPlaces reads places[0] unconditionally, hence the non-empty check; an empty
            // or failed download returns null.
            if(places!=null && places.length>0){
                nearPlaces = getNearByPlaces(longitude,latitude,places);
            }
        }
        else{
            // A zero coordinate is reported as not found rather than out of area; both branches
            // return null.
            if(latitude != 0 && longitude != 0){
                activity.runOnUiThread(new Runnable() {
                    public void run(){
                        Toast.makeText(activity.getApplicationContext(),Constants.OUTOFCOLOMBO,Toast.LENGTH_LONG).show();
                    }
                });
            }
            else{
                activity.runOnUiThread(new Runnable() {
                    public void run(){
                        Toast.makeText(activity.getApplicationContext(),Constants.LOCATIONNOTFOUND,Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        return nearPlaces;
    }

    /**
     * Keeps the five places with the smallest squared distance in ascending order, with tempArray
     * holding each slot's distance beside nearPlaces. Distances stay squared because only their
     * order matters. They are long because the box width, about 381797 millionths, squares to
     * about 1.46e11, which is beyond int range.
     */
    private static Place[] getNearByPlaces(int longitude, int latitude,Place[] places) {

        long[] tempArray = new long[5];
        Place[] nearPlaces = new Place[5];

        //Find first five places
        long a = places[0].getLongitude() - longitude;
        long b = places[0].getLatitude() - latitude;
        tempArray[0] = a * a + b * b;
        nearPlaces[0] = places[0];

        //Find other places
        for (int i = 1; i < places.length;i++) {

            // Names already kept, compared ignoring case, are skipped, so duplicate rows never
            // fill two slots.
            if(!isPlaceExist(nearPlaces, places[i])){

                a = places[i].getLongitude() - longitude;
                b = places[i].getLatitude() - latitude;
                long length = a * a + b * b;
                long temp1;

                //Find index of most approximate place
                Place tempPlace = places[i];
                int j;
                // j becomes the first slot that is empty or farther away than the new place. Equal
                // distances keep the earlier place first, and j stays 5 when all five kept places
                // are closer, which drops the new place.
                for (j = 0; j < 5 ;j++) {
                    //An empty slot takes the place directly
                    if (nearPlaces[j] == null) {
                        break;
                    }
                    if (tempArray[j] > length) {
                        break;
                    }
                    if (nearPlaces[j] != null && nearPlaces[j].equals(places[i])) {
                        break;
                    }
                }

                //Modify stack according index of most approximate place
                for (int k = j; k < 5 ; k++) {
                    if (nearPlaces[k] != null && nearPlaces[k].equals(places[i])) {
                        break;
                    }
                    temp1 = tempArray[k];
                    tempArray[k] = length;
                    length = temp1;
                    Place temp2 = nearPlaces[k];
                    nearPlaces[k] = tempPlace;
                    tempPlace = temp2;
                }
            }
        }//End find other Loop
        //With fewer than five places the empty slots at the end are left out
        int count = 0;
        // For example, three input places fill slots 0 to 2, so count is 3 and a three-element
        // array is returned.
        while(count < 5 && nearPlaces[count] != null){
            count++;
        }
        return Arrays.copyOf(nearPlaces, count);
    }
    /**
     * Returns true when any non-null slot has the same name, ignoring case; null slots are
     * skipped, so a partly filled array works.
     */
    public static boolean isPlaceExist(Place[] nearPlaces, Place place) {
        boolean b = false;
        for (Place pl : nearPlaces) {
            if(pl!=null){
                if(pl.getPlace().equalsIgnoreCase(place.getPlace())){
                    b = true;
                    break;
                }
            }
        }
        return b;
    }
    
    /**
     * Returns the GPS provider state at once. When GPS is off, an alert offering the location
     * settings is posted to the UI thread, and the false result does not wait for the user's
     * choice.
     */
    public static boolean isGPSAvailable(final Activity activity){
		
		boolean gpsStatus =false;

		LocationManager mlocManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);

		gpsStatus = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if(!gpsStatus){
			activity.runOnUiThread(new Runnable() {
				public void run(){
					new Alert(activity,Constants.GPSALERT,Constants.ENABLEGPS,Constants.CANCEL){
						public void okButton(AlertDialog alertDialog) {
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				            activity.startActivity(intent);
							alertDialog.dismiss();
						}
						public void cancelButton(AlertDialog alertDialog) {
							alertDialog.cancel();
						}};
				}
			});
		}
		return gpsStatus;
	}
    
    /**
     * Holder shared between getLocation and its callback, since the anonymous callback can only
     * capture final references; answered is read and written under lock.
     */
    static class Loc{
        public Location location;
        public boolean answered;

        private Loc(){}
    }

}
