package net.drarerix.sensoryabyss.entity.horror.hunter;

import java.util.Optional;
import java.util.UUID;

import net.drarerix.sensoryabyss.compat.probe.ProbeConcealable;
import net.drarerix.sensoryabyss.sense.perception.PlayerPerception;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

/**
 * Base class for hunter entities. A hunter can be locked onto a specific player
 * via {@link #setPursuit(net.minecraft.world.entity.player.Player)}; the pursuit
 * is synced to clients and saved with the entity. Every 4 ticks on the server the
 * base tracks whether a player is looking at the hunter and calls
 * {@link #onHunterTick(ServerPlayer)}.
 *
 * <p>Subclasses must implement {@link #pickAttackTelegraph(ServerPlayer)}.</p>
 */
public abstract class HunterEntityBase extends Monster implements ProbeConcealable {

	/**
	 * UUID of the player this hunter is pursuing, or empty if it is not
	 * pursuing anyone.
	 */
	private static final EntityDataAccessor<java.util.Optional<java.util.UUID>> DATA_PURSUIT =
			SynchedEntityData.m_135353_(HunterEntityBase.class, EntityDataSerializers.f_135041_);

	protected long spawnTick = 0L;
	/**
	 * Stays Long.MIN_VALUE until a gaze has continued for at least one 4-tick step. Only the
	 * continuing branch of updateGazeTracking sets it.
	 */
	private long lastGazedTick = Long.MIN_VALUE;

	/**
	 * True while the tracked player is looking at this hunter. Updated in
	 * {@link #m_8119_} every 4 ticks from a fresh
	 * {@link PlayerPerception#lookingAt} reading.
	 */
	private boolean wasGazedAt = false;

	/**
	 * Ticks of continuous gaze, accumulated in steps of 4; reset when the gaze
	 * begins or ends.
	 */
	private int continuousGazeDwellTicks = 0;

	/** Player whose gaze began the current gaze, or {@code null}. */
	@Nullable
	private ServerPlayer gazeViewer = null;

	protected HunterEntityBase(EntityType<? extends Monster> type, Level level) {
		super(type, level);
		// This is the game time at construction. For loaded entities, m_7378_ overwrites it with
		// the saved value.
		this.spawnTick = level.m_46467_();
		this.m_21530_();
	}

	// ── Synched state ──────────────────────────────────────────────────────

	@Override
	protected void m_8097_() {
		super.m_8097_();
		// Every hunter starts with no pursuit. Loading sets one only when the tag holds a saved
		// UUID.
		this.f_19804_.m_135372_(DATA_PURSUIT, Optional.empty());
	}

	public void setPursuit(@Nullable Player player) {
		this.f_19804_.m_135381_(DATA_PURSUIT, player == null
				? Optional.empty()
				: Optional.of(player.m_20148_()));
		// Passing null clears both the synced UUID and the m_6710_ value, keeping the two in step.
		this.m_6710_(player);
	}

	@Nullable
	public UUID getPursuitId() {
		return this.f_19804_.m_135370_(DATA_PURSUIT).orElse(null);
	}

	@Nullable
	public ServerPlayer getCurrentPursuit() {
		// Can return null while isInPursuit() is true. That always happens on the client, and on
		// the server whenever this level's lookup finds no ServerPlayer with that UUID.
		UUID id = getPursuitId();
		if (id == null) return null;
		if (this.m_9236_() instanceof ServerLevel sl) {
			Entity e = sl.m_8791_(id);
			return e instanceof ServerPlayer sp ? sp : null;
		}
		return null;
	}

	public boolean isInPursuit() {
		return getPursuitId() != null;
	}

	// ── State default no-ops ──────────────────────────────────────────────

	protected void onPursuitBroken() {
		this.setPursuit(null);
	}

	/**
	 * Called once on the server when the tracked player starts looking at
	 * this hunter.
	 */
	protected void onPlayerGazeBegan(ServerPlayer player) {
	}

	/**
	 * Called once on the server when the gaze ends (player looked away).
	 * {@code dwellTicks} is how long the gaze lasted.
	 */
	protected void onPlayerGazeEnded(ServerPlayer player, int dwellTicks) {
	}

	/**
	 * Called every 4 ticks on the server with the current pursuit target,
	 * or {@code null} if there is none. Default is a no-op.
	 */
	protected void onHunterTick(@Nullable ServerPlayer pursuit) {
	}

	/**
	 * Pick the next attack against the given target, or {@code null} for
	 * no attack.
	 */
	@Nullable
	protected abstract HunterAttack pickAttackTelegraph(ServerPlayer target);

	/**
	 * One hunter attack: timing and damage data plus an applier that runs when
	 * the attack becomes active and applies its effects to the target.
	 */
	public record HunterAttack(
			int windUpTicks,
			int activeTicks,
			int recoveryTicks,
			ResourceLocation damageTypeId,
			float baseDamage,
			boolean parryable,
			@Nullable ResourceLocation telegraphAnim,
			@Nullable SoundEvent audioCue,
			HunterAttackApplier onActive
	) {
	}

	/** Applies an attack's effects to its target. */
	@FunctionalInterface
	public interface HunterAttackApplier {
		void apply(HunterEntityBase hunter, ServerPlayer target);
	}

	/**
	 * Fire the telegraph for an attack. The default implementation does
	 * nothing and returns {@code false}.
	 */
	public boolean fireTelegraph(ServerPlayer target, HunterAttack atk) {
		return false;
	}

	// ── Pursuit-aware spawn rules ─────────────────────────────────────────

