// Stand-in for Minecraft 1.20.1's net.minecraft.commands.SharedSuggestionProvider: only what the mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {

    /** suggest(Iterable): the texts that start with what was typed */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> texts, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String text : texts) if (text.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(text);
        return builder.buildFuture();
    }

    /** suggestResource(Iterable): the ids whose text (or, in "minecraft", whose path) starts with what was typed */
    static CompletableFuture<Suggestions> m_82957_(Iterable<net.minecraft.resources.ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (net.minecraft.resources.ResourceLocation id : ids) {
            if (id.toString().startsWith(typed)
                    || ("minecraft".equals(id.m_135827_()) && id.m_135815_().startsWith(typed))) {
                builder.suggest(id.toString());
            }
        }
        return builder.buildFuture();
    }

    /** suggest(Stream) */
    static CompletableFuture<Suggestions> m_82981_(Stream<String> texts, SuggestionsBuilder builder) {
        return m_82970_(texts::iterator, builder);
    }
}
