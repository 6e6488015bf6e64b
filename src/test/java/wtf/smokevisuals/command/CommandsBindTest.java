package wtf.smokevisuals.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.feature.Features;
import wtf.smokevisuals.keybind.KeyBind;

class CommandsBindTest {
    @BeforeAll
    static void start() {
        TestGame.start();
    }

    @Test
    void bindParsesKeyNamesThroughKeyBind() {
        assertTrue(TestGame.output(() -> Commands.handle(".bind add ClickPearl page_up")).contains("PAGE UP"));
        assertEquals(266, Features.clickPearl.key());
        Commands.handle(".bind add ClickPearl mouse4");
        assertEquals(KeyBind.mouse(3), Features.clickPearl.key());
        Commands.handle(".bind add ClickPearl NONE");
        assertEquals(-1, Features.clickPearl.key());
        assertTrue(TestGame.output(() -> Commands.handle(".bind add ClickPearl nosuchkey")).contains("не найдена"));
        assertEquals(-1, Features.clickPearl.key());
    }
}
