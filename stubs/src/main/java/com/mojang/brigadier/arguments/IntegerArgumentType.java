// Stand-in for Mojang's brigadier com.mojang.brigadier.arguments.IntegerArgumentType: only what the mod calls.
package com.mojang.brigadier.arguments;

public class IntegerArgumentType implements ArgumentType<Integer> {
}
