// Stand-in for Minecraft's SoundSystem (class_1140): plays nothing; counts what it was asked to play.
package net.minecraft;

public class class_1140 {
    public int played;

    public class_11518 method_4854(class_1113 sound) {
        played++;
        return class_11518.field_60957;
    }

    /** The result of a play request. */
    public enum class_11518 { field_60956, field_60957 }
}
