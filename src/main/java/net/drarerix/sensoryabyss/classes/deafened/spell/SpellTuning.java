package net.drarerix.sensoryabyss.classes.deafened.spell;

/**
 * The numbers behind the deafened's spells, kept in one place.
 */
public final class SpellTuning {

    private SpellTuning() {
    }

    // ---- body resonance -----------------------------------------------------------

    /** Damage of a body note. */
    public static float bodyDamage() {
        return 6.5f;
    }

    /** Burst damage, three quarters of the body damage. */
    public static float burstDamage() {
        // 6.5 × 0.75 = 4.875.
        return bodyDamage() * 0.75f;
    }

    public static float knitHeal() {
        return 0.6f;
    }

    /** Reach around the body a note touches. */
    public static double bodyRadius() {
        return 1.6;
    }

    /** Invulnerability frames, in ticks. */
    public static int iframeTicks() {
        return 10;
    }

    /** Whether two hits this many ticks apart land in separate damage windows. */
    public static boolean clearsIFrames(int ticksApart) {
        // Inclusive: hits exactly 10 ticks apart land in separate windows.
        return ticksApart >= iframeTicks();
    }

    // ---- the long line: DRIVE, GRIND ----------------------------------------------

    public static float drivePierce() {
        return 0.4f;
    }

    public static int driveDepth() {
        return 1;
    }

    public static int grindTicks() {
        return 25;
    }

    // ---- the carry ----------------------------------------------------------------

    public static float carryShare() {
        return 0.45f;
    }

    public static double carryRadius() {
        return 3.5;
    }

    public static double amplifyReach() {
        return 1.9;
    }

    // ---- fear ---------------------------------------------------------------------

    public static int fearTicks() {
        return 90;
    }

    public static double fearShove() {
        return 0.42;
    }

    // ---- kin ----------------------------------------------------------------------

    public static float kinShare() {
        return 0.55f;
    }

    public static double kinRadius() {
        return 9.0;
    }

    public static int kinCap() {
        return 8;
    }

    // ---- crush --------------------------------------------------------------------

    /** Hardness at or below which a surface counts as brittle. */
    public static float brittleBelow() {
        // The bound is inclusive despite the name: exactly 2.0 counts as brittle.
        return 2.0f;
    }

    public static int crushTicks() {
        return 70;
    }

    public static float crushPerArmour() {
        return 0.09f;
    }

    /** Whether a surface of this hardness is brittle; negative hardness never is. */
    public static boolean isBrittle(float hardness) {
        // The lower bound leaves out negative hardness, such as the -1 Minecraft gives unbreakable
        // blocks.
        return hardness >= 0.0f && hardness <= brittleBelow();
    }

    // ---- the key ------------------------------------------------------------------

    public static int keyTicks() {
        return 60;
    }

    public static double keyRadius() {
        return 4.0;
    }

    public static float keyDeepensAbove() {
        return 3.0f;
    }

    public static double allyRadius() {
        return 10.0;
    }
}
