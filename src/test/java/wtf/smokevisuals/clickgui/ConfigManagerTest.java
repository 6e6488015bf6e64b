/*
 * Checks that saveState and loadState round-trip every kind of module setting. It saves changed
 * values, overwrites them with other values, and loads again. It also checks that named configs
 * follow their rules for save, rename, load and delete.
 */
package wtf.smokevisuals.clickgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.feature.Features;

class ConfigManagerTest {
    @BeforeAll
    static void start() {
        TestGame.start();
    }

    @Test
    void stateKeepsKeysSubSettingsBindsModesNumbersAndColour() {
        Module logo = ClickGui.allModules().stream().filter(m -> m.name().equals("Logo")).findFirst().orElseThrow();
        SubSetting option = logo.settings().get(0);
        boolean optionWas = option.isEnabled();
        // The option is flipped rather than set to true, so the test works whatever its starting
        // value is.
        option.setEnabled(!optionWas);
        option.setKey(71);
        Features.clickPearl.binds().get(0).setKey(70);
        Features.targetEsp.setKey(82);
        Features.targetEsp.setMode(1);
        Features.targetEsp.numbers().get(0).setValue(40);
        ColorOption color = Features.targetEsp.colorOption();
        color.setCustom(true);
        color.setHue(0.25f);
        color.setSaturationBrightness(0.5f, 0.75f);
        ConfigManager.saveState();

        // Every value is reset to something different from what was saved, so loadState has to
        // change each one back for the asserts to pass.
        option.setEnabled(optionWas);
        option.setKey(-1);
        Features.clickPearl.binds().get(0).setKey(-1);
        Features.targetEsp.setKey(-1);
        Features.targetEsp.setMode(0);
        Features.targetEsp.numbers().get(0).setValue(100);
        color.setCustom(false);
        color.setHue(0f);
        color.setSaturationBrightness(1f, 1f);
        ConfigManager.loadState();

        assertEquals(!optionWas, option.isEnabled());
        assertEquals(71, option.key());
        assertEquals(70, Features.clickPearl.binds().get(0).key());
        assertEquals(82, Features.targetEsp.key());
        assertEquals(1, Features.targetEsp.mode());
        assertEquals(40f, Features.targetEsp.numbers().get(0).value());
        assertTrue(color.isCustom());
        assertEquals(0.25f, color.hue());
        assertEquals(0.5f, color.saturation());
        assertEquals(0.75f, color.brightness());
    }

    @Test
    void namedConfigsAreSavedRenamedWithoutOverwritingAndDeleted() {
        // sanitize trims the name and drops characters such as / and ?, so " a/b? " becomes "ab".
        assertEquals("ab", ConfigManager.sanitize(" a/b? "));
        assertTrue(ConfigManager.save("one"));
        assertTrue(ConfigManager.save("two"));
        // rename returns false when the target name already exists. Renaming to a free name
        // succeeds, and once the config is deleted, load returns false.
        assertFalse(ConfigManager.rename("one", "two"));
        assertTrue(ConfigManager.rename("one", "three"));
        assertTrue(ConfigManager.load("three"));
        ConfigManager.delete("three");
        assertFalse(ConfigManager.load("three"));
    }
}
