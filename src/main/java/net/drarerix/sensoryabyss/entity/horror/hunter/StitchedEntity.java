package net.drarerix.sensoryabyss.entity.horror.hunter;

import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

import org.jetbrains.annotations.Nullable;

/**
 * Base tier of the HunterEntity family — close-range brute.
 *
 * <p>Behavior summary:
 * <ul>
 *   <li>Passive until a player first looks at it. From that moment on,
 *       it pursues that player.</li>
 *   <li>Stops in place when block light above LIGHT_BARRIER is at its
 *       feet or on a cardinal neighbour, and despawns if held there
 *       too long.</li>
 *   <li>Two attack telegraphs chosen by distance: a point-blank strike
 *       and a close-range grab.</li>
 * </ul>
 */
public class StitchedEntity extends HunterEntityBase {

    /** Block light above which a StitchedEntity is held back. */
    public static final int LIGHT_BARRIER = 7;

    /** Base movement speed attribute. */
    private static final double WALK_SPEED = 0.3;

    /** Navigation speed while pursuing. */
    private static final double SPRINT_SPEED = 0.45;

    /** Game time of the last gaze start or end. */
    private long lastGazeTick   = Long.MIN_VALUE;
    /**
     * Game time when the hunter stopped at a light edge. It is Long.MIN_VALUE while the hunter is
     * not stopped at one.
     */
    private long lightEdgeWaitStartedAt = Long.MIN_VALUE;

    /** True once the first player has triggered the passive->hunt transition. */
    private boolean activated = false;

