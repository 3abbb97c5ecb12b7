/*
 * Serves an HTTP API on the loopback address: the constructor loads stubs/server-data.json, seeds
 * registered users and their vehicles from its "users" array, creates one context per endpoint
 * under /mtp/ and starts listening, so stop() is needed to free the port. For each request, route
 * merges query and form parameters, runs the handler while holding this object's lock, turns a
 * RuntimeException into a "Bad request" JSON reply, and answers 503 while down is set. Most
 * handlers first match the mobile number and access token through authorised, and OTPs from
 * mobileDetails and addVehicle are printed and appended to outbox. Adding a vehicle takes two
 * addVehicle calls: the first checks the registry and stores the vehicle with its OTP in
 * pendingVehicles, and the second, carrying otpno, must match both before the vehicle joins the
 * user's list.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

import unnamed.ParamCodec;

/**
 * Small working replacement of the app's server, which can't be had: every endpoint of
 * unnamed.ApiUrls on this machine (JDK HttpServer), answering from stubs/server-data.json and from
 * what the app sends, with the app's own value encoding (unnamed.ParamCodec). Users, their tokens,
 * names, photos and vehicles are kept in memory; OTPs go to the console, which stands in for the
 * SMS gateway, and to {@link #outbox}.
 * Run: java ... stubserver.StubServer [port] (default 8085).
 */
public class StubServer {
    public static final int DEFAULT_PORT = 8085;

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String INVALID_TOKEN = "Invalid Token";

    /** A signed-up user. */
    static class User {
        String mobile, token, name = "", image = "", otp;
        boolean registered;
        final List<String> vehicles = new ArrayList<>();
    }

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, User> users = new HashMap<>();
    /** Vehicle additions waiting for their OTP, by mobile number: vehicle number and OTP. */
    private final Map<String, String[]> pendingVehicles = new HashMap<>();
    /** Every SMS the server "sent": "mobile: text". */
    public final List<String> outbox = Collections.synchronizedList(new ArrayList<>());
    /** While true, every endpoint answers 503, as a server that is down. */
    public volatile boolean down;

    public StubServer(int port) throws IOException {
        data = GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs", "server-data.json")), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject seed = element.getAsJsonObject();
            User user = user(seed.get("mobile").getAsString());
            user.registered = true;
            user.name = seed.get("name").getAsString();
            seed.getAsJsonArray("vehicles").forEach(vehicle -> user.vehicles.add(vehicle.getAsString()));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("version", this::version);
        route("mobileDetails", this::mobileDetails);
        route("registerUser", this::registerUser);
        route("getUser", this::getUser);
        route("updateUser", this::updateUser);
        route("vehicleList", this::vehicleList);
        route("addVehicle", this::addVehicle);
        route("deleteVehicle", this::deleteVehicle);
        route("checkLatLong", this::checkLatLong);
        route("civilianReportAccess", this::civilianReportAccess);
        route("contactUs", this::contactUs);
        route("helpContent", this::helpContent);
        route("towingClampingList", this::towingClampingList);
        route("towingClampingDetails", this::towingClampingDetails);
        route("trafficAlerts", this::trafficAlerts);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stub server on " + server.url());
    }

    /** The base URL that unnamed.ApiUrls takes from "mtp.server.url". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/mtp/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Signs a user up as the OTP screens would, and returns the access token. */
    public synchronized String signUp(String mobile) {
        User user = user(mobile);
        user.registered = true;
        user.token = newToken();
        return user.token;
    }

