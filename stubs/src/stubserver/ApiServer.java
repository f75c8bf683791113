/*
 * Stand-in for the app's REST server (Constants.BASE_API_URL), which can't be had here. It answers
 * the calls of api/ApiInterface: accounts kept in memory, a token per sign-in that the profile,
 * password and upload calls require, reset codes and verification links "mailed" by writing them
 * to its log, uploads stored in a folder, and errors with the body of api/ErrorResponse. It also
 * stands in for Cloudinary's upload server: it takes the unsigned upload that cloudinary-android
 * sends to "{upload prefix}/v1_1/{cloud}/image/upload" and serves the stored file at the URL it
 * answers. Run: ApiServer [port] [upload folder]; port 0 takes a free one. Loopback only.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {
    private final HttpServer server;
    private final File uploads;
    private final PrintStream log;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();

    private static final class Account {
        int id;
        String name;
        String username;
        String email;
        String password;
        String profileImage;
        String coverImage;
        String resetCode;
        String verifyToken;
        boolean verified;
        String createdAt;
        String updatedAt;
    }

    /** An answer that is not 200: the status and the body of api/ErrorResponse. */
    private static final class Failure extends Exception {
        final int status;
        final String error;

        Failure(int status, String error, String description) {
            super(description);
            this.status = status;
            this.error = error;
        }
    }

    public ApiServer(int port, File uploads, PrintStream log) throws IOException {
        this.uploads = uploads;
        this.log = log;
        uploads.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
        log.println("API stand-in at " + url());
    }

    public void stop() {
        server.stop(0);
    }

    /** The upload prefix that ApplicationGlobal hands Cloudinary (the "galvidor.upload.prefix" setting). */
    public String uploadPrefix() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The base URL that RestClient takes (the "galvidor.api.url" setting). */
    public String url() {
        return uploadPrefix() + "/api/";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File uploads = new File(args.length > 1 ? args[1] : "target/stub-uploads");
        new ApiServer(port, uploads, System.out).start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        File stored = new File(uploads, path.substring(path.lastIndexOf('/') + 1));
        // Delivery looks up the stored file by the last path segment only, ignoring the cloud name
        // and version, and always answers image/jpeg. Cloudinary serves each asset under its own
        // cloud and with its real type.
        if (exchange.getRequestMethod().equals("GET") && path.matches("/[^/]+/image/upload/v\\d+/[^/]+") && stored.isFile()) {
            log.println("GET " + path + " -> 200");
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, stored.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(stored.toPath(), out);
            }
            return;
        }
        String call = exchange.getRequestMethod() + " " + path.replaceFirst("^/api/", "");
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        Object answer;
        int status = 200;
        try {
            synchronized (this) {
                answer = answer(exchange, call, query, body);
            }
        } catch (Failure failure) {
            status = failure.status;
            Map<String, String> error = new LinkedHashMap<>();
            error.put("error", failure.error);
            error.put("error_description", failure.getMessage());
            answer = error;
        }
        log.println(call + " -> " + status);
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(HttpExchange exchange, String call, Map<String, String> query, byte[] body)
            throws Failure, IOException {
        switch (call) {
            case "POST emailCheck": {
                if (byEmail(form(body).get("email")) != null) {
                    throw new Failure(409, "email_taken", "This email is already registered");
                }
                return message("Email is available");
            }
            case "POST signup": {
                Map<String, String> fields = json(body);
                if (byEmail(fields.get("email")) != null) {
                    throw new Failure(409, "email_taken", "This email is already registered");
                }
                Account account = new Account();
                account.id = accounts.size() + 1;
                account.name = fields.get("name");
                account.username = fields.get("username");
                account.email = fields.get("email");
                account.password = fields.get("password");
                account.createdAt = account.updatedAt = now();
                accounts.add(account);
                return signedIn(account, "Account created");
            }
            case "POST login": {
                Map<String, String> fields = json(body);
                Account account = byEmail(fields.get("email"));
                if (account == null || !account.password.equals(fields.get("password"))) {
                    throw new Failure(401, "invalid_credentials", "Invalid email or password");
                }
                return signedIn(account, "Logged in");
            }
            case "POST forgot/password": {
                Account account = byEmail(form(body).get("email"));
                if (account == null) {
                    throw new Failure(404, "unknown_email", "No account has this email");
                }
                account.resetCode = String.format("%04d", random.nextInt(10000));
                log.println("Mail to " + account.email + ": your reset code is " + account.resetCode);
                return message("A reset code was sent to your email");
            }
            case "GET otp/match": {
                byResetCode(query.get("reset_pass_token"));
                return message("Code verified");
            }
            case "POST reset/password": {
                Map<String, String> fields = form(body);
                Account account = byResetCode(fields.get("reset_pass_token"));
                account.password = fields.get("password");
                account.resetCode = null;
                return message("Your password was changed");
            }
            case "PUT change/password": {
                Account account = signedInAccount(exchange);
                Map<String, String> fields = form(body);
                if (!account.password.equals(fields.get("old_password"))) {
                    throw new Failure(400, "wrong_password", "The old password is not correct");
                }
                account.password = fields.get("new_password");
                return message("Your password was changed");
            }
            case "GET verify/email": {
                Account account = signedInAccount(exchange);
                account.verifyToken = UUID.randomUUID().toString();
                log.println("Mail to " + account.email + ": verify your email at "
                        + url() + "verify/confirm?token=" + account.verifyToken);
                return message("A verification link was sent to your email");
            }
            case "GET verify/confirm": {
                for (Account account : accounts) {
                    if (account.verifyToken != null && account.verifyToken.equals(query.get("token"))) {
                        account.verified = true;
                        account.verifyToken = null;
                        return message("Your email is verified");
                    }
                }
                throw new Failure(400, "invalid_link", "This link is not valid");
            }
            case "GET profile":
                return user(signedInAccount(exchange));
            case "PUT profile": {
                Account account = signedInAccount(exchange);
                Map<String, String> fields = json(body);
                account.name = fields.get("name");
                account.username = fields.get("username");
                account.email = fields.get("email");
                if (fields.get("profile_image") != null && !fields.get("profile_image").isEmpty()) {
                    account.profileImage = fields.get("profile_image");
                }
                if (fields.get("cover_image") != null && !fields.get("cover_image").isEmpty()) {
                    account.coverImage = fields.get("cover_image");
                }
                account.updatedAt = now();
                Map<String, Object> answer = message("Profile updated");
                answer.put("file", "");
                return answer;
            }
            case "POST upload": {
                signedInAccount(exchange);
                String name = storeUpload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                Map<String, Object> answer = message("File uploaded");
                answer.put("file", name);
                return answer;
            }
            default:
                if (call.matches("POST /v1_1/[^/]+/image/upload")) {
                    // The upload is taken with no check of an upload preset or signature, one of
                    // which Cloudinary's upload API requires.
                    return cloudinaryUpload(exchange, call.split("/")[2], body);
                }
                throw new Failure(404, "not_found", "No such call: " + call);
        }
    }

    /** The answer of Cloudinary's upload API for a stored file. */
    private Map<String, Object> cloudinaryUpload(HttpExchange exchange, String cloud, byte[] body) throws Failure, IOException {
        String name = storeUpload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        long version = System.currentTimeMillis() / 1000;
        String publicId = name.substring(0, name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.'));
        // url and secure_url are both this plain-http loopback address, while Cloudinary's
        // secure_url uses https.
        String url = uploadPrefix() + "/" + cloud + "/image/upload/v" + version + "/" + name;
        // Only these fields are answered; Cloudinary's upload response also carries others, such
        // as width, height, created_at and signature.
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("public_id", publicId);
        answer.put("version", version);
        answer.put("format", name.substring(publicId.length()).replace(".", ""));
        answer.put("resource_type", "image");
        answer.put("bytes", new File(uploads, name).length());
        answer.put("url", url);
        answer.put("secure_url", url);
        return answer;
    }

    private Map<String, Object> signedIn(Account account, String message) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        Map<String, Object> answer = message(message);
        answer.put("token", token);
        answer.put("user", user(account));
        return answer;
    }

    private Account signedInAccount(HttpExchange exchange) throws Failure {
        Account account = tokens.get(exchange.getRequestHeaders().getFirst("Authorization"));
        if (account == null) {
            throw new Failure(401, "invalid_token", "Please log in again");
        }
        return account;
    }

    private Account byEmail(String email) {
        for (Account account : accounts) {
            if (account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private Account byResetCode(String code) throws Failure {
        for (Account account : accounts) {
            if (account.resetCode != null && account.resetCode.equals(code)) {
                return account;
            }
        }
        throw new Failure(400, "invalid_code", "The code is not valid");
    }

    /** The account in the shape of api/User. */
    private Map<String, Object> user(Account account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", account.id);
        user.put("name", account.name);
        user.put("username", account.username);
        user.put("email", account.email);
        user.put("profile_image", account.profileImage);
        user.put("cover_image", account.coverImage);
        user.put("is_email_verified", account.verified ? 1 : 0);
        user.put("email_verify_token", account.verifyToken);
        user.put("reset_pass_token", null);
        user.put("is_deactivated", 0);
        user.put("is_paid", 0);
        user.put("is_subscribed", 0);
        user.put("is_trial", 0);
        user.put("days", 0);
        user.put("stripe_customer_id", "");
        user.put("current_period_start", "");
        user.put("current_period_end", "");
        user.put("subscription_until", null);
        user.put("subscription_start", null);
        user.put("subscription_cancel_time", null);
        user.put("token_time", null);
        user.put("created_at", account.createdAt);
        user.put("updated_at", account.updatedAt);
        return user;
    }

    /** Stores the "file" part of a multipart body; answers the stored name. */
    private String storeUpload(String contentType, byte[] body) throws Failure, IOException {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            throw new Failure(400, "no_file", "No file was sent");
        }
        byte[] boundary = ("--" + contentType.substring(at + 9)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            int nameAt = headers.indexOf("filename=\"");
            if (headers.contains("name=\"file\"") && nameAt >= 0) {
                String original = headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
                String name = System.currentTimeMillis() + "_" + new File(original).getName();
                byte[] content = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                Files.write(new File(uploads, name).toPath(), content);
                return name;
            }
            start = next;
        }
        throw new Failure(400, "no_file", "No file was sent");
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, Object> message(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("message", message);
        return answer;
    }

    private Map<String, String> json(byte[] body) {
        Map<String, String> fields = gson.fromJson(new String(body, StandardCharsets.UTF_8),
                new TypeToken<Map<String, String>>() { }.getType());
        return fields == null ? new HashMap<>() : fields;
    }

    private static Map<String, String> form(byte[] body) {
        return form(new String(body, StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            String[] parts = pair.split("=", 2);
            try {
                fields.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
