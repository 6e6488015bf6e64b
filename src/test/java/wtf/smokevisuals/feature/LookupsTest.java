/*
 * Exercises four features: a shulker box tooltip grid, a sound filter, friend colouring in the tab
 * list and a waypoint list. Setup writes waypoints.json before the game starts, so the stored
 * waypoints are loaded at launch, and only those tagged for this server and dimension may show.
 * Mixin handlers are private, so the tests fetch them by reflection and call them with hand-made
 * arguments and callbacks. They then read the cancellation flag or the returned text to see what
 * the hook decided. All tests share one game joined to 127.0.0.1.
 */
package wtf.smokevisuals.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.client.rendering.v1.TooltipComponentCallback;
import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_11246;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_5632;
import net.minecraft.class_5684;
import net.minecraft.class_640;
import net.minecraft.class_9288;
import net.minecraft.class_9334;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.command.Commands;
import wtf.smokevisuals.command.Friends;
import wtf.smokevisuals.mixin.PlayerListHudMixin;
import wtf.smokevisuals.mixin.SoundFilterMixin;

/** Shulker Preview, Sound Filter, Friends Highlight and Waypoints. */
class LookupsTest {
    private static Main game;

    @BeforeAll
    static void start() throws Exception {
        Path dir = TestGame.folder();
        Files.createDirectories(dir.resolve("config/smokevisuals"));
        // Neither stored waypoint matches the joined world: one names this server but the nether,
        // and the other names a different server.
        Files.writeString(dir.resolve("config/smokevisuals/waypoints.json"), """
            {"waypoints": [
              {"name": "portal", "x": 0, "y": 65, "z": 0, "dimension": "minecraft:the_nether", "world": "server:127.0.0.1"},
              {"name": "base", "x": 0, "y": 65, "z": 0, "dimension": "minecraft:overworld", "world": "server:elsewhere"}]}""");
        // Main.start is given the folder that holds the file written above.
        game = Main.start(dir);
        game.join("127.0.0.1");
    }

    @Test
    void shulkerTooltipDataBecomesAGridOfItsItems() {
        class_1799 box = new class_1799(class_1802.field_8545);
        List<class_1799> items = List.of(new class_1799(class_1802.field_8634, 16), new class_1799(class_1802.field_8288));
        // The container component set on the box carries the two stacks, and the preview must hand
        // back exactly this list.
        box.method_57379(class_9334.field_49622, new class_9288(items));
        assertTrue(ShulkerPreview.data(box, Optional.empty()).isEmpty());    // off
        Features.shulkerPreview.setEnabled(true);
        // Once the feature is enabled, data returns tooltip data, and its colour for a box with no
        // dye is checked below.
        class_5632 data = ShulkerPreview.data(box, Optional.empty()).orElseThrow();
        assertEquals(0x956895, ((ShulkerPreview.Data) data).color());        // an undyed box
        // The registered tooltip callback turns the data into a drawable component, which is the
        // same path the game's tooltip takes.
        class_5684 grid = TooltipComponentCallback.EVENT.invoker().getComponent(data);
        assertEquals(58, grid.method_32661(game.client().field_1772));      // three rows
        class_332 context = new class_332(game.client(), new class_11246());
        // Draws into a fresh 162 by 58 context that records item draws, so the list it holds shows
        // what the grid rendered and in what order.
        grid.method_32666(game.client().field_1772, 0, 0, 162, 58, context);
        assertEquals(items, context.field_59826.items());
    }

    @Test
    void soundFilterDropsSoundsItsEnabledRulesMatch() throws Exception {
        // The handler is looked up by name and exact parameter types, so renaming it or changing
        // its signature makes this lookup throw.
        Method filter = SoundFilterMixin.class.getDeclaredMethod("smokevisuals$filter", class_1113.class, CallbackInfoReturnable.class);
        filter.setAccessible(true);
        SoundFilterMixin mixin = new SoundFilterMixin();
        // Builds a sound whose id is parsed from the string and runs the handler on it with a
        // cancellable callback. A cancelled callback is how a dropped sound shows.
        java.util.function.Predicate<String> dropped = id -> {
            CallbackInfoReturnable<class_1140.class_11518> cir = new CallbackInfoReturnable<>("method_4854", true);
            try {
                filter.invoke(mixin, (class_1113) () -> class_2960.method_60656(id), cir);
            } catch (ReflectiveOperationException e) {
                // Reflection errors are rethrown unchecked so they fail the test instead of
                // reading as a sound that was kept.
                throw new IllegalStateException(e);
            }
            return cir.isCancelled();
        };
        assertFalse(dropped.test("weather.rain"));                          // module off
        Features.soundFilter.setEnabled(true);
        // With the module on, rain and cow ambient sounds are dropped while player ambient sounds
        // are kept.
        assertTrue(dropped.test("weather.rain.above"));
        assertTrue(dropped.test("entity.cow.ambient"));
        assertFalse(dropped.test("entity.player.ambient"));
        assertFalse(dropped.test("block.stone.step"));                      // Footsteps is off by default
        // Enabling settings entry 4 turns on the footstep rule, so the same step sound is now
        // dropped.
        Features.soundFilter.settings().get(4).setEnabled(true);
        assertTrue(dropped.test("block.stone.step"));
    }

    @Test
    void friendsAreColouredInTheTabListAndOthersAreNot() throws Exception {
        // The handler takes the displayed name and the list entry and returns the text the tab
        // list should show.
        Method name = PlayerListHudMixin.class.getDeclaredMethod("smokevisuals$cloudBadge", class_2561.class, class_640.class);
        name.setAccessible(true);
        Features.friendsHighlight.setEnabled(true);
        Friends.add("Alex");
        // Both entries get random UUIDs, so only the profile name can decide who is a friend.
        class_640 alex = new class_640(new GameProfile(java.util.UUID.randomUUID(), "Alex"), 0);
        class_640 steve = new class_640(new GameProfile(java.util.UUID.randomUUID(), "Steve"), 0);
        class_2561 friend = (class_2561) name.invoke(new PlayerListHudMixin(), class_2561.method_43470("Alex"), alex);
        class_2561 other = (class_2561) name.invoke(new PlayerListHudMixin(), class_2561.method_43470("Steve"), steve);
        // The friend's style colour must equal the configured highlight colour with its alpha byte
        // masked off, while Steve's style carries no colour at all.
        assertEquals(Features.friendsHighlightColor() & 0xFFFFFF, friend.method_10866().method_10973().method_27716());
        assertNull(other.method_10866().method_10973());
    }

    @Test
    void theWaypointLayerShowsOnlyThisWorldAndDimension() {
        // A waypoint added in game is tagged with the current world and dimension, so it is listed
        // with its distance while portal and base from the file are filtered out.
        Commands.handle(".waypoint add home 0 65 0");
        String shown = TestGame.output(() -> game.run("look"));
        assertTrue(shown.contains(" home 1m\n"), shown);
        assertFalse(shown.contains("portal") || shown.contains("base"));
    }
}
