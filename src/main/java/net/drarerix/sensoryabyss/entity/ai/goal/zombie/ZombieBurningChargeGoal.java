package net.drarerix.sensoryabyss.entity.ai.goal.zombie;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Burning charge: a hunting zombie that is on fire roars, then charges the nearest
 * player within CHARGE_RANGE. Skipped while the "Rad_Afterburn" timestamp in the
 * zombie's persistent data is still in the future.
 *
 * Phase structure:
 *   Phase 1 (SCREAM_TICKS): Stops, roars once and emits particles.
 *   Phase 2 (CHARGE): Speed boost and path to the target.
 *     On contact: attack damage × 2, fire and knockback.
 *     Ends on impact, on timeout, when the target gets too far away, or when the
 *     zombie stops burning.
 */
public class ZombieBurningChargeGoal extends Goal {

    private static final double CHARGE_RANGE       = 24.0;
    private static final double CHARGE_RANGE_SQ    = CHARGE_RANGE * CHARGE_RANGE;
    private static final int    SCREAM_TICKS       = 15;      // 0.75s burn-roar before charge
    private static final double CHARGE_SPEED       = 1.8;
    private static final int    PATH_UPDATE_INTERVAL = 5;
    /**
     * This is squared: contact happens within about 1.58 blocks.
     */
    private static final double IMPACT_RANGE_SQ    = 2.5;
    private static final int    FIRE_SECONDS       = 3;
    private static final int    MAX_CHARGE_TICKS   = 120;    // 6s max charge window

    private enum Phase { IDLE, SCREAM, CHARGE }

    private final Zombie zombie;
    private final ZombieDormancyData data;

    private Phase phase = Phase.IDLE;
    private int phaseTimer = 0;
    private Player chargeTarget = null;
    private boolean hasScreamed = false;

    public ZombieBurningChargeGoal(Zombie zombie, ZombieDormancyData data) {
        this.zombie = zombie;
        this.data = data;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Only a burning, hunting zombie charges
        if (!zombie.m_6060_()) return false;
        if (!data.isHunting()) return false;
        if (phase != Phase.IDLE) return false; // already in burning phase
        // A stored game time later than now blocks the charge until that tick passes.
        if (zombie.getPersistentData().m_128454_("Rad_Afterburn") > zombie.m_9236_().m_46467_()) return false;

        // The target is chosen once here and kept for the whole run; it is not re-selected during
        // the charge.
        chargeTarget = findNearestPlayer();
        return chargeTarget != null;
    }

    @Override
    public boolean m_8045_() {
        // The charge ends once the fire goes out
        if (!zombie.m_6060_() && phase == Phase.CHARGE) return false;
        if (chargeTarget == null || chargeTarget.m_213877_()) return false;
        // The tick code ends the charge by setting IDLE (impact, timeout or distance). This check
        // then ends the goal, and the cleanup method resets the state.
        if (phase == Phase.IDLE) return false; // charge complete or impact done
        return true;
    }

    @Override
    public void m_8056_() {
        phase = Phase.SCREAM;
        phaseTimer = SCREAM_TICKS;
        hasScreamed = false;
        data.addAggression(100); // slam to max
    }

    @Override
    public void m_8041_() {
        phase = Phase.IDLE;
        chargeTarget = null;
        phaseTimer = 0;
        hasScreamed = false;
        // The speed modifier is removed on every way out, so a charge cut short never leaves the
        // zombie permanently faster.
        removeChargeSpeed();
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (chargeTarget == null || chargeTarget.m_213877_()) { phase = Phase.IDLE; return; }

        switch (phase) {
            case SCREAM -> tickScream();
            case CHARGE -> tickCharge();
            default -> {}
        }
    }

    // ── Phase 1: Burn-roar (ticks 0-15) ─────────────────────────────────────────

    private void tickScream() {
        // Decrementing before the check makes the roar last exactly SCREAM_TICKS (15) ticks before
        // switching to the charge.
        phaseTimer--;
        zombie.m_21573_().m_26573_();
        zombie.m_21563_().m_24960_(chargeTarget, 180f, 30f);

        // The flag keeps the roar and the particle burst to one per run, even though this method
        // runs every scream tick.
        if (!hasScreamed) {
            hasScreamed = true;
            // Loud, low-pitched roar
            zombie.m_9236_().m_5594_(null, zombie.m_20183_(),
                    SoundEvents.f_12598_, SoundSource.HOSTILE,
                    2.0f, 0.3f + zombie.m_9236_().f_46441_.m_188501_() * 0.10f);

            // Burst of particles from the zombie body
            if (zombie.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123744_,
                        zombie.m_20185_(), zombie.m_20186_() + 1.0, zombie.m_20189_(),
                        20, 0.5, 0.8, 0.5, 0.05);
            }
        }

