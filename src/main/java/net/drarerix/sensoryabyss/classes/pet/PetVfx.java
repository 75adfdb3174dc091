package net.drarerix.sensoryabyss.classes.pet;

import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Tiny server-side helpers that play pet effects — a visual through {@link VfxTrigger} and/or a
 * one-shot sound — at the pet's position.
 */
public final class PetVfx {

    /** Distance budget for VFX. */
    private static final double RADIUS = 48.0;

    private PetVfx() {
    }

    /** Plays a visual around a pet, oriented along its facing. No-op if the level isn't server-side. */
    public static void at(LivingEntity e, ResourceLocation id) {
        // On a non-server level this does nothing; every helper here shares that rule.
        if (e.m_9236_() instanceof ServerLevel level) {
            Vec3 pos = e.m_20182_().m_82520_(0, e.m_20206_() * 0.55, 0);
            // The null argument means no target is passed, unlike toward.
            VfxTrigger.play(level, id, pos, flatLook(e), null, RADIUS);
        }
    }

    /** Plays a ground-anchored visual at a pet's feet. */
    public static void ground(LivingEntity e, ResourceLocation id) {
        if (e.m_9236_() instanceof ServerLevel level) {
            VfxTrigger.play(level, id, e.m_20182_().m_82520_(0, 0.1, 0), flatLook(e), null, RADIUS);
        }
    }

    /**
     * Plays a visual on a pet but aimed along the line to the target, passing the target along.
     */
    public static void toward(LivingEntity from, LivingEntity to, ResourceLocation id) {
        if (from.m_9236_() instanceof ServerLevel level) {
            Vec3 origin = from.m_20182_().m_82520_(0, from.m_20206_() * 0.55, 0);
            Vec3 dir = to.m_20182_().m_82520_(0, to.m_20206_() * 0.5, 0).m_82546_(origin);
            // A near-zero direction, where the target sits at the origin point, can't be
            // normalised. The pet's flattened facing is used instead.
            dir = dir.m_82556_() < 1.0e-6 ? flatLook(from) : dir.m_82541_();
            VfxTrigger.play(level, id, origin, dir, to, RADIUS);
        }
    }

    /** Plays a world sound at an entity's position. */
    public static void sound(LivingEntity at, SoundEvent sound, float volume, float pitch) {
        // This returns early on the client so the sound is started only server-side, like the
        // visual helpers.
        if (at.m_9236_().m_5776_()) {
            return;
        }
        at.m_9236_().m_6263_(null, at.m_20185_(), at.m_20186_(), at.m_20189_(),
                sound, SoundSource.NEUTRAL, volume, pitch);
    }

    /** The entity's look vector flattened onto the ground plane (never zero — falls back to +Z). */
    private static Vec3 flatLook(LivingEntity e) {
        // Looking straight up or down flattens to a near-zero vector. +Z is used then, so callers
        // always get a unit direction.
        Vec3 look = e.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_);
        return flat.m_82556_() < 1.0e-6 ? new Vec3(0, 0, 1) : flat.m_82541_();
    }
}
