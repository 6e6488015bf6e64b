// Stand-in for Minecraft's SaveProperties (class_5219): a world save's name.
package net.minecraft;

public interface class_5219 {
    String method_150();
}
