// Stub: the loan backend on this machine that the app speaks to (its whole API, kept in memory).
package stubs.servers;

import com.google.gson.Gson;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stub: the loan backend: every endpoint of the app's API service, with users, OTPs, PINs, tokens, loans, payments,
 * transactions, documents and promo codes kept in memory. OTPs are made at random and "sent by SMS" by printing
 * them; tests read them with {@link #otpFor}.
 */
public final class LoanBackend {
    static final String PREFIX = "/loan/";
    static final long OTP_LIFETIME_MILLIS = 5 * 60_000;
    static final int NEW_USER_LOAN_LIMIT = 50_000;
    static final int MINIMUM_LOAN = 10_000;
    /** How long a loan waits for its payout, and a payment for its collection, before they settle. */
    static final long SETTLE_MILLIS = 1_500;

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] SECRET = new byte[32];
    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Otp> OTPS = new ConcurrentHashMap<>();
    private static final Map<Integer, Loan> LOANS = new ConcurrentHashMap<>();
    private static final Map<Integer, Payment> PAYMENTS = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final List<Promo> PROMOS = List.of(
            new Promo("WELCOME10", 10, LocalDateTime.now().minusDays(1), LocalDateTime.now().plusDays(30)),
            new Promo("EASTER5", 5, LocalDateTime.now().minusDays(60), LocalDateTime.now().minusDays(30)));

    static {
        RANDOM.nextBytes(SECRET);
    }

    private LoanBackend() {
    }

    static void register(StubHttpServer server) {
        server.handle(PREFIX, LoanBackend::handle);
    }

    static final class User {
        final int id;
        final String phone;
        String firstName;
        String lastName;
        String email;
        String pin;
        String status = "INCOMPLETE";
        String nidFront;
        String nidBack;
        String dp;
        String latitude;
        String deviceId;
        String longitude;
        final String createdAt = LocalDateTime.now().toString();
        final List<Map<String, Object>> transactions = new ArrayList<>();
        final Map<String, Boolean> appliedPromos = new LinkedHashMap<>();

        /** What is left of the limit once the loans not yet paid back are counted. */
        int loanLimit() {
            int owed = LOANS.values().stream().filter(l -> l.user == this && !l.returnedCompletely())
                    .mapToInt(l -> l.amount).sum();
            return Math.max(0, NEW_USER_LOAN_LIMIT - owed);
        }

        User(int id, String phone) {
            this.id = id;
            this.phone = phone;
        }

        Map<String, Object> json() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("phone_number", phone);
            m.put("first_name", firstName);
            m.put("last_name", lastName);
            m.put("email", email);
            m.put("status", status);
            m.put("loan_limit", loanLimit());
            m.put("nid_front", nidFront);
            m.put("nid_back", nidBack);
            m.put("dp", dp);
            m.put("device_id", deviceId);
            m.put("is_active", true);
            m.put("created_at", createdAt);
            return m;
        }
    }

    private static final class Otp {
        final String code;
        final long expiresAt = System.currentTimeMillis() + OTP_LIFETIME_MILLIS;
        boolean verified;

        Otp(String code) {
            this.code = code;
        }

        boolean valid(String entered) {
            return code.equals(entered) && System.currentTimeMillis() < expiresAt;
        }
    }

    /** A loan: paid out by mobile money once it has waited SETTLE_MILLIS, then paid back by payments. */
    static final class Loan {
        final int id = LOANS.size() + 1;
        final User user;
        final int amount;
        final String purpose;
        final String promo;
        final LocalDateTime createdAt = LocalDateTime.now();
        final long requestedAt = System.currentTimeMillis();
        int amountPaid;
        boolean paidOut;

        Loan(User user, int amount, String purpose, String promo) {
            this.user = user;
            this.amount = amount;
            this.purpose = purpose;
            this.promo = promo;
        }

        int total() {
            return Math.round(amount * 1.2f);
        }

        boolean returnedCompletely() {
            return paidOut && amountPaid >= total();
        }

        /** Pays the loan out, then settles its payments, once each has waited its time: whoever asks first sees it. */
        synchronized Loan advance() {
            if (!paidOut && System.currentTimeMillis() - requestedAt >= SETTLE_MILLIS) {
                paidOut = true;
                user.transactions.add(transaction(amount, "PAID", "GET", this));
            }
            PAYMENTS.values().stream().filter(p -> p.loan == this).sorted(Comparator.comparingInt(p -> p.id))
                    .forEach(Payment::settle);
            return this;
        }

        Map<String, Object> json() {
            advance();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("loan_name", purpose);
            m.put("amount_requested", amount);
            m.put("amount_paid", amountPaid);
            m.put("total_to_be_paid", total());
            m.put("processing_fee", 2000);
            m.put("transaction_fee", 1000);
            m.put("interest", "5%");
            m.put("status", paidOut ? "PAID" : "PENDING");
            m.put("returned_completely", returnedCompletely());
            m.put("created_at", createdAt.toString());
            m.put("updated_at", LocalDateTime.now().toString());
            m.put("date_for_payment", createdAt.plusDays(30).toString());
            m.put("payment_info", Map.of("state", paidOut ? "processed" : "new", "amount", String.valueOf(amount)));
            m.put("user", Map.of("id", user.id, "first_name", user.firstName, "phone_number", user.phone));
            return m;
        }
    }

    /** A payment towards a loan: the collection succeeds once it has waited SETTLE_MILLIS. */
    static final class Payment {
        final int id = PAYMENTS.size() + 1;
        final Loan loan;
        final int amount;
        final long createdAt = System.currentTimeMillis();
        boolean settled;

        Payment(Loan loan, int amount) {
            this.loan = loan;
            this.amount = amount;
        }

        /** Called with the loan's lock held. */
        void settle() {
            if (!settled && System.currentTimeMillis() - createdAt >= SETTLE_MILLIS) {
                settled = true;
                loan.amountPaid += amount;
                loan.user.transactions.add(transaction(amount, "SUCCESS", "PAY", loan));
            }
        }

        Map<String, Object> json() {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", id);
            info.put("amount", String.valueOf(amount));
            info.put("status", settled ? "successful" : "pending");
            return Map.of("status", "PENDING", "payment_info", info);
        }
    }

    record Promo(String code, int discount, LocalDateTime validFrom, LocalDateTime validTill) {
        Map<String, Object> json() {
            return Map.of("code", code, "discount", discount, "valid_from", validFrom.toString(),
                    "valid_till", validTill.toString());
        }

        boolean expired() {
            return LocalDateTime.now().isAfter(validTill);
        }
    }

    static Map<String, Object> transaction(int amount, String status, String type, Loan loan) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("amount", amount);
        m.put("status", status);
        m.put("type", type);
        m.put("updated_at", LocalDateTime.now().toString());
        m.put("loan_id", loan.id);
        return m;
    }

    /** Lends a user an amount that is already paid out, as a granted loan would be. */
    public static void lend(String phone, int amount, String purpose) {
        synchronized (LOANS) {
            Loan loan = new Loan(USERS.get(phone), amount, purpose, null);
            LOANS.put(loan.id, loan);
            loan.paidOut = true;
            loan.user.transactions.add(transaction(amount, "PAID", "GET", loan));
        }
    }

    /** The last location the user's app sent, as "latitude,longitude", or null. */
    public static String locationOf(String phone) {
        User user = USERS.get(phone);
        return user == null || user.latitude == null ? null : user.latitude + "," + user.longitude;
    }

    /** The last OTP sent to a number and not yet used, as its SMS would show it. */
    public static String otpFor(String phone) {
        Otp otp = OTPS.get(otpKey(phone));
        return otp == null ? null : otp.code;
    }

    /** Registers a user with a PIN, as sign-up does, and signs it in; returns the token. */
    public static synchronized String signUp(String phone, String firstName, String lastName, String pin) {
        User user = new User(USERS.size() + 1, phone);
        user.firstName = firstName;
        user.lastName = lastName;
        user.pin = pin;
        USERS.put(phone, user);
        return issueToken(user);
    }

    static StubHttpServer.Response handle(StubHttpServer.Request request) {
        String route = request.method + " " + request.path.substring(PREFIX.length());
        Map<String, String> form = request.headers.getOrDefault("content-type", "")
                .startsWith("application/x-www-form-urlencoded") ? request.form() : Map.of();
        switch (route) {
            case "GET api/users/exists":
                return USERS.containsKey(request.query.getOrDefault("phone_number", ""))
                        ? message(200, "User exists") : message(404, "No account for this number");
            case "POST api/otp/send":
                return sendOtp(form.getOrDefault("phone_number", ""));
            case "POST api/otp/verify":
                return verifyOtp(form);
            case "POST api/auth/pin":
                return setPin(form);
            case "POST api/auth/login":
                return login(form);
            default:
                break;
        }
        if (route.startsWith("GET files/")) {
            byte[] file = FILES.get(route.substring("GET files/".length()));
            return file == null ? message(404, "No such file") : new StubHttpServer.Response(200, "application/octet-stream", file);
        }
        User user = USERS.get(TOKENS.getOrDefault(request.headers.getOrDefault("authorization", "").replace("Bearer ", ""), ""));
        if (user == null) return message(401, "Please sign in again");
        synchronized (user) {
            // The user's loans and payments move on by the server's clock before anything is read.
            LOANS.values().stream().filter(l -> l.user == user).forEach(Loan::advance);
            return signedInRoute(route, request, form, user);
        }
    }

    private static StubHttpServer.Response signedInRoute(String route, StubHttpServer.Request request,
                                                         Map<String, String> form, User user) {
        switch (route) {
            case "POST api/auth/refresh":
                return signedIn(user);
            case "GET api/users/me":
                return json(200, user.json());
            case "POST api/users/location":
                user.latitude = form.get("latitude");
                user.longitude = form.get("longitude");
                return message(200, "Location saved");
            case "POST api/users/device":
                if (form.getOrDefault("device_id", "").isBlank()) return message(400, "No device id");
                user.deviceId = form.get("device_id");
                return message(200, "Device saved");
            case "GET api/static-data":
                return json(200, Map.of("terms", TERMS, "banner_title", "Need more money?",
                        "banner_subtitle", "Your loan limit is UGX " + user.loanLimit()));
            case "GET api/loans":
                return json(200, LOANS.values().stream().filter(l -> l.user == user).map(Loan::json).toList());
            case "GET api/loans/breakdown":
                return breakdown(user, parse(request.query.get("amount")));
            case "POST api/loans":
                return requestLoan(user, parse(form.get("amount")), form.getOrDefault("purpose", "").trim());
            case "POST api/payments":
                return pay(user, LOANS.get(parse(form.get("loan_id"))), parse(form.get("amount")));
            case "GET api/transactions":
                return json(200, List.copyOf(user.transactions).stream().map(t -> {
                    Map<String, Object> m = new LinkedHashMap<>(t);
                    m.put("loan", LOANS.get((Integer) m.remove("loan_id")).json());
                    return m;
                }).toList());
            case "POST api/files":
                return upload(request);
            case "POST api/users/documents":
                return documents(user, form);
            case "GET api/promos":
                return json(200, PROMOS.stream().map(Promo::json).toList());
            case "GET api/promos/applied":
                return json(200, user.appliedPromos.entrySet().stream().map(e -> Map.of(
                        "is_active", e.getValue() && !promo(e.getKey()).expired(), "promo", promo(e.getKey()).json())).toList());
            case "POST api/promos/apply":
                return applyPromo(user, form.getOrDefault("code", "").trim().toUpperCase());
            default:
                break;
        }
        if (route.startsWith("GET api/loans/")) {
            Loan loan = LOANS.get(parse(route.substring("GET api/loans/".length())));
            return loan == null || loan.user != user ? message(404, "No such loan") : json(200, loan.json());
        }
        if (route.startsWith("GET api/payments/")) {
            Payment payment = PAYMENTS.get(parse(route.substring("GET api/payments/".length())));
            return payment == null || payment.loan.user != user ? message(404, "No such payment") : json(200, payment.json());
        }
        return message(404, "Nothing at " + request.path);
    }

    static final String TERMS = "<h3>Loan terms</h3><p>The loan is repaid within 30 days with 20% on top of the amount "
            + "requested. Fees are taken from the amount paid out. This phone is enrolled in device financing and may "
            + "be locked while a loan is overdue.</p>";

    private static int parse(String number) {
        try {
            return Integer.parseInt(number == null ? "" : number.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Promo promo(String code) {
        return PROMOS.stream().filter(p -> p.code.equals(code)).findFirst().orElse(null);
    }

    /** The user's applied promo that a loan would use, or null. */
    private static Promo activePromo(User user) {
        return user.appliedPromos.entrySet().stream().filter(Map.Entry::getValue).map(e -> promo(e.getKey()))
                .filter(p -> !p.expired()).findFirst().orElse(null);
    }

    private static StubHttpServer.Response breakdown(User user, int amount) {
        if (amount < MINIMUM_LOAN) return message(400, "The amount must be at least UGX " + MINIMUM_LOAN);
        Promo promo = activePromo(user);
        int serviceFee = Math.round(amount * 0.10f * (promo == null ? 1 : (100 - promo.discount) / 100f));
        int risk = Math.round(amount * 0.05f);
        int interest = Math.round(amount * 0.05f);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("requested_amount", String.valueOf(amount));
        m.put("service_fee", String.valueOf(serviceFee));
        m.put("risk_management_fee", String.valueOf(risk));
        m.put("interest", String.valueOf(interest));
        m.put("processing_fee", "2000");
        m.put("transaction_fee", "1000");
        m.put("amount_to_receive", String.valueOf(amount - serviceFee - risk - interest - 3000));
        m.put("total_amount_due", String.valueOf(Math.round(amount * 1.2f)));
        m.put("applied_promo", promo == null ? null : promo.code);
        return json(200, m);
    }

    private static StubHttpServer.Response requestLoan(User user, int amount, String purpose) {
        if (purpose.isEmpty()) return message(400, "Please give the purpose of the loan");
        if (amount < MINIMUM_LOAN || amount > user.loanLimit()) {
            return message(400, "The amount must be within UGX " + MINIMUM_LOAN + " - " + user.loanLimit());
        }
        Promo promo = activePromo(user);
        if (promo != null) user.appliedPromos.put(promo.code, false);
        synchronized (LOANS) {
            Loan loan = new Loan(user, amount, purpose, promo == null ? null : promo.code);
            LOANS.put(loan.id, loan);
            return json(200, Map.of("msg", "Loan requested", "loan_id", loan.id));
        }
    }

    private static StubHttpServer.Response pay(User user, Loan loan, int amount) {
        if (loan == null || loan.user != user) return json(404, Map.of("err", "No such loan", "msg", "No such loan"));
        loan.advance();
        int owed = loan.total() - loan.amountPaid;
        if (!loan.paidOut || amount <= 0 || amount > owed) {
            return json(400, Map.of("err", "Invalid amount", "msg", "The amount must be within UGX 1 - " + owed));
        }
        synchronized (PAYMENTS) {
            Payment payment = new Payment(loan, amount);
            PAYMENTS.put(payment.id, payment);
            return json(200, Map.of("transaction_id", payment.id, "msg", "Approve the payment on your phone"));
        }
    }

    private static StubHttpServer.Response upload(StubHttpServer.Request request) {
        StubHttpServer.Part part = request.multipart().get("file");
        if (part == null || part.content.length == 0) return message(400, "No file");
        byte[] id = new byte[12];
        RANDOM.nextBytes(id);
        String name = HexFormat.of().formatHex(id);
        FILES.put(name, part.content);
        return json(200, Map.of("secure_url", "http://" + request.headers.get("host") + PREFIX + "files/" + name));
    }

    private static StubHttpServer.Response documents(User user, Map<String, String> form) {
        for (String key : List.of("nid_front", "nid_back", "dp")) {
            String link = form.getOrDefault(key, "");
            if (!FILES.containsKey(link.substring(link.lastIndexOf('/') + 1))) return message(400, "Upload " + key + " first");
        }
        user.nidFront = form.get("nid_front");
        user.nidBack = form.get("nid_back");
        user.dp = form.get("dp");
        user.status = "PENDING_VERIFICATION";
        return message(200, "Documents received");
    }

    private static StubHttpServer.Response applyPromo(User user, String code) {
        Promo promo = promo(code);
        if (promo == null) return message(404, "Promo code not found");
        if (promo.expired()) return message(400, "Promo code expired");
        if (user.appliedPromos.containsKey(code)) return message(400, "Promo code already applied");
        user.appliedPromos.put(code, true);
        return message(200, "Promo code applied");
    }

    private static StubHttpServer.Response sendOtp(String phone) {
        if (!phone.matches("[0-9]{9,15}")) return message(400, "Invalid phone number");
        String code = String.format("%04d", RANDOM.nextInt(10_000));
        OTPS.put(phone, new Otp(code));
        System.out.println("SMS to " + phone + ": your verification code is " + code);
        return json(200, Map.of("hashed_otp", hash(phone, code)));
    }

    private static StubHttpServer.Response verifyOtp(Map<String, String> form) {
        String phone = form.getOrDefault("phone_number", "");
        String code = form.getOrDefault("otp", "");
        Otp otp = OTPS.get(phone);
        if (otp == null || !otp.valid(code) || !hash(phone, code).equals(form.get("hashed_otp"))) {
            return message(406, "OTP does not match or expired");
        }
        otp.verified = true;
        return message(200, "OTP verified");
    }

    private static synchronized StubHttpServer.Response setPin(Map<String, String> form) {
        String phone = form.getOrDefault("phone_number", "");
        Otp otp = OTPS.get(otpKey(phone));
        if (otp == null || !otp.verified || !otp.valid(form.getOrDefault("otp", ""))) {
            return message(406, "OTP does not match or expired");
        }
        String pin = form.getOrDefault("pin", "");
        if (!pin.matches("[0-9]{4}")) return message(400, "The PIN must be 4 digits");
        User user = USERS.get(phone);
        String firstName = form.get("first_name");
        if (user == null) {
            if (firstName == null || firstName.isBlank()) return message(404, "No account for this number");
            user = new User(USERS.size() + 1, phone);
            user.firstName = firstName;
            user.lastName = form.get("last_name");
            user.email = form.get("email");
            USERS.put(phone, user);
        }
        user.pin = pin;
        OTPS.remove(otpKey(phone));
        return signedIn(user);
    }

    /** The app sends a number to the OTP endpoints as an integer, so a leading zero is gone there. */
    private static String otpKey(String phone) {
        return phone.replaceFirst("^0+", "");
    }

    private static StubHttpServer.Response login(Map<String, String> form) {
        User user = USERS.get(form.getOrDefault("phone_number", ""));
        if (user == null) return message(404, "No account for this number");
        if (!user.pin.equals(form.get("pin"))) return message(401, "Wrong PIN");
        return signedIn(user);
    }

    private static StubHttpServer.Response signedIn(User user) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("access_token", issueToken(user));
        body.put("user", user.json());
        return json(200, body);
    }

    private static String issueToken(User user) {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        TOKENS.put(token, user.phone);
        return token;
    }

    private static String hash(String phone, String code) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(SECRET);
            return HexFormat.of().formatHex(sha.digest((phone + ":" + code).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static StubHttpServer.Response json(int status, Object body) {
        return StubHttpServer.Response.json(status, GSON.toJson(body));
    }

    static StubHttpServer.Response message(int status, String msg) {
        return json(status, Map.of("msg", msg));
    }
}
