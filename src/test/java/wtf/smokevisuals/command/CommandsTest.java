package wtf.smokevisuals.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_342;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import peer.DiscordPeer;
import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.feature.Features;
import wtf.smokevisuals.keybind.KeyBind;
import wtf.smokevisuals.mixin.ChatInputSuggestorMixin;

class CommandsTest {
    private static Main game;
    private static Path dir;

    @BeforeAll
    static void start() {
        game = TestGame.start();
        // The join gives plain chat a server to reach and gives the Discord activity the address
        // it names.
        game.join("127.0.0.1");
        dir = FabricLoader.getInstance().getConfigDir().resolve("smokevisuals");
    }

    /** What the game prints while the player sends the line from chat. */
    private static String chat(String line) {
        return TestGame.output(() -> game.chat(line));
    }

    @Test
    void chatRunsCommandsInsteadOfSendingThemAndSendsPlainText() {
        String out = chat(".friend add Alice") + chat(".nosuch") + chat(".friend");
        assertTrue(out.contains("Alice добавлен в друзья") && out.contains("Неизвестная команда nosuch")
                && out.contains(".friend add|remove|list|clear"), out);
        // No [server] line comes from the three dot lines, so commands, even unknown ones, are
        // never sent on.
        assertFalse(out.contains("[server]"), out);
        assertTrue(chat("hello").contains("[server] chat hello"));
        // ".5 hi" is sent as chat, so a leading dot alone does not make a line a command.
        assertTrue(chat(".5 hi").contains("[server] chat .5 hi"));
    }

    @Test
    void friendsKeepOneSpellingAndTheirFile() throws Exception {
        Commands.handle(".friend add Bob");
        // Friend names compare regardless of case. "bob" is refused as already a friend, "BOB"
        // removes Bob, and the file keeps the spelling it was added with.
        assertTrue(TestGame.output(() -> Commands.handle(".friend add bob")).contains("уже в друзьях"));
        Commands.handle(".friend add Carol");
        Commands.handle(".friend remove BOB");
        String file = Files.readString(dir.resolve("friends.json"));
        assertTrue(file.contains("Carol") && !file.contains("Bob"), file);
    }

    @Test
    void bindsNeedAKnownModuleAndKeyAndAreSavedWithTheState() throws Exception {
        assertTrue(TestGame.output(() -> Commands.handle(".bind add NoSuch P")).contains("Функция NoSuch не найдена"));
        // page_up resolves to 266, and the reply shows it as PAGE UP.
        assertTrue(TestGame.output(() -> Commands.handle(".bind add ClickPearl page_up")).contains("PAGE UP"));
        assertEquals(266, Features.clickPearl.key());
        Commands.handle(".bind add ClickPearl mouse4");
        // mouse4 is stored as KeyBind.mouse(3), so commands count mouse buttons from 1 while
        // KeyBind.mouse counts from 0.
        assertEquals(KeyBind.mouse(3), Features.clickPearl.key());
        Commands.handle(".bind add ClickPearl NONE");
        // NONE unbinds the module, which leaves its key at -1.
        assertEquals(-1, Features.clickPearl.key());
        Commands.handle(".bind add ClickPearl P");
        assertEquals(80, Features.clickPearl.key());
        assertTrue(Files.readString(dir.resolve("state.json")).contains("\"key\": 80"));
        assertTrue(TestGame.output(() -> Commands.handle(".bind add ClickPearl nosuchkey")).contains("не найдена"));
        // An unknown key name leaves the previous bind of 80 in place.
        assertEquals(80, Features.clickPearl.key());
        // clear replies with the count of binds it removed in parentheses, here 1.
        assertTrue(TestGame.output(() -> Commands.handle(".bind clear")).contains("(1)"));
    }

    @Test
    void configsAreSavedLoadedAndRemovedByTheirExactName() {
        assertTrue(TestGame.output(() -> Commands.handle(".config add pvp")).contains("Конфиг pvp сохранён"));
        assertTrue(Files.exists(dir.resolve("configs").resolve("pvp.json")));
        assertTrue(TestGame.output(() -> Commands.handle(".cfg load pvp")).contains("загружен"));
        // Config names are exact: PVP does not match pvp, so the file stays until "pvp" itself is
        // removed.
        assertTrue(TestGame.output(() -> Commands.handle(".config remove PVP")).contains("не найден"));
        Commands.handle(".config remove pvp");
        assertFalse(Files.exists(dir.resolve("configs").resolve("pvp.json")));
    }

