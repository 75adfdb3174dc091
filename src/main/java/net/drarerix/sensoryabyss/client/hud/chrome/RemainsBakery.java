/*
 * Paints every sprite of the Remains HUD atlas by drawing into named regions of one shared
 * PixelCanvas, with each region reached through RemainsLayout's ink(img). bake is the single entry
 * point: it calls one paint routine per region, and it loops over frame or state indices for the
 * animated parts (lip, vortex, candle, flame, miasma head, hunger edge, digits), where the index
 * drives phase, size or seed. Within each routine, later strokes overdraw earlier ones, so shadows
 * and outlines come first and highlights last. Random-looking detail comes from Etch with fixed
 * seed literals. Several coordinate formulas are repeated in more than one routine and must stay
 * in step.
 */
package net.drarerix.sensoryabyss.client.hud.chrome;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The Bake pass: draws the whole Remains atlas once into a shared PixelCanvas.
 * The base plate is baked in two variants (fed / starved).
 */
@OnlyIn(Dist.CLIENT)
public final class RemainsBakery {
    /**
     * Only static members and a private constructor, so the class is never instantiated.
     */
    private RemainsBakery() {}

    /** Top y of the candle for each of the 9 burn states: 0 = full, 8 = burnt down. */
    public static final int[] CANDLE_TOP = new int[9];
    static { for (int s = 0; s < 9; s++) { float fuel = 1f - s / 8f; CANDLE_TOP[s] = 100 - (12 + Math.round(46f * fuel)); } }

    // Shared geometry.
    public static final int ORB_CX = 96, ORB_CY = 118;       // orb centre
    /**
     * Nine beam sockets sit at x = SOCK0 + i * SOCK_STRIDE, i = 0..8, which gives 228 through 580,
     * inside the beam's span of 206 to 598.
     */
    public static final int BEAM_Y = 128, BEAM_X0 = 206, BEAM_X1 = 598, SOCK0 = 228, SOCK_STRIDE = 44;
    /**
     * CANDLE_BASE is the same 100 that CANDLE_TOP subtracts from. For example, state 0 gives a
     * height of 58 and a top of 42, state 4 gives 35 and 65, and state 8 gives 12 and 88, matching
     * what paintCandleState draws.
     */
    public static final int CANDLE_X = 184, CANDLE_BASE = 100;

    /**
     * Alpha byte 0x9C (156 of 255) makes a partly transparent black shadow.
     */
    public static final int SHADOW = 0x9C000000;
    /**
     * Bone-white stroke shared by the slash marks and the tally marks.
     */
    public static final int MARROW = 0xFFCACACA;

    // Hunger bar tones.
    public static final int HUNGER_DARK = 0xFF3A1208, HUNGER_MID = 0xFF7A2A14, HUNGER_LIP = 0xFFA0381C;

    // ---- etched outlines ----
    static EtchedForm orb() {
        // After the id, seed and float, the ints read as 16 x,y pairs going round from the top
        // point (96,30). Their box spans x 24..178 and y 30..202, centred close to ORB_CX and
        // ORB_CY.
        return EtchedForm.of("rem4.orb", 0x40A1L, 3.6f,
            96, 30, 132, 38, 158, 58, 174, 86, 178, 118, 172, 150, 156, 176, 130, 194, 98, 202, 66,
            196, 42, 176, 28, 148, 24, 116, 30, 84, 46, 56, 70, 36);
    }
    static EtchedForm hollow() {          // inner shell lip (cradle back ring)
        // Same point count and ordering as orb(), pulled a few pixels inward, so it lies just
        // inside the orb outline.
        return EtchedForm.of("rem4.hollow", 0x40A2L, 2.8f,
            96, 38, 128, 46, 152, 64, 166, 90, 170, 118, 164, 148, 148, 172, 124,
            188, 96, 194, 70, 190, 48, 172, 36, 146, 32, 116, 38, 86, 52, 62, 72, 44);
    }
    public static EtchedForm pool() {     // the blood pool in the cradle
        // Twelve points whose lower edge stays near y 112..118. That edge meets the divider band
        // that paintDivider draws across y 115..125.
        return EtchedForm.of("rem4.pool", 0x40A3L, 2.6f,
            96, 40, 128, 48, 150, 66, 164, 90, 168, 114, 150, 116, 96, 118, 44, 116, 34,
            112, 36, 88, 50, 64, 72, 46);
    }

    /**
     * Calls each painter once per region. Any region reused across frames is filled in a loop
     * whose index feeds the painter.
     */
    public static void bake(PixelCanvas img) {
        // Wither 0 gives the fed plate and wither 1 the starved one. Only paintBeam reads the
        // value, so the two variants differ only in the beam.
        paintBase(RemainsLayout.BASE_FED.ink(img), 0f);
        paintBase(RemainsLayout.BASE_STARVED.ink(img), 1f);
        paintCradleBack(RemainsLayout.CRADLE_BACK.ink(img));
        paintCradleFront(RemainsLayout.CRADLE_FRONT.ink(img));
        paintVitalsBars(RemainsLayout.VITALS_BARS.ink(img));

        paintBloodBody(RemainsLayout.BLOOD_BODY.ink(img));
        // Six lip frames. The calm strip uses a wave amplitude of 1.6 px and the slosh strip 4.2
        // px, with the same phase per frame.
        for (int f = 0; f < 6; f++) {
            paintLipStrip(RemainsLayout.LIP_CALM[f].ink(img), f, 1.6f);
            paintLipStrip(RemainsLayout.LIP_SLOSH[f].ink(img), f, 4.2f);
        }
        // rot = 2π·f/16, so each frame turns the vortex by 22.5°. Frame 4, for example, is rotated
        // a quarter turn.
        for (int f = 0; f < 16; f++) paintVortex(RemainsLayout.VORTEX[f].ink(img), 36, 33, 30f, 2 * Math.PI * f / 16);

        // Nine burn states. The state index has to match the formula behind CANDLE_TOP.
        for (int s = 0; s < 9; s++) paintCandleState(RemainsLayout.CANDLE[s].ink(img), s);
        // Eight flame frames, each baked plain (chaos 0) and agitated (chaos 0.8).
        for (int f = 0; f < 8; f++) {
            paintFlame(RemainsLayout.FLAME_CALM[f].ink(img), f, 0f);
            paintFlame(RemainsLayout.FLAME_CHAOS[f].ink(img), f, 0.8f);
        }

        paintMiasmaBand(RemainsLayout.MIASMA_BAND.ink(img));
        for (int f = 0; f < 4; f++) paintMiasmaHead(RemainsLayout.MIASMA_HEAD[f].ink(img), f);

        paintHungerFill(RemainsLayout.HUNGER_FILL.ink(img));
        // Three ragged hunger-bar ends. Each differs only in the seed that paintHungerEdge derives
        // from v.
        for (int v = 0; v < 3; v++) paintHungerEdge(RemainsLayout.HUNGER_EDGE[v].ink(img), v);

        paintTallyStrip(RemainsLayout.TALLY_STRIP.ink(img));
        paintSlash(RemainsLayout.SLASH_L.ink(img), 246, 180, 394, 172);
        paintSlash(RemainsLayout.SLASH_R.ink(img), 416, 180, 564, 172);
        // The XP fill runs along the same line, x 234..578 at y 203, as the groove that
        // paintVitalsBars cuts.
        Carve.rod(RemainsLayout.XP_FILL.ink(img), 234, 203, 578, 203, 2.2f, 0xFFB8AE8E);

        // Ten digit glyphs. Each gets its own mixed seed, 0x42D0 + d*131.
        for (int d = 0; d < 10; d++)
            Etch.numeral(RemainsLayout.DIGITS[d].ink(img), 2f, 2f, 11f, d, 0xFFFFFFFF, Etch.mix(0x42D0 + d * 131L));
        Etch.runeX(RemainsLayout.RUNE_X.ink(img), 9, 9, 5f, 0xFFFFFFFF, 0x42CL);

        paintSeal(RemainsLayout.SEAL.ink(img));
        Carve.disc(RemainsLayout.SEAL_GLOW.ink(img), 19, 19, 16.5f, 0x6EC8782E);
        paintSelectRing(RemainsLayout.SELECT_RING.ink(img));
        paintEmber(RemainsLayout.EMBER.ink(img));
        paintArmorThorn(RemainsLayout.ARMOR_THORN.ink(img));

        // paintSerpent and paintDrips take the whole canvas because each fills several separate
        // regions.
        paintSerpent(img);
        paintGrimFixture(RemainsLayout.GRIM_FIX.ink(img));
        paintDrips(img);
    }

