package net.drarerix.sensoryabyss.entity.zone;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * The ten zone types. Each carries:
 *   - id           — string used in commands / NBT
 *   - shape        — drives particle layout and AABB resolution in ToxicZoneEntity
 *   - size         — radius / half-extent of the zone
 *   - particleSupplier — deferred lookup so ModParticleTypes references stay valid
 *   - effect       — function applied to each living entity inside the zone each interval
 */
public enum ZoneType {
    /**
     * The size is a radius for SPHERE and GROUND_POOL and a half-extent for BOX. It sets both the
     * particle layout and the hit area.
     */
    HARM("harm",        Shape.SPHERE,      2.5, () -> (ParticleOptions) ModParticleTypes.TOXIC_BUBBLE.get(),  ZoneType::applyHarm),
    POISON("poison",    Shape.SPHERE,      4.0, () -> (ParticleOptions) ModParticleTypes.TOXIC_BUBBLE.get(),  ZoneType::applyPoison),
    WITHER("wither",    Shape.GROUND_POOL, 2.5, () -> (ParticleOptions) ModParticleTypes.PLAGUE_DRIP.get(),   ZoneType::applyWither),
    FIRE("fire",        Shape.SPHERE,      3.0, () -> ParticleTypes.f_123744_,               ZoneType::applyFire),
    SLOWNESS("slowness",Shape.GROUND_POOL, 1.5, () -> (ParticleOptions) ModParticleTypes.PLAGUE_DRIP.get(),   ZoneType::applySlowness),
    NAUSEA("nausea",    Shape.BOX,         2.0, () -> (ParticleOptions) ModParticleTypes.TOXIC_SPORE.get(),   ZoneType::applyNausea),
    FREEZE("freeze",    Shape.SPHERE,      4.0, () -> ParticleTypes.f_175821_,               ZoneType::applyFreeze),
    HUNGER("hunger",    Shape.SPHERE,      5.0, () -> ParticleTypes.f_175833_,               ZoneType::applyHunger),
    BLINDNESS("blindness",Shape.SPHERE,    3.0, () -> ParticleTypes.f_123765_,               ZoneType::applyBlindness),
    WEAKNESS("weakness",Shape.SPHERE,      6.0, () -> ParticleTypes.f_123777_,               ZoneType::applyWeakness);

    public final String id;
    public final Shape shape;
    public final double size;
    /**
     * The supplier delays the registry lookup until particle() is called.
     */
    private final Supplier<ParticleOptions> particleSupplier;
    private final ZoneEffect effect;

    ZoneType(String id, Shape shape, double size,
             Supplier<ParticleOptions> particleSupplier, ZoneEffect effect) {
        this.id = id;
        this.shape = shape;
        this.size = size;
        this.particleSupplier = particleSupplier;
        this.effect = effect;
    }

    /**
     * Resolved on every call, so it must not run before the particle registry objects exist.
     */
    public ParticleOptions particle() { return particleSupplier.get(); }

    /** Called by ToxicZoneEntity for each living entity inside the zone each interval tick. */
    public void applyEffect(LivingEntity target, Level level, boolean doubleRate) {
        effect.apply(target, level, doubleRate);
    }

    /**
     * True for zones that deal damage directly (HARM, FREEZE).
     * The zone entity clears the target's invulnerability frames before applying
     * these, so the damage isn't swallowed by the standard i-frame window.
     */
    public boolean dealsDirectDamage() { return this == HARM || this == FREEZE; }

    /** Base duration in ticks, scaled by adaptation tier (clamped to 0-4). */
    public int baseDurationTicks(int adaptationTier) {
        // Out-of-range tiers are clamped: -3 gives 120 ticks, and 9 gives 280.
        int clamped = Math.max(0, Math.min(4, adaptationTier));
        // 6s at tier 0 -> 14s at tier 4 (+2s per tier).
        return (6 + clamped * 2) * 20;
    }

    @Nullable
    public static ZoneType fromId(String id) {
        if (id == null) return null;
        // Matching ignores case and accepts a "minecraft:" prefix, so "minecraft:Poison" matches
        // POISON. Null or unknown ids return null.
        String norm = id.toLowerCase();
        if (norm.startsWith("minecraft:")) norm = norm.substring("minecraft:".length());
        for (ZoneType z : values()) if (z.id.equals(norm)) return z;
        return null;
    }

