// Stand-in for Minecraft's Particle (class_703).
package net.minecraft;

public abstract class class_703 {
    protected final class_638 field_3851;
    private class_238 box;

    protected class_703(class_638 world, double x, double y, double z) {
        this.field_3851 = world;
        // The box is centred on y here, where Minecraft's particle box sits on y and reaches 0.2
        // above it.
        this.box = new class_238(x - 0.1, y - 0.1, z - 0.1, x + 0.1, y + 0.1, z + 0.1);
    }

    public class_238 method_3064() {
        return box;
    }
}
