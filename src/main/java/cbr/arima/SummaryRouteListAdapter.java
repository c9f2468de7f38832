/*
 * Adapter for the route summary list. Each row shows one summary's route numbers joined by hyphens
 * and, when the distance flag is set, its distance with a "Km" suffix. Row views are inflated once
 * and their text views are cached in a holder stored as the view tag, so recycled rows skip the
 * lookups. The row count comes straight from the list passed to the constructor.
 */
package cbr.arima;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cbr.arima.util.RouteSummery;

import java.util.ArrayList;

/**
 * Custom Adapter class for Route Summary List
 * 
 */
public class SummaryRouteListAdapter extends BaseAdapter {
	/*
	 * Inflate view from custom list item layout. If needed for the caching
	 * store to the ViewHolder
	 */
	public static class ViewHolder {
		TextView routeNo;
		TextView distance;
	}

	private LayoutInflater inflater;
	private ArrayList<RouteSummery> summeryRouteList;
	private boolean isDistanse;

	public SummaryRouteListAdapter(
			ArrayList<RouteSummery> summeryRouteList,
			boolean isDistanse, Context applicationContext) {
		this.summeryRouteList = summeryRouteList;
		this.isDistanse = isDistanse;
		inflater = (LayoutInflater) applicationContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return summeryRouteList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// views are looked up once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.route_summary_list_item,
					null);

			holder.routeNo = (TextView) convertView
					.findViewById(R.id.summeryRouteNo);
			holder.distance = (TextView) convertView
					.findViewById(R.id.summeryDistance);

			convertView.setTag(holder);
		} else {
			// already available - keep the scrolling
			// View reuse
			holder = (ViewHolder) convertView.getTag();

		}
		// Route numbers are joined with "-" and no trailing separator, so [12, 5] gives "12-5" and
		// an empty list gives "".
		String routeNos = "";
		for (int i = 0; i < summeryRouteList.get(position).getRouteNo().size(); i++) {
			routeNos += Integer.toString(summeryRouteList.get(position).getRouteNo()
					.get(i));
			if (i != summeryRouteList.get(position).getRouteNo().size() - 1) {
				routeNos += "-";
			}
		}
		holder.routeNo.setText(routeNos);

		if (isDistanse) {
			String dis = Double.toString(summeryRouteList.get(position)
					.getDistance());
			// The unit is appended with no space, so 3.5 becomes "3.5Km".
			dis += "Km";
			holder.distance.setText(Html.fromHtml(dis));
		}
		return convertView;
	}
}
