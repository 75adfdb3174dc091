/*
 * Runs a hunting zombie's close-range attacks as a small state machine. While data reports hunting
 * and the zombie has a living target, it repaths toward the target every PATH_INTERVAL ticks. Once
 * the cooldown has run out and the target is close enough, it picks an attack and starts that
 * attack's AttackTelegraph. While an attack runs, each tick advances the telegraph and lets the
 * per-type method act on its wind-up, active and recovering phases; when the telegraph goes idle,
 * that type's cooldown is set. The attack type, phase and progress are mirrored into the zombie's
 * persistent data under the ZAttack keys and cleared when an attack ends or the goal stops.
 */
package net.drarerix.sensoryabyss.entity.ai.goal.zombie;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.entity.MinionZombie;
import net.drarerix.sensoryabyss.entity.ai.AttackTelegraph;
import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;

public class ZombieMeleeGoal extends Goal {

    private static final double REACH            = 1.0;
    /**
     * Distances are compared squared, so REACH_SQ is 1.0 and scaled thresholds are in squared
     * blocks.
     */
    private static final double REACH_SQ         = REACH * REACH;
    private static final double LUNGE_MIN_DIST   = 2.0;
    private static final double LUNGE_MAX_DIST   = 4.0;

    private static final boolean LUNGE_ENABLED = false;

    // Cooldowns (ticks) between attack types
    private static final int SWIPE_CD        = 10; // ~0.5s
    private static final int LUNGE_CD        = 80; // ~4s
    private static final int OVERHEAD_CD     = 60; // ~3s
    private static final int SHOVE_CD        = 50; // ~2.5s

    /**
     * There is one telegraph per attack type, reused for every attack of that type;
     * getActiveTelegraph picks between them by currentAttack.
     */
    private final AttackTelegraph swipeTel    = new AttackTelegraph(6,  3, 12);
    private final AttackTelegraph lungeTel    = new AttackTelegraph(16, 4, 24);
    private final AttackTelegraph overheadTel = new AttackTelegraph(20, 2, 35);
    private final AttackTelegraph shoveTel    = new AttackTelegraph(10, 3, 18);

    private static final double LUNGE_SPEED     = 0.35;
    private static final double SHOVE_FORCE     = 0.5;
    private static final double PACK_RANGE      = 8.0;

    private static final int PATH_INTERVAL      = 10;

    private final Zombie zombie;
    private final ZombieDormancyData data;

    /**
     * NONE means no attack is running; m_8037_ uses it to choose between ticking an attack and
     * chasing the target.
     */
    private enum AttackType { NONE, SWIPE, LUNGE, OVERHEAD, SHOVE }

    private AttackType currentAttack = AttackType.NONE;
    /**
     * Counts down once per m_8037_ call and is reloaded from getAttackCooldown when an attack's
     * telegraph goes idle.
     */
    private int cooldown        = 0;
    private int pathTimer       = 0;
    private boolean lungeHit    = false;
    /**
     * A unit vector from zombie to target, captured once when a lunge begins, so the lunge keeps
     * that heading even if the target moves.
     */
    private Vec3    lungeDir      = Vec3.f_82478_;
    /**
     * Refreshed from zombie.m_5448_() on every entry and continue check, so a swapped target is
     * picked up without restarting the goal.
     */
    private LivingEntity target;

