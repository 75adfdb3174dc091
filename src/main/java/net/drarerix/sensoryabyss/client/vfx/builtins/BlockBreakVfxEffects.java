package net.drarerix.sensoryabyss.client.vfx.builtins;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.mesh.ParticleMesh;
import net.drarerix.sensoryabyss.client.vfx.model.ModelStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.EmissionShape;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Block-shatter VFX: a broken block bursts into block-textured chunks that tumble, fall and
 * bounce, together with grit and a settling powder cloud in a dust color taken from the block.
 *
 * <p>Two kinds of break:
 * <ul>
 *   <li><b>Hard</b>: more, larger and faster chunks, more grit and two powder puffs.</li>
 *   <li><b>Soft</b>: fewer, slower chunks, less grit and one powder ring.</li>
 * </ul>
 *
 * <p>The dust color is derived from the block's map color, desaturated toward its luminance and
 * slightly darkened ({@link #dustColorOf}). Resolved shatter timelines are cached per block state.
 */
@OnlyIn(Dist.CLIENT)
public final class BlockBreakVfxEffects {

    private BlockBreakVfxEffects() {}

    // Dark that dust colors are pulled toward as they settle.
    private static final int SETTLE_DARK = 0x2A2724;

    /**
     * Cache of built shatter timelines, keyed by the numeric block state id. Different states of
     * the same block get separate entries.
     */
    private static final Int2ObjectMap<EffectTimeline> SHATTER = new Int2ObjectOpenHashMap<>();
    /**
     * Size limit for SHATTER. When it is reached, the whole map is emptied rather than evicting a
     * single entry.
     */
    private static final int MAX_CACHED = 192;

    /**
     * Drops every cached shatter timeline, so the next shatter call rebuilds from scratch.
     */
    public static void clear() {
        SHATTER.clear();
    }

    /**
     * The shatter effect for a just-broken block: block-textured chunks that tumble and bounce,
     * a gritty dust rain and settling powder. {@code hard} selects the heavier break. Results are
     * cached per block state; the cache is emptied once it reaches {@link #MAX_CACHED} entries.
     */
    public static EffectTimeline shatter(BlockState state, BlockGetter level, BlockPos pos, boolean hard) {
        int key = Block.m_49956_(state);
        EffectTimeline cached = SHATTER.get(key);
        if (cached != null) return cached;
        // Once 192 distinct states are cached, the next miss empties the map, leaving only the new
        // entry afterwards. This keeps the cache bounded without tracking use.
        if (SHATTER.size() >= MAX_CACHED) SHATTER.clear();
        // The dust color is only derived on a cache miss; a hit returns the stored timeline as it
        // is.
        int dust = dustColorOf(state, level, pos);
        EffectTimeline built = hard ? hardBreak(state, dust) : softBreak(state, dust);
        SHATTER.put(key, built);
        return built;
    }

    /**
     * Heavier break: 7 chunks at scale 0.30 and speed 0.34 living 26, with 14 grit. A second,
     * wider powder disc starts at tick 4, offset 0.20 down.
     */
    private static EffectTimeline hardBreak(BlockState state, int dust) {
        return EffectTimeline.builder()
                // Chunks and grit blast out together with a powder puff; a few ticks later a lower
                // powder ring settles around the break.
                .model(0, chunks(state, dust, blowout(0.2), 7, 0.30f, 0.34, 26))
                .at(0, grit(dust, blowout(0.15), 14, 0.10f, 0.46))
                .at(0, powder(dust, new Shapes.SphereShell(0.34), 6, 0.30f, 26))
                .at(4, powder(dust, new Shapes.Disc(0.55), 4, 0.34f, 32), 0.0, -0.20, 0.0)
                .build();
    }

    /**
     * Lighter break: 5 chunks at scale 0.26 and half the hard speed (0.17), 10 grit with a
     * slightly lowered pitch, and one powder disc at tick 1, offset 0.15 down.
     */
    private static EffectTimeline softBreak(BlockState state, int dust) {
        return EffectTimeline.builder()
                // A lighter, slower crumble: fewer chunks, less grit and a single powder ring.
                .model(0, chunks(state, dust, blowout(0.05), 5, 0.26f, 0.17, 20))
                .at(0, grit(dust, blowout(-0.05), 10, 0.09f, 0.24))
                .at(1, powder(dust, new Shapes.Disc(0.40), 5, 0.30f, 28), 0.0, -0.15, 0.0)
                .build();
    }

    // ---- per-hit mining VFX -------------------------------------------------------------------

    /**
     * Small chunk particles sprayed off the face while mining; their count, size and speed grow
     * with the break {@code stage}. They darken toward {@link #SETTLE_DARK} as they age.
     */
    public static ParticleStyle chips(int dust, int stage) {
        // Integer division, so stages 0–2 give 2 chips, 3–5 give 3, and stage 9 gives 5.
        int count = 2 + stage / 3;                    // one more chip every three stages
        // Float division grows size smoothly: 0.055 at stage 0, 0.070 at stage 9. Nothing clamps
        // stage, so higher stages keep growing; spawn speed likewise goes 0.13 → 0.18.
        float size = 0.055f + 0.015f * (stage / 9f);
        return ParticleStyle.builder()
                .texture("dust").shape(faceSpray())
                .count(count).lifetime(16, 6).size(size).color(dust).translucent().fullBright(false)
                .mesh(ParticleMesh.Type.CHUNK).tumble(0.6f).spawnSpeed(0.13 + 0.05 * (stage / 9f))
                .gravity(0.9f).friction(0.93f).dynamic().bounce(0.24f, 2)
                .affect(new ColorAffectors.ColorGradient(settleRamp(dust), Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.20f, 0.85f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /**
     * Soft smoke puffs drifting off the face while mining. Turbulent and nearly weightless, so
     * they hang in the air and slowly fade.
     */
    public static ParticleStyle strainDust(int dust) {
        return ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 10f).shape(faceSpray())
                .count(2).lifetime(22, 8).size(0.13f).color(dust).translucent().fullBright(false).soft()
                .spawnSpeed(0.03).gravity(0.03f).friction(0.92f).dynamic()
                .affect(new MovementAffectors.Turbulence(0.003, 0.9, 0.05))
                // Dust color → settled dark over the lifetime.
                .affect(new ColorAffectors.ColorGradient(settleRamp(dust), Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.06f, 0.18f, 0.5f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    // ---- factories ----------------------------------------------------------------------------

    private static ModelStyle chunks(BlockState state, int dust, EmissionShape shape, int count,
            float scale, double speed, int life) {
        // life / 3 is integer division: 26 → 8, 20 → 6. Each chunk impact emits 2 tiny grit bits
        // from a point, using the same dust color.
        return ModelStyle.block(state)
                .shape(shape)
                .count(count).lifetime(life, life / 3).scale(scale).collapseTo(0.02f, Easing.EASE_IN_CUBIC)
                // Tint ramp: untinted at spawn, greying to a dark stone by the end of life.
                .tint(Gradient.of(0f, 0xFFFFFFFF, 0.55f, 0xFFB4AEA6, 1f, 0xFF5E5852))
                .spawnSpeed(speed)
                .gravity(1.0f).friction(0.96f).tumble(0.42f).bounce(0.30f, 3)
                .onImpact(grit(dust, new Shapes.Point(), 2, 0.05f, 0.06))
                .build();
    }

    private static ParticleStyle grit(int dust, EmissionShape shape, int count, float size, double speed) {
        return ParticleStyle.builder()
                .texture("dust").shape(shape)
                .count(count).lifetime(19, 8).size(size).color(dust).translucent().fullBright(false)
                .mesh(ParticleMesh.Type.CHUNK).tumble(0.5f).spawnSpeed(speed)
                .gravity(0.88f).friction(0.94f).dynamic().bounce(0.25f, 2)
                .affect(new ColorAffectors.ColorGradient(settleRamp(dust), Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.22f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
    }

    private static ParticleStyle powder(int dust, EmissionShape shape, int count, float size, int life) {
        // emitOver spreads emission over life / 10 ticks (26 → 2, 32 → 3, 28 → 2). Math.max keeps
        // it at least 1 for lifetimes under 10, where the division gives 0.
        return ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 10f).shape(shape)
                // Spread the powder's formation over several ticks.
                .count(count).emitOver(Math.max(1, life / 10)).lifetime(life, life / 3)
                .size(size).color(dust).translucent().fullBright(false).soft()
                .spawnSpeed(0.04).gravity(0.03f).friction(0.93f).dynamic()
                .affect(new MovementAffectors.Turbulence(0.004, 0.8, 0.05))
                .affect(new ColorAffectors.ColorGradient(settleRamp(dust), Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.32f, 0.5f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    // ---- shapes & colors ----------------------------------------------------------------------

    /**
     * Radial burst from the origin: a random heading, a pitch spread of about ±0.75 rad shifted up
     * by {@code lift} (negative values shift it down), and speeds between 0.45 and 1.45.
     */
    private static EmissionShape blowout(double lift) {
        // Every particle starts at the origin; direction and speed come only from the velocity.
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2.0;
                // With u in [0, 1), pitch lies in [(lift − 0.5)·1.5, (lift + 0.5)·1.5). For
                // example, lift 0.2 gives [−0.45, 1.05) rad, and lift −0.05 gives [−0.825, 0.675).
                double pitch = (ctx.random().m_188500_() - 0.5 + lift) * 1.5;
                // Scaling the horizontal part by cos(pitch) and the vertical by sin(pitch) keeps
                // the direction unit length, so mag alone sets the speed.
                double cy = Math.cos(pitch);
                double mag = 0.45 + ctx.random().m_188500_() * 1.0;
                out.accept(0, 0, 0,
                        Math.cos(a) * cy * mag, Math.sin(pitch) * mag, Math.sin(a) * cy * mag,
                        ctx.random().m_188501_());
            }
        };
    }

    /**
     * Face spray: seeded on a 0.55-wide square just off the face and flung mostly along +Z, with
     * some lateral spread and an upward bias.
     */
    private static EmissionShape faceSpray() {
        // Offsets land in [−0.275, 0.275) on X and Y at a fixed 0.05 along Z. Reusing 0.9 × offset
        // in the velocity fans particles outward from the square's center.
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double sx = (ctx.random().m_188500_() - 0.5) * 0.55;
                double sy = (ctx.random().m_188500_() - 0.5) * 0.55;
                out.accept(sx, sy, 0.05,
                        sx * 0.9 + (ctx.random().m_188500_() - 0.5) * 0.4,
                        sy * 0.9 + ctx.random().m_188500_() * 0.55,   // upward bias
                        0.55 + ctx.random().m_188500_() * 0.6,        // mostly outward along +Z
                        ctx.random().m_188501_());
            }
        };
    }

    /** The dust color: the block's map color, read slightly darker and desaturated. */
    public static int dustColorOf(BlockState state, BlockGetter level, BlockPos pos) {
        int col;
        try {
            // Any exception from the map-color lookup falls back to the same grey used for a zero
            // color below.
            col = state.m_284242_(level, pos).f_283871_;
        } catch (Exception e) {
            col = 0x7A736B;
        }
        // Worked example: the fallback 0x7A736B (122, 115, 107) has luminance ≈ 115.9. Desaturate
        // and darken give (103, 99, 95) = 0x67635F.
        if (col == 0) col = 0x7A736B;
        float r = ((col >> 16) & 0xFF) / 255f, g = ((col >> 8) & 0xFF) / 255f, b = (col & 0xFF) / 255f;
        // Desaturate toward luminance and darken a little: read as matte mineral dust.
        final float LUM_R = 0.2126f, LUM_G = 0.7152f, LUM_B = 0.0722f;
        // Rec. 709 luminance weights; they sum to 1, so lum stays within the 0..1 range of the
        // channels.
        float lum = LUM_R * r + LUM_G * g + LUM_B * b;
        final float DESAT = 0.35f, DARK = 0.86f;
        // Each channel moves 35% of the way toward lum, which stays between the channel and lum,
        // then scales by 0.86. The result is at most 0.86, or 219 after rounding.
        r = (r + (lum - r) * DESAT) * DARK;
        g = (g + (lum - g) * DESAT) * DARK;
        b = (b + (lum - b) * DESAT) * DARK;
        // All channels are within 0..255, so no channel spills into its neighbor. The result has
        // no alpha bits; callers needing opacity OR in 0xFF000000.
        return (Math.round(r * 255f) << 16) | (Math.round(g * 255f) << 8) | Math.round(b * 255f);
    }

    /**
     * The color ramp an effect follows as it ages: the dust color, then a mix toward
     * {@link #SETTLE_DARK}, ending at a near-black. Fading is left to the alpha curve.
     */
    private static Gradient settleRamp(int dust) {
        // Dust carries no alpha, so the OR makes every stop opaque. The last stop is SETTLE_DARK
        // itself with full alpha.
        return Gradient.of(0f, 0xFF000000 | dust,
                0.55f, 0xFF000000 | mix(dust, SETTLE_DARK, 0.45f),
                1f, 0xFF2A2724);
    }

    // ---- color math ---------------------------------------------------------------------------

    private static int mix(int a, int b, float t) {
        // Per-channel linear blend: t = 0 returns a and t = 1 returns b, with input alpha ignored.
        // For example, mix(0x67635F, SETTLE_DARK, 0.45f) = 0x4C4844.
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return (Math.round(ar + (br - ar) * t) << 16)
                | (Math.round(ag + (bg - ag) * t) << 8)
                | Math.round(ab + (bb - ab) * t);
    }
}
