// Stand-in for Minecraft's World (class_1937): the entities in it, its time and its dimension.
// It holds no blocks: every block is air and rays hit nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1937 implements class_1922 {
    public final class_5819 field_9229 = class_5819.method_43047();
    protected final List<class_1297> entities = new ArrayList<>();
    private final class_5321<class_1937> dimension;
    private long time;
    private long timeOfDay;

    protected class_1937(class_5321<class_1937> dimension) {
        this.dimension = dimension;
    }

    public class_5321<class_1937> method_27983() {
        return dimension;
    }

    public long method_75260() {
        return time;
    }

    public long method_8532() {
        return timeOfDay;
    }

    public void method_29959(long time, long timeOfDay) {
        this.time = time;
        this.timeOfDay = timeOfDay;
    }

    public class_1297 method_8469(int id) {
        for (class_1297 entity : entities) if (entity.method_5628() == id) return entity;
        return null;
    }

    public class_2680 method_8320(class_2338 pos) {
        return class_2680.AIR;
    }

    public class_3965 method_17742(class_3959 context) {
        return class_3965.method_17778(context.end());
    }

    /** Spawns a client-side particle; the stand-in draws none. */
    public void method_8494(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
    }
}
