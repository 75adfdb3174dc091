/*
 * Keeps a static in-memory list of timed area fields and advances them from Forge's level tick.
 * add() queues a field, onLevelTick ages each field that belongs to the ticking server level and
 * drops expired ones, and tickField runs the pulse for the field's type. QUAKE pulses call m_6469_
 * on targets picked by hostilesIn, BEACON pulses call SoundManager.generateSound, and STILL pulses
 * write a timestamp into nearby mobs' persistent data. casterOf resolves the stored caster UUID
 * again on every pulse, so a caster who can't be found changes the damage source and the target
 * rule but does not stop the field.
 */
package net.drarerix.sensoryabyss.classes.deafened;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.sense.SoundManager;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lingering sound fields (quake zones, noise beacons, muffle pools). Each field
 * pulses its effect on an interval until its duration runs out.
 *
 * <p>Fields are held in memory only and ride the level tick; they are not persisted.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SoundFieldManager {

    private SoundFieldManager() {}

    /**
     * Picks the branch in tickField. QUAKE and BEACON fire on pulseInterval, while STILL uses a
     * fixed 10-tick cadence and ignores pulseInterval.
     */
    public enum FieldType { QUAKE, BEACON, STILL }

    /** One active field. */
    public static final class SoundField {
        final FieldType type;
        final ServerLevel level;
        final Vec3 pos;
        final float radius;
        /**
         * ticksLeft counts down and age counts up once per tick of the field's own level; only age
         * drives pulse timing.
         */
        int ticksLeft;
        final int pulseInterval;
        final UUID caster;
        final float potency;
        final int pingVolume;
        int age;

        public SoundField(FieldType type, ServerLevel level, Vec3 pos, float radius, int durationTicks,
                int pulseInterval, UUID caster, float potency, int pingVolume) {
            this.type = type;
            this.level = level;
            this.pos = pos;
            this.radius = radius;
            this.ticksLeft = durationTicks;
            // Clamped to at least 1 because tickField takes age modulo this value, and 0 would
            // make that modulo throw.
            this.pulseInterval = Math.max(1, pulseInterval);
            this.caster = caster;
            this.potency = potency;
            this.pingVolume = pingVolume;
        }
    }

    /**
     * Shared by every level. Each entry carries its own level so onLevelTick can skip fields that
     * belong to other dimensions.
     */
    private static final List<SoundField> FIELDS = new ArrayList<>();

    public static void add(SoundField field) {
        // A field with no remaining duration would be removed on its first tick anyway, so it is
        // dropped here instead.
        if (field == null || field.ticksLeft <= 0) return;
        FIELDS.add(field);
    }

    public static int activeCount() {
        return FIELDS.size();
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel sl)) return;
        if (FIELDS.isEmpty()) return;
        Iterator<SoundField> it = FIELDS.iterator();
        while (it.hasNext()) {
            SoundField f = it.next();
            // A level's tick only advances that level's fields, so a field ages once per tick of
            // its own level, not once per loaded level.
            if (f.level != sl) continue;
            f.age++;
            // Age rises before the expiry test. A field with duration 100 and interval 20 runs
            // tickField at ages 1–99 and pulses at 20, 40, 60 and 80, because age 100 removes it
            // first. A field with duration 1 never pulses.
            f.ticksLeft--;
            if (f.ticksLeft <= 0) {
                // Removal goes through the iterator so expired fields can be dropped while the
                // list is being walked.
                it.remove();
                continue;
            }
            tickField(sl, f);
        }
    }

    private static void tickField(ServerLevel sl, SoundField f) {
        switch (f.type) {
            case QUAKE: {
                if (f.age % f.pulseInterval != 0) return;
                ServerPlayer caster = casterOf(sl, f);
                for (LivingEntity e : hostilesIn(sl, f, caster)) {
                    // The source passed depends on whether the caster resolved: the caster's own
                    // source when found, otherwise one from the level. The amount is 2 × potency,
                    // so potency 1.5 gives 3.0.
                    e.m_6469_(caster != null ? caster.m_269291_().m_269075_(caster) : sl.m_269111_().m_269425_(),
                            2.0F * f.potency);
                }
                VfxTrigger.play(sl, VfxEffects.SONG_DIN_AMBIENT, f.pos, new Vec3(1, 0, 0), null, 64, f.radius);
                break;
            }
            case BEACON: {
                if (f.age % f.pulseInterval != 0) return;
                ServerPlayer caster = casterOf(sl, f);
                // pingVolume is passed through unchanged, and caster may be null when the UUID
                // doesn't resolve.
                SoundManager.generateSound(sl, BlockPos.m_274446_(f.pos), f.pingVolume, caster, "deafened.decoy");
                VfxTrigger.play(sl, VfxEffects.SONG_REFRAIN_AMBIENT, f.pos, new Vec3(1, 0, 0), null, 64, 1f);
                break;
            }
            case STILL: {
                // Muffle: restamp mobs in the pool every 10 ticks with a window
                // slightly longer than the interval, so it never lapses while they stay.
                if (f.age % 10 != 0) return;
                // Mobs are restamped every 10 ticks with a +25 stamp, so a mob that leaves the
                // pool keeps its last stamp for up to 25 more units of m_46467_.
                long until = sl.m_46467_() + 25L;
                AABB box = new AABB(f.pos, f.pos).m_82400_(f.radius);
                // The box is a cube around pos. This filter keeps only mobs passing m_6084_ whose
                // m_82557_ to pos is at most radius squared, so radius 4 allows 16 and the cube's
                // corners are cut off.
                for (Mob mob : sl.m_6443_(Mob.class, box, m -> m.m_6084_()
                        && m.m_20182_().m_82557_(f.pos) <= (double) f.radius * f.radius)) {
                    mob.getPersistentData().m_128356_("SA_MuffleUntil", until);
                }
                VfxTrigger.play(sl, VfxEffects.SONG_STILL_AMBIENT, f.pos, new Vec3(1, 0, 0), null, 64, f.radius);
                break;
            }
        }
    }

    /** Quake targets: hostiles to the caster, or monsters when the caster is offline. */
    private static List<LivingEntity> hostilesIn(ServerLevel sl, SoundField f, ServerPlayer caster) {
        AABB box = new AABB(f.pos, f.pos).m_82400_(f.radius);
        // With no resolved caster, every Monster in range is a target. With a caster, the caster
        // is excluded and SpellTargetFilter.isHostile decides. The same radius-squared test as in
        // STILL trims the cubic box.
        return sl.m_6443_(LivingEntity.class, box, e -> e.m_6084_()
                && (caster == null ? e instanceof Monster : e != caster && SpellTargetFilter.isHostile(caster, e))
                && e.m_20182_().m_82557_(f.pos) <= (double) f.radius * f.radius);
    }

    private static ServerPlayer casterOf(ServerLevel sl, SoundField f) {
        // Looks the UUID up through the server's player list on each call. A field with no caster
        // UUID gives null; otherwise the lookup's own result is returned.
        return f.caster == null ? null : sl.m_7654_().m_6846_().m_11259_(f.caster);
    }
}
