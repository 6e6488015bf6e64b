/*
 * Covers the cosmetics code: parsing geometry and animation JSON, meshing a model into quads, the
 * emote clip format, saving the selection to cosmetics.json, and playing an emote from the GUI.
 * The game starts with a pet already chosen in cosmetics.json. Setup then spins, with no timeout,
 * until CosmeticManager and Emotes both report loaded, because the tests read their lists.
 */
package wtf.smokevisuals.cosmetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.clickgui.ClickGuiScreenTest;
import wtf.smokevisuals.net.RedirectSync;

class CosmeticsTest {
    private static Main game;

    /**
     * arm is listed before its parent root, so parse has to reorder the bones. arm combines a bone
     * rotation with a rotated cube, while root uses per-face uv and an inflate of 0.5.
     */
    private static final String GEOMETRY = """
        {"description": {"texture_width": 32, "texture_height": 16}, "bones": [
          {"name": "arm", "parent": "root", "pivot": [0, 24, 0], "rotation": [0, 0, 90],
           "cubes": [{"origin": [0, 20, 0], "size": [2, 2, 2], "uv": [0, 0], "rotation": [45, 0, 0]}]},
          {"name": "root", "pivot": [0, 24, 0], "cubes": [{"origin": [-4, 16, -2], "size": [8, 8, 4], "inflate": 0.5,
           "uv": {"north": {"uv": [4, 4], "uv_size": [8, 8]}, "up": {"uv": [4, 0], "uv_size": [8, 4]}}}]}]}""";

    @BeforeAll
    static void start() throws Exception {
        Path config = TestGame.folder();
        Files.createDirectories(config.resolve("config/smokevisuals"));
        Files.writeString(config.resolve("config/smokevisuals/cosmetics.json"), "{\"pet\": 2}");
        game = Main.start(config);
        while (!CosmeticManager.loaded() || !Emotes.loaded()) Thread.sleep(10);
    }

    @Test
    void geometryIsParsedParentFirstAndMeshed() {
        BedrockModel model = BedrockModel.parse(JsonParser.parseString(GEOMETRY).getAsJsonObject());
        // order() gives indices into bones() with each parent before its children, while bones()
        // keeps file order, so get(1) is root.
        assertEquals(List.of("root", "arm"), java.util.Arrays.stream(model.order()).mapToObj(i -> model.bones().get(i).name).toList());
        BedrockModel.Cube body = model.bones().get(1).cubes.get(0);
        // Mirrored in X, y measured down from the neck, inflated by 0.5.
        assertEquals(-4.5f, body.x1);
        // Worked for root's cube: x −4..4 inflated by 0.5 spans −4.5..4.5. For y, 16..24 measured
        // down from the pivot at 24 is 0..8, which inflates to −0.5..8.5.
        assertEquals(-0.5f, body.y1);
        assertEquals(8.5f, body.y2);
        assertTrue(model.bones().get(0).cubes.get(0).rotated());
        // The cube's rotation of 45 about X comes out as −45, so its sign is flipped.
        assertEquals(-45f, model.bones().get(0).cubes.get(0).rotX);

        Cosmetic cosmetic = new Cosmetic(7, CosmeticType.HAT, "Test", model, Map.of(), Cosmetic.Attach.HEAD,
                0, 0, 0, 1, 0, 0, 0, new byte[0]);
        List<float[]> quads = new ArrayList<>();
        CosmeticMesh.build(cosmetic, null, 0, 0, (positions, uvs, nx, ny, nz) -> quads.add(positions.clone()));
        // Six box-uv faces for the arm, two listed faces for the body.
        assertEquals(8, quads.size());
    }

    @Test
    void animationKeyWhosePreIsAnExpressionTakesItsPost() {
        BedrockAnimation animation = BedrockAnimation.parseAll(JsonParser.parseString("""
            {"animations": {"swing": {"bones": {"arm": {"rotation": {
              "0": [0, 0, 0], "1": {"pre": "math.sin(q.anim_time)", "post": [0, 0, 90]}}}}}}}""").getAsJsonObject()).get("swing");
        float[] out = new float[3];
        // At time 0.5 the value lies halfway between key 0 (0) and key 1's post (90), giving 45.
        // The expression in pre is never evaluated.
        animation.bones().get("arm").rotation().sample(0.5f, out);
        assertEquals(45f, out[2], 1e-4f);
    }

