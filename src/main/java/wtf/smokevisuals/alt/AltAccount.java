/*
 * Describes one saved login: offline accounts get a name-derived UUID and an empty token, premium
 * ones carry the given UUID and token, and both stamp the current time as creation time.
 */
package wtf.smokevisuals.alt;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

public record AltAccount(String name, UUID uuid, long created, boolean premium, String token) {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yy").withZone(ZoneId.systemDefault());

    public static final int MIN_NAME = 3;
    public static final int MAX_NAME = 16;

    public static AltAccount offline(String name) {
        return new AltAccount(name, offlineUuid(name), System.currentTimeMillis(), false, "");
    }

    public static AltAccount premium(String name, UUID uuid, String token) {
        return new AltAccount(name, uuid, System.currentTimeMillis(), true, token);
    }

    /**
     * Deterministic and case-sensitive: the same name always yields the same version-3 UUID, while
     * "Steve" and "steve" get different ones.
     */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Accepts 3 to 16 letters, digits or underscores; a null name throws.
     */
    public static boolean validName(String name) {
        return name.length() >= MIN_NAME && name.length() <= MAX_NAME && name.matches("[A-Za-z0-9_]+");
    }

    public String createdLabel() {
        return "Created at " + DATE.format(Instant.ofEpochMilli(created));
    }
}
