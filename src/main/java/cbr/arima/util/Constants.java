/*
 * Holds the app's shared text and integer codes: the server address, screen titles, request and
 * route type codes, and the messages and button labels used by dialogs, progress indicators and
 * toasts.
 */
package cbr.arima.util;

public class Constants {
	
	//DBUrl
	public static final String DBUrl = "http://busroutes.example/BusRoute/BusRouteAPI/index.php";
	
	//Activity titles
	public static final String ROUTE = "Route";
    public static final String SEARCHROUTE = "Search Route";
    public static final String placeListTitle = "Select Your Place";
    
    //END LOCATION TYPES
    public static final int ROUTENUMBER = 0;
    public static final int SINGLEPLACE = 1;
    public static final int TWOPLACE = 2;
    /**
     * Util sends CUSTOMQUERY as the "id" request parameter, with raw SQL in the "query" parameter.
     */
    public static final int CUSTOMQUERY = 3;
    
    //ROUTE TYPES
    public static final int FORWARD = 0;
    public static final int BACKWARD = 1;
    
    //Alert Dialogs
    public static final String ENABLEGPS = "Enable GPS";
    public static final String CANCEL = "Cancel";
    /**
     * Message and labels of the dialog that Util.isGPSAvailable raises when GPS is off; the
     * trailing spaces are part of the displayed text.
     */
    public static final String GPSALERT = "Your GPS is disabled...     ";
    public static final String CLOSEAPP = "Close App";
    public static final String NETWORKALERT = "Network unavailable...      ";
    public static final String ENABLENETWORK = "Enable Network";

    public static final String SEARCHING = "Searching Route...";
    public static final String SEARCHINGPLACE = "Searching your place...";
    public static final String LOADINGDATA = "Loading data...";
    public static final String ERRORINCONNECTION = "Error in Connection!";
    public static final String ERRORINGETTINGOUTPUT = "Error in getting Data!";
    /**
     * Util.getCurrentPlace shows this toast when both coordinates are non-zero but outside its
     * bounding box, and LOCATIONNOTFOUND when either one is zero.
     */
    public static final String OUTOFCOLOMBO = "Your place is in out of Colombo!";
    public static final String LOCATIONNOTFOUND = "Location not found!";
	/**
	 * A single string in which blank lines separate the four search categories.
	 */
	public static final String HOMEHELP = "Do your search based on one of the following four catagories " +
			"\n\n# Start to Destination - Get bus routes by filling Start and Destination fields " +
			"\n\n# Current Place to Destination - Find your current Location using GPS and " +
			"get your route by giving the destination\n\n# Route number - Give bus route number" +
			" and find out your way\n\n# Busses in Current Place - Get all the bus route details" +
			" through your current location";
}
