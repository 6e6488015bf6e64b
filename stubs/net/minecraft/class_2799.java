// Stand-in for Minecraft's ClientStatusC2SPacket (class_2799): a respawn or statistics request.
package net.minecraft;

public record class_2799(class_2800 comp_0) implements class_2596<Object> {
    public enum class_2800 { field_12774, field_12775 }
}
