// Stand-in for Minecraft's WeatherRendering (class_9976): only what the mod calls.
package net.minecraft;

public class class_9976 {
}
