package wtf.smokevisuals.hmi.global.item_model;

import java.util.HashMap;
import java.util.Map;

/**
 * Item models kept for the item being drawn, cleared with DispatcherStorage when a render state is
 * reset.
 */
public final class ItemModelStorage {
    private static final Map<String, Object> MODELS = new HashMap<>();

    private ItemModelStorage() {
    }

    public static void clear() {
        MODELS.clear();
    }
}
