package net.drarerix.sensoryabyss.classes.pet.ai.util;

import java.util.function.Predicate;

import net.drarerix.sensoryabyss.entity.HuskDecoyEntity;
import net.drarerix.sensoryabyss.entity.MinionZombie;
import net.drarerix.sensoryabyss.entity.horror.hunter.StandStalkerEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Static rules for which entity types pets should not target.
 *
 * <p>{@link MinionZombie} and {@link HuskDecoyEntity} count as friendly
 * summons; {@link StandStalkerEntity} counts as a dormant stand. Keeping the
 * list here means new "looks like a monster, but is actually friendly" types
 * only need to be added in one spot.</p>
 */
public final class PetTargetRules {

    private PetTargetRules() {}

    /** True for summons that pets must treat as allies. */
    public static boolean isFriendlySummon(Entity e) {
        // Only these two types count as friendly summons.
        return e instanceof MinionZombie || e instanceof HuskDecoyEntity;
    }

    public static boolean isDormantStand(Entity e) {
        // Kept apart from isFriendlySummon; PetThreatCounter checks only friendly summons, so
        // dormant stands still count as threats there.
        return e instanceof StandStalkerEntity;
    }

    /** LivingEntity predicate for "this is neither a friendly summon nor a dormant stand." */
    public static final Predicate<LivingEntity> NOT_FRIENDLY_SUMMON =
            e -> !isFriendlySummon(e) && !isDormantStand(e);
}
