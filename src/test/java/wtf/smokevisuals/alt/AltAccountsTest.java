/*
 * Drives the alt screen and AltStorage against one game started for the whole class, and reads
 * alts.json back after each change to prove it was written. Both tests share the same AltStorage,
 * so each one ends by removing the accounts it added.
 */
package wtf.smokevisuals.alt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import wtf.smokevisuals.TestGame;

class AltAccountsTest {
    private static Main game;

    @BeforeAll
    static void start() {
        game = TestGame.start();
    }

    /**
     * Reads the file fresh on every call, so each assert sees what storage last wrote.
     */
    private static JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(FabricLoader.getInstance().getConfigDir()
            .resolve("smokevisuals/alts.json"))).getAsJsonObject();
    }

    @Test
    void addLogInAndRemoveThroughTheAltScreen() throws IOException {
        game.run("screen alts");
        game.run("click 400 400");
        // After "ab" and Enter nothing is stored, so that name is rejected. The field keeps its
        // text, and typing "c_1" extends it to "abc_1", which is accepted.
        game.run("type ab");
        game.run("key ENTER");
        assertTrue(AltStorage.accounts().isEmpty());
        game.run("type c_1");
        game.run("key ENTER");
        assertEquals("abc_1", AltStorage.accounts().get(0).name());

        // Clicking the account at 380,200 logs in. The session then carries the name and its
        // offline UUID, and the file records the name under last.
        game.run("click 380 200");
        assertEquals("abc_1", game.client().method_1548().method_1676());
        assertEquals(AltAccount.offlineUuid("abc_1"), game.client().method_1548().method_44717());
        assertEquals("abc_1", saved().get("last").getAsString());

        game.run("click 550 400");
        assertTrue(AltStorage.accounts().isEmpty());
        assertEquals(0, saved().getAsJsonArray("accounts").size());
    }

    @Test
    void aNameAddedAgainInOtherCaseReplacesTheOldOneAndOnlyPremiumKeepsItsToken() throws IOException {
        // Names match regardless of case. Adding premium "alex" drops offline "Alex" and appends
        // the new entry at the end, which gives [other, premium]. Only the premium entry gets a
        // token key in the file.
        AltAccount alex = AltAccount.offline("Alex");
        AltAccount other = AltAccount.offline("Other");
        AltAccount premium = AltAccount.premium("alex", UUID.randomUUID(), "token");
        AltStorage.add(alex);
        AltStorage.add(other);
        AltStorage.add(premium);
        assertEquals(List.of(other, premium), AltStorage.accounts());
        JsonArray accounts = saved().getAsJsonArray("accounts");
        assertFalse(accounts.get(0).getAsJsonObject().has("token"));
        assertEquals("token", accounts.get(1).getAsJsonObject().get("token").getAsString());

        AltStorage.remove(other);
        AltStorage.remove(premium);
        assertEquals(0, saved().getAsJsonArray("accounts").size());
    }
}
