// Stand-in for Minecraft's Random (class_5819).
package net.minecraft;

public interface class_5819 {
    double method_43058();

    int method_43048(int bound);

    static class_5819 method_43047() {
        java.util.Random random = new java.util.Random();
        return new class_5819() {
            @Override
            public double method_43058() {
                return random.nextDouble();
            }

            @Override
            public int method_43048(int bound) {
                return random.nextInt(bound);
            }
        };
    }
}
