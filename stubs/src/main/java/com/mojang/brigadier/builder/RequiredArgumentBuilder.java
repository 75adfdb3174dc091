// Stand-in for Mojang's brigadier com.mojang.brigadier.builder.RequiredArgumentBuilder: only what the mod calls.
package com.mojang.brigadier.builder;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S,com.mojang.brigadier.builder.RequiredArgumentBuilder<S,T>> {
}
