/*
 * Defines the flight dream, which is eligible only above 60 sanity. It is strongly favored in
 * peaceful contexts and nearly suppressed in dark ones, and it keeps the inherited default
 * contextBonus. It renders after waking. onWake adds sanity, applies a timed mob effect and sends
 * a private sound to server-side players.
 */
package net.drarerix.sensoryabyss.event.dream.impl;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.event.dream.DreamContext;
import net.drarerix.sensoryabyss.event.dream.DreamEvent;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * Soaring over clouds; a small sanity boost and a lingering effect after
 * waking.
 */
public final class FlightDream implements DreamEvent {

    public static final ResourceLocation ID = SensoryAbyss.id("dream/flight");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public boolean gate(Player player, DreamContext ctx) {
        // Strict comparison: exactly 60 sanity fails the gate and 61 passes.
        return ctx.sanity() > 60;
    }

    @Override
    public float baseWeight() {
        return 0.8f;
    }

    @Override
    public float peacefulMult() {
        return 1.6f;
    }

    @Override
    public float darkMult() {
        // At 0.1, this is the strongest dark-context suppression among the dreams shown here.
        return 0.1f;
    }

    @Override
    public float lowSanityMult() {
        return 0.3f;
    }

    @Override
    public float highDebtMult() {
        return 0.6f;
    }

    @Override
    public float soloMult() {
        return 1.0f;
    }

    @Override
    public int durationTicks() {
        return 120;
    }

    @Override
    public float recoveryAmount() {
        // The recovery amount of 4.0 is reported separately from the 5 sanity that onWake adds
        // directly.
        return 4.0f;
    }

    @Override
    public RenderMode renderMode() {
        return RenderMode.POST_WAKE;
    }

    @Override
    public void onWake(Player player, float quality) {
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .ifPresent(data -> data.addSanity(5));

        // The effect is applied to whatever Player is passed, outside the ServerPlayer check. It
        // lasts 300 ticks (15 seconds at 20 per second) at amplifier 0, with all three boolean
        // flags false.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 300, 0, false, false, false));

        // Only the sound depends on a server-side player; the sanity and the effect above are
        // applied first either way.
        if (player instanceof ServerPlayer sp) {
            ModNetworking.sendToPlayer(
                    new PrivateSoundPacket(SoundEvents.f_144243_, SoundSource.AMBIENT, 0.35f, 1.3f),
                    sp);
        }
    }
}
