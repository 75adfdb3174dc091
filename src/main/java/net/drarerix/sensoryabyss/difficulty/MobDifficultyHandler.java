package net.drarerix.sensoryabyss.difficulty;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Applies the MOB_DIFFICULTY category to hostile mobs:
 * <ul>
 *   <li>{@code mobStat} — multiplies max health + attack damage.</li>
 *   <li>{@code mobSpawn} — natural spawn chance + the number of clones of the mob that appear
 *       alongside it when it spawns (≥2.0 = multiple mobs; fractional values chance an extra mob). All cloned
 *       mobs go through full identical behavior.</li>
 *   <li>{@code mobDetection} — multiplies follow-range (detection distance).</li>
 * </ul>
 * All values come from {@link DifficultyTuning} (config-driven); defaults fall back to the enum seeds.
 * The duplication flag keeps clones from cloning.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class MobDifficultyHandler {

    private static final String SCALED_TAG = "SAMobDiffScaled";
    /** Max extra clones spawned alongside one mob. */
    private static final int MAX_DUPLICATES = 2;
    /** Re-entrancy guard: cloned mobs also pass through FinalizeSpawn, which would cascade into more clones. */
    private static final ThreadLocal<Boolean> DUPLICATING = ThreadLocal.withInitial(() -> false);

    private MobDifficultyHandler() {
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        Level level = event.getLevel();
        if (level.f_46443_) return;
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!(mob instanceof Enemy)) return; // hostile mobs only — passive animals are never scaled or duplicated

        // Stash the flag in persistent data so it survives save/reload and each mob is scaled exactly once.
        CompoundTag persist = mob.getPersistentData();
        // Marked before the multipliers are read, so a mob that joined at 1.0 stays unscaled even
        // if the difficulty later changes.
        if (persist.m_128471_(SCALED_TAG)) return;
        persist.m_128379_(SCALED_TAG, true);

        float stat = DifficultyScaling.mobStatMultiplier(level);
        float detect = DifficultyScaling.mobDetectionMultiplier(level);
        // Both neutral means no attribute is touched; the mob is still flagged.
        if (stat == 1.0f && detect == 1.0f) return;

        if (stat != 1.0f) {
            AttributeInstance hp = mob.m_21051_(Attributes.f_22276_);
            if (hp != null) {
                // Scales the base value, which is why the once-only flag matters. Without it every
                // reload would compound: 20 health at 1.5 becomes 30, then 45.
                hp.m_22100_(hp.m_22115_() * stat);
                mob.m_21153_(mob.m_21233_());
            }
            AttributeInstance atk = mob.m_21051_(Attributes.f_22281_);
            if (atk != null) {
                atk.m_22100_(atk.m_22115_() * stat);
            }
        }
        if (detect != 1.0f) {
            AttributeInstance follow = mob.m_21051_(Attributes.f_22277_);
            if (follow != null) {
                follow.m_22100_(follow.m_22115_() * detect);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // The flag is only true inside spawnDuplicates on this thread, so only clones are skipped
        // here.
        if (DUPLICATING.get()) return; // clone being finalized; no further cloning

        MobSpawnType type = event.getSpawnType();
        // Only natural and chunk-generation spawns; everything else passes through untouched.
        if (type != MobSpawnType.NATURAL && type != MobSpawnType.CHUNK_GENERATION) return;
        if (!(event.getEntity() instanceof Enemy)) return; // hostile mobs only; passive animals are never scaled

        ServerLevelAccessor accessor = event.getLevel();
        Level level = accessor.m_6018_();
        float mult = DifficultyScaling.mobSpawnMultiplier(level);
        if (mult == 1.0f) return;

        RandomSource rng = event.getEntity().m_217043_();

        if (mult < 1.0f) {
            // Easier: fewer mobs spawn — chance to cancel the spawn entirely.
            if (rng.m_188501_() > mult) {
                event.setSpawnCancelled(true);
            }
            return;
        }

        // Harder: each spawned mob may produce multiple mobs, simultaneously, and all with full behavior.
        float extra = mult - 1.0f;                       // e.g. mult 2.0 -> one guaranteed extra; 1.5 -> 50% chance
        int copies = (int) extra;
        // The fractional part is rolled as one extra copy. Example: 2.7 gives extra 1.7, so 1 copy
        // plus a 70% chance of a second.
        if (rng.m_188501_() < (extra - copies)) copies++;
        // Capped, so 4.0 (three extras) still yields 2.
        copies = Math.min(copies, MAX_DUPLICATES);
        // Reached when extra is between 0 and 1 and the roll fails.
        if (copies <= 0) return;

        spawnDuplicates(accessor, event.getEntity(), copies, rng);
    }

    /** Simultaneously spawns {@code copies} clones of a freshly finalized mob nearby, with full behavior. */
    private static void spawnDuplicates(ServerLevelAccessor accessor, Mob original, int copies, RandomSource rng) {
        @SuppressWarnings("unchecked") EntityType<? extends Mob> type = (EntityType<? extends Mob>) original.m_6095_();
        double x = original.m_20185_();
        double y = original.m_20186_();
        double z = original.m_20189_();

        // Set for the whole loop and reset in finally, so an exception cannot leave cloning
        // disabled on this thread.
        DUPLICATING.set(true);
        try {
            for (int i = 0; i < copies; i++) {
                Mob copy = type.m_20615_(accessor.m_6018_());
                if (copy == null) continue;
                // Clones land within 1.5 blocks of the original on X and Z at the same Y.
                double ox = x + (rng.m_188500_() - 0.5D) * 3.0D;
                double oz = z + (rng.m_188500_() - 0.5D) * 3.0D;
                copy.m_7678_(ox, y, oz, rng.m_188501_() * 360.0F, 0.0F);
                if (!copy.m_9236_().m_45786_(copy)) {
                    // A copy failing this check is dropped and not retried, so fewer than copies
                    // clones may appear.
                    copy.m_146870_();
                    continue;
                }
                // Clones are finalized as NATURAL while the guard is set, so they take no further
                // duplication.
                copy.m_6518_(accessor, accessor.m_6018_().m_6436_(copy.m_20183_()),
                        MobSpawnType.NATURAL, null, null);
                accessor.m_47205_(copy);
            }
        } finally {
            DUPLICATING.set(false);
        }
    }
}
