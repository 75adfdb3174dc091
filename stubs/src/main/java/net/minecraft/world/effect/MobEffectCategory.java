// Stand-in for Minecraft 1.20.1's net.minecraft.world.effect.MobEffectCategory: only what the mod calls.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL;
}
