// Stand-in for Minecraft's TextFieldWidget (class_342): the text, its cursor and the grey suggestion after it.
package net.minecraft;

public class class_342 {
    private String text = "";
    private int cursor;
    /** The grey text drawn after the typed text; null for none. */
    public String field_2106;

    public String method_1882() {
        return text;
    }

    /** Sets the text and puts the cursor at its end. */
    public void method_1852(String text) {
        this.text = text;
        // No length limit or text predicate applies here; Minecraft's setText truncates to the
        // maximum length.
        this.cursor = text.length();
    }

    public int method_1881() {
        return cursor;
    }

    public void method_1887(String suggestion) {
        this.field_2106 = suggestion;
    }
}
