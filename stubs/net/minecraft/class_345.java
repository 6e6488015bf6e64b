// Stand-in for Minecraft's ClientBossBar (class_345): one boss bar.
package net.minecraft;

public record class_345(class_2561 name, float percent) {
}
