// Stand-in for Forge 47's net.minecraftforge.common.ForgeConfigSpec: only what the mod calls.
package net.minecraftforge.common;

public class ForgeConfigSpec {

    public static class BooleanValue extends net.minecraftforge.common.ForgeConfigSpec.ConfigValue<Boolean> {
    }

    public static class Builder<T, U> {
    }

    public static class ConfigValue<T> {
    }

    public static class DoubleValue extends net.minecraftforge.common.ForgeConfigSpec.ConfigValue<Double> {
    }

    public static class EnumValue<T extends Enum<T>> extends net.minecraftforge.common.ForgeConfigSpec.ConfigValue<T> {
    }

    public static class IntValue extends net.minecraftforge.common.ForgeConfigSpec.ConfigValue<Integer> {
    }

    public static class LongValue extends net.minecraftforge.common.ForgeConfigSpec.ConfigValue<Long> {
    }
}
