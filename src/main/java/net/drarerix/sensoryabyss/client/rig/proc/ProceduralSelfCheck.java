package net.drarerix.sensoryabyss.client.rig.proc;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.rig.Spring;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Self-check for the spring numerics the procedural layers rely on: each case kicks a
 * {@link Spring} with an impulse and verifies that it stays finite and settles within its
 * tick budget. Failures are logged as errors. Runs once per session.
 */
@OnlyIn(Dist.CLIENT)
public final class ProceduralSelfCheck {

    /**
     * Set before the cases run, so even a case that throws never repeats them.
     */
    private static boolean ran;

    private ProceduralSelfCheck() {}

    /** Settle budget, in ticks, shared by the landing and turn checks. */
    private static final int SETTLE_BUDGET = 40;

    /** Run every case once; later calls do nothing. */
    public static void runOnce() {
        if (ran) return;
        ran = true;
        java.util.List<String> failures = new java.util.ArrayList<>();
        // A stiff spring driven hard.
        check(failures, "an over-driven spring", new Spring(50f, 0.6f), 40f, 200);
        // The springs the layers use.
        check(failures, "the landing spring",     new Spring(1.6f, 0.55f), 21f, SETTLE_BUDGET);
        // The lean pitch spring is given double the shared budget.
        check(failures, "the lean pitch spring",  new Spring(0.9f, 0.75f),  4f, 80);
        // The constants match the turn spring in MotionLeanLayer.
        check(failures, "the turn spring",        new Spring(1.4f, 0.6f),   4f, SETTLE_BUDGET);
        // A barely damped spring, given a long budget.
        check(failures, "a barely damped spring", new Spring(2f, 0.1f), 5f, 400);
        if (failures.isEmpty()) {
            SensoryAbyss.LOGGER.info("[Rig] procedural springs verified: over-driven, hard-kicked and barely-damped all settle.");
        } else {
            for (String f : failures) {
                SensoryAbyss.LOGGER.error("[Rig] PROCEDURAL SELF-CHECK FAILED: {}", f);
            }
        }
    }

    private static void check(java.util.List<String> failures, String what,
                              Spring spring, float impulse, int budget) {
        spring.impulse(impulse);
        float peak = 0f;
        int settledAt = -1;
        // The budget counts spring ticks after the single impulse.
        for (int tick = 0; tick < budget; tick++) {
            // Target 0 matches how the layers drive these springs: rest is zero, and the impulse
            // is the offset.
            spring.tick(0f);
            float v = Math.abs(spring.value());
            // Checked before updating peak, since Math.max with NaN returns NaN and would hide the
            // divergence.
            if (Float.isNaN(v) || Float.isInfinite(v)) {
                failures.add(what + " diverged to " + spring.value() + " at tick " + tick
                        + " - the frequency clamp is not holding");
                return;
            }
            peak = Math.max(peak, v);
            // Records the first tick the spring reports settled; a later unsettle does not clear
            // it.
            if (settledAt < 0 && spring.isSettled()) settledAt = tick;
        }
        // The success line is logged only when every case passed; otherwise each failure is logged
        // on its own line.
        if (settledAt < 0) {
            failures.add(what + " had not settled after " + budget + " ticks (peak "
                    + String.format("%.2f", peak) + ", still at "
                    + String.format("%.4f", spring.value())
                    + ") - a body still recovering that long reads as broken");
        }
    }
}
