/*
 * Keeps one villager's opinions of players as a map from player UUID to immutable VillagerOpinion
 * records, plus a single update tick. Each mutator reads the current opinion, using EMPTY when
 * none exists, builds a new record with withTrust or withTrait, and puts it back, so stored
 * records are never changed in place. New records are stamped with lastUpdateTick rather than a
 * passed-in tick, so setLastUpdateTick must be called before mutating for interaction ticks to be
 * current. serializeNBT and deserializeNBT round-trip the map as a list of compound entries.
 */
package net.drarerix.sensoryabyss.capability.mob;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/**
 * Villager Memory Capability Implementation
 *
 * Stores per-player opinion data for a Villager entity.
 * All data is NBT-serializable.
 */
public class VillagerMemory implements IVillagerMemory {

    /**
     * HashMap, so the order of saved entries is unspecified.
     */
    private final Map<UUID, VillagerOpinion> opinions = new HashMap<>();
    private long lastUpdateTick = 0L;

    // ===== Query Methods =====

    @Override
    public VillagerOpinion getOpinion(UUID playerUUID) {
        // With this guard, a null UUID behaves like an unknown player.
        if (playerUUID == null) return VillagerOpinion.EMPTY;
        return opinions.getOrDefault(playerUUID, VillagerOpinion.EMPTY);
    }

    @Override
    public Map<UUID, VillagerOpinion> getAllOpinions() {
        return Collections.unmodifiableMap(opinions);
    }

    @Override
    public long getLastUpdateTick() {
        return lastUpdateTick;
    }

    @Override
    public void setLastUpdateTick(long tick) {
        this.lastUpdateTick = tick;
    }

    // ===== Mutation Methods =====

    @Override
    public void adjustTrust(UUID playerUUID, float delta) {
        if (playerUUID == null) return;
        VillagerOpinion current = opinions.getOrDefault(playerUUID, VillagerOpinion.EMPTY);
        // Example: trust 0.2 with delta -1.5 gives -1.3, which withTrust clamps to -0.7
        // (WARY_CAP); 0.8 with delta 0.5 clamps to 1.0.
        float newTrust = current.trustScore() + delta;
        // Store with updated tick -- clamping to WARY_CAP happens in withTrust()
        opinions.put(playerUUID, current.withTrust(newTrust, lastUpdateTick));
    }

    @Override
    public void setOpinion(UUID playerUUID, VillagerOpinion opinion) {
        if (playerUUID == null || opinion == null) return;
        // Stored as given with no clamp, so trust outside [-0.7, 1.0] can enter only through here.
        opinions.put(playerUUID, opinion);
    }

    @Override
    public void addTrait(UUID playerUUID, String tag) {
        if (playerUUID == null || tag == null) return;
        VillagerOpinion current = opinions.getOrDefault(playerUUID, VillagerOpinion.EMPTY);
        // For a player with no entry, this creates one with trust 0 and the single trait.
        opinions.put(playerUUID, current.withTrait(tag, true, lastUpdateTick));
    }

    @Override
    public void removeTrait(UUID playerUUID, String tag) {
        if (playerUUID == null || tag == null) return;
        VillagerOpinion current = opinions.getOrDefault(playerUUID, VillagerOpinion.EMPTY);
        // Removing from an unknown player still inserts an entry with trust 0 and no traits, so
        // getAllOpinions grows.
        opinions.put(playerUUID, current.withTrait(tag, false, lastUpdateTick));
    }

    @Override
    public boolean hasTrait(UUID playerUUID, String tag) {
        // Going through getOpinion makes a null UUID or an unknown player answer false via EMPTY's
        // empty set.
        return getOpinion(playerUUID).knownTraits().contains(tag);
    }

    // ===== NBT Serialization =====

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag root = new CompoundTag();
        ListTag list = new ListTag();

        for (Map.Entry<UUID, VillagerOpinion> entry : opinions.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.m_128362_("uuid", entry.getKey());

            VillagerOpinion op = entry.getValue();
            t.m_128350_("trust", op.trustScore());
            t.m_128356_("tick", op.lastInteractionTick());

            // Serialize known traits as a StringTag list
            ListTag traits = new ListTag();
            for (String tag : op.knownTraits()) {
                traits.add(StringTag.m_129297_(tag));
            }
            t.m_128365_("traits", traits);

            list.add(t);
        }

        root.m_128365_("opinions", list);
        root.m_128356_("last_update_tick", lastUpdateTick);
        return root;
    }

    @Override
    public void deserializeNBT(CompoundTag root) {
        opinions.clear();
        // The map is cleared before the null check, so a null root leaves no opinions and keeps
        // lastUpdateTick unchanged.
        if (root == null) return;

        ListTag list = root.m_128437_("opinions", 10); // 10 = CompoundTag type
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            // Entries without a uuid key are skipped, since the map needs a key.
            if (!t.m_128403_("uuid")) continue;

            UUID uuid = t.m_128342_("uuid");
            float trust = t.m_128457_("trust");
            long lastTick = t.m_128454_("tick");

            // Deserialize trait set
            Set<String> traits = new HashSet<>();
            ListTag traitsList = t.m_128437_("traits", 8); // 8 = StringTag type
            for (int j = 0; j < traitsList.size(); j++) {
                traits.add(traitsList.m_128778_(j));
            }

            // Wrapped read-only to match the records withTrait builds; trust is stored as read,
            // without clamping.
            opinions.put(uuid, new VillagerOpinion(trust, Collections.unmodifiableSet(traits), lastTick));
        }

        lastUpdateTick = root.m_128454_("last_update_tick");
    }
}
