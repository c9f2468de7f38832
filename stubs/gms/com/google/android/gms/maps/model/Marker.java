// Stand-in for Google Play services' Marker: keeps the options it was added with.
package com.google.android.gms.maps.model;

public final class Marker {

	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public void showInfoWindow() {
	}
}
