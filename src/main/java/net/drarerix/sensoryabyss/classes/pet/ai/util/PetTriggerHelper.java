/*
 * Picks a combat target for a tamed pet through a fixed chain of fallbacks, and supplies the
 * shared filter that every check in that chain uses. resolveReactiveTarget first answers a fresh
 * hit on the pet itself. Only while the pet is not holding, it then tries whoever hurt the owner,
 * then the owner's own recent victim, then mobs whose m_5448_ is the owner. Last, it scans for the
 * nearest Monster around the hold anchor or around the pet. Every candidate, including each scan
 * result, passes through isValidHostile, so changing that filter alters every path at once.
 */
package net.drarerix.sensoryabyss.classes.pet.ai.util;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/** Shared logic for deciding who a tamed pet should fight: reactive protect
    on player-triggered aggression, plus enforcement of the pet's hold-position anchor. */
public final class PetTriggerHelper {

    /**
     * No instances; every member is static.
     */
    private PetTriggerHelper() {}

    /**
     * A "recent" check passes only when the tick field minus the stored stamp is below 100. With
     * f_19797_ at 500, a stamp of 420 (difference 80) counts and a stamp of 390 (difference 110)
     * does not.
     */
    public static final int HURT_FRESHNESS_TICKS = 100;
    public static final double DEFAULT_BUBBLE = 10.0;
    /** Radius of the idle scan for nearby hostiles when the pet is not holding position. */
    public static final double PROXIMITY_DEFENSE_RADIUS = 8.0;

    public static LivingEntity resolveReactiveTarget(TamableAnimal pet, double bubble) {
        // owner stays null when m_269323_ is not a Player, and that skips the whole owner block
        // below.
        Player owner = pet.m_269323_() instanceof Player p ? p : null;
        boolean holding = PetCommandHelper.isHolding(pet);

        LivingEntity petHurter = pet.m_21188_();
        // A fresh hurter of the pet wins even while the pet is holding, ahead of every owner-based
        // choice.
        if (isValidHostile(pet, petHurter) && (pet.f_19797_ - pet.m_21213_()) < HURT_FRESHNESS_TICKS) {
            return petHurter;
        }

        if (owner != null && !holding) {
            LivingEntity ownerHurter = owner.m_21188_();
            // The owner's attacker is accepted up to 1024.0 by m_20280_ against the pet, while the
            // owner's victim below is held to the tighter 576.0.
            if (isValidHostile(pet, ownerHurter)
                    && (owner.f_19797_ - owner.m_21213_()) < HURT_FRESHNESS_TICKS
                    && ownerHurter.m_20280_(pet) <= 1024.0) {
                return ownerHurter;
            }
            LivingEntity ownerVictim = owner.m_21214_();
            if (isValidHostile(pet, ownerVictim)
                    && (owner.f_19797_ - owner.m_21215_()) < HURT_FRESHNESS_TICKS
                    && ownerVictim.m_20280_(pet) <= 576.0) {
                return ownerVictim;
            }
            List<Mob> incoming = owner.m_9236_().m_6443_(Mob.class,
                    owner.m_20191_().m_82400_(bubble),
                    m -> isValidHostile(pet, m) && m.m_5448_() == owner);
            // Among several mobs aimed at the owner, the one with the lowest m_21223_ value wins.
            // On a tie, min keeps the first one met, and orElse cannot fire here because the list
            // is non-empty.
            if (!incoming.isEmpty()) {
                return incoming.stream()
                        .min(Comparator.comparingDouble(LivingEntity::m_21223_))
                        .orElse(null);
            }
        }

        if (holding) {
            BlockPos anchor = PetCommandHelper.getHoldPos(pet);
            if (anchor != null) {
                Monster nearestToAnchor = nearestMonsterToAnchor(pet, anchor, 12.0);
                if (nearestToAnchor != null) return nearestToAnchor;
            }
        } else {
            Monster nearest = nearestMonsterTo(pet, PROXIMITY_DEFENSE_RADIUS);
            if (nearest != null) return nearest;
        }
        return null;
    }

    private static Monster nearestMonsterToAnchor(TamableAnimal pet, BlockPos anchor, double radius) {
        // The box is centred on the anchor block's x/z centre (+0.5) but uses its lower y,
        // reaching radius each way. Anchor (10, 64, -3) with radius 12 gives x -1.5..22.5, y
        // 52..76 and z -14.5..9.5.
        AABB box = new AABB(anchor.m_123341_() + 0.5 - radius, anchor.m_123342_() - radius, anchor.m_123343_() + 0.5 - radius,
                anchor.m_123341_() + 0.5 + radius, anchor.m_123342_() + radius, anchor.m_123343_() + 0.5 + radius);
        List<Monster> hostiles = pet.m_9236_().m_6443_(Monster.class, box, m -> isValidHostile(pet, m));
        if (hostiles.isEmpty()) return null;
        double ax = anchor.m_123341_() + 0.5, ay = anchor.m_123342_(), az = anchor.m_123343_() + 0.5;
        // Ranking uses the squared distance to that same centre point, so a monster in a corner of
        // the box can still win when nothing nearer exists.
        return hostiles.stream().min(Comparator.comparingDouble(m -> {
            double dx = m.m_20185_() - ax, dy = m.m_20186_() - ay, dz = m.m_20189_() - az;
            return dx * dx + dy * dy + dz * dz;
        })).orElse(null);
    }

    private static Monster nearestMonsterTo(TamableAnimal pet, double radius) {
        List<Monster> hostiles = pet.m_9236_().m_6443_(Monster.class,
                pet.m_20191_().m_82400_(radius), m -> isValidHostile(pet, m));
        if (hostiles.isEmpty()) return null;
        return hostiles.stream().min(Comparator.comparingDouble(m -> m.m_20280_(pet))).orElse(null);
    }

    /** Shared filter for tamed-pet targeting: only living hostiles, never the
        pet itself, its owner, friendly summons, dormant stands or pets of the same owner. */
    public static boolean isValidHostile(TamableAnimal pet, LivingEntity candidate) {
        if (candidate == null || !candidate.m_6084_() || candidate == pet) return false;
        if (candidate == pet.m_269323_()) return false;
        // Friendly summons and dormant stands are never valid targets.
        if (PetTargetRules.isFriendlySummon(candidate) || PetTargetRules.isDormantStand(candidate)) return false;
        // A same-owner pet is excluded only when the candidate passes m_21824_ and both m_21805_
        // values are non-null and equal. A null on either side keeps the candidate valid.
        if (candidate instanceof TamableAnimal t && t.m_21824_() && t.m_21805_() != null
                && pet.m_21805_() != null && t.m_21805_().equals(pet.m_21805_())) return false;
        return true;
    }
}
