// Stand-in for Minecraft's ChatScreen (class_408): the chat input line.
package net.minecraft;

public class class_408 extends class_437 {
    protected String field_18973;

    public class_408(String text, boolean draft) {
        super(class_2561.method_43470("Chat"));
        this.field_18973 = text;
    }

    /** Sends a line typed in chat: a leading slash makes it a command. */
    public void method_44056(String text, boolean addToHistory) {
        // addToHistory is ignored and the text is sent untrimmed; Minecraft normalizes it and
        // records history.
        if (text.isEmpty()) return;
        class_634 handler = field_22787.method_1562();
        if (handler == null) return;
        if (text.startsWith("/")) handler.method_45730(text.substring(1));
        else handler.method_45729(text);
    }
}
