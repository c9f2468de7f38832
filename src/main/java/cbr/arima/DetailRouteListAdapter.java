package cbr.arima;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cbr.arima.util.Place;
import cbr.arima.util.Route;

import java.util.ArrayList;

/**
 * This class is the basically a custom adapter to show data in route details of
 * two or more routes When user btn pressed on tab buttons or when dispay two
 * routes
 */
public class DetailRouteListAdapter extends BaseAdapter {

	/**
	 * Rows are rebuilt from routeList by position, so changing this list changes every row on the
	 * next redraw.
	 */
	private LayoutInflater inflater;
	private ArrayList<Route> routeList;
	private String outputText;
	private String fromPlace;
	private String toPlace;
	private boolean isFromToAvailable;

	/**
	 * Constructor of DetailRouteListAdapter class
	 * 
	 * @param list
	 *            Array list of routes
	 * @param from
	 *            starting place
	 * @param to
	 *            destination
	 * @param isFromTo
	 *            true when user selected start place and destination false when
	 *            user select from a map
	 * @param context
	 **/
	public DetailRouteListAdapter(ArrayList<Route> list, String from, String to, boolean isFromTo, Context context) {
		this.routeList = list;
		this.fromPlace = from;
		this.toPlace = to;
		this.isFromToAvailable = isFromTo;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * @return count size of the routeList
	 **/
	@Override
	public int getCount() {
		return this.routeList.size();
	}

	/**
	 * @return null
	 **/
	@Override
	public Object getItem(int position) {
		// No item object is exposed; getView reads routeList directly by position.
		return null;
	}

	/**
	 * @return 0
	 **/
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * get view object for each item in the list.
	 * 
	 * @param position
	 *            position of the current view
	 * @param convertView
	 *            convert view
	 * @param parent
	 *            to inflate the inflater
	 * 
	 * @return View List View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder;

		if (convertView == null) {
			viewholder = new ViewHolder();
			// The holder is created only for a freshly inflated row; recycled rows reuse it
			// through the view tag.
			convertView = this.inflater.inflate(R.layout.route_detail_list_item, null);
			viewholder.routeNo = (TextView) convertView.findViewById(R.id.routeNoOutput);
			viewholder.output = (WebView) convertView.findViewById(R.id.textOutput);
			// The else branch below depends on this tag being set on every inflated row.
			convertView.setTag(viewholder);

		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// The route number is passed as a string because setText(int) would treat it as a string
		// resource id.
		viewholder.routeNo.setText(Integer.toString(this.routeList.get(position).getRouteNo()));
		// When from and to are not known, the route is shown without colours. Otherwise places are
		// coloured by role.
		if (!this.isFromToAvailable) {
			// if user click the route number or throug current location button
			this.outputText = this.format(this.routeList.get(position));
		} else {
			// if user tap from the given place name to the destination name
			this.outputText = this.format(this.routeList, position, this.fromPlace, this.toPlace,
					this.routeList.size());
		}
		// outputText is overwritten for every row, so it only ever holds the HTML of the row drawn
		// last.
		// With a base URL the HTML is taken as it is; loadData would cut it at the first '#'.
		viewholder.output.loadDataWithBaseURL(null, this.outputText, "text/html", null, null);
		return convertView;
	}

	/**
	 * Format the places of the route as an HTML string separated by " > ".
	 * 
	 * @param route
	 *            Source route
	 * @return Formated string
	 */
	private String format(Route route) {
		String output = "";
		for (int i = 0; i < route.getPlaces().size(); i++) {
			output += route.getPlaces().get(i).getPlace();
			// The separator goes only between places, e.g. A, B, C gives "A > B > C". An empty
			// place list gives an empty body.
			if (i != route.getPlaces().size() - 1) {
				output += " > ";
			}
		}
		return "<html><body style=\"text-align:justify\">" + output + "</body></html>";
	}

	/**
	 * <p>
	 * Format the Place to set the color of the place to greenish.
	 * </p>
	 * 
	 * @param routeList
	 *            List of routes
	 * @param pos
	 *            position of the current view
	 * @param from
	 *            starting place
	 * @param to
	 *            destination
	 * @return Formated string
	 */
	private String format(ArrayList<Route> routeList, int pos, String from, String to, int size) {
		String output = "";
		Place place = new Place();
		String color = "";
		Route route = routeList.get(pos);
		ArrayList<Place> commonPlaceList = new ArrayList<Place>();
		// Common places are always the overlap of the first two routes, whatever pos is. With a
		// single route the list stays empty and nothing is coloured as common.
		if (routeList.size() > 1) {
			commonPlaceList.addAll(routeList.get(0).getPlaces());
			commonPlaceList.retainAll(routeList.get(1).getPlaces());
		}
		for (int i = 0; i < route.getPlaces().size(); i++) {
			place = route.getPlaces().get(i);
			// Matching is by place name string, and a from or to match wins over the common-place
			// colour.
			if (place.getPlace().equals(from) || place.getPlace().equals(to)) {
				color = "#008000";
			} else if (commonPlaceList.contains(place)) {
				color = "#9400D3";
			} else {
				color = "#000000";
			}
			output += "<font color = '" + color + "'>" + route.getPlaces().get(i).getPlace() + "</font>";
			if (i != route.getPlaces().size() - 1) {
				output += " > ";
			}
		}
		return "<html><body style=\"text-align:justify\">" + output + "</body></html>";
	}

	public static class ViewHolder {
		TextView routeNo;
		WebView output;
	}
}
