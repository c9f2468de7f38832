/*
 * Carries a route number, its list of Place stops and a path string through a Parcel. The list
 * travels as a typed list, so each stop is written by Place.writeToParcel and rebuilt by
 * Place.CREATOR.
 */
package cbr.arima.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A bus route: its number, its stops in travel order and the encoded polyline of its path.
 */
public class Route implements Parcelable {

	private int routeNo;
	private ArrayList<Place> places = new ArrayList<Place>();
	private String path;

	public Route() {
	}

	private Route(Parcel in) {
		routeNo = in.readInt();
		// Fills the list the field initializer created, so places must already be non-null when
		// this constructor runs.
		in.readTypedList(places, Place.CREATOR);
		path = in.readString();
	}

	public int getRouteNo() {
		return routeNo;
	}

	public void setRouteNo(int routeNo) {
		this.routeNo = routeNo;
	}

	public ArrayList<Place> getPlaces() {
		return places;
	}

	public void setPlaces(ArrayList<Place> places) {
		// Keeps the caller's list itself, not a copy, so later changes the caller makes show in
		// this Route.
		this.places = places;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(routeNo);
		dest.writeTypedList(places);
		dest.writeString(path);
	}

	public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>() {

		@Override
		public Route createFromParcel(Parcel in) {
			return new Route(in);
		}

		@Override
		public Route[] newArray(int size) {
			return new Route[size];
		}
	};
}
