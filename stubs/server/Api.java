/*
 * The app's REST API as the server stand-in answers it (see FleetServer): every reply is computed
 * from the signed-in user's state, and what one call adds, edits or removes, later calls see.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {
    private static final DateTimeFormatter APP_TIME = DateTimeFormatter.ofPattern("yyyy-M-d H:m:s");
    private static final Pattern POLYGON = Pattern.compile("POLYGON\\s*\\(\\((.*)\\)\\)");
    private static final Pattern CIRCLE = Pattern.compile("CIRCLE\\s*\\(\\s*(\\S+\\s+\\S+)\\s*,\\s*([0-9.]+)\\s*\\)");

    private final FleetServer server;
    private final int userId;

    private Api(FleetServer server, int userId) {
        this.server = server;
        this.userId = userId;
    }

    static JsonElement route(FleetServer server, String path, JsonObject request, int userId) {
        Api api = new Api(server, userId);
        switch (path) {
            case "/getDevices": {
                JsonArray group = new JsonArray();
                for (JsonObject device : server.owned("devices", userId))
                    group.add(device);
                JsonArray groups = new JsonArray();
                groups.add(group);
                return groups;
            }
            case "/getDevice":
                return api.device(FleetServer.text(request, "DeviceID"));
            case "/addDevice":
                return api.addDevice(request);
            case "/easyAddDevice":
                return api.easyAddDevice(request);
            case "/updateDevice":
                return api.updateDevice(request);
            case "/updateIcon":
                api.device(FleetServer.text(request, "DeviceId")).addProperty("category", FleetServer.text(request, "Icon"));
                return FleetServer.ok();
            case "/removeDevice":
                return FleetServer.succesful(server.remove("devices", server.find("devices", "id", FleetServer.text(request, "DeviceID"), userId)));
            case "/uploadPhotos":
                api.device(FleetServer.text(request, "DeviceID")).addProperty("PhotoLink", server.photoLink(FleetServer.text(request, "file:Image")));
                return FleetServer.ok();
            case "/updateMile":
                api.device(FleetServer.text(request, "DeviceID")).addProperty("odometer", request.get("Distance").getAsInt());
                return FleetServer.succesful(true);
            case "/getPositionHistory":
                return api.positions(request);
            case "/larm":
                return api.alarms();
            case "/removeAlarm":
                return FleetServer.succesful(server.remove("alarms", server.find("alarms", "id", FleetServer.text(request, "AlarmID"), userId)));
            case "/getGeoFences":
                return api.geofences();
            case "/addGeoFence":
                return api.saveGeofence(new JsonObject(), request, "");
            case "/updateGeoFence":
                return api.saveGeofence(server.findOrFail("geofences", "geofenceid", FleetServer.text(request, "GeofenceID"), userId), request, "new");
            case "/removeGeoFence":
                return FleetServer.succesful(server.remove("geofences", server.find("geofences", "geofenceid", FleetServer.text(request, "GeoFenceID"), userId)));
            case "/getAccountSettings":
                return api.account();
            case "/updateAccountSettings":
                return api.updateAccount(request);
            case "/NotificationDeviceKey":
            case "/languagesUpdate":
                return FleetServer.ok();
            case "/NotificationDeviceKeyRemove":
                return api.removePhoneToken(request);
            case "/getUnhandledTrips":
                return api.trips("unhandled");
            case "/getBusinessTrips":
                return api.trips("business");
            case "/getPrivateTrips":
                return api.trips("private");
            case "/getBrokenTrips":
                return api.trips("broken");
            case "/getTrip":
                return api.trip(FleetServer.text(request, "TripID"));
            case "/updateTypePurpose": {
                JsonObject trip = server.findOrFail("trips", "id", FleetServer.text(request, "TripID"), userId);
                trip.addProperty("kind", FleetServer.text(request, "TripType"));
                trip.addProperty("purpose", FleetServer.text(request, "Purpose"));
                trip.addProperty("driver", FleetServer.text(request, "Driver"));
                return FleetServer.succesful(true);
            }
            case "/removeDrivinglog":
                return FleetServer.succesful(server.remove("trips", server.find("trips", "id", FleetServer.text(request, "TripID"), userId)));
            case "/fixbrokentrip":
                return api.fixBrokenTrip(request);
            case "/dlExport":
                return FleetServer.succesful(!FleetServer.text(request, "email").isEmpty()
                        && request.getAsJsonArray("deviceID").size() > 0);
            case "/geticcidinfo":
                return api.copies("subscriptions");
            case "/kvitto":
                return api.copies("receipts");
        }
        throw new FleetServer.Reply(404, FleetServer.error("no such path: " + path));
    }

    private JsonArray copies(String name) {
        JsonArray items = new JsonArray();
        for (JsonObject item : server.owned(name, userId))
            items.add(item);
        return items;
    }

    // ------------------------------------------------------------------ devices

    private JsonObject device(String id) {
        return server.findOrFail("devices", "id", id, userId);
    }

    private void checkImeiFree(String imei, JsonObject except) {
        for (JsonElement device : server.list("devices"))
            if (device != except && device.getAsJsonObject().get("uniqueid").getAsString().equals(imei))
                throw new FleetServer.Reply(801, FleetServer.error("IMEI already used"));
    }

    private JsonObject newDevice(String name, String imei) {
        checkImeiFree(imei, null);
        JsonObject device = new JsonObject();
        device.addProperty("id", server.nextId++);
        device.addProperty("userid", userId);
        device.addProperty("name", name);
        device.addProperty("uniqueid", imei);
        device.addProperty("contact", "");
        device.addProperty("category", "default");
        device.addProperty("status", "offline");
        device.addProperty("lastupdate", "");
        device.addProperty("latitude", 0);
        device.addProperty("longitude", 0);
        device.addProperty("phone", "");
        device.addProperty("PhotoLink", "");
        device.addProperty("speedLimit", "");
        server.list("devices").add(device);
        return device;
    }

    private JsonObject addDevice(JsonObject request) {
        JsonObject device = newDevice(FleetServer.text(request, "DeviceName"), FleetServer.text(request, "DeviceIMEINumber"));
        device.addProperty("contact", FleetServer.text(request, "DeviceDescription"));
        device.addProperty("category", FleetServer.text(request, "DeviceMarker"));
        device.addProperty("speedLimit", FleetServer.text(request, "DeviceSpeedLimit"));
        device.addProperty("phone", FleetServer.text(request, "DevicePhonenumber"));
        JsonObject reply = FleetServer.succesful(true);
        reply.addProperty("ID", device.get("id").getAsInt());
        return reply;
    }

    private JsonObject easyAddDevice(JsonObject request) {
        try {
            newDevice(FleetServer.text(request, "DeviceName"), FleetServer.text(request, "DeviceIMEINumber"));
            return FleetServer.succesful(true);
        } catch (FleetServer.Reply used) {
            return FleetServer.succesful(false);
        }
    }

    private JsonObject updateDevice(JsonObject request) {
        JsonObject device = device(FleetServer.text(request, "DeviceID"));
        checkImeiFree(FleetServer.text(request, "IMEI"), device);
        device.addProperty("name", FleetServer.text(request, "Name"));
        device.addProperty("uniqueid", FleetServer.text(request, "IMEI"));
        device.addProperty("contact", FleetServer.text(request, "Description"));
        device.addProperty("category", FleetServer.text(request, "icon"));
        device.addProperty("speedLimit", FleetServer.text(request, "DeviceSpeedLimit"));
        device.addProperty("phone", FleetServer.text(request, "DevicePhonenumber"));
        return new JsonObject();
    }

    private String deviceName(int deviceId) {
        JsonObject device = server.find("devices", "id", String.valueOf(deviceId), userId);
        return device == null ? "" : device.get("name").getAsString();
    }

    // ------------------------------------------------------------------ positions and alarms

    private JsonArray positions(JsonObject request) {
        JsonObject device = device(FleetServer.text(request, "DeviceID"));
        String from = LocalDateTime.parse(FleetServer.text(request, "FROM"), APP_TIME).format(FleetServer.TIME);
        String to = LocalDateTime.parse(FleetServer.text(request, "TO"), APP_TIME).format(FleetServer.TIME);
        JsonArray positions = new JsonArray();
        for (JsonElement element : server.list("positions")) {
            JsonObject position = element.getAsJsonObject();
            String fixtime = position.get("fixtime").getAsString();
            if (position.get("deviceid").getAsInt() == device.get("id").getAsInt()
                    && fixtime.compareTo(from) >= 0 && fixtime.compareTo(to) <= 0) {
                JsonObject reply = position.deepCopy();
                reply.addProperty("name", device.get("name").getAsString());
                positions.add(reply);
            }
        }
        return positions;
    }

    private JsonArray alarms() {
        JsonArray alarms = new JsonArray();
        for (JsonObject alarm : server.owned("alarms", userId)) {
            JsonObject reply = new JsonObject();
            reply.add("id", alarm.get("id"));
            reply.addProperty("name", deviceName(alarm.get("deviceid").getAsInt()));
            reply.add("description", alarm.get("time"));
            reply.add("calendarid", alarm.get("calendarid"));
            reply.addProperty("type", "alarm");
            reply.addProperty("userid", userId);
            reply.addProperty("points", alarm.get("latitude").getAsString() + " " + alarm.get("longitude").getAsString());
            alarms.add(reply);
        }
        return alarms;
    }

    // ------------------------------------------------------------------ geofences

    /** The stored fence with its shape read from the area text: type, points and radius. */
    private JsonObject geofenceReply(JsonObject fence) {
        JsonObject reply = fence.deepCopy();
        String area = fence.get("area").getAsString();
        Matcher polygon = POLYGON.matcher(area), circle = CIRCLE.matcher(area);
        if (polygon.matches()) {
            reply.addProperty("type", "POLYGON");
            reply.addProperty("points", polygon.group(1).trim());
            reply.addProperty("radius", "0");
        } else if (circle.matches()) {
            reply.addProperty("type", "CIRCLE");
            reply.addProperty("points", circle.group(1).trim());
            reply.addProperty("radius", String.valueOf(Math.round(Double.parseDouble(circle.group(2)))));
        }
        return reply;
    }

    private JsonArray geofences() {
        JsonArray fences = new JsonArray();
        for (JsonObject fence : server.owned("geofences", userId))
            fences.add(geofenceReply(fence));
        return fences;
    }

    /** Adds (prefix "") or updates (prefix "new") a fence; replies as addGeoFence's parser reads. */
    private JsonObject saveGeofence(JsonObject fence, JsonObject request, String prefix) {
        String area = FleetServer.text(request, prefix.isEmpty() ? "Area" : "newArea");
        if (!POLYGON.matcher(area).matches() && !CIRCLE.matcher(area).matches())
            throw new FleetServer.Reply(810, FleetServer.error("bad area: " + area));
        JsonArray devices = new JsonArray();
        for (JsonElement group : request.getAsJsonArray(prefix.isEmpty() ? "Devices" : "newDevices"))
            for (JsonElement id : group.getAsJsonArray())
                devices.add(Integer.parseInt(id.getAsString()));
        if (!fence.has("geofenceid")) {
            fence.addProperty("geofenceid", server.nextId++);
            fence.addProperty("userid", userId);
            server.list("geofences").add(fence);
        }
        fence.addProperty("name", FleetServer.text(request, prefix.isEmpty() ? "Name" : "newName"));
        fence.addProperty("description", FleetServer.text(request, prefix.isEmpty() ? "Description" : "newDescription"));
        fence.addProperty("area", area);
        fence.add("deviceId", devices);
        JsonObject stored = geofenceReply(fence);
        JsonObject reply = new JsonObject();
        reply.add("id", fence.get("geofenceid"));
        reply.addProperty("allDevices", devices.size() == server.owned("devices", userId).size() ? 1 : 0);
        reply.addProperty("color", "#4d89b9");
        reply.add("description", fence.get("description"));
        reply.add("name", fence.get("name"));
        reply.add("points", stored.get("points"));
        reply.addProperty("radius", stored.get("radius").getAsInt());
        reply.add("type", stored.get("type"));
        return reply;
    }

    // ------------------------------------------------------------------ account

    private JsonObject user() {
        for (JsonElement user : server.list("users"))
            if (user.getAsJsonObject().get("id").getAsInt() == userId)
                return user.getAsJsonObject();
        throw new FleetServer.Reply(803, FleetServer.error("no such user"));
    }

    private JsonArray account() {
        JsonObject user = user();
        JsonObject details = new JsonObject();
        details.add("name", user.get("name"));
        details.add("email", user.get("email"));
        details.add("token", user.get("phone"));
        details.add("expirationtime", user.get("expirationtime"));
        details.add("permission", user.get("permission"));
        JsonArray first = new JsonArray();
        first.add(details);
        JsonArray notifications = new JsonArray();
        JsonObject flags = user.getAsJsonObject("notifications");
        for (String type : FleetServer.NOTIFICATION_TYPES) {
            JsonObject notification = new JsonObject();
            notification.addProperty("type", type);
            JsonArray data = new JsonArray();
            data.add(flags.has(type) ? flags.get(type).getAsInt() : 0);
            JsonObject web = new JsonObject();
            web.add("data", data);
            notification.add("web", web);
            notifications.add(notification);
        }
        JsonArray reply = new JsonArray();
        reply.add(first);
        reply.add(notifications);
        return reply;
    }

    /** Changes the fields sent; a field left out keeps its value. */
    private JsonArray updateAccount(JsonObject request) {
        JsonObject user = user();
        String[][] fields = {{"Name", "name"}, {"Password", "password"}, {"Email", "email"}, {"PhoneNumber", "phone"}};
        for (String[] field : fields)
            if (request.has(field[0]))
                user.add(field[1], request.get(field[0]));
        if (request.has("Notifications"))
            for (java.util.Map.Entry<String, JsonElement> flag : request.getAsJsonObject("Notifications").entrySet())
                user.getAsJsonObject("notifications").add(flag.getKey(), flag.getValue());
        return account();
    }

    /** Forgets the phone's push token if log-in registered it. */
    private JsonObject removePhoneToken(JsonObject request) {
        String token = FleetServer.text(request, "PhoneToken");
        boolean known = false;
        for (JsonObject registered : server.requests("/NotificationDeviceKey"))
            known |= FleetServer.text(registered, "PhoneToken").equals(token);
        return FleetServer.succesful(known && !token.isEmpty());
    }

    // ------------------------------------------------------------------ trips

    private static String point(JsonArray latLng) {
        return latLng.get(0).getAsString() + " " + latLng.get(1).getAsString();
    }

    private JsonArray trips(String kind) {
        JsonArray trips = new JsonArray();
        for (JsonObject trip : server.owned("trips", userId)) {
            if (!trip.get("kind").getAsString().equals(kind))
                continue;
            JsonObject reply = new JsonObject();
            for (String key : new String[]{"id", "deviceId", "starttime", "startaddress", "startodometer",
                    "stoptime", "stopaddress", "stopodometer", "distance", "driver"})
                reply.add(key, trip.get(key));
            reply.add("username", trip.get("driver"));
            reply.addProperty("deviceName", deviceName(trip.get("deviceId").getAsInt()));
            reply.addProperty("startpoints", point(trip.getAsJsonArray("route").get(0).getAsJsonArray()));
            trips.add(reply);
        }
        return trips;
    }

    /** One element per point of the route, each with the trip's details. */
    private JsonArray trip(String tripId) {
        JsonObject trip = server.findOrFail("trips", "id", tripId, userId);
        JsonArray route = trip.getAsJsonArray("route");
        JsonArray points = new JsonArray();
        for (int i = 0; i < route.size(); i++) {
            JsonObject point = new JsonObject();
            for (String key : new String[]{"id", "starttime", "stoptime", "startaddress", "stopaddress",
                    "startodometer", "stopodometer", "distance", "purpose", "driver"})
                point.add(key, trip.get(key));
            String kind = trip.get("kind").getAsString();
            if (kind.equals("business") || kind.equals("private"))
                point.addProperty("triptype", kind);
            point.addProperty("startposition", 0);
            point.addProperty("stopposition", route.size() - 1);
            point.add("deviceid", trip.get("deviceId"));
            point.addProperty("name", deviceName(trip.get("deviceId").getAsInt()));
            point.add("latitude", route.get(i).getAsJsonArray().get(0));
            point.add("longitude", route.get(i).getAsJsonArray().get(1));
            points.add(point);
        }
        return points;
    }

    /** The stop time comes as "HH:mm:00" in UTC, on the trip's start day. */
    private JsonObject fixBrokenTrip(JsonObject request) {
        JsonObject trip = server.findOrFail("trips", "id", FleetServer.text(request, "TripID"), userId);
        if (!trip.get("kind").getAsString().equals("broken"))
            return FleetServer.succesful(false);
        String day = trip.get("starttime").getAsString().substring(0, 10);
        trip.addProperty("stoptime", day + " " + FleetServer.text(request, "Stoptime"));
        trip.addProperty("stopaddress", FleetServer.text(request, "Stopaddress"));
        trip.addProperty("distance", FleetServer.text(request, "Distance"));
        trip.addProperty("kind", "unhandled");
        return FleetServer.succesful(true);
    }
}
