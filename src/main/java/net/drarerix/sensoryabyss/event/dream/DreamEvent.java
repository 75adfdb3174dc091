package net.drarerix.sensoryabyss.event.dream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Common contract for every dream the player can experience during a sleep
 * cycle. Dreams are <strong>weighted</strong>: the registry collects every
 * gate-passing candidate, multiplies its {@code baseWeight} by a handful of
 * context multipliers and rolls one.
 *
 * <h3>Render modes</h3>
 * <p>The {@link #renderMode()} method declares which mode the dream lives in.
 * Most dreams use {@link RenderMode#IN_SLEEP} (the default); others override
 * it with {@link RenderMode#FAKE_AWAKE} or {@link RenderMode#POST_WAKE}.
 */
public interface DreamEvent {

    /**
     * Stable identifier used by the registry.
     */
    ResourceLocation id();

    /**
     * Hard gate. Return {@code false} to remove this dream from this
     * roll entirely.
     *
     * @param player the sleeping player
     * @param ctx    immutable snapshot of world + capability state
     * @return {@code true} if this dream is in-bounds for the current context
     */
    boolean gate(Player player, DreamContext ctx);

    /**
     * Baseline selection weight. Larger values bias the weighted roll toward
     * this dream.
     *
     * @return weight strictly &gt; 0 for the dream to be reachable
     */
    float baseWeight();

    /** Multiplier applied when the sleep quality is &gt; 0.7. */
    default float peacefulMult() { return 1.0f; }

    /** Multiplier applied when the sleep quality is &lt; 0.3. */
    default float darkMult() { return 1.0f; }

    /** Multiplier applied when the player's sanity is below 40. */
    default float lowSanityMult() { return 1.0f; }

    /** Multiplier applied when accumulated sleep debt is above 50. */
    default float highDebtMult() { return 1.0f; }

    /** Multiplier applied when the context is flagged as solo. */
    default float soloMult() { return 1.0f; }

    /**
     * Open-ended per-dream contextual bonus for things the standard
     * multipliers do not cover. Default implementation returns {@code 1.0f}
     * (no contextual effect).
     *
     * @param ctx the dream context
     * @return a positive multiplier
     */
    default float contextBonus(DreamContext ctx) {
        // A value of 1.0 leaves the weight unchanged. A result of 0 or below drops the dream from
        // the roll, because the registry skips non-positive weights.
        return 1.0f;
    }

    /**
     * Length of the dream in ticks.
     *
     * @return positive duration in ticks
     */
    int durationTicks();

    /**
     * Sanity change applied to the player when the dream ends.
     *
     * @return sanity delta
     */
    float recoveryAmount();

    /**
     * Hook fired the moment this dream is picked. Default no-op.
     *
     * @param player  the sleeping player
     * @param quality the sleep quality when this dream was rolled
     */
    default void onTrigger(Player player, float quality) {}

    /**
     * Hook fired when the dream ends.
     *
     * @param player  the player waking up
     * @param quality the sleep quality at wake
     */
    void onWake(Player player, float quality);

    // ------------------------------------------------------------------
    // Render-mode discriminants
    // ------------------------------------------------------------------

    /**
     * The three render windows a dream can occupy.
     */
    enum RenderMode {
        /** Normal in-bed overlay. */
        IN_SLEEP,
        /** What looks like the player just woke up. */
        FAKE_AWAKE,
        /** Plays out after the player wakes up. */
        POST_WAKE
    }

    /**
     * The two broad dream categories.
     */
    enum DreamKind {
        /** Visual-only dreams. */
        VISUAL,
        /** Playable dreams. */
        PLAYABLE
    }

    /**
     * Resource location of the scene this dream plays. Returns {@code null}
     * for dreams that do not play scenes.
     */
    @Nullable
    default ResourceLocation playableScene() {
        // A non-null scene is not enforced for PLAYABLE dreams anywhere in this interface.
        return null;
    }

    /**
     * The render mode this dream should use. Default is
     * {@link RenderMode#IN_SLEEP}.
     */
    default RenderMode renderMode() {
        // Dreams that do not override this play as the in-bed overlay.
        return RenderMode.IN_SLEEP;
    }

    /**
     * Categorical type of the dream — visual-only vs playable. Default is
     * {@link DreamKind#VISUAL}.
     */
    default DreamKind kind() {
        // kind, renderMode and playableScene are independent defaults; overriding one does not
        // change the others.
        return DreamKind.VISUAL;
    }
}
