/*
 * Builds every endpoint by appending a fixed name to one base URL that is read when the class
 * loads.
 */
package unnamed;

/**
 * The server's endpoints. All hang off one base URL, taken from the system property
 * "mtp.server.url"; by default the server on this machine (stubs/ holds its replacement).
 */
public class ApiUrls {
    /**
     * The property is read once, when the class loads, so changing it later has no effect. The
     * default ends with a slash, so each name is appended directly; for example BASE_URL +
     * "version" ends in mtp/version. A value given without a trailing slash would join each name
     * onto its last segment.
     */
    public static final String BASE_URL = System.getProperty("mtp.server.url", "http://127.0.0.1:8085/mtp/");

    public static final String VERSION_CHECK_URL = BASE_URL + "version";
    public static final String MOBILE_DETAILS_URL = BASE_URL + "mobileDetails";
    public static final String USER_REGISTRATION_URL = BASE_URL + "registerUser";
    public static final String GET_USER = BASE_URL + "getUser";
    public static final String UPDATE_USER = BASE_URL + "updateUser";
    public static final String VEHICLE_LIST = BASE_URL + "vehicleList";
    public static final String ADD_VEHICLE = BASE_URL + "addVehicle";
    public static final String DELETE_VEHICLE = BASE_URL + "deleteVehicle";
    public static final String CHECK_LAT_LONG_URL = BASE_URL + "checkLatLong";
    public static final String CIVILIAN_REPORT_ACCESS_URL = BASE_URL + "civilianReportAccess";
    public static final String CONTACT_US_URL = BASE_URL + "contactUs";
    public static final String HELP_CONTENT_URL = BASE_URL + "helpContent";
    public static final String TOWING_CLAMPING_LIST = BASE_URL + "towingClampingList";
    public static final String TOWING_CLAMPING_DETAILS = BASE_URL + "towingClampingDetails";
    public static final String TRAFFIC_ALERTS = BASE_URL + "trafficAlerts";
}
