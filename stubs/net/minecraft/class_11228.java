// Stand-in for Minecraft's GuiRenderer (class_11228): draws the frame's GUI state onto the client's
// framebuffer; the stand-in draws nothing.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

public class class_11228 {
    public void method_70890(GpuBufferSlice fogBuffer) {
    }
}
