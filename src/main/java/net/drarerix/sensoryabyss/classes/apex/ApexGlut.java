package net.drarerix.sensoryabyss.classes.apex;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.minecraft.server.level.ServerPlayer;

/**
 * The Glut meter: feeding fills it, time and fights drain it.
 */
public final class ApexGlut {
    private ApexGlut() {}

    /**
     * Feed the Glut.
     * @param speciesId id of the source species ("" for none). A species tasted for
     *        the first time adds a flat bonus on top of the amount.
     */
    public static void feed(ServerPlayer p, IPlayerClassData data, float amount, String speciesId) {
        // Zero or negative feeds change nothing, not even the tasted-species record.
        if (amount <= 0) return;
        boolean newSpecies = speciesId != null && !speciesId.isEmpty()
                && !data.hasTastedSpecies(speciesId);
        // The first-taste bonus and the repeat multiplier never stack: 10 from a new species gives
        // 40, a repeat 10 under choice 2 gives 15. A null or empty id always counts as a repeat.
        if (newSpecies) {
            data.markTastedSpecies(speciesId);
            amount += 30f; // first-taste bonus
        } else if (data.getSubclassPassiveChoice() == 2) {
            amount *= 1.5f; // passive choice 2: repeat feeds fill more
        }
        data.setApexGlut(data.getApexGlut() + amount);
        data.addLifetimeFed(amount);
        ApexTrials.onFeed(p, data);
    }

    /**
     * Upkeep drain, faster while in combat.
     */
    public static void drainTick(IPlayerClassData data, boolean inCombat) {
        // 324 calls drain exactly 1. In combat with the augment each call drains 1.35 × 0.65 ≈
        // 0.88 of the base.
        float drain = 1.0f / 324.0f;
        if (inCombat) drain *= 1.35f;                    // fighting starves you faster
        if (SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.CORPSE_DEVOURER))
            drain *= 0.65f;                              // Corpse Devourer augment slows the drain
        data.setApexGlut(data.getApexGlut() - drain);
    }
}
