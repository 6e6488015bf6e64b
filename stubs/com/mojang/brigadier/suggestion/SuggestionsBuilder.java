// Stand-in for Brigadier's SuggestionsBuilder: only what the mod calls.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final List<Suggestion> result = new ArrayList<>();

    /** Suggestions replace the input from start on. */
    public SuggestionsBuilder(String input, int start) {
    }

    /**
     * Adds every text; Brigadier skips a text equal to the remaining input.
     */
    public SuggestionsBuilder suggest(String text) {
        result.add(new Suggestion(text));
        return this;
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(new Suggestions(result));
    }
}
