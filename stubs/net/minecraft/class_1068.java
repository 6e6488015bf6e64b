// Stand-in for Minecraft's DefaultSkinHelper (class_1068): the default skin for a player id.
package net.minecraft;

import java.util.UUID;

public final class class_1068 {
    private static final String[] SKINS = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    private class_1068() {
    }

    public static class_8685 method_4648(UUID id) {
        // Only wide skins; the game mixes in slim.
        String name = SKINS[Math.floorMod(id.hashCode(), SKINS.length)];
        return new class_8685(new class_12079.class_10726(class_2960.method_60656("entity/player/wide/" + name)));
    }
}
