package net.drarerix.sensoryabyss.entity.horror.hunter;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.entity.ai.AttackTelegraph;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Attack goal: drives WIND_UP -&gt; ACTIVE -&gt; RECOVERY through a small
 * state machine. The hunter's navigation is stopped whenever the telegraph
 * says to freeze, so the player can read the attack and react. Each attack
 * variant carries its own damage logic and side effects.
 */
public class StitchedAttackGoal extends Goal {

    private final HunterEntityBase hunter;
    private AttackTelegraph state;
    private HunterEntityBase.HunterAttack currentAttack;
    private boolean telegraphedThisSwing = false;
    /**
     * This counts down only when m_8036_ is polled, so it measures polls rather than ticks.
     */
    private int cooldownLeft = 0;

    public StitchedAttackGoal(HunterEntityBase hunter) {
        this.hunter = hunter;
        // MOVE flag: while the goal runs, other movement goals are blocked,
        // so stopping navigation during wind-up actually holds position.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        ServerPlayer pursuit = hunter.getCurrentPursuit();
        if (pursuit == null) return false;
        if (cooldownLeft > 0) {
            cooldownLeft--;
            return false;
        }
        // The goal starts only within 16 here. The active frame re-checks against a looser 25, so
        // a player who backs off a little during wind-up can still be hit.
        return hunter.m_20280_(pursuit) <= 16;
    }

    @Override
    public boolean m_8045_() {
        // Stay active while we're mid-telegraph even if the player drifts
        // out of range; the hit either lands or not on the active frame.
        if (state != null && state.isBusy()) return true;
        // After m_8041_ sets the cooldown, this stays false until polling has counted it down to
        // zero.
        return cooldownLeft == 0 && m_8036_();
    }

    @Override
    public void m_8056_() {
        ServerPlayer target = hunter.getCurrentPursuit();
        if (target == null) return;
        currentAttack = hunter.pickAttackTelegraph(target);
        // With no attack picked, m_8037_ ends the goal on its next tick, which still applies the
        // 12 cooldown.
        if (currentAttack == null) return;

        telegraphedThisSwing = false;
        state = new AttackTelegraph(
                currentAttack.windUpTicks(),
                currentAttack.activeTicks(),
                currentAttack.recoveryTicks());
        state.start();
    }

    @Override
    public void m_8041_() {
        if (state != null) state.reset();
        currentAttack = null;
        telegraphedThisSwing = false;
        // Fixed cooldown after every swing.
        cooldownLeft = 12;
    }

    @Override
    public void m_8037_() {
        ServerPlayer target = hunter.getCurrentPursuit();
        if (target == null || currentAttack == null || state == null) {
            m_8041_();
            return;
        }

        // Keep facing the target for the whole attack.
        hunter.m_21563_().m_24960_(target, 30.0F, 30.0F);

        // These checks run before state.tick(), so they see the phase as it stood at the start of
        // this tick.
        if (!telegraphedThisSwing && state.isWindingUp()) {
            // First tick of wind-up: fire the one-shot telegraph
            if (state.isFirstTick()) {
                hunter.fireTelegraph(target, currentAttack);
                telegraphedThisSwing = true;
            }
        }

        if (state.shouldFreeze()) {
            hunter.m_21573_().m_26573_();
        }

        if (state.isActiveFirstTick()) {
            // Re-validate range on the active frame; if the player stepped
            // out, the swing whiffs (telegraph was the signal). We don't
            // refund the cooldown.
            if (hunter.m_20280_(target) <= 25
                    && hunter.m_142582_(target)) {
                // Damage lands at most once per swing, on the first active tick only.
                currentAttack.onActive().apply(hunter, target);
            }
        }

        state.tick();
        if (state.isIdle()) {
            m_8041_();
        }
    }
}
