package net.drarerix.sensoryabyss.entity.ai.goal.zombie;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Husk-specific charge attack.
 *
 * When a hunting husk has reached high aggression and is within medium range
 * of the player with a clear line of sight, it winds up briefly, then charges
 * at significantly higher speed. A hit on contact attacks the player, knocks
 * them back and raises the husk's aggression.
 *
 * Counterplay windows the player should learn:
 *   - Husks freeze for ~12 ticks (0.6 s) before launching — audible wind-up.
 *   - The charge lasts ~30 ticks (1.5 s) — dodge-able if you're aware.
 */
public class HuskChargeGoal extends Goal {

    // ---------------------------------------------------------------------
    // Constants (ticks)
    // ---------------------------------------------------------------------
    private static final int    WIND_UP_TICKS   = 12;   // 0.6 s freeze before charge
    private static final int    CHARGE_TICKS    = 30;   // 1.5 s charge window
    private static final int    COOLDOWN_TICKS  = 160;  // 8 s between charges
    private static final double CHARGE_SPEED_MULT = 2.1; // ~210 % of normal
    private static final double CHARGE_RANGE    = 10.0; // activate within 10 blocks
    private static final double CHARGE_RANGE_SQ = CHARGE_RANGE * CHARGE_RANGE;

    // ---------------------------------------------------------------------
    // State
    // ---------------------------------------------------------------------
    private enum Phase { IDLE, WIND_UP, CHARGING }

    private final Zombie husk;
    private final ZombieDormancyData data;

    private Phase phase = Phase.IDLE;
    private int phaseTimer = 0;
    private int cooldown   = 0;

    private Player chargeTarget = null;
    private boolean interrupted = false;

    public HuskChargeGoal(Zombie husk, ZombieDormancyData data) {
        this.husk = husk;
        this.data = data;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /** Interrupts the wind-up or charge in progress. */
    public void interruptCharge() {
        this.interrupted = true;
    }

    @Override
    public boolean m_8036_() {
        // The cooldown drops by one per call of this check, and m_8041_ resets it to 160 whenever
        // a charge ends for any reason.
        if (cooldown > 0) { cooldown--; return false; }
        if (!data.isHunting()) return false;
        if (data.getAggressionLevel() < 70) return false; // only at high aggression
        if (phase != Phase.IDLE) return false;

        // findTarget returns the first eligible player in list order within charge range. Only
        // that player is sight-tested.
        chargeTarget = findTarget();
        if (chargeTarget == null) return false;

        double distSq = husk.m_20280_(chargeTarget);
        // Squared distances, so the charge starts only between 2 and 10 blocks.
        if (distSq > CHARGE_RANGE_SQ || distSq < 4.0) return false; // too far or too close

        return hasClearPath();
    }

    @Override
    public boolean m_8045_() {
        // interrupted is read only here. Setting it ends the charge through this check, not inside
        // m_8037_.
        return phase != Phase.IDLE && !interrupted;
    }

    @Override
    public void m_8056_() {
        phase      = Phase.WIND_UP;
        phaseTimer = WIND_UP_TICKS;
        // Cleared on start so an interrupt left from an earlier run cannot end this one.
        interrupted = false;

        husk.m_9236_().m_5594_(null, husk.m_20183_(),
                SoundEvents.f_12598_,
                SoundSource.HOSTILE, 1.5f, 0.4f); // low-pitched — the audio tell
    }

    @Override
    public void m_8041_() {
        cooldown    = COOLDOWN_TICKS;
        phase       = Phase.IDLE;
        chargeTarget = null;
        interrupted = false;
        // Remove speed modifier
        AttributeInstance speedAttr =
                husk.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            // This UUID must match the one in applyChargeSpeed, or the speed boost stays on after
            // the charge.
            speedAttr.m_22120_(UUID.fromString("c3d4e5f6-a7b8-9012-cdef-012345678902"));
        }
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (chargeTarget == null || chargeTarget.m_213877_()) {
            // m_8041_ resets phase to IDLE, so the check in m_8045_ ends the goal on the next
            // evaluation.
            m_8041_(); return;
        }

        switch (phase) {
            case WIND_UP -> {
                husk.m_21563_().m_24960_(chargeTarget, 30f, 30f);
                husk.m_21573_().m_26573_(); // freeze
                phaseTimer--;
                if (phaseTimer <= 0) {
                    phase      = Phase.CHARGING;
                    phaseTimer = CHARGE_TICKS;
                    applyChargeSpeed();
                }
            }
            case CHARGING -> {
                husk.m_21563_().m_24960_(chargeTarget, 30f, 30f);
                // Speed 1.0 is enough here: the boost comes from the attribute modifier added when
                // CHARGING began.
                husk.m_21573_().m_5624_(chargeTarget, 1.0);

                phaseTimer--;

                // Deliver a charge hit on contact
                if (husk.m_20280_(chargeTarget) < 2.5) {
                    deliverChargeBlow();
                    m_8041_();
                    return;
                }
                if (phaseTimer <= 0) m_8041_();
            }
            default -> {}
        }
    }

    // ---------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------

    private void applyChargeSpeed() {
        AttributeInstance speedAttr =
                husk.m_21051_(Attributes.f_22279_);
        if (speedAttr == null) return;

        UUID uuid = UUID.fromString("c3d4e5f6-a7b8-9012-cdef-012345678902");
        // Any leftover modifier with this UUID is removed first, so repeated applies replace it
        // instead of stacking.
        speedAttr.m_22120_(uuid);
        // MULTIPLY_TOTAL scales by 1 + amount, so 1.1 gives 2.1 times the speed; for example 0.2
        // becomes 0.42.
        speedAttr.m_22118_(new AttributeModifier(
                uuid, "husk_charge", CHARGE_SPEED_MULT - 1.0,
                AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    private void deliverChargeBlow() {
        husk.m_7327_(chargeTarget);
        // Bonus knockback
        double angle = Math.toRadians(husk.m_146908_());
        chargeTarget.m_147240_(1.8, Math.sin(angle), -Math.cos(angle));
        // Add aggression reward for successful charge
        data.addAggression(10);
    }

    private Player findTarget() {
        List<? extends Player> players = husk.m_9236_().m_6907_();
        for (Player p : players) {
            if (p.m_213877_() || p.m_5833_() || p.m_7500_()) continue;
            double d = husk.m_20280_(p);
            if (d > CHARGE_RANGE_SQ || d < 4.0) continue;
            return p;
        }
        return null;
    }

    private boolean hasClearPath() {
        if (chargeTarget == null) return false;
        // Simple LOS check — don't charge through walls
        Vec3 from = husk.m_146892_();
        Vec3 to   = chargeTarget.m_146892_();
        BlockHitResult clip =
                husk.m_9236_().m_45547_(new ClipContext(
                        from, to,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE,
                        husk));
        // The path counts as clear only when the eye-to-eye ray hits no block collider. Fluids are
        // ignored.
        return clip.m_6662_() == HitResult.Type.MISS;
    }
}
