/*
 * Map fragment that sets setRetainInstance(true), so its instance is kept across activity
 * recreation.
 */
package cbr.arima;

import android.os.Bundle;

import com.google.android.gms.maps.MapFragment;

public class RetainMapFragment extends MapFragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setRetainInstance(true);
	}
}
