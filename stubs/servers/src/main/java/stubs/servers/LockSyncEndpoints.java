// Stub: part of the lock-management server stand-in: pings, queued commands, log uploads, deletion.
package stubs.servers;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stub: part of the stand-in for the lock-management server (its settings are LockStateEndpoints'): each device's pings,
 * the commands queued for it (pushed, fetched as pending and acknowledged), its log uploads and the confirmation of its
 * deletion. Devices are the ones LockServer registered, known by the API token they send; the server answers 401 to an
 * unknown or deleted one. Tests read and drive the state with the static methods.
 */
public final class LockSyncEndpoints {
    private static final Gson GSON = new Gson();
    private static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_JOB = new AtomicInteger(100);

    private LockSyncEndpoints() {
    }

    static void register(StubHttpServer server) {
        server.handle("/lock/api/v1/devices/ping.json", r -> known(r, LockSyncEndpoints::ping));
        server.handle("/lock/api/v1/system_messages/", r -> known(r, LockSyncEndpoints::systemMessages));
        server.handle("/lock/api/v1/devices/", LockSyncEndpoints::devices);
    }

    /** A device as this part of the server holds it. */
    public static final class Device {
        public final String token;
        public final List<JsonObject> pings = new CopyOnWriteArrayList<>();
        public final Map<Integer, Command> commands = new ConcurrentHashMap<>();
        public final Map<String, byte[]> logs = new ConcurrentHashMap<>();
        volatile String secureId;
        public volatile boolean deleted;

        Device(String token) {
            this.token = token;
        }

        List<Command> pending() {
            List<Command> pending = new ArrayList<>();
            commands.values().stream().filter(c -> c.receivedAt == null).sorted((a, b) -> a.id - b.id).forEach(pending::add);
            return pending;
        }
    }

    /** A command for a device: its job type and data, and when the device acknowledged it. */
    public static final class Command {
        public final int id;
        public final JsonObject data;
        public volatile Long receivedAt;

        Command(int id, JsonObject data) {
            this.id = id;
            this.data = data;
        }
    }

    /** What this part holds for the device with the given API token. */
    public static Device device(String token) {
        return DEVICES.computeIfAbsent(token, Device::new);
    }

    /**
     * Queues a command of the given job type; data values that are maps or lists travel as JSON text. It stays pending
     * until the device acknowledges it. Returns the command, whose data is the push's payload.
     */
    public static Command queueCommand(String token, String jobType, Map<String, ?> data) {
        Command command = new Command(NEXT_JOB.incrementAndGet(), new JsonObject());
        command.data.addProperty("job_type", jobType);
        GSON.toJsonTree(data).getAsJsonObject().entrySet().forEach(e -> command.data.add(e.getKey(),
                e.getValue().isJsonPrimitive() ? e.getValue() : new com.google.gson.JsonPrimitive(e.getValue().toString())));
        device(token).commands.put(command.id, command);
        return command;
    }

    /** Deletes the device: its token is refused from now on and its deletion is confirmed when asked. */
    public static void deleteDevice(String token) {
        device(token).deleted = true;
    }

    private interface DeviceHandler {
        StubHttpServer.Response handle(Device device, StubHttpServer.Request request);
    }

    private static StubHttpServer.Response known(StubHttpServer.Request request, DeviceHandler handler) {
        LockServer.Device registered = LockServer.authorised(request);
        Device device = registered == null ? null : device(registered.token);
        if (device == null) return LockServer.error(401, "Invalid or missing token");
        device.secureId = request.headers.get("x-device-secure-id");
        if (device.deleted) return LockServer.error(401, "The device was deleted");
        return handler.handle(device, request);
    }

    /** Records the ping; the answer tells how many commands wait, so that the device fetches them. */
    private static StubHttpServer.Response ping(Device device, StubHttpServer.Request request) {
        device.pings.add(JsonParser.parseString(request.text()).getAsJsonObject());
        StubHttpServer.Response response = StubHttpServer.Response.json(200, "{}");
        response.headers.put("X-Pending-Job-Count", String.valueOf(device.pending().size()));
        return response;
    }

    /** GET pending.json lists the commands not acknowledged; PUT {job_id} acknowledges one. */
    private static StubHttpServer.Response systemMessages(Device device, StubHttpServer.Request request) {
        String job = request.path.substring("/lock/api/v1/system_messages/".length());
        if (request.method.equals("GET") && job.equals("pending.json")) {
            List<Map<String, Object>> pending = new ArrayList<>();
            for (Command c : device.pending()) {
                pending.add(Map.of("job_id", String.valueOf(c.id), "body", Map.of("collapse_key", "do_not_collapse", "gcm_body", c.data)));
            }
            return StubHttpServer.Response.json(200, GSON.toJson(pending));
        }
        Command command = job.matches("\\d+") ? device.commands.get(Integer.parseInt(job)) : null;
        if (!request.method.equals("PUT") || command == null) return LockServer.error(404, "Unknown job " + job);
        JsonElement at = JsonParser.parseString(request.text()).getAsJsonObject().get("received_at");
        command.receivedAt = at == null ? System.currentTimeMillis() : at.getAsLong();
        return StubHttpServer.Response.json(200, "{}");
    }

    /** {id}/logs.json keeps the uploaded log file; {android_id}/confirm_action.json confirms a deleted device's wipe. */
    private static StubHttpServer.Response devices(StubHttpServer.Request request) throws Exception {
        if (request.path.endsWith("/logs.json")) {
            return known(request, (device, r) -> {
                StubHttpServer.Part part = r.multipart().get("log_file");
                if (part == null) return LockServer.error(422, "A log_file is required");
                device.logs.put(part.fileName, part.content);
                return StubHttpServer.Response.json(201, "{}");
            });
        }
        if (request.method.equals("GET") && request.path.endsWith("/confirm_action.json")) {
            String androidId = request.path.split("/")[5];
            String secureId = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(androidId.getBytes(StandardCharsets.UTF_8)));
            boolean confirmed = DEVICES.values().stream().anyMatch(d -> d.deleted && secureId.equals(d.secureId));
            return StubHttpServer.Response.json(200, GSON.toJson(Map.of("action_confirmed", confirmed)));
        }
        return LockServer.handle(request);
    }
}
