// Stand-in for blaze3d's GpuBufferSlice: a part of a buffer handed to a renderer (here only passed along).
package com.mojang.blaze3d.buffers;

/**
 * Empty here, whereas blaze3d's slice holds a buffer, an offset and a length.
 */
public class GpuBufferSlice {
}
