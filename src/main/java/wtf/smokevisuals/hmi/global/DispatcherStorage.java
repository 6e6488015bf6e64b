package wtf.smokevisuals.hmi.global;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept for the item being drawn. ItemRenderStateMixin clears them when a render state is
 * reset, so nothing carries over from one item to the next.
 */
public final class DispatcherStorage {
    private static final Map<String, Object> VALUES = new HashMap<>();

    private DispatcherStorage() {
    }

    public static void clear() {
        VALUES.clear();
    }
}