    // ---- bones ----

    private static void paintBase(Ink g, float wither) {
        // drop shadows under the arch, beam, sill and tail
        Carve.rod(g, 211, 134, 603, 134, 54, SHADOW);
        // Arch shadow uses the arch's control points shifted about 5 px right and 4..6 px down.
        Carve.curve(g, 221, 104, 409, 56, 597, 104, 17, SHADOW);
        Carve.rod(g, 233, 182, 585, 182, 13, SHADOW);
        // Tail shadow disc sits at +5,+6 from the tail socket centre (632,128).
        Carve.disc(g, 637, 134, 27, SHADOW);             // tail socket shadow
        // The bones are painted after all shadows so they cover the shadow except where it is
        // offset.
        paintArch(g);
        paintBeam(g, wither);
        paintSill(g);
        paintSockets(g);
        paintTail(g);
    }

    /**
     * The arch is the quadratic Bézier through (216,100), (404,50) and (592,100). Every detail
     * loop below samples that same curve, using the y values less 1.
     */
    private static void paintArch(Ink g) {
        int ax0 = 216, ay0 = 100, ax1 = 404, ay1 = 50, ax2 = 592, ay2 = 100;
        // The wide near-black stroke is drawn first, so the narrower shaded and highlight strokes
        // leave it visible as an outline.
        Carve.curve(g, ax0, ay0, ax1, ay1, ax2, ay2, 17, 0xFF050404);
        Carve.curveShaded(g, ax0, ay0 - 1, ax1, ay1 - 1, ax2, ay2 - 1, 13, 0xFF3A342A, 0xFF8A8A8A, 0xFFC2C2C2);
        Carve.offsetCurve(g, ax0, ay0 - 1, ax1, ay1 - 1, ax2, ay2 - 1, -3.2f, 5, 0xFFC2C2C2);
        Carve.offsetCurve(g, ax0, ay0 - 1, ax1, ay1 - 1, ax2, ay2 - 1, -5.5f, 3.2f, 0xFFECECEC);
        // specks + scratches along the arch
        for (int pass = 0; pass < 2; pass++) {
            // The second pass uses a different seed, so its specks land at other samples.
            long ps = 0x82A1L + pass * 7717L;
            for (int k = 0; k <= 56; k++) {
                float ft = k / 56f, fu = 1 - ft;
                // B(t) = (1−t)²P0 + 2(1−t)t·P1 + t²·P2. At k = 28 (t = 0.5) this gives x = 54 +
                // 202 + 148 = 404 and y = 24.75 + 24.5 + 24.75 = 74. The curve's apex is therefore
                // at y 74, not at the control point's 49.
                float bx = fu * fu * ax0 + 2 * fu * ft * ax1 + ft * ft * ax2;
                float by = fu * fu * (ay0 - 1) + 2 * fu * ft * (ay1 - 1) + ft * ft * (ay2 - 1);
                // Each of the 57 samples gets a speck with about 32% chance, displaced up to ±4.5
                // px across the curve.
                if (Etch.rndF(ps, k) < 0.32f) {
                    float off = (Etch.rndF(ps + 1, k) - 0.5f) * 9f;
                    g.fill((int) bx, (int) (by + off), (int) bx + 1, (int) (by + off) + 1, 0x4A000000);
                }
                // Only pass 0 adds scratches. Their seed does not depend on the pass, so a second
                // pass would only repeat them.
                if (pass == 0 && Etch.rndF(0x82A3, k) < 0.18f)
                    Etch.scratch(g, bx - 2, by + 5, bx + 2, by + 9, 0x46000000, 1f, 0x82A4 + k);
            }
        }
        // cracks across the arch
        for (int c = 0; c < 5; c++) {
            // t is kept within 0.12..0.88, so no crack falls at the arch's ends.
            float ct = 0.12f + 0.76f * Etch.rndF(0x82B1, c);
            float cu = 1 - ct;
            float bx = cu * cu * ax0 + 2 * cu * ct * ax1 + ct * ct * ax2;
            float by = cu * cu * (ay0 - 1) + 2 * cu * ct * (ay1 - 1) + ct * ct * (ay2 - 1);
            // The crack's ends lean ±2 px in opposite directions, giving a slanted stroke 12 px
            // tall.
            float tl = (Etch.rndF(0x82B2, c) - 0.5f) * 4f;
            Carve.groove(g, bx + tl, by - 6, bx - tl, by + 6, 1.4f, 0xE0040303, 0x4EC8BCA2);
        }
        // rib grooves along the arch
        for (int i = 1; i < 9; i++) {
            // i = 1..8 with t = i/9 gives eight ribs spaced evenly along the curve, excluding both
            // ends.
            float st = i / 9f, su = 1 - st;
            float bx = su * su * ax0 + 2 * su * st * ax1 + st * st * ax2;
            float by = su * su * (ay0 - 1) + 2 * su * st * (ay1 - 1) + st * st * (ay2 - 1);
            Carve.groove(g, bx - 1, by - 6, bx + 1, by + 6, 1.8f, 0xFF0A0908, 0x6EC8BCA2);
        }
        // Drawn last, so this ledge line lies over the specks, cracks and ribs.
        Carve.curve(g, ax0, ay0 - 1, ax1, ay1 - 1, ax2, ay2 - 1, 6, 0xFF0A0810); // thin shadow ledge
    }

