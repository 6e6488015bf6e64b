// Stand-in for Minecraft's ResourcePackProfile (class_3288): a pack on offer.
package net.minecraft;

public class class_3288 {
}
