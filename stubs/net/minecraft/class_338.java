// Stand-in for Minecraft's ChatHud (class_338): keeps the chat lines and prints each as "[chat] ...".
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    private final List<class_303> messages = new ArrayList<>();
    private int scrolledLines;

    public void method_1812(class_2561 message) {
        int tick = class_310.method_1551() == null ? 0 : class_310.method_1551().field_1705.method_1738();
        // This list is never trimmed, while Minecraft drops the oldest lines past 100.
        messages.add(0, new class_303(tick, message));
        System.out.println("[chat] " + message.getString().replaceAll("§.", ""));
    }

    public List<class_303> messages() {
        return messages;
    }

    public void method_1802(int lines) {
        scrolledLines = Math.max(0, scrolledLines + lines);
    }

    public int scrolledLines() {
        return scrolledLines;
    }
}
