/*
 * Describes one journey found by the route search: the buses taken in order with their directions,
 * the names of the end places and a distance, sent between screens as a Parcel. writeToParcel and
 * the private Parcel constructor must keep the same order: two lists, two strings, one double.
 */
package cbr.arima.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One way to go: the routes to take one after another with their directions, the places it joins
 * and the distance travelled in km.
 */
public class RouteSummery implements Parcelable {

	/**
	 * Holds the buses in travel order; a journey changing once, such as 177 then 138, has two
	 * entries.
	 */
	private ArrayList<Integer> routeNo = new ArrayList<Integer>();
	private ArrayList<Integer> direction = new ArrayList<Integer>();
	private String fromPlace;
	private String toPlace;
	private double distance;

	public RouteSummery() {
	}

	private RouteSummery(Parcel in) {
		// readList adds to the lists made by the field initializers and uses the Integer class
		// loader to rebuild the boxed values that writeList wrote.
		in.readList(routeNo, Integer.class.getClassLoader());
		in.readList(direction, Integer.class.getClassLoader());
		fromPlace = in.readString();
		toPlace = in.readString();
		distance = in.readDouble();
	}

	public ArrayList<Integer> getRouteNo() {
		return routeNo;
	}

	public void setRouteNo(ArrayList<Integer> routeNo) {
		this.routeNo = routeNo;
	}

	public ArrayList<Integer> getDirection() {
		return direction;
	}

	public void setDirection(ArrayList<Integer> direction) {
		this.direction = direction;
	}

	public String getFromPlace() {
		return fromPlace;
	}

	public void setFromPlace(String fromPlace) {
		this.fromPlace = fromPlace;
	}

	public String getToPlace() {
		return toPlace;
	}

	public void setToPlace(String toPlace) {
		this.toPlace = toPlace;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeList tags each Integer with its type, and the Parcel constructor's readList relies
		// on those tags to rebuild the values.
		dest.writeList(routeNo);
		dest.writeList(direction);
		dest.writeString(fromPlace);
		dest.writeString(toPlace);
		dest.writeDouble(distance);
	}

	public static final Parcelable.Creator<RouteSummery> CREATOR = new Parcelable.Creator<RouteSummery>() {

		@Override
		public RouteSummery createFromParcel(Parcel in) {
			return new RouteSummery(in);
		}

		@Override
		public RouteSummery[] newArray(int size) {
			return new RouteSummery[size];
		}
	};
}
