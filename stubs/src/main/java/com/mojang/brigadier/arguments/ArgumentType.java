// Stand-in for Mojang's brigadier com.mojang.brigadier.arguments.ArgumentType: only what the mod calls.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
}
