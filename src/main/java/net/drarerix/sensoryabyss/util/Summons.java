package net.drarerix.sensoryabyss.util;

import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.entity.HuskDecoyEntity;
import net.drarerix.sensoryabyss.entity.IllusionCloneEntity;
import net.drarerix.sensoryabyss.entity.MinionZombie;
import net.drarerix.sensoryabyss.entity.MoteEyeEntity;
import net.drarerix.sensoryabyss.entity.ShadowCloneEntity;
import net.drarerix.sensoryabyss.entity.StatueEntity;
import net.drarerix.sensoryabyss.entity.plant.ToxicPlantEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Summon identification and ownership. The owner is read from the summon entity's own state.
 */
public final class Summons {
    private Summons() {}

    /** The summon entity type ids. */
    private static final Set<String> SUMMON_IDS = Set.of(
            "sensoryabyss:minion_zombie",
            "sensoryabyss:shadow_clone",
            "sensoryabyss:husk_decoy",
            "sensoryabyss:illusion_clone",
            "sensoryabyss:mote_eye",
            "sensoryabyss:toxic_plant",
            "sensoryabyss:statue",
            "sensoryabyss:remnant");

    /** True for any summon entity. */
    public static boolean isSummon(Entity entity) {
        return entity instanceof MinionZombie
                || entity instanceof ShadowCloneEntity
                || entity instanceof HuskDecoyEntity
                || entity instanceof IllusionCloneEntity
                || entity instanceof MoteEyeEntity
                || entity instanceof ToxicPlantEntity
                || entity instanceof StatueEntity;
    }

    /** True when the mob-type ID is a known summon. */
    public static boolean isSummonId(String mobId) {
        return mobId != null && SUMMON_IDS.contains(mobId);
    }

    /**
     * Reads the owner UUID off a summon ({@code null} if it has none / isn't a summon).
     */
    public static UUID ownerOf(Entity entity) {
        if (entity instanceof MinionZombie m) return m.getOwnerUUID();
        if (entity instanceof ShadowCloneEntity s) return s.getOwnerUUID();
        if (entity instanceof HuskDecoyEntity h) return h.getOwnerUUID();
        if (entity instanceof MoteEyeEntity e) return e.getOwnerUUID();
        if (entity instanceof ToxicPlantEntity p) return p.getOwnerUUID();
        // StatueEntity exposes an Optional, which is unwrapped to null to match the other
        // branches.
        if (entity instanceof StatueEntity st) return st.getOwnerUUID().orElse(null);
        // IllusionCloneEntity has no owner.
        return null;
    }

    /** True when {@code entity} is a summon owned by {@code player}. */
    public static boolean isSummonOf(Player player, Entity entity) {
        // Returns false for a null player or a non-summon.
        if (player == null || !isSummon(entity)) return false;
        // An ownerless summon yields null here, which never equals a UUID, so it belongs to no
        // player.
        return player.m_20148_().equals(ownerOf(entity));
    }
}
