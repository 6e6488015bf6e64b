package wtf.smokevisuals.alt;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

import wtf.smokevisuals.lang.Lang;

/**
 * Microsoft sign-in by device code, then the Xbox Live, XSTS and Minecraft token exchange and the
 * profile. The client id and the service addresses are read from msa.json on every login.
 */
public final class MicrosoftAuth {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    private static final String SCOPE = "XboxLive.signin offline_access";
    private static final String DEVICE_GRANT = "urn:ietf:params:oauth:grant-type:device_code";

    /**
     * Called from the login thread, never from the render thread.
     */
    public interface Listener {
        void code(String userCode, String url);

        void status(String text);

        void done(AltAccount account);

        void failed(String message);
    }

    private MicrosoftAuth() {}

    /**
     * Returns at once; the whole sign-in runs on its own daemon thread and ends in exactly one of
     * done or failed.
     */
    public static void login(Listener listener) {
        Thread thread = new Thread(() -> run(listener), "SmokeVisuals Microsoft login");
        thread.setDaemon(true);
        thread.start();
    }

    private static void run(Listener listener) {
        try {
            JsonObject settings = settings();
            String clientId = settings.get("clientId").getAsString().trim();
            if (clientId.isEmpty()) {
                listener.failed(Lang.t("Нужен clientId в config/smokevisuals/msa.json"));
                return;
            }

            JsonObject device = ok(post(url(settings, "deviceCodeUrl"), form("client_id", clientId, "scope", SCOPE)));
            listener.code(device.get("user_code").getAsString(), device.get("verification_uri").getAsString());
            String microsoftToken = poll(settings, clientId, device, listener);

            listener.status("Xbox Live...");
            JsonObject xbox = new JsonObject();
            JsonObject xboxProperties = new JsonObject();
            xboxProperties.addProperty("AuthMethod", "RPS");
            xboxProperties.addProperty("SiteName", "user.auth.xboxlive.com");
            xboxProperties.addProperty("RpsTicket", "d=" + microsoftToken);
            xbox.add("Properties", xboxProperties);
            xbox.addProperty("RelyingParty", "http://auth.xboxlive.com");
            xbox.addProperty("TokenType", "JWT");
            String xboxToken = ok(post(url(settings, "xboxUrl"), xbox)).get("Token").getAsString();

            listener.status(Lang.t("Проверка прав..."));
            JsonObject xsts = new JsonObject();
            JsonObject xstsProperties = new JsonObject();
            xstsProperties.addProperty("SandboxId", "RETAIL");
            JsonArray userTokens = new JsonArray();
            userTokens.add(xboxToken);
            xstsProperties.add("UserTokens", userTokens);
            xsts.add("Properties", xstsProperties);
            xsts.addProperty("RelyingParty", "rp://api.minecraftservices.com/");
            xsts.addProperty("TokenType", "JWT");
            JsonObject xstsAnswer = ok(post(url(settings, "xstsUrl"), xsts));
            String userHash = xstsAnswer.getAsJsonObject("DisplayClaims").getAsJsonArray("xui")
                    .get(0).getAsJsonObject().get("uhs").getAsString();

            listener.status(Lang.t("Вход в Minecraft..."));
            JsonObject minecraft = new JsonObject();
            minecraft.addProperty("identityToken", "XBL3.0 x=" + userHash + ";" + xstsAnswer.get("Token").getAsString());
            String token = ok(post(url(settings, "minecraftUrl"), minecraft)).get("access_token").getAsString();

            HttpResponse<String> profileAnswer = HTTP.send(HttpRequest.newBuilder(url(settings, "profileUrl"))
                    .timeout(Duration.ofSeconds(30))
                    .header("Authorization", "Bearer " + token)
                    .GET().build(), HttpResponse.BodyHandlers.ofString());
            // The profile service answers 404 for an account that does not own the game.
            if (profileAnswer.statusCode() == 404) {
                listener.failed(Lang.t("На этом аккаунте нет Minecraft"));
                return;
            }
            JsonObject profile = ok(profileAnswer);
            // The id comes without dashes: 32 hex digits.
            String id = profile.get("id").getAsString();
            UUID uuid = new UUID(Long.parseUnsignedLong(id.substring(0, 16), 16), Long.parseUnsignedLong(id.substring(16), 16));
            listener.done(AltAccount.premium(profile.get("name").getAsString(), uuid, token));
        } catch (Exception e) {
            listener.failed(Lang.t("Не вышло войти: ") + (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName()));
        }
    }

