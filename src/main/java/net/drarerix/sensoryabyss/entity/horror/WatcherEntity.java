package net.drarerix.sensoryabyss.entity.horror;

import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.horror.DespawnReasons;
import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.sense.perception.PlayerPerception;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Watcher: a standing observer that haunts a single target player.
 *
 * <p>Behaviour:
 * <ul>
 *   <li>When the player's attention is lost it teleports 4-8 blocks
 *       closer on a sanity-scaled interval; once attention has been
 *       lost for 3600 ticks it teleports 1-3 blocks behind the player.</li>
 *   <li>Lower player sanity shortens the interval between teleports.</li>
 *   <li>Only one Watcher per player at a time.</li>
 *   <li>Frozen near Soul Wax light (R = 16): teleports are suppressed.</li>
 *   <li>Sounds are played privately to the target via
 *       {@link HorrorPrivateAudio}.</li>
 *   <li>Gaze safety: staring at the Watcher for &gt;= 10 s despawns it
 *       AND drops a Watcher's Fragment item entity at its location.</li>
 * </ul>
 */
public class WatcherEntity extends HorrorEntityBase {

    /** Ticks of gaze before the Watcher despawns and drops a fragment. 10 s. */
    private static final int GAZE_DESPAWN_DWELL_TICKS = 200;

    /** Base ticks between teleport-closer attempts (before sanity scaling). 8 s. */
    private static final int TELEPORT_INTERVAL_BASE_TICKS = 160;

    /** Attention-lost threshold for full-behind teleport. 3 minutes. */
    private static final int BEHIND_TELEPORT_ATTENTION_LOST_TICKS = 3600;

    /** Distance beyond which the target counts as gone; also the follow range. */
    private static final double MAX_TRACKING_DISTANCE = 64.0;

    /** R=16 freeze radius for Soul Wax light. */
    private static final double SOULWAX_FREEZE_RADIUS = 16.0;

    /**
     * Compared against each lit source's fuel type id in isSoulwaxLightInRange.
     */
    private static final ResourceLocation SOULWAX_FUEL_ID =
            SensoryAbyss.id("soulwax");

    /** Last game-tick the Watcher teleported closer. Long.MIN_VALUE = never. */
    private long lastTeleportTick = Long.MIN_VALUE;

    /** Last game-tick the Watcher whispered. Gate so it doesn't spam. */
    private long lastWhisperTick = Long.MIN_VALUE;

    /** True while Soul Wax is within SOULWAX_FREEZE_RADIUS. */
    private boolean soulwaxFrozen = false;

    public WatcherEntity(EntityType<? extends WatcherEntity> type, Level level) {
        super(type, level);
    }

