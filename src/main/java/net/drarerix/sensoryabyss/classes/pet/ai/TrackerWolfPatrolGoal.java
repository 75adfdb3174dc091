/*
 * Runs the same leash, mark, paint, ring and trail sequence as TrackerCatPatrolGoal, but the mark
 * is searched for and kept relative to the pet rather than the owner, and a search that yields a
 * different mark plays a sound. Within a tick the order is leash, mark refresh, Glowing, sound,
 * facing, ring movement and trail; a leash break clears the mark and returns before any of the
 * rest. The goal runs only while the tamed, standing pet has an owner and no live target, and
 * every path request shares one throttling counter.
 */
package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.drarerix.sensoryabyss.classes.pet.ai.util.OwnerOnlyParticleHelper;
import net.drarerix.sensoryabyss.classes.pet.ai.util.PetTargetRules;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.Vec3;

/**
 * Tracker (Wolf) overlay: assault patrol.
 *
 * Same threat-assessment loop as {@link TrackerCatPatrolGoal} but with wolf-tuned numbers
 * (longer detection, wider shadow distance and leash), searching around the pet, and a
 * sound cue when a new mark is picked.
 */
public class TrackerWolfPatrolGoal extends Goal implements IPetClassGoal {

    /**
     * Squared to 576 and compared with the distance to the pet, it decides when a kept mark is
     * lost; the search box uses it horizontally but reaches only 4 blocks vertically.
     */
    private static final double DETECTION_RADIUS = 24.0;
    private static final double SHADOW_DISTANCE = 12.0;
    /**
     * Together with SHADOW_DISTANCE this gives a ring from 10 to 14 blocks, which is 100 to 196
     * when squared.
     */
    private static final double SHADOW_BAND = 2.0;
    private static final double OWNER_LEASH = 18.0;
    private static final int PAINT_INTERVAL_TICKS = 60;
    private static final int GLOWING_DURATION_TICKS = 100;
    private static final int TRAIL_INTERVAL_TICKS = 10;
    private static final int PATH_REISSUE_INTERVAL = 5;

    private final TamableAnimal pet;

    private LivingEntity mark;
    private long lastPaintTick;
    private long lastTrailTick;
    private long lastMarkSoundTick;
    private int pathRecomputeTick;

