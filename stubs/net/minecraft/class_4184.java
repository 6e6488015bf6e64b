// Stand-in for Minecraft's Camera (class_4184): where the view is and where it looks.
package net.minecraft;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;

    public class_243 method_71156() {
        return pos;
    }

    public float method_19330() {
        return yaw;
    }

    public float method_19329() {
        return pitch;
    }

    /** What the camera is in; the stand-in's camera is always in air. */
    public class_5636 method_19334() {
        return class_5636.field_27888;
    }

    /** Places the camera at an entity's eyes with that entity's rotation, as each frame does. */
    public void follow(class_1297 entity) {
        pos = new class_243(entity.method_23317(), entity.method_23318() + entity.method_17682() * 0.85, entity.method_23321());
        yaw = entity.method_36454();
        pitch = entity.method_36455();
    }

    /** The near plane of the view, for positions relative to the camera. */
    public class_6355 method_36425() {
        return new class_6355(this);
    }

    /** Camera.Projection (class_4184$class_6355): points on the camera's near plane. */
    public static class class_6355 {
        private final class_243 right;
        private final class_243 up;

        class_6355(class_4184 camera) {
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
}
