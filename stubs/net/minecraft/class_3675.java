// Stand-in for Minecraft's InputUtil (class_3675): key kinds and keys.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    /** A key: its kind and its code. */
    public record class_306(class_307 type, int code) {
        public class_307 method_1442() {
            return type;
        }

        public int method_1444() {
            return code;
        }
    }

    public enum class_307 {
        field_1668,
        field_1671,
        field_1672;

        public class_306 method_1447(int code) {
            return new class_306(this, code);
        }
    }
}
