/*
 * Seeds alts.json with a lower-case last name and two accounts. It then checks that restoreLast
 * finds the account regardless of case and logs in with the stored spelling and the UUID built
 * from that spelling.
 */
package wtf.smokevisuals.alt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_320;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import wtf.smokevisuals.TestGame;

class AltRestoreTest {
    @Test
    void restoreLastLogsIntoTheSavedAccountWithItsOfflineUuid() throws IOException {
        Path folder = TestGame.folder();
        Path file = folder.resolve("config/smokevisuals/alts.json");
        Files.createDirectories(file.getParent());
        // last is "steve" while the account is "Steve", so the lookup has to ignore case.
        Files.writeString(file, "{\"last\": \"steve\", \"accounts\": [{\"name\": \"Alex\"}, {\"name\": \"Steve\"}]}");
        Main game = Main.start(folder);

        // No screen is opened here; restoreLast alone reads the saved file and switches the
        // session.
        AltStorage.restoreLast();
        class_320 session = game.client().method_1548();
        assertEquals("Steve", session.method_1676());
        // The name-based UUID the game gives "Steve" offline; "steve" gets another.
        assertEquals(UUID.fromString("5627dd98-e6be-3c21-b8a8-e92344183641"), session.method_44717());
        assertNotEquals(AltAccount.offlineUuid("steve"), session.method_44717());
    }
}
