// Stand-in for Minecraft's ServerAddress (class_639): a host and a port parsed from what was typed.
package net.minecraft;

public record class_639(String method_2952, int method_2954) {
    public static class_639 method_2950(String address) {
        String text = address.trim();
        int colon = text.lastIndexOf(':');
        if (colon > 0 && text.indexOf(':') == colon) {
            try {
                // A port that is not a number leaves the whole text as the host here, where
                // Minecraft's parse returns its invalid address.
                return new class_639(text.substring(0, colon), Integer.parseInt(text.substring(colon + 1)));
            } catch (NumberFormatException ignored) {
                // not a port: the whole text is the host
            }
        }
        return new class_639(text, 25565);
    }
}
