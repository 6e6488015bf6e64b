package wtf.smokevisuals.keybind;

import org.lwjgl.glfw.GLFW;

/**
 * A key code bound to an action, plus the helpers for key codes shared by every bind in the
 * client. Codes are GLFW key codes; mouse buttons are moved above the keyboard range by
 * {@link #mouse}, so one int covers both. -1 means unbound.
 */
public final class KeyBind {
    /**
     * Mouse button n has code MOUSE + n. GLFW key codes end at 348, so the two never overlap.
     */
    private static final int MOUSE = 1000;

    private final int key;
    private final Runnable action;

    public KeyBind(int key, Runnable action) {
        this.key = key;
        this.action = action;
    }

    public int key() {
        return key;
    }

    void run() {
        action.run();
    }

    /** Code for a GLFW mouse button, for example 2 for the middle button. */
    public static int mouse(int button) {
        return MOUSE + button;
    }

    /** Whether the key or mouse button behind {@code code} is held down in {@code window}. */
    public static boolean isPressed(long window, int code) {
        if (code >= MOUSE) return GLFW.glfwGetMouseButton(window, code - MOUSE) == GLFW.GLFW_PRESS;
        return GLFW.glfwGetKey(window, code) == GLFW.GLFW_PRESS;
    }

    /**
     * Upper-case display name of a code: "A", "7", "F5", "SHIFT", "MMB", "NONE" for a negative
     * code. Multi-word names use spaces ("PAGE UP"), which the commands also accept as
     * underscores.
     */
    public static String label(int code) {
        if (code < 0) return "NONE";
        if (code >= MOUSE) {
            int button = code - MOUSE;
            return switch (button) {
                case GLFW.GLFW_MOUSE_BUTTON_LEFT -> "LMB";
                case GLFW.GLFW_MOUSE_BUTTON_RIGHT -> "RMB";
                case GLFW.GLFW_MOUSE_BUTTON_MIDDLE -> "MMB";
                // Button 3 is MOUSE4, the usual name of the first side button.
                default -> "MOUSE" + (button + 1);
            };
        }
        if (code >= GLFW.GLFW_KEY_F1 && code <= GLFW.GLFW_KEY_F25) return "F" + (code - GLFW.GLFW_KEY_F1 + 1);
        if (code >= GLFW.GLFW_KEY_KP_0 && code <= GLFW.GLFW_KEY_KP_9) return "NUM " + (code - GLFW.GLFW_KEY_KP_0);
        return switch (code) {
            case GLFW.GLFW_KEY_SPACE -> "SPACE";
            case GLFW.GLFW_KEY_ESCAPE -> "ESC";
            case GLFW.GLFW_KEY_ENTER -> "ENTER";
            case GLFW.GLFW_KEY_TAB -> "TAB";
            case GLFW.GLFW_KEY_BACKSPACE -> "BACKSPACE";
            case GLFW.GLFW_KEY_INSERT -> "INSERT";
            case GLFW.GLFW_KEY_DELETE -> "DELETE";
            case GLFW.GLFW_KEY_RIGHT -> "RIGHT";
            case GLFW.GLFW_KEY_LEFT -> "LEFT";
            case GLFW.GLFW_KEY_DOWN -> "DOWN";
            case GLFW.GLFW_KEY_UP -> "UP";
            case GLFW.GLFW_KEY_PAGE_UP -> "PAGE UP";
            case GLFW.GLFW_KEY_PAGE_DOWN -> "PAGE DOWN";
            case GLFW.GLFW_KEY_HOME -> "HOME";
            case GLFW.GLFW_KEY_END -> "END";
            case GLFW.GLFW_KEY_CAPS_LOCK -> "CAPS LOCK";
            case GLFW.GLFW_KEY_SCROLL_LOCK -> "SCROLL LOCK";
            case GLFW.GLFW_KEY_NUM_LOCK -> "NUM LOCK";
            case GLFW.GLFW_KEY_PRINT_SCREEN -> "PRINT SCREEN";
            case GLFW.GLFW_KEY_PAUSE -> "PAUSE";
            case GLFW.GLFW_KEY_KP_DECIMAL -> "NUM .";
            case GLFW.GLFW_KEY_KP_DIVIDE -> "NUM /";
            case GLFW.GLFW_KEY_KP_MULTIPLY -> "NUM *";
            case GLFW.GLFW_KEY_KP_SUBTRACT -> "NUM -";
            case GLFW.GLFW_KEY_KP_ADD -> "NUM +";
            case GLFW.GLFW_KEY_KP_ENTER -> "NUM ENTER";
            case GLFW.GLFW_KEY_KP_EQUAL -> "NUM =";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "SHIFT";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "CTRL";
            case GLFW.GLFW_KEY_LEFT_ALT -> "ALT";
            case GLFW.GLFW_KEY_LEFT_SUPER -> "SUPER";
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> "RSHIFT";
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> "RCTRL";
            case GLFW.GLFW_KEY_RIGHT_ALT -> "RALT";
            case GLFW.GLFW_KEY_RIGHT_SUPER -> "RSUPER";
            case GLFW.GLFW_KEY_MENU -> "MENU";
            // Letters, digits and punctuation have GLFW codes equal to their ASCII upper-case
            // character, so 65 is "A" and 44 is ",".
            default -> code < 128 ? String.valueOf((char) code) : "KEY " + code;
        };
    }
}
