package net.drarerix.sensoryabyss.classes.deafened.resonance;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.sense.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The Echolocation Pulse — the deaf sonar. Cooldown-bound: a cone of rays from the eye, plus the
 * living entities and projectiles inside the cone, is weighed into per-type read strengths. Firing
 * also applies a listen boost, refreshes the resonance field, trains the raised instrument and
 * makes an audible sound.
 */
public final class EcholocationPulse {
    private EcholocationPulse() {}

    /** Pulse cooldown (absolute game tick), stored in the player's persistent data. */
    private static final String NBT_PULSE_CD = "SA_ResPulseCd";

    /** Most echoes reported back per pulse. */
    private static final int CLIENT_ECHO_CAP = 32;

    /**
     * One heard block hit, kept for the client overlay.
     */
    public record Echo(BlockPos pos, ResonanceType type) {}

    /**
     * The fired pulse: per-type read strengths plus the echo positions for the overlay, and how many
     * hits the player could not hear yet. {@code read} is all-zero and {@code fired} false when refused.
     */
    public record Result(boolean fired, String failure, float[] read, List<Echo> echoes, int deafBlocks, int unheard) {
        public static Result failed(String why) {
            return new Result(false, why, new float[ResonanceType.values().length], List.of(), 0, 0);
        }

        public float read(ResonanceType t) {
            return read[t.ordinal()];
        }
    }

