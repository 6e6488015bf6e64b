// Stand-in for Minecraft's InGameHud (class_329): the chat HUD, boss bars and the HUD's tick count.
package net.minecraft;

public class class_329 {
    private final class_338 chatHud = new class_338();
    private final class_337 bossBarHud = new class_337();
    private int ticks;

    public class_338 method_1743() {
        return chatHud;
    }

    public class_337 method_1740() {
        return bossBarHud;
    }

    public int method_1738() {
        return ticks;
    }

    /**
     * Only the tick count advances here; Minecraft's HUD tick also runs down title and
     * overlay-message timers.
     */
    public void method_1742() {
        ticks++;
    }

    /** The sprite id of an effect's HUD icon. */
    public static class_2960 method_71644(class_6880<class_1291> effect) {
        class_2960 id = class_2960.method_60656(effect.method_55840());
        return class_2960.method_60655(id.method_12836(), "mob_effect/" + id.method_12832());
    }
}