	/**
	 * Hunters may spawn when summoned, by command or from a spawn egg.
	 * Natural spawns are allowed only if {@link #allowNaturalSpawn()} says so.
	 */
	@Override
	public boolean m_5545_(LevelAccessor level, MobSpawnType reason) {
		// Every other spawn reason is refused. HunterSpawnEvents.doSpawn passes MOB_SUMMONED when
		// it finishes its spawns.
		return reason == MobSpawnType.MOB_SUMMONED
				|| reason == MobSpawnType.COMMAND
				|| reason == MobSpawnType.SPAWN_EGG
				|| (reason == MobSpawnType.NATURAL && allowNaturalSpawn());
	}

	/** Subclasses may opt into natural spawning. */
	protected boolean allowNaturalSpawn() {
		return false;
	}

	@Override
	@Nullable
	public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
								  MobSpawnType reason, @Nullable SpawnGroupData groupData,
								  @Nullable CompoundTag tag) {
		return super.m_6518_(level, difficulty, reason, groupData, tag);
	}

	// ── Tick ──────────────────────────────────────────────────────────────

	@Override
	public void m_8119_() {
		super.m_8119_();
		// Only the server continues past here, so pursuit checks, gaze tracking and onHunterTick
		// never run on the client.
		if (this.m_9236_().m_5776_()) return;
		// Runs one tick in four. The gaze dwell counter adds 4 per pass to match, so change both
		// together.
		if (this.f_19797_ % 4 != 0) return;

		ServerPlayer pursuit = getCurrentPursuit();
		// If m_21224_ holds for the pursuit target, the pursuit ends. The rest of this pass treats
		// the hunter as not pursuing, so gaze falls back to the nearest player.
		if (pursuit != null && pursuit.m_21224_()) {
			onPursuitBroken();
			pursuit = null;
		}

		// Track the pursuit target's gaze, or the nearest player's if not pursuing.
		ServerPlayer gazer = pursuit != null ? pursuit : nearestPotentialGazer();
		if (gazer != null) {
			updateGazeTracking(gazer);
		} else if (wasGazedAt) {
			this.wasGazedAt = false;
			int dwell = this.continuousGazeDwellTicks;
			this.continuousGazeDwellTicks = 0;
			ServerPlayer viewer = this.gazeViewer;
			this.gazeViewer = null;
			if (viewer != null) onPlayerGazeEnded(viewer, dwell);
		}

		onHunterTick(pursuit);
	}

	/* ──────────────────────────────────────────────────────────────────
	 *  Gaze-tracking
	 * ────────────────────────────────────────────────────────────────── */

	private void updateGazeTracking(ServerPlayer viewer) {
		boolean lookingAtUs = PlayerPerception.lookingAt(viewer, this, 25.0);
		// The first sighting only resets the dwell counter, which starts growing on the next pass.
		// A gaze seen on three passes in a row reports 8 dwell ticks when it ends.
		if (lookingAtUs && !wasGazedAt) {
			this.wasGazedAt = true;
			this.continuousGazeDwellTicks = 0;
			this.gazeViewer = viewer;
			onPlayerGazeBegan(viewer);
		} else if (lookingAtUs) {
			this.continuousGazeDwellTicks += 4;
			this.lastGazedTick = this.m_9236_().m_46467_();
		} else if (!lookingAtUs && wasGazedAt) {
			this.wasGazedAt = false;
			int dwell = this.continuousGazeDwellTicks;
			this.continuousGazeDwellTicks = 0;
			onPlayerGazeEnded(viewer, dwell);
		}
	}

	/**
	 * Nearest player within 32 blocks, used for gaze tracking when the hunter
	 * is not pursuing anyone.
	 */
	@Nullable
	protected ServerPlayer nearestPotentialGazer() {
		if (this.m_9236_() instanceof ServerLevel sl) {
			// Only a ServerPlayer result counts. Anything else yields null, and gaze tracking is
			// skipped for this pass.
			var p = sl.m_45930_(this, 32.0);
			return p instanceof ServerPlayer sp ? sp : null;
		}
		return null;
	}

	/* ──────────────────────────────────────────────────────────────────
	 *  Save / Load
	 * ────────────────────────────────────────────────────────────────── */

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128356_("spawn_tick", this.spawnTick);
		UUID id = getPursuitId();
		// Written only while pursuing. On load, an absent key leaves the hunter with no pursuit.
		if (id != null) tag.m_128362_("pursuit_uuid", id);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		this.spawnTick = tag.m_128454_("spawn_tick");
		if (tag.m_128403_("pursuit_uuid")) {
			this.f_19804_.m_135381_(DATA_PURSUIT, Optional.of(tag.m_128342_("pursuit_uuid")));
		}
	}

	// ── Convenience accessors ─────────────────────────────────────────────

	public long getSpawnTick() {
		return this.spawnTick;
	}

	public int getAgeTicks() {
		// Clamped to 0 when spawnTick lies ahead of the level's current time.
		return (int) Math.max(0, this.m_9236_().m_46467_() - this.spawnTick);
	}

	public long getLastGazedTick() {
		return this.lastGazedTick;
	}

	/** True while the tracked player is looking at this hunter. */
	public boolean isCurrentlyGazedAt() {
		return this.wasGazedAt;
	}

	@Override
	public boolean isConcealedFromProbe() {
		return this.m_20145_();
	}

	public int getContinuousGazeDwellTicks() {
		return this.continuousGazeDwellTicks;
	}

	public double distanceSqrTo(@Nullable Player p) {
		// A missing player counts as infinitely far, so every range comparison against it fails.
		if (p == null) return Double.POSITIVE_INFINITY;
		return p.m_20280_(this);
	}

	/** Block-light check at the given position. */
	public boolean isLitAt(BlockPos pos, int threshold) {
		// Only the block-light layer counts and sky light is ignored. The check is inclusive, so
		// threshold 7 passes at light 7.
		return this.m_9236_().m_45517_(LightLayer.BLOCK, pos) >= threshold;
	}
}
