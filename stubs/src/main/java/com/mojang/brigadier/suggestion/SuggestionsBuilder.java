// Stand-in for Mojang brigadier's com.mojang.brigadier.suggestion.SuggestionsBuilder: only what the mod calls.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public String getInput() {
        return input;
    }

    public String getRemaining() {
        return input.substring(start);
    }

    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(getRemaining())) result.add(text);
        return this;
    }

    public SuggestionsBuilder suggest(int value) {
        result.add(Integer.toString(value));
        return this;
    }

    public Suggestions build() {
        // Keeps insertion order and duplicates, whereas Brigadier removes duplicate suggestions
        // and sorts them ignoring case.
        return new Suggestions(List.copyOf(result));
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
