package net.drarerix.sensoryabyss.event.dream.impl;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.event.dream.DreamContext;
import net.drarerix.sensoryabyss.event.dream.DreamEvent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * THE THREE KNOCKS DREAM.
 *
 * <p>A solo-only {@code IN_SLEEP} dream lasting 360 ticks that appears once sanity
 * drops below 70. It has no wake effect.
 *
 * <h2>Gate Conditions</h2>
 * <ol>
 *   <li>{@code ctx.solo()}</li>
 *   <li>{@code ctx.sanity() < 70}</li>
 * </ol>
 *
 * <h2>Weight Summary</h2>
 * <pre>
 *   base       = 0.7
 *   peaceful   × 0.6
 *   dark       × 1.3
 *   lowSanity  × 1.2
 *   highDebt   × 1.0
 *   solo       × 1.0
 *   dreamcatcher × 0.5
 * </pre>
 */
public final class ThreeKnocksDream implements DreamEvent {
    public static final ResourceLocation ID = SensoryAbyss.id("dream/three_knocks");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public boolean gate(final Player player, final DreamContext ctx) {
        // Sanity of exactly 70 fails the strict comparison.
        return ctx.solo() && ctx.sanity() < 70;
    }

    @Override
    public float baseWeight() {
        // A base of 0.7 leaves this dream less likely than the base-1.0 dreams when their
        // multipliers match.
        return 0.7f;
    }

    /** Reduced weight in peaceful mode but not zeroed. */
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
        // A factor of 1.0 leaves the weight unchanged under high sleep debt.
        return 1.0f;
    }

    /** Neutral — no extra solo bonus. */
    @Override
    public float soloMult() {
        return 1.0f;
    }

    @Override
    public float contextBonus(final DreamContext ctx) {
        // There is no darkDreamAmplifier term here; only a nearby dreamcatcher changes the bonus,
        // halving it.
        return ctx.dreamcatcherNearby() ? 0.5f : 1.0f;
    }

    @Override
    public int durationTicks() {
        return 360;
    }

    @Override
    public float recoveryAmount() {
        return 0f;
    }

    @Override
    public DreamEvent.RenderMode renderMode() {
        return RenderMode.IN_SLEEP;
    }

    /** No wake effect. */
    @Override
    public void onWake(final Player player, final float quality) {
    }
}
