/*
 * Holds one named stop and its two integer coordinates, and moves it between Android components as
 * a Parcel. writeToParcel writes name, longitude, latitude, and CREATOR rebuilds the object
 * through the private Parcel constructor, which reads them back in that same order.
 */
package cbr.arima.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bus stop: its name and its position, in degrees x 1E6.
 * Two places are the same place when their names are the same.
 */
public class Place implements Parcelable {

	private String place;
	private int longitude;
	private int latitude;

	public Place() {
	}

	/**
	 * The reads must follow the order of writeToParcel exactly; swapping the two int reads would
	 * silently exchange longitude and latitude.
	 */
	private Place(Parcel in) {
		place = in.readString();
		longitude = in.readInt();
		latitude = in.readInt();
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	@Override
	public boolean equals(Object o) {
		// Coordinates play no part: two Places named Pettah at different positions are equal, and
		// a null name equals only another null name.
		if (!(o instanceof Place)) {
			return false;
		}
		String other = ((Place) o).place;
		return place == null ? other == null : place.equals(other);
	}

	@Override
	public int hashCode() {
		// Hashes the name alone, so equal Places always hash alike, as HashSet and HashMap need.
		return place == null ? 0 : place.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(place);
		dest.writeInt(longitude);
		dest.writeInt(latitude);
	}

	public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {

		@Override
		public Place createFromParcel(Parcel in) {
			return new Place(in);
		}

		@Override
		public Place[] newArray(int size) {
			return new Place[size];
		}
	};
}