    private static void paintBeam(Ink g, float wither) {
        Carve.boneBeam(g, BEAM_X0, BEAM_Y, BEAM_X1, BEAM_Y, 46, wither);
        // dark stipple, and a pale band that fades as the beam withers
        Etch.stipple(g, 216, 114, 372, 28, 110, 0x30000000, 0x61B1L);
        // The alpha argument is 70 on the fed plate (wither 0) and 0 on the starved one, so the
        // pale band disappears there.
        Etch.stipple(g, 216, 110, 372, 10, 36, Carve.withAlpha(0xF4ECD8, (int) (70 * (1 - wither))), 0x61B2L);
        // crossed hatching under the beam
        Etch.hatch(g, 214, 136, 376, 14, 18f, 5f, 0x2C000000, 0x61B3L);
        Etch.hatch(g, 214, 140, 376, 10, -24f, 7f, 0x1C000000, 0x61B4L);
        // more cracks as the beam withers; their light edge fades
        int cracks = Math.round(wither * 4f) + 1;
        // cracks = round(wither·4) + 1: one crack when fed, five when starved. Crack c uses the
        // same seeds and index in both variants.
        for (int c = 0; c < cracks; c++) {
            float cxp = 256 + Etch.rnd(0x60A1, c, 292);
            float tilt = (Etch.rndF(0x60A2, c) - 0.5f) * 14f;
            // Each crack spans y 110..144 around BEAM_Y. Its light edge alpha falls from 112 when
            // fed to 0 when starved.
            Carve.groove(g, cxp - 4 + tilt, BEAM_Y - 18, cxp + 4 - tilt, BEAM_Y + 16, 2.4f, 0xFF040303,
                Carve.withAlpha(0xFFC2C2C2, (int) (112 * (1 - wither))));
        }
    }

    private static void paintSill(Ink g) {
        // Three stacked rods (dark, mid, highlight) build the sill, each narrower and drawn over
        // the last.
        Carve.rod(g, 230, 176, 582, 176, 13, 0xFF060505);
        Carve.rod(g, 230, 175, 582, 175, 10, 0xFF262019);
        Carve.rod(g, 232, 171, 580, 171, 1.5f, Carve.withAlpha(0xFFC2C2C2, 196));
        Etch.stipple(g, 234, 171, 344, 9, 44, 0x34000000, 0x62A1L);   // grime on the lip
        // tally groove for the 10 notches
        for (int i = 0; i < 10; i++) {
            // gx = 252 + 34i gives 252..558. This formula and the 0x62B1 tilt seed are repeated in
            // paintTallyStrip so each tally mark lands in its groove, and both must change
            // together.
            float gx = SOCK0 + 24 + i * 34, tilt = (Etch.rndF(0x62B1, i) - 0.5f) * 3f;
            Carve.groove(g, gx - tilt, 170, gx + tilt, 182, 5, 0xFF030303, 0x8A8C8070);
        }
    }

    private static void paintSockets(Ink g) {
        // gnarled vines between the sockets
        for (int i = 0; i <= 9; i++) {
            // mx = 206 + 44i for i = 0..9 places a vine half a stride before each of the nine
            // sockets and one past the last, at 602.
            float mx = SOCK0 - 22 + i * SOCK_STRIDE;
            long vs = 0x70B1L + i * 17;
            float k1 = (Etch.rndF(vs, 0) - 0.5f) * 10f;
            // Only the second control point is jittered, by up to ±5 px, so each vine bows
            // differently.
            Carve.gnarledVine(g, mx - 3, 96, mx + 6f + k1, 112, mx - 4f, 134, mx + 2, 162, 5.5f, vs);
        }
        for (int i = 0; i < 9; i++)
            paintSocket(g, SOCK0 + i * SOCK_STRIDE, BEAM_Y, 21, 0x71C1L + i * 31);
    }

    /**
     * For r = 21 the black rim covers radii 16..23.5 and the shaded ring 16.5..22. The well of
     * radius 17 then fills the inside, and the stipple covers a square inset 5 px.
     */
    private static void paintSocket(Ink g, int cx, int cy, float r, long sd) {
        // dark rim, shaded ring, void well
        Carve.roughRing(g, cx, cy, r - 5f, r + 2.5f, 0xFF050404, 0xFF050404, 0xFF050404, 0, sd);
        // The seed sd + 1 makes this ring's roughness differ from the black rim under it, so dark
        // gaps show at the edges.
        Carve.roughRing(g, cx, cy, r - 4.5f, r + 1f, 0xFF2C261E, 0xFF8A8A8A, 0xFFDCD0B6, 0xFFECECEC, sd + 1);
        paintVoidWell(g, cx, cy, r - 4f);
        Etch.stipple(g, cx - (int) r + 5, cy - (int) r + 5, (int) r * 2 - 10, (int) r * 2 - 10, 12, 0x36000000, sd + 2);
    }

    private static void paintVoidWell(Ink g, int cx, int cy, float r) {
        // Fills the disc one horizontal row at a time, each row being the chord at height dy.
        int ri = Math.round(r);
        for (int dy = -ri; dy <= ri; dy++) {
            // Math.max guards against a negative root when r rounds up. For r = 16.6, ri is 17 and
            // 17² exceeds r².
            int half = (int) Math.round(Math.sqrt(Math.max(0f, r * r - dy * dy)));
            // Rows with zero half-width are skipped. For r = 17, both rows at dy = ±17 are
            // dropped.
            if (half <= 0) continue;
            // f rises from 0 at the top row to 1 at the bottom, so the well darkens downward. The
            // middle row (dy = 0) has f = 0.5 and a half-width of 17.
            float f = (dy + ri) / (2f * ri);
            int col = Carve.mixColor(0xFF1A1820, 0xFF040306, f);
            g.fill(cx - half, cy + dy, cx + half + 1, cy + dy + 1, col);
        }
    }

