// Stand-in for Minecraft's BlockView (class_1922): what blocks can be read from; class_1937 is one.
package net.minecraft;

public interface class_1922 {
}
