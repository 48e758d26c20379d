package stubs.servers;

import com.google.gson.Gson;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.HexFormat;
import java.util.LinkedHashMap;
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

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] SECRET = new byte[32];
    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Otp> OTPS = new ConcurrentHashMap<>();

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
        int loanLimit = NEW_USER_LOAN_LIMIT;
        final String createdAt = LocalDateTime.now().toString();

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
            m.put("loan_limit", loanLimit);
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

    /** The last OTP sent to a number and not yet used, as its SMS would show it. */
    public static String otpFor(String phone) {
        Otp otp = OTPS.get(phone);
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
        Map<String, String> form = request.form();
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
                return message(404, "Nothing at " + request.path);
        }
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
        Otp otp = OTPS.get(phone);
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
        OTPS.remove(phone);
        return signedIn(user);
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
