// Stand-in for Minecraft's Entity (class_1297): position, motion, rotation and identity of a thing
// in the world.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private final class_1299<?> type;
    protected UUID uuid = UUID.randomUUID();
    public class_1937 field_6002;
    public double field_6014;
    public double field_6036;
    public double field_5969;
    public int field_6012;
    private double x;
    private double y;
    private double z;
    private double tickX;
    private double tickY;
    private double tickZ;
    private class_243 velocity = class_243.field_1353;
    private float yaw;
    private float pitch;
    /**
     * Starts true here; in the game an entity starts off the ground.
     */
    private boolean onGround = true;
    private boolean removed;
    private boolean glowing;
    private class_2561 customName;
    private final class_2945 dataTracker = new class_2945();

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.field_6002 = world;
    }

    public int method_5628() {
        return id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_243 method_73189() {
        return new class_243(x, y, z);
    }

    /** Moves the entity and forgets where it was (no interpolation from the old spot). */
    public void method_24203(double x, double y, double z) {
        method_5814(x, y, z);
        field_6014 = tickX = x;
        field_6036 = tickY = y;
        field_5969 = tickZ = z;
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** One game tick: the last position becomes where the entity stood at the previous tick. */
    public void method_5773() {
        field_6014 = tickX;
        field_6036 = tickY;
        field_5969 = tickZ;
        tickX = x;
        tickY = y;
        tickZ = z;
        field_6012++;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public float method_73188() {
        return yaw;
    }

    public boolean method_24828() {
        return onGround;
    }

    public void method_24830(boolean onGround) {
        this.onGround = onGround;
    }

    public float method_17681() {
        return type.width();
    }

    public float method_17682() {
        return type.height();
    }

    public class_238 method_5829() {
        float half = method_17681() / 2;
        return new class_238(x - half, y, z - half, x + half, y + method_17682(), z + half);
    }

    public double method_5649(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5858(class_1297 other) {
        return method_5649(other.x, other.y, other.z);
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_31481() {
        return removed;
    }

    public void method_31472() {
        removed = true;
    }

    public boolean method_5851() {
        // Always false here, as nothing sets the field; the game reports whether the entity glows.
        return glowing;
    }

    public boolean method_5756(class_1657 viewer) {
        // Always false here; the game checks invisibility and team.
        return false;
    }

    public class_2561 method_5477() {
        // Without a custom name, a literal type name here; the game translates it.
        return customName != null ? customName : class_2561.method_43470(type.name());
    }

    public class_2561 method_5476() {
        // Same as the name here; the game adds team styling and hover text.
        return method_5477();
    }

    public class_2561 method_5797() {
        return customName;
    }

    public void method_5665(class_2561 name) {
        this.customName = name;
    }

    public String method_5820() {
        return method_5477().getString();
    }

    public class_2338 method_24515() {
        return class_2338.method_49638(method_73189());
    }

    public boolean method_5626(class_1297 passenger) {
        // Always false here; the game looks through its passengers.
        return false;
    }

    public class_2945 method_5841() {
        return dataTracker;
    }

    /** Why an entity leaves the world. */
    public enum class_5529 {
        field_26998,
        field_26999
    }
}
