// Stand-in for Minecraft's OverlayTexture (class_4608): the hurt-flash overlay, a 16×16 texture.
package net.minecraft;

import wtf.smokevisuals.mixin.OverlayTextureAccessor;

public class class_4608 implements OverlayTextureAccessor {
    public static final int field_21444 = 0xA0000;
    /**
     * This stub never writes the image's pixels; Minecraft fills them with the red and white
     * overlay colours.
     */
    private final class_1043 field_21013 = new class_1043(() -> "Entity Color Overlay", new class_1011(16, 16, false));

    @Override
    public class_1043 smokevisuals$getTexture() {
        return field_21013;
    }
}