    public ZombieMeleeGoal(Zombie zombie, ZombieDormancyData data) {
        this.zombie = zombie;
        this.data   = data;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * Passes only while data reports hunting and m_5448_ returns a non-null entity for which
     * m_6084_ holds; that entity is stored in target for m_8037_.
     */
    @Override
    public boolean m_8036_() {
        if (!data.isHunting()) return false;
        LivingEntity current = zombie.m_5448_();
        if (current != null && current.m_6084_()) {
            target = current;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        if (!data.isHunting()) return false;
        LivingEntity current = zombie.m_5448_();
        if (current != null && current.m_6084_()) {
            target = current; // update in case target swapped
            return true;
        }
        return false;
    }

    @Override
    public void m_8056_() {
        cooldown       = 0; // attack immediately
        currentAttack  = AttackType.NONE;
        // Every telegraph is reset so a new run never resumes a phase left over from a previous
        // one.
        resetAllTelegraphs();
    }

    @Override
    public void m_8041_() {
        target        = null;
        currentAttack = AttackType.NONE;
        resetAllTelegraphs();
        // Removes the mirrored attack keys so readers of the persistent data do not see an attack
        // that was cut off when the goal stopped.
        clearNBT();
        zombie.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (target == null) return;
        // Decremented before any early return, so the cooldown runs down while the zombie is
        // chasing as well as between attacks.
        if (cooldown > 0)   cooldown--;

        zombie.m_21563_().m_24960_(target, 30f, 30f);

        // Returning here skips both repathing and attack selection, so no new attack can begin
        // until the current telegraph is idle.
        if (currentAttack != AttackType.NONE) {
            // Telegraph in progress — tick it regardless of distance
            tickCurrentAttack();
            return;
        }

        // pathTimer is not reset on start, so the first repath after the goal begins can come
        // sooner than 10 ticks.
        pathTimer++;
        if (pathTimer >= PATH_INTERVAL) {
            pathTimer = 0;
            zombie.m_21573_().m_5624_(target, data.getSpeedMultiplier());
        }

        // This check comes after the repath, so the zombie keeps chasing while its cooldown runs.
        if (cooldown > 0) return;

        double dist = zombie.m_20270_(target);
        // REACH_SQ * 1.5 is 1.5 squared blocks, so an attack begins only within about 1.22 blocks
        // of the target.
        if (zombie.m_20280_(target) > REACH_SQ * 1.5) return;

        AttackType choice = selectAttack();
        beginAttack(choice);
    }

    /**
     * One roll decides both cases. Below 0.15 with at least two other non-minion zombies within
     * range, it picks SHOVE. Otherwise, below 0.20 with aggression at 60 or more, it picks
     * OVERHEAD. Everything else is SWIPE. For example, a roll of 0.10 with only one zombie nearby
     * and aggression 70 gives OVERHEAD. The neighbour count is evaluated only when the roll is
     * below 0.15.
     */
    private AttackType selectAttack() {
        float roll = zombie.m_9236_().f_46441_.m_188501_();

        // Shove: if standing with multiple hunting zombies
        if (roll < 0.15f && countNearbyHuntingZombies() >= 2) return AttackType.SHOVE;

        // Overhead: only at high aggression
        if (roll < 0.20f && data.getAggressionLevel() >= 60) return AttackType.OVERHEAD;

        return AttackType.SWIPE;
    }

    /**
     * currentAttack is set first because getActiveTelegraph selects by it; updateNBT then
     * publishes the starting phase.
     */
    private void beginAttack(AttackType type) {
        currentAttack = type;
        getActiveTelegraph().start();
        if (type == AttackType.LUNGE) {
            lungeDir = target.m_20182_().m_82546_(zombie.m_20182_()).m_82541_();
            lungeHit = false;
        }
        updateNBT();
    }

    /**
     * The telegraph advances before the per-type method runs, so phase checks such as
     * isActiveFirstTick see this tick's phase.
     */
    private void tickCurrentAttack() {
        AttackTelegraph tel = getActiveTelegraph();
        tel.tick();
        updateNBT();

        switch (currentAttack) {
            case SWIPE    -> tickSwipe(tel);
            case LUNGE    -> tickLunge(tel);
            case OVERHEAD -> tickOverhead(tel);
            case SHOVE    -> tickShove(tel);
        }

        if (tel.isIdle()) {
            // The cooldown is read before currentAttack becomes NONE, because getAttackCooldown
            // switches on currentAttack.
            cooldown      = getAttackCooldown();
            currentAttack = AttackType.NONE;
            clearNBT();
        }
    }

    /**
     * Navigation is halted on every wind-up tick, and the sound plays on the first. The hit is
     * checked only on the first active tick, so a target that steps back during wind-up is missed.
     * During recovery the zombie follows at half speed.
     */
    private void tickSwipe(AttackTelegraph tel) {
        if (tel.isWindingUp()) {
            zombie.m_21573_().m_26573_();
            if (tel.isFirstTick()) {
                zombie.m_9236_().m_5594_(null, zombie.m_20183_(),
                        SoundEvents.f_12598_, SoundSource.HOSTILE, 0.15f, 1.2f);
            }
        }

        if (tel.isActiveFirstTick()) {
            // REACH_SQ * 1.3 is 1.3 squared blocks, about 1.14 blocks.
            if (zombie.m_20280_(target) <= REACH_SQ * 1.3) {
                zombie.m_6674_(InteractionHand.MAIN_HAND);
                zombie.m_7327_(target);
                data.addAggression(2);
            }
        }

        if (tel.isRecovering()) {
            zombie.m_21573_().m_5624_(target, data.getSpeedMultiplier() * 0.5);
        }
    }

    /**
     * Each active tick sets the zombie's velocity to LUNGE_SPEED along lungeDir with a small 0.04
     * upward component. This continues until the squared distance reaches 1.8 (about 1.34 blocks),
     * at which point lungeHit stops both the pushing and any repeat damage.
     */
    private void tickLunge(AttackTelegraph tel) {
        if (tel.isWindingUp()) {
            zombie.m_21573_().m_26573_();
            if (tel.isFirstTick()) {
                zombie.m_9236_().m_5594_(null, zombie.m_20183_(),
                        SoundEvents.f_12598_, SoundSource.HOSTILE, 0.4f, 0.5f); // deeper sound
            }
        }

        if (tel.isActive()) {
            // Launch forward
            if (!lungeHit) {
                zombie.m_20334_(
                        lungeDir.f_82479_ * LUNGE_SPEED,
                        0.04,
                        lungeDir.f_82481_ * LUNGE_SPEED
                );
            }
            // Hit on proximity
            if (zombie.m_20280_(target) <= 1.8 && !lungeHit) {
                lungeHit = true;
                zombie.m_6674_(InteractionHand.MAIN_HAND);
                // Damage is the attribute value times 1.3; a base of 3 gives 3.9.
                float baseDmg = (float) zombie.m_21133_(Attributes.f_22281_);
                target.m_6469_(zombie.m_269291_().m_269333_(zombie), baseDmg * 1.3f);
                target.m_147240_(0.25, -lungeDir.f_82479_, -lungeDir.f_82481_);
                data.addAggression(5);
            }
        }

        if (tel.isRecovering()) {
            zombie.m_21573_().m_26573_();
            zombie.m_21563_().m_24960_(target, 10f, 10f);
        }
    }

    /**
     * ZOverheadWindup is set true on the first wind-up tick and cleared on the first active tick
     * or by clearNBT, so readers see it only during wind-up. A hit within 1.5 squared blocks deals
     * 1.8 times base damage (3 becomes 5.4), applies a 40-tick effect, plays a second sound and
     * adds 5 aggression.
     */
    private void tickOverhead(AttackTelegraph tel) {
        if (tel.isWindingUp()) {
            zombie.m_21573_().m_26573_();
            if (tel.isFirstTick()) {
                zombie.getPersistentData().m_128379_("ZOverheadWindup", true);
                zombie.m_9236_().m_5594_(null, zombie.m_20183_(),
                        SoundEvents.f_12598_, SoundSource.HOSTILE, 0.3f, 0.4f);
            }
        }

        if (tel.isActiveFirstTick()) {
            zombie.getPersistentData().m_128379_("ZOverheadWindup", false);
            if (zombie.m_20280_(target) <= 1.5) {
                zombie.m_6674_(InteractionHand.MAIN_HAND);
                float baseDmg = (float) zombie.m_21133_(Attributes.f_22281_);
                target.m_6469_(zombie.m_269291_().m_269333_(zombie), baseDmg * 1.8f);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 0, false, false, true));
                zombie.m_9236_().m_5594_(null, zombie.m_20183_(),
                        SoundEvents.f_12600_, SoundSource.HOSTILE, 0.4f, 0.7f);
                data.addAggression(5);
            }
        }

        if (tel.isRecovering()) {
            zombie.m_21573_().m_26573_();
        }
    }

