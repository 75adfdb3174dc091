package net.drarerix.sensoryabyss.classes.blinded;

import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.difficulty.DifficultyScaling;
import net.minecraft.world.level.Level;

/**
 * The Blinded eye-attunement values. A Blinded player holds an eye count per mob type; reaching
 * that mob's permanence threshold makes its eye permanent, and eyes beyond it deepen attunement.
 * Channel durations, cooldowns and the Eye Break gouge threshold are derived from this progress.
 *
 * <p>The threshold scales with world difficulty via the shared {@link net.drarerix.sensoryabyss.difficulty.DifficultyScaling#scaleClassThreshold}
 * curve.
 */
public final class EyeAttunement {

    private EyeAttunement() {}

    /**
     * These are base eye counts, before difficulty scaling in permanenceThreshold.
     */
    public static int basePermanenceEyes()     { return Config.COMMON.blindedEyePermanenceEyes.get(); }
    public static int basePermanenceEyesBoss() { return Config.COMMON.blindedEyePermanenceEyesBoss.get(); }

    /**
     * The config holds doubles, which are unboxed and then narrowed to float.
     */
    public static float executeBase() {
        return (float) ((double) Config.COMMON.blindedGougeBaseThreshold.get());
    }

    public static float executeAtPermanence() {
        return (float) ((double) Config.COMMON.blindedGougePermanenceThreshold.get());
    }

    public static float executeCap() {
        return (float) ((double) Config.COMMON.blindedGougeThresholdCap.get());
    }

    // ─── timing ──────────────────────────────────────────────────────────────

    public static int channelDurationMinTicks() {
        // Config seconds are converted at 20 ticks per second.
        return Config.COMMON.blindedChannelDurationMinSeconds.get() * 20;
    }

    public static int channelDurationMaxTicks() {
        return Config.COMMON.blindedChannelDurationMaxSeconds.get() * 20;
    }

    /**
     * The cooldown uses max at zero progress and min at full progress.
     */
    public static int channelCooldownMaxTicks() {
        return Config.COMMON.blindedChannelCooldownMaxSeconds.get() * 20;
    }

    public static int channelCooldownMinTicks() {
        return Config.COMMON.blindedChannelCooldownMinSeconds.get() * 20;
    }

    // ─── queries ─────────────────────────────────────────────────────────────

    /** Permanence threshold (in eyes) for {@code mobId} at the current world difficulty. */
    public static int permanenceThreshold(Level level, String mobId) {
        EyeRegistry.EyeChannel c = EyeRegistry.get(mobId);
        // An unknown mob gives Integer.MAX_VALUE, so isMaxed stays false and depth stays 0.
        if (c == null) return Integer.MAX_VALUE;
        // Config override takes priority over the registry entry.
        Integer cfg = configOverride(mobId);
        int base;
        if (cfg != null) base = cfg;
        else if (c.thresholdOverride() >= 0) base = c.thresholdOverride();
        else base = c.boss() ? basePermanenceEyesBoss() : basePermanenceEyes();
        // The result is never below 1, even when scaling rounds down to 0.
        return Math.max(1, Math.round(DifficultyScaling.scaleClassThreshold(level, base)));
    }

    /** Parse a "modid:path=N" override. Entries without a key are skipped; a bad number yields none. */
    private static Integer configOverride(String mobId) {
        // The first entry whose trimmed key matches wins. A bad number there returns null at once,
        // so later entries for the same mob are never tried.
        for (String entry : Config.COMMON.blindedEyeThresholdOverrides.get()) {
            int eq = entry.indexOf('=');
            if (eq <= 0) continue;
            if (!entry.substring(0, eq).trim().equals(mobId)) continue;
            try {
                return Integer.parseInt(entry.substring(eq + 1).trim());
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
        return null;
    }

    /** True once {@code mobId}'s eye is permanent (count has reached the threshold). */
    public static boolean isMaxed(Level level, IPlayerClassData cd, String mobId) {
        // The eye becomes permanent exactly when the count equals the threshold.
        return cd.getEyeCount(mobId) >= permanenceThreshold(level, mobId);
    }

    /** 0→1 attunement progress toward permanence, eased (ease-out quad). */
    private static float progress(Level level, IPlayerClassData cd, String mobId) {
        int threshold = permanenceThreshold(level, mobId);
        if (threshold <= 0) return 1f;
        // Example: a threshold of 10 and 5 eyes gives t = 0.5 and an eased value of 0.75. The
        // value is capped at 1 past the threshold.
        float t = Math.min(1f, cd.getEyeCount(mobId) / (float) threshold);
        return t * (2f - t);
    }

    /** Depth beyond full attunement, as eyes past the threshold scaled by the threshold — 0 when not maxed. */
    public static float attunementDepth(Level level, IPlayerClassData cd, String mobId) {
        int threshold = permanenceThreshold(level, mobId);
        if (threshold <= 0) return 0f;
        // Example: a threshold of 10 and 15 eyes gives a depth of 0.5.
        return Math.max(0f, (cd.getEyeCount(mobId) - threshold) / (float) threshold);
    }

    // ─── derived runtime values ──────────────────────────────────────────────

    /** Channel duration for {@code mobId}, growing with attunement progress. */
    public static int channelDurationTicks(Level level, IPlayerClassData cd, String mobId) {
        float s = progress(level, cd, mobId);
        return Math.round(channelDurationMinTicks()
                + (channelDurationMaxTicks() - channelDurationMinTicks()) * s);
    }

    /**
     * Hold duration to acquire one eye of {@code mobId}: {@link #channelDurationTicks} scaled by
     * the single-eye duration multiplier from the config.
     */
    public static int singleEyeDurationTicks(Level level, IPlayerClassData cd, String mobId) {
        // Rounding happens twice: once in channelDurationTicks and again after the multiplier.
        return Math.round(channelDurationTicks(level, cd, mobId)
                * (float) (double) Config.COMMON.blindedSingleEyeDurationMult.get());
    }

    /** Cooldown that follows a channel (deeper attunement → shorter). */
    public static int channelCooldownTicks(Level level, IPlayerClassData cd, String mobId) {
        float s = progress(level, cd, mobId);
        // Cooldown falls from max toward min as eased progress rises.
        return Math.round(channelCooldownMaxTicks()
                - (channelCooldownMaxTicks() - channelCooldownMinTicks()) * s);
    }

    /**
     * Gouge (Eye Break) execute threshold for {@code mobId}: a fraction of max HP. Moves with
     * attunement progress from {@link #executeBase} (fresh) to {@link #executeAtPermanence} (at threshold),
     * then climbs toward {@link #executeCap} as attunement deepens, never exceeding it.
     */
    public static float executeThreshold(Level level, IPlayerClassData cd, String mobId) {
        float base = executeBase();
        float atPerm = executeAtPermanence();
        // At the threshold progress is 1, so both branches give atPerm and the curve has no jump.
        if (!isMaxed(level, cd, mobId)) {
            return base + (atPerm - base) * progress(level, cd, mobId);
        }
        float depth = attunementDepth(level, cd, mobId);
        // depth/(depth+1) approaches 1 but never reaches it. Example: atPerm 0.2, cap 0.4 and
        // depth 1 give 0.3.
        return atPerm + (executeCap() - atPerm) * (depth / (depth + 1f));
    }
}
