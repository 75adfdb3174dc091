package net.drarerix.sensoryabyss.client.vfx.effect;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.client.particle.AffectedParticle;
import net.drarerix.sensoryabyss.client.vfx.AbilityShockFx;
import net.drarerix.sensoryabyss.client.vfx.AffectorContext;
import net.drarerix.sensoryabyss.client.vfx.EffectManager;
import net.drarerix.sensoryabyss.client.vfx.curve.VfxMath;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonManager;
import net.drarerix.sensoryabyss.client.vfx.shape.ShapeContext;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A playing instance of an {@link EffectTimeline}.
 *
 * <p>Every event's local emission (shape positions and velocity axes) is expressed in a local
 * right/up/forward frame built from the cast direction and projected onto world space. Event
 * offsets are likewise local -- (right, up, forward).
 *
 * <p>{@link #tick()} advances the timeline, spawning each {@link ParticleStyle} event onto the
 * client level. By default ({@code emitTicks == 1}) the event spawns all at once; otherwise the
 * shape is sampled to completion immediately into a parameter list and that list is emitted in
 * contiguous slices over {@code emitTicks}. Holding the parameters -- not just the RNG state --
 * keeps the emitted set fixed once the event fires. Emission order is the shape's own order.
 */
@OnlyIn(Dist.CLIENT)
public final class ActiveEffect {

    private final EffectTimeline timeline;
    private final AffectorContext ctx;
    private final ClientLevel level;
    private final RandomSource random;
    /**
     * The cast origin is held as three doubles; ribbons and shocks get a fresh Vec3 built from
     * them each time they fire.
     */
    private final double ox0, oy0, oz0;
    /**
     * Local frame from VfxMath.basis(dir), with elements 0, 1 and 2 taken as right, up and
     * forward. Every event offset and shape sample is mapped through these axes.
     */
    private final Vec3 right, up, forward;
    private final float scale;
    private final List<Pending> pending = new ArrayList<>();
    private int age = 0;

    public ActiveEffect(EffectTimeline timeline, ClientLevel level, Vec3 origin, Vec3 dir, @Nullable Entity target) {
        this(timeline, level, origin, dir, target, 1f);
    }

    /**
     * @param scale scale handed to the emission shapes of this instance; {@code 1} = authored scale.
     */
    public ActiveEffect(EffectTimeline timeline, ClientLevel level, Vec3 origin, Vec3 dir, @Nullable Entity target, float scale) {
        this.timeline = timeline;
        this.level = level;
        this.ox0 = origin.f_82479_;
        this.oy0 = origin.f_82480_;
        this.oz0 = origin.f_82481_;
        Vec3[] basis = VfxMath.basis(dir);
        this.right = basis[0];
        this.up = basis[1];
        this.forward = basis[2];
        this.scale = scale;
        // Shape sampling draws from the level's own RandomSource, not one owned by this effect.
        this.random = level.f_46441_;
        this.ctx = new AffectorContext(level, origin, dir, target);
    }

    /**
     * Advances one tick and returns true once the effect can be dropped. Pending slices go first,
     * so a batch that fires this tick has its first slice emitted only once, by fireEvent, and not
     * again here.
     */
    public boolean tick() {
        // Walks backwards so that remove(i) never shifts an unvisited entry into the current
        // index.
        for (int i = pending.size() - 1; i >= 0; i--) {
            if (pending.get(i).emitSlice()) pending.remove(i);
        }

        // Matching is exact on age. An item with a negative tick never fires, and several items on
        // the same tick all fire. Because age starts at 0, tick 0 fires on the first call.
        for (int i = 0; i < timeline.events.length; i++) {
            if (timeline.events[i].tick() == age) fireEvent(timeline.events[i]);
        }
        for (int i = 0; i < timeline.ribbons.length; i++) {
            if (timeline.ribbons[i].tick() == age) {
                // Ribbons and shocks always use the cast origin; event offsets do not apply to
                // them.
                RibbonManager.spawn(timeline.ribbons[i].style(), new Vec3(ox0, oy0, oz0), right, up, forward);
            }
        }
        for (int i = 0; i < timeline.shocks.length; i++) {
            if (timeline.shocks[i].tick() == age) {
                AbilityShockFx.jolt(new Vec3(ox0, oy0, oz0), timeline.shocks[i].strength(), timeline.shocks[i].range());
            }
        }

        age++;
        // duration is the last scheduled tick + 1, so after the call that fired that tick, age ==
        // duration. A sliced batch can run past that point, so the effect ends only when pending
        // is also empty.
        return age >= timeline.duration && pending.isEmpty();
    }

    private void fireEvent(EffectTimeline.Event e) {
        ParticleStyle style = e.style();
        // emitOver already clamps to at least 1, so this branch covers the default of 1.
        if (style.emitTicks <= 1) {
            spawnImmediate(e);
        } else {
            Pending p = buildPending(e);
            if (p != null) {
                pending.add(p);
                // On the following calls, tick() resumes with the next slice.
                p.emitSlice(); // first slice right now
            }
        }
    }

    /** Local emission -> world position (offset on local right/up/forward axes). */
    private double wox(EffectTimeline.Event e) { return ox0 + e.offX() * right.f_82479_ + e.offY() * up.f_82479_ + e.offZ() * forward.f_82479_; }
    private double woy(EffectTimeline.Event e) { return oy0 + e.offX() * right.f_82480_ + e.offY() * up.f_82480_ + e.offZ() * forward.f_82480_; }
    private double woz(EffectTimeline.Event e) { return oz0 + e.offX() * right.f_82481_ + e.offY() * up.f_82481_ + e.offZ() * forward.f_82481_; }

    private void spawnImmediate(EffectTimeline.Event e) {
        ParticleStyle style = e.style();
        // Only this path runs the whole count through clampCount. A zero or negative result spawns
        // nothing and notes nothing.
        int count = EffectManager.clampCount(style.count);
        if (count <= 0) return;
        // Event origin = cast origin + offX*right + offY*up + offZ*forward. With right (1,0,0), up
        // (0,1,0), forward (0,0,1) and offset (1,0,2), a cast origin of (10,64,5) gives (11,64,7).
        double wx0 = wox(e), wy0 = woy(e), wz0 = woz(e);
        double s = style.spawnSpeed;
        ShapeContext sctx = new ShapeContext(random, scale);
        style.shape.emit(count, sctx, (lx, ly, lz, lvx, lvy, lvz, seed) -> {
            double wx = wx0 + lx * right.f_82479_ + ly * up.f_82479_ + lz * forward.f_82479_;
            double wy = wy0 + lx * right.f_82480_ + ly * up.f_82480_ + lz * forward.f_82480_;
            double wz = wz0 + lx * right.f_82481_ + ly * up.f_82481_ + lz * forward.f_82481_;
            // Velocity uses the same axes without the origin and is scaled by spawnSpeed: a local
            // (0,0,1) at the default 0.05 becomes 0.05 along forward.
            double wvx = (lvx * right.f_82479_ + lvy * up.f_82479_ + lvz * forward.f_82479_) * s;
            double wvy = (lvx * right.f_82480_ + lvy * up.f_82480_ + lvz * forward.f_82480_) * s;
            double wvz = (lvx * right.f_82481_ + lvy * up.f_82481_ + lvz * forward.f_82481_) * s;
            AffectedParticle.spawn(level, style, ctx, wx0, wy0, wz0, wx, wy, wz, wvx, wvy, wvz, seed);
        });
        // Notes the requested count, not the number of times the shape called back.
        EffectManager.noteSpawn(count);
    }

    /**
     * Sample the entire shape ONCE into ordered parameter arrays (world-space positions and
     * velocities, matching {@link #spawnImmediate}), so the deferred slices emit the planned
     * particles in order.
     */
    private Pending buildPending(EffectTimeline.Event e) {
        ParticleStyle style = e.style();
        // Not clamped here; each slice goes through clampCount in emitSlice instead.
        final int total = style.count;
        if (total <= 0) return null;
        double wx0 = wox(e), wy0 = woy(e), wz0 = woz(e);
        double s = style.spawnSpeed;
        final double[] px = new double[total], py = new double[total], pz = new double[total];
        final double[] vx = new double[total], vy = new double[total], vz = new double[total];
        final float[] sd = new float[total];
        // A one-element array because the lambda can only capture effectively final locals. It
        // counts the shape's callbacks.
        final int[] idx = {0};
        ShapeContext sctx = new ShapeContext(random, scale);
        style.shape.emit(total, sctx, (lx, ly, lz, lvx, lvy, lvz, seed) -> {
            int k = idx[0]++;
            if (k >= total) return; // shape over-emitted; ignore the excess
            px[k] = wx0 + lx * right.f_82479_ + ly * up.f_82479_ + lz * forward.f_82479_;
            py[k] = wy0 + lx * right.f_82480_ + ly * up.f_82480_ + lz * forward.f_82480_;
            pz[k] = wz0 + lx * right.f_82481_ + ly * up.f_82481_ + lz * forward.f_82481_;
            vx[k] = (lvx * right.f_82479_ + lvy * up.f_82479_ + lvz * forward.f_82479_) * s;
            vy[k] = (lvx * right.f_82480_ + lvy * up.f_82480_ + lvz * forward.f_82480_) * s;
            vz[k] = (lvx * right.f_82481_ + lvy * up.f_82481_ + lvz * forward.f_82481_) * s;
            sd[k] = seed;
        });
        return new Pending(style, wx0, wy0, wz0, px, py, pz, vx, vy, vz, sd, total);
    }

    /** A batch whose contiguous emission is held as ordered parameters, sliced out over time. */
    private final class Pending {
        private final ParticleStyle style;
        private final double ox, oy, oz;
        private final double[] px, py, pz, vx, vy, vz;
        private final float[] sd;
        private final int total, perTick;
        private int cursor = 0;

        Pending(ParticleStyle style, double ox, double oy, double oz,
                double[] px, double[] py, double[] pz, double[] vx, double[] vy, double[] vz,
                float[] sd, int total) {
            this.style = style;
            this.ox = ox;
            this.oy = oy;
            this.oz = oz;
            this.px = px;
            this.py = py;
            this.pz = pz;
            this.vx = vx;
            this.vy = vy;
            this.vz = vz;
            this.sd = sd;
            this.total = total;
            // Spread evenly over emitTicks; each later tick takes the next contiguous slice.
            this.perTick = Math.max(1, (int) Math.ceil(total / (double) style.emitTicks));
        }

        /** Emit the next slice. Returns {@code true} once the entire batch has been passed. */
        boolean emitSlice() {
            // With total 10 and emitTicks 4, perTick is 3, so slices of 3, 3, 3 and 1 go out over
            // four ticks. With total 2 and emitTicks 5, perTick is 1 and the batch finishes in two
            // ticks.
            int end = Math.min(total, cursor + perTick);
            int allowed = EffectManager.clampCount(end - cursor);
            for (int k = cursor; k < cursor + allowed; k++) {
                AffectedParticle.spawn(level, style, ctx, ox, oy, oz,
                    px[k], py[k], pz[k], vx[k], vy[k], vz[k], sd[k]);
            }
            EffectManager.noteSpawn(allowed);
            // cursor moves to end even when clampCount allowed fewer, so clamped-off particles are
            // dropped, not carried to the next tick.
            cursor = end;
            return cursor >= total;
        }
    }
}
