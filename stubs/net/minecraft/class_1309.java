// Stand-in for Minecraft's LivingEntity (class_1309): health, equipment, effects and the hand swing.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final List<class_1293> effects = new ArrayList<>();
    private float health = 20.0f;
    private float maxHealth = 20.0f;
    private float absorption;
    public boolean field_6252;
    public int field_6235;
    private float swingProgress;

    protected class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = Math.max(0f, Math.min(health, maxHealth));
    }

    public float method_6063() {
        return maxHealth;
    }

    public float method_6067() {
        return absorption;
    }

    public void method_6073(float absorption) {
        this.absorption = absorption;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0.0f;
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    public class_1799 method_6079() {
        return method_6118(class_1304.field_6171);
    }

    public Collection<class_1293> method_6026() {
        return effects;
    }

    public boolean method_6092(class_1293 effect) {
        // Always appends and returns true, where Minecraft merges an effect into an active one of
        // the same type and can refuse it.
        effects.add(effect);
        return true;
    }

    public void method_6104(class_1268 hand) {
        field_6252 = true;
        swingProgress = 0.0f;
    }

    /** Whether nothing blocks the line of sight to the other entity; the stand-in's world is open. */
    public boolean method_6057(class_1297 other) {
        return true;
    }

    public float method_6055(float tickDelta) {
        // Stays 0 because nothing here advances it, where Minecraft interpolates the swing between
        // ticks.
        return swingProgress;
    }
}
