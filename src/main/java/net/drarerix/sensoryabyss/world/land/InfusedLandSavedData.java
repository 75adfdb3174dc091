package net.drarerix.sensoryabyss.world.land;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-level registry of Sporeweaver infused-land patches. Patches are not
 * chunk-anchored; the whole list is scanned on each pulse.
 */
public class InfusedLandSavedData extends SavedData {

    private static final String NAME = "sensoryabyss_infused_land";

    public static class Patch {
        public BlockPos center;
        public int radius;
        public int tier; // 1..3 when loaded
        public UUID owner;
        public String venomKey;   // effect description id, mix:<id>, or env key
        public long createdGameTime;
        public int fertilizer;    // monster deaths inside the patch add to this

        public Patch(BlockPos center, int radius, int tier, UUID owner, String venomKey, long createdGameTime) {
            this.center = center;
            this.radius = radius;
            this.tier = tier;
            this.owner = owner;
            // A null venom becomes "", so save always writes a string and applyVenom takes its
            // empty-key branch.
            this.venomKey = venomKey != null ? venomKey : "";
            this.createdGameTime = createdGameTime;
            this.fertilizer = 0;
        }

        /** Horizontal circle footprint, within 4 blocks of the patch's layer or 3 blocks of the local surface. */
        public boolean contains(ServerLevel level, BlockPos pos, double effectiveRadius) {
            double dx = pos.m_123341_() + 0.5 - (center.m_123341_() + 0.5);
            double dz = pos.m_123343_() + 0.5 - (center.m_123343_() + 0.5);
            // Both +0.5 terms cancel, so this is the squared block offset from the center,
            // inclusive. Radius 5 still holds an offset of (3, 4).
            if (dx * dx + dz * dz > effectiveRadius * effectiveRadius) return false;
            if (Math.abs(pos.m_123342_() - center.m_123342_()) <= 4) return true;
            // On slopes, positions near the terrain's own surface count too.
            int surface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING,
                    pos.m_123341_(), pos.m_123343_());
            // The heightmap lookup runs only when the center-height test fails.
            return Math.abs(pos.m_123342_() - surface) <= 3;
        }

        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128356_("center", center.m_121878_());
            tag.m_128405_("radius", radius);
            tag.m_128405_("tier", tier);
            tag.m_128362_("owner", owner);
            tag.m_128359_("venom", venomKey);
            tag.m_128356_("created", createdGameTime);
            tag.m_128405_("fertilizer", fertilizer);
            return tag;
        }

        static Patch load(CompoundTag tag) {
            // Radius and tier are clamped on read so corrupt tags stay usable.
            Patch p = new Patch(
                    BlockPos.m_122022_(tag.m_128454_("center")),
                    Math.max(1, tag.m_128451_("radius")),
                    Math.max(1, Math.min(3, tag.m_128451_("tier"))),
                    tag.m_128342_("owner"),
                    tag.m_128461_("venom"),
                    tag.m_128454_("created"));
            // Not clamped; a missing tag reads as 0.
            p.fertilizer = tag.m_128451_("fertilizer");
            return p;
        }
    }

    private final List<Patch> patches = new ArrayList<>();

    public static InfusedLandSavedData get(ServerLevel level) {
        return level.m_8895_()
                .m_164861_(InfusedLandSavedData::load, InfusedLandSavedData::new, NAME);
    }

    public static InfusedLandSavedData load(CompoundTag tag) {
        InfusedLandSavedData data = new InfusedLandSavedData();
        ListTag list = tag.m_128437_("patches", 10);
        for (int i = 0; i < list.size(); i++) {
            try {
                // A patch whose tag throws while loading is dropped, and the others still load.
                data.patches.add(Patch.load(list.m_128728_(i)));
            } catch (Exception ignored) {
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Patch p : patches) list.add(p.save());
        tag.m_128365_("patches", list);
        return tag;
    }

    public List<Patch> all() {
        // The live list. Callers that change it or a patch's fields must mark the data dirty, as
        // add, remove and onHostileDeath do.
        return patches;
    }

    /** Patches owned by one caster in this level. */
    public List<Patch> ownedBy(UUID owner) {
        List<Patch> out = new ArrayList<>();
        for (Patch p : patches) if (p.owner.equals(owner)) out.add(p);
        return out;
    }

    public int ownedCount(UUID owner) {
        int n = 0;
        for (Patch p : patches) if (p.owner.equals(owner)) n++;
        return n;
    }

    /** First patch whose footprint contains the position, or null. */
    public Patch patchAt(ServerLevel level, BlockPos pos) {
        for (Patch p : patches) {
            // The stored radius, not the effective one. The first patch in list order wins on
            // overlap.
            if (p.contains(level, pos, p.radius)) return p;
        }
        return null;
    }

    /** First of the owner's patches whose footprint contains the position, or null. */
    public Patch ownedPatchAt(ServerLevel level, BlockPos pos, UUID owner) {
        for (Patch p : patches) {
            if (p.owner.equals(owner) && p.contains(level, pos, p.radius)) return p;
        }
        return null;
    }

    /** An owner's own patches whose center lies within the given range of a position. */
    public List<Patch> ownedWithin(UUID owner, BlockPos center, double range) {
        List<Patch> out = new ArrayList<>();
        double sq = range * range;
        for (Patch p : patches) {
            if (!p.owner.equals(owner)) continue;
            // Squared distances, matching sq.
            if (p.center.m_123331_(center) > sq) continue;
            out.add(p);
        }
        return out;
    }

    public void add(Patch patch) {
        patches.add(patch);
        m_77762_();
    }

    public boolean remove(Patch patch) {
        // Patch has no equals override, so only the same instance is removed.
        boolean removed = patches.remove(patch);
        if (removed) m_77762_();
        return removed;
    }
}
