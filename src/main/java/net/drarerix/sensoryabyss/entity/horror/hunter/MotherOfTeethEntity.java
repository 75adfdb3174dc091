/*
 * Implements a hanging ambush. Until its single drop, the entity floats without gravity and
 * whispers privately to its pursued or nearest player, at most once every 41 ticks. In that state
 * it removes itself once it is older than 200 ticks and that player isn't looking at it. The first
 * gaze after its first 4 ticks turns gravity on, sets pursuit, plays a jump scare and sends a
 * 1200-tick control reversal. After the drop, onHunterTick does nothing and pickAttackTelegraph
 * offers melee to targets within 4 blocks.
 */
package net.drarerix.sensoryabyss.entity.horror.hunter;

import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.ControlReversalPacket;
import net.drarerix.sensoryabyss.sense.perception.PlayerPerception;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Hangs without gravity and whispers until watched, then drops once and chases with stitched melee. */
public class MotherOfTeethEntity extends HunterEntityBase {

    /**
     * Age in ticks after which an unwatched Mother that hasn't dropped removes itself.
     */
    private static final int STILL_TICKS = 200;

    /**
     * One-way latch: once true, later gazes are ignored and the hanging logic in onHunterTick
     * stops.
     */
    private boolean hasDropped = false;
    private long lastWhisperTick = Long.MIN_VALUE;

    public MotherOfTeethEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        f_21364_ = 18;
        m_20242_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 50.0D)
                .m_22268_(Attributes.f_22279_, 0.15D)
                .m_22268_(Attributes.f_22281_, 11.0D)
                .m_22268_(Attributes.f_22277_, 32.0D);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(1, new StitchedAttackGoal(this));
        f_21345_.m_25352_(2, new LookAtPlayerGoal(this, Player.class, 16f));
    }

    @Override
    protected void onPlayerGazeBegan(ServerPlayer player) {
        if (hasDropped) return;
        if (getAgeTicks() < 4) return; // brief guard right after spawning
        hasDropped = true;
        m_20242_(false);
        setPursuit(player);
        HorrorPrivateAudio.playFor(player, ModSoundEvents.HORROR_JUMP_SCARE.get(), 1.0f, 0.6f);
        // 60 * 20 = 1200 ticks, one minute at 20 ticks per second.
        ModNetworking.sendToPlayer(new ControlReversalPacket(60 * 20), player);
    }

    @Override
    protected void onHunterTick(@Nullable ServerPlayer pursuit) {
        long now = m_9236_().m_46467_();
        if (hasDropped) return;
        if (pursuit == null) {
            ServerPlayer near = nearestPotentialGazer();
            if (near != null) setPursuit(near);
            // Reassigned so the whisper and watch checks below use the new target in this same
            // tick; it stays null if nobody is near.
            pursuit = near;
        }
        if (pursuit != null && (lastWhisperTick == Long.MIN_VALUE || now - lastWhisperTick > 40)) {
            HorrorPrivateAudio.playFor(pursuit, ModSoundEvents.HORROR_WHISPER.get(), 0.7f, 0.45f);
            lastWhisperTick = now;
        }
        // A null pursuit also counts as unwatched, so with no one around the entity disappears
        // after 200 ticks.
        if (getAgeTicks() > STILL_TICKS && (pursuit == null
                || !PlayerPerception.lookingAt(pursuit, this, 25.0))) {
            m_146870_();
        }
    }

    @Override
    @Nullable
    protected HunterEntityBase.HunterAttack pickAttackTelegraph(ServerPlayer target) {
        if (!hasDropped) return null;
        if (target == null) return null;
        // Squared distance: 16.0 means within 4 blocks.
        if (m_20280_(target) > 16.0) return null;
        return new HunterEntityBase.HunterAttack(
                18, 4, 28,
                DamageTypes.f_268566_.m_135782_(),
                11.0f,
                true,
                null,
                ModSoundEvents.HORROR_DISTANT_SCREAM.get(),
                (h, t) -> t.m_6469_(t.m_269291_().m_269333_(h),
                        10.0f + h.m_217043_().m_188501_() * 2.0f));
    }
}
