// Stand-in for Minecraft's EntityRenderDispatcher (class_898): the camera and options entities are drawn with,
// and the player renderer.
package net.minecraft;

public class class_898 {
    public final class_315 field_4692;
    public final class_4184 field_4686;
    private final class_1007 playerRenderer = new class_1007(false);

    public class_898(class_310 client) {
        this.field_4692 = client.field_1690;
        this.field_4686 = client.field_1773.method_19418();
    }

    public class_1007 method_74405(class_742 player) {
        // The player is ignored: one renderer serves every player, while Minecraft picks it by the
        // player's skin model.
        return playerRenderer;
    }
}
