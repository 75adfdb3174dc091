package net.drarerix.sensoryabyss.classes.numb;

/**
 * The auto-strike's tuning for a shard: the loadout's {@link ShardbornArsenal.Shape} sets the base reach, interval
 * and damage, and the {@link BlockProfile} of the source block scales them by its type and density.
 *
 * {@link #MELEE_BASE_RANGE} is the base reach of a melee shape; ranged shapes start from {@link #RANGED_BASE_RANGE}.
 */
public record AutoProfile(double range, float damageMult, int interval, float pierce, Signature signature) {

    private static final double MELEE_BASE_RANGE = 3.6;
    private static final double RANGED_BASE_RANGE = 22.0;

    /** The status a block type's hits carry. */
    public enum Signature { NONE, SLOW, DRAIN, BURN, DRAG }

    public static AutoProfile of(BlockProfile profile, ShardbornArsenal.Shape shape) {
        boolean ranged = shape.autoIsRanged();
        double baseRange = ranged ? RANGED_BASE_RANGE : MELEE_BASE_RANGE;
        int baseInterval = shape.autoInterval();
        // A missing or non-absorbable profile gives the shape's bare values: damage 1, no pierce
        // and no signature, without applying the shape's own damage multiplier.
        if (profile == null || !profile.absorbable()) {
            return new AutoProfile(baseRange, 1f, baseInterval, 0f, Signature.NONE);
        }
        BlockType type = profile.type();
        double density = profile.density();
        double rangeMult; float dmgMult; double intervalMult; float pierce; Signature sig;
        switch (type) {
            case INFERNAL -> { rangeMult = 0.9; dmgMult = 1.20f; intervalMult = 1.15; pierce = 0f;   sig = Signature.BURN; }
            case FROST    -> { rangeMult = 1.0; dmgMult = 0.85f; intervalMult = 0.85; pierce = 0f;   sig = Signature.NONE; }
            case VERDANT  -> { rangeMult = 1.45; dmgMult = 0.70f; intervalMult = 0.85; pierce = 0f;  sig = Signature.SLOW; }
            case METAL    -> { rangeMult = 0.85; dmgMult = 1.45f; intervalMult = 1.4; pierce = 0.45f; sig = Signature.NONE; }
            case CRYSTAL  -> { rangeMult = 1.2; dmgMult = 0.85f; intervalMult = 1.0; pierce = 0.25f; sig = Signature.NONE; }
            case HOLLOW   -> { rangeMult = 1.15; dmgMult = 1.0f; intervalMult = 1.15; pierce = 0.2f; sig = Signature.DRAG; }
            case ORGANIC  -> { rangeMult = 0.9; dmgMult = 0.80f; intervalMult = 0.7; pierce = 0f;    sig = Signature.DRAIN; }
            // Any other block type keeps the shape's base values and carries no signature.
            default       -> { rangeMult = 1.0; dmgMult = 1.0f; intervalMult = 1.0; pierce = 0f;     sig = Signature.NONE; }
        }
        // denser matter strikes more slowly.
        double interval = baseInterval * intervalMult * (1.0 + density * 0.35);
        // Range and damage are multiplied, but the interval is rounded and never below 2 ticks.
        // For example, base 20 on METAL at density 1.0 gives 20 × 1.4 × 1.35 = 37.8, so 38.
        return new AutoProfile(baseRange * rangeMult,
                dmgMult * shape.autoDamageMult(),
                Math.max(2, (int) Math.round(interval)),
                pierce,
                sig);
    }

    /** A short readout of the profile. */
    public String describe() {
        return String.format("%.1fm \u00b7 %.2fx \u00b7 %dt%s%s", range, damageMult, interval,
                pierce > 0 ? String.format(" \u00b7 %.0f%% pierce", pierce * 100) : "",
                signature == Signature.NONE ? "" : " \u00b7 " + signature.name().toLowerCase());
    }
}