    /**
     * Refusals are checked in order, and the cooldown is committed before any scanning. Every path
     * past that point fires and returns fired = true.
     */
    public static Result fire(ServerPlayer player, IPlayerClassData data, InstrumentRole role) {
        if (data == null || !ForsakenHelper.hasDeafened(data.getAfflictionClass())) {
            return Result.failed("Only deaf hands find the song.");
        }
        if (role == null) return Result.failed("No instrument raised.");
        if (!(player.m_9236_() instanceof ServerLevel level)) return Result.failed("Server only.");
        ResonanceState state = data.getResonance();
        if (state == null) return Result.failed("No instrument.");

        long now = level.m_46467_();
        CompoundTag tag = player.getPersistentData();
        long cdUntil = tag.m_128454_(NBT_PULSE_CD);
        // A null failure makes describe return an empty component, so a cooldown refusal shows
        // nothing.
        if (cdUntil > now) return Result.failed(null); // quiet cooldown refusal
        // SNAP shortens the cooldown. For example, 100 base ticks with SNAP 0.25 gives 75, and the
        // max(1) keeps at least one tick even if SNAP reaches 1.
        float cdMult = 1.0f - state.perkValue(ResonancePerk.SNAP);
        int cooldown = Math.max(1, Math.round(ResonanceTuning.pulseCooldownTicks() * cdMult));
        // Stored as an absolute game tick; a missing key reads 0, so the first pulse always
        // passes.
        tag.m_128356_(NBT_PULSE_CD, now + cooldown);

        InstrumentState inst = data.getInstrument(role);
        // No instrument for the role counts as tier 0.
        int tier = inst == null ? 0 : inst.tier();
        float range = ResonanceTuning.pulseRange(role, tier) + state.perkValue(ResonancePerk.LONG_BREATH);
        float halfAngle = ResonanceTuning.pulseHalfAngle(role);
        float[] read = new float[ResonanceType.values().length];
        List<Echo> echoes = new ArrayList<>();
        int unheard = 0;

        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 right = orthogonal(look);
        Vec3 up = look.m_82537_(right).m_82541_();
        // spoke rotation shifts with game time so successive pulses sample different directions
        double phase = (now % 360L) * 0.61803399;
        int rays = ResonanceTuning.pulseRays();
        double cosLimit = Math.cos(Math.toRadians(halfAngle));
        Set<BlockPos> seen = new HashSet<>();

        for (int i = 0; i < rays; i++) {
            // golden-angle facets across the cap (sunflower) — even coverage, no seams
            double t = (i + 0.5) / rays;
            // cosTheta steps evenly from near 1 down to cosLimit; equal steps in cos θ cover equal
            // cap area, so rays are spread evenly.
            double cosTheta = 1.0 - t * (1.0 - cosLimit);
            // The max guards against a tiny negative from rounding when cosTheta is at ±1.
            double sinTheta = Math.sqrt(Math.max(0.0, 1.0 - cosTheta * cosTheta));
            double phi = i * GOLDEN_ANGLE + phase;
            Vec3 dir = look.m_82490_(cosTheta)
                    .m_82549_(right.m_82490_(sinTheta * Math.cos(phi)))
                    .m_82549_(up.m_82490_(sinTheta * Math.sin(phi))).m_82541_();
            BlockHitResult hit = level.m_45547_(new ClipContext(eye, eye.m_82549_(dir.m_82490_(range)),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            if (hit.m_6662_() != HitResult.Type.BLOCK) continue;
            BlockPos pos = hit.m_82425_();
            // A block struck by several rays counts once toward read and echoes.
            if (!seen.add(pos)) continue;
            ResonanceMaterials.Ring ring = ResonanceMaterials.classify(level, pos, level.m_8055_(pos));
            if (ring == null || ring.type() == null) continue;
            // Hits in bands the player cannot hear yet only raise unheard, which describe uses to
            // tell "not yet" from silence.
            if (!state.canHear(ring.type(), ring.band())) {
                unheard++;
                continue;
            }
            read[ring.type().ordinal()] += ResonanceTuning.bandFieldWeight(ring.band());
            // Echoes stop at 32, but read keeps accumulating past the cap.
            if (echoes.size() < CLIENT_ECHO_CAP) echoes.add(new Echo(pos, ring.type()));
        }

        // bodies inside the cone ring JAGGED
        AABB box = player.m_20191_().m_82400_(range);
        for (Entity e : level.m_6249_(player, box, e -> ringable(e))) {
            // Aimed at the vertical middle of the entity's box, not its feet.
            Vec3 to = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0).m_82546_(eye);
            double dist = to.m_82553_();
            // The lower bound avoids normalizing a zero-length vector.
            if (dist > range || dist < 1.0e-4) continue;
            // Same cone test as the rays: the angle to look must be within halfAngle.
            if (to.m_82541_().m_82526_(look) < cosLimit) continue;
            int band = ResonanceMaterials.bodyBand(e);
            if (!state.canHear(ResonanceType.JAGGED, band)) {
                unheard++;
                continue;
            }
            read[ResonanceType.JAGGED.ordinal()] += ResonanceTuning.bandFieldWeight(band);
        }

        state.applyListenBoost(ResonanceTuning.listenBoost(), now + ResonanceTuning.listenTicks());
        // refresh the field now instead of waiting for its cadence, and train the raised instrument
        ResonanceField.forceRefresh(player, data);
        ResonanceHarvest.practice(player, data, role, 1.0f);
        state.addVibration(Vibrations.fromPulse());

        // the pulse is audible to nearby listeners
        int volume = ResonanceTuning.pulseLoudness();
        if (volume > 0) {
            SoundManager.generateSound(level, player.m_20183_(), volume, player, "deafened.pulse");
        }

        ResonanceHarvest.sync(player, data);
        return new Result(true, null, read, echoes, 0, unheard);
    }

    /** Entities the pulse answers: living entities and projectiles. */
    private static boolean ringable(Entity e) {
        return e.m_6084_()
                && (e instanceof LivingEntity || e instanceof Projectile);
    }

    /** The golden angle in radians ((3 - √5)·π): the sunflower facet spacing. */
    private static final double GOLDEN_ANGLE = Math.PI * (3.0 - Math.sqrt(5.0));

    /** Any stable vector orthogonal to {@code v} (the up/right spoke basis). */
    private static Vec3 orthogonal(Vec3 v) {
        // Near-vertical looks (|y| ≥ 0.9) cross with X instead of Y so the cross product never
        // shrinks toward zero.
        Vec3 axis = Math.abs(v.f_82480_) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        return v.m_82537_(axis).m_82541_();
    }

    /** The HUD read line for a fired pulse: each type's share of the total read, as percentages. */
    public static Component describe(Result r) {
        // Shares are rounded separately, so they may not sum to 100; thirds show as 33 each. A
        // type under 0.5% is left out.
        if (!r.fired()) {
            return r.failure() == null ? Component.m_237119_() : Component.m_237113_("§8" + r.failure());
        }
        float total = 0;
        for (ResonanceType t : ResonanceType.values()) total += r.read(t);
        if (total <= 0) {
            return Component.m_237113_(r.unheard() > 0 ? "§8the deep will not answer you yet — attune further"
                    : "§8the room says nothing");
        }
        StringBuilder sb = new StringBuilder("§8the room: ");
        boolean first = true;
        for (ResonanceType t : ResonanceType.values()) {
            int pct = Math.round(r.read(t) / total * 100f);
            if (pct <= 0) continue;
            if (!first) sb.append(" §8· ");
            sb.append("§f").append(pct).append("% §7").append(t.displayName());
            first = false;
        }
        return Component.m_237113_(sb.toString());
    }
}
