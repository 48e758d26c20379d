package stubs.servers;

/** Stub: part of the stand-in for the lock-management server: the lock server's lock-state answers (lock, unlock, phase locks, schedules, unlock codes). Devices are the ones LockServer registered. */
public final class LockStateEndpoints {
    private LockStateEndpoints() {
    }

    static void register(StubHttpServer server) {
    }
}