    public TrackerWolfPatrolGoal(TamableAnimal pet) {
        this.pet = pet;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!pet.m_21824_() || pet.m_21827_()) return false;
        if (pet.m_5448_() != null && pet.m_5448_().m_6084_()) return false;
        return pet.m_269323_() != null;
    }

    @Override
    public boolean m_8045_() {
        // Reusing the start check ends the goal as soon as the pet sits, loses its owner or gets a
        // live target.
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        this.mark = null;
        this.lastPaintTick = 0L;
        this.lastTrailTick = 0L;
        this.lastMarkSoundTick = 0L;
        this.pathRecomputeTick = 0;
    }

    @Override
    public void m_8041_() {
        pet.m_21573_().m_26573_();
        this.mark = null;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity owner = pet.m_269323_();
        if (owner == null) return;

        // Leash check — if pet drifts too far, snap to owner without picking a new target.
        if (pet.m_20280_(owner) > OWNER_LEASH * OWNER_LEASH) {
            mark = null;
            // The post-increment tests the old value, so path requests go out when the counter is
            // 0, 5, 10 and so on.
            if ((pathRecomputeTick++ % PATH_REISSUE_INTERVAL) == 0) {
                pet.m_21573_().m_5624_(owner, 1.2D);
            }
            return;
        }

        long now = pet.m_9236_().m_46467_();

        boolean markChanged = false;
        // The search runs again only when the mark is missing, dead or more than 24 blocks from
        // the pet; a valid mark is kept even if a closer hostile appears.
        if (mark == null || !mark.m_6084_() || mark.m_20280_(pet) > DETECTION_RADIUS * DETECTION_RADIUS) {
            LivingEntity prev = mark;
            mark = findNearestHostile();
            // True only for a new non-null entity: an empty search gives false, and so does a
            // search that returns the same mob, which can happen because the box corners reach
            // beyond 24 blocks.
            markChanged = (mark != prev) && mark != null;
        }

        if (mark == null) {
            // With no mark, the pet returns to the owner only when it is more than 4 blocks away
            // (16 squared).
            if (pet.m_20280_(owner) > 16.0 && (pathRecomputeTick++ % PATH_REISSUE_INTERVAL) == 0) {
                pet.m_21573_().m_5624_(owner, 1.0D);
            }
            return;
        }

        if (now - lastPaintTick >= PAINT_INTERVAL_TICKS) {
            mark.m_7292_(new MobEffectInstance(MobEffects.f_19619_, GLOWING_DURATION_TICKS, 0));
            lastPaintTick = now;
        }

        // Play a quiet cue when locking a new mark, throttled to once per 80 ticks.
        if (markChanged && now - lastMarkSoundTick >= 80L) {
            // The timestamp below is updated even when the level is not a ServerLevel, so the
            // 80-tick throttle counts either way; the cue plays at the pet with volume 0.35 and
            // pitch 1.4.
            if (pet.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_6263_(
                    null,
                    pet.m_20185_(), pet.m_20186_(), pet.m_20189_(),
                    SoundEvents.f_12617_,
                    SoundSource.NEUTRAL,
                    0.35F,
                    1.4F
                );
            }
            lastMarkSoundTick = now;
        }

        pet.m_21563_().m_24960_(mark, 30.0F, 30.0F);

        double distSq = pet.m_20280_(mark);
        // Example: a pet 15 blocks from the mark gives 225 > 196 and paths closer; 9 blocks gives
        // 81 < 100 and backs off; 12 blocks gives 144 and stops.
        double upper = (SHADOW_DISTANCE + SHADOW_BAND) * (SHADOW_DISTANCE + SHADOW_BAND);
        double lower = (SHADOW_DISTANCE - SHADOW_BAND) * (SHADOW_DISTANCE - SHADOW_BAND);
        if (distSq > upper) {
            if ((pathRecomputeTick++ % PATH_REISSUE_INTERVAL) == 0) {
                pet.m_21573_().m_5624_(mark, 1.0D);
            }
        } else if (distSq < lower) {
            Vec3 away = pet.m_20182_().m_82546_(mark.m_20182_());
            // Skips the retreat when the pet and the mark nearly coincide, since that leaves no
            // direction to normalize.
            if (away.m_82556_() > 1.0E-4) {
                // A mark at (0,64,0) and a pet at (6,64,0) give the unit vector (1,0,0); scaled by
                // 12, this puts the destination at (12,64,0).
                Vec3 dest = mark.m_20182_().m_82549_(away.m_82541_().m_82490_(SHADOW_DISTANCE));
                if ((pathRecomputeTick++ % PATH_REISSUE_INTERVAL) == 0) {
                    pet.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, 1.0D);
                }
            }
        } else {
            pet.m_21573_().m_26573_();
        }

        // Owner-only tracking trail.
        if (owner instanceof ServerPlayer serverOwner && now - lastTrailTick >= TRAIL_INTERVAL_TICKS) {
            OwnerOnlyParticleHelper.sendTrail(
                serverOwner,
                pet.m_20182_().m_82520_(0, 0.5, 0),
                mark.m_20182_().m_82520_(0, 0.5, 0),
                ParticleTypes.f_175831_
            );
            lastTrailTick = now;
        }
    }

    private LivingEntity findNearestHostile() {
        // Returns the living, non-friendly monster nearest to the pet by squared distance, or null
        // when the list is empty.
        List<Monster> hostiles = pet.m_9236_().m_6443_(
            Monster.class,
            pet.m_20191_().m_82377_(DETECTION_RADIUS, 4.0, DETECTION_RADIUS),
            m -> m.m_6084_() && !PetTargetRules.isFriendlySummon(m)
        );
        if (hostiles.isEmpty()) return null;
        return hostiles.stream()
            .min(Comparator.comparingDouble(m -> m.m_20280_(pet)))
            .orElse(null);
    }
}
