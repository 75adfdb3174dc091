// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.GameRules: only what the mod calls.
package net.minecraft.world.level;

public class GameRules {

    public static class BooleanValue extends net.minecraft.world.level.GameRules.Value<net.minecraft.world.level.GameRules.BooleanValue> {
    }

    public static enum Category {
        MISC;
    }

    public static class IntegerValue extends net.minecraft.world.level.GameRules.Value<net.minecraft.world.level.GameRules.IntegerValue> {
    }

    public static class Key<T extends net.minecraft.world.level.GameRules.Value<T>> {
    }

    public static class Value<T extends net.minecraft.world.level.GameRules.Value<T>> {
    }
}
