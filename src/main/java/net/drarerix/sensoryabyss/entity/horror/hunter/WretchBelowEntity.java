package net.drarerix.sensoryabyss.entity.horror.hunter;

import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Wretch Below.
 *
 * <p>Attacks in three stages:
 * <ol>
 *   <li>APPROACH: hidden; sends drip sounds and ripple particles to the
 *       pursued player, then becomes visible after a minute.</li>
 *   <li>HAND: if the player comes within 2 blocks, pulls them down and
 *       moves to LUNGE; otherwise hides again after 5 seconds.</li>
 *   <li>LUNGE: attacks are enabled; returns to APPROACH after 30 seconds.</li>
 * </ol>
 */
public class WretchBelowEntity extends HunterEntityBase {

    public enum Stage { APPROACH, HAND, LUNGE }

    /** Current stage of the three-stage attack. */
    private Stage     stage = Stage.APPROACH;
    /**
     * Long.MIN_VALUE until the first hunter tick, which stamps it with the current game time.
     */
    private long      stageStartedTick = Long.MIN_VALUE;
    private long      lastDripTick     = Long.MIN_VALUE;

    public WretchBelowEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 12;
        this.m_6842_(true);   // starts hidden
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_,       40.0)
                .m_22268_(Attributes.f_22279_,   0.3)
                .m_22268_(Attributes.f_22281_,    6.0)
                .m_22268_(Attributes.f_22277_,     32.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new StitchedAttackGoal(this));
        this.f_21345_.m_25352_(2, new LookAtPlayerGoal(this,
                Player.class, 16.0F));
        this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean m_6040_() { return true; }

    @Override
    public boolean m_6063_() { return false; }

    /** The current attack stage. */
    public Stage getStage() { return stage; }

    // ---- Stage machine ----

    @Override
    protected void onHunterTick(@Nullable ServerPlayer pursuit) {
        long now = m_9236_().m_46467_();
        if (stageStartedTick == Long.MIN_VALUE) stageStartedTick = now;

        switch (stage) {
            case APPROACH -> tickApproach(pursuit, now);
            case HAND     -> tickHand(pursuit, now);
            case LUNGE    -> tickLunge(pursuit, now);
        }
    }

    private void tickApproach(@Nullable ServerPlayer pursuit, long now) {
        if (pursuit == null) {
            // Default to the nearest potential gazer as pursuit
            ServerPlayer nearest = nearestPotentialGazer();
            // This returns before the stage timer check, so APPROACH never advances without a
            // pursuit. stageStartedTick is not reset here, so after a long wait HAND can begin on
            // the first tick once a pursuit is found.
            if (nearest != null) setPursuit(nearest);
            return;
        }

        // Trigger a drip sound + ripple particles every 30-59 ticks
        if (now - lastDripTick > 30 + m_9236_().f_46441_.m_188503_(30)) {
            // The random part is drawn anew on every check, so each tick compares against a fresh
            // threshold.
            spawnRipplesNear(pursuit);
            HorrorPrivateAudio.playFor(pursuit,
                    ModSoundEvents.ATMOSPHERIC_WATERDROP.get(),
                    0.5F,
                    0.7F + m_9236_().f_46441_.m_188501_() * 0.4F);
            lastDripTick = now;
        }

        // If we've been "approaching" for more than the grind limit,
        // forcibly advance to HAND stage.
        if (now - stageStartedTick > 20 * 60) {
            // 20 * 60 = 1200 ticks, one minute at 20 ticks per second.
            stage = Stage.HAND;
            stageStartedTick = now;
            this.m_6842_(false);  // becomes visible
        }
    }

    private void tickHand(@Nullable ServerPlayer pursuit, long now) {
        // Player within 2 blocks: pull them down and start the lunge
        if (pursuit != null && m_20280_(pursuit) <= 4.0) {
            // 4.0 is 2 * 2 squared. The stage switches before lungePull, so the pull happens once
            // per HAND stage.
            stage = Stage.LUNGE;
            stageStartedTick = now;
            lungePull(pursuit);
            return;
        }

        // 100 ticks = 5 s. HAND then ends hidden again without a pull.
        if (now - stageStartedTick > 100) { // 5s limit in HAND mode
            stage = Stage.APPROACH;
            stageStartedTick = now;
            this.m_6842_(true);
        }
    }

    private void tickLunge(@Nullable ServerPlayer pursuit, long now) {
        // With no pursuit the timer is not checked, so LUNGE and visibility last until a pursuit
        // returns.
        if (pursuit == null) return;
        // One lunge per approach cycle, then back to approach
        if (now - stageStartedTick > 600) {  // 30s hard cap
            // 600 ticks = 30 s.
            stage = Stage.APPROACH;
            stageStartedTick = now;
            this.m_6842_(true);
        }
    }

    /** Pulls the player down when the lunge starts. */
    private void lungePull(ServerPlayer target) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;

        Vec3 down = new Vec3(0, -0.7, 0);
        // The probe point lies 0.7 * 6 = 4.2 below the target's position. The m_46749_ check on it
        // chooses between a -0.7 and a gentler -0.3 downward push.
        Vec3 below = target.m_20182_().m_82549_(down.m_82490_(6.0));
        if (serverLevel.m_46749_(BlockPos.m_274446_(below))) {
            target.m_20256_(down);
        } else {
            down = new Vec3(0, -0.3, 0);
            target.m_20256_(down);
        }
        target.f_19864_ = true;
        // Fixed 4.0 damage, with no random part.
        target.m_6469_(target.m_269291_().m_269333_(this), 4.0F);

        HorrorPrivateAudio.playFor(target,
                ModSoundEvents.HORROR_DISTANT_SCREAM.get(), 0.8F, 0.5F);
    }

    /** Send ripple particles near the target player, visible only to them. */
    private void spawnRipplesNear(ServerPlayer target) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        for (int i = 0; i < 5; i++) {
            double ox = target.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 6;
            double oy = target.m_20186_();
            double oz = target.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 6;
            // Sent on the target's own connection, so only that player receives it. That is 5
            // packets of 4 particles each. The offsets (r - 0.5) * 6 stay within 3 blocks
            // horizontally for r in [0, 1).
            target.f_8906_.m_9829_(new ClientboundLevelParticlesPacket(
                    ParticleTypes.f_123769_,
                    true,
                    ox, oy, oz,
                    0.1F, 0.0F, 0.1F, 0.0F, 4));
        }
    }

    @Override
    @Nullable
    protected HunterAttack pickAttackTelegraph(ServerPlayer target) {
        // Only LUNGE yields attacks. In other stages StitchedAttackGoal gets null and ends with
        // its 12 cooldown.
        if (stage != Stage.LUNGE) return null;

        if (target == null) return null;
        // 9 = 3 * 3 and 64 = 8 * 8. StitchedAttackGoal starts only at 16 or less, so through that
        // goal the second band is reached only between 9 and 16.
        double d2 = m_20280_(target);

        // Short-range strike
        if (d2 <= 9.0) {
            // 10 + 4 + 18 = 32 ticks. The payload computes its own damage roll.
            return new HunterAttack(
                    10, 4, 18,
                    DamageTypes.f_268566_.m_135782_(),
                    5.0F,
                    /*interruptible*/ true,
                    null,
                    ModSoundEvents.HORROR_DISTANT_SCREAM.get(),
                    (hunter, victim) -> {
                        victim.m_6469_(victim.m_269291_().m_269333_(hunter),
                                4.0F + hunter.m_217043_().m_188501_() * 2.0F);
                    });
        }

        // Longer-range lunge with lingering effects
        if (d2 <= 64.0) {
            // 16 + 6 + 30 = 52 ticks. The effects last 100 ticks at amplifier 1 and 60 ticks at
            // amplifier 0.
            return new HunterAttack(
                    16, 6, 30,
                    DamageTypes.f_268566_.m_135782_(),
                    7.0F,
                    /*interruptible*/ true,
                    null,
                    ModSoundEvents.HORROR_DISTANT_SCREAM.get(),
                    (hunter, victim) -> {
                        victim.m_6469_(victim.m_269291_().m_269333_(hunter),
                                6.0F + hunter.m_217043_().m_188501_() * 2.0F);
                        victim.m_7292_(new MobEffectInstance(
                                MobEffects.f_19597_, 100, 1));
                        victim.m_7292_(new MobEffectInstance(
                                MobEffects.f_19610_, 60, 0));
                    });
        }

        return null;
    }
}