    @Test
    void waypointsTakeAllThreeCoordinatesOrNone() throws Exception {
        // A ~ takes the player's coordinate plus the number after it. The player stands at 0 64 0,
        // so ~10 ~ ~-5 becomes 10 64 -5.
        Commands.handle(".waypoint add near ~10 ~ ~-5");
        // Two coordinates count as none, so "part" is saved at the player's position. In the next
        // line, "~x" is not a number, so that whole add fails and nothing is saved.
        Commands.handle(".way add part 7 8");
        assertTrue(TestGame.output(() -> Commands.handle(".gps add bad ~x 1 2")).contains("Ошибка"));
        assertEquals(List.of(10, 64, -5), at("near"));
        assertEquals(List.of(0, 64, 0), at("part")); // the player's block
        assertNull(Waypoints.find("bad"));
        assertTrue(Files.readString(dir.resolve("waypoints.json")).contains("\"near\""));
    }

    /**
     * A missing waypoint makes find return null, so this throws and fails the test.
     */
    private static List<Integer> at(String name) {
        Waypoints.Waypoint w = Waypoints.find(name);
        return List.of(w.x(), w.y(), w.z());
    }

    @Test
    void discordHandshakesWithTheGivenIdAndSetsTheActivity() throws Exception {
        // XDG_RUNTIME_DIR is set for the test JVMs in pom.xml.
        try (DiscordPeer peer = new DiscordPeer(Path.of(System.getenv("XDG_RUNTIME_DIR")))) {
            Commands.handle(".discord 123");
            // The first frame is the handshake: opcode 0 with version 1 and the id given to
            // .discord. The second is a SET_ACTIVITY command naming the joined server. poll
            // returns null after 10 s, which fails either assert.
            assertEquals("op 0 {\"v\":1,\"client_id\":\"123\"}", peer.frames.poll(10, TimeUnit.SECONDS));
            String activity = peer.frames.poll(10, TimeUnit.SECONDS);
            assertTrue(activity.contains("\"cmd\":\"SET_ACTIVITY\"") && activity.contains("Играет на 127.0.0.1"), activity);
        }
    }

    @Test
    void tabOffersWhatFitsTheWordAndHintsTheParameters() throws Exception {
        // Only the command word is completed before a space. After it, the subcommands starting
        // with the typed text are offered, matched regardless of case. With just a trailing space,
        // all four are offered along with the hint. Plain text gets no suggestions at all.
        assertEquals(List.of(".friend"), suggest(".fr", null));
        assertEquals(List.of("remove"), suggest(".friend RE", null));
        assertEquals(List.of("add", "remove", "list", "clear"), suggest(".bind ", "add|remove|list|clear функция клавиша"));
        assertNull(suggest("hello", null));
    }

    /** The mixin's handler after the chat input's refresh: what Tab offers, and the grey hint it checks. */
    @SuppressWarnings("unchecked")
    private static List<String> suggest(String text, String hint) throws Exception {
        // The mixin is built bare, with its field_21599 set to a class_342 holding the text. The
        // handler is then invoked with the CallbackInfo for method_23934. Afterwards, field_2106
        // on the class_342 holds the hint, and field_21611 holds the pending suggestions future,
        // which stays null when nothing is offered.
        ChatInputSuggestorMixin mixin = new ChatInputSuggestorMixin();
        class_342 field = new class_342();
        field.method_1852(text);
        Field textField = ChatInputSuggestorMixin.class.getDeclaredField("field_21599");
        textField.setAccessible(true);
        textField.set(mixin, field);
        Method handler = ChatInputSuggestorMixin.class.getDeclaredMethod("smokevisuals$commands", CallbackInfo.class);
        handler.setAccessible(true);
        handler.invoke(mixin, new CallbackInfo("method_23934", false));
        assertEquals(hint, field.field_2106);
        Field pending = ChatInputSuggestorMixin.class.getDeclaredField("field_21611");
        pending.setAccessible(true);
        CompletableFuture<Suggestions> future = (CompletableFuture<Suggestions>) pending.get(mixin);
        return future == null ? null : future.join().getList().stream().map(Suggestion::getText).toList();
    }
}
