package net.drarerix.sensoryabyss.util;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;

/**
 * {@link Holder}-wrapping helpers over the {@code BuiltInRegistries} registries.
 */
public final class HolderCompat {
    private HolderCompat() {}

    /** Wrap a potion effect in its registry holder. */
    public static Holder<MobEffect> of(MobEffect effect) {
        // The effect should already be registered, so the holder carries its registry key.
        return BuiltInRegistries.f_256974_.m_263177_(effect);
    }

    /** Wrap an attribute in its registry holder. */
    public static Holder<Attribute> of(Attribute attribute) {
        return BuiltInRegistries.f_256951_.m_263177_(attribute);
    }

    /** The wrapped value. */
    public static <T> T unwrap(Holder<T> holder) {
        return holder.m_203334_();
    }
}
