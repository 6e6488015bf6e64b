/*
 * Keeps one shared list of key binds: all() hands out a read-only view of it, and onKeyPress walks
 * it in order, running each bind whose key equals the pressed key.
 */
package wtf.smokevisuals.keybind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The client's own {@link KeyBind}s, fired from the key polling in SmokeVisualsClient. */
public final class KeyBinds {
    private static final List<KeyBind> BINDS = new ArrayList<>();

    private KeyBinds() {
    }

    /** Every bind, read-only. */
    public static List<KeyBind> all() {
        return Collections.unmodifiableList(BINDS);
    }

    /** Runs every bind on {@code key}; called once per press. */
    public static void onKeyPress(int key) {
        for (KeyBind bind : BINDS) {
            // Several binds on the same key all run, in list order.
            if (bind.key() == key) bind.run();
        }
    }
}
