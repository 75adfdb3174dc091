package net.drarerix.sensoryabyss.util;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.drarerix.sensoryabyss.entity.plant.ToxicPlantEntity;
import net.drarerix.sensoryabyss.party.PartyManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;

/**
 * Server-side spell/debuff target validation.
 *
 * <p>Keeps friendly fire consistent: the caster, party members, their tamed animals and their
 * toxic plant traps won't be hit. Other players are valid targets only when PvP is enabled.</p>
 *
 * <p>Callers should combine this with their own entity-class filters.</p>
 */
public final class SpellTargetFilter {

    private SpellTargetFilter() {}

    /**
     * @return {@code true} if {@code target} is the caster, a party member, or a pet or toxic
     *         plant trap owned by the caster or a party member (other players also count when
     *         PvP is disabled). {@code false} means the caster is free to apply the debuff,
     *         including when either argument is null.
     */
    public static boolean isFriendly(Player caster, Entity target) {
        // Null arguments count as not friendly. With a null caster, isHostile and the list helpers
        // treat every entity as an enemy.
        if (caster == null || target == null) return false;
        if (target == caster) return true;

        if (target instanceof Player other) {
            // This catches a different Player object carrying the caster's UUID, which the
            // identity check above misses.
            if (other.m_20148_().equals(caster.m_20148_())) return true;
            if (PartyManager.areInSameParty(caster.m_20148_(), other.m_20148_())) return true;
            // PvP servers: other players are valid targets. Non-PvP servers: implicit friendship.
            MinecraftServer server = caster.m_20194_();
            // When server.m_129799_() is false, every other player is friendly. With a null
            // server, a player outside the party falls through as hostile.
            if (server != null && !server.m_129799_()) return true;
            return false;
        }

        // Tamed animals owned by the caster or a party member.
        if (target instanceof TamableAnimal pet) {
            UUID ownerId = pet.m_21805_();
            if (ownerId != null) {
                if (ownerId.equals(caster.m_20148_())) return true;
                if (PartyManager.areInSameParty(caster.m_20148_(), ownerId)) return true;
            }
        }

        // Toxic plant traps owned by the caster or a party member.
        if (target instanceof ToxicPlantEntity trap) {
            UUID ownerId = trap.getOwnerUUID();
            if (ownerId != null) {
                if (ownerId.equals(caster.m_20148_())) return true;
                if (PartyManager.areInSameParty(caster.m_20148_(), ownerId)) return true;
            }
        }

        return false;
    }

    /** {@code true} if it's safe to apply a harmful debuff to {@code target}. Inverse of {@link #isFriendly}. */
    public static boolean isHostile(Player caster, Entity target) {
        return !isFriendly(caster, target);
    }

    /** Combine a caller predicate with {@link #isHostile}. */
    public static <T extends Entity> Predicate<T> hostilePredicate(Player caster, Predicate<T> extra) {
        // extra runs first and short-circuits, so the party lookups happen only for entities it
        // accepts.
        return e -> extra.test(e) && isHostile(caster, e);
    }

    /** Returns a new list holding only the entities that are hostile to the caster. */
    public static <T extends Entity> List<T> enemiesOf(Player caster, List<T> all) {
        // Stream.toList returns an unmodifiable list in the input order.
        return all.stream().filter(e -> isHostile(caster, e)).toList();
    }

    /** Same as {@link #enemiesOf} for a list of living entities. */
    public static List<LivingEntity> livingEnemiesOf(Player caster, List<LivingEntity> all) {
        return all.stream().filter(e -> isHostile(caster, e)).toList();
    }
}