    /**
     * The shove deals no damage. Within 1.3 squared blocks, the target is pushed with SHOVE_FORCE
     * along a direction built from the pack or from this zombie.
     */
    private void tickShove(AttackTelegraph tel) {
        if (tel.isWindingUp()) {
            zombie.m_21573_().m_26573_();
            if (tel.isFirstTick()) {
                zombie.m_9236_().m_5594_(null, zombie.m_20183_(),
                        SoundEvents.f_12598_, SoundSource.HOSTILE, 0.2f, 0.8f);
            }
        }

        if (tel.isActiveFirstTick()) {
            if (zombie.m_20280_(target) <= REACH_SQ * 1.3) {
                zombie.m_6674_(InteractionHand.MAIN_HAND);
                // Shove the target toward the nearest other zombie, or away from this one
                Vec3 pushDir = findPackPushDirection();
                // If no other zombie is in range, for example because the pack died during
                // wind-up, the direction falls back to the unit vector from this zombie to the
                // target.
                if (pushDir == null) pushDir = target.m_20182_().m_82546_(zombie.m_20182_()).m_82541_();
                target.m_147240_(SHOVE_FORCE, -pushDir.f_82479_, -pushDir.f_82481_);
            }
        }

        if (tel.isRecovering()) {
            zombie.m_21573_().m_26573_();
        }
    }

