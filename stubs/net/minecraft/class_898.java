// Stand-in for Minecraft's EntityRenderDispatcher (class_898): the camera and options entities are drawn with.
package net.minecraft;

public class class_898 {
    public final class_315 field_4692;
    public final class_4184 field_4686;

    public class_898(class_310 client) {
        this.field_4692 = client.field_1690;
        this.field_4686 = client.field_1773.method_19418();
    }
}
