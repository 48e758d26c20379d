// Stub: part of the lock-management server stand-in: device settings, lock-page settings, Knox licence, wallpapers and the lock page.
package stubs.servers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The lock server's settings endpoint (GET answers a device's settings, POST first takes the lock state the device
 * reports), the lock page's settings (GET home_page_settings.json; an empty object until set), the Knox licence key
 * the SDK asks for and the device's report of that licence's activation. Devices are the ones LockServer registered,
 * found by their token. The lock state a device gets in its settings is the one set
 * here (by a test, as the dashboard would) or the one the device last reported with its own lock or unlock. It also
 * hosts the phase-two wallpapers its settings name (GET /lock/wallpapers/{name}) and the lock screen's page its
 * settings name (/lock/lock_screen?device={id}), which takes the offline unlock codes it issued.
 */
public final class LockStateEndpoints {
    private static final Map<Integer, JsonObject> SETTINGS = new ConcurrentHashMap<>();
    private static final Map<Integer, String> HOME_PAGE_SETTINGS = new ConcurrentHashMap<>();
    private static final Map<Integer, Boolean> KNOX_ACTIVATED = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> WALLPAPERS = new ConcurrentHashMap<>();
    /** The offline unlock codes issued and not yet used, with their device's id. */
    private static final Map<String, Integer> UNLOCK_CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private LockStateEndpoints() {
    }

    static void register(StubHttpServer server) {
        server.handle("/lock/api/v1/devices/settings.json", LockStateEndpoints::settings);
        server.handle("/lock/api/v2/devices/settings.json", LockStateEndpoints::settings);
        server.handle("/lock/api/v1/devices/home_page_settings.json", request -> {
            LockServer.Device device = LockServer.authorised(request);
            if (device == null) return LockServer.error(401, "Invalid or missing token");
            return StubHttpServer.Response.json(200, HOME_PAGE_SETTINGS.getOrDefault(device.id, "{}"));
        });
        server.handle("/lock/api/v1/enterprise/sdk_licence_key.json", request -> LockServer.authorised(request) == null
                ? LockServer.error(401, "Invalid or missing token")
                : StubHttpServer.Response.json(200, "{\"key\":\"KLM-" + UUID.randomUUID() + "\"}"));
        // POST /api/v2/devices/{id}/sdk_activation.json: whether the device's Knox licence is active.
        server.handle("/lock/api/v2/devices/", request -> {
            if (!"POST".equals(request.method) || !request.path.matches("/lock/api/v2/devices/[^/]+/sdk_activation\\.json")) {
                return LockServer.error(404, "nothing at " + request.path);
            }
            LockServer.Device device = LockServer.authorised(request);
            if (device == null) return LockServer.error(401, "Invalid or missing token");
            KNOX_ACTIVATED.put(device.id, JsonParser.parseString(request.text()).getAsJsonObject().get("activated").getAsBoolean());
            return StubHttpServer.Response.json(200, "{}");
        });
        server.handle("/lock/wallpapers/", request -> {
            byte[] image = WALLPAPERS.get(request.path.substring("/lock/wallpapers/".length()));
            return image == null ? LockServer.error(404, "no such wallpaper") : new StubHttpServer.Response(200, "image/png", image);
        });
        server.handle("/lock/lock_screen", LockStateEndpoints::lockScreen);
    }

    /** Issues an offline unlock code for the device, as the dashboard gives one to its customer; it unlocks once. */
    public static String issueUnlockCode(int deviceId) {
        String code = String.format("%08d", RANDOM.nextInt(100_000_000));
        UNLOCK_CODES.put(code, deviceId);
        return code;
    }

    /** Publishes an image as a phase-two wallpaper; its URL is what the settings' "phased_locking" give as "wallpaper". */
    public static String publishWallpaper(String name, byte[] image) {
        WALLPAPERS.put(name, image);
        return StubServers.baseUrl() + "/lock/wallpapers/" + name;
    }

