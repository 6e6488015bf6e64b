// Stand-in for Minecraft's MobSpawnerBlockEntityRenderer (class_839): only what the mod calls.
package net.minecraft;

public class class_839 extends class_11683 {
}