    /**
     * The last attribute reuses MAX_TRACKING_DISTANCE, so the follow range matches the distance at
     * which evaluateDespawn gives up on the target.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return HorrorEntityBase.createBaseAttributes()
                .m_22268_(Attributes.f_22276_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22277_, MAX_TRACKING_DISTANCE);
    }

    // -----------------------------------------------------------------
    // Tag + reaction hooks
    // -----------------------------------------------------------------

    @Override
    public Set<String> getPsychologicalTags() {
        return Set.of(
                "phantom_visible", "gaze_freezable", "ritual_light_repelled",
                "soulwax_frozen", "void_tar_outlined", "invincible",
                "private_target_only", "drains_sanity", "untargetable_by_mobs",
                "peaceful_immune"
        );
    }

    @Override
    protected void onPlayerGazeBegan(ServerPlayer target) {
        // No anger reaction.
    }

    @Override
    protected void onPlayerGazeEnded(ServerPlayer target, int dwellTicks) {
        if (dwellTicks >= GAZE_DESPAWN_DWELL_TICKS) {
            // Handled in evaluateDespawn.
        }
    }

    @Override
    protected void onPlayerAttentionLost(ServerPlayer target, int ticksLost) {
        // While frozen no teleport runs and lastTeleportTick is left alone, so after thawing an
        // approach fires as soon as the interval has already passed.
        if (soulwaxFrozen) return;

        long now = m_9236_().m_46467_();

        // Behind-player teleport after 3 min.
        if (ticksLost >= BEHIND_TELEPORT_ATTENTION_LOST_TICKS) {
            // This path skips the sanity interval and repeats on every call while ticksLost stays
            // at or above the threshold. Stamping lastTeleportTick makes a later approach wait a
            // full interval.
            performBehindTeleport(target);
            lastTeleportTick = now;
            return;
        }

        // Regular approach teleport on sanity-scaled interval.
        int interval = computeTeleportInterval(target);
        // The sentinel test must come first: now - Long.MIN_VALUE overflows to a negative long and
        // would always read as too soon. With no earlier teleport, the first approach fires at
        // once.
        if (lastTeleportTick != Long.MIN_VALUE && now - lastTeleportTick < interval) return;
        performApproachTeleport(target);
        lastTeleportTick = now;
    }

    @Override
    protected void onHorrorTick(ServerPlayer target) {
        // Re-check Soul Wax freeze every 20 ticks (1 s).
        if (f_19797_ % 20 == 0) {
            // The flag is refreshed only on multiples of 20 ticks and starts false, so a Soul Wax
            // light placed or removed can take up to 19 ticks to take effect.
            soulwaxFrozen = isSoulwaxLightInRange();
        }

        // Face the target and maybe whisper when close.
        double distSq = m_20280_(target);
        // 1024 is 32 squared, so facing and whispers stop beyond 32 blocks although tracking
        // reaches 64.
        if (distSq <= 1024.0) { // 32 blocks
            lookAtSilent(target);
            maybeWhisper(target);
        }
        // Motion is zeroed — positional changes come from
        // the teleport methods.
        m_20256_(Vec3.f_82478_);
    }

    @Override
    @Nullable
    protected DespawnReasons evaluateDespawn(ServerPlayer target) {
        // The first matching reason wins. Dimension change is tested before range, and GAZED_OUT
        // before the config toggles, so a gazed-out Watcher still drops its fragment when the
        // feature is switched off.
        if (targetChangedDimension(target)) return DespawnReasons.DIMENSION_CHANGED;
        if (targetIsOutOfRange(target, MAX_TRACKING_DISTANCE)) return DespawnReasons.PLAYER_LEFT;
        if (target.m_5803_()) return DespawnReasons.PLAYER_SLEPT;
        if (target.m_21224_()) return DespawnReasons.PLAYER_DIED;
        int dwell = PlayerPerception.gazeDwellTicks(target, this);
        if (dwell >= GAZE_DESPAWN_DWELL_TICKS) return DespawnReasons.GAZED_OUT;
        // Despawn if the horror system, Phase 6 or the Watcher toggle is off.
        if (!Config.COMMON.enableHorrorSystem.get()
                || !Config.COMMON.enablePhase6Entities.get()
                || !Config.COMMON.enableWatcher.get()) {
            return DespawnReasons.PHASE_DISABLED;
        }
        return null;
    }

    @Override
    protected void onCleanDespawn(DespawnReasons reason) {
        // Release the per-player tracking slot so a new Watcher can spawn.
        UUID targetId = getTargetPlayerId();
        if (targetId != null) {
            // This runs before the ServerLevel check, so the per-player slot is freed even when
            // the rest returns early.
            WatcherSpawnEvent.unregisterActiveWatcher(targetId, this.m_20148_());
        }
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        ServerPlayer target = getTargetPlayer();
        // The scream, marks and fragment need both GAZED_OUT and a resolvable target. Without a
        // target the Watcher leaves silently.
        if (reason == DespawnReasons.GAZED_OUT && target != null) {
            // Scream + drop Watcher's Fragment shreds.
            HorrorPrivateAudio.playFor(target,
                    ModSoundEvents.HORROR_DISTANT_SCREAM.get(),
                    net.minecraft.sounds.SoundSource.HOSTILE,
                    0.6f, 0.7f);
            spawnScratchMarks(serverLevel, this.m_20182_());

            ItemStack fragment = new ItemStack(ModItems.WATCHER_FRAGMENT.get());
            // The fragment is dropped 0.2 above the Watcher's position.
            ItemEntity drop = new ItemEntity(serverLevel,
                    m_20185_(), m_20186_() + 0.2, m_20189_(), fragment);
            drop.m_32060_();
            serverLevel.m_7967_(drop);
        }
        // Other reasons clean up silently — no item drop, no scream.
    }

    // -----------------------------------------------------------------
    // Teleport
    // -----------------------------------------------------------------

    private void performApproachTeleport(ServerPlayer target) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        Vec3 toTarget = target.m_20182_().m_82546_(m_20182_()).m_82541_();
        // A Watcher standing on the target's position has no usable direction, so it does not
        // teleport.
        if (toTarget.m_82556_() < 0.001) return;
        RandomSource rng = serverLevel.f_46441_;
        // The advance is uniform in [4, 8) blocks along the line to the target, e.g. a draw of
        // 0.25 gives 5 blocks. It is capped at the current distance.
        double advance = Math.min(4.0 + rng.m_188500_() * 4.0, Math.sqrt(m_20280_(target)));
        Vec3 newPos = m_20182_().m_82549_(toTarget.m_82490_(advance));
        BlockPos ground = findGroundAt(serverLevel, newPos);
        // If no spot in the scanned column fits, the move is dropped, but the caller still stamps
        // lastTeleportTick, so the next try waits a full interval.
        if (ground == null) return;
        this.m_6021_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5);
        // Faint thud private-only.
        playFaintThudPrivate(target);
    }

    private void performBehindTeleport(ServerPlayer target) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        // Back vector (opposite of look direction).
        Vec3 back = target.m_20154_().m_82490_(-1)
                .m_82541_();
        RandomSource rng = serverLevel.f_46441_;
        // The offset is uniform in [1, 3) blocks, so a draw of 0.5 gives 2 blocks.
        double offset = 1.0 + rng.m_188500_() * 2.0; // ~2 blocks behind
        Vec3 newPos = target.m_20182_().m_82549_(back.m_82490_(offset));
        BlockPos ground = findGroundAt(serverLevel, newPos);
        if (ground == null) return;
        this.m_6021_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5);

        // Private whisper to the target only.
        HorrorPrivateAudio.playFor(target,
                ModSoundEvents.HORROR_WHISPER.get(),
                net.minecraft.sounds.SoundSource.HOSTILE,
                0.7f, 0.6f);
    }

    private void playFaintThudPrivate(ServerPlayer target) {
        HorrorPrivateAudio.playFor(target,
                ModSoundEvents.HORROR_KNOCK.get(),
                net.minecraft.sounds.SoundSource.HOSTILE,
                0.25f, 0.5f);
    }

    private int computeTeleportInterval(ServerPlayer target) {
        // Multiplier is 0.5 + sanity fraction (at least 0.5); lower sanity →
        // shorter interval (more-often teleports), never below 60 ticks.
        float sanityPct = target.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .map(IPlayerSanityData::getSanityPercent).orElse(1.0f);
        // Worked numbers: sanityPct 0 gives scale 0.5 and 80 ticks. 0.5 gives 160, and 1.0 gives
        // 240; 1.0 is also the default when the capability is absent. Negative values clamp to
        // scale 0.5.
        float scale = Math.max(0.5f, 0.5f + sanityPct);
        return Math.max(60, (int) (TELEPORT_INTERVAL_BASE_TICKS * scale));
    }

    private void maybeWhisper(ServerPlayer target) {
        // The gap threshold is redrawn on every call, and the sentinel test avoids the same
        // Long.MIN_VALUE overflow as the teleport gate. Past the gap, each call still whispers
        // only half the time.
        long now = m_9236_().m_46467_();
        net.minecraft.util.RandomSource rng = m_9236_().f_46441_;
        // Whisper at most every 30-90 s (600-1799 ticks) while close, with a 50% chance.
        if (lastWhisperTick != Long.MIN_VALUE && now - lastWhisperTick < 600 + rng.m_188503_(1200)) return;
        if (rng.m_188501_() > 0.5f) return;
        HorrorPrivateAudio.playFor(target,
                ModSoundEvents.HORROR_WHISPER.get(),
                net.minecraft.sounds.SoundSource.HOSTILE,
                0.5f, 0.7f + rng.m_188501_() * 0.4f);
        lastWhisperTick = now;
    }

    private void lookAtSilent(ServerPlayer target) {
        Vec3 toTarget = target.m_20182_().m_82546_(m_20182_()).m_82541_();
        if (toTarget.m_82556_() < 0.001) return;
        // Yaw in degrees from atan2(-x, z). A target straight along +z gives 0, and one along -x
        // gives 90.
        float yaw = (float) (Math.atan2(-toTarget.f_82479_, toTarget.f_82481_) * (180.0 / Math.PI));
        // The same yaw goes to all three rotation setters so they never disagree.
        m_146922_(yaw);
        m_5618_(yaw);
        m_5616_(yaw);
    }

    // -----------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------

    @Nullable
    private static BlockPos findGroundAt(ServerLevel level, Vec3 worldPos) {
        BlockPos approx = new BlockPos((int) Math.floor(worldPos.f_82479_),
                (int) Math.floor(worldPos.f_82480_), (int) Math.floor(worldPos.f_82481_));
        // The scan runs upward from dy = -8, so the lowest of the 17 candidates that passes every
        // check wins. Candidates failing the first check are skipped, and null means none fit.
        for (int dy = -8; dy <= 8; dy++) {
            BlockPos p = approx.m_7918_(0, dy, 0);
            if (!level.m_46749_(p)) continue;
            if (level.m_8055_(p.m_7495_())
                    .m_60804_(level, p.m_7495_())
                    && level.m_8055_(p).m_60795_()
                    && level.m_8055_(p.m_7494_()).m_60795_()) {
                return p;
            }
        }
        return null;
    }

    private void spawnScratchMarks(ServerLevel level, Vec3 origin) {
        ServerPlayer target = getTargetPlayer();
        if (target == null) return;
        // Twelve particles spread within ±0.75 blocks of origin on x and z and 0.5 to 2.5 blocks
        // above it. Each is sent as its own packet to the target.
        for (int i = 0; i < 12; i++) {
            double ox = origin.f_82479_ + (level.f_46441_.m_188500_() - 0.5) * 1.5;
            double oy = origin.f_82480_ + 0.5 + level.f_46441_.m_188500_() * 2.0;
            double oz = origin.f_82481_ + (level.f_46441_.m_188500_() - 0.5) * 1.5;
            ClientboundLevelParticlesPacket pkt = new ClientboundLevelParticlesPacket(
                    ParticleTypes.f_123766_,
                    true,
                    ox, oy, oz,
                    0f, 0f, 0f,
                    0f, 1
            );
            target.f_8906_.m_9829_(pkt);
        }
    }

    /**
     * True if any Soul Wax lit fuel source lies within R=16 of the
     * Watcher.
     */
    private boolean isSoulwaxLightInRange() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return false;
        for (net.drarerix.sensoryabyss.fuel.LitFuelSource src
                : net.drarerix.sensoryabyss.fuel.LitFuelSourceCache.near(
                        serverLevel, m_20183_(), (int) Math.ceil(SOULWAX_FREEZE_RADIUS))) {
            if (SOULWAX_FUEL_ID.equals(src.fuelTypeId())) return true;
        }
        return false;
    }
}
