package net.drarerix.sensoryabyss.classes.pet.ai.util;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Monster;

/**
 * Threat awareness for pet survival instincts.
 *
 * <p>Counts how many hostiles are around a given entity, so every caller uses
 * the same rules.</p>
 *
 * <p><b>The rules used to count a hostile</b>:</p>
 * <ul>
 *   <li>A {@link Monster} inside the inflated bounding box (a box, not a sphere).</li>
 *   <li>Alive and not the pet itself.</li>
 *   <li>NOT a friendly summon ({@link PetTargetRules#isFriendlySummon}).</li>
 *   <li>NOT a tamed pet whose owner UUID matches the pet's owner.</li>
 * </ul>
 */
public final class PetThreatCounter {

    private PetThreatCounter() {}

    /**
     * Counts hostiles within {@code radius} of the given {@code center}
     * entity, excluding friendly summons and pets owned by the same
     * owner as {@code pet}.
     *
     * @param pet     The pet making the decision (used for owner UUID + self-exclude).
     * @param center  The entity whose surroundings we're scanning.
     * @param radius  Search radius (box — uses inflated bounding box).
     */
    public static int countHostilesAround(TamableAnimal pet, LivingEntity center, double radius) {
        // A null centre counts as zero threats.
        if (center == null) return 0;
        // Only Monster subclasses are scanned; other hostile types are never counted here.
        List<Monster> nearby = center.m_9236_().m_6443_(Monster.class,
                center.m_20191_().m_82400_(radius),
                mob -> isCountedHostile(pet, mob));
        return nearby.size();
    }

    /**
     * True when {@code candidate} should count as a real threat for
     * {@code pet}'s decisions.
     */
    public static boolean isCountedHostile(TamableAnimal pet, Mob candidate) {
        // Dead candidates and the pet itself never count.
        if (candidate == null || !candidate.m_6084_() || candidate == pet) return false;
        if (PetTargetRules.isFriendlySummon(candidate)) return false;
        // Tamed pets owned by the SAME owner aren't threats
        if (candidate instanceof TamableAnimal other
                && other.m_21824_()
                && other.m_21805_() != null
                && pet.m_21805_() != null
                && other.m_21805_().equals(pet.m_21805_())) return false;
        return true;
    }
}
