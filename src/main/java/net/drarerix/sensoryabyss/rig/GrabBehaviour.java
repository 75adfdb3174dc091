package net.drarerix.sensoryabyss.rig;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.RigLaunchPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Holder-side state and mechanics for a grab.
 * <p>
 * Owns what <em>this</em> entity is holding, mirrored for clients on one
 * synced int plus the vanilla passenger link. Whether a grab is allowed at all
 * is left to the owner through {@link PlayerHolder#canGrab}.
 */
public final class GrabBehaviour {

    // ---- one synced int holds everything a client needs ----
    // layout: [0-3] HoldKind  [4-7] HoldGrip  [8-15] struggle 0-255  [16-23] ticks held (low byte)
    private static final int KIND_SHIFT    = 0,  KIND_MASK    = 0xF;
    /**
     * Kind and grip get four bits each, so only ordinals 0..15 can be encoded. Adding more than 16
     * constants to either enum would alias.
     */
    private static final int GRIP_SHIFT    = 4,  GRIP_MASK    = 0xF;
    private static final int STRUGGLE_SHIFT= 8,  STRUGGLE_MASK= 0xFF;
    /**
     * The tick count saturates at 255 in the synced value. Expiry uses serverTicks instead, so
     * holds longer than 255 ticks still end.
     */
    private static final int TICKS_SHIFT   = 16, TICKS_MASK   = 0xFF;

    /**
     * values() is cached here so the unpacking reads do not allocate a new array each call.
     */
    private static final HoldKind[]  KINDS  = HoldKind.values();
    private static final HoldGrip[]  GRIPS  = HoldGrip.values();

    /** Struggle lost per server tick, before the config decay percentage. */
    private static final float STRUGGLE_DECAY_PER_TICK = 0.018f;

    /** Base struggle one input grants before the hold's multiplier. */
    private static final float STRUGGLE_PER_INPUT = 0.055f;

    /** Inputs arriving faster than this are ignored. */
    private static final int STRUGGLE_MIN_INTERVAL_TICKS = 2;

    private final Entity owner;
    private final EntityDataAccessor<Integer> slot;

    /**
     * Placeholder defaults. grab overwrites all three before a hold starts.
     */
    private int   maxTicks = 200;
    private float struggleScale = 1f;
    /**
     * Starting at -100 ensures the first struggle input is never rate-limited.
     */
    private int   lastStruggleAt = -100;
    /**
     * Counts server ticks of the current hold. It is reset only in endHold.
     */
    private int   serverTicks;

    /** Re-entrancy guard: tearing a hold down can call back into {@link #endHold}. */
    private boolean releasing;

    /** The owner must implement {@link PlayerHolder}. */
    public GrabBehaviour(Entity owner, EntityDataAccessor<Integer> slot) {
        // Checked once here so the later casts of owner to PlayerHolder cannot fail.
        if (!(owner instanceof PlayerHolder)) {
            throw new IllegalArgumentException(
                    "GrabBehaviour owner must implement PlayerHolder: " + owner.getClass().getName());
        }
        this.owner = owner;
        this.slot = slot;
    }

    /** Register the sync slot. Call from {@code defineSynchedData}. */
    public static void defineSynchedData(SynchedEntityData data, EntityDataAccessor<Integer> slot) {
        // 0 unpacks to kind NONE, grip NONE, zero struggle and zero ticks, because NONE is ordinal
        // 0 in both enums.
        data.m_135372_(slot, 0);
    }

    // ---------------------------------------------------------------------------------------------
    // Read side - safe on either side, which is the whole point of mirroring
    // ---------------------------------------------------------------------------------------------

    private int packed() {
        return owner.m_20088_().m_135370_(slot);
    }

    public HoldKind kind() {
        int i = (packed() >>> KIND_SHIFT) & KIND_MASK;
        // An unknown ordinal falls back to NONE instead of throwing.
        return i < KINDS.length ? KINDS[i] : HoldKind.NONE;
    }

    public HoldGrip grip() {
        int i = (packed() >>> GRIP_SHIFT) & GRIP_MASK;
        return i < GRIPS.length ? GRIPS[i] : HoldGrip.NONE;
    }

    /** Struggle progress 0.0 - 1.0. At 1.0 the carried player breaks free. */
    public float struggle() {
        // Stored at 8-bit precision, so steps of 1/255, about 0.0039.
        return ((packed() >>> STRUGGLE_SHIFT) & STRUGGLE_MASK) / 255f;
    }

    public int heldTicks() {
        return (packed() >>> TICKS_SHIFT) & TICKS_MASK;
    }

    public boolean isHolding() {
        // Requires both the synced kind and an actual Player passenger. Either one alone gives
        // false.
        return kind().isHeld() && held() != null;
    }

    /** The carried player, or {@code null}. Resolved from the vanilla passenger link. */
    @Nullable
    public Entity held() {
        // Only Player passengers count, and the first one found wins.
        for (Entity e : owner.m_20197_()) {
            if (e instanceof Player) return e;
        }
        return null;
    }

    public boolean isHolding(Entity candidate) {
        return candidate != null && candidate == held();
    }

    // ---------------------------------------------------------------------------------------------
    // Write side - server only; the sync carries it to clients
    // ---------------------------------------------------------------------------------------------

    private void write(HoldKind kind, HoldGrip grip, float struggle, int ticks) {
        // Synced data flows from server to client, so writes on the client are dropped.
        if (owner.m_9236_().m_5776_()) return;
        // Struggle is rounded to a byte, so 0.5 is stored as 128.
        int v = ((kind.ordinal() & KIND_MASK) << KIND_SHIFT)
                | ((grip.ordinal() & GRIP_MASK) << GRIP_SHIFT)
                | ((Mth.m_14045_(Math.round(struggle * 255f), 0, 255) & STRUGGLE_MASK) << STRUGGLE_SHIFT)
                | ((Mth.m_14045_(ticks, 0, 255) & TICKS_MASK) << TICKS_SHIFT);
        owner.m_20088_().m_135381_(slot, v);
    }

    /**
     * Try to take a player. Fails cleanly - returns {@code false} and changes
     * nothing - rather than throwing, because "couldn't grab" is a normal
     * outcome attacks must be able to ignore.
     */
    public boolean grab(Player target, HoldKind kind, HoldGrip grip, int maxTicks) {
        if (owner.m_9236_().m_5776_()) return false;
        if (!Config.COMMON.enablePlayerRig.get()) return false;
        if (!Config.COMMON.rigGrabs.get()) return false;
        if (!kind.isHeld() || target == null || !target.m_6084_()) return false;
        if (isHolding()) return false;

        // The holder decides whether this target may be taken.
        if (!((PlayerHolder) owner).canGrab(target)) return false;

        // Forced mount. If it fails, nothing has been written yet, so the state is unchanged.
        if (!target.m_7998_(owner, true)) return false;

        // Floored at 1, so a zero or negative duration expires on the first tick.
        this.maxTicks = Math.max(1, maxTicks);
        // An arm-binding grip cuts struggle gain to 55%. For example, CARRIED with BEAR gives 0.60
        // × 0.55 = 0.33.
        this.struggleScale = kind.struggleScale() * (grip.bindsArms() ? 0.55f : 1f);
        this.lastStruggleAt = -100;
        this.releasing = false;
        write(kind, grip, 0f, 0);

        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Per-tick upkeep
    // ---------------------------------------------------------------------------------------------
    public void tick() {
        if (owner.m_9236_().m_5776_()) return;
        HoldKind kind = kind();
        if (!kind.isHeld()) return;

        Entity target = held();
        // A missing or dead target ends the hold with the same reason as a dead holder.
        if (target == null || !target.m_6084_()) {
            endHold(target, HoldRelease.HOLDER_LOST);
            return;
        }
        if (!owner.m_6084_()) {
            endHold(target, HoldRelease.HOLDER_LOST);
            return;
        }

        int ticks = heldTicks();
        // At 100% decay, struggle drops 0.018 per tick, so a full meter drains in about 56 ticks.
        float struggle = struggle() - STRUGGLE_DECAY_PER_TICK
                * (Config.COMMON.rigStruggleDecay.get() / 100f);
        if (struggle < 0f) struggle = 0f;

        if (struggle() >= 1f) {
            endHold(target, HoldRelease.ESCAPED);
            return;
        }

        // Uses the unsaturated server counter, so the hold ends when it reaches maxTicks even past
        // 255.
        if (++serverTicks >= maxTicks) {
            endHold(target, HoldRelease.EXPIRED);
            return;
        }

        // The synced tick byte stops at 255.
        write(kind, grip(), struggle, Math.min(ticks + 1, 255));
    }

    /**
     * The carried player struggled.
     *
     * @param from the player doing the struggling; must be the one being held
     */
    public void addStruggle(Player from) {
        if (owner.m_9236_().m_5776_()) return;
        if (!isHolding(from)) return;
        if (!Config.COMMON.rigStruggle.get()) return;

        // Timed by the owner's tickCount. An input within 2 ticks of the last accepted one is
        // dropped and does not move the timer.
        int now = owner.f_19797_;
        if (now - lastStruggleAt < STRUGGLE_MIN_INTERVAL_TICKS) return;
        lastStruggleAt = now;

        // For GRABBED without bound arms at 100% power: 0.055 × 0.85 ≈ 0.047 per input, so about
        // 22 accepted inputs from zero, ignoring decay.
        float next = struggle() + STRUGGLE_PER_INPUT * struggleScale
                * (Config.COMMON.rigStrugglePower.get() / 100f);
        write(kind(), grip(), Math.min(next, 1f), heldTicks());
    }

    /** End the hold and hand control back. */
    public void release(HoldRelease reason) {
        if (owner.m_9236_().m_5776_()) return;
        // With no Player passenger the state is still cleared, but onHoldEnded is not called.
        endHold(held(), reason);
    }

    /** Release the held player and launch them with {@code velocity}. */
    public void throwHeld(Vec3 velocity) {
        if (owner.m_9236_().m_5776_()) return;
        Entity target = held();
        // The dismount happens first, and the velocity is set afterwards so it is the last motion
        // applied to the target.
        endHold(target, HoldRelease.THROWN);
        if (target != null) {
            target.m_20256_(velocity);
            // Forces the new velocity to be sent to the client.
            target.f_19864_ = true;
            announceLaunch(target, velocity);
        }
    }

    /**
     * Tell the body rig that {@code target} has been launched: notes the launch
     * for landing and, when tumbling is enabled, sends the tumble spin to the
     * target and everyone tracking it.
     */
    public static void announceLaunch(Entity target, Vec3 velocity) {
        if (target.m_9236_().m_5776_()) return;
        if (!Config.COMMON.enablePlayerRig.get()) return;

        // The landing note is taken whether or not the tumble is enabled.
        if (target instanceof Player p) {
            RigLanding.noteLaunched(p);
        }

        if (!Config.COMMON.rigTumble.get()) return;

        float speed = (float) velocity.m_82553_();

        // Spin scales with launch speed, clamped at both ends.
        float spin = Mth.m_14036_(speed * 3.2f, 1.5f, 7.0f)
                * (Config.COMMON.rigTumbleSpin.get() / 100f);

        ModNetworking.sendToTrackingAndSelf(
                new RigLaunchPacket(
                        target.m_19879_(),
                        velocity.f_82479_, velocity.f_82480_, velocity.f_82481_,
                        spin),
                target);
    }

    // ---------------------------------------------------------------------------------------------
    // Teardown
    // ---------------------------------------------------------------------------------------------

    private void endHold(@Nullable Entity target, HoldRelease reason) {
        // A nested call during teardown returns at once. The finally clears the flag even if the
        // callback throws.
        if (releasing) return;
        releasing = true;
        try {
            // The target is dismounted only if it is still riding this holder. A target on another
            // vehicle is left alone.
            if (target != null && target.m_20202_() == owner) {
                // Detach through the vanilla dismount.
                target.m_8127_();
            }
            // The state is cleared before onHoldEnded, so the callback already sees no active
            // hold.
            write(HoldKind.NONE, HoldGrip.NONE, 0f, 0);
            this.serverTicks = 0;
            if (target != null) {
                ((PlayerHolder) owner).onHoldEnded(target, reason);
            }
        } finally {
            releasing = false;
        }
    }

    /** True while {@link #endHold} is tearing the hold down. */
    public boolean isReleasing() {
        return releasing;
    }

    // ---------------------------------------------------------------------------------------------
    // Tick-time seat placement (owner side)
    // ---------------------------------------------------------------------------------------------
    /**
     * Place the held passenger at the holder's anchor, rotated with the
     * holder's body and shifted back by the grip offset.
     */
    public void positionHeld(Entity passenger, Entity.MoveFunction mover) {
        HoldKind kind = kind();
        if (!kind.isHeld() || !isHolding(passenger)) return;

        // A holder that is not a LivingEntity uses its yaw instead of its body rotation.
        float bodyRot = owner instanceof LivingEntity le ? le.f_20883_ : owner.m_146908_();
        float rad = bodyRot * ((float) Math.PI / 180f);
        float s = Mth.m_14031_(rad), c = Mth.m_14089_(rad);

        Vec3 anchor = ((PlayerHolder) owner).holdAnchorLocal();
        // Rotates the local anchor's x and z by the body yaw, while y is not rotated. At 90°, s =
        // 1 and c = 0, so local (1, 0, 0.5) becomes (-0.5, 0, 1).
        double ax = owner.m_20185_() + anchor.f_82479_ * c - anchor.f_82481_ * s;
        double ay = owner.m_20186_() + anchor.f_82480_;
        double az = owner.m_20189_() + anchor.f_82479_ * s + anchor.f_82481_ * c;

        HoldGrip grip = grip();
        // The grip offsets are subtracted from the anchor. THROAT puts the passenger's position
        // 1.35 below the anchor.
        double gx = grip.offsetX() * c;
        double gz = grip.offsetX() * s;
        mover.m_20372_(passenger, ax - gx, ay - grip.offsetY(), az - gz);
    }

    // ---------------------------------------------------------------------------------------------
    // View-time anchor
    // ---------------------------------------------------------------------------------------------

    /**
     * The holder's anchor point in world space. Rides the holder's own body
     * rotation so it turns when the holder does, interpolated for smooth
     * rendering.
     */
    public Vec3 anchorWorld(float partialTick) {
        // rotLerp interpolates across the ±180° wrap the short way.
        float bodyRot = owner instanceof LivingEntity le
                ? Mth.m_14189_(partialTick, le.f_20884_, le.f_20883_)
                : Mth.m_14189_(partialTick, owner.f_19859_, owner.m_146908_());
        float rad = bodyRot * ((float) Math.PI / 180f);
        float s = Mth.m_14031_(rad), c = Mth.m_14089_(rad);

        Vec3 local = ((PlayerHolder) owner).holdAnchorLocal();
        double px = Mth.m_14139_(partialTick, owner.f_19790_, owner.m_20185_());
        double py = Mth.m_14139_(partialTick, owner.f_19791_, owner.m_20186_());
        double pz = Mth.m_14139_(partialTick, owner.f_19792_, owner.m_20189_());
        // Same rotation as positionHeld, but without the grip offset.
        return new Vec3(
                px + local.f_82479_ * c - local.f_82481_ * s,
                py + local.f_82480_,
                pz + local.f_82479_ * s + local.f_82481_ * c);
    }
}