    private static void paintTail(Ink g) {
        // two vines out to the tail socket
        Carve.gnarledVine(g, 598, 110, 612, 118, 622, 112, 632, 118, 5.5f, 0x80A1L);
        // The two vines meet the beam end at 598 above and below BEAM_Y and run to the tail socket
        // at x 632.
        Carve.gnarledVine(g, 598, 146, 612, 138, 622, 144, 632, 138, 5.5f, 0x80A2L);
        paintSocket(g, 632, BEAM_Y, 23, 0x80A3L);
    }

    // ---- orb cradle, blood and vortex ----

    private static void paintCradleBack(Ink g) {
        // Draws the orb from shadow to shell, then the darker hollow inside it.
        EtchedForm orb = orb(), hollow = hollow();
        // orb shadow, outline and shading
        orb.mass(g, 5, 6, SHADOW);
        // The orb mass shadow sits 5,6 px below right. The outline and three shade bands follow,
        // with four stops bounding the three colours.
        orb.outline(g, 0, 0, 0xFF050404, 3.4f);
        orb.shadeBands(g, 0, 0, new int[]{0xFF8A7E6A, 0xFF4A4238, 0xFF1A1612}, new float[]{0f, 0.3f, 0.65f, 1f});
        // stippled texture inside
        orb.stippleInside(g, 0, 0, 0f, 1f, 160, 0x3A000000, 0x40B1L);
        // Pale stipple is limited to the 0..0.4 range while dark stipple spans 0..1, so the light
        // speckle stays on one part of the orb.
        orb.stippleInside(g, 0, 0, 0f, 0.4f, 60, 0x4AE8DCC6, 0x40B2L);
        orb.hatchShade(g, 0, 0, 0.62f, 0x26000000, 0x40B4L);    // hatched shading
        for (int k = 0; k < 12; k++) {              // notches around the rim
            // Twelve notches 30° apart, each angle jittered by up to ±0.2 rad.
            double angle = 2 * Math.PI * k / 12 + (Etch.rndF(0x40D1, k) - 0.5f) * 0.4;
            float cosA = (float) Math.cos(angle), sinA = (float) Math.sin(angle);
            // Inner and outer points use radii 64 to 80 horizontally and 73 to 89 vertically
            // around (101,116), following the orb's taller-than-wide outline.
            Carve.groove(g, ORB_CX + 5 + cosA * 64, ORB_CY - 2 + sinA * 73, ORB_CX + 5 + cosA * 80, ORB_CY - 2 + sinA * 89, 2.2f, 0xE0070605, 0x6EE8DCC6);
        }
        hollow.shadeBands(g, 0, 0, new int[]{0xFF1A181F, 0xFF100E14, 0xFF07060A}, new float[]{0f, 0.3f, 0.7f, 1f});
        hollow.stippleInside(g, 0, 0, 0f, 1f, 110, 0x36000000, 0x40B3L);
    }

    private static void paintCradleFront(Ink g) {
        // The divider goes first, then the lit rim, then the roots, so the roots overlap the rim
        // light.
        paintDivider(g);
        orb().rimLit(g, 0, 0, -50f, 0xFFF4ECD8, 3f);  // lit rim
        paintRoots(g);
    }

    private static void paintDivider(Ink g) {
        for (int x = 28; x <= 164; x++) {
            // x/5 selects the random value, so the top and bottom edges step in runs of 5 columns.
            // The band's top stays within 115.5 ± 1.3 and its bottom within 124.5 ± 1.5.
            float yT = 115.5f + (Etch.rndF(0x50A1, x / 5) - 0.5f) * 2.6f;
            float yB = 124.5f + (Etch.rndF(0x50A2, x / 5) - 0.5f) * 3f;
            // The shadow extends one pixel past both edges before the body fill covers the middle.
            g.fill(x, (int) yT - 1, x + 1, (int) yB + 1, 0xFF050505);   // shadow under
            g.fill(x, (int) yT, x + 1, (int) yB, 0xFF3A332B);
            // Highlights are chosen per 3-column run, and about 58% of runs get one.
            if (Etch.rndF(0x50A3, x / 3) > 0.42f) g.fill(x, (int) yT, x + 1, (int) yT + 1, 0xFFA89C88); // bone highlight
        }
        Etch.stipple(g, 32, 115, 128, 10, 40, 0xCC6E3A1A, 0x50B1L);
        Etch.stipple(g, 32, 116, 128, 9, 44, 0xE0050403, 0x50B2L);
        Etch.stipple(g, 32, 115, 128, 4, 16, 0x66A8542A, 0x50B3L);
        Etch.crack(g, 92, 114, 80, 14, 0xF0030202, 0x50C1L, 1);
        // two rivets
        g.fill(95, 117, 99, 119, 0xFF050505);
        // Rivets sit at the divider's two ends, each with a small dark disc offset toward the
        // outside.
        Carve.sphere(g, 30, 120, 5f, 0xFF14100C, 0xFF453A2E, 0xFF8A7660);
        Carve.disc(g, 27, 123, 2.5f, 0xFF14100C);
        Carve.sphere(g, 162, 119, 4.5f, 0xFF14100C, 0xFF453A2E, 0xFF8A7660);
        Carve.disc(g, 165, 116, 2f, 0xFF14100C);
    }

    private static void paintRoots(Ink g) {
        // gnarled roots and thorns around the orb
        Carve.gnarledVine(g, 58, 26, 14, 64, 22, 122, 40, 194, 9f, 0x41AL);
        // The first vine ends at (40,194), where the second begins, so the two read as one root
        // round the orb's base.
        Carve.gnarledVine(g, 40, 194, 70, 218, 100, 212, 158, 188, 8f, 0x41BL);
        Carve.gnarledVine(g, 146, 28, 184, 62, 180, 110, 166, 160, 8f, 0x41CL);
        Carve.thorn(g, 60, 32, 88, 52, 7f, 0xFF241D16, 0xFF5E5442);
        Carve.thorn(g, 100, 24, 104, 50, 7f, 0xFF241D16, 0xFF5E5442);
        Carve.thorn(g, 142, 34, 116, 54, 7f, 0xFF241D16, 0xFF5E5442);
        Carve.thorn(g, 84, 28, 76, 14, 4f, 0xFF241D16, 0xFF5E5442);
        Carve.thorn(g, 124, 30, 134, 16, 4f, 0xFF241D16, 0xFF5E5442);
    }

