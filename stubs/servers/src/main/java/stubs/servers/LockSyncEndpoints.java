package stubs.servers;

/** Stub: part of the stand-in for the lock-management server: the lock server's settings, ping, push acknowledgement, device info and log upload endpoints. Devices are the ones LockServer registered. */
public final class LockSyncEndpoints {
    private LockSyncEndpoints() {
    }

    static void register(StubHttpServer server) {
    }
}
