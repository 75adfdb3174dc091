package net.drarerix.sensoryabyss.client.visual;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The <b>GLOBAL</b> wrongness-event reaction — camera shake, FOV wobble, and a centre vignette
 * darkening. Call one of the static impulse methods from an effect and this reacts automatically;
 * the effect never touches a render call. Positional jolts fall off with distance on their own.
 * <p>
 * Every kick is a short impulse with a smoothed attack and a quadratic fall-off, evaluated from the
 * world's game-time, so the shake is frame-rate independent and needs no per-tick bookkeeping.
 * <b>No shader</b> — pure CPU-side view offsets and a HUD vignette.
 * <p>
 * All shake / FOV values are <b>hard-clamped</b>: the screen must be <i>disturbed</i>, never
 * unreadable. Nothing is applied without a player and a level.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class SenseShock {

    private SenseShock() {}

    // ---- Hard safety ceilings (applied at render time) ---------------------------------------
    private static final float MAX_SHAKE_DEG = 2.6F;   // peak roll/pitch/yaw wobble, degrees.
    private static final float MAX_FOV_DEG = 8.0F;   // peak FOV push, degrees.
    private static final float MAX_VIGNETTE = 0.85F;  // centre-darkening ceiling.

    /** One live impulse: cheap to evaluate, frame-rate independent. */
    private record Impulse(double start, int duration, float shakeDeg, float freq,
                           float fovDeg, float vigStrength, int vigRgb,
                           @Nullable Vec3 pos, float range) {}

    /**
     * Entries are appended in creation order, so index 0 always holds the oldest impulse; add()
     * relies on that when it evicts.
     */
    private static final List<Impulse> LIVE = new ArrayList<>();

    // ---- Public API -------------------------------------------------------------------------

    /** Camera shake (a glancing hit, a thud through the floor). Strength 0..1. */
    public static void jolt(float strength01, int durationTicks) { jolt(strength01, 1.0F, durationTicks); }

    /** Camera shake with a frequency bias: >1 snappier (whip/snap), <1 sluggish (slam/thud). */
    public static void jolt(float strength01, float freqMult, int durationTicks) {
        // Strength is bounded to 0..1 before scaling, so the stored shakeDeg stays within
        // MAX_SHAKE_DEG; for example, 0.5 gives 1.3 degrees.
        add(new Impulse(now(), durationTicks, Mth.m_14036_(strength01, 0.0F, 1.0F) * MAX_SHAKE_DEG, freqMult,
                0, 0, 0, null, 0));
    }

    /** A jolt that fades with distance from {@code pos}. */
    public static void joltAt(Vec3 pos, float strength01, float rangeBlocks, int durationTicks) {
        // Range is floored at one block so proximity() never divides by zero or by a negative
        // range.
        add(new Impulse(now(), durationTicks, Mth.m_14036_(strength01, 0.0F, 1.0F) * MAX_SHAKE_DEG, 1.0F,
                0, 0, 0, pos, Math.max(1.0F, rangeBlocks)));
    }

    /** FOV wobble in degrees (positive narrows the view, negative widens it). */
    public static void tunnel(float degrees, int durationTicks) {
        // Each impulse is held within plus or minus MAX_FOV_DEG. The sum is bounded again at
        // render time because several impulses can stack.
        add(new Impulse(now(), durationTicks, 0, 1.0F,
                Mth.m_14036_(degrees, -MAX_FOV_DEG, MAX_FOV_DEG), 0, 0, null, 0));
    }

    /** Centre vignette darkening in a given colour. Strength 0..1. */
    public static void dread(float strength01, int rgb, int durationTicks) {
        // Strength is pre-scaled into 0..MAX_VIGNETTE; the colour is stored as given.
        add(new Impulse(now(), durationTicks, 0, 1.0F, 0,
                Mth.m_14036_(strength01, 0.0F, 1.0F) * MAX_VIGNETTE, rgb, null, 0));
    }

    /** Drop everything immediately. */
    public static void clear() { LIVE.clear(); }

    // ---- Event wiring -----------------------------------------------------------------------

    /** Apply the viewport wobble — roll/pitch/yaw, additively, so it stacks over vanilla's own camera. */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || LIVE.isEmpty()) return;

        // The partial tick is added so the wobble moves smoothly between game ticks.
        double t = now(event.getPartialTick());
        // Only this hook prunes. The FOV and vignette hooks depend on envelope() returning 0 for
        // expired entries.
        prune(t);

        // Shake does not add up. The single strongest impulse wins, and its frequency drives all
        // three axes.
        float amp = 0, freq = 1;
        for (Impulse imp : LIVE) {
            // Pure FOV or vignette impulses carry shakeDeg 0 and are skipped.
            if (imp.shakeDeg <= 0) continue;
            float candidate = imp.shakeDeg * envelope(imp, t) * proximity(imp, mc);
            if (candidate > amp) { amp = candidate; freq = imp.freq; }
        }
        // Below a hundredth of a degree the wobble is invisible, so the camera is left untouched.
        if (amp < 0.01F) return;

        amp = Math.min(amp, MAX_SHAKE_DEG); // the hard ceiling.
        // Frequency scales time, not amplitude: freqMult 2 makes each sine cycle twice as fast at
        // the same peak.
        float ft = (float) t * freq;
        // Three sines at different rates and phases, roll at half strength.
        event.setPitch(event.getPitch() + Mth.m_14031_(ft * 1.7F) * amp);
        event.setYaw(event.getYaw() + Mth.m_14031_(ft * 2.3F + 1.3F) * amp);
        // Roll peaks at half the ceiling, for example 1.3 degrees when amp is 2.6.
        event.setRoll(event.getRoll() + Mth.m_14031_(ft * 1.3F + 2.6F) * amp * 0.5F);
    }

    /** Apply the summed FOV shift (positive fovDeg narrows the view, negative widens it). */
    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || LIVE.isEmpty()) return;

        double t = now(event.getPartialTick());
        float shift = 0;
        for (Impulse imp : LIVE) {
            if (imp.fovDeg == 0) continue;
            // Unlike shake, FOV impulses sum. Two 6-degree tunnels add up to 12 before the ceiling
            // below cuts the total to 8.
            shift += imp.fovDeg * envelope(imp, t) * proximity(imp, mc);
        }
        // Tiny shifts are skipped, so the vanilla FOV is left untouched when nothing meaningful is
        // live.
        if (Math.abs(shift) < 0.01F) return;
        // The clamped sum is subtracted from the FOV.
        event.setFOV(event.getFOV() - Mth.m_14036_(shift, -MAX_FOV_DEG, MAX_FOV_DEG));
    }

    /** The centre-darkening vignette, skipped while the HUD is hidden. */
    static void renderVignette(GuiGraphics g, int sw, int sh, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91066_.f_92062_ || LIVE.isEmpty()) return;
        double t = now(partialTick);

        // The strongest vignette wins and supplies the colour. Distance is not applied because
        // dread() never stores a position.
        float best = 0;
        int rgb = 0;
        for (Impulse imp : LIVE) {
            if (imp.vigStrength <= 0) continue;
            float strength = imp.vigStrength * envelope(imp, t);
            if (strength > best) { best = strength; rgb = imp.vigRgb; }
        }
        if (best < 0.01F) return;
        // Capped again at draw time, so the ceiling holds whatever the envelope returns.
        MacabreDraw.vignette(g, sw, sh, Math.min(best, MAX_VIGNETTE), rgb);
    }

    /** Registers the vignette as a GUI overlay drawn above the hotbar. */
    @OnlyIn(Dist.CLIENT)
    @Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD,
            value = Dist.CLIENT)
    public static final class Overlay {
        private Overlay() {}

        @SubscribeEvent
        public static void registerOverlays(RegisterGuiOverlaysEvent event) {
            event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "sense_shock_vignette",
                    (gui, g, partialTick, sw, sh) -> SenseShock.renderVignette(g, sw, sh, partialTick));
        }
    }

    // ---- Internals --------------------------------------------------------------------------

    private static void add(Impulse imp) {
        // This also keeps envelope() from dividing by a zero duration.
        if (imp.duration <= 0) return; // a degenerate impulse contributes nothing.
        // Cap the live set so a content burst can't grow it without bound between prunes.
        if (LIVE.size() >= 32) LIVE.remove(0);
        LIVE.add(imp);
    }

    /**
     * A fast punch-in then decay. u=0 is the hit, u=1 the end of the lifetime; the gain rises
     * smoothly over the first 12% of the lifetime and is multiplied by a quadratic fall-off
     * {@code (1-u)^2} that reaches zero at the end.
     */
    private static float envelope(Impulse imp, double t) {
        // u is the fraction of the lifetime that has elapsed; a 20-tick impulse 5 ticks in gives u
        // = 0.25.
        double u = (t - imp.start) / imp.duration;
        if (u <= 0 || u >= 1) return 0; // expired or not yet started.
        float attack = MacabreMotion.smooth01((float) (u / 0.12));
        // At u = 0.5 the decay factor is 0.25; at u = 0.9 it is 0.01.
        float decay = (float) ((1 - u) * (1 - u));
        return attack * decay;
    }

    private static float proximity(Impulse imp, Minecraft mc) {
        if (imp.pos == null) return 1.0F;
        // distance from the player's eye position
        float dist = (float) mc.f_91074_.m_20182_()
                .m_82520_(0, mc.f_91074_.m_20192_(), 0)
                .m_82554_(imp.pos);
        // Linear fall-off reaching zero at the range edge: with range 16, a player 4 blocks away
        // gets 0.75 of the strength.
        return dist >= imp.range ? 0.0F : 1.0F - (dist / imp.range);
    }

    private static void prune(double t) {
        // An impulse whose start lies more than 100 ticks ahead of now was stamped under a
        // different game time, and would otherwise sit dormant instead of expiring.
        LIVE.removeIf(imp -> t - imp.start >= imp.duration || imp.start > t + 100); // also ejects a stale cross-world impulse.
    }

    private static double now() {
        Minecraft mc = Minecraft.m_91087_();
        // Without a level, impulses are stamped at 0. Once a level's game time passes their
        // duration, prune() drops them.
        return mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0.0;
    }

    private static double now(double partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        // This must read the same clock as now(), or the envelopes would be offset from their
        // start stamps.
        return mc.f_91073_ != null ? mc.f_91073_.m_46467_() + partialTick : 0.0;
    }
}
