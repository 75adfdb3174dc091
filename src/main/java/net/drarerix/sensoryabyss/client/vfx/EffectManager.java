package net.drarerix.sensoryabyss.client.vfx;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.hud.SpiritLightHudOverlay;
import net.drarerix.sensoryabyss.client.particle.AffectedParticle;
import net.drarerix.sensoryabyss.client.vfx.curve.VfxMath;
import net.drarerix.sensoryabyss.client.vfx.decal.DecalManager;
import net.drarerix.sensoryabyss.client.vfx.effect.ActiveEffect;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.projectile.VfxProjectile;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonManager;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonPath;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonStyle;
import net.drarerix.sensoryabyss.client.vfx.sequence.VfxSequencer;
import net.drarerix.sensoryabyss.client.vfx.sequence.VfxSequences;
import net.drarerix.sensoryabyss.client.vfx.shape.ShapeContext;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side VFX engine. Plays {@link EffectTimeline}s, sequence previews and flying projectiles,
 * ticks them, and limits particle spawns with a per-tick budget.
 *
 * <p>Accepts effects bound to a live entity ({@link #play(ResourceLocation, Vec3, Vec3, Entity)})
 * or resolved client-side by id from a network packet
 * ({@link #playFromPacket(ResourceLocation, Vec3, Vec3, int, float)}).
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class EffectManager {

    /**
     * Effects and projectiles are capped separately, each list at MAX_ACTIVE entries. Once a list
     * is full, new entries are dropped and running ones are never replaced.
     */
    private static final List<ActiveEffect> ACTIVE = new ArrayList<>();
    private static final List<Projectile> PROJECTILES = new ArrayList<>();
    private static final int MAX_ACTIVE = 64;

    /** Budget baseline before density and particle-setting scaling. */
    private static final int BASE_BUDGET = 2400;

    // Per-tick spawn accounting (reset each client tick).
    private static int spawnedThisTick = 0;
    /**
     * Starts at 0 and is recomputed only on ticks with work. clampCount therefore grants nothing
     * until the first such tick.
     */
    private static int budgetThisTick = 0;

    private EffectManager() {}

    public static void play(ResourceLocation id, Vec3 origin, Vec3 dir, @Nullable Entity target) {
        play(id, origin, dir, target, 1.0f);
    }

    /**
     * Plays the effect {@code id}; logs a warning if it is not known to the client.
     * Spirit Orb ids also ping the spirit light HUD.
     *
     * @param scale scale multiplier (1.0 = unscaled)
     */
    public static void play(ResourceLocation id, Vec3 origin, Vec3 dir, @Nullable Entity target, float scale) {
        // The HUD ping happens before the level check and the registry lookup. It fires even when
        // nothing is played.
        if (id.equals(VfxEffects.SIGHT_SPIRIT_ORB_LIGHT)) {
            SpiritLightHudOverlay.ping(false);
        } else if (id.equals(VfxEffects.SIGHT_SPIRIT_ORB_DARK)) {
            SpiritLightHudOverlay.ping(true);
        }

        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        VfxBuiltins.ensureRegistered();

        // Lookup order is timeline, then sequence, then projectile. An id registered in more than
        // one is resolved by the first match.
        EffectTimeline timeline = VfxRegistry.get(id);
        if (timeline == null) {
            if (VfxSequences.has(id)) {
                VfxSequencer.preview(id, origin, dir);
                return;
            }
            if (VfxProjectile.get(id) != null) {
                // The target's mid-height is used if present. Otherwise the end is 12 blocks along
                // dir. A near-zero dir (squared length under 1e-6) falls back to +Z, so origin
                // (0,64,0) gives end (0,64,12).
                Vec3 end = target != null
                        ? target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0)
                        : origin.m_82549_(dir.m_82556_() < 1.0e-6
                                ? new Vec3(0.0, 0.0, 12.0) : dir.m_82541_().m_82490_(12.0));
                playProjectile(id, origin, end);
                return;
            }
            SensoryAbyss.LOGGER.warn("Unknown VFX effect id {}", id);
            return;
        }

        // Cap the number of concurrently running effects.
        if (ACTIVE.size() >= MAX_ACTIVE) return;
        ACTIVE.add(new ActiveEffect(timeline, level, origin, dir, target, scale));
    }

    /** Overload for a non-registered timeline; null-safe. */
    public static void playTimeline(EffectTimeline timeline, Vec3 origin, Vec3 dir,
                                    @Nullable Entity target, float scale) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || timeline == null) return;
        if (ACTIVE.size() >= MAX_ACTIVE) return;
        ACTIVE.add(new ActiveEffect(timeline, level, origin, dir, target, scale));
    }

    /** Entry point for effects received over the network; the target is resolved by entity id. */
    public static void playFromPacket(ResourceLocation id, Vec3 origin, Vec3 dir, int targetId, float scale) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // A negative targetId means no target.
        Entity target = (level != null && targetId >= 0) ? level.m_6815_(targetId) : null;
        play(id, origin, dir, target, scale);
    }

    /** Plays a flying projectile by id; logs a warning if unknown. */
    public static void playProjectile(ResourceLocation id, Vec3 origin, Vec3 end) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        VfxBuiltins.ensureRegistered();
        VfxProjectile def = VfxProjectile.get(id);
        if (def == null) {
            SensoryAbyss.LOGGER.warn("Unknown VFX projectile id {}", id);
            return;
        }
        if (PROJECTILES.size() >= MAX_ACTIVE) return;
        PROJECTILES.add(new Projectile(def, level, origin, end));
    }

    /** Entry point for projectiles received over the network. */
    public static void playProjectileFromPacket(ResourceLocation id, Vec3 origin, Vec3 end) {
        playProjectile(id, origin, end);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase runs, so effects advance once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // While paused or without a level, effects and projectiles freeze rather than finish.
        if (mc.m_91104_() || mc.f_91073_ == null) return;
        // This returns before the budget reset, so the counters keep last tick's values while
        // idle.
        if (ACTIVE.isEmpty() && PROJECTILES.isEmpty()) return;

        spawnedThisTick = 0;
        budgetThisTick = computeBudget();

        // Iterating downward is required by the swap-remove. The entry moved into slot i came from
        // a higher index that was already ticked, so nothing is skipped or ticked twice. Effects
        // run before projectiles and draw from the shared budget first.
        for (int i = ACTIVE.size() - 1; i >= 0; i--) {
            boolean done;
            try {
                done = ACTIVE.get(i).tick();
            } catch (Exception ex) {
                // Drop the faulty effect rather than taking down client ticking.
                done = true;
                SensoryAbyss.LOGGER.error("VFX effect tick failed; dropping", ex);
            }
            if (done) {
                // Swap-remove: move the last entry into this slot (order is not preserved).
                int last = ACTIVE.size() - 1;
                ACTIVE.set(i, ACTIVE.get(last));
                ACTIVE.remove(last);
            }
        }
        for (int i = PROJECTILES.size() - 1; i >= 0; i--) {
            boolean done;
            try {
                done = PROJECTILES.get(i).tick();
            } catch (Exception ex) {
                done = true;
                SensoryAbyss.LOGGER.error("VFX projectile tick failed; dropping", ex);
            }
            if (done) {
                int last = PROJECTILES.size() - 1;
                PROJECTILES.set(i, PROJECTILES.get(last));
                PROJECTILES.remove(last);
            }
        }
    }

    /** Effects running now. */
    public static int activeCount() {
        return ACTIVE.size();
    }

    /** Clamps an emitter's desired spawn count to the remaining budget for this tick. */
    public static int clampCount(int requested) {
        // remaining can go negative if noteSpawn recorded more than was granted. That case yields
        // 0.
        int remaining = budgetThisTick - spawnedThisTick;
        if (remaining <= 0) return 0;
        return Math.min(requested, remaining);
    }

    /** Records that {@code n} particles were actually spawned. */
    public static void noteSpawn(int n) {
        // Callers pass the clamped count from clampCount. A larger value only shrinks what later
        // emitters get this tick.
        spawnedThisTick += n;
    }

    /**
     * Decals and sequence previews are cleared along with effects and projectiles.
     */
    public static void clear() {
        ACTIVE.clear();
        PROJECTILES.clear();
        DecalManager.clear();
        VfxSequencer.clear();
    }

    private static int computeBudget() {
        // particleDensity is a percentage, for example 50 -> 0.5. At 50 with DECREASED the budget
        // is 2400*0.5*0.5 = 600. At 5 with MINIMAL it is 18, which is raised to 32.
        float density = Config.CLIENT.particleDensity.get() / 100.0f;
        ParticleStatus status = Minecraft.m_91087_().f_91066_.m_231929_().m_231551_();
        float opt = switch (status) {
            case ALL -> 1.0f;
            case DECREASED -> 0.5f;
            case MINIMAL -> 0.15f;
        };
        // Floor keeps a minimum budget even at low density or minimal particle settings.
        return Math.max(32, (int) (BASE_BUDGET * density * opt));
    }

    /**
     * A flying projectile: emits its per-tick styles along a (possibly arced) path between the
     * endpoints over {@code travelTicks}, optionally leaving a ribbon trail. On arrival the
     * impact effect plays at the end point.
     */
    private static final class Projectile {
        private final VfxProjectile def;
        private final ClientLevel level;
        private final double ox, oy, oz;          // origin
        private final Vec3 dir;
        private final Vec3 right, up, forward;
        private final double dist;
        private final int travelTicks;
        private final double arcHeight;
        private int age = 0;

        Projectile(VfxProjectile def, ClientLevel level, Vec3 origin, Vec3 end) {
            this.def = def;
            this.level = level;
            this.ox = origin.f_82479_;
            this.oy = origin.f_82480_;
            this.oz = origin.f_82481_;
            Vec3 d = end.m_82546_(origin);
            double len = d.m_82553_();
            // The 1e-4 floor keeps the 1/dist division below finite when origin and end coincide.
            this.dist = len < 1.0e-4 ? 1.0e-4 : len;
            this.dir = d.m_82490_(1.0 / dist);
            Vec3[] b = VfxMath.basis(dir);
            this.right = b[0];
            this.up = b[1];
            this.forward = b[2];
            // For example, dist 10 and speed 3 give ceil(3.33) = 4 travel ticks. The result is
            // never less than 1.
            this.travelTicks = Math.max(1, (int) Math.ceil(dist / def.speed));
            // For example, arcFraction 0.25 gives 2.5 over 10 blocks. Over 20 blocks it would be
            // 5, but it is capped at 4.
            this.arcHeight = Math.min(4.0, def.arcFraction * dist);
            if (def.trail) {
                final double arc = arcHeight;
                final double flightDist = dist;
                // 4u(1-u) is 0 at both ends and 1 at u=0.5, so the arc peaks at arcHeight
                // mid-flight. This matches the head position in tick(), so the trail follows the
                // emitted particles.
                RibbonPath path = arc > 0.001
                        ? (u, origin2, r, upv, f) -> origin2.m_82549_(f.m_82490_(flightDist * u))
                                .m_82520_(0.0, arc * 4.0 * u * (1.0 - u), 0.0)
                        : RibbonPath.line(dist);
                RibbonStyle rib =
                        RibbonStyle.builder()
                                .path(path)
                                .duration(travelTicks)
                                .trailLifetime(def.trailLifetime)
                                .width(def.trailWidth)
                                .color(def.trailColor)
                                .build();
                RibbonManager.spawn(
                        rib, origin, right, up, forward);
            }
        }

        boolean tick() {
            // age runs 0..travelTicks inclusive, giving travelTicks+1 emissions. The last one is
            // at f=1, the end point.
            double f = (double) age / travelTicks;
            if (f > 1.0) f = 1.0;
            double hx = ox + dir.f_82479_ * dist * f;
            double hy = oy + dir.f_82480_ * dist * f + arcHeight * 4.0 * f * (1.0 - f);
            double hz = oz + dir.f_82481_ * dist * f;
            AffectorContext ctx =
                    new AffectorContext(
                            level, new Vec3(hx, hy, hz), dir, null);
            for (ParticleStyle style : def.perTick) {
                EffectManager.emitAt(level, style, ctx, hx, hy, hz, right, up, forward);
            }
            age++;
            if (age > travelTicks) {
                if (def.impactId != null) {
                    // The arc term is zero at f=1, so the impact plays at the straight-line end.
                    // The impact goes through play(), so it is subject to MAX_ACTIVE and starts
                    // ticking next tick, because ACTIVE was already iterated.
                    EffectManager.play(def.impactId, new Vec3(ox + dir.f_82479_ * dist,
                            oy + dir.f_82480_ * dist, oz + dir.f_82481_ * dist), dir, null);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Spawns one style as a burst off a surface or a carrier: the shape's local +Y is laid along
     * (dx, dy, dz) (world axes when that is zero), and every particle also carries the inherited
     * velocity (ivx, ivy, ivz). {@code count} particles, or the style's own count when 0, clamped
     * to this tick's budget.
     */
    public static void emitBurst(ClientLevel level, ParticleStyle style, AffectorContext ctx,
                                 double ox, double oy, double oz, double dx, double dy, double dz,
                                 double ivx, double ivy, double ivz, int count) {
        int n = EffectManager.clampCount(count > 0 ? count : style.count);
        if (n <= 0) return;
        Vec3 dir = new Vec3(dx, dy, dz);
        Vec3 right, up, forward;
        if (dir.m_82556_() < 1.0e-6) {
            right = new Vec3(1.0, 0.0, 0.0);
            up = new Vec3(0.0, 1.0, 0.0);
            forward = new Vec3(0.0, 0.0, 1.0);
        } else {
            Vec3[] b = VfxMath.basis(dir);
            right = b[0];
            up = b[2];
            forward = b[1];
        }
        final double s = style.spawnSpeed;
        ShapeContext sctx = new ShapeContext(level.f_46441_, 1.0f);
        final Vec3 r = right, u = up, f = forward;
        style.shape.emit(n, sctx, (lx, ly, lz, lvx, lvy, lvz, seed) -> {
            double wx = ox + lx * r.f_82479_ + ly * u.f_82479_ + lz * f.f_82479_;
            double wy = oy + lx * r.f_82480_ + ly * u.f_82480_ + lz * f.f_82480_;
            double wz = oz + lx * r.f_82481_ + ly * u.f_82481_ + lz * f.f_82481_;
            double wvx = (lvx * r.f_82479_ + lvy * u.f_82479_ + lvz * f.f_82479_) * s + ivx;
            double wvy = (lvx * r.f_82480_ + lvy * u.f_82480_ + lvz * f.f_82480_) * s + ivy;
            double wvz = (lvx * r.f_82481_ + lvy * u.f_82481_ + lvz * f.f_82481_) * s + ivz;
            AffectedParticle.spawn(
                    level, style, ctx, ox, oy, oz, wx, wy, wz, wvx, wvy, wvz, seed);
        });
        EffectManager.noteSpawn(n);
    }

    /** Spawns one style at a world position, clamped to this tick's budget. */
    private static void emitAt(ClientLevel level,
                               ParticleStyle style, AffectorContext ctx,
                               double ox, double oy, double oz, Vec3 right, Vec3 up, Vec3 forward) {
        // Clamping happens before emission and noteSpawn records the clamped count. Later emitters
        // in the same tick may receive fewer particles or none.
        int count = EffectManager.clampCount(style.count);
        if (count <= 0) return;
        final double s = style.spawnSpeed;
        ShapeContext sctx =
                new ShapeContext(level.f_46441_, 1.0f);
        style.shape.emit(count, sctx, (lx, ly, lz, lvx, lvy, lvz, seed) -> {
            // The shape's local offsets map onto the right/up/forward basis. Velocity below is
            // rotated the same way and scaled by spawnSpeed.
            double wx = ox + lx * right.f_82479_ + ly * up.f_82479_ + lz * forward.f_82479_;
            double wy = oy + lx * right.f_82480_ + ly * up.f_82480_ + lz * forward.f_82480_;
            double wz = oz + lx * right.f_82481_ + ly * up.f_82481_ + lz * forward.f_82481_;
            double wvx = (lvx * right.f_82479_ + lvy * up.f_82479_ + lvz * forward.f_82479_) * s;
            double wvy = (lvx * right.f_82480_ + lvy * up.f_82480_ + lvz * forward.f_82480_) * s;
            double wvz = (lvx * right.f_82481_ + lvy * up.f_82481_ + lvz * forward.f_82481_) * s;
            AffectedParticle.spawn(
                    level, style, ctx, ox, oy, oz, wx, wy, wz, wvx, wvy, wvz, seed);
        });
        EffectManager.noteSpawn(count);
    }
}
