// Stand-in for Minecraft's Util (class_156): opening links and folders prints what would open.
package net.minecraft;

import java.nio.file.Path;

public final class class_156 {
    private static final class_158 OS = new class_158();

    private class_156() {
    }

    public static class_158 method_668() {
        return OS;
    }

    /** The operating system's opener. */
    public static class class_158 {
        public void method_670(String uri) {
            System.out.println("[open] " + uri);
        }

        public void method_60932(Path path) {
            System.out.println("[open] " + path);
        }
    }
}