    // ---- vitals bar trough ----

    private static void paintVitalsBars(Ink g) {
        // The shadow is offset 3 right and 6 down from the black trough. The 9 px inner fill then
        // leaves a dark rim of about 1.5 px.
        Carve.rod(g, 235, 198, 583, 198, 12, SHADOW);
        Carve.rod(g, 232, 192, 580, 192, 12, 0xFF000000);
        Carve.rod(g, 233, 192, 579, 192, 9, 0xFF120804);                       // trough
        Carve.groove(g, 234, 203, 578, 203, 1.8f, 0xFF030303, 0x4E6E6553);
    }

    private static void paintBloodBody(Ink g) {
        // blood pool: bright body, darker depths, stipple
        EtchedForm pool = pool();
        // Two liquid passes, with the second at 0.55 laying the darker depths over the bright
        // body.
        pool.liquid(g, 0, 0, 1f, 0xFF9C1B0E, 0xFFE04A24, 0, 0, 0);
        pool.liquid(g, 0, 0, 0.55f, 0xFF420806, 0xFF540A07, 0, 0, 0);
        pool.stippleInside(g, 0, 0, 0.08f, 1f, 120, 0x4C330604, 0x40C5L);
        pool.stippleInside(g, 0, 0, 0.55f, 1f, 70, 0x46000000, 0x40C6L);
    }

    /** One lip frame; bright line + body follow the same wave. amp = slosh depth. */
    private static void paintLipStrip(Ink g, int f, float amp) {
        // The strip is 144 × 24. The surface row is 6 + round(sin(phase + 0.55x)·amp), so calm
        // rows range 4..8 and slosh rows 2..10.
        int ly = 6;
        // Each frame advances the phase by 60°, so six frames make one full cycle and loop
        // seamlessly.
        double phase = 2 * Math.PI * f / 6;
        int[] srow = new int[144];
        for (int x = 0; x < 144; x++) {
            srow[x] = ly + Math.round((float) Math.sin(phase + x * 0.55) * amp);
            // Each column is filled from its surface row down to row 23. Only the surface pixel
            // gets the bright colour. Math.max keeps a negative surface row from starting the loop
            // above the strip.
            for (int y = Math.max(0, srow[x]); y < 24; y++)
                g.fill(x, y, x + 1, y + 1, y == srow[x] ? 0xFFE04A24 : 0xFF9C1B0E);
        }
        // Both caps sit 3 rows above the surface sampled one pixel in from each edge.
        g.fill(0, srow[1] - 3, 2, srow[1], 0xFF962414);    // darker caps at both ends
        g.fill(142, srow[142] - 3, 144, srow[142], 0xFF962414);
        // bobbing bubbles along the surface
        for (int b = 0; b < 5; b++) {
            // A bubble's x depends only on b, so it keeps its column across frames while only its
            // bob changes.
            int x = 6 + Etch.rnd(0x40C1L + b, 1, 130);
            // bob ranges from 0 to 2 px. The 0.3 offset per bubble keeps the bubbles from bobbing
            // in step.
            float bob = (float) (0.5 + 0.5 * Math.sin((f / 6f + b * 0.3f) * Math.PI * 2)) * 2f;
            int bc = (b & 1) == 0 ? 0xFF330604 : 0xCCC04A30;
            // Math.min clamps the index, although x stays at 135 or below with these values.
            g.fill(x, srow[Math.min(143, x)] - 2 - (int) bob, x + 2, srow[Math.min(143, x)] - (int) bob, bc);
        }
        // surface streaks and clots
        Carve.rod(g, 28, ly + 2, 42, ly + 3, 2f, 0xAAC04430);
        Carve.rod(g, 54, ly + 3, 62, ly + 2, 1.6f, 0x77C04430);
        // These clots shift by f%3 and f%2 rows, so they drift with the frames.
        Carve.disc(g, 44, ly + 9 + f % 3, 4, 0xFF330604);
        Carve.disc(g, 86, ly + 12 - f % 2, 3, 0xFF330604);
    }

    /** 16-frame spin: three orbiting arms around a black hole. */
    private static void paintVortex(Ink g, int cx, int cy, float maxR, double rot) {
        // The backing disc has radius 32 around (36,33), slightly larger than the arms' starting
        // radius of 30.
        Carve.disc(g, cx, cy, maxR + 2f, 0xFF050408);          // dark backing
        int armBase = 0xFFC8BACE, armShade = 0xFF7E7090;
        for (int arm = 0; arm < 3; arm++) {
            long as = Etch.mix(0x60D1L + arm * 977L);
            // Arm length 0.72..1.06 of the spiral. Any value at or above 29/30 draws all 30 steps.
            float lenF = 0.72f + 0.34f * Etch.rndF(as, 0);
            double base = 2 * Math.PI * arm / 3 + Etch.rndF(as, 1) * 0.8 + rot;
            int steps = 30;
            for (int i = 0; i < steps; i++) {
                float ft = (float) i / steps;
                if (ft > lenF) break;
                // The radius shrinks linearly from 30 at the rim to 3 at the centre. At i = 15 (ft
                // = 0.5) it is 16.5 before the wobble.
                float r = (maxR - 3f) * (1f - ft) + 3f;
                // The wobble scales the radius by up to ±16%, its phase taken from the seed's low
                // three bits.
                r *= 1f + 0.16f * (float) Math.sin(ft * 9.2f + (as & 7L));
                // The arm curls by up to 3.8 rad, or 4.6 on arm 1. A 0.4 rad kink is added for
                // some four-step groups.
                double bend = ft * (3.8 + 0.8 * (arm & 1)) + (Etch.rndF(as, (i / 4) + 9) > 0.78f ? 0.4 : 0.0);
                double ang = base + bend;
                int px = cx + (int) (Math.cos(ang) * r);
                // The vertical offset is scaled by 0.9, flattening the vortex slightly.
                int py = cy + (int) (Math.sin(ang) * r * 0.9);
                // Steps alternate between 4 and 3 px blocks and between the base and shade
                // colours.
                int sz = (i & 1) == 0 ? 4 : 3;
                int col = (i & 1) == 0 ? armBase : armShade;
                // Only the first arm's inner 35% fades from red into the arm colour.
                if (arm == 0 && ft < 0.35f) col = Carve.mixColor(0xFF8E1C14, col, ft / 0.35f); // tinted root of the first arm
                g.fill(px - sz / 2, py - sz / 2, px + sz / 2 + 1, py + sz / 2 + 1, col);
            }
        }
        // The three overlapping black discs form a lumpy hole over the arms' inner ends.
        Carve.disc(g, cx, cy, 5.5f, 0xFF000000);               // black hole
        Carve.disc(g, cx + 3, cy - 2, 2.5f, 0xFF000000);       // lobes merge
        Carve.disc(g, cx - 3, cy + 2, 2f, 0xFF000000);
        g.fill(cx - 2, cy - 3, cx, cy - 2, 0xB2F0E8F8);        // glint
    }

