/*
 * Runs the Microsoft sign-in against a local SignInPeer whose settings are written to msa.json
 * before any test, so MicrosoftAuth is pointed at the peer. The peer's refuse field picks the step
 * where it fails. login turns the Listener callbacks into a future, so each failure message can be
 * compared with its translated text.
 */
package wtf.smokevisuals.alt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import peer.SignInPeer;
import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.lang.Lang;

class MicrosoftAuthTest {
    private static Main game;
    private static SignInPeer peer;

    @BeforeAll
    static void start() throws Exception {
        game = TestGame.start();
        peer = new SignInPeer(0);
        peer.interval = 0;
        Path settings = FabricLoader.getInstance().getConfigDir().resolve("smokevisuals/msa.json");
        Files.createDirectories(settings.getParent());
        Files.writeString(settings, peer.settings().toString());
    }

    @AfterAll
    static void stop() {
        peer.stop();
    }

    @Test
    void signInFromTheAltScreenAddsThePremiumAccountOfTheProfile() throws InterruptedException {
        // An empty refuse lets every step succeed.
        peer.refuse = "";
        peer.name = "Peer_Name";
        game.run("screen alts");
        game.run("click 400 400");
        game.run("click 450 318");
        // The test polls up to 200 × 50 ms, about 10 s, rendering a frame on each pass until the
        // account shows up in AltStorage. If it never arrives, get(0) below throws and fails the
        // test.
        for (int i = 0; i < 200 && AltStorage.accounts().isEmpty(); i++) {
            Thread.sleep(50);
            game.frame();
        }
        AltAccount account = AltStorage.accounts().get(0);
        assertEquals("Peer_Name", account.name());
        // The account's UUID is expected to be the name-based UUID of the profile name the peer
        // returns.
        assertEquals(UUID.nameUUIDFromBytes("Peer_Name".getBytes(StandardCharsets.UTF_8)), account.uuid());
        assertTrue(account.premium());
        assertFalse(account.token().isEmpty());
        assertFalse(game.client().field_1774.method_1460().isEmpty());
    }

    @Test
    void eachRefusalEndsInFailedWithItsReason() throws Exception {
        // Each refusal step maps to its own message. declined gives the prefix plus a reason, xsts
        // gives the prefix plus the peer's status code 401, and profile gives a message with no
        // prefix at all.
        assertEquals(Lang.t("Не вышло войти: ") + Lang.t("вход отклонён"), login("declined"));
        assertEquals(Lang.t("Не вышло войти: ") + Lang.t("ответ ") + 401, login("xsts"));
        assertEquals(Lang.t("На этом аккаунте нет Minecraft"), login("profile"));
        Path settings = FabricLoader.getInstance().getConfigDir().resolve("smokevisuals/msa.json");
        JsonObject noClient = peer.settings();
        // A clientId of a single space must count as missing. The finally restores the peer's
        // settings so later logins are not left without a clientId.
        noClient.addProperty("clientId", " ");
        Files.writeString(settings, noClient.toString());
        try {
            assertEquals(Lang.t("Нужен clientId в config/smokevisuals/msa.json"), login(""));
        } finally {
            Files.writeString(settings, peer.settings().toString());
        }
    }

    /** Signs in with the peer refusing at the given step: "done NAME", or the failure message. */
    private static String login(String refuse) throws Exception {
        peer.refuse = refuse;
        // Only done and failed complete the future; code and status are ignored. get waits at most
        // 10 s and throws TimeoutException if neither callback arrives.
        CompletableFuture<String> end = new CompletableFuture<>();
        MicrosoftAuth.login(new MicrosoftAuth.Listener() {
            @Override
            public void code(String userCode, String url) {
            }

            @Override
            public void status(String text) {
            }

            @Override
            public void done(AltAccount account) {
                end.complete("done " + account.name());
            }

            @Override
            public void failed(String message) {
                end.complete(message);
            }
        });
        return end.get(10, TimeUnit.SECONDS);
    }
}
