/*
 * Defines the calm dream as a DreamEvent that is never gated out. Its fixed multipliers raise its
 * selection weight in peaceful contexts and lower it in dark, low-sanity and high-debt ones.
 * contextBonus multiplies in extra factors when a brazier, a dreamcatcher or a stuffed-animal
 * suppressor is present. Rendering happens after waking, and onWake adds sanity through the
 * player's sanity capability and, for a server-side player, sends a private ambient sound.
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
 * Calm peaceful dream.
 * Recovery event: favored in peaceful preference, suppressed in
 * dark/low-sanity contexts.
 */
public final class CalmDream implements DreamEvent {

    public static final ResourceLocation ID = SensoryAbyss.id("dream/calm");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public boolean gate(Player player, DreamContext ctx) {
        // Returns true with no checks, so this dream stays eligible whatever the player's state;
        // only its weights change.
        return true;
    }

    @Override
    public float baseWeight() {
        return 1.0f;
    }

    @Override
    public float peacefulMult() {
        return 1.5f;
    }

    @Override
    public float darkMult() {
        return 0.3f;
    }

    @Override
    public float lowSanityMult() {
        return 0.4f;
    }

    @Override
    public float highDebtMult() {
        return 0.7f;
    }

    @Override
    public float soloMult() {
        return 1.0f;
    }

    @Override
    public float contextBonus(DreamContext ctx) {
        // The factors multiply together: a brazier alone gives 2.0, and brazier, dreamcatcher and
        // suppressor together give 2.0 × 1.25 × 1.15 = 2.875.
        float mult = 1.0f;
        if (ctx.nearBrazier()) {
            mult *= 2.0f;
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
        // At the usual 20 ticks per second, 100 ticks is five seconds.
        return 100;
    }

    @Override
    public float recoveryAmount() {
        return 5.0f;
    }

    @Override
    public RenderMode renderMode() {
        return RenderMode.POST_WAKE;
    }

    @Override
    public void onWake(Player player, float quality) {
        // When the sanity capability is absent, the lambda never runs and no sanity is added, with
        // no error.
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .ifPresent(data -> data.addSanity(10));

        // The packet goes out only when the player is a ServerPlayer; any other Player instance
        // gets the sanity change but no sound.
        if (player instanceof ServerPlayer sp) {
            ModNetworking.sendToPlayer(
                    new PrivateSoundPacket(SoundEvents.f_144243_, SoundSource.AMBIENT, 0.4f, 1.0f),
                    sp);
        }
    }
}