    /**
     * Rewritten on every attack tick, storing lowercase enum names such as "swipe" plus the
     * telegraph's progress value.
     */
    private void updateNBT() {
        AttackTelegraph tel = getActiveTelegraph();
        zombie.getPersistentData().m_128359_("ZAttackType",
                currentAttack.name().toLowerCase());
        zombie.getPersistentData().m_128359_("ZAttackPhase",
                tel.getPhase().name().toLowerCase());
        zombie.getPersistentData().m_128350_("ZAttackProgress",
                tel.getProgress());
    }

    /**
     * The three attack keys are overwritten with empty or zero values rather than removed, while
     * ZOverheadWindup is removed outright.
     */
    private void clearNBT() {
        zombie.getPersistentData().m_128359_("ZAttackType", "");
        zombie.getPersistentData().m_128359_("ZAttackPhase", "");
        zombie.getPersistentData().m_128350_("ZAttackProgress", 0f);
        zombie.getPersistentData().m_128473_("ZOverheadWindup");
    }

    /**
     * NONE falls back to the swipe telegraph, so callers never receive null.
     */
    private AttackTelegraph getActiveTelegraph() {
        return switch (currentAttack) {
            case SWIPE    -> swipeTel;
            case LUNGE    -> lungeTel;
            case OVERHEAD -> overheadTel;
            case SHOVE    -> shoveTel;
            default       -> swipeTel;
        };
    }

    private int getAttackCooldown() {
        return switch (currentAttack) {
            case SWIPE    -> SWIPE_CD;
            case LUNGE    -> LUNGE_CD;
            case OVERHEAD -> OVERHEAD_CD;
            case SHOVE    -> SHOVE_CD;
            default       -> SWIPE_CD;
        };
    }

    private void resetAllTelegraphs() {
        swipeTel.reset(); lungeTel.reset(); overheadTel.reset(); shoveTel.reset();
    }

    /**
     * Counts living Zombies in the box from m_20191_().m_82400_(PACK_RANGE), excluding this zombie
     * and any MinionZombie.
     */
    private int countNearbyHuntingZombies() {
        return zombie.m_9236_().m_6443_(Zombie.class,
                zombie.m_20191_().m_82400_(PACK_RANGE),
                e -> e != zombie && e.m_6084_() && !(e instanceof MinionZombie)).size();
    }

    /**
     * Unlike the count, this includes minions. It picks the zombie nearest to the target by
     * squared distance and returns a unit vector from the target toward it, or null if there is
     * none.
     */
    private Vec3 findPackPushDirection() {
        Zombie nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (Zombie z : zombie.m_9236_().m_6443_(Zombie.class,
                zombie.m_20191_().m_82400_(PACK_RANGE),
                e -> e != zombie && e.m_6084_())) {
            double d = target.m_20280_(z);
            if (d < nearestDist) { nearestDist = d; nearest = z; }
        }
        if (nearest != null) {
            return nearest.m_20182_().m_82546_(target.m_20182_()).m_82541_();
        }
        return null;
    }
}
