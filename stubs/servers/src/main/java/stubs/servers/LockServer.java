package stubs.servers;

/** Stub: a plain stand-in for the lock-management server (it commands devices), answering the lock SDK's endpoints from what it received. */
public final class LockServer {
    private LockServer() {
    }

    static void register(StubHttpServer server) {
    }
}
