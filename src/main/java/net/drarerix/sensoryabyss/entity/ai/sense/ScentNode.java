package net.drarerix.sensoryabyss.entity.ai.sense;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/**
 * A single persistent scent-node deposited on a surface the player walked over.
 *
 * <p>Nodes decay linearly over their effective decay window (at least 60
 * game-ticks). They track the player's UUID so mobs can differentiate scents
 * from different entities, and store the block position where the scent was
 * deposited.</p>
 *
 * <p>Strength is computed lazily — callers call {@link #getStrength(long)} with
 * the current game-time to get a real-time reading.</p>
 */
public class ScentNode {

    // ── Constants ─────────────────────────────────────────────────────────────

    /** Default decay time in game-ticks (600 = 30 seconds). */
    public static final int BASE_DECAY_TICKS = 600;

    // ── Strength bands ───────────────────────────────────────────────────────
    //  • strength ≥ 0.75 → fresh
    //  • 0.15 ≤ str < 0.75 → warm
    //  • str < 0.15 → cold

    /** Strength at or above which a node is considered *fresh*. */
    public static final float FRESH_THRESHOLD   = 0.75f;
    /** Strength below which a node is considered *cold*. */
    public static final float COLD_THRESHOLD    = 0.15f;

    // ── Legacy alias of BASE_DECAY_TICKS ──
    @Deprecated public static final int DECAY_TICKS = BASE_DECAY_TICKS;

    // ── Fields ────────────────────────────────────────────────────────────────

    private final BlockPos pos;
    private final UUID     playerUUID;

    /** Game-tick when this node was deposited. */
    private final long createdAt;

    /**
     * Immutable peak strength at creation, clamped to 0.0–1.0.
     */
    private final float initialStrength;

    /**
     * Effective decay duration in ticks (at least 60).
     */
    private final int effectiveDecayTicks;

    // ── Cache ───────────────────────────────────────────────────────────────────
    /** Cached result of getStrength() to avoid recalculating within the same game-tick. */
    private float cachedStrength;
    private long cachedStrengthTick = -1L;

    // ── Constructors ──────────────────────────────────────────────────────────

    /**
     * Default constructor — full strength, base decay.
     * Delegates to the full constructor so there is only one field-init path.
     */
    public ScentNode(BlockPos pos, Player player, long gameTime) {
        this(pos, player, gameTime, 1.0f, BASE_DECAY_TICKS);
    }

    /**
     * Full constructor taking the depositing player.
     *
     * @param pos                deposit position
     * @param player             depositing player
     * @param gameTime           current game tick
     * @param initialStrength    peak strength, clamped to 0.0–1.0
     * @param effectiveDecayTicks decay window, raised to at least 60 ticks
     */
    public ScentNode(BlockPos pos, Player player, long gameTime,
                     float initialStrength, int effectiveDecayTicks) {
        this(pos, player.m_20148_(), gameTime, initialStrength, effectiveDecayTicks);
    }

    /**
     * UUID-based constructor — for scent sources that have no Player entity object
     * but still carry a player's identity.
     */
    public ScentNode(BlockPos pos, UUID playerUUID, long gameTime,
                     float initialStrength, int effectiveDecayTicks) {
        this.pos                  = pos.m_7949_();
        this.playerUUID           = playerUUID;
        this.createdAt            = gameTime;
        this.initialStrength      = Math.max(0f, Math.min(1f, initialStrength));
        // The 60-tick floor also keeps the division in getStrength away from zero.
        this.effectiveDecayTicks  = Math.max(60, effectiveDecayTicks);
    }

    // ── Strength query ────────────────────────────────────────────────────────

    /**
     * Returns the current strength of this node (0.0–1.0, linearly decaying).
     * Result is cached for the current game-tick to avoid recomputation.
     */
    public float getStrength(long currentGameTime) {
        // Return cached result if we're still in the same tick
        if (currentGameTime == cachedStrengthTick) return cachedStrength;

        long age   = currentGameTime - createdAt;
        // The decay is linear. With strength 1.0 over 600 ticks: age 150 gives 0.75, just fresh;
        // age 510 gives 0.15, not yet cold; age 600 or more gives 0.
        float fac  = 1.0f - (float) age / (float) effectiveDecayTicks;
        cachedStrength = Math.max(0f, initialStrength * fac);
        cachedStrengthTick = currentGameTime;
        return cachedStrength;
    }

    /** Returns {@code true} if this node has fully decayed and should be removed. */
    public boolean isExpired(long currentGameTime) {
        // Expiry starts at the same age where getStrength first reaches 0.
        return (currentGameTime - createdAt) >= effectiveDecayTicks;
    }

    // ── Strength bands ───────────────────────────────────────────────────────

    /**
     * Returns {@code true} if this node is still *fresh* —
     * strength at or above {@link #FRESH_THRESHOLD} (75%).
     */
    public boolean isFresh(long currentGameTime) {
        return getStrength(currentGameTime) >= FRESH_THRESHOLD;
    }

    /**
     * Returns {@code true} if this node is *cold* —
     * strength below {@link #COLD_THRESHOLD} (15%).
     */
    public boolean isCold(long currentGameTime) {
        // An expired node, at strength 0, also counts as cold.
        return getStrength(currentGameTime) < COLD_THRESHOLD;
    }

    // ── Getters ───────────────────────────────────────────────────────────────

    public BlockPos getPos() {
        return pos;
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public float getInitialStrength() {
        return initialStrength;
    }

    public int getEffectiveDecayTicks() {
        return effectiveDecayTicks;
    }

    // ── Debug ─────────────────────────────────────────────────────────────────

    @Override
    public String toString() {
        // Prints the initial strength, not the current one.
        return "ScentNode{pos=" + pos
                + ", player=" + playerUUID
                + ", created=" + createdAt
                + ", str=" + String.format("%.2f", initialStrength)
                + ", decay=" + effectiveDecayTicks
                + "}";
    }
}
