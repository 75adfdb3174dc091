package net.drarerix.sensoryabyss.classes.apex;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.entity.MinionZombie;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.common.Tags;

/**
 * The Rival: the most formidable non-common mob nearby. Spec path 0 scans a wider
 * range and gains bonus Glut for killing it.
 *
 * Transient in memory (not persisted across logout); the next scan finds it again.
 */
public final class ApexRival {
    private ApexRival() {}

    /**
     * Maps the player's UUID to the Rival's int entity id rather than to the entity, so no mob
     * reference is held. getRival resolves the id in the player's current level.
     */
    private static final Map<UUID, Integer> RIVALS =
            new ConcurrentHashMap<>();

    /** Refresh the hunter's Rival (highest-max-health non-common nearby). */
    public static void scan(ServerPlayer p, IPlayerClassData data) {
        // The search box grows by 72 or 48 in each direction. The strict > below keeps the first
        // of equally healthy candidates.
        double range = data.getSpecPathChoice() == 0 ? 72 : 48;
        LivingEntity best = null;
        float bestHp = 0;
        for (LivingEntity e : p.m_9236_().m_6443_(LivingEntity.class, p.m_20191_().m_82400_(range),
                e2 -> e2 != p && e2.m_6084_() && e2 instanceof Monster
                        && isNonCommon(e2) && !MinionZombie.isAlliedCreature(e2))) {
            if (e.m_21233_() > bestHp) { bestHp = e.m_21233_(); best = e; }
        }
        // With no candidate the old Rival is dropped, so a Rival that left range is forgotten on
        // the next scan.
        if (best == null) {
            RIVALS.remove(p.m_20148_());
        } else {
            RIVALS.put(p.m_20148_(), best.m_19879_());
        }
    }

    /** "Non-common": boss-tagged, or max health of at least 40. */
    public static boolean isNonCommon(LivingEntity e) {
        if (e.m_6095_().m_204039_(Tags.EntityTypes.BOSSES)) return true;
        return e.m_21233_() >= 40f;
    }

    public static boolean isRival(ServerPlayer p, LivingEntity target) {
        Integer id = RIVALS.get(p.m_20148_());
        // Compares ids only, without the liveness check that getRival does.
        return id != null && target != null && target.m_19879_() == id;
    }

    /** The hunter's tracked Rival, or null (the entity may be unloaded or dead). */
    public static LivingEntity getRival(ServerPlayer p) {
        Integer id = RIVALS.get(p.m_20148_());
        if (id == null) return null;
        Entity e = p.m_9236_().m_6815_(id);
        // A missing or dead entity prunes the entry as a side effect.
        if (e instanceof LivingEntity le && le.m_6084_()) return le;
        RIVALS.remove(p.m_20148_());
        return null;
    }

    public static void clear(UUID playerId) {
        RIVALS.remove(playerId);
    }

    /** Kill payoff: spec path 0 gains bonus Glut; the Rival is forgotten. */
    public static void onRivalKilled(ServerPlayer p, IPlayerClassData data, Mob rival) {
        if (data.getSpecPathChoice() == 0) data.setApexGlut(data.getApexGlut() + 25f);
        RIVALS.remove(p.m_20148_());
    }
}
