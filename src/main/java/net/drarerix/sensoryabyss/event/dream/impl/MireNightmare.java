/*
 * Defines the Black Mire nightmare as a playable-kind DreamEvent, eligible only below 55 sanity.
 * It is favored in dark, low-sanity, high-debt and solo contexts. Its contextBonus rises as sanity
 * falls and is raised further when the bed is near water. playableScene names the BlackMireScene
 * to run, and onWake does nothing.
 */
package net.drarerix.sensoryabyss.event.dream.impl;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.event.dream.DreamContext;
import net.drarerix.sensoryabyss.event.dream.DreamEvent;
import net.drarerix.sensoryabyss.event.dream.scene.impl.BlackMireScene;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Black Mire nightmare. A playable-kind event like {@link HallwayNightmare} —
 * substitutes {@link BlackMireScene} via {@code playableScene()}.
 */
public final class MireNightmare implements DreamEvent {

    public static final ResourceLocation ID = SensoryAbyss.id("dream/black_mire");

    private static final int SANITY_GATE = 55;

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public boolean gate(Player player, DreamContext ctx) {
        // Strict comparison: 54 passes and 55 fails.
        return ctx.sanity() < SANITY_GATE;
    }

    @Override
    public float baseWeight() {
        return 1.0f;
    }

    @Override
    public float peacefulMult() {
        return 0.25f;
    }

    @Override
    public float darkMult() {
        return 1.8f;
    }

    @Override
    public float lowSanityMult() {
        return 1.5f;
    }

    @Override
    public float highDebtMult() {
        return 1.4f;
    }

    @Override
    public float soloMult() {
        return 1.8f;
    }

    @Override
    public float contextBonus(DreamContext ctx) {
        // Sanity below zero is clamped to zero first, so frac is at most 1. Sanity above 55 gives
        // a negative frac, which the next line clamps to 0.
        float frac = (SANITY_GATE - Math.max(0, ctx.sanity())) / (float) SANITY_GATE;
        // For example, sanity 22 gives frac = 33/55 = 0.6 and mult = 1.9. Sanity 0 gives 2.5, and
        // anything at or above 55 gives 1.0.
        float mult = 1.0f + 1.5f * Math.max(0.0f, frac);

        // More likely when the bed is near water.
        if (ctx.bedNearWater()) {
            // With water nearby, sanity 22 becomes 1.9 × 1.5 = 2.85, and the maximum becomes 2.5 ×
            // 1.5 = 3.75.
            mult *= 1.5f;
        }

        return mult;
    }

    /** Nominal duration; this event runs as PLAYABLE. */
    @Override
    public int durationTicks() {
        return 1;
    }

    @Override
    public float recoveryAmount() {
        return 0.0f;
    }

    @Override
    public DreamKind kind() {
        // Marks this event as PLAYABLE, so the scene named by playableScene is what matters rather
        // than the nominal duration.
        return DreamKind.PLAYABLE;
    }

    @Override
    public ResourceLocation playableScene() {
        return BlackMireScene.ID;
    }

    /** No wake effect. */
    @Override
    public void onWake(Player player, float quality) {}
}
