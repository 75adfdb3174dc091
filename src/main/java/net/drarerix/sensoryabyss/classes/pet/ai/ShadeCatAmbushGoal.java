package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.classes.pet.PetVfx;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Fade One-Shot — Shade Cat's signature melee. Paths to the target, and once
 * in bite range with the strike cooldown cleared fires a brief Invisibility
 * blip plus a single bite, marks the bite as a crit for the bonus, and fades
 * with a short Invisibility window while repositioning behind the owner.
 * Melee-only — nothing fires at range.
 */
public class ShadeCatAmbushGoal extends Goal implements IPetClassGoal {
    /**
     * Only ever set to true in this goal; nothing here resets it.
     */
    public static final String NBT_AMBUSH_CRIT = "SA_Pet_ShadeAmbushCrit";

    // Brief Invisibility granted right before the bite (0.75s).
    private static final int BLIP_INVIS_DURATION_TICKS = 15;
    // Invisibility kept up for this many ticks at the start of the fade.
    private static final int FADE_INVIS_DURATION_TICKS = 10;
    /**
     * The fade lasts 40 ticks. Invisibility covers only its first FADE_INVIS_DURATION_TICKS, and
     * the rest is spent walking to fadeDest.
     */
    private static final int FADE_DURATION_TICKS = 40;
    /**
     * Compared in game ticks against lastStrikeTick. m_8056_ does not reset lastStrikeTick, so the
     * cooldown carries over when the goal restarts.
     */
    private static final int ATTACK_COOLDOWN_TICKS = 30;
    /**
     * Counting from pathRecomputeTick = 0, the calls numbered 0, 5, 10, and so on issue a path, so
     * the first tick after m_8056_ always paths.
     */
    private static final int PATH_REISSUE_INTERVAL = 5;
    // Distance behind the owner (from target) the pet re-materializes at.
    private static final double FADE_DESTINATION_OFFSET = 3.0;
    private static final float LOOK_TURN_RATE = 45.0f;

    private enum Phase { APPROACH, FADE }

    private final TamableAnimal pet;
    private final double speedModifier;

    private Phase phase = Phase.APPROACH;
    private int fadeTicksRemaining;
    private int pathRecomputeTick;
    private long lastStrikeTick;
    private Vec3 fadeDest;

