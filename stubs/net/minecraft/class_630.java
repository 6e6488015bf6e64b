// Stand-in for Minecraft's ModelPart (class_630): a part's pivot and rotation.
package net.minecraft;

public class class_630 {
    public float field_3657;
    public float field_3656;
    public float field_3655;
    public float field_3654;
    public float field_3675;
    public float field_3674;

    /** Moves the matrices to this part's pivot and rotation. */
    public void method_22703(class_4587 matrices) {
        matrices.method_46416(field_3657 / 16.0f, field_3656 / 16.0f, field_3655 / 16.0f);
        matrices.method_22907(new org.joml.Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
    }
}