    // ---- candle, flame and miasma ----

    private static void paintCandleState(Ink g, int state) {
        float fuel = 1f - state / 8f;
        // This must match the CANDLE_TOP formula: h runs from 58 at state 0 down to 12 at state 8.
        int h = 12 + Math.round(46f * fuel), top = CANDLE_BASE - h;
        // foot plate
        Carve.rod(g, CANDLE_X - 16, CANDLE_BASE + 4, CANDLE_X + 16, CANDLE_BASE + 4, 6, 0xFF060505);
        Carve.rod(g, CANDLE_X - 14, CANDLE_BASE + 3, CANDLE_X + 14, CANDLE_BASE + 3, 4, 0xFF8A8A8A);
        Carve.rod(g, CANDLE_X - 13, CANDLE_BASE + 1, CANDLE_X + 13, CANDLE_BASE + 1, 1.5f, 0xFFECECEC);
        // melted pool at the base, wider as the candle burns down
        float poolR = 9f + 13f * (1f - fuel);
        Carve.ellipse(g, CANDLE_X, CANDLE_BASE, poolR + 2f, 4.5f, 0xFF1E1A14);         // shadow
        Carve.ellipse(g, CANDLE_X - 3, CANDLE_BASE - 1, poolR * 0.8f, 3f, 0xFFB0A488);
        Carve.ellipse(g, CANDLE_X + 4, CANDLE_BASE - 1, poolR * 0.55f, 2.4f, 0xFFCCC0A2);
        Carve.ellipse(g, CANDLE_X - 4, CANDLE_BASE - 2, poolR * 0.35f, 1.6f, 0xFFE6DEC4); // surface glint
        // candle body above the pool
        for (int y = top; y <= CANDLE_BASE - 2; y++) {
            // fy runs from 0 at the top to near 1 at the base. Math.max avoids division by zero,
            // though h is never below 12.
            float fy = (float) (y - top) / Math.max(1, h);
            // Below 62% of the height the sides flare by up to 3.8 px. At state 0 the row y = 98
            // has fy ≈ 0.97 and a bulge of about 3.4.
            float bulge = fy > 0.62f ? (fy - 0.62f) * 10f : 0f;   // flares out toward the base
            // The wobble changes every 3 rows and stays within ±1.5 px.
            float wob = (Etch.rndF(0xCA11, y / 3) - 0.5f) * 3f;   // uneven edge
            int half = Math.round(8f + bulge + wob);
            int xL = CANDLE_X - half, xR = CANDLE_X + half;
            // The outline row is 2 px wider on each side. The body, highlight and shade are drawn
            // over it, leaving only the edges dark.
            g.fill(xL - 2, y, xR + 2, y + 1, 0xFF070303);    // outline
            g.fill(xL, y, xR, y + 1, 0xFFC8BC9E);            // body
            g.fill(xL + 1, y, xL + 4, y + 1, 0xFFF0E8D2);    // left highlight
            g.fill(xR - 4, y, xR, y + 1, 0xFF847A60);        // right shade
        }
        // Math.max keeps the stipple at least 4 rows tall on the shortest candle.
        Etch.stipple(g, CANDLE_X - 9, top + 4, 18, Math.max(4, h - 6), 22, 0x3C5A5240, 0xCA12L);
        // top face and rim highlights
        Carve.ellipse(g, CANDLE_X, top, 9f, 3.4f, 0xFF9A8E70);
        Carve.ellipse(g, CANDLE_X + 1, top + 1, 6f, 2f, 0xFF332E24);
        Carve.rod(g, CANDLE_X - 8, top + 2, CANDLE_X - 3, top + 1, 1.6f, 0xFFF6EEDA);
        Carve.rod(g, CANDLE_X + 4, top - 1, CANDLE_X + 7, top + 1, 1.4f, 0xFFD8CCAE);
        // drips running down from the top
        float dieF = 1f - fuel;      // burnt-down candles get longer drips
        // dieF rises from 0 to 1 as fuel runs out. At state 8 this drip is 24 px long instead of
        // 8.
        paintDripCascade(g, CANDLE_X - 9, top + 3, 8f + 16f * dieF, 3.4f, 0xFFC2B696, 0xFFEEE6CE);
        paintDripCascade(g, CANDLE_X - 5, top + 6, 5f + 9f * dieF, 2.4f, 0xFFB0A488, 0xFFE2D8BC);
        paintDripCascade(g, CANDLE_X + 8, top + 5, 6f + 13f * dieF, 3f, 0xFF8E8268, 0xFFC2B696);
        paintDripCascade(g, CANDLE_X + 4, top + 9, 4f + 7f * dieF, 2f, 0xFFA89C80, 0xFFD2C8AA);
        // wick
        Carve.rod(g, CANDLE_X, top - 1, CANDLE_X + 1, top - 4, 2f, 0xFF0A0806);
    }

    /** One drip: a run, a bead at its end and a highlight. */
    private static void paintDripCascade(Ink g, float x, float y, float len, float w, int body, int light) {
        // The thread covers the first 60% of the length. A thinner rod then runs from half to full
        // length, shifted slightly left, and the bead caps its end.
        Carve.rod(g, x, y, x, y + len * 0.6f, w, body);               // the thread
        Carve.rod(g, x - w * 0.2f, y + len * 0.5f, x, y + len, w * 0.7f, body);
        Carve.disc(g, Math.round(x), Math.round(y + len), w * 0.65f, body); // the bead
        Carve.rod(g, x - w * 0.3f, y + 1, x - w * 0.3f, y + len * 0.4f, 1f, light);   // wet highlight
    }

