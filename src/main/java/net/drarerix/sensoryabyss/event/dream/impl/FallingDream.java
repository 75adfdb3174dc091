/*
 * Defines the falling dream, which is eligible only with a high bed or at least one recorded
 * death. It is weighted up in dark, low-sanity and high-debt contexts and halved by a nearby
 * dreamcatcher. It renders during sleep and gives no recovery. onTrigger sends one private sound,
 * and onWake removes a little sleeplessness loss, adds sleep debt and sends a second sound.
 */
package net.drarerix.sensoryabyss.event.dream.impl;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.event.dream.DreamContext;
import net.drarerix.sensoryabyss.event.dream.DreamEvent;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.drarerix.sensoryabyss.sense.mind.SanityLoss;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/**
 * Falling through never-ending darkness; jolts awake; leaves sleep debt.
 * Only possible with a high bed or a recorded death.
 */
public final class FallingDream implements DreamEvent {

    public static final ResourceLocation ID = SensoryAbyss.id("dream/falling");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public boolean gate(Player player, DreamContext ctx) {
        // Either condition is enough, and both are inclusive where it matters: a bed at y 90 with
        // no deaths passes, while a bed at y 89 passes only with deathsCount of at least 1.
        return ctx.bedY() >= 90 || ctx.deathsCount() > 0;
    }

    @Override
    public float baseWeight() {
        return 0.7f;
    }

    @Override
    public float peacefulMult() {
        return 0.6f;
    }

    @Override
    public float darkMult() {
        return 1.3f;
    }

    @Override
    public float lowSanityMult() {
        return 1.2f;
    }

    @Override
    public float highDebtMult() {
        return 1.2f;
    }

    @Override
    public float soloMult() {
        return 1.0f;
    }

    @Override
    public float contextBonus(DreamContext ctx) {
        // A nearby dreamcatcher halves this dream's bonus; otherwise the factor is neutral.
        return ctx.dreamcatcherNearby() ? 0.5f : 1.0f;
    }

    @Override
    public int durationTicks() {
        return 160;
    }

    @Override
    public float recoveryAmount() {
        // Zero recovery, so this dream restores nothing by that route; its only effects come from
        // the hooks below.
        return 0.0f;
    }

    @Override
    public RenderMode renderMode() {
        return RenderMode.IN_SLEEP;
    }

    @Override
    public void onTrigger(Player player, float quality) {
        // Only ServerPlayer instances receive the trigger sound; other Player instances pass
        // through silently.
        if (player instanceof ServerPlayer sp) {
            ModNetworking.sendToPlayer(
                    new PrivateSoundPacket(SoundEvents.f_12230_, SoundSource.AMBIENT, 0.35f, 0.55f),
                    sp);
        }
    }

    @Override
    public void onWake(Player player, float quality) {
        // The sleeplessness loss of 2.0 is removed before the capability lookup, so it runs even
        // when the sanity capability is missing.
        SanityLoss.remove(player, SanityLossSource.SLEEPLESSNESS, 2.0f);
        // Two points of sleep debt are added only when the sanity capability is present.
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .ifPresent(data -> data.addSleepDebt(2));

        if (player instanceof ServerPlayer sp) {
            ModNetworking.sendToPlayer(
                    new PrivateSoundPacket(SoundEvents.f_12319_, SoundSource.AMBIENT, 0.5f, 0.85f),
                    sp);
        }
    }
}
