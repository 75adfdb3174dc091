/*
 * Defines the hearth dream, which is eligible only near the player's last bed position with at
 * least 40 sanity. It is favored in peaceful contexts and boosted by a brazier, a dreamcatcher and
 * a stuffed-animal suppressor. It renders after waking and reports a recovery amount of 6. onWake
 * adds 8 sanity through the capability and sends a private sound to server-side players.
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
 * Warm hearth memory; a larger recovery amount than a calm dream. Only
 * possible near the last bed position with sanity of at least 40.
 */
public final class HearthDream implements DreamEvent {

    public static final ResourceLocation ID = SensoryAbyss.id("dream/hearth");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public boolean gate(Player player, DreamContext ctx) {
        // Both conditions must hold, and the sanity check is inclusive: exactly 40 passes, but
        // only when nearLastBedPos is also true.
        return ctx.nearLastBedPos() && ctx.sanity() >= 40;
    }

    @Override
    public float baseWeight() {
        return 0.9f;
    }

    @Override
    public float peacefulMult() {
        return 1.8f;
    }

    @Override
    public float darkMult() {
        return 0.2f;
    }

    @Override
    public float lowSanityMult() {
        return 0.5f;
    }

    @Override
    public float highDebtMult() {
        return 0.8f;
    }

    @Override
    public float soloMult() {
        return 1.0f;
    }

    @Override
    public float contextBonus(DreamContext ctx) {
        // This has the same shape as the calm dream's bonus, but with a smaller brazier factor:
        // all three present gives 1.5 × 1.25 × 1.15 ≈ 2.156.
        float mult = 1.0f;
        if (ctx.nearBrazier()) {
            mult *= 1.5f;
        }

        if (ctx.dreamcatcherNearby()) {
            mult *= 1.25f;
        }

        if (ctx.stuffedAnimalSuppressor()) {
            mult *= 1.15f;
        }

        return mult;
    }

    @Override
    public int durationTicks() {
        return 100;
    }

    @Override
    public float recoveryAmount() {
        return 6.0f;
    }

    @Override
    public RenderMode renderMode() {
        return RenderMode.POST_WAKE;
    }

    @Override
    public void onWake(Player player, float quality) {
        // When the sanity capability is absent, no sanity is added; the sound below is still sent.
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .ifPresent(data -> data.addSanity(8));

        // A Player that is not a ServerPlayer gets no packet.
        if (player instanceof ServerPlayer sp) {
            ModNetworking.sendToPlayer(
                    new PrivateSoundPacket(SoundEvents.f_11784_, SoundSource.AMBIENT, 0.4f, 1.0f),
                    sp);
        }
    }
}
