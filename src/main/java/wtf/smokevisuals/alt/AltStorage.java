/*
 * Keeps the saved account list in memory, loading alts.json on first access and rewriting the
 * whole file after every add, remove or login. accounts() is the lazy gate that add, remove and
 * restoreLast pass through, so the file is read before any change is saved over it. login switches
 * the client session through apply and records the name as last, which restoreLast later looks up
 * to switch back without saving. The shared static state is the account list, the loaded flag and
 * the last name.
 */
package wtf.smokevisuals.alt;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_320;

import wtf.smokevisuals.SmokeVisuals;
import wtf.smokevisuals.mixin.MinecraftClientAccessor;

public final class AltStorage {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final List<AltAccount> ACCOUNTS = new ArrayList<>();
    private static boolean loaded;
    private static String last;

    private AltStorage() {}

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("smokevisuals").resolve("alts.json");
    }

    /**
     * Returns the live list itself, so changes made by callers go straight into what save writes
     * next.
     */
    public static List<AltAccount> accounts() {
        if (!loaded) {
            load();
        }
        return ACCOUNTS;
    }

    public static void add(AltAccount account) {
        // An account with the same name in any letter case is replaced, not duplicated; the new
        // one moves to the end.
        accounts().removeIf(existing -> existing.name().equalsIgnoreCase(account.name()));
        accounts().add(account);
        save();
    }

    public static void remove(AltAccount account) {
        // Matches by record equality, so every field, including creation time and token, must
        // equal a stored entry.
        accounts().remove(account);
        save();
    }

    public static void restoreLast() {
        // Called only to force the lazy load, which is what fills last from the file.
        accounts();
        if (last == null) {
            return;
        }
        for (AltAccount account : ACCOUNTS) {
            if (account.name().equalsIgnoreCase(last)) {
                apply(account);
                SmokeVisuals.LOGGER.info("Logged into last account {}", account.name());
                return;
            }
        }
    }

    public static void login(AltAccount account) {
        apply(account);
        last = account.name();
        save();
    }

    private static void apply(AltAccount account) {
        class_310 client = class_310.method_1551();
        // Built fresh from the account on every call, so nothing about the previous session is
        // kept; offline accounts pass their empty token here.
        class_320 session = new class_320(account.name(), account.uuid(), account.token(), Optional.empty(), Optional.empty());
        ((MinecraftClientAccessor) client).setSession(session);
    }

    private static void load() {
        // Set before reading, so a missing or unreadable file is not retried; accounts parsed
        // before an error stay in the list.
        loaded = true;
        Path path = file();
        if (!Files.exists(path)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null || !root.has("accounts")) {
                return;
            }
            if (root.has("last")) {
                last = root.get("last").getAsString();
            }
            JsonArray list = root.getAsJsonArray("accounts");
            for (JsonElement element : list) {
                JsonObject node = element.getAsJsonObject();
                String name = node.get("name").getAsString();
                // Entries may lack fields; each missing one gets a default: the offline UUID for
                // the name, the current time, non-premium and an empty token.
                UUID uuid = node.has("uuid") ? UUID.fromString(node.get("uuid").getAsString()) : AltAccount.offlineUuid(name);
                long created = node.has("created") ? node.get("created").getAsLong() : System.currentTimeMillis();
                boolean premium = node.has("premium") && node.get("premium").getAsBoolean();
                String token = node.has("token") ? node.get("token").getAsString() : "";
                ACCOUNTS.add(new AltAccount(name, uuid, created, premium, token));
            }
        } catch (Exception e) {
            SmokeVisuals.LOGGER.warn("Failed to read alts.json", e);
        }
    }

    private static void save() {
        JsonArray list = new JsonArray();
        for (AltAccount account : ACCOUNTS) {
            JsonObject node = new JsonObject();
            node.addProperty("name", account.name());
            node.addProperty("uuid", account.uuid().toString());
            node.addProperty("created", account.created());
            node.addProperty("premium", account.premium());
            // Offline accounts store no token; on reload they get an empty one from load.
            if (account.premium()) {
                node.addProperty("token", account.token());
            }
            list.add(node);
        }
        JsonObject root = new JsonObject();
        if (last != null) {
            root.addProperty("last", last);
        }
        root.add("accounts", list);
        Path path = file();
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
        } catch (IOException e) {
            SmokeVisuals.LOGGER.warn("Failed to write alts.json", e);
        }
    }
}
