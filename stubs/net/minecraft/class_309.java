// Stand-in for Minecraft's Keyboard (class_309): the clipboard.
package net.minecraft;

public class class_309 {
    private String clipboard = "";

    public String method_1460() {
        // Only this field holds the text here; Minecraft reads and writes the system clipboard.
        return clipboard;
    }

    public void method_1455(String text) {
        this.clipboard = text;
    }
}
