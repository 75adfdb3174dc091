/*
 * Runs a stalking sequence on the server for one pursued player. While no one is pursued, it picks
 * the nearest potential gazer. In TRACKING it fires spaced tremors of private knock sound and
 * dust, and after three tremors it moves to PULSING. After 600 ticks of pulsing it moves the
 * player to a nearby cave floor and removes itself. Stage, tremor count and timers belong to each
 * instance, while the per-player cooldown map is static and shared by every instance, so
 * canSpawnFor reflects a drag done by any Maw. Block light above 10 at the player ends the hunt in
 * either active stage.
 */
package net.drarerix.sensoryabyss.entity.horror.hunter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.MawDraggedDownPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Invisible, invulnerable hunter that stalks a player with tremors, then drags them down into a cave. */
public class MawBelowEntity extends HunterEntityBase {

    /**
     * DRAGGED is terminal: the tick switch does nothing for it, and the entity removes itself
     * right after entering it.
     */
    public enum Stage { TRACKING, PULSING, DRAGGED }

    private Stage stage = Stage.TRACKING;
    /**
     * Counts tremors toward the switch to PULSING at three; a pulse aborted by distance sets it
     * back to 1, not 0, so only two more tremors are needed.
     */
    private int tremorsFired = 0;
    /**
     * Game time of the next allowed tremor; starting at 0 lets the first tremor fire on the first
     * tick that has a target.
     */
    private long nextTremorTick = 0;
    /**
     * Long.MIN_VALUE marks that no pulse is running; it is only read in PULSING, after
     * tickTracking has set it.
     */
    private long pulseStartedTick = Long.MIN_VALUE;
    /**
     * Maps a player UUID to the game time from which another Maw may spawn for them;
     * performDragDown writes it and canSpawnFor reads it.
     */
    private static final Map<UUID, Long> nextEligibleByPlayer = new HashMap<>();

    public MawBelowEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // No experience reward, invisible, no gravity and invulnerable, so the player can neither
        // see nor hurt it.
        f_21364_ = 0;
        m_6842_(true);
        m_20242_(true);
        m_20331_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    protected void m_8099_() {
        // No goals — the hunter drives itself via onHunterTick.
    }

