package net.drarerix.sensoryabyss.entity.cursed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side saved data that tracks cursed pet death positions and
 * schedules their natural respawn near those locations after 1–3 Minecraft days.
 *
 * Respawn rules:
 *   - Each death records the variant and exact world-position.
 *   - After 1 to 3 days (randomly chosen), spawn attempts are made at random
 *     positions up to 1000 blocks away on each horizontal axis from the recorded position.
 *   - If an attempt succeeds (valid surface, mob placed), the record is cleared.
 *   - If all 10 placement attempts fail, the record stays and is retried on a later tick.
 *   - The variant entry references CursedPetVariant by string id so it survives
 *     future variant additions/removals gracefully (unknown id → record pruned).
 */
public class CursedPetRespawnData
        extends SavedData {

    /**
     * Length of one Minecraft day in ticks.
     */
    private static final long TICKS_PER_DAY = 24000L;

    // ── Entry ─────────────────────────────────────────────────────────────────

    public static class Entry {
        /** String id of the {@link CursedPetVariant}. */
        public final String variantId;
        /** World X of the death location. */
        public final int dimX;
        /** World Y of the death location. */
        public final int dimY;
        /** World Z of the death location. */
        public final int dimZ;
        /** {@code level.getGameTime()} at time of death. */
        public final long deathGameTime;
        /** Earliest game-time tick at which a respawn may be attempted. */
        public final long eligibleGameTime;

        public Entry(String variantId,
                     int dimX, int dimY, int dimZ,
                     long deathGameTime,
                     long eligibleGameTime) {
            this.variantId        = variantId;
            this.dimX             = dimX;
            this.dimY             = dimY;
            this.dimZ             = dimZ;
            this.deathGameTime    = deathGameTime;
            this.eligibleGameTime = eligibleGameTime;
        }
    }

    // ── Static factory ────────────────────────────────────────────────────────

    private static final String DATA_NAME = "sensoryabyss_cursed_respawn";

    /**
     * There is one shared instance per ServerLevel under DATA_NAME. Entries store no dimension, so
     * a pet respawns in the level whose data recorded it.
     */
    public static CursedPetRespawnData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                CursedPetRespawnData::load,
                CursedPetRespawnData::new,
                DATA_NAME
        );
    }

    // ── State ───────────────────────────────────────────────────────────────

    private final List<Entry> entries = new ArrayList<>();

    // ── Death recording ───────────────────────────────────────────────────────

    /**
     * Records a pet death and schedules its respawn.
     *
     * @param variant The pet variant that died.
     * @param pos     The death coordinates.
     * @param now     {@code level.getGameTime()} at death.
     * @param rng     Used only to roll the 1–3 day delay.
     */
    public void queueRespawn(CursedPetVariant variant,
                             BlockPos pos,
                             long now,
                             RandomSource rng) {
        long delayDays     = 1 + rng.m_188503_(3);   // 1, 2, or 3
        // Example: a death at tick 10000 with a 2-day delay gives eligible = 10000 + 48000 =
        // 58000.
        long eligible      = now + delayDays * TICKS_PER_DAY;
        entries.add(new Entry(
                variant.getId(),
                pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                now, eligible
        ));
        // Called after every change to entries so the new record is persisted.
        m_77762_();
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    /**
     * Checks each pending entry and attempts a natural spawn when eligible.
     * Entries referencing unknown or unresolvable variants are silently pruned.
     *
     * @param level    Server level to spawn in.
     * @param resolver Maps each {@link CursedPetVariant} to its {@link EntityType}.
     */
    public void tick(ServerLevel level, EntityTypeResolver resolver) {
        if (entries.isEmpty()) return;
        long now = level.m_46467_();
        Iterator<Entry> it = entries.iterator();
        boolean changed = false;

        while (it.hasNext()) {
            Entry e = it.next();
            // The entry is kept untouched and checked again on every later tick.
            if (e.eligibleGameTime > now) continue;   // not yet eligible

            CursedPetVariant v = CursedPetVariant.fromId(e.variantId);
            if (v == null) {
                // Variant no longer exists — prune silently.
                it.remove();
                changed = true;
                continue;
            }

            // A null type drops the entry permanently, the same as an unknown variant.
            EntityType<?> type = resolver.resolve(v);
            if (type == null) {
                it.remove();
                changed = true;
                continue;
            }

            // A failed spawn keeps the entry, so each eligible failing entry costs up to 10
            // attempts on every tick until one succeeds.
            if (trySpawn(level, type, v, new BlockPos(e.dimX, e.dimY, e.dimZ))) {
                it.remove();
                changed = true;
            }
        }
        // Saving is requested only when an entry was actually removed.
        if (changed) m_77762_();
    }

    // ── Spawn logic ──────────────────────────────────────────────────────────

    private boolean trySpawn(ServerLevel level,
                             EntityType<?> type,
                             CursedPetVariant variant,
                             BlockPos centre) {
        // This uses the level's random, not the rng that rolled the delay in queueRespawn.
        RandomSource rng = level.m_213780_();
        for (int attempt = 0; attempt < 10; attempt++) {
            int dx = rng.m_188503_(2000) - 1000;
            int dz = rng.m_188503_(2000) - 1000;
            // The death Y is replaced by the surface height below, so only X and Z of the record
            // matter.
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(
                    centre.m_123341_() + dx,
                    centre.m_123342_(),
                    centre.m_123343_() + dz
            );
            // Find the safe surface height.
            int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    pos.m_123341_(), pos.m_123343_());
            pos.m_142448_(top);

            // Both checks skip the attempt before any entity is created.
            if (!level.m_46749_(pos)) continue;
            if (!level.m_8055_(pos.m_7495_()).m_280296_()) continue;   // cannot stand on it

            // If creation yields null, neither branch runs and the attempt is simply used up.
            Entity e = type.m_20615_(level);
            if (e instanceof PathfinderMob mob) {
                mob.m_7678_(
                        pos.m_123341_() + 0.5,
                        pos.m_123342_(),
                        pos.m_123343_() + 0.5,
                        rng.m_188501_() * 360f, 0f
                );
                // The level's spawn hook runs first. The re-stamp then writes the queued variant
                // over anything that hook stored.
                mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.NATURAL, (SpawnGroupData) null, null);
                // Re-stamp NBT so the new pet is recognised as the correct variant.
                CursedPetBinding.setVariant(mob, variant);
                // The mob is added to the world only after its variant is set.
                level.m_7967_(mob);
                return true;
            } else if (e != null) {
                // Not a PathfinderMob — clean up and keep trying.
                e.m_146870_();
            }
        }
        // All 10 attempts failed, so the entry stays for the next tick.
        return false;
    }

    // ── NBT ──────────────────────────────────────────────────────────────────

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Entry e : entries) {
            CompoundTag t = new CompoundTag();
            t.m_128359_("variant",    e.variantId);
            t.m_128405_("x",          e.dimX);
            t.m_128405_("y",          e.dimY);
            t.m_128405_("z",          e.dimZ);
            t.m_128356_("deathAt",    e.deathGameTime);
            t.m_128356_("eligibleAt", e.eligibleGameTime);
            list.add(t);
        }
        tag.m_128365_("entries", list);
        return tag;
    }

    public static CursedPetRespawnData load(CompoundTag tag) {
        CursedPetRespawnData data = new CursedPetRespawnData();
        // 10 is the NBT compound tag type, so list elements of any other type are not read.
        ListTag list = tag.m_128437_("entries", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            // Ids are not checked on load. Unknown variants are pruned in tick() once they become
            // eligible.
            data.entries.add(new Entry(
                    t.m_128461_("variant"),
                    t.m_128451_("x"),
                    t.m_128451_("y"),
                    t.m_128451_("z"),
                    t.m_128454_("deathAt"),
                    t.m_128454_("eligibleAt")
            ));
        }
        return data;
    }

    // ── Resolver functor ─────────────────────────────────────────────────────

    /**
     * Maps {@link CursedPetVariant} instances to their registered
     * {@link EntityType}.
     *
     * Returns {@code null} for any unregistered variant.
     */
    public interface EntityTypeResolver {
        /**
         * A null result removes the pending entry for good.
         */
        @Nullable EntityType<?> resolve(CursedPetVariant variant);
    }
}
