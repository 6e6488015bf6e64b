// Stand-in for authlib's Property: one named profile value (e.g. "textures").
package com.mojang.authlib.properties;

/**
 * No signature field here, unlike authlib's Property.
 */
public record Property(String name, String value) {
}