    /**
     * Polls the token endpoint at the interval the device code answer gave until the code is
     * approved, declined or expired. Returns the Microsoft access token.
     */
    private static String poll(JsonObject settings, String clientId, JsonObject device, Listener listener) throws IOException, InterruptedException {
        listener.status(Lang.t("Ждём подтверждения..."));
        long interval = device.has("interval") ? device.get("interval").getAsLong() : 5;
        String body = form("grant_type", DEVICE_GRANT, "client_id", clientId, "device_code", device.get("device_code").getAsString());
        while (true) {
            Thread.sleep(interval * 1000);
            HttpResponse<String> response = post(url(settings, "tokenUrl"), body);
            JsonObject answer = json(response);
            if (response.statusCode() == 200) {
                return answer.get("access_token").getAsString();
            }
            // Waiting and refusals come back as 400 with an "error" field.
            String error = answer.has("error") ? answer.get("error").getAsString() : "";
            switch (error) {
                case "authorization_pending" -> { }
                case "slow_down" -> interval += 5;
                case "expired_token" -> throw new IOException(Lang.t("код устарел"));
                case "authorization_declined" -> throw new IOException(Lang.t("вход отклонён"));
                default -> throw new IOException(Lang.t("ответ ") + response.statusCode());
            }
        }
    }

    private static HttpResponse<String> post(URI url, Object body) throws IOException, InterruptedException {
        // A string is a form body, a JSON object goes as JSON.
        boolean form = body instanceof String;
        HttpRequest request = HttpRequest.newBuilder(url)
                .timeout(Duration.ofSeconds(30))
                .header("Content-Type", form ? "application/x-www-form-urlencoded" : "application/json")
                .header("Accept", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(form ? (String) body : GSON.toJson(body)))
                .build();
        return HTTP.send(request, HttpResponse.BodyHandlers.ofString());
    }

    private static JsonObject ok(HttpResponse<String> response) throws IOException {
        if (response.statusCode() / 100 != 2) {
            throw new IOException(Lang.t("ответ ") + response.statusCode());
        }
        return json(response);
    }

    private static JsonObject json(HttpResponse<String> response) throws IOException {
        JsonObject json = GSON.fromJson(response.body(), JsonObject.class);
        if (json == null) {
            throw new IOException(Lang.t("пустой ответ"));
        }
        return json;
    }

    private static String form(String... pairs) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            if (i > 0) {
                out.append('&');
            }
            out.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        return out.toString();
    }

    private static URI url(JsonObject settings, String key) {
        return URI.create(settings.get(key).getAsString());
    }

    /**
     * The defaults with the file's values laid over them. A missing file is written with the
     * defaults, so the clientId has a place to go.
     */
    private static JsonObject settings() throws IOException {
        JsonObject settings = new JsonObject();
        settings.addProperty("clientId", "");
        settings.addProperty("deviceCodeUrl", "https://login.microsoftonline.com/consumers/oauth2/v2.0/devicecode");
        settings.addProperty("tokenUrl", "https://login.microsoftonline.com/consumers/oauth2/v2.0/token");
        settings.addProperty("xboxUrl", "https://user.auth.xboxlive.com/user/authenticate");
        settings.addProperty("xstsUrl", "https://xsts.auth.xboxlive.com/xsts/authorize");
        settings.addProperty("minecraftUrl", "https://api.minecraftservices.com/authentication/login_with_xbox");
        settings.addProperty("profileUrl", "https://api.minecraftservices.com/minecraft/profile");
        Path path = FabricLoader.getInstance().getConfigDir().resolve("smokevisuals").resolve("msa.json");
        if (Files.exists(path)) {
            JsonObject saved = GSON.fromJson(Files.readString(path), JsonObject.class);
            if (saved != null) {
                saved.entrySet().forEach(entry -> settings.add(entry.getKey(), entry.getValue()));
            }
        } else {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(settings));
        }
        return settings;
    }
}
