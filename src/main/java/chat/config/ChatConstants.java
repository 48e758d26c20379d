package chat.config;

/**
 * The chat server's address and the SDK's log switch.
 */
public final class ChatConstants {
    public static final String SERVER_URL = "wss://chat.messaging.example/socket";
    /**
     * SdkLogger prints only while this is true.
     */
    public static boolean sessionActive = false;

    public static String generateServerUrl() {
        return route(SERVER_URL, "/chat/");
    }

    /**
     * With the system property servers.override set (e.g. http://127.0.0.1:8700), scheme, host and
     * port of the address become the setting's, under the given path prefix; the rest of the path
     * stays. Unset, the address is returned as it is.
     */
    public static String route(String address, String prefix) {
        String override = System.getProperty("servers.override");
        if (override == null || override.isEmpty()) return address;
        String routed = override + prefix + address.replaceFirst("^[a-z]+://[^/]+/?", "");
        return address.startsWith("ws") ? routed.replaceFirst("^http", "ws") : routed;
    }
}
