package net.drarerix.sensoryabyss.classes;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.mechanics.EssenceAbsorptionMechanic;
import net.drarerix.sensoryabyss.difficulty.DifficultyScaling;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * UNFED - The Predator
 *
 * Progresses by consuming mob essences. Its primary ability is the
 * Universal Essence Absorption mechanic.
 */
public class UnfedClass extends AfflictionClass {

    // Essence consumption thresholds for unlocks
    public static final int[] THRESHOLDS = {100, 250, 500, 800, 1200, 1800};

    private static final int BASE_ESSENCE_SLOTS = 3;
    private static final float BASE_STAT_ABSORPTION = 0.10f; // 10%

    // Universal essence absorption ability
    private final EssenceAbsorptionMechanic universalEssenceAbility = new EssenceAbsorptionMechanic();

    /**
     * Returns the unscaled tier (0 to THRESHOLDS.length) for the given essence count.
     */
    public static int getTier(int essencesConsumed) {
        // This ignores difficulty scaling and can return up to 6, unlike ProgressionScaling, which
        // scales thresholds and caps at 5. For example, 600 essences gives tier 3.
        for (int i = THRESHOLDS.length - 1; i >= 0; i--) {
            if (essencesConsumed >= THRESHOLDS[i]) return i + 1;
        }
        return 0;
    }

    public UnfedClass() {
        super(IPlayerClassData.AfflictionClass.THE_UNFED);
    }

    @Override
    public void tick(Player player, IPlayerClassData data) {
        // Passives run only on the server.
        if (player.m_9236_().m_5776_()) return;

        applyPassives(player, data);
    }

    @Override
    public void applyPassives(Player player, IPlayerClassData data) {}

    @Override
    public void onClassSelected(Player player, IPlayerClassData data) {}

    @Override
    public boolean checkUnlockProgress(Player player, IPlayerClassData data, int tier) {
        // Here tier is an index into THRESHOLDS (0 to 5); anything outside that range is never
        // unlocked.
        if (tier < 0 || tier >= THRESHOLDS.length) return false;
        // The threshold is scaled by the player's difficulty, so the required count can differ
        // from the raw table value.
        return data.getEssencesConsumed() >= DifficultyScaling.scaleClassThreshold(player, THRESHOLDS[tier]);
    }

    @Override
    public ClassAbility getPrimaryAbility() {
        // The Unfed has the Universal Essence Absorption Ability
        return universalEssenceAbility;
    }

    @Override
    public String getProgressionDisplay(IPlayerClassData data) {
        return "Devoured: " + data.getEssencesConsumed() +
                " | Permanent Steals: " + data.getPermanentSteals().size();
    }

    @Override
    public long[] getProgressionThresholds() {
        long[] t = new long[THRESHOLDS.length];
        // The values are copied into a new array, widened to long, so callers cannot change
        // THRESHOLDS through it.
        for (int i = 0; i < THRESHOLDS.length; i++) t[i] = THRESHOLDS[i];
        return t;
    }

    /**
     * Returns the number of essence slots.
     */
    public int getEssenceSlots(IPlayerClassData data) {
        return data.getMaxEssenceSlots();
    }

    /**
     * Returns the current stat absorption percentage.
     */
    public float getStatAbsorption(IPlayerClassData data) {
        return data.getStatAbsorptionPercent();
    }

    /**
     * Returns true if ability absorption is unlocked.
     */
    public boolean hasAbilityAbsorption(IPlayerClassData data) {
        // This overload uses the raw threshold of 500; the Level overload below scales it, so the
        // two can disagree for the same player.
        return data.getEssencesConsumed() >= THRESHOLDS[2];
    }

    public boolean hasAbilityAbsorption(IPlayerClassData data, Level level) {
        return data.getEssencesConsumed() >= DifficultyScaling.scaleClassThreshold(level, THRESHOLDS[2]);
    }

    /**
     * Returns the number of ability slots (1 from the third threshold, 2 from the fourth).
     */
    public int getAbilitySlots(IPlayerClassData data) {
        // The higher threshold is checked first: 800 or more gives 2 slots, 500 to 799 gives 1.
        if (data.getEssencesConsumed() >= THRESHOLDS[3]) return 2;
        if (data.getEssencesConsumed() >= THRESHOLDS[2]) return 1;
        return 0;
    }

    public int getAbilitySlots(IPlayerClassData data, Level level) {
        int consumed = data.getEssencesConsumed();
        if (consumed >= DifficultyScaling.scaleClassThreshold(level, THRESHOLDS[3])) return 2;
        if (consumed >= DifficultyScaling.scaleClassThreshold(level, THRESHOLDS[2])) return 1;
        return 0;
    }

    /**
     * Returns true if dual essence (two active essences) is unlocked.
     */
    public boolean hasDualEssence(IPlayerClassData data) {
        // The raw threshold is 1800 essences, the last entry; the Level overload scales it by
        // difficulty.
        return data.getEssencesConsumed() >= THRESHOLDS[5];
    }

    public boolean hasDualEssence(IPlayerClassData data, Level level) {
        return data.getEssencesConsumed() >= DifficultyScaling.scaleClassThreshold(level, THRESHOLDS[5]);
    }

    public int getActiveEssenceLimit(IPlayerClassData data) {
        // The active essence limit is 2 once dual essence is reached, otherwise 1.
        return hasDualEssence(data) ? 2 : 1;
    }

    public int getActiveEssenceLimit(IPlayerClassData data, Level level) {
        return hasDualEssence(data, level) ? 2 : 1;
    }
}
