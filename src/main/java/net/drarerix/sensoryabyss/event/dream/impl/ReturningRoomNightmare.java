package net.drarerix.sensoryabyss.event.dream.impl;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.event.dream.DreamContext;
import net.drarerix.sensoryabyss.event.dream.DreamEvent;
import net.drarerix.sensoryabyss.event.dream.scene.impl.ReturningRoomScene;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * THE RETURNING ROOM NIGHTMARE.
 *
 * <p>Enters the dream pool only when sanity is below 55 and the player is near their
 * recorded last bed position. Its weight scales with how far sanity has fallen below
 * that threshold. This is a {@code PLAYABLE} dream: it hands off to
 * {@link ReturningRoomScene}.
 *
 * <h2>Gate Conditions</h2>
 * <ol>
 *   <li>{@code ctx.sanity() < 55}</li>
 *   <li>{@code ctx.nearLastBedPos()}</li>
 * </ol>
 *
 * <h2>Context Bonus Formula</h2>
 * <pre>
 *   fraction  = (55 - max(sanity, 0)) / 55          // 0.0 at sanity=55, 1.0 at sanity=0
 *   mult      = 1.0 + 1.5 * max(0, fraction)        // 1.0 → 2.5x
 *   × 1.5 if darkDreamAmplifier
 *   × 0.5 if dreamcatcherNearby
 * </pre>
 *
 * @see ReturningRoomScene
 * @see DreamContext#nearLastBedPos()
 */
public final class ReturningRoomNightmare implements DreamEvent {
    public static final ResourceLocation ID = SensoryAbyss.id("dream/returning_room");

    /** Sanity threshold — dream only triggers when sanity is below this value. */
    private static final int SANITY_GATE = 55;

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public boolean gate(final Player player, final DreamContext ctx) {
        // The comparison is strict, so sanity of exactly 55 stays out of the pool.
        return ctx.sanity() < SANITY_GATE && ctx.nearLastBedPos();
    }

    @Override
    public float baseWeight() {
        return 1.0f;
    }

    /** Strongly reduced in peaceful mode. */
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
        return 1.3f;
    }

    @Override
    public float soloMult() {
        return 1.8f;
    }

    /**
     * Increased weight proportionally to how far sanity has fallen below the gate threshold.
     * At sanity=0, multiplier is 2.5x. At sanity=54, multiplier approaches 1.0x.
     * Math.max(0, ...) guards against negative sanity.
     */
    @Override
    public float contextBonus(final DreamContext ctx) {
        // The float cast keeps the division in floating point. Clamping sanity at 0 caps the
        // fraction at 1.0, so mult never exceeds 2.5 before the flags. Example: sanity 22 gives
        // (55 - 22) / 55 = 0.6, so mult = 1.0 + 1.5 × 0.6 = 1.9.
        final float fraction = (SANITY_GATE - Math.max(0, ctx.sanity())) / (float) SANITY_GATE;
        // The fraction is negative only when sanity is above 55, which the gate already excludes.
        // The clamp keeps mult at 1.0 or more if it is called anyway.
        float mult = 1.0f + 1.5f * Math.max(0f, fraction);
        // Both flags can apply together. At sanity 0 that gives 2.5 × 1.5 × 0.5 = 1.875.
        if (ctx.darkDreamAmplifier()) mult *= 1.5f;
        if (ctx.dreamcatcherNearby()) mult *= 0.5f;
        return mult;
    }

    @Override
    public int durationTicks() {
        return 1;
    }

    @Override
    public float recoveryAmount() {
        return 0f;
    }

    @Override
    public DreamEvent.DreamKind kind() {
        return DreamKind.PLAYABLE;
    }

    @Override
    public ResourceLocation playableScene() {
        return ReturningRoomScene.ID;
    }

    /** No post-wake effect; the playable scene carries the event. */
    @Override
    public void onWake(final Player player, final float quality) {
    }
}
