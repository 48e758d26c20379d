package stubs.servers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stub: part of the stand-in for the lock-management server: the lock server's lock-state answers (lock, unlock,
 * phase locks, schedules, unlock codes) and the Knox licence key the SDK asks for. Devices are told apart by the
 * token in their Authorization header. The lock state a device gets in its settings is the one set here (by a test,
 * as the dashboard would) or the one the device last reported with its own lock or unlock.
 */
public final class LockStateEndpoints {
    private static final Map<String, JsonObject> SETTINGS = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> KNOX_ACTIVATED = new ConcurrentHashMap<>();

    private LockStateEndpoints() {
    }

    static void register(StubHttpServer server) {
        server.handle("/lock/api/v1/devices/settings.json", LockStateEndpoints::settings);
        server.handle("/lock/api/v2/devices/settings.json", LockStateEndpoints::settings);
        server.handle("/lock/api/v1/enterprise/sdk_licence_key.json", request ->
                StubHttpServer.Response.json(200, "{\"key\":\"KLM-" + UUID.randomUUID() + "\"}"));
        // POST /api/v2/devices/{id}/sdk_activation.json: whether the device's Knox licence is active.
        server.handle("/lock/api/v2/devices/", request -> {
            KNOX_ACTIVATED.put(token(request), JsonParser.parseString(request.text()).getAsJsonObject().get("activated").getAsBoolean());
            return StubHttpServer.Response.json(200, "{}");
        });
    }

    /** Sets the settings (JSON fields) the device gets, e.g. device_state and device_state_reason as the dashboard would. */
    public static void setSettings(String token, String json) {
        JsonObject settings = settingsOf(token);
        JsonParser.parseString(json).getAsJsonObject().entrySet().forEach(e -> settings.add(e.getKey(), e.getValue()));
    }

    /** The lock state the server holds for the device: what it was given or what the device reported. */
    public static int lockState(String token) {
        JsonObject settings = settingsOf(token);
        return settings.has("device_state") ? settings.get("device_state").getAsInt() : 0;
    }

    /** What the device last reported about its Knox licence, or null. */
    public static Boolean knoxActivated(String token) {
        return KNOX_ACTIVATED.get(token);
    }

    private static JsonObject settingsOf(String token) {
        return SETTINGS.computeIfAbsent(token, t -> new JsonObject());
    }

    private static String token(StubHttpServer.Request request) {
        String authorization = request.headers.getOrDefault("authorization", "");
        return authorization.startsWith("Token ") ? authorization.substring(6) : authorization;
    }

    /** GET answers the device's settings; POST first takes the lock state the device reports ({"device": {client_state, device_state_reason}}). */
    private static StubHttpServer.Response settings(StubHttpServer.Request request) {
        JsonObject settings = settingsOf(token(request));
        if ("POST".equals(request.method)) {
            JsonObject reported = JsonParser.parseString(request.text()).getAsJsonObject().getAsJsonObject("device");
            settings.add("device_state", reported.get("client_state"));
            settings.add("device_state_reason", reported.get("device_state_reason"));
        }
        return StubHttpServer.Response.json(200, settings.toString());
    }
}
