// Stand-in for Minecraft's StatusEffect (class_1291): a kind of effect.
package net.minecraft;

public class class_1291 {
    private final String translationKey;

    public class_1291(String translationKey) {
        this.translationKey = translationKey;
    }

    public String method_5567() {
        return translationKey;
    }

    public class_2561 method_5560() {
        // Literal text here; the game translates the key.
        String name = translationKey.substring(translationKey.lastIndexOf('.') + 1).replace('_', ' ');
        return class_2561.method_43470(Character.toUpperCase(name.charAt(0)) + name.substring(1));
    }
}
