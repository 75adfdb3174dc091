/*
 * Keeps, for each server level, a map from block position to an Infusion record and a second map
 * from position to the game time when its grey mark ends, and saves both as NBT. Changes made
 * through these methods mark the data dirty so the level's storage rewrites it. get(ServerLevel)
 * returns the stored instance, building it through load or the no-argument constructor. Infusion
 * is an immutable record: its with-methods return changed copies, and its own save and load handle
 * its fields.
 */
package net.drarerix.sensoryabyss.world.land;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Level-scoped record of every infused ground tile, plus the grey marks
 * left behind by spent strained infusions. Read by
 * {@link InfusedBlockManager} each server tick.
 */
public class InfusedBlockData extends SavedData {
    private static final String NAME = "sensoryabyss_infused_blocks";

    /**
     * Because a record cannot be changed in place, callers take a copy from withActiveUntil or
     * withUses and put it back under the same position.
     */
    public record Infusion(UUID owner, byte behavior, String venomKey,
                           float power, float refund, boolean strained,
                           long created, long activeUntil, int uses) {
        public Infusion withActiveUntil(long t) {
            return new Infusion(owner, behavior, venomKey, power, refund,
                    strained, created, t, uses);
        }

        public Infusion withUses(int u) {
            return new Infusion(owner, behavior, venomKey, power, refund,
                    strained, created, activeUntil, u);
        }

        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128362_("owner", owner);
            t.m_128344_("behavior", behavior);
            t.m_128359_("venom", venomKey);
            t.m_128350_("power", power);
            t.m_128350_("refund", refund);
            t.m_128379_("strained", strained);
            t.m_128356_("created", created);
            t.m_128356_("active_until", activeUntil);
            t.m_128405_("uses", uses);
            return t;
        }

        /**
         * A tag with no uses key loads with uses 1, so an infusion saved without a count fires
         * once and is then spent.
         */
        static Infusion load(CompoundTag t) {
            return new Infusion(t.m_128342_("owner"), t.m_128445_("behavior"),
                    t.m_128461_("venom"), t.m_128457_("power"),
                    t.m_128457_("refund"), t.m_128471_("strained"),
                    t.m_128454_("created"), t.m_128454_("active_until"),
                    t.m_128441_("uses") ? t.m_128451_("uses") : 1);
        }
    }

    private final Map<BlockPos, Infusion> blocks = new HashMap<>();
    /** Tiles that stay grey until this game time. */
    private final Map<BlockPos, Long> greyUntil = new HashMap<>();

    public static InfusedBlockData get(ServerLevel level) {
        return level.m_8895_().m_164861_(InfusedBlockData::load, InfusedBlockData::new, NAME);
    }

    public Infusion get(BlockPos pos) { return blocks.get(pos); }

    /**
     * Each key is stored as an immutable copy, so a mutable position passed in cannot change later
     * and break the map's hashing.
     */
    public void put(BlockPos pos, Infusion inf) {
        blocks.put(pos.m_7949_(), inf);
        m_77762_();
    }

    public void remove(BlockPos pos) {
        if (blocks.remove(pos) != null) {
            m_77762_();
        }
    }

    /**
     * Returns the backing map itself. Edits made through it skip the dirty flag, so use put and
     * remove to have them saved.
     */
    public Map<BlockPos, Infusion> all() { return blocks; }

    public boolean isGrey(BlockPos pos, long now) {
        Long until = greyUntil.get(pos);
        if (until == null) return false;
        // A mark ending at tick T has already expired at T. With until 6000, a lookup at 5999
        // reports grey, and a lookup at 6000 clears the mark and reports false.
        if (until <= now) {
            // Expired mark: clear it on lookup.
            greyUntil.remove(pos);
            m_77762_();
            return false;
        }
        return true;
    }

    public void setGrey(BlockPos pos, long until) {
        greyUntil.put(pos.m_7949_(), until);
        m_77762_();
    }

    public Map<BlockPos, Long> greyView() { return greyUntil; }

    /** Drop expired grey marks (called by the manager on a slow cadence). */
    public void sweepGrey(long now) {
        if (greyUntil.entrySet().removeIf(e -> e.getValue() <= now)) {
            m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, Infusion> e : blocks.entrySet()) {
            CompoundTag t = e.getValue().save();
            // The position is packed into a long and added to the infusion's own compound, so each
            // list entry carries both. Infusion.load ignores the pos key.
            t.m_128356_("pos", e.getKey().m_121878_());
            list.add(t);
        }
        tag.m_128365_("blocks", list);
        ListTag grey = new ListTag();
        for (Map.Entry<BlockPos, Long> e : greyUntil.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.m_128356_("pos", e.getKey().m_121878_());
            t.m_128356_("until", e.getValue());
            grey.add(t);
        }
        tag.m_128365_("grey", grey);
        return tag;
    }

    public static InfusedBlockData load(CompoundTag tag) {
        InfusedBlockData d = new InfusedBlockData();
        // Type 10 asks for a list of compound tags, which is what lets the casts below hold. A
        // missing key gives an empty list.
        ListTag list = tag.m_128437_("blocks", 10);
        for (Tag raw : list) {
            CompoundTag t = (CompoundTag) raw;
            d.blocks.put(BlockPos.m_122022_(t.m_128454_("pos")), Infusion.load(t));
        }
        ListTag grey = tag.m_128437_("grey", 10);
        for (Tag raw : grey) {
            CompoundTag t = (CompoundTag) raw;
            d.greyUntil.put(BlockPos.m_122022_(t.m_128454_("pos")), t.m_128454_("until"));
        }
        return d;
    }
}
