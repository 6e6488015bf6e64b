// Stand-in for blaze3d's BlendFunction: the named blend modes the mod picks.
package com.mojang.blaze3d.pipeline;

/**
 * Only a name here, whereas blaze3d's BlendFunction holds source and destination factors.
 */
public record BlendFunction(String name) {
    public static final BlendFunction TRANSLUCENT = new BlendFunction("translucent");
    public static final BlendFunction TRANSLUCENT_PREMULTIPLIED_ALPHA = new BlendFunction("translucent_premultiplied_alpha");
    public static final BlendFunction LIGHTNING = new BlendFunction("lightning");
}
