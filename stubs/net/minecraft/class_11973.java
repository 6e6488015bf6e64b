// Stand-in for Minecraft's MobSpawnerBlockEntityRenderState (class_11973): the spinning mob inside.
package net.minecraft;

public class class_11973 extends class_11954 {
    public class_10017 field_62750;
}