    /**
     * @param speedModifier navigation speed when approaching or fading toward a destination
     */
    public ShadeCatAmbushGoal(TamableAnimal pet, double speedModifier) {
        this.pet = pet;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    // ── Goal lifecycle ────────────────────────────────────────────────────────

    @Override
    public boolean m_8036_() {
        LivingEntity target = pet.m_5448_();
        return target != null && target.m_6084_() && pet.m_21824_() && !pet.m_21827_();
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        phase = Phase.APPROACH;
        fadeTicksRemaining = 0;
        pathRecomputeTick = 0;
        fadeDest = null;
    }

    @Override
    public void m_8041_() {
        // Stops any path still running so the pet does not keep walking to fadeDest after the goal
        // ends.
        pet.m_21573_().m_26573_();
        phase = Phase.APPROACH;
        fadeDest = null;
    }

    @Override
    public boolean m_183429_() {
        // m_8037_() runs every tick.
        return true;
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    @Override
    public void m_8037_() {
        LivingEntity target = pet.m_5448_();
        if (target == null) return;

        // Look is updated every tick, FADE included, so the pet keeps facing the target while it
        // repositions.
        pet.m_21563_().m_24960_(target, LOOK_TURN_RATE, LOOK_TURN_RATE);

        double distSq = pet.m_20280_(target);
        double meleeRangeSq = meleeRangeSq(pet, target);

        // FADE skips the range and cooldown test, so no second bite can fire until the fade
        // finishes.
        if (phase == Phase.FADE) {
            tickFade();
            return;
        }

        // APPROACH → bite (melee only)
        long now = pet.m_9236_().m_46467_();
        // Both conditions must hold. In range but still on cooldown falls through to re-pathing,
        // so the pet stays on the target.
        if (distSq <= meleeRangeSq && now - lastStrikeTick >= ATTACK_COOLDOWN_TICKS) {
            executeBlipStrike(target);
            return;
        }

        if (pathRecomputeTick++ % PATH_REISSUE_INTERVAL == 0) {
            pet.m_21573_().m_5624_(target, speedModifier);
        }
    }

    // ── Blip Strike: Invis Blip (0.75s) → Bite → Fade ────────────────────────

    private void executeBlipStrike(LivingEntity target) {
        // 1. Invis Blip first
        pet.m_7292_(new MobEffectInstance(MobEffects.f_19609_, BLIP_INVIS_DURATION_TICKS, 0, true, false));

        // 2. Puff of smoke + shadow rift
        PetVfx.at(pet, VfxEffects.PET_SHADE_DODGE);

        // 3. Tag this bite as a crit
        pet.getPersistentData().m_128379_(NBT_AMBUSH_CRIT, true);

        // 4. Bite — flagged as a crit for the bonus
        pet.m_6674_(InteractionHand.MAIN_HAND);
        // The crit flag is written just above, before this call, so it is already present while
        // the bite is processed.
        pet.m_7327_(target);
        lastStrikeTick = pet.m_9236_().m_46467_();

        // 5. Queue the fade (blip + reposition behind the owner)
        fadeDest = computeFadeDestination(target);
        // fadeDest is fixed from positions at the moment of the bite and is not updated while the
        // fade runs.
        fadeTicksRemaining = FADE_DURATION_TICKS;
        phase = Phase.FADE;
    }

    // ── Fade: short blip stance + reposition behind the owner ────────────────

    private void tickFade() {
        // elapsed runs from 0 to 39. It is 0 on the first fade tick because fadeTicksRemaining is
        // only decremented at the end.
        int elapsed = FADE_DURATION_TICKS - fadeTicksRemaining;

        // Keep the pet invisible for the first FADE_INVIS_DURATION_TICKS of the fade.
        if (elapsed < FADE_INVIS_DURATION_TICKS && !pet.m_21023_(MobEffects.f_19609_)) {
            // Tops up only when no Invisibility is active, and only with the ticks left in the
            // window. At elapsed 4 it grants 6, so it still ends at fade tick 10. The blip's 15
            // ticks normally cover this window already.
            pet.m_7292_(new MobEffectInstance(MobEffects.f_19609_, FADE_INVIS_DURATION_TICKS - elapsed, 0, true, false));
        }

        // pathRecomputeTick is not reset when the fade starts, so the 5-tick cadence continues
        // from APPROACH.
        if (fadeDest != null && pathRecomputeTick++ % PATH_REISSUE_INTERVAL == 0) {
            pet.m_21573_().m_26519_(fadeDest.f_82479_, fadeDest.f_82480_, fadeDest.f_82481_, speedModifier);
        }

        // Leaving FADE with navigation stopped lets the next APPROACH tick re-path toward the
        // target.
        if (--fadeTicksRemaining <= 0) {
            phase = Phase.APPROACH;
            fadeDest = null;
            pet.m_21573_().m_26573_();
        }
    }

    // ── Reposition helpers ────────────────────────────────────────────────────

    /** Pick a spot FADE_DESTINATION_OFFSET blocks behind the owner relative to the target. */
    private Vec3 computeFadeDestination(LivingEntity target) {
        // The destination is owner + 3 × unit(owner − target), which puts the owner between the
        // target and the pet. Example: target (0,0,0) and owner (4,0,0) give (7,0,0). The Y
        // difference is part of the vector, so the point can sit above or below the owner.
        LivingEntity owner = pet.m_269323_();
        if (owner == null) {
            // No owner to hide behind; just fall back away from the target
            Vec3 away = pet.m_20182_().m_82546_(target.m_20182_());
            // A zero-length vector has no direction to normalize, so +X is used instead.
            if (away.m_82556_() < 0.0001) away = new Vec3(1, 0, 0);
            return pet.m_20182_().m_82549_(away.m_82541_().m_82490_(FADE_DESTINATION_OFFSET));
        }
        Vec3 away = owner.m_20182_().m_82546_(target.m_20182_());
        if (away.m_82556_() < 0.0001) {
            // Target is on the owner — offset along the pet's facing instead
            Vec3 back = new Vec3(
                -Math.sin(Math.toRadians(pet.m_146908_())),
                0,
                Math.cos(Math.toRadians(pet.m_146908_()))
            );
            // Yaw 0 gives (0,0,1) and yaw 90 gives (-1,0,0), so the point lies 3 blocks from the
            // owner along the pet's horizontal facing.
            return owner.m_20182_().m_82549_(back.m_82490_(FADE_DESTINATION_OFFSET));
        }
        return owner.m_20182_().m_82549_(away.m_82541_().m_82490_(FADE_DESTINATION_OFFSET));
    }

    // ── Range helpers ─────────────────────────────────────────────────────────

    /** Bite range squared — twice the pet's width plus the target's width. */
    private static double meleeRangeSq(TamableAnimal pet, LivingEntity target) {
        // Example: widths 0.6 and 0.6 give a reach of 1.8, squared to 3.24. It is squared so it
        // compares directly with distSq.
        double reach = pet.m_20205_() * 2.0 + target.m_20205_();
        return reach * reach;
    }

}
