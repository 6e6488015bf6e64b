// Stand-in for Microsoft's device code sign-in, Xbox Live user auth, XSTS and the Minecraft services
// (login_with_xbox, profile): a small HTTP server on 127.0.0.1 for runs and tests. It prints each
// request it answers as "[signin] METHOD PATH -> STATUS".
package peer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves the whole sign-in chain from one HTTP handler that dispatches on method and path, answers
 * every route with a JSON body, and gives 400 on any runtime failure. Each step issues a random
 * UUID token kept in the shared maps, and the next step accepts only a token the previous one
 * stored: device code, then Microsoft token, then Xbox token with a user hash, then XSTS token for
 * that hash, then the Minecraft token the profile route checks. The public volatile fields can be
 * changed while it runs.
 */
public final class SignInPeer {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String DEVICE_GRANT = "urn:ietf:params:oauth:grant-type:device_code";

    /** Polls answered "authorization_pending" before the code is approved; below 0 only GET /link?code= approves. */
    public volatile int approveAfter = 2;
    /** Seconds the client is told to wait between polls. */
    public volatile int interval = 1;
    /** The step that refuses: "declined" (the user declines the code), "xsts" (no Xbox profile), "profile" (no game), or "". */
    public volatile String refuse = "";
    /** The name of the Minecraft profile the sign-in ends with. */
    public volatile String name = "PeerPlayer";

    private final HttpServer server;
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, String> userHashes = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    /** A device code waiting for its user. */
    private static final class Device {
        final String clientId, userCode;
        final Instant expires = Instant.now().plusSeconds(900);
        int polls;
        boolean approved;

        Device(String clientId, String userCode) {
            this.clientId = clientId;
            this.userCode = userCode;
        }
    }

