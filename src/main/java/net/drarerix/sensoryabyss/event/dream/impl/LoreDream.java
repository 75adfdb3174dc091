/*
 * Defines the lore dream, which is eligible only above 40 sanity with a lore artifact nearby. It
 * is mildly favored in peaceful and solo contexts and keeps the inherited default contextBonus. It
 * renders during sleep. onWake adds 5 sanity and sends a private sound to server-side players.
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
import net.minecraft.world.entity.player.Player;

/**
 * Lore dream; needs a lore artifact nearby and sanity above 40.
 */
public final class LoreDream implements DreamEvent {

    public static final ResourceLocation ID = SensoryAbyss.id("dream/lore");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public boolean gate(Player player, DreamContext ctx) {
        // The sanity check is strict, so exactly 40 fails. The hearth dream, by contrast, accepts
        // 40.
        return ctx.sanity() > 40 && ctx.loreArtifactNearby();
    }

    @Override
    public float baseWeight() {
        return 1.0f;
    }

    @Override
    public float peacefulMult() {
        return 1.2f;
    }

    @Override
    public float darkMult() {
        return 0.8f;
    }

    @Override
    public float lowSanityMult() {
        return 0.6f;
    }

    @Override
    public float highDebtMult() {
        return 0.7f;
    }

    @Override
    public float soloMult() {
        // A solo multiplier of 1.2 makes this dream somewhat more likely when solo.
        return 1.2f;
    }

    @Override
    public int durationTicks() {
        // This dream lasts 200 ticks, or ten seconds at 20 per second.
        return 200;
    }

    @Override
    public float recoveryAmount() {
        return 3.0f;
    }

    @Override
    public RenderMode renderMode() {
        return RenderMode.IN_SLEEP;
    }

    @Override
    public void onWake(Player player, float quality) {
        // Sanity is added only when the capability is present; a missing capability skips it
        // silently.
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .ifPresent(data -> data.addSanity(5));

        if (player instanceof ServerPlayer sp) {
            ModNetworking.sendToPlayer(
                    new PrivateSoundPacket(SoundEvents.f_276532_, SoundSource.AMBIENT, 0.5f, 0.7f),
                    sp);
        }
    }
}
