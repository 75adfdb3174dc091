package net.drarerix.sensoryabyss.event.dream.impl;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.event.dream.DreamContext;
import net.drarerix.sensoryabyss.event.dream.DreamEvent;
import net.drarerix.sensoryabyss.event.dream.scene.impl.EndlessHallwayScene;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Endless-hallway nightmare.
 *
 * <p>A {@link DreamKind#PLAYABLE} event: gates on {@code sanity < 50}
 * and substitutes {@link EndlessHallwayScene} via {@code playableScene()}.
 *
 * <p>Suppressed in peaceful and favored in dark, low-sanity and solo
 * contexts via the usual multipliers.
 */
public final class HallwayNightmare implements DreamEvent {

    public static final ResourceLocation ID = SensoryAbyss.id("dream/hallway_nightmare");

    /** Sanity must be below this for the dream to be possible. */
    private static final int SANITY_GATE = 50;

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public boolean gate(Player player, DreamContext ctx) {
        return ctx.sanity() < SANITY_GATE;
    }

    @Override
    public float baseWeight() {
        return 1.2f;
    }

    @Override
    public float peacefulMult() {
        return 0.25f;
    }

    @Override
    public float darkMult() {
        return 2.0f;
    }

    @Override
    public float lowSanityMult() {
        return 1.6f;
    }

    @Override
    public float highDebtMult() {
        return 1.5f;
    }

    @Override
    public float soloMult() {
        return 2.0f;
    }

    @Override
    public float contextBonus(DreamContext ctx) {
        // More likely the lower sanity gets, past the gate.
        float frac = (SANITY_GATE - Math.max(0, ctx.sanity())) / (float) SANITY_GATE;
        return 1.0f + 2.0f * Math.max(0.0f, frac);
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
        return DreamKind.PLAYABLE;
    }

    @Override
    public ResourceLocation playableScene() {
        return EndlessHallwayScene.ID;
    }

    /** No wake effect. */
    @Override
    public void onWake(Player player, float quality) {}
}