    /**
     * Rejects every damage attempt whatever the source or amount.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }

    @Override
    protected void onHunterTick(@Nullable ServerPlayer pursuit) {
        long now = m_9236_().m_46467_();
        if (pursuit == null) {
            ServerPlayer near = nearestPotentialGazer();
            if (near != null) setPursuit(near);
            return;
        }
        // Bright block light at the player, such as standing beside a torch, makes the Maw remove
        // itself instead of advancing its stage.
        if (m_9236_().m_45517_(LightLayer.BLOCK, pursuit.m_20183_()) > 10) {
            m_146870_();
            return;
        }
        switch (stage) {
            case TRACKING -> tickTracking(pursuit, now);
            case PULSING  -> tickPulsing(pursuit, now);
            default -> {}
        }
    }

    private void tickTracking(ServerPlayer target, long now) {
        if (now < nextTremorTick) return;
        spawnTremor(target);
        tremorsFired++;
        // Spacing is 600 to 1199 ticks because the random bound is exclusive; a roll of 250
        // schedules the next tremor 850 ticks after this one.
        nextTremorTick = now + 600 + m_9236_().f_46441_.m_188503_(600);
        // The third tremor still sets nextTremorTick, which delays the next tremor if distance
        // later drops the stage back to TRACKING.
        if (tremorsFired >= 3) {
            stage = Stage.PULSING;
            pulseStartedTick = now;
        }
    }

    private void tickPulsing(ServerPlayer target, long now) {
        spawnPulseParticles(target);
        // This is a squared distance, so the pulse aborts once the player is more than 8 blocks
        // away; with zero movement speed and no goals, the Maw never closes that gap itself.
        if (m_20280_(target) > 64.0) {
            stage = Stage.TRACKING;
            pulseStartedTick = Long.MIN_VALUE;
            tremorsFired = 1;
            return;
        }
        // The drag comes 600 ticks after the third tremor, provided the player stayed within 8
        // blocks the whole time.
        if (now - pulseStartedTick >= 600) {
            stage = Stage.DRAGGED;
            performDragDown(target);
        }
    }

    private void spawnTremor(ServerPlayer target) {
        HorrorPrivateAudio.playFor(target, ModSoundEvents.HORROR_KNOCK.get(), 0.85f, 0.4f);
        // Dust falling around and above the player, sent only to them
        if (m_9236_() instanceof ServerLevel sl) {
            for (int i = 0; i < 6; i++) {
                // Six particles spread within 2 blocks horizontally and 2 to 4 blocks above the
                // player's feet.
                double ox = target.m_20185_() + (sl.f_46441_.m_188500_() - 0.5) * 4.0;
                double oy = target.m_20186_() + 2.0 + sl.f_46441_.m_188500_() * 2.0;
                double oz = target.m_20189_() + (sl.f_46441_.m_188500_() - 0.5) * 4.0;
                // Sending the packet on the player's own connection rather than through the level
                // keeps the particles visible to that player alone.
                target.f_8906_.m_9829_(new ClientboundLevelParticlesPacket(
                        new BlockParticleOption(ParticleTypes.f_123814_, Blocks.f_50069_.m_49966_()),
                        true, ox, oy, oz, 0, 0, 0, 0, 1));
            }
        }
    }

    private void spawnPulseParticles(ServerPlayer target) {
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        for (int i = 0; i < 3; i++) {
            // Called every PULSING tick: three particles within 3 blocks horizontally, just above
            // foot level, each with a small upward motion.
            double ox = target.m_20185_() + (sl.f_46441_.m_188500_() - 0.5) * 6.0;
            double oy = target.m_20186_() + 0.1;
            double oz = target.m_20189_() + (sl.f_46441_.m_188500_() - 0.5) * 6.0;
            target.f_8906_.m_9829_(new ClientboundLevelParticlesPacket(
                    ParticleTypes.f_123777_, true, ox, oy, oz, 0, 0.02f, 0, 0f, 1));
        }
    }

    private void performDragDown(ServerPlayer target) {
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        // Picks a random horizontal direction, normalized to length 1, and a distance of 16 to 32
        // blocks; for example, a roll of 0.25 gives 20 blocks.
        Vec3 dir = new Vec3(sl.f_46441_.m_188500_() - 0.5, 0, sl.f_46441_.m_188500_() - 0.5).m_82541_();
        double dist = 16 + sl.f_46441_.m_188500_() * 16;
        Vec3 dest = target.m_20182_().m_82549_(dir.m_82490_(dist));
        // The search starts at the player's own height at the destination and only goes down from
        // there.
        BlockPos cave = findCavePos(sl, BlockPos.m_274446_(dest));
        // If no spot is found the player stays put, but the client packet, the cooldown and the
        // self-removal below still run.
        if (cave != null) {
            target.m_8999_(sl, cave.m_123341_() + 0.5, cave.m_123342_(), cave.m_123343_() + 0.5,
                    target.m_146908_(), target.m_146909_());
        }
        ModNetworking.sendToPlayer(new MawDraggedDownPacket(), target);
        // 24 * 60 * 60 * 20 = 1,728,000 ticks, which is 24 hours at 20 ticks per second, before
        // canSpawnFor returns true for this player again.
        nextEligibleByPlayer.put(target.m_20148_(), m_9236_().m_46467_() + 24L * 60 * 60 * 20);
        m_146870_();
    }

    @Nullable
    private static BlockPos findCavePos(ServerLevel sl, BlockPos start) {
        // Scans 33 heights, from the start down to 32 blocks below, skipping unloaded ones. It
        // returns the first spot with a solid block beneath and two air blocks to stand in, or
        // null if none qualifies.
        for (int dy = 0; dy >= -32; dy--) {
            BlockPos p = start.m_7918_(0, dy, 0);
            if (!sl.m_46749_(p)) continue;
            if (sl.m_8055_(p.m_7495_()).m_280296_()
                    && sl.m_8055_(p).m_60795_()
                    && sl.m_8055_(p.m_7494_()).m_60795_()) {
                return p;
            }
        }
        return null;
    }

    public static boolean canSpawnFor(ServerPlayer sp) {
        Long next = nextEligibleByPlayer.get(sp.m_20148_());
        // A player who was never dragged has no entry and is eligible at once; otherwise
        // eligibility starts exactly at the stored tick.
        return next == null || sp.m_284548_().m_46467_() >= next;
    }

    @Override
    @Nullable
    protected HunterEntityBase.HunterAttack pickAttackTelegraph(ServerPlayer target) {
        return null; // MAW does not attack normally
    }
}
