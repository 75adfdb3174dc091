/*
 * Keeps a per-level map of field records keyed by UUID, each with a center, a radius, a dead flag,
 * pending column positions packed into longs, and an optional pending chest position. get obtains
 * the shared instance from the level's storage under STORE_KEY, using load for existing data and
 * the constructor otherwise. Each mutator calls m_77762_ only when it actually changes state. load
 * and m_7176_ use the same tag layout, a "fields" list of compounds, where Long.MIN_VALUE means no
 * pending chest and is left out of the tag.
 */
package net.drarerix.sensoryabyss.entity.horror.hunter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

public class StandFieldsSavedData extends SavedData {

    private static final String STORE_KEY = "sensoryabyss_stand_fields";

    public static class FieldRecord {
        public final UUID id;
        public final BlockPos center;
        public final int radius;
        public boolean dead = false;
        public final List<Long> pendingStands = new ArrayList<>();
        /**
         * Long.MIN_VALUE is the "no chest" sentinel, so a real packed position equal to it cannot
         * be stored.
         */
        public long pendingChest = Long.MIN_VALUE;

        public FieldRecord(UUID id, BlockPos center, int radius) {
            this.id = id;
            this.center = center;
            this.radius = radius;
        }

        /**
         * A record is finished when marked dead or when no stand and no chest remain pending.
         */
        public boolean isFinished() {
            return dead
                    || (pendingStands.isEmpty() && pendingChest == Long.MIN_VALUE);
        }
    }

    private final Map<UUID, FieldRecord> fields = new HashMap<>();

    public static StandFieldsSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                StandFieldsSavedData::load,
                StandFieldsSavedData::new,
                STORE_KEY);
    }

    /**
     * Masking z stops its sign extension from overwriting x: pack(1, -1) gives 0x00000001FFFFFFFF,
     * and unpackX returns 1 while unpackZ returns -1.
     */
    public static long pack(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    public static int unpackX(long packed) {
        // The arithmetic shift keeps x's sign, so a negative x comes back negative.
        return (int) (packed >> 32);
    }

    public static int unpackZ(long packed) {
        return (int) packed;
    }

    public FieldRecord create(UUID id, BlockPos center, int radius) {
        FieldRecord rec = new FieldRecord(id, center, radius);
        fields.put(id, rec);
        m_77762_();
        return rec;
    }

    @Nullable
    public FieldRecord getField(UUID id) {
        return fields.get(id);
    }

    /**
     * Returns the map's live values view, so removing through it also removes from the map.
     */
    public Collection<FieldRecord> all() {
        return fields.values();
    }

    /**
     * An unknown id counts as dead, the same as a marked one.
     */
    public boolean isFieldDead(UUID id) {
        FieldRecord rec = fields.get(id);
        return rec == null || rec.dead;
    }

    public void markDead(UUID id) {
        FieldRecord rec = fields.get(id);
        // Clearing the pending data makes isFinished true; the guard skips m_77762_ on repeated
        // calls.
        if (rec != null && !rec.dead) {
            rec.dead = true;
            rec.pendingStands.clear();
            rec.pendingChest = Long.MIN_VALUE;
            m_77762_();
        }
    }

    /**
     * Dead records stay in the map until this runs.
     */
    public void reapDead() {
        if (fields.values().removeIf(rec -> rec.dead)) {
            m_77762_();
        }
    }

    public int removeNear(BlockPos pos, double range) {
        int before = fields.size();
        // Compares against range squared: with range 4, records whose value is at most 16 are
        // removed, dead or not.
        fields.values().removeIf(rec ->
                rec.center.m_123331_(pos) <= range * range);
        int removed = before - fields.size();
        if (removed > 0) m_77762_();
        return removed;
    }

    public static StandFieldsSavedData load(CompoundTag tag) {
        StandFieldsSavedData data = new StandFieldsSavedData();
        // 10 = compound tag type
        ListTag list = tag.m_128437_("fields", 10);
        for (Tag t : list) {
            CompoundTag fieldTag = (CompoundTag) t;
            // Entries that fail the id check are skipped.
            if (!fieldTag.m_128403_("id")) continue;

            FieldRecord rec = new FieldRecord(
                    fieldTag.m_128342_("id"),
                    NbtUtils.m_129239_(fieldTag.m_128469_("center")),
                    fieldTag.m_128451_("radius"));
            rec.dead = fieldTag.m_128471_("dead");

            for (long packed : fieldTag.m_128467_("pending")) {
                rec.pendingStands.add(packed);
            }
            rec.pendingChest = fieldTag.m_128441_("pending_chest")
                    ? fieldTag.m_128454_("pending_chest")
                    : Long.MIN_VALUE;

            // A duplicate id replaces the record read earlier.
            data.fields.put(rec.id, rec);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (FieldRecord rec : fields.values()) {
            CompoundTag fieldTag = new CompoundTag();
            fieldTag.m_128362_("id", rec.id);
            fieldTag.m_128365_("center", NbtUtils.m_129224_(rec.center));
            fieldTag.m_128405_("radius", rec.radius);
            fieldTag.m_128379_("dead", rec.dead);

            long[] pending = new long[rec.pendingStands.size()];
            for (int i = 0; i < pending.length; i++) {
                pending[i] = rec.pendingStands.get(i);
            }
            fieldTag.m_128388_("pending", pending);

            // The key is written only for a real chest position, so load falls back to the
            // sentinel when it is absent.
            if (rec.pendingChest != Long.MIN_VALUE) {
                fieldTag.m_128356_("pending_chest", rec.pendingChest);
            }

            list.add(fieldTag);
        }
        tag.m_128365_("fields", list);
        return tag;
    }
}
