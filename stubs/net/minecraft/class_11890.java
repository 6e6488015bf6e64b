// Stand-in for Minecraft's PlayerLikeEntity (class_11890): what players and player-like entities share,
// among it the tracked skin-parts byte.
package net.minecraft;

public abstract class class_11890 extends class_1309 {
    public static final class_2940<Byte> field_62514 = new class_2940<>();

    protected class_11890(class_1299<?> type, class_1937 world) {
        super(type, world);
        method_5841().method_12778(field_62514, (byte) 0);
    }
}
