// Stand-in for Mojang's brigadier com.mojang.brigadier.arguments.FloatArgumentType: only what the mod calls.
package com.mojang.brigadier.arguments;

public class FloatArgumentType implements ArgumentType<Float> {
}
