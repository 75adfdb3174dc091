/*
 * Keeps a tamed, standing pet that has an owner and no live target watching the nearest threat
 * near that owner. Each tick first enforces the leash: past it, the mark is dropped and the pet
 * only paths back. Otherwise the mark is kept or searched again, refreshed with Glowing (which
 * TrackerHuntHostilesGoal prefers when it picks a target), watched from a ring around it, and
 * traced to the owner with particles. One shared counter throttles every path request.
 */
package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.drarerix.sensoryabyss.classes.pet.ai.util.OwnerOnlyParticleHelper;
import net.drarerix.sensoryabyss.classes.pet.ai.util.PetTargetRules;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.Vec3;

/**
 * Tracker (Cat) overlay: threat assessment + persistent tracking mark.
 *
 * Picks the nearest hostile within the detection radius of the owner as the tracking mark.
 * The mark persists until it dies or moves beyond the detection radius of the owner.
 *
 * - Mark glows: hostile.addEffect(Glowing) every PAINT_INTERVAL_TICKS ticks.
 * - Trail particle from pet to mark, owner-only via OwnerOnlyParticleHelper.
 */
public class TrackerCatPatrolGoal extends Goal implements IPetClassGoal {

    /**
     * Measured around the owner. It grows the owner's box for the search and, squared to 144,
     * decides when a kept mark has strayed.
     */
    private static final double DETECTION_RADIUS = 12.0;
    private static final double SHADOW_DISTANCE = 5.0;
    /**
     * Together with SHADOW_DISTANCE this gives a ring from 4 to 6 blocks, which is 16 to 36 when
     * squared.
     */
    private static final double SHADOW_BAND = 1.0;
    private static final double OWNER_LEASH = 8.0;
    private static final int PAINT_INTERVAL_TICKS = 60;
    /**
     * Because it is reapplied every 60 ticks, the 100-tick Glowing never lapses while the mark is
     * kept.
     */
    private static final int GLOWING_DURATION_TICKS = 100;
    private static final int TRAIL_INTERVAL_TICKS = 10;
    /**
     * The post-increment tests the old counter value, so requests go out at 0, 5, 10 and so on;
     * the counter is zeroed at start, so the first request fires at once.
     */
    private static final int PATH_REISSUE_INTERVAL = 5;

    private final TamableAnimal pet;

    private LivingEntity mark;
    private long lastPaintTick;
    private long lastTrailTick;
    private int pathRecomputeTick;

    public TrackerCatPatrolGoal(TamableAnimal pet) {
        this.pet = pet;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!pet.m_21824_() || pet.m_21827_()) return false;
        // If already engaging something, don't patrol.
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

        double leash = pet.m_20280_(owner);
        if (leash > OWNER_LEASH * OWNER_LEASH) {
            // Out of leash — close in on owner immediately, drop the mark.
            mark = null;
            if ((pathRecomputeTick++ % PATH_REISSUE_INTERVAL) == 0) {
                pet.m_21573_().m_5624_(owner, 1.2D);
            }
            return;
        }

        long now = pet.m_9236_().m_46467_();
        // The search runs again only when the mark is missing, dead or more than 12 blocks from
        // the owner; while the mark is valid, a closer hostile never replaces it.
        if (mark == null || !mark.m_6084_() || mark.m_20280_(owner) > DETECTION_RADIUS * DETECTION_RADIUS) {
            mark = findNearestHostileNear(owner);
        }

        // With no mark, the pet paths to the owner only when it is more than 3 blocks away (9
        // squared), and the shared counter advances only while that holds.
        if (mark == null) {
            // Nothing in detection range — keep close to owner.
            if (pet.m_20280_(owner) > 9.0 && (pathRecomputeTick++ % PATH_REISSUE_INTERVAL) == 0) {
                pet.m_21573_().m_5624_(owner, 1.0D);
            }
            return;
        }

        if (now - lastPaintTick >= PAINT_INTERVAL_TICKS) {
            mark.m_7292_(new MobEffectInstance(MobEffects.f_19619_, GLOWING_DURATION_TICKS, 0));
            lastPaintTick = now;
        }

        pet.m_21563_().m_24960_(mark, 30.0F, 30.0F);

        // Shadow positioning: stay at SHADOW_DISTANCE +/- band from the mark.
        double distSq = pet.m_20280_(mark);
        // Example: a pet 7 blocks from the mark gives 49 > 36 and paths closer; 3 blocks gives 9 <
        // 16 and backs off; 5 blocks gives 25 and stops.
        double upper = (SHADOW_DISTANCE + SHADOW_BAND) * (SHADOW_DISTANCE + SHADOW_BAND);
        double lower = (SHADOW_DISTANCE - SHADOW_BAND) * (SHADOW_DISTANCE - SHADOW_BAND);
        if (distSq > upper) {
            if ((pathRecomputeTick++ % PATH_REISSUE_INTERVAL) == 0) {
                pet.m_21573_().m_5624_(mark, 1.0D);
            }
        } else if (distSq < lower) {
            // Too close to the mark — back off to the shadow ring.
            Vec3 away = pet.m_20182_().m_82546_(mark.m_20182_());
            // Skips the retreat when the pet and the mark nearly coincide, since that leaves no
            // direction to normalize.
            if (away.m_82556_() > 1.0E-4) {
                // The ring point on the pet's side: a mark at (0,64,0) and a pet at (2,64,0) give
                // the unit vector (1,0,0) and the destination (5,64,0).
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
            // Only a ServerPlayer owner gets the trail, and both of its ends are raised 0.5
            // blocks.
            OwnerOnlyParticleHelper.sendTrail(
                serverOwner,
                pet.m_20182_().m_82520_(0, 0.5, 0),
                mark.m_20182_().m_82520_(0, 0.5, 0),
                ParticleTypes.f_175831_
            );
            lastTrailTick = now;
        }
    }

    /**
     * Picks the living, non-friendly monster in the owner's box grown by 12 that is nearest to
     * center, or null if there is none; because the box is a cube, a corner monster beyond 12
     * blocks can be picked, and the keep check then searches again on the next tick.
     */
    private LivingEntity findNearestHostileNear(LivingEntity center) {
        List<Monster> hostiles = center.m_9236_().m_6443_(
            Monster.class,
            center.m_20191_().m_82400_(DETECTION_RADIUS),
            m -> m.m_6084_() && !PetTargetRules.isFriendlySummon(m)
        );
        if (hostiles.isEmpty()) return null;
        return hostiles.stream()
            .min(Comparator.comparingDouble(m -> m.m_20280_(center)))
            .orElse(null);
    }
}
