package net.drarerix.sensoryabyss.entity.horror;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.horror.DespawnReasons;
import net.drarerix.sensoryabyss.sense.perception.PlayerPerception;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Abstract base for tick-driven horror entities bound to a single target player.
 *
 * <h3>Invariants enforced here</h3>
 * <ul>
 *   <li>Baseline: invulnerable, no-collision, persistent, never spawned by world rules.</li>
 *   <li>Persisted target player UUID via {@link SynchedEntityData}.</li>
 *   <li>Gaze tracking against the target player via
 *       {@link PlayerPerception}, run once per 4 ticks to amortize cost.</li>
 *   <li>Per-second clean-despawn evaluation — subclass returns a non-null
 *       {@link DespawnReasons} when a despawn condition matches.</li>
 * </ul>
 *
 * <h3>What subclasses must define</h3>
 * <ul>
 *   <li>{@link #getPsychologicalTags()} — union of {@link PsychologicalEntityTags}
 *       strings identifying this entity's behaviour affordances.</li>
 *   <li>{@link #evaluateDespawn(ServerPlayer)} — the entity's despawn rules.</li>
 *   <li>Optional overrides for gaze/attention callbacks and per-tick behaviour.</li>
 * </ul>
 */
public abstract class HorrorEntityBase extends Mob {

    /**
     * Holds an Optional UUID and starts empty. The entity has no target until setTargetPlayer is
     * called.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_TARGET =
            SynchedEntityData.m_135353_(HorrorEntityBase.class, EntityDataSerializers.f_135041_);

    /**
     * Set from level game time at construction, then overwritten from save data, so age and
     * lifetime continue across reloads.
     */
    protected long spawnTick = 0L;

    // ---- gaze tracking and despawn state (server-only) ----
    private boolean wasGazedAt = false;
    /**
     * Counts in steps of 4 because it only advances on gaze updates. It resets to 0 on every gaze
     * transition.
     */
    private int ticksSinceLastGaze = 0;
    /**
     * Once set, the tick driver stops, and further cleanDespawn calls return immediately.
     */
    private boolean despawnPending = false;

    protected HorrorEntityBase(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.spawnTick = level.m_46467_();
        this.m_21530_();
    }

    /** Baseline attribute builder — subclasses call this and override specifics. */
    public static AttributeSupplier.Builder createBaseAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22277_, 64.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TARGET, Optional.empty());
    }

    // ------------------------------------------------------------ contract ----

    /** Psychological tags this entity advertises. */
    public abstract Set<String> getPsychologicalTags();

    /** Called on the server when the target player starts looking at the entity. */
    protected void onPlayerGazeBegan(ServerPlayer target) {}

    /** Called on the server when the target's gaze ends, with the dwell time. */
    protected void onPlayerGazeEnded(ServerPlayer target, int dwellTicks) {}

    /** Called on the server every 60 ticks while the target isn't looking
     *  at the entity. Default is no-op. */
    protected void onPlayerAttentionLost(ServerPlayer target, int ticksLost) {}

    /**
     * Evaluate this entity's despawn conditions. Called <b>once per second</b>
     * on the server while the entity is alive. Return a non-null reason to
     * trigger a clean despawn; return {@code null} to stay alive.
     *
     * @param target the targeted player, guaranteed non-null
     * @return a {@link DespawnReasons} value, or {@code null} to persist
     */
    @Nullable
    protected abstract DespawnReasons evaluateDespawn(ServerPlayer target);

    /** Called once per 4 ticks — override for entity-specific tick logic. */
    protected void onHorrorTick(ServerPlayer target) {}

    // -------------------------------------------------------------- target ----

    public void setTargetPlayer(UUID id) {
        this.f_19804_.m_135381_(DATA_TARGET, Optional.ofNullable(id));
    }

    @Nullable
    public UUID getTargetPlayerId() {
        return this.f_19804_.m_135370_(DATA_TARGET).orElse(null);
    }

    @Nullable
    public ServerPlayer getTargetPlayer() {
        UUID id = getTargetPlayerId();
        if (id == null) return null;
        // The lookup goes only through this entity's own server level. Client-side calls always
        // get null.
        if (!(m_9236_() instanceof ServerLevel srv)) return null;
        Entity e = srv.m_8791_(id);
        return e instanceof ServerPlayer sp ? sp : null;
    }

    public long getSpawnTick() { return spawnTick; }
    /**
     * Clamped at 0, so a saved spawn tick ahead of the level clock never gives a negative age.
     */
    public int getAgeTicks() { return (int) Math.max(0L, m_9236_().m_46467_() - spawnTick); }

    // --------------------------------------------------------- tick driver ----

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().m_5776_()) return;
        // Once a despawn has started, no further hooks or evaluations run on this entity.
        if (despawnPending) return;

        ServerPlayer target = getTargetPlayer();
        // This also covers an unset UUID, not just a player who has logged off.
        if (target == null) {
            cleanDespawn(DespawnReasons.PLAYER_LEFT);
            return;
        }

        // Per-4-ticks: gaze updates, subclass per-tick hook.
        if ((this.f_19797_ % 4) == 0) {
            updateGazeTracking(target);
            onHorrorTick(target);
        }

        // Per-second: despawn evaluation.
        if ((this.f_19797_ % 20) == 0) {
            // On ticks divisible by 20, the gaze update and onHorrorTick run first. If either
            // calls cleanDespawn, this evaluation still runs, but its cleanDespawn is ignored.
            DespawnReasons reason = evaluateDespawn(target);
            if (reason != null) cleanDespawn(reason);
        }
    }

    /**
     * Gaze state machine, run every 4 ticks. Fires the begin / end callbacks
     * once per transition and the loss callback periodically while unwatched.
     */
    private void updateGazeTracking(ServerPlayer target) {
        boolean lookingAtUs = PlayerPerception.lookingAt(target, this, 25.0);

        if (lookingAtUs && !wasGazedAt) {
            wasGazedAt = true;
            ticksSinceLastGaze = 0;
            onPlayerGazeBegan(target);
        } else if (!lookingAtUs && wasGazedAt) {
            // The dwell time is read before the local gaze state is reset.
            int dwell = PlayerPerception.gazeDwellTicks(target, this);
            wasGazedAt = false;
            ticksSinceLastGaze = 0;
            onPlayerGazeEnded(target, dwell);
        } else if (!lookingAtUs) {
            // The cap keeps the addition from overflowing. Since 60 is a multiple of 4, the loss
            // hook fires 60, 120, 180… ticks after the last transition or spawn.
            ticksSinceLastGaze = Math.min(ticksSinceLastGaze + 4, Integer.MAX_VALUE - 4);
            // Fire loss hint every 60 ticks, not on every update.
            if (ticksSinceLastGaze > 0 && (ticksSinceLastGaze % 60) == 0) {
                onPlayerAttentionLost(target, ticksSinceLastGaze);
            }
        }
    }

    /** True when the target player has dropped out of range of this entity. */
    protected boolean targetIsOutOfRange(ServerPlayer target, double maxDist) {
        // Squared distances are compared, which avoids a square root. For example, maxDist 64
        // means 4096.
        return target.m_20280_(this) > maxDist * maxDist;
    }

    /** True when the target has changed dimension. */
    protected boolean targetChangedDimension(ServerPlayer target) {
        return !target.m_9236_().m_46472_().equals(this.m_9236_().m_46472_());
    }

    /**
     * Clean despawn — runs {@link #onCleanDespawn(DespawnReasons)} and then
     * discards the entity. Later calls are ignored.
     */
    protected void cleanDespawn(DespawnReasons reason) {
        if (despawnPending) return;
        // The flag is set before the hook, so a cleanDespawn call made from inside onCleanDespawn
        // is ignored.
        despawnPending = true;
        onCleanDespawn(reason);
        this.m_146870_();
    }

    /** Override point — fired exactly once before the entity is discarded. */
    protected void onCleanDespawn(DespawnReasons reason) {}

    // ------------------------------------------------ invulnerability + AI ----

    @Override
    public boolean m_6469_(DamageSource src, float amount) { return false; }

    /**
     * These overrides keep the baseline from the class comment. There is no damage, no effect
     * application, no pushing or collision, and no distance-based removal.
     */
    @Override
    public boolean m_6673_(DamageSource src) { return true; }

    @Override
    public boolean m_7301_(MobEffectInstance fx) { return false; }

    @Override
    public boolean m_6094_() { return false; }

    @Override
    protected void m_7324_(Entity other) {}

    @Override
    public boolean m_7337_(Entity other) { return false; }

    @Override
    public boolean m_5829_() { return false; }

    @Override
    public boolean m_8028_() { return false; }

    @Override
    public boolean m_6785_(double d) { return false; }

    @Override
    public boolean m_5545_(LevelAccessor level, MobSpawnType reason) {
        return false; // never spawned by world rules
    }

    @Override
    protected void m_8099_() {
        // No AI goals — behaviour is tick-driven.
    }

    // ----------------------------------------------------------- persistence ---

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // spawn_tick is always written. target_player is written only when a target is set.
        tag.m_128356_("spawn_tick", spawnTick);
        UUID id = getTargetPlayerId();
        if (id != null) tag.m_128362_("target_player", id);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Missing keys leave the values set by the constructor and by data defaults unchanged.
        if (tag.m_128441_("spawn_tick")) spawnTick = tag.m_128454_("spawn_tick");
        if (tag.m_128403_("target_player")) setTargetPlayer(tag.m_128342_("target_player"));
    }

    // ----------------------------------------------------------------- util ----

    /** Convenience: this entity's bounding box inflated by {@code radius}. */
    protected AABB scanBox(double radius) {
        return this.m_20191_().m_82400_(radius);
    }

    /** Convenience: return the target player as a {@link LivingEntity}. */
    @Nullable
    protected LivingEntity targetAsLiving() {
        return getTargetPlayer();
    }
}
