/*
 * Defines the memory echo dream. It is eligible only at low sanity with substantial sleep debt,
 * and only if a cursed binding or a death is on record. It is favored in dark, low-sanity,
 * high-debt and solo contexts and halved by a dreamcatcher. It renders during sleep. On waking,
 * pickFragment chooses one of three sounds from the player's records, and onWake sends it as a
 * private sound.
 */
package net.drarerix.sensoryabyss.event.dream.impl;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.event.dream.DreamContext;
import net.drarerix.sensoryabyss.event.dream.DreamEvent;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;

/**
 * A damaged memory fragment plays faintly behind the dream; always tied to
 * accumulated sleep debt. Triggers when sanity is low, debt is material,
 * and either a cursed binding or a death-stat marker is on record.
 */
public final class MemoryEchoDream implements DreamEvent {

    public static final ResourceLocation ID = SensoryAbyss.id("dream/memory_echo");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public boolean gate(Player player, DreamContext ctx) {
        // Each early return rejects one condition. For example, sanity 59 with debt 20 and one
        // death passes, while sanity 60 or debt 19 fails whatever the other counts are.
        if (ctx.sanity() >= 60) return false;
        if (ctx.sleepDebt() < 20) return false;
        // Either record is enough; with zero cursed bindings and zero deaths, the dream never
        // runs.
        return ctx.cursedBindings() > 0 || ctx.deathsCount() > 0;
    }

    @Override
    public float baseWeight() {
        return 1.0f;
    }

    @Override
    public float peacefulMult() {
        return 0.3f;
    }

    @Override
    public float darkMult() {
        return 1.4f;
    }

    @Override
    public float lowSanityMult() {
        return 1.5f;
    }

    @Override
    public float highDebtMult() {
        return 1.3f;
    }

    @Override
    public float soloMult() {
        return 1.2f;
    }

    @Override
    public int durationTicks() {
        return 300;
    }

    @Override
    public float recoveryAmount() {
        return 0.0f;
    }

    @Override
    public RenderMode renderMode() {
        return RenderMode.IN_SLEEP;
    }

    @Override
    public float contextBonus(DreamContext ctx) {
        return ctx.dreamcatcherNearby() ? 0.5f : 1.0f;
    }

    @Override
    public void onWake(Player player, float quality) {
        // Returns before doing anything for a Player that is not a ServerPlayer, so such a player
        // gets no wake effect at all.
        if (!(player instanceof ServerPlayer sp)) return;

        SoundEvent sting = pickFragment(sp);
        ModNetworking.sendToPlayer(
                new PrivateSoundPacket(sting, SoundSource.AMBIENT, 0.6f, 0.85f),
                sp);
    }

    /** Picks which "fragment" sting plays on waking, by what is on record. */
    private static SoundEvent pickFragment(ServerPlayer sp) {
        // orElse(null) turns a missing corruption capability into null, so that case falls through
        // to the death check instead of throwing.
        IPlayerCorruptionData corruption = sp.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).orElse(null);
        // Cursed bindings take priority: when any are recorded, the first sound is returned
        // without looking at deaths.
        if (corruption != null && !corruption.getCursedBindings().isEmpty()) {
            return SoundEvents.f_12381_; // cursed binding
        }

        // This reads the count from the player's own stats rather than from
        // DreamContext.deathsCount.
        int deaths = sp.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12935_));
        // Both conditions must hold, so the death sound needs a positive count and a true result
        // from m_188499_. When either fails, control falls through to the fallback.
        if (deaths > 0 && sp.m_217043_().m_188499_()) {
            return SoundEvents.f_12557_; // death stat
        }

        // Reached when there are no cursed bindings, or when the death branch is not taken. The
        // sound is taken from the f_11689_ holder via m_203334_.
        return SoundEvents.f_11689_.m_203334_(); // fallback
    }
}
