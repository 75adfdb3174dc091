// Stand-in for Mojang's brigadier com.mojang.brigadier.builder.LiteralArgumentBuilder: only what the mod calls.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S,com.mojang.brigadier.builder.LiteralArgumentBuilder<S>> {
}
