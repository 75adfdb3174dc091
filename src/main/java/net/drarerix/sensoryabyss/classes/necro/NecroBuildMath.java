package net.drarerix.sensoryabyss.classes.necro;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.unfed.EssenceItem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Necromancer — the build and its judgment, pure: the vial's build inscription,
 * the power budget and pattern tier, and the binding judgment. No side effects,
 * no player access.
 */
public final class NecroBuildMath {

    private NecroBuildMath() {}

    // === Power budget & pattern tier ============================================

    /**
     * The power budget: the base's {@code potency} plus every graft's. Used for
     * both the tier and the weight.
     */
    public static int powerBudget(CompoundTag base, List<CompoundTag> grafts) {
        // With no grafts the budget is the base's potency alone.
        int budget = EssenceItem.potency(base);
        for (CompoundTag g : grafts) budget += EssenceItem.potency(g);
        return budget;
    }

    /**
     * The pattern tier the budget earns: 3 from 24, 2 from 10, otherwise 1.
     */
    public static int patternTier(int powerBudget) {
        // Example: 9 gives tier 1, 10 gives 2, 23 gives 2, 24 gives 3.
        if (powerBudget >= 24) return 3;
        if (powerBudget >= 10) return 2;
        return 1;
    }

    /** Which stat a graft feeds most: HP, speed, armor or damage. */
    public enum GraftStat { HP, SPEED, ARMOR, DAMAGE }

    /** Dominant stat of a graft, read from its {@code mob_*} keys relative to
     *  reference values so the four are compared on a common scale. */
    public static GraftStat dominantStat(CompoundTag graft) {
        // Each stat is scaled by a reference value: mob_hp 40 gives 2.0, mob_damage 3 gives 1.0.
        // Missing keys read as 0.
        float hp = graft.m_128457_("mob_hp") / 20.0f;
        float speed = graft.m_128457_("mob_speed") / 0.3f;
        float armor = graft.m_128457_("mob_armor") / 4.0f;
        float dmg = graft.m_128457_("mob_damage") / 3.0f;
        float max = Math.max(Math.max(hp, speed), Math.max(armor, dmg));
        // Ties resolve in the order HP, SPEED, ARMOR, DAMAGE. A graft with no mob_* keys yields
        // HP.
        if (max == hp) return GraftStat.HP;
        if (max == speed) return GraftStat.SPEED;
        if (max == armor) return GraftStat.ARMOR;
        return GraftStat.DAMAGE;
    }

    // === The build — write & read =================================================

    /**
     * Writes the vial's build: a copy of the base, the ability, copies of the
     * ordered grafts, the fuel reading, the derived budget, weight and tier, and
     * the {@code offered} flag.
     */
    public static CompoundTag writeBuild(CompoundTag base, String rolledAbility,
            List<CompoundTag> grafts, int fuelPotency, boolean offered) {
        CompoundTag build = new CompoundTag();
        // Copies are stored, so later changes to the caller's tags do not reach the build.
        build.m_128365_("base", base.m_6426_());
        // A null ability is stored as "".
        build.m_128359_("ability", rolledAbility == null ? "" : rolledAbility);
        ListTag graftList = new ListTag();
        for (CompoundTag g : grafts) graftList.add(g.m_6426_());
        build.m_128365_("grafts", graftList);
        int budget = powerBudget(base, grafts);
        build.m_128405_("fuel", fuelPotency);
        build.m_128405_("budget", budget);
        // weight equals the budget.
        build.m_128405_("weight", budget);
        build.m_128405_("tier", patternTier(budget));
        build.m_128379_("offered", offered);
        return build;
    }

    /** The ordered graft list back out (empty for none). */
    public static List<CompoundTag> readGrafts(CompoundTag build) {
        // Type 10 selects compound entries. A missing key or a list of another type reads as
        // empty.
        ListTag list = build.m_128437_("grafts", 10);
        List<CompoundTag> out = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) out.add(list.m_128728_(i));
        return out;
    }

    // === Binding judgment =========================================================

    public enum Outcome { CLEAN, HOLLOW, SURGE, UNBOUND }

    /**
     * One judged binding: the relative deviation {@code off}, the {@code demand}
     * it was judged against, and the {@code tolerance} that decided the outcome.
     */
    public record Verdict(Outcome outcome, float off, float demand, float tolerance) {}

    /**
     * Judge one binding against {@code fuelPotency}.
     * {@code demand = budget × (fieldRite ? 1.5 : 1)}.
     *
     * <ul>
     *   <li>without an offering, effective fuel = {@code fuelPotency × 0.8}.</li>
     *   <li>tolerance is 0.25 with an offering, 0.12 without; {@code steadyHand} multiplies it by 1.5.</li>
     * </ul>
     *
     * {@code off = (fuel - demand) / demand} (0 when demand is not positive).
     * |off| above 0.5 → UNBOUND; below {@code -tolerance} → HOLLOW; above
     * {@code tolerance} → SURGE; otherwise CLEAN.
     */
    public static Verdict judge(int fuelPotency, int powerBudget,
            boolean offered, boolean fieldRite, boolean steadyHand) {
        // Example: budget 20 in a field rite gives demand 30. Fuel 30 with an offering gives off
        // 0, CLEAN. Without one, fuel counts as 24, off -0.2, below -0.12, HOLLOW.
        float demand = powerBudget * (fieldRite ? 1.5f : 1f);
        float effectiveFuel = fuelPotency;
        if (!offered) effectiveFuel *= 0.8f; // no offering: fuel counts at 80%
        float tolerance = (offered ? 0.25f : 0.12f) * (steadyHand ? 1.5f : 1f);
        // A budget of 0 or less gives off 0 and so CLEAN, whatever the fuel.
        float off = demand <= 0f ? 0f : (effectiveFuel - demand) / demand;
        Outcome outcome;
        // UNBOUND is tested first. The widest tolerance (0.25 × 1.5 = 0.375) stays under 0.5, so
        // all four outcomes stay reachable.
        if (Math.abs(off) > 0.5f) outcome = Outcome.UNBOUND;
        else if (off < -tolerance) outcome = Outcome.HOLLOW;
        else if (off > tolerance) outcome = Outcome.SURGE;
        else outcome = Outcome.CLEAN;
        return new Verdict(outcome, off, demand, tolerance);
    }
}
