/*
 * Adds the client's command completion to the vanilla chat suggestor by overwriting its pending
 * suggestions and its grey hint each time method_23934 refreshes them.
 */
package wtf.smokevisuals.mixin;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.class_342;
import net.minecraft.class_4717;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.command.Commands;

@Mixin(class_4717.class)
public class ChatInputSuggestorMixin {
    /**
     * The input field: its text is cut at the cursor to find what was typed, and its hint is set
     * at the end.
     */
    @Shadow @Final private class_342 field_21599;
    /**
     * Vanilla's pending suggestions; replacing this future makes Tab show the client's list.
     */
    @Shadow private CompletableFuture<Suggestions> field_21611;

    /**
     * After method_23934, a line starting with the command prefix gets the client's own
     * suggestions: the ones that begin with the word under the cursor go to the list Tab opens,
     * and the parameters still to type show as grey text after the cursor.
     */
    @Inject(method = "method_23934", at = @At("RETURN"))
    private void smokevisuals$commands(CallbackInfo ci) {
        String before = field_21599.method_1882().substring(0, field_21599.method_1881());
        List<String> all = Commands.suggestions(before);
        // Null means the line is not a client command, so vanilla's suggestions and hint stay in
        // place.
        if (all == null) return;
        // Suggestions replace the text from just after the last space: for "cmd ad", start is 4
        // and typed is "ad"; with no space, start is 0.
        int start = before.lastIndexOf(' ') + 1;
        String typed = before.substring(start).toLowerCase(Locale.ROOT);
        SuggestionsBuilder builder = new SuggestionsBuilder(before, start);
        // Case is ignored on both sides, and each suggestion keeps its own case when inserted.
        for (String s : all) if (s.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(s);
        field_21611 = builder.buildFuture();
        field_21599.method_1887(Commands.hint(before));
    }
}