    @Test
    void brokenModelsThrow() {
        // Bones a and b name each other as parent, a cycle that raises IllegalArgumentException. A
        // cube with uv but no origin or size also fails, with some RuntimeException.
        assertThrows(IllegalArgumentException.class, () -> BedrockModel.parse(JsonParser.parseString(
            "{\"description\":{\"texture_width\":16,\"texture_height\":16},\"bones\":[{\"name\":\"a\",\"parent\":\"b\"},{\"name\":\"b\",\"parent\":\"a\"}]}").getAsJsonObject()));
        assertThrows(RuntimeException.class, () -> BedrockModel.parse(JsonParser.parseString(
            "{\"description\":{\"texture_width\":16,\"texture_height\":16},\"bones\":[{\"name\":\"a\",\"cubes\":[{\"uv\":[0,0]}]}]}").getAsJsonObject()));
    }

    @Test
    void selectionIsRestoredSavedAndCarriedByTheRedirect() throws Exception {
        // The pet id 2 written before start is restored as Placeholder Pet.
        assertEquals("Placeholder Pet", CosmeticManager.selected(CosmeticType.PET).name());
        // Toggling the first hat selects it and saves its id 1 next to the pet, and the redirect
        // token changes with the selection. Toggling it again deselects it and removes the hat key
        // from the file.
        CosmeticManager.toggle(CosmeticManager.list(CosmeticType.HAT).get(0));
        JsonObject saved = JsonParser.parseString(Files.readString(FabricLoader.getInstance().getConfigDir()
            .resolve("smokevisuals/cosmetics.json"))).getAsJsonObject();
        assertEquals(1, saved.get("hat").getAsInt());
        assertEquals(2, saved.get("pet").getAsInt());
        assertEquals("sv0102xxxx", RedirectSync.token());
        CosmeticManager.toggle(CosmeticManager.list(CosmeticType.HAT).get(0));
        assertFalse(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("smokevisuals/cosmetics.json")).contains("hat"));
    }

    @Test
    void emoteClipIsSampledBetweenKeys() {
        // ao picks a bone, ag a channel and the component written (2 here, read back as out[2]),
        // and kf a time and value. At time 5, between 0→0 and 10→2, the sample is 1. Keys under
        // the unknown bone nosuch never reach a known bone, and the clip's length is 10.
        EmoteAnimation clip = EmoteAnimation.parse("ao right_arm\nag rotation 2\nkf 0 0\nkf 10 2\nao nosuch\nag rotation 0\nkf 5 9\n");
        float[] out = new float[3];
        assertTrue(clip.sample(EmoteAnimation.Bone.RIGHT_ARM, EmoteAnimation.Channel.ROTATION, 5, out, 0));
        assertEquals(1f, out[2], 1e-4f);
        // HEAD has no keys, so sample returns false.
        assertFalse(clip.sample(EmoteAnimation.Bone.HEAD, EmoteAnimation.Channel.ROTATION, 5, out, 0));
        assertEquals(10f, clip.length());
    }

    @Test
    void emotePlayedFromTheCosmeticsPageRunsUntilThePlayerMoves() {
        // A world is loaded so there is a player for the emote, and that player is moved later
        // with method_5814.
        game.run("world");
        game.run("key RIGHT_SHIFT");
        game.tick(1);
        game.frame();
        ClickGuiScreenTest.click(game, 100, 436.8f + 22);   // sidebar: Cosmetics, under Themes
        ClickGuiScreenTest.click(game, 665, 107.2f);         // the Emotes tab
        ClickGuiScreenTest.click(game, 345.6f, 234.8f);      // the first card: Wave
        assertEquals("Wave", Emotes.playing().name());
        float start = Emotes.frame();
        game.run("frame 6");
        game.tick(5);
        assertTrue(Emotes.frame() > start);
        // Moving the player to 2, 64, 0 and ticking once is enough to stop the emote.
        game.client().field_1724.method_5814(2, 64, 0);
        game.tick(1);
        assertNull(Emotes.playing());
    }
}