        if (phaseTimer <= 0) {
            phase = Phase.CHARGE;
            phaseTimer = MAX_CHARGE_TICKS;
            applyChargeSpeed();
        }
    }

    // ── Phase 2: Charge toward nearest player ────────────────────────────────────

    private void tickCharge() {
        phaseTimer--;
        // The timer starts at 120 and is decremented first, so at most 119 ticks actually move.
        if (phaseTimer <= 0) { phase = Phase.IDLE; return; } // charge timed out

        // The first repath happens at timer 115, on the fifth charge tick, and then every 5 ticks.
        // Speed 1.0 is relative; the boost comes from the attribute modifier.
        if (phaseTimer % PATH_UPDATE_INTERVAL == 0) {
            zombie.m_21573_().m_5624_(chargeTarget, 1.0);
        }
        zombie.m_21563_().m_24960_(chargeTarget, 30f, 30f);

        // Body particles trail while charging
        if (zombie.m_9236_() instanceof ServerLevel sl && zombie.f_19797_ % 2 == 0) {
            sl.m_8767_(ParticleTypes.f_123744_,
                    zombie.m_20185_(), zombie.m_20186_() + 0.5, zombie.m_20189_(),
                    3, 0.2, 0.3, 0.2, 0.01);
        }

        double distSq = zombie.m_20280_(chargeTarget);
        if (distSq <= IMPACT_RANGE_SQ) {
            deliverImpact();
            phase = Phase.IDLE;
        }

        // Safety: too far away to continue reasonably
        if (distSq > CHARGE_RANGE_SQ * 1.5) {
            phase = Phase.IDLE;
        }
    }

    private void deliverImpact() {
        // Attack damage, doubled by the charge.
        float baseDmg = (float) zombie.m_21133_(Attributes.f_22281_);
        // Example: an attack attribute of 3.0 deals 6.0.
        chargeTarget.m_6469_(zombie.m_269291_().m_269333_(zombie), baseDmg * 2.0f);

        // Sets the target on fire for FIRE_SECONDS.
        chargeTarget.m_7311_(FIRE_SECONDS * 20);

        // Knockback pushing the player away from the zombie.
        Vec3 dir = chargeTarget.m_20182_().m_82546_(zombie.m_20182_()).m_82541_();
        // The knockback call takes the direction of the source, so the zombie-to-player vector is
        // negated to push the player away.
        chargeTarget.m_147240_(1.2, -dir.f_82479_, -dir.f_82481_);

        // Impact sound
        zombie.m_9236_().m_5594_(null, zombie.m_20183_(),
                SoundEvents.f_12600_, SoundSource.HOSTILE, 1.0f, 0.6f);

        // Dramatic impact particles
        if (zombie.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123755_,
                    zombie.m_20185_(), zombie.m_20186_() + 1.0, zombie.m_20189_(),
                    15, 0.5, 0.5, 0.5, 0.05);
        }
    }

    // ── Attribute helpers ────────────────────────────────────────────────────────

    private static final UUID BURN_SPEED_UUID = UUID.fromString("d4e5f6a7-b8c9-0123-def0-123456789abc");

    private void applyChargeSpeed() {
        AttributeInstance speedAttr = zombie.m_21051_(Attributes.f_22279_);
        if (speedAttr == null) return;
        // Removing first keeps a repeated application from adding a second modifier under the same
        // UUID.
        speedAttr.m_22120_(BURN_SPEED_UUID);
        // MULTIPLY_TOTAL with 0.8 scales the final speed by 1.8.
        speedAttr.m_22118_(new AttributeModifier(
                BURN_SPEED_UUID, "burning_charge",
                0.8, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    private void removeChargeSpeed() {
        AttributeInstance speedAttr = zombie.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) speedAttr.m_22120_(BURN_SPEED_UUID);
    }

    // ── Utilities ────────────────────────────────────────────────────────────────

    private Player findNearestPlayer() {
        List<? extends Player> players = zombie.m_9236_().m_6907_();
        Player best = null;
        // Starting at the range squared limits candidates to 24 blocks inclusive. With `<=`, a tie
        // goes to the later player in the list.
        double bestDistSq = CHARGE_RANGE_SQ;
        for (Player player : players) {
            if (player.m_213877_() || player.m_5833_() || player.m_7500_()) continue;
            double distSq = zombie.m_20280_(player);
            if (distSq <= bestDistSq) { bestDistSq = distSq; best = player; }
        }
        return best;
    }
}
