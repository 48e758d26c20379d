// Stub: part of the lock-management server stand-in: locations, app status reports, APK downloads.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stub: part of the stand-in for the lock-management server: the lock server's location, app version and download
 * endpoints. POST /lock/api/v1/locations.json keeps the locations a device sends; POST
 * /lock/api/v1/devices/log_app_status keeps its download and install reports; GET /lock/downloads/{file} is the
 * download host for the APKs published here, whose entries ("app_updates" of the settings) carry their SHA-256.
 * A report from a device without a known token ("Authorization: Token ...") is refused (401); each kept row names its
 * device ("device_id").
 */
public final class LockContentEndpoints {
    static final List<JsonObject> locations = new ArrayList<>();
    static final List<JsonObject> appStatuses = new ArrayList<>();
    static final Map<String, byte[]> downloads = new ConcurrentHashMap<>();
    static final Map<String, JsonObject> appUpdates = new ConcurrentHashMap<>();

    private LockContentEndpoints() {
    }

    static void register(StubHttpServer server) {
        server.handle("/lock/downloads/", request -> {
            byte[] apk = downloads.get(request.path.substring("/lock/downloads/".length()));
            return apk == null ? new StubHttpServer.Response(404, "text/plain", "no such file")
                    : new StubHttpServer.Response(200, "application/vnd.android.package-archive", apk);
        });
        server.handle("/lock/api/v1/locations.json", request -> store(request, "locations", locations));
        server.handle("/lock/api/v1/devices/log_app_status", request -> store(request, "logs", appStatuses));
    }

    private static StubHttpServer.Response store(StubHttpServer.Request request, String key, List<JsonObject> into) {
        LockServer.Device device = LockServer.authorised(request);
        if (!"POST".equals(request.method)) return LockServer.error(405, "POST only");
        if (device == null) return LockServer.error(401, "unknown device token");
        JsonArray items = JsonParser.parseString(request.text()).getAsJsonObject().getAsJsonArray(key);
        synchronized (into) {
            for (JsonElement item : items) {
                JsonObject row = item.getAsJsonObject();
                row.addProperty("device_id", device.id);
                into.add(row);
            }
        }
        return StubHttpServer.Response.json(200, "{\"received\":" + items.size() + "}");
    }

    /**
     * Publishes an APK on the download host and returns its "app_updates" entry; a null checksum stands for the
     * file's real SHA-256.
     */
    public static JsonObject publishApk(String packageName, int versionCode, byte[] apk, String checksum) {
        String file = packageName + "-" + versionCode + ".apk";
        downloads.put(file, apk);
        JsonObject entry = new JsonObject();
        entry.addProperty("package", packageName);
        entry.addProperty("version_code", versionCode);
        entry.addProperty("version_name", "v" + versionCode);
        entry.addProperty("label", packageName);
        entry.addProperty("url", StubServers.baseUrl() + "/lock/downloads/" + file);
        entry.addProperty("checksum", checksum != null ? checksum : sha256(apk));
        entry.addProperty("updated_at", System.currentTimeMillis() / 1000);
        appUpdates.put(packageName, entry);
        return entry;
    }

    /** The published updates, as the settings' "app_updates" list. */
    public static JsonArray appUpdates() {
        JsonArray list = new JsonArray();
        appUpdates.values().forEach(list::add);
        return list;
    }

    public static List<JsonObject> locations() {
        synchronized (locations) {
            return new ArrayList<>(locations);
        }
    }

    /** The download and install reports, each with "package", "version_name" and "status". */
    public static List<JsonObject> appStatuses() {
        synchronized (appStatuses) {
            return new ArrayList<>(appStatuses);
        }
    }

    static String sha256(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
