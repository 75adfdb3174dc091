package net.drarerix.sensoryabyss.client.rig.anim;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.rig.BlendMode;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Proves {@link Lifespan} is capable of failing before it is trusted to pass.
 */
@OnlyIn(Dist.CLIENT)
public final class LifespanSelfCheck {

    /**
     * Set before any check runs, so a check that throws is still not repeated in the same session.
     */
    private static boolean ran;

    private LifespanSelfCheck() {}

    /** Runs once per session. */
    public static void runOnce() {
        if (ran) return;
        ran = true;

        List<String> failures = new ArrayList<>();

        // 7 beats closer than the floor. If this reports nothing, the rule is dead.
        BodyAnimation crammed = synthetic("crammed", AnimationKind.EXECUTION, 40, new int[] { 2, 5, 8, 11, 14, 17, 20 });
        List<Lifespan.Finding> onCrammed = AnimationKind.EXECUTION.lifespan().check(crammed);
        if (onCrammed.stream().noneMatch(f -> f.severity() == Lifespan.Severity.BAD)) {
            failures.add("a 7-beat execution crammed into 40 ticks was NOT flagged - "
                    + "the rule that this class exists to enforce is not working");
        }

        // the same seven beats spread properly across 220 ticks must not be flagged
        BodyAnimation spaced = synthetic("spaced", AnimationKind.EXECUTION, 220, new int[] { 11, 40, 70, 100, 130, 165, 200 });
        List<Lifespan.Finding> onSpaced = AnimationKind.EXECUTION.lifespan().check(spaced);
        if (onSpaced.stream().anyMatch(f -> f.severity() == Lifespan.Severity.BAD)) {
            failures.add("a properly spaced 7-beat execution WAS flagged: " + onSpaced.get(0).message());
        }

        // a 12 tick combat animation must not be judged by execution standards
        BodyAnimation swing = synthetic("swing", AnimationKind.COMBAT, 12, new int[] { 3, 7 });
        if (AnimationKind.COMBAT.lifespan().check(swing).stream()
                .anyMatch(f -> f.severity() == Lifespan.Severity.BAD)) {
            failures.add("a 12-tick combat swing was flagged - combat floors are being judged by execution standards");
        }

        // and the floor computed for a kind must admit the beats it claims to
        int floor = AnimationKind.EXECUTION.lifespan().floorFor(7);
        // With the current values floorFor(7) is 60, which is at least 56.
        if (floor < 7 * AnimationKind.EXECUTION.lifespan().minBeatGap()) {
            failures.add("floorFor(7) is " + floor + ", less than 7 beats' worth of spacing - fitTo would happily squash beats together");
        }

        if (failures.isEmpty()) {
            SensoryAbyss.LOGGER.info("[BodyAnim] lifespan rules verified: a 7-beat execution in 40 ticks is caught,"
                    + " the same beats over 220 are not, and combat keeps its own floors.");
        } else {
            for (String f : failures) {
                SensoryAbyss.LOGGER.error("[BodyAnim] LIFESPAN SELF-CHECK FAILED: {}", f);
            }
        }
    }

    private static BodyAnimation synthetic(String name, AnimationKind kind, int length, int[] beats) {
        List<BodyAnimation.Event> events = new ArrayList<>(beats.length);
        for (int i = 0; i < beats.length; i++) {
            // A period of 0 makes every beat a one-shot event, so the spacing and silence rules
            // all apply to it.
            events.add(new BodyAnimation.Event(beats[i], SensoryAbyss.id("selfcheck_" + name + "_" + i), 0));
        }
        // Empty tracks mean only the event-based rules can produce findings.
        return new BodyAnimation(SensoryAbyss.id("selfcheck/" + name), kind, length, false,
                BlendMode.OVERRIDE, kind.priority(), kind.fadeInTicks(), kind.fadeOutTicks(),
                List.of(), Map.of(), events, List.of());
    }
}
