package stubs.servers;

/** Stub: a plain stand-in for the static map image host: makes an image for the coordinates it is asked for. */
public final class MapHost {
    private MapHost() {
    }

    static void register(StubHttpServer server) {
    }
}
