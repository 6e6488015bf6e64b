// Stand-in for Minecraft's NumberFormat (class_9022): how a score is written.
package net.minecraft;

public interface class_9022 {
    class_5250 method_55334(int number);
}
