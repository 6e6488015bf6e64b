// Stand-in for Minecraft's Window (class_1041): a 1920×1080 window at GUI scale 2, with no real window
// behind it (its handle is 0).
package net.minecraft;

public class class_1041 {
    private int width = 1920;
    private int height = 1080;
    private int scaleFactor = 2;

    public long method_4490() {
        return 0L;
    }

    public int method_4480() {
        return width;
    }

    public int method_4507() {
        return height;
    }

    public int method_4489() {
        return width;
    }

    public int method_4506() {
        return height;
    }

    public int method_4495() {
        return scaleFactor;
    }

    public int method_4486() {
        return (int) Math.ceil(width / (double) scaleFactor);
    }

    public int method_4502() {
        return (int) Math.ceil(height / (double) scaleFactor);
    }
}
