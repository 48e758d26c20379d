package stubs.servers;

/** Stub: part of the stand-in for the lock-management server: the lock server's location, app version and download endpoints. Devices are the ones LockServer registered. */
public final class LockContentEndpoints {
    private LockContentEndpoints() {
    }

    static void register(StubHttpServer server) {
    }
}
