// Stand-in for Minecraft's KeyInput (class_11908): a key event with its modifiers.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public record class_11908(int comp_4795, int comp_4796, int comp_4797) {
    private static final int CONTROL = 2;

    /** Ctrl+A. */
    public boolean method_74241() {
        return method_75377() && comp_4795 == GLFW.GLFW_KEY_A;
    }

    /** Ctrl+C. */
    public boolean method_74242() {
        return method_75377() && comp_4795 == GLFW.GLFW_KEY_C;
    }

    /** Ctrl+V. */
    public boolean method_74243() {
        return method_75377() && comp_4795 == GLFW.GLFW_KEY_V;
    }

    /** Ctrl+X. */
    public boolean method_74244() {
        return method_75377() && comp_4795 == GLFW.GLFW_KEY_X;
    }

    /** Control is held. */
    public boolean method_75377() {
        // Checks Control only; on macOS the game takes Command instead.
        return (comp_4797 & CONTROL) != 0;
    }
}
