// Stand-in for Minecraft's Camera.Projection (class_5946): points on the camera's near plane.
package net.minecraft;

public class class_5946 {
    private final class_243 right;
    private final class_243 up;

    class_5946(class_4184 camera) {
        double yaw = Math.toRadians(camera.method_19330());
        double pitch = Math.toRadians(camera.method_19329());
        class_243 look = new class_243(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        this.right = look.method_1036(new class_243(0, 1, 0)).method_1029();
        this.up = right.method_1036(look).method_1029();
    }

    /** The offset at x across and y up on the plane. */
    public class_243 method_36427(float x, float y) {
        return right.method_1021(x).method_1019(up.method_1021(y));
    }
}