    private static void paintFlame(Ink g, int f, float chaos) {
        int lx = 18, ly = 46;
        // t = 85f, so t % 340 repeats every four frames. Frames f and f+4 share the same flicker
        // but get different jitter seeds from t/45 and t/70.
        long t = f * 85L;
        // For f = 1, the phase is 0.25 + 0.2 = 0.45 cycles, sin ≈ 0.309 and flick ≈ 0.65, giving a
        // calm height of about 22.3.
        float flick = (float) (0.5 + 0.5 * Math.sin(((t % 340L) / 340f + 0.2f) * Math.PI * 2));
        float fh = 19f + flick * 5f;
        // Chaos 0.8 shortens the flame to 80% and then adds up to ±3.2 px of random height.
        fh *= 1f - chaos * 0.25f;
        fh += chaos * (Etch.rndF(0x5AFF + t / 70L, 1) - 0.5f) * 8f;
        int outer = Carve.mixColor(0xFF9A66D6, 0xFF6E5288, chaos);
        int core = Carve.mixColor(0xFFE2C2FF, 0xFF9678B0, chaos);
        // Halo alpha is 54..78, scaled by 0.6 on the chaotic flame. The shift places it in the top
        // byte over the outer colour's RGB.
        int haloA = (int) ((54 + flick * 24) * (1f - 0.5f * chaos));
        Carve.disc(g, lx, (int) (ly - 6 - fh * 0.45f), 11 + flick * 4, (haloA << 24) | (outer & 0xFFFFFF));
        // one continuous tapering tongue
        float px = lx, py = ly - 4;
        long fs = 0x5B01L + t / 45L;            // per-frame jitter seed
        for (int s = 1; s <= 6; s++) {
            float ft = s / 6f;
            // The sideways drift grows with height. Chaos widens the random part from 1.6 to 6.4
            // px.
            float nx = lx + (float) Math.sin(t * 0.013) * 1.4f * ft + (Etch.rndF(fs, s) - 0.5f) * (1.6f + 6f * chaos) * ft;
            float ny = ly - 4 - fh * ft;
            // Segment width tapers from about 8.2 at s = 1 to 1.5 at the tip before the 0.8..1.3
            // scale.
            float w = 8f * (1f - ft) + 1.5f;
            w *= 0.8f + 0.5f * Etch.rndF(fs, s + 10);   // irregular edge
            Carve.rod(g, px, py, nx, ny, w, outer);
            // Each segment starts where the last one ended, keeping the tongue unbroken.
            px = nx; py = ny;
        }
        // bright core ribbon up the middle
        px = lx; py = ly - 5;
        for (int s = 1; s <= 4; s++) {
            float ft = s / 4f;
            float nx = lx + (float) Math.sin(t * 0.013) * 1.0f * ft + (Etch.rndF(fs, s + 20) - 0.5f) * (1.2f + 4f * chaos) * ft;
            // The core reaches only 70% of the flame height, so the outer tongue shows above it.
            float ny = ly - 5 - fh * 0.7f * ft;
            Carve.rod(g, px, py, nx, ny, 4.4f * (1f - ft) + 1f, core);
            px = nx; py = ny;
        }
        g.fill(lx, ly - 7, lx + 1, ly - 5, 0xFF2A1A38);                // charred wick nub
        // rising ash flecks on the chaotic flame
        if (chaos > 0.3f) {
            for (int i = 0; i < 4; i++) {
                long cyc = (t / 80L + i * 41);
                // at is the fleck's 0..1 progress through a 22-step cycle. It raises the fleck up
                // to 18 px and fades alpha from 176 toward 0.
                float at = (cyc % 22) / 22f;
                // With chaos 0.8 a fleck is dropped when the draw exceeds 0.95.
                if (Etch.rndF((cyc / 22) * 131 + i, 2) > chaos + 0.15f) continue;
                int axp = (int) (lx + 2 + (i - 1.5f) * 4 - at * 6 * (i - 1.5f));
                int ayp = (int) (ly - 8 - fh - at * 18);
                int aa = (int) (176 * (1f - at));
                g.fill(axp, ayp, axp + 2, ayp + 2, (aa << 24) | 0x141210);
                if ((i & 1) == 0) g.fill(axp + 1, ayp - 1, axp + 2, ayp, ((aa / 2) << 24) | 0xC8B4E0);
            }
        }
    }

    private static void paintMiasmaBand(Ink g) {
        for (int k = 0; k <= 60; k++) {
            float ft = k / 60f, fu = 1 - ft;
            // Uses the arch's Bézier with y values 99, 49, 99, the same curve paintArch samples,
            // so the band runs along the arch's centreline.
            float bx = fu * fu * 216 + 2 * fu * ft * 404 + ft * ft * 592;
            float by = fu * fu * 99 + 2 * fu * ft * 49 + ft * ft * 99;
            float wob = (Etch.rndF(0x83A1L, k) - 0.5f) * 1.6f;      // sluggish wobble
            g.fill((int) bx - 2, (int) (by + wob) - 2, (int) bx + 2, (int) (by + wob) + 2, 0xFF96B43A);
            // Every fourth sample gets a light fleck on top, and about 20% get a dark one below.
            if ((k & 3) == 0) g.fill((int) bx - 1, (int) (by + wob) - 2, (int) bx + 1, (int) (by + wob) - 1, 0xFFD2E66A);
            if (Etch.rndF(0x83A2L, k) < 0.2f) g.fill((int) bx, (int) (by + wob) + 1, (int) bx + 1, (int) (by + wob) + 2, 0xFF5A6E1E);
        }
    }

    /** Miasma head blob; a bubble rises off it over the four frames. */
    private static void paintMiasmaHead(Ink g, int f) {
        int hx = 12, hy = 14;
        Carve.disc(g, hx, hy, 7f, 0x3296B43A);     // haze
        Carve.sphere(g, hx, hy, 4.4f, 0xFF5A6E1E, 0xFF96B43A, 0xFFD2E66A);
        Carve.disc(g, hx + 3, hy + 2, 2f, 0xFF96B43A);    // belly swell
        Carve.disc(g, hx - 4, hy - 1, 1.6f, 0xFF7A9428);
        // a single bubble rising and fading
        float bub = (f + 0.5f) / 4f * 0.85f;
        int bubY = hy - 4 - (int) (bub * 7f);
        g.fill(hx + (int) (Math.sin(bub * 9) * 2), bubY, hx + 1 + (int) (Math.sin(bub * 9) * 2), bubY + 1, ((int) (176 * (1f - bub)) << 24) | 0xD2E66A);
    }

    // ---- hunger bar ----