    // ------------------------------------------------------------------------
    // Effect functions — one per type
    // ------------------------------------------------------------------------

    /** Builds a short MobEffect instance without the ambient flag or particles. */
    private static MobEffectInstance buildEffect(MobEffect eff, int seconds, int amplifier, boolean doubleRate) {
        // Seconds are turned into ticks (times 20); the ambient and particle flags are both false.
        return new MobEffectInstance(eff, seconds * 20, amplifier, false, false);
    }

    /** Magic damage; the caller clears invulnerability frames first, so hurt() will land. */
    private static void applyHarm(LivingEntity t, Level lvl, boolean doubleRate) {
        // Double rate raises damage from 0.5 to 1.0 per pulse. With the 10-tick interval, that is
        // 2 damage per second instead of 0.5.
        t.m_6469_(t.m_269291_().m_269425_(), doubleRate ? 1.0f : 0.5f);
    }

    /** Poison effect — longer at double rate. */
    private static void applyPoison(LivingEntity t, Level lvl, boolean doubleRate) {
        // A 2 s effect refreshed every 1 s (or 3 s every 0.5 s) stays active for as long as the
        // target remains inside.
        t.m_7292_(buildEffect(MobEffects.f_19614_, doubleRate ? 3 : 2, 0, doubleRate));
    }

    /** Wither effect. */
    private static void applyWither(LivingEntity t, Level lvl, boolean doubleRate) {
        t.m_7292_(buildEffect(MobEffects.f_19615_, doubleRate ? 3 : 2, 0, doubleRate));
    }

    /** Sets entity on fire (visual + mild damage via vanilla fire tick). */
    private static void applyFire(LivingEntity t, Level lvl, boolean doubleRate) {
        // Burn time is refreshed on every pulse, so it outlasts the interval while the target
        // stays in the zone.
        t.m_20254_(doubleRate ? 5 : 4); // seconds of fire refreshed each window
    }

    /** Slowness II short-duration. */
    private static void applySlowness(LivingEntity t, Level lvl, boolean doubleRate) {
        // Amplifier 1 is level II, with the same 2 s duration at both rates.
        t.m_7292_(buildEffect(MobEffects.f_19597_, 2, 1, doubleRate));
    }

    /** Nausea. */
    private static void applyNausea(LivingEntity t, Level lvl, boolean doubleRate) {
        t.m_7292_(buildEffect(MobEffects.f_19604_, doubleRate ? 6 : 4, 0, doubleRate));
    }

    /** Freeze: ramp frozen ticks, capped at 60 ticks past the freeze threshold, and deal freeze damage. */
    private static void applyFreeze(LivingEntity t, Level lvl, boolean doubleRate) {
        // Frozen ticks grow by 30 per pulse (60 at double rate) but never pass the freeze
        // threshold plus 60. Example with threshold T starting from 0: 30, 60, and so on up to
        // T+60.
        t.m_146917_(Math.min(t.m_146891_() + 60, t.m_146888_() + (doubleRate ? 60 : 30)));
        t.m_6469_(t.m_269291_().m_269109_(), doubleRate ? 1.0f : 0.5f);
    }

    /** Hunger effect — drains food. */
    private static void applyHunger(LivingEntity t, Level lvl, boolean doubleRate) {
        t.m_7292_(buildEffect(MobEffects.f_19612_, doubleRate ? 6 : 4, 0, doubleRate));
    }

    /** Blindness. */
    private static void applyBlindness(LivingEntity t, Level lvl, boolean doubleRate) {
        t.m_7292_(buildEffect(MobEffects.f_19610_, doubleRate ? 4 : 3, 0, doubleRate));
    }

    /** Weakness. */
    private static void applyWeakness(LivingEntity t, Level lvl, boolean doubleRate) {
        t.m_7292_(buildEffect(MobEffects.f_19613_, doubleRate ? 4 : 3, 0, doubleRate));
    }

    @FunctionalInterface
    private interface ZoneEffect {
        void apply(LivingEntity target, Level level, boolean doubleRate);
    }

    /**
     * The shape picks the particle layout, the query box, and whether the cylinder test applies.
     */
    public enum Shape { SPHERE, GROUND_POOL, BOX }
}
