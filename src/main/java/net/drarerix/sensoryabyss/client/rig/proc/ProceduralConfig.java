package net.drarerix.sensoryabyss.client.rig.proc;

import net.drarerix.sensoryabyss.Config;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Master + per-effect config reads for the procedural motion layers. Every on/off check
 * requires {@link Config#COMMON}{@code .enablePlayerRig} and {@code .rigProcedural} as well
 * as its own toggle; amounts are config percentages as 0..1 multipliers.
 */
@OnlyIn(Dist.CLIENT)
public final class ProceduralConfig {

    /**
     * Static reads only; never instantiated.
     */
    private ProceduralConfig() {}

    /** The base toggle for the whole stack - none of it runs without the player rig. */
    private static boolean base() {
        // Both master toggles must be on. Each xOn() short-circuits, so the per-effect toggle is
        // not read when either is off.
        return Config.COMMON.enablePlayerRig.get() && Config.COMMON.rigProcedural.get();
    }

    /** Percentage to multiplier. */
    private static float pct(int percent) {
        // For example, 50 becomes 0.5. There is no clamp here, so a percentage above 100 yields a
        // multiplier above 1.
        return percent / 100f;
    }

    // ── Idle breathing ─────────────────────────────────────────────────────
    public static boolean breathingOn() {
        return base() && Config.COMMON.rigBreathing.get();
    }

    public static float breathingAmount() {
        // Amounts are not gated by base(); layers rely on their isActive check for that.
        return pct(Config.COMMON.rigBreathingAmount.get());
    }

    // ── Idle weight shift ──────────────────────────────────────────────────
    public static boolean weightShiftOn() {
        return base() && Config.COMMON.rigWeightShift.get();
    }

    public static float weightShiftAmount() {
        return pct(Config.COMMON.rigWeightShiftAmount.get());
    }

    // ── Lean + strafe bank + turn ──────────────────────────────────────────
    public static boolean leanOn() {
        return base() && Config.COMMON.rigLean.get();
    }

    public static float leanAmount() {
        return pct(Config.COMMON.rigLeanAmount.get());
    }

    // ── Landing absorb ─────────────────────────────────────────────────────
    public static boolean landingOn() {
        return base() && Config.COMMON.rigLanding.get();
    }

    public static float landingAmount() {
        return pct(Config.COMMON.rigLandingAmount.get());
    }
}
