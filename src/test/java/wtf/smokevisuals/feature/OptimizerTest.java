/*
 * Checks the optimizer's snapshot of graphics options across a restart and mode changes. Before
 * start, a leftover optimizer.json is written as if an earlier session had ended with the
 * optimizer on. The game must restore those values on its first tick and delete the file. Enabling
 * lowers the options and writes a new snapshot, and switching modes keeps the first snapshot.
 * Disabling restores it, deletes the file and saves options.txt.
 */
package wtf.smokevisuals.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_315;
import net.minecraft.class_4066;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import wtf.smokevisuals.TestGame;

class OptimizerTest {
    @Test
    void aLeftoverSnapshotIsRestoredAtStartAndModesLowerWhatSwitchingOffRestores() throws Exception {
        Path dir = TestGame.folder();
        Path snapshot = Files.createDirectories(dir.resolve("config/smokevisuals")).resolve("optimizer.json");
        // Left by a run that ended with the optimizer on: the user's own values.
        Files.writeString(snapshot, "{\"particles\": \"field_18198\", \"entityShadows\": true, \"clouds\": \"field_18164\","
            + " \"biomeBlend\": 3, \"weatherRadius\": 10, \"entityDistance\": 1.0, \"ao\": true, \"cutoutLeaves\": true,"
            + " \"vignette\": true, \"improvedTransparency\": false}");
        Main game = Main.start(dir);
        class_315 options = game.client().field_1690;
        // One tick is enough for the restore, after which biome blend reads 3 and particles read
        // the value named in the file.
        game.tick(1);
        assertEquals(3, options.method_41805().method_41753());
        assertEquals(class_4066.field_18198, options.method_42475().method_41753());
        assertFalse(Files.exists(snapshot));

        Features.optimizer.setEnabled(true);                 // Balance
        game.tick(1);
        // Balance lowers biome blend to 1 and entity distance to 0.75, while the boolean read
        // through method_41792 stays true.
        assertEquals(1, options.method_41805().method_41753());
        assertEquals(0.75, options.method_42517().method_41753());
        assertTrue(options.method_41792().method_41753());
        // Mode 2 lowers further, to blend 0, particles field_18199 and that boolean false.
        Features.optimizer.setMode(2);
        game.tick(1);
        assertEquals(0, options.method_41805().method_41753());
        assertEquals(class_4066.field_18199, options.method_42475().method_41753());
        assertFalse(options.method_41792().method_41753());
        assertTrue(Files.readString(snapshot).contains("\"biomeBlend\": 3"));   // the originals, not Balance's

        // Switching off writes back blend 3 and the boolean true from the snapshot rather than any
        // mode's values, then deletes the file and persists biomeBlendRadius:3 to options.txt.
        Features.optimizer.setEnabled(false);
        game.tick(1);
        assertEquals(3, options.method_41805().method_41753());
        assertTrue(options.method_41792().method_41753());
        assertFalse(Files.exists(snapshot));
        assertTrue(Files.readString(dir.resolve("options.txt")).contains("biomeBlendRadius:3\n"));
    }
}
