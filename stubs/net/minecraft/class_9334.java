// Stand-in for Minecraft's DataComponentTypes (class_9334): only what the mod calls.
package net.minecraft;

public final class class_9334 {
    public static final class_9331<class_9296> field_49617 = new class_9331<>("profile");
    public static final class_9331<class_9288> field_49622 = new class_9331<>("container");

    private class_9334() {
    }
}
