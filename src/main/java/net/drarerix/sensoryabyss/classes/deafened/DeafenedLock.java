package net.drarerix.sensoryabyss.classes.deafened;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Tracks the Deafened's single-target lock. State is server-side and keyed by player UUID; the lock
 * is dropped once the target is no longer a living entity in the player's level within
 * {@link #range()} blocks.
 */
public final class DeafenedLock {

    private DeafenedLock() {}

    /** Lock range in blocks — outside this the lock <em>lapses</em> (and is dropped). */
    public static double range() { return 24.0D; }

    /** player UUID → locked entity id. */
    private static final Map<UUID, Integer> LOCKS = new HashMap<>();

    /**
     * Locks {@code entityId} for {@code player}, or clears the lock when {@code entityId} is negative /
     * the entity is no longer a living, in-range target. Returns the locked entity, or {@code null}.
     */
    public static LivingEntity set(ServerPlayer player, int entityId) {
        // A negative id is the explicit way to clear.
        if (entityId < 0) { clear(player); return null; }
        Entity entity = player.m_9236_().m_6815_(entityId);
        LivingEntity living = valid(player, entity);
        // An invalid target drops any earlier lock instead of leaving it in place.
        if (living == null) { clear(player); return null; }
        LOCKS.put(player.m_20148_(), entityId);
        return living;
    }

    /** The player's current locked entity, or {@code null} if there is none (or it has lapsed). A
     *  lapsed lock is dropped — once they come back inside {@link #range()} the lock must be set again. */
    public static LivingEntity get(ServerPlayer player) {
        Integer id = LOCKS.get(player.m_20148_());
        if (id == null) return null;
        // The id is resolved in the player's current level, so after a dimension change it usually
        // resolves to nothing and the lock lapses here.
        LivingEntity living = valid(player, player.m_9236_().m_6815_(id));
        if (living == null) LOCKS.remove(player.m_20148_());
        return living;
    }

    public static boolean has(ServerPlayer player) {
        return get(player) != null;
    }

    public static void clear(ServerPlayer player) {
        LOCKS.remove(player.m_20148_());
    }

    /** Forget a player outright by UUID. */
    public static void forget(UUID player) {
        LOCKS.remove(player);
    }

    public static void reset() {
        LOCKS.clear();
    }

    /** The entity must still be a living, alive, same-dimension, in-range target that isn't the player. */
    private static LivingEntity valid(ServerPlayer player, Entity entity) {
        if (!(entity instanceof LivingEntity living) || !living.m_6084_() || living.m_213877_()) return null;
        // A player can never lock onto themselves.
        if (living == player) return null;
        if (living.m_9236_() != player.m_9236_()) return null;
        // Squared distances avoid a square root: 24 blocks becomes 576. The lock lapses only
        // beyond that, not at exactly 24.
        if (living.m_20280_(player) > range() * range()) return null;
        return living;
    }
}
