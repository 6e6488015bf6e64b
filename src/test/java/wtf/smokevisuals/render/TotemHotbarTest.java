/*
 * Fills eleven inventory slots plus one stack set through method_5673 with field_8288, twelve
 * stacks in all, then reads the items the frame drew. Mode 0 draws one item per stack up to ten,
 * and mode 1 draws a single item whose method_7947 is the total.
 */
package wtf.smokevisuals.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_746;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.feature.Features;

class TotemHotbarTest {
    @Test
    void countsInventoryAndOffhandTotemsAsARowOfIconsOrOneCounter() {
        Main game = TestGame.start();
        game.join("127.0.0.1");
        class_746 player = game.client().field_1724;
        // Slots 0 to 10 hold eleven stacks.
        for (int slot = 0; slot < 11; slot++) player.method_31548().method_5447(slot, new class_1799(class_1802.field_8288));
        player.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8288));
        Features.totemHotbar.setEnabled(true);

        // Twelve totems: the icons row stops at ten.
        assertEquals(10, game.frame().field_59826.items().size());
        Features.totemHotbar.setMode(1);
        List<class_1799> counter = game.frame().field_59826.items();
        assertEquals(1, counter.size());
        // The eleven slots plus the stack from method_5673.
        assertEquals(12, counter.get(0).method_7947());
    }
}