    private void route(String name, Function<Map<String, String>, String> handler) {
        http.createContext("/mtp/" + name, exchange -> {
            if (down) {
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                return;
            }
            String body;
            try {
                synchronized (this) {
                    body = handler.apply(params(exchange));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                body = json("success", false, "message", "Bad request");
            }
            reply(exchange, body);
        });
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        try (InputStream in = exchange.getRequestBody()) {
            String form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A JSON object from name, value pairs. */
    private static String json(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return GSON.toJson(map);
    }

    private static String decoded(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : ParamCodec.decode(value);
    }

    private static JsonObject request(Map<String, String> params, String name) {
        return GSON.fromJson(params.get(name), JsonObject.class);
    }

    private static String field(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private User user(String mobile) {
        return users.computeIfAbsent(mobile, key -> {
            User user = new User();
            user.mobile = key;
            return user;
        });
    }

    /** The user whose token this is, or null. */
    private User authorised(String mobile, String token) {
        User user = users.get(mobile);
        return user != null && user.registered && user.token != null && user.token.equals(token) ? user : null;
    }

    private static String newToken() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    private static String newOtp() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }

    private void sms(String mobile, String text) {
        outbox.add(mobile + ": " + text);
        System.out.println("SMS to " + mobile + ": " + text);
    }

    /** Replaces the version answer for an app variant ("versionFor"), e.g. for a newer release; returns the one it had. */
    public synchronized JsonElement setVersion(String variant, String entry) {
        JsonObject versions = data.getAsJsonObject("version");
        JsonElement previous = versions.get(variant);
        versions.add(variant, GSON.fromJson(entry, JsonObject.class));
        return previous;
    }

    private String version(Map<String, String> params) {
        JsonObject version = data.getAsJsonObject("version").getAsJsonObject(decoded(params, "versionFor"));
        return version == null ? json("msg_flag", true, "msg_content", "Unknown app", "access_denied", true, "version", "0") : version.toString();
    }

    /** Sends an OTP; success tells a signed-up number from a new one. */
    private String mobileDetails(Map<String, String> params) {
        String mobile = field(request(params, "GetMobileDetailsStr"), "mobileNo");
        if (!mobile.matches("[6789]\\d{9}")) {
            return json("success", false, "message", "Invalid mobile number");
        }
        User user = user(mobile);
        user.otp = newOtp();
        user.token = newToken();
        sms(mobile, user.otp + " is your OTP to sign in.");
        return json("success", user.registered, "otp", user.otp, "accessToken", user.token, "message", "");
    }

    private String registerUser(Map<String, String> params) {
        User user = users.get(field(request(params, "UserRegisterationStr"), "mobileNumber"));
        if (user == null || user.otp == null) {
            return json("success", false, "message", "Request an OTP first");
        }
        user.registered = true;
        return json("success", true, "accessToken", user.token, "message", "Registered");
    }

    private String getUser(Map<String, String> params) {
        User user = authorised(decoded(params, "mobileNo"), decoded(params, "accessToken"));
        if (user == null) {
            return json("status", false, "message", INVALID_TOKEN);
        }
        return json("status", true, "message", "Success", "userName", user.name, "image", user.image);
    }

    private String updateUser(Map<String, String> params) {
        JsonObject details = request(params, "userDetails");
        User user = authorised(field(details, "mobileNo"), field(details, "accessToken"));
        if (user == null) {
            return json("status", false, "message", INVALID_TOKEN);
        }
        if (!field(details, "userName").isEmpty()) {
            user.name = field(details, "userName");
        }
        if (!field(details, "image").isEmpty()) {
            user.image = field(details, "image");
        }
        return json("status", true, "message", "Profile updated successfully");
    }

    private String vehicleList(Map<String, String> params) {
        JsonObject request = request(params, "GetVehiLicenceListStr");
        User user = authorised(field(request, "mobileNumber"), field(request, "accessToken"));
        if (user == null) {
            return json("success", false, "message", INVALID_TOKEN, "updatedToken", "");
        }
        List<String> clamped = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("towing")) {
            JsonObject challan = element.getAsJsonObject();
            if (!challan.get("towed").getAsBoolean() && user.vehicles.contains(field(challan, "vehicleNumber"))) {
                clamped.add(field(challan, "vehicleNumber"));
            }
        }
        return json("success", true,
                "message", user.vehicles.isEmpty() ? "You have not added a vehicle yet." : "Success",
                "vehiLicenceNo", user.vehicles, "updatedToken", user.token,
                "clampedVehicleMsg", clamped.isEmpty() ? null : "Vehicle " + String.join(", ", clamped) + " has been clamped. See Towing & Clamping.");
    }

    private JsonObject registered(String vehicleNo) {
        for (JsonElement element : data.getAsJsonArray("registry")) {
            if (field(element.getAsJsonObject(), "vehicleNo").equalsIgnoreCase(vehicleNo)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Without "otpno": checks the number and the chassis's last four characters against the
     * registry and sends an OTP to the user's number (the OTP screen shows it masked). With it (the
     * mobile number then comes encoded): adds the vehicle if the OTP is the one sent.
     */
    private String addVehicle(Map<String, String> params) {
        JsonObject request = request(params, "AddVehicleStr");
        String otp = field(request, "otpno");
        String mobile = otp.isEmpty() ? field(request, "mobileNo") : ParamCodec.decode(field(request, "mobileNo"));
        User user = authorised(mobile, field(request, "accessToken"));
        if (user == null) {
            return json("success", false, "message", INVALID_TOKEN);
        }
        String vehicleNo = field(request, "vehicleNo").toUpperCase();
        if (!otp.isEmpty()) {
            String[] pending = pendingVehicles.get(mobile);
            if (pending == null || !pending[0].equals(vehicleNo) || !pending[1].equals(otp)) {
                return json("success", false, "message", "Invalid OTP");
            }
            pendingVehicles.remove(mobile);
            user.vehicles.add(vehicleNo);
            return json("success", true, "message", "Vehicle " + vehicleNo + " added successfully");
        }
        JsonObject vehicle = registered(vehicleNo);
        String chassis = field(request, "chassisNo").toUpperCase();
        if (vehicle == null || chassis.length() != 4 || !field(vehicle, "chassisNo").endsWith(chassis)) {
            return json("success", false, "message", "Vehicle number and chassis number do not match");
        }
        if (user.vehicles.contains(vehicleNo)) {
            return json("success", false, "message", "Vehicle " + vehicleNo + " is already added");
        }
        String code = newOtp();
        pendingVehicles.put(mobile, new String[]{vehicleNo, code});
        sms(mobile, code + " is your OTP to add vehicle " + vehicleNo + ".");
        return json("success", true, "message", "OTP sent to your mobile number");
    }

    private String deleteVehicle(Map<String, String> params) {
        User user = authorised(decoded(params, "mobileNo"), decoded(params, "accessToken"));
        if (user == null) {
            return json("success", false, "message", INVALID_TOKEN);
        }
        String vehicleNo = decoded(params, "vehicleNumber");
        return user.vehicles.remove(vehicleNo)
                ? json("success", true, "message", "Vehicle " + vehicleNo + " removed")
                : json("success", false, "message", "Vehicle " + vehicleNo + " is not in your list");
    }

    /** The message of the first region that holds the point. */
    private String checkLatLong(Map<String, String> params) {
        JsonObject request = request(params, "CheckLatLongStr");
        if (authorised(field(request, "mobileNumber"), field(request, "accessToken")) == null) {
            return json("message", INVALID_TOKEN);
        }
        double lat = request.get("latitude").getAsDouble(), lng = request.get("longitude").getAsDouble();
        for (JsonElement element : data.getAsJsonArray("regions")) {
            JsonObject region = element.getAsJsonObject();
            if (lat >= region.get("minLat").getAsDouble() && lat <= region.get("maxLat").getAsDouble()
                    && lng >= region.get("minLng").getAsDouble() && lng <= region.get("maxLng").getAsDouble()) {
                return json("message", field(region, "message"), "androidPkg", field(region, "androidPkg"));
            }
        }
        return json("message", field(data, "outsideRegionMessage"), "androidPkg", "");
    }

    /** "true" or "false", encoded, for the app variant; anything else for an unknown one. */
    private String civilianReportAccess(Map<String, String> params) {
        JsonElement allowed = data.getAsJsonObject("civilianReport").get(decoded(params, "checkFor"));
        return ParamCodec.encode(allowed == null ? "Unknown app" : allowed.getAsString());
    }

    /** Entries of one data list for the variant and language, with the given fields. */
    private List<Map<String, String>> select(String list, String variant, String lang, String... fields) {
        List<Map<String, String>> selected = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonObject entry = element.getAsJsonObject();
            if (field(entry, "variant").equals(variant) && field(entry, "lang").equals(lang)) {
                Map<String, String> item = new LinkedHashMap<>();
                for (String name : fields) {
                    item.put(name, field(entry, name));
                }
                selected.add(item);
            }
        }
        return selected;
    }

    private String contactUs(Map<String, String> params) {
        return json("contactUsList", select("contacts", decoded(params, "contactFor"), decoded(params, "lang"), "district_name", "contact_no", "email_id"));
    }

    private String helpContent(Map<String, String> params) {
        List<Map<String, String>> items = select("help", decoded(params, "helpContentFor"), decoded(params, "lang"), "title", "description");
        return items.isEmpty()
                ? json("success", false, "message", field(data, "noHelpMessage"), "contentReposeLists", items)
                : json("success", true, "message", "Success", "contentReposeLists", items);
    }

    /** Challans of the vehicles sent as "A,B,C," (encoded). */
    private String towingClampingList(Map<String, String> params) {
        Set<String> vehicles = new TreeSet<>();
        for (String vehicle : decoded(params, "vehicleList").split(",")) {
            if (!vehicle.trim().isEmpty()) {
                vehicles.add(vehicle.trim().toUpperCase());
            }
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("towing")) {
            JsonObject challan = element.getAsJsonObject();
            if (vehicles.contains(field(challan, "vehicleNumber"))) {
                items.add(Map.of("vehicleNumber", field(challan, "vehicleNumber"), "challanNumber", field(challan, "challanNumber"),
                        "towed", challan.get("towed").getAsBoolean()));
            }
        }
        return items.isEmpty()
                ? json("success", false, "message", "No towing or clamping action on your vehicles.")
                : json("success", true, "message", "Success", "items", items);
    }

    private String towingClampingDetails(Map<String, String> params) {
        String number = decoded(params, "challanNumber");
        for (JsonElement element : data.getAsJsonArray("towing")) {
            JsonObject challan = element.getAsJsonObject().deepCopy();
            if (field(challan, "challanNumber").equals(number)) {
                challan.addProperty("success", true);
                challan.addProperty("message", "Success");
                return challan.toString();
            }
        }
        return json("success", false, "message", "Challan " + number + " not found");
    }

    /** Alerts within the data's radius of the point, by great-circle distance. */
    private String trafficAlerts(Map<String, String> params) {
        double lat = Double.parseDouble(decoded(params, "latitude")), lng = Double.parseDouble(decoded(params, "longitude"));
        double radiusKm = data.get("alertRadiusKm").getAsDouble();
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("alerts")) {
            JsonObject alert = element.getAsJsonObject();
            if (distanceKm(lat, lng, alert.get("latitude").getAsDouble(), alert.get("longitude").getAsDouble()) <= radiusKm) {
                near.add(alert);
            }
        }
        return near.isEmpty()
                ? json("success", false, "message", "No traffic alerts near you.")
                : json("success", true, "message", "Success", "data", near);
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
