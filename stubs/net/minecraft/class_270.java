// Stand-in for Minecraft's AbstractTeam (class_270): the kind of team that class_268 is.
package net.minecraft;

public abstract class class_270 {
}