    public StitchedEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 8;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22279_, WALK_SPEED)
                .m_22268_(Attributes.f_22281_, 5.0)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 0.4);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new StitchedAttackGoal(this));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 0.6));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this,
                Player.class, 16.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
    }

    @Override
    protected void onPlayerGazeBegan(ServerPlayer player) {
        // Only the first gaze sets pursuit. Later gazes, from any player, just refresh
        // lastGazeTick, which feeds the 5-minute despawn check.
        if (activated) {
            // Already hunting; just refresh the gaze time. The player's gaze
            // does not refresh pursuit target once locked on.
            lastGazeTick = m_9236_().m_46467_();
            return;
        }

        // First sight: become aware and lock on.
        activated = true;
        lastGazeTick = m_9236_().m_46467_();
        setPursuit(player);

        // Creaking announces it has noticed you
        HorrorPrivateAudio.playFor(player,
                ModSoundEvents.HORROR_CREAK.get(), 0.5F, 0.6F);
    }

    @Override
    protected void onPlayerGazeEnded(ServerPlayer player, int dwellTicks) {
        // Only record when the gaze ended.
        lastGazeTick = m_9236_().m_46467_();
    }

    /** Does not adjust behavior per-tick outside the LIGHT_BARRIER rule and wait logic. */
    @Override
    protected void onHunterTick(@Nullable ServerPlayer pursuit) {
        if (!activated) return; // passive until awakened

        // Clearing activated means the next player to gaze becomes the new target and hears the
        // creak again.
        if (pursuit == null) {
            // Pursuit lost (e.g. unloaded). Go passive again.
            activated = false;
            return;
        }

        if (isAtLightEdge()) {
            // This is set only on reaching the edge, so the 60-second despawn needs an unbroken
            // stay. Leaving the edge resets it below.
            if (lightEdgeWaitStartedAt == Long.MIN_VALUE) {
                // Start the wait timer used by the despawn check in tick
                lightEdgeWaitStartedAt = m_9236_().m_46467_();
            }
            // Paralyzed: freeze in place
            m_21573_().m_26573_();
            // Zeroes the first and third motion components and keeps f_82480_ from the current
            // motion.
            m_20334_(0.0, m_20184_().f_82480_, 0.0);
        } else {
            lightEdgeWaitStartedAt = Long.MIN_VALUE;
            // Navigation is reissued every tick while the hunter is off the edge.
            m_21573_().m_5624_(pursuit, SPRINT_SPEED);
        }
    }

    /**
     * Returns whether block light above LIGHT_BARRIER is at the entity's
     * feet or at one of its four cardinal neighbours (5 samples).
     */
    private boolean isAtLightEdge() {
        BlockPos here = m_20183_();
        // The comparison is strictly greater: light 7 lets it pass, 8 stops it. Diagonal
        // neighbours are not sampled.
        if (m_9236_().m_45517_(LightLayer.BLOCK, here) > LIGHT_BARRIER) {
            return true;
        }
        // Check the four cardinal neighbours.
        BlockPos[] ring = {here.m_122012_(), here.m_122019_(), here.m_122029_(), here.m_122024_()};
        for (BlockPos p : ring) {
            if (m_9236_().m_45517_(LightLayer.BLOCK, p) > LIGHT_BARRIER) {
                return true;
            }
        }
        return false;
    }

    /** Pick between point-blank strike and close-range grab based on distance. */
    @Override
    @Nullable
    protected HunterAttack pickAttackTelegraph(ServerPlayer target) {
        if (target == null) return null;
        // Both bands are squared: 6.25 = 2.5 * 2.5 and 16 = 4 * 4. A value of exactly 6.25 gets
        // the strike.
        double d2 = m_20280_(target);

        // Point-blank: within 2.5 blocks — shorter wind-up, heavier payload
        if (d2 <= 6.25) {
            // 8 + 4 + 16 = 28 ticks per strike. The payload rolls its own damage and adds a
            // 100-tick (5 s) effect at amplifier 0.
            return new HunterAttack(
                    /* windUp */  8, /* active */ 4, /* recovery */ 16,
                    /* icon */    DamageTypes.f_268566_.m_135782_(),
                    /* dmg */     6.0F + f_19796_.m_188501_() * 2.0F,
                    /* interrupt */true,
                    /* particles */ null,
                    /* sound */ ModSoundEvents.HORROR_CREAK.get(),
                    /* payload */ (hunter, victim) -> {
                victim.m_6469_(
                        victim.m_269291_().m_269333_(hunter),
                        6.0F + hunter.m_217043_().m_188501_() * 2.0F);
                victim.m_7292_(new MobEffectInstance(
                        MobEffects.f_19615_, 100, 0, false, true));
            });
        }

        // Close-range grab: within 4 blocks — longer wind-up
        if (d2 <= 16.0) {
            // 12 + 4 + 18 = 34 ticks. This one deals damage only, with no effect.
            return new HunterAttack(
                    /* windUp */  12, /* active */ 4, /* recovery */ 18,
                    /* icon */    DamageTypes.f_268566_.m_135782_(),
                    /* dmg */     4.0F + f_19796_.m_188501_() * 2.0F,
                    /* interrupt */true,
                    /* particles */null,
                    /* sound */ ModSoundEvents.HORROR_WALL_SCRATCHES.get(),
                    /* payload */ (hunter, victim) -> {
                victim.m_6469_(
                        victim.m_269291_().m_269333_(hunter),
                        4.0F + hunter.m_217043_().m_188501_() * 2.0F);
            });
        }

        return null;
    }

    /** Server-side despawn checks, once per second. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Despawn logic runs on the server only.
        if (m_9236_().m_5776_()) return;
        // With this modulo gate, each rule below fires on the first check after its limit, up to
        // 19 ticks late.
        if (f_19797_ % 20 != 0) return;   // 1Hz cadence

        // Wait-edge despawn: if parked at a light edge too long, vanish
        if (lightEdgeWaitStartedAt != Long.MIN_VALUE
                && m_9236_().m_46467_() - lightEdgeWaitStartedAt > 20L * 60) {
            // 20L * 60 = 1200 ticks, which is 60 seconds at 20 ticks per second, spent
            // continuously at the edge.
            m_146870_();
            return;
        }

        // If the pursuit target has moved far away, despawn (silently)
        var pursuit = getCurrentPursuit();
        if (pursuit != null && pursuit.m_20270_(this) > 64) {
            // This applies whenever a pursuit is set, compared against 64.
            m_146870_();
            return;
        }

        // Activated hunters that haven't been looked at for 5 minutes despawn.
        if (activated && m_9236_().m_46467_() - lastGazeTick > 20L * 60 * 5) {
            // 20L * 60 * 5 = 6000 ticks. lastGazeTick is also set when a gaze ends, so the 5
            // minutes count from the last start or end of a gaze.
            m_146870_();
        }
    }

    /** Disable vanilla spawning to this mob. */
    @Override
    protected boolean allowNaturalSpawn() { return false; }

    // ---- Accessors ----

    public boolean isActivated() { return activated; }
}
