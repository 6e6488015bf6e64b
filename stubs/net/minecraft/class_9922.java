// Stand-in for Minecraft's ObjectAllocator (class_9922): the frame's pool of render targets (here only passed along).
package net.minecraft;

public interface class_9922 {
}
