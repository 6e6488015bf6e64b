// Stand-in for Minecraft's StatusEffectInstance (class_1293): an effect with its time left and level.
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> effect;
    private int duration;
    private final int amplifier;

    public class_1293(class_6880<class_1291> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_6880<class_1291> method_5579() {
        return effect;
    }

    public int method_5584() {
        return duration;
    }

    public int method_5578() {
        return amplifier;
    }

    public boolean method_48559() {
        return duration == -1;
    }

    public boolean method_5592() {
        return true;
    }

    public boolean method_55654(class_6880<class_1291> other) {
        return effect == other;
    }

    /** One tick of the effect wearing off; false once it has run out. */
    public boolean tick() {
        if (duration > 0) duration--;
        return duration != 0;
    }
}
