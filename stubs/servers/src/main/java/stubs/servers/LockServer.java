// Stub: the lock-management server on this machine that the lock SDK speaks to (registration, check-in, tokens).
package stubs.servers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stub: a plain stand-in for the lock-management server (it commands devices), answering the lock SDK's endpoints from
 * what it received. The lender registers a device and gets its enrolment code (valid for a day); the device checks in
 * with that code, or with the key of its provisioning URL, gets an API token, confirms the check-in and sends its
 * details. Tests read and drive the state with the static methods.
 */
public final class LockServer {
    static final String PREFIX = "/lock/";
    static final long CODE_LIFETIME_MILLIS = 24 * 60 * 60_000L;

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);
    private static final Map<Integer, Device> DEVICES = new ConcurrentHashMap<>();

    private LockServer() {
    }

    static void register(StubHttpServer server) {
        server.handle(PREFIX, LockServer::handle);
    }

    /** A registered device, as the server holds it. */
    public static final class Device {
        public final int id;
        public final JsonObject registration;
        public volatile String code;
        volatile long codeExpiresAt;
        public final String key = random(12);
        public volatile String token;
        public volatile String androidId;
        public volatile boolean confirmed;
        public volatile JsonObject info;
        /** Every device update received, in order. */
        public final List<JsonObject> updates = new CopyOnWriteArrayList<>();

        Device(int id, JsonObject registration) {
            this.id = id;
            this.registration = registration;
            this.code = String.format("%08d", RANDOM.nextInt(100_000_000));
            this.codeExpiresAt = System.currentTimeMillis() + CODE_LIFETIME_MILLIS;
        }
    }

    /** Registers a device for a customer, as the lender's registration does. */
    public static Device registerDevice(String customerId) {
        JsonObject registration = new JsonObject();
        registration.addProperty("customer_id", customerId);
        return add(registration);
    }

    public static Device device(int id) {
        return DEVICES.get(id);
    }

    /** Lets a device's enrolment code run out now. */
    public static void expireCode(int id) {
        DEVICES.get(id).codeExpiresAt = System.currentTimeMillis() - 1;
    }

    /** The management server URL a provisioning QR code carries for a device; its "c" parameter is the device's key. */
    public static String managementUrl(String serverUrl, int id) {
        return serverUrl + PREFIX + "enroll?c=" + DEVICES.get(id).key;
    }

    private static Device add(JsonObject registration) {
        Device device = new Device(NEXT_ID.incrementAndGet(), registration);
        DEVICES.put(device.id, device);
        return device;
    }

    static StubHttpServer.Response handle(StubHttpServer.Request request) {
        String path = request.path.substring(PREFIX.length());
        String route = request.method + " " + path;
        if (route.equals("POST api/v1/devices")) return registration(request);
        if (route.equals("POST api/v2/users/sign_in")) return checkIn(request);
        if (route.equals("GET eula")) return new StubHttpServer.Response(200, "text/html",
                "<html><body><h1>End user licence agreement</h1><p>The device stays locked while a payment is overdue.</p>"
                + "<button onclick=\"nuovo.onTOSAccepted()\">Accept</button></body></html>");
        Device device = authorised(request);
        if (device == null) return error(401, "Invalid or missing token");
        if (request.method.equals("POST") && path.matches("api/v1/devices/[^/]+/confirm_checkin\\.json")) {
            device.androidId = path.split("/")[3];
            device.info = body(request).getAsJsonObject("deviceInfo");
            device.confirmed = true;
            return json(200, Map.of("device_id", String.valueOf(device.id), "eula_url", pageUrl(request, "eula", device)));
        }
        if (route.equals("PUT api/v1/devices/update.json")) {
            device.info = body(request).getAsJsonObject("device");
            device.updates.add(device.info);
            return json(200, Map.of());
        }
        if (route.equals("GET api/v1/devices/device_properties.json")) {
            Map<String, Object> properties = new LinkedHashMap<>();
            properties.put("device_id", device.id);
            properties.put("uuid", device.key);
            properties.put("custom_fields", GSON.toJson(device.registration));
            return json(200, properties);
        }
        return error(404, "Nothing at " + request.path);
    }

    private static StubHttpServer.Response registration(StubHttpServer.Request request) {
        JsonObject body = body(request);
        if (!body.has("device") || !body.get("device").isJsonObject()) return error(422, "A device is required");
        Device device = add(body.getAsJsonObject("device"));
        return json(201, Map.of("device_id", String.valueOf(device.id), "enrollment_code", device.code));
    }

    private static synchronized StubHttpServer.Response checkIn(StubHttpServer.Request request) {
        JsonObject body = body(request);
        String code = string(body, "code");
        String key = string(body, "key");
        if (code.isEmpty() && key.isEmpty()) return error(400, "An enrolment code is required");
        Device device = DEVICES.values().stream()
                .filter(d -> code.isEmpty() ? key.equals(d.key) : code.equals(d.code)).findFirst().orElse(null);
        if (device == null) return error(404, "Unknown enrolment code");
        if (!code.isEmpty() && System.currentTimeMillis() > device.codeExpiresAt) {
            return error(422, "The enrolment code has expired");
        }
        device.code = null;
        device.token = random(20);
        device.info = body.getAsJsonObject("device");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("token", device.token);
        answer.put("eula_url", pageUrl(request, "eula", device));
        answer.put("lock_setup_screens", false);
        return json(200, answer);
    }

    /** The device whose API token the request carries, for the other parts of the lock server too. */
    static Device authorised(StubHttpServer.Request request) {
        String header = request.headers.getOrDefault("authorization", "");
        String token = header.startsWith("Token ") ? header.substring(6) : "";
        return DEVICES.values().stream().filter(d -> token.equals(d.token)).findFirst().orElse(null);
    }

    /** The URL of one of the device's pages ("eula", "lock_screen"), under the address the request reached. */
    static String pageUrl(StubHttpServer.Request request, String page, Device device) {
        return "http://" + request.headers.get("host") + PREFIX + page + "?device=" + device.id;
    }

    private static JsonObject body(StubHttpServer.Request request) {
        try {
            return JsonParser.parseString(request.text()).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String string(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static StubHttpServer.Response json(int status, Object body) {
        return StubHttpServer.Response.json(status, GSON.toJson(body));
    }

    static StubHttpServer.Response error(int status, String message) {
        return json(status, Map.of("error_message", message, "code", status));
    }
}