    private static void paintHungerFill(Ink g) {
        int h = 6;
        // The three bands sit at y 189, 193 and 196, inside the trough paintVitalsBars cut at y
        // 192.
        Carve.rod(g, 234, 193, 578, 193, 8, HUNGER_MID);
        Carve.rod(g, 234, 189, 570, 189, 2, HUNGER_LIP);   // lip
        Carve.rod(g, 234, 196, 578, 196, 3, HUNGER_DARK);
        // stippled texture
        Etch.stipple(g, 238, 190, 334, h, 40, 0xA04A2408, 0x63B1L);
        Etch.stipple(g, 238, 189, 334, h + 1, 24, 0x80F0A83C, 0x63B2L);
    }

    private static void paintHungerEdge(Ink g, int v) {
        long sd = 0x63C1L + v * 977L;
        for (int k = 0; k < 12; k++) {
            int y = 188 + k;
            // Local row k stands for canvas y 188 + k, the same bands as paintHungerFill: rows
            // 0..2 lip, 3..6 mid, 7..9 dark. Rows 10..11 are left empty.
            int band = y <= 190 ? HUNGER_LIP : y <= 194 ? HUNGER_MID : y <= 197 ? HUNGER_DARK : -1;
            if (band == -1) continue;
            // Each row's reach is 3 plus a seeded offset, which makes the ragged end.
            int reach = 3 + Etch.rnd(sd, k, 6);
            g.fill(0, k, reach, k + 1, band);
            g.fill(reach, k, reach + 1, k + 1, 0xFF160A04);   // dark edge
            // About 40% of rows get a faint fleck just past the dark edge.
            if (Etch.rndF(sd, k + 40) > 0.6f) g.fill(reach + 1 + Etch.rnd(sd, k + 80, 2), k, reach + 2, k + 1, 0x90702E0A);
        }
    }

    // ---- backdrop odds and ends ----

    private static void paintSlash(Ink g, float x0, float y0, float x1, float y1) {
        // The wide black stroke goes first so the narrower marrow stroke leaves a dark border.
        Carve.rod(g, x0, y0, x1, y1, 5f, 0xFF050404);
        Carve.rod(g, x0, y0, x1, y1, 2.6f, MARROW);
    }

    private static void paintTallyStrip(Ink g) {
        // tally marks in the sill groove
        for (int i = 0; i < 10; i++) {
            float gx = SOCK0 + 24 + i * 34, tilt = (Etch.rndF(0x62B1, i) - 0.5f) * 3f;
            Carve.rod(g, gx, 171, gx, 181, 6, 0x3CE2D8BC);
            // The mark leans the same way as the groove tilt in paintSill but less, by 0.83 at the
            // top and 0.3 at the bottom.
            Carve.rod(g, gx - tilt * 0.8333333f, 171, gx + tilt * 0.3f, 181, 4, MARROW);
        }
    }

    private static void paintSeal(Ink g) {
        // seal: stem, ringed rim, dark centre
        Carve.vine(g, 40, 52, 34, 44, 30, 50, 4, 0x42AL);
        // The black ring is drawn wider than the shaded one so a dark edge shows on both sides.
        Carve.roughRing(g, 26, 38, 9f, 14f, 0xFF050404, 0xFF050404, 0xFF050404, 0, 0x42B0L);
        Carve.roughRing(g, 26, 38, 9.5f, 13f, 0xFF454545, 0xFF8A8A8A, 0xFFC2C2C2, 0xFFECECEC, 0x42B1L);
        Carve.disc(g, 26, 38, 8.5f, 0xFF0B0A08);
    }

    private static void paintSelectRing(Ink g) {
        // The ring's radii are 25..27 around (32,32). The two thorns mirror each other across x =
        // 32.
        Carve.roughRing(g, 32, 32, 25f, 27f, 0xFFFFF4E0, 0xFFFFF4E0, 0xFFFFF4E0, 0, 0x71F3L);
        Carve.thorn(g, 3, 23, 13, 32, 5f, 0xFF241D16, 0xFF5E5442);
        Carve.thorn(g, 61, 23, 51, 32, 5f, 0xFF241D16, 0xFF5E5442);
    }

    private static void paintEmber(Ink g) {
        Carve.disc(g, 5, 5, 4, 0x2CC8782E);
        g.fill(4, 4, 6, 6, 0xFFC8782E);
    }

    private static void paintArmorThorn(Ink g) {
        // two thorns for the armor marker
        Carve.thorn(g, 222, 106, 230, 90, 7f, 0xFF8A8A8A, 0xFFECECEC);
        Carve.thorn(g, 234, 106, 238, 95, 5f, 0xFF454545, 0xFFC2C2C2);
    }

    private static void paintSerpent(PixelCanvas img) {
        // body segments from the tail, then the head
        Carve.gnarledVine(RemainsLayout.SERP_SEG1.ink(img), 686, 208, 670, 198, 656, 190, 642, 178, 7f, 0x90A1L);
        Carve.gnarledVine(RemainsLayout.SERP_SEG2.ink(img), 642, 178, 630, 168, 618, 158, 606, 148, 6f, 0x90A2L);
        Carve.gnarledVine(RemainsLayout.SERP_SEG3.ink(img), 606, 148, 598, 140, 590, 130, 584, 118, 5f, 0x90A3L);
        Ink head = RemainsLayout.SERP_HEAD.ink(img);
        Carve.sphere(head, 14, 18, 6f, 0xFF080605, 0xFF241D16, 0xFF5E5442);
        Carve.thorn(head, 12, 14, 8, 6, 3f, 0xFF241D16, 0xFF5E5442);
        // eye
        RemainsLayout.EYE.ink(img).fill(0, 0, 3, 2, 0xFFFFFFFF);
    }

    private static void paintGrimFixture(Ink g) {
        Carve.vine(g, 632, 152, 628, 166, 632, 176, 5, 0x80A4L);   // stem
        // The stem ends at y 176, just above the socket's dark rim, which reaches radius 19.5
        // around y 192.
        paintSocket(g, 632, 192, 17, 0x80A5L);                     // socket
    }

    /**
     * Four tiny drip sprites, one per fluid, each in its own region.
     */
    private static void paintDrips(PixelCanvas img) {
        Carve.disc(RemainsLayout.BLOOD_DRIP.ink(img), 3, 3, 2f, 0xFFC02818);
        RemainsLayout.HUNGER_DRIP.ink(img).fill(1, 1, 2, 3, 0xFF8E4212);
        RemainsLayout.MIASMA_DRIP.ink(img).fill(1, 1, 2, 3, 0xFF96B43A);
        RemainsLayout.VENOM_DRIP.ink(img).fill(1, 1, 2, 4, 0xFF7A3868);
    }
}
