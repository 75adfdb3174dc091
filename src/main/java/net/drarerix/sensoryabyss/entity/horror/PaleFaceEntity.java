/*
 * A short-lived horror that slowly turns to face its one target and, the first time the target
 * comes within 8 blocks, plays a private choir sound, takes sanity once and tells RedChoirHandler.
 * Turning and the audio trigger run in onHorrorTick every 4 ticks. evaluateDespawn, checked once a
 * second, removes it when a config switch is off, the target changes dimension, sleeps or dies,
 * after 60 seconds of life, or 160 ticks after the audio began.
 */
package net.drarerix.sensoryabyss.entity.horror;

import java.util.Set;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.horror.DespawnReasons;
import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.sense.mind.SanityLoss;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class PaleFaceEntity extends HorrorEntityBase {

    /**
     * 60 * 20 = 1200 ticks of lifetime.
     */
    private static final int LIFETIME_TICKS = 60 * 20;
    private static final double AUDIO_TRIGGER_RADIUS = 8.0;
    private static final int AUDIO_DURATION_TICKS = 160;

    private boolean audioPlayed = false;
    /**
     * -1 marks that no audio has started; evaluateDespawn only times the audio once this is
     * positive.
     */
    private long audioStartedTick = -1L;

    public PaleFaceEntity(EntityType<? extends PaleFaceEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return HorrorEntityBase.createBaseAttributes()
                .m_22268_(Attributes.f_22276_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.0);
    }

    @Override
    public Set<String> getPsychologicalTags() {
        return Set.of(
                PsychologicalEntityTags.PHANTOM_VISIBLE,
                PsychologicalEntityTags.GAZE_FREEZABLE,
                PsychologicalEntityTags.INVINCIBLE,
                PsychologicalEntityTags.PRIVATE_TARGET_ONLY,
                PsychologicalEntityTags.UNTARGETABLE_BY_MOBS,
                PsychologicalEntityTags.PEACEFUL_IMMUNE,
                PsychologicalEntityTags.DRAINS_SANITY
        );
    }

    public boolean hasPlayedAudio() { return audioPlayed; }

    @Override
    protected void onHorrorTick(ServerPlayer target) {
        // If both positions coincide, the normalized vector is zero and the turn is skipped.
        Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
        if (toTarget.m_82556_() > 0.001) {
            // atan2(-x, z) in degrees gives the yaw facing the target, for example 0 for a target
            // along +Z and -90 for one along +X.
            float desired = (float) (Math.atan2(-toTarget.f_82479_, toTarget.f_82481_) * (180.0 / Math.PI));
            float current = this.m_146908_();
            float delta = wrapDegrees180(desired - current);
            // Turning is capped at 4° per call, about 20° a second; for example current 170 and
            // desired -170 wrap to +20, giving a step of +4 to 174.
            float step = Math.signum(delta) * Math.min(Math.abs(delta), 4.0f);
            this.m_146922_(current + step);
            this.m_5618_(current + step);
            this.m_5616_(current + step);
        }

        // After the audio fires once, only the turning runs.
        if (audioPlayed) return;
        double dist = this.m_20270_(target);
        if (dist <= AUDIO_TRIGGER_RADIUS) {
            playEngagementAudio(target);
            audioPlayed = true;
            audioStartedTick = this.m_9236_().m_46467_();

            SanityLoss.remove(target, SanityLossSource.PREDATION, 2.0f);

            RedChoirHandler.notifyFaceEncountered(target.m_20148_());
        }
    }

    @Nullable
    @Override
    protected DespawnReasons evaluateDespawn(ServerPlayer target) {
        // Config is read each second, so turning a switch off mid-encounter despawns the face at
        // the next check.
        if (!Config.COMMON.enableHorrorSystem.get()) return DespawnReasons.PHASE_DISABLED;
        if (!Config.COMMON.enablePhase6Entities.get()) return DespawnReasons.PHASE_DISABLED;
        if (!Config.COMMON.enableRedChoirPaleFace.get()) return DespawnReasons.PHASE_DISABLED;

        if (targetChangedDimension(target)) return DespawnReasons.DIMENSION_CHANGED;
        if (target.m_5803_()) return DespawnReasons.PLAYER_SLEPT;
        if (target.m_21224_()) return DespawnReasons.PLAYER_DIED;

        if (getAgeTicks() > LIFETIME_TICKS) return DespawnReasons.TIMED_OUT;

        if (audioPlayed && audioStartedTick > 0L) {
            long elapsed = this.m_9236_().m_46467_() - audioStartedTick;
            // Despawn lands at the first once-a-second check more than 160 ticks after the audio
            // started.
            if (elapsed > AUDIO_DURATION_TICKS) return DespawnReasons.CONDITION_LOST;
        }

        return null;
    }

    private void playEngagementAudio(ServerPlayer target) {
        net.drarerix.sensoryabyss.horror.HorrorPrivateAudio.playFor(
                target,
                ModSoundEvents.ATMOSPHERIC_FEMALE_CHOIR.get(),
                SoundSource.HOSTILE,
                0.6f,
                0.7f);
    }

    /**
     * Brings an angle into [-180, 180] by whole turns, for example 350 becomes -10.
     */
    private static float wrapDegrees180(float deg) {
        while (deg > 180f) deg -= 360f;
        while (deg < -180f) deg += 360f;
        return deg;
    }
}
