// Stand-in for Mojang's brigadier com.mojang.brigadier.suggestion.SuggestionProvider: only what the mod calls.
package com.mojang.brigadier.suggestion;

public interface SuggestionProvider<S> {
}
