// Stand-in for Minecraft's EntityRenderState (class_10017): what an entity is drawn from in a frame.
package net.minecraft;

public class class_10017 {
    public double field_53332;
    public float field_53328;
    public boolean field_53333;
}
