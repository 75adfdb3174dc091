package net.drarerix.sensoryabyss.client.visual;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;

/**
 * Runtime navigator for the effective {@link VisualTier} used at render time.
 * <p>
 * Resolution policy:
 * <ol>
 *   <li>If a shader pack is currently active (Oculus or OptiFine), the tier drops to
 *       {@link VisualTier#SHADER_YIELD}, <b>regardless of the configured tier</b>.</li>
 *   <li>Otherwise the configured {@code client.visualTier} is read; if it's {@code AUTO}, the
 *       {@link HardwareDetector} computes one at init and the result is persisted back
 *       to the config so we don't re-detect on the next session.</li>
 * </ol>
 * The active tier is cached and only re-resolved when {@link #refreshShaderState} is called.
 */
public final class VisualSettings {

    private VisualSettings() {}

    /** The resolved tier used by render code. Defaults to LOW until {@link #init} runs. */
    private static volatile VisualTier activeTier = VisualTier.LOW;

    /** Whether {@link #init} has run. */
    private static volatile boolean initialized = false;

    // ---- Lifecycle -------------------------------------------------------------------------------

    /**
     * Reads the config (or auto-detects on first launch) and resolves the initial active tier.
     * Idempotent.
     */
    public static void init() {
        if (initialized) return;
        // The flag is set before the work, so a repeat call returns at once even if the code below
        // throws.
        initialized = true;

        VisualTier configured = Config.CLIENT.visualTier.get();
        if (configured == VisualTier.AUTO) {
            VisualTier detected = HardwareDetector.detect();
            SensoryAbyss.LOGGER.info("[VisualSettings] First-launch auto-detect resolved to {}", detected);
            // Writing the detected tier back means the next session takes the else branch and
            // skips detection.
            Config.CLIENT.visualTier.set(detected);
            configured = detected;
        } else {
            SensoryAbyss.LOGGER.info("[VisualSettings] Loaded configured tier: {}", configured);
        }

        applyTier(configured);
    }

    /**
     * Re-resolves the active tier against the current shader state and the configured tier.
     * Does nothing before {@link #init} has run.
     */
    public static void refreshShaderState() {
        if (!initialized) return;
        applyTier(Config.CLIENT.visualTier.get());
    }

    /** Internal: resolve and store the active tier given the configured intent. */
    private static void applyTier(VisualTier configured) {
        VisualTier next;
        // An active shader pack overrides any configured tier, including HIGH.
        if (ShaderDetector.isShaderActive()) {
            next = VisualTier.SHADER_YIELD;
        } else if (configured == VisualTier.AUTO) {
            // AUTO from config means we don't have a stored hardware result; fall back to a
            // live detect (e.g. the config file was hand-edited to AUTO after first launch).
            next = HardwareDetector.detect();
        } else {
            next = configured;
        }

        // Logs only on a real change, so repeated refreshes stay quiet.
        if (next != activeTier) {
            SensoryAbyss.LOGGER.info("[VisualSettings] Active tier {} → {}", activeTier, next);
            activeTier = next;
        }
    }

    // ---- Access ---------------------------------------------------------------------------------

    /** Returns the tier that render helpers should consult. */
    public static VisualTier getActiveTier() { return activeTier; }

    /**
     * Convenience: {@code true} when the active tier is at or above {@code minTier} (and not
     * {@link VisualTier#SHADER_YIELD}). Use to gate heavier visual features:
     * {@code if (VisualSettings.shouldRender(VisualTier.MEDIUM)) drawSpectralFog(...)}.
     */
    public static boolean shouldRender(VisualTier minTier) {
        // False under SHADER_YIELD for every minTier.
        return activeTier.atLeast(minTier);
    }

    /**
     * Returns a per-tier value used by content authors to dial back graphically heavy
     * parameters: {@code lowVal}, {@code medVal} or {@code highVal} depending on the active tier,
     * or zero under {@link VisualTier#SHADER_YIELD} / {@link VisualTier#AUTO}.
     */
    public static float tieredScale(float lowVal, float medVal, float highVal) {
        return switch (activeTier) {
            case LOW -> lowVal;
            case MEDIUM -> medVal;
            case HIGH -> highVal;
            case SHADER_YIELD, AUTO -> 0;
        };
    }

    /**
     * Sets the active tier directly. Does NOT touch the config. Null and AUTO are ignored.
     */
    public static void setActiveTierOverride(VisualTier tier) {
        // The override lasts only until the next refreshShaderState(), which re-derives the tier
        // from config and shader state.
        if (tier == null || tier == VisualTier.AUTO) return;
        SensoryAbyss.LOGGER.info("[VisualSettings] Manual override: {} → {}", activeTier, tier);
        activeTier = tier;
    }
}
