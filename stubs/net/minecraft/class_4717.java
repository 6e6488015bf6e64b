// Stand-in for Minecraft's ChatInputSuggestor (class_4717): only what the mod's mixin on it needs, the
// chat input's text field and the suggestions that Tab opens.
package net.minecraft;

import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.suggestion.Suggestions;

public class class_4717 {
    private class_342 field_21599;
    private CompletableFuture<Suggestions> field_21611;

    /** Recomputes the suggestions after the text changed; the stand-in has no game commands to suggest. */
    public void method_23934() {
    }
}
