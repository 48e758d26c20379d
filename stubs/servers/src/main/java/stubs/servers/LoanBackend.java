package stubs.servers;

/** Stub: the loan backend: every endpoint of the app's API service, with users, OTPs, PINs, tokens, loans, payments, transactions, documents and promo codes kept in memory. */
public final class LoanBackend {
    private LoanBackend() {
    }

    static void register(StubHttpServer server) {
    }
}