    /** Sets the settings (JSON fields) the device gets, e.g. device_state and device_state_reason as the dashboard would. */
    public static void setSettings(int deviceId, String json) {
        JsonObject settings = settingsOf(deviceId);
        JsonParser.parseString(json).getAsJsonObject().entrySet().forEach(e -> settings.add(e.getKey(), e.getValue()));
    }

    /** Sets the lock page's settings (a JSON object) the device gets, as the dashboard would. */
    public static void setHomePageSettings(int deviceId, String json) {
        HOME_PAGE_SETTINGS.put(deviceId, JsonParser.parseString(json).getAsJsonObject().toString());
    }

    /** The lock state the server holds for the device: what it was given or what the device reported. */
    public static int lockState(int deviceId) {
        JsonObject settings = settingsOf(deviceId);
        return settings.has("device_state") ? settings.get("device_state").getAsInt() : 0;
    }

    /** What the device last reported about its Knox licence, or null. */
    public static Boolean knoxActivated(int deviceId) {
        return KNOX_ACTIVATED.get(deviceId);
    }

    /** A device's settings start as a new device's on the dashboard: incoming calls allowed, none whitelisted. */
    private static JsonObject settingsOf(int deviceId) {
        return SETTINGS.computeIfAbsent(deviceId, id -> JsonParser.parseString(
                "{\"incoming_calls\":{\"block_all_incoming_calls\":false,\"whitelisted_incoming_numbers\":[]}}").getAsJsonObject());
    }

    /** GET answers the device's settings; POST first takes the lock state the device reports ({"device": {client_state, device_state_reason}}). */
    private static StubHttpServer.Response settings(StubHttpServer.Request request) {
        LockServer.Device device = LockServer.authorised(request);
        if (device == null) return LockServer.error(401, "Invalid or missing token");
        JsonObject settings = settingsOf(device.id);
        if ("POST".equals(request.method)) {
            JsonObject reported = JsonParser.parseString(request.text()).getAsJsonObject().getAsJsonObject("device");
            // The device reports 0 when it locked itself, 1 when it unlocked itself, and its phase locks as 3 and 4.
            int state = reported.get("client_state").getAsInt();
            settings.addProperty("device_state", state == 0 ? 1 : state == 1 ? 0 : state);
            settings.add("device_state_reason", reported.get("device_state_reason"));
        }
        settings.addProperty("new_phone_url", LockServer.pageUrl(request, "lock_screen", device));
        settings.addProperty("eula_url", LockServer.pageUrl(request, "eula", device));
        return StubHttpServer.Response.json(200, settings.toString());
    }

    /**
     * The lock screen's page: GET shows the lock message and a field for an unlock code, which the page sends back here;
     * POST takes a code this server issued for the device (once) and answers the device's token, which the page hands
     * with the code to the SDK's web interface, nuovo.unlockWithAutoLock(token, nextLockDate, code).
     */
    private static StubHttpServer.Response lockScreen(StubHttpServer.Request request) {
        LockServer.Device device = LockServer.device(Integer.parseInt(request.query.getOrDefault("device", "0")));
        if (device == null) return LockServer.error(404, "Unknown device");
        if ("POST".equals(request.method)) {
            return UNLOCK_CODES.remove(request.text().trim(), device.id)
                    ? LockServer.json(200, Map.of("token", device.token)) : LockServer.error(404, "Unknown unlock code");
        }
        JsonElement message = settingsOf(device.id).get("lock_screen_message");
        return new StubHttpServer.Response(200, "text/html", "<html><body><h1>This device is locked</h1><p>"
                + (message == null || message.isJsonNull() ? "" : message.getAsString()) + "</p>"
                + "<form onsubmit=\"unlock(); return false\"><input id=\"code\" inputmode=\"numeric\"> <button>Unlock</button></form><p id=\"error\"></p>"
                + "<script>function unlock() { var code = document.getElementById('code').value, request = new XMLHttpRequest();"
                + " request.open('POST', location.href, false); request.send(code); var answer = JSON.parse(request.responseText);"
                + " if (request.status == 200) nuovo.unlockWithAutoLock(answer.token, -1, code);"
                + " else document.getElementById('error').textContent = answer.error_message; }</script></body></html>");
    }
}
