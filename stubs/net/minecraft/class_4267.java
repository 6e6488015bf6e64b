// Stand-in for Minecraft's MultiplayerServerListWidget (class_4267): one row per saved server.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_4267 extends class_350<class_4267.class_4270> {
    private final class_500 screen;
    private final List<class_4270> entries = new ArrayList<>();

    public class_4267(class_500 screen, class_641 servers) {
        this.screen = screen;
        for (int i = 0; i < servers.method_2984(); i++) entries.add(new class_4270(screen, servers.method_2982(i)));
    }

    public List<class_4270> children() {
        return entries;
    }

    /** A row of the list: one saved server. */
    public static class class_4270 extends class_350.class_351<class_4270> {
        private final class_500 field_19118;
        private final class_642 field_19120;

        public class_4270(class_500 screen, class_642 server) {
            this.field_19118 = screen;
            this.field_19120 = server;
        }

        public class_642 method_20133() {
            return field_19120;
        }

        /** The row's right edge on screen. */
        public int method_73389() {
            return field_19118.field_22789 / 2 + 152;
        }
    }
}