    /** Starts listening on 127.0.0.1 at the port (0: any free port). */
    public SignInPeer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The mod's msa.json pointing every service at this peer. */
    public JsonObject settings() {
        JsonObject settings = new JsonObject();
        settings.addProperty("clientId", "peer-client");
        settings.addProperty("deviceCodeUrl", address() + "/consumers/oauth2/v2.0/devicecode");
        settings.addProperty("tokenUrl", address() + "/consumers/oauth2/v2.0/token");
        settings.addProperty("xboxUrl", address() + "/user/authenticate");
        settings.addProperty("xstsUrl", address() + "/xsts/authorize");
        settings.addProperty("minecraftUrl", address() + "/authentication/login_with_xbox");
        settings.addProperty("profileUrl", address() + "/minecraft/profile");
        return settings;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer = new JsonObject();
        int status;
        try {
            status = switch (method + " " + path) {
                case "POST /consumers/oauth2/v2.0/devicecode" -> deviceCode(form(body), answer);
                case "GET /link" -> link(form(exchange.getRequestURI().getRawQuery()), answer);
                case "POST /consumers/oauth2/v2.0/token" -> token(form(body), answer);
                case "POST /user/authenticate" -> xbox(GSON.fromJson(body, JsonObject.class), answer);
                case "POST /xsts/authorize" -> xsts(GSON.fromJson(body, JsonObject.class), answer);
                case "POST /authentication/login_with_xbox" -> minecraft(GSON.fromJson(body, JsonObject.class), answer);
                case "GET /minecraft/profile" -> profile(exchange.getRequestHeaders().getFirst("Authorization"), answer);
                default -> 404;
            };
        } catch (RuntimeException e) {
            status = 400;
        }
        System.out.println("[signin] " + method + " " + path + " -> " + status);
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private int deviceCode(Map<String, String> form, JsonObject answer) {
        String clientId = form.getOrDefault("client_id", "");
        if (clientId.isEmpty()) return error(answer, "invalid_request");
        String deviceCode = UUID.randomUUID().toString();
        String userCode = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        devices.put(deviceCode, new Device(clientId, userCode));
        answer.addProperty("device_code", deviceCode);
        answer.addProperty("user_code", userCode);
        answer.addProperty("verification_uri", address() + "/link");
        answer.addProperty("expires_in", 900);
        answer.addProperty("interval", interval);
        answer.addProperty("message", "To sign in, open " + address() + "/link and enter the code " + userCode);
        System.out.println("[signin] code " + userCode);
        return 200;
    }

    /** The page the user opens: entering the code there approves it. */
    private int link(Map<String, String> query, JsonObject answer) {
        for (Device device : devices.values()) {
            if (device.userCode.equalsIgnoreCase(query.getOrDefault("code", ""))) {
                device.approved = true;
                answer.addProperty("approved", true);
                return 200;
            }
        }
        return error(answer, "bad_verification_code");
    }

    private int token(Map<String, String> form, JsonObject answer) {
        Device device = devices.get(form.getOrDefault("device_code", ""));
        if (!DEVICE_GRANT.equals(form.get("grant_type")) || device == null || !device.clientId.equals(form.get("client_id"))) {
            return error(answer, "invalid_grant");
        }
        if (refuse.equals("declined")) return error(answer, "authorization_declined");
        if (Instant.now().isAfter(device.expires)) return error(answer, "expired_token");
        device.polls++;
        int after = approveAfter;
        // The real token endpoint keeps answering authorization_pending until the user approves.
        // Here approval also comes on its own once polls exceed approveAfter, unless approveAfter
        // is below 0.
        if (!device.approved && (after < 0 || device.polls <= after)) return error(answer, "authorization_pending");
        devices.values().remove(device);
        String token = UUID.randomUUID().toString();
        // Issued tokens stay valid for the peer's whole life and are never checked against
        // expires_in, unlike the real services, which reject expired tokens.
        tokens.add("ms:" + token);
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("scope", "XboxLive.signin offline_access");
        answer.addProperty("expires_in", 3600);
        answer.addProperty("access_token", token);
        // The token route takes only the device-code grant, so this refresh token can never be
        // redeemed here. The real endpoint also accepts refresh-token grants.
        answer.addProperty("refresh_token", UUID.randomUUID().toString());
        return 200;
    }

    private int xbox(JsonObject request, JsonObject answer) {
        String ticket = request.getAsJsonObject("Properties").get("RpsTicket").getAsString();
        if (!ticket.startsWith("d=") || !tokens.contains("ms:" + ticket.substring(2))
                || !"http://auth.xboxlive.com".equals(request.get("RelyingParty").getAsString())) {
            return 401;
        }
        String token = UUID.randomUUID().toString();
        String userHash = Long.toUnsignedString(UUID.randomUUID().getLeastSignificantBits());
        userHashes.put("xbl:" + token, userHash);
        return xboxToken(answer, token, userHash);
    }

    private int xsts(JsonObject request, JsonObject answer) {
        String userToken = request.getAsJsonObject("Properties").getAsJsonArray("UserTokens").get(0).getAsString();
        String userHash = userHashes.get("xbl:" + userToken);
        if (userHash == null || !"rp://api.minecraftservices.com/".equals(request.get("RelyingParty").getAsString())) {
            return 401;
        }
        if (refuse.equals("xsts")) {
            // The account has no Xbox profile yet.
            answer.addProperty("Identity", "0");
            answer.addProperty("XErr", 2148916233L);
            answer.addProperty("Message", "");
            return 401;
        }
        String token = UUID.randomUUID().toString();
        userHashes.put("xsts:" + token, userHash);
        return xboxToken(answer, token, userHash);
    }

    private static int xboxToken(JsonObject answer, String token, String userHash) {
        JsonObject claim = new JsonObject();
        claim.addProperty("uhs", userHash);
        JsonArray xui = new JsonArray();
        xui.add(claim);
        JsonObject claims = new JsonObject();
        claims.add("xui", xui);
        answer.addProperty("IssueInstant", Instant.now().toString());
        answer.addProperty("NotAfter", Instant.now().plusSeconds(86400).toString());
        answer.addProperty("Token", token);
        answer.add("DisplayClaims", claims);
        return 200;
    }

    private int minecraft(JsonObject request, JsonObject answer) {
        // "XBL3.0 x=<user hash>;<XSTS token>"
        String identity = request.get("identityToken").getAsString();
        int semicolon = identity.indexOf(';');
        if (!identity.startsWith("XBL3.0 x=") || semicolon < 0
                || !identity.substring(9, semicolon).equals(userHashes.get("xsts:" + identity.substring(semicolon + 1)))) {
            return 401;
        }
        String token = UUID.randomUUID().toString();
        tokens.add("mc:" + token);
        answer.addProperty("username", UUID.randomUUID().toString());
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", 86400);
        return 200;
    }

    private int profile(String authorization, JsonObject answer) {
        if (authorization == null || !authorization.startsWith("Bearer ") || !tokens.contains("mc:" + authorization.substring(7))) {
            return 401;
        }
        if (refuse.equals("profile")) {
            answer.addProperty("path", "/minecraft/profile");
            answer.addProperty("errorType", "NOT_FOUND");
            answer.addProperty("error", "NOT_FOUND");
            return 404;
        }
        String profileName = name;
        // The id is a hash of the name, so the same name always gives the same id. The real id
        // belongs to the account and stays the same when the name changes.
        answer.addProperty("id", UUID.nameUUIDFromBytes(profileName.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        answer.addProperty("name", profileName);
        answer.add("skins", new JsonArray());
        answer.add("capes", new JsonArray());
        return 200;
    }

    private static int error(JsonObject answer, String error) {
        answer.addProperty("error", error);
        return 400;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> out = new HashMap<>();
        if (text == null || text.isEmpty()) return out;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /**
     * Runs the peer by hand: --port P (default any), --approve-after N, --interval S, --refuse STEP,
     * --name NAME, --settings FILE (writes the mod's msa.json pointing at this peer).
     */
    public static void main(String[] args) throws IOException {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) options.put(args[i], args[i + 1]);
        SignInPeer peer = new SignInPeer(Integer.parseInt(options.getOrDefault("--port", "0")));
        peer.approveAfter = Integer.parseInt(options.getOrDefault("--approve-after", "2"));
        peer.interval = Integer.parseInt(options.getOrDefault("--interval", "1"));
        peer.refuse = options.getOrDefault("--refuse", "");
        peer.name = options.getOrDefault("--name", peer.name);
        if (options.containsKey("--settings")) {
            Path file = Path.of(options.get("--settings"));
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, GSON.toJson(peer.settings()));
            System.out.println("[signin] settings written to " + file);
        }
        System.out.println("[signin] listening on " + peer.address());
    }
}
