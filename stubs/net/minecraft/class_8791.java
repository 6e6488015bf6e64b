// Stand-in for Minecraft's SyncedClientOptions (class_8791): the client settings the server is told of.
package net.minecraft;

public record class_8791(String comp_1951, int comp_1955) {
}
