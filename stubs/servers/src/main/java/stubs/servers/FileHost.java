package stubs.servers;

/** Stub: the chat file host: stores the bytes uploaded to it and serves them back. */
public final class FileHost {
    private FileHost() {
    }

    static void register(StubHttpServer server) {
    }
}
