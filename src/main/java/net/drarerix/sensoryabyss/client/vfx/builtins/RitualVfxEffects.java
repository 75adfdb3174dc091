/*
 * Registers the client-side particle timelines for the ritual system. register pairs each school
 * Kit with seven fixed Rite constants, and reg stores one EffectTimeline per phase under the
 * ResourceLocation that VfxEffects.RITUAL_PHASES holds for that rite, phase and school. phase
 * picks a school builder by the kit's id, using eclipse, broadcast, bloom or lattice, with feed as
 * the fallback. It then adds the rite's climax sound and climaxEvent on phase 4, the rite's
 * signature on phases 2 and 4, and altar debris for reforge's phase 2. The shared helpers turn a
 * Kit's textures, colours, gradients and flags into ParticleStyle or ModelStyle instances, so a
 * school's look comes from its Kit while radii, heights and sounds come from the Rite. The refusal
 * effect is registered once, after the per-school loop.
 */
package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.VfxRegistry;
import net.drarerix.sensoryabyss.client.vfx.affector.ChemicalAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ResonantAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ScaleAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.VariationAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.VisceralAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.mesh.ParticleMesh;
import net.drarerix.sensoryabyss.client.vfx.model.ModelStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.EmissionShape;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Ritual workings: every rite and school pair registers one timeline per ritual phase, built from the
 * school's own kit and closed by the rite's own climax. The refusal effect is registered alongside.
 */
@OnlyIn(Dist.CLIENT)
public final class RitualVfxEffects {
    /**
     * The private constructor means the class is only used through its static register entry point
     * and never instantiated.
     */
    private RitualVfxEffects() {
    }

    /**
     * A shared unit up axis passed to the Orbit and DirectionalImpulse affectors, so every upward
     * impulse and orbit axis in the file uses the same direction.
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);

    // Shared palette: stone and soot.
    private static final int STONE = 0x8A8579, STONE_DEEP = 0x3A3832, SOOT = 0x1E1C19;
    /**
     * The three stops are STONE, STONE_DEEP and SOOT with a full alpha byte in front, so grit
     * stays opaque while it darkens toward soot; grit's ColorGradient samples it with
     * ease-in-quad.
     */
    private static final Gradient STONE_FADE = Gradient.of(
            0f, 0xFF8A8579, 0.55f, 0xFF3A3832, 1f, 0xFF1E1C19);

    /**
     * These hold the same values as the 0.30f and 0.22f literals that the timelines below pass as
     * the standard and fine mark sizes.
     */
    private static final float MARK = 0.30f, MARK_FINE = 0.22f;

    /**
     * This holds the same value as the 0.42f size of the BURN_OFF and ELIMINATE climax marks and
     * the class signature orbs.
     */
    private static final float PRESENCE = 0.42f;
    /**
     * These match the 14-mark sight gather ring and the 16-mark sight work orbit.
     */
    private static final int COUNT_GATHER = 14, COUNT_WORK = 16;
    /**
     * These match the lifetime of 72 used by every school's gather style and the lifetime of 62
     * used by the sight work orbit.
     */
    private static final int LIFE_GATHER = 72, LIFE_WORK = 62;

    // Shared drift velocities.
    private static final double DRIFT_SLOW = 0.055, DRIFT = 0.10, DRIFT_FAST = 0.17;

    /**
     * A Kit holds a school's look. mark and shard are texture names. core, hue and deep are RGB
     * colours: core is used for bright marks and fragments, hue for bodies, and deep for dark
     * smoke and as sightDisc's brightness threshold. lit switches fragments and mat between
     * full-bright, light-emitting styles and unlit ones. drift scales mote gravity, and negative
     * values rise. stain tints the decals left by liquid kits, and voice is the school sound heard
     * in wake and later phases.
     */
    private record Kit(String id, String mark, String shard, String presence, int core, int hue, int deep,
                       Gradient markFade, Gradient bodyFade, boolean lit, float drift, int stain, SoundEvent voice) {
    }

    /**
     * Sight is lit, and its negative drift makes its motes rise. Its id also makes mat blend marks
     * additively, and phase raises the signature to 2.2 so it sits near the overhead disc.
     */
    private static Kit sight() {
        // The core, hue and deep colours here feed peak in sightDisc. The deep colour's brightest
        // channel decides which discs are drawn translucent.
        return new Kit("sight", "glint", "crystal", "corona",
                0xFFF0C0, 0xE0B83C, 0x2A1E06,
                Gradient.of(0f, 0xFFFFF0C0, 0.40f, 0xFFE0B83C, 1f, 0x2A1E06),
                Gradient.of(0f, 0xE0B83C, 0.30f, 0xB0C09A38, 0.75f, 0x606A5418, 1f, 0x2A1E06),
                true, -0.05f, 0x3A2E14, SoundEvents.AMETHYST_BLOCK_RESONATE);
    }

    /**
     * Sound is lit, with the smallest drift (-0.02 becomes mote gravity -0.008), and the conduit
     * ambience as its voice.
     */
    private static Kit sound() {
        return new Kit("sound", "note_quarter", "note_eighth", "clef",
                0xE2D8F2, 0xB49CE0, 0x241636,
                Gradient.of(0f, 0xFFE2D8F2, 0.40f, 0xFFB49CE0, 0.75f, 0xA07E54C0, 1f, 0x241636),
                Gradient.of(0f, 0xB49CE0, 0.30f, 0xA0453064, 0.70f, 0x50453064, 1f, 0x241636),
                true, -0.02f, 0x2A1E3A, SoundEvents.CONDUIT_AMBIENT);
    }

    /**
     * Smell is one of the two liquid kits, so grit stains instead of colliding. It is unlit, so
     * mat draws its marks without bloom but softened. Its drift of -0.10 gives motes a gravity of
     * -0.04, the fastest rise of any kit.
     */
    private static Kit smell() {
        return new Kit("smell", "wisp", "splat", "cloud",
                0x6E7A14, 0x3E5A1A, 0x10180A,
                Gradient.of(0f, 0xFF6E7A14, 0.35f, 0xFF3E5A1A, 0.75f, 0xA024300E, 1f, 0x10180A),
                Gradient.of(0f, 0x24300E, 0.30f, 0x9024300E, 0.70f, 0x5014200A, 1f, 0x10180A),
                false, -0.10f, 0x14200A, SoundEvents.SCULK_CATALYST_BLOOM);
    }

    /**
     * Touch is lit, and its positive drift makes its motes sink. Its id also switches fragments to
     * tumbling, bouncing shard meshes.
     */
    private static Kit touch() {
        return new Kit("touch", "crystal", "shard", "ring_thin",
                0xDCE9F0, 0x9FC2D8, 0x16283A,
                Gradient.of(0f, 0xFFDCE9F0, 0.40f, 0xFF9FC2D8, 0.78f, 0xA05E8CB0, 1f, 0x16283A),
                Gradient.of(0f, 0x9FC2D8, 0.30f, 0x908FA3B0, 0.70f, 0x502A4A66, 1f, 0x16283A),
                true, 0.06f, 0x2A4A66, SoundEvents.POWDER_SNOW_PLACE);
    }

    /**
     * Taste is the second liquid kit and is unlit. It has the heaviest drift, 0.12, which gives
     * motes a gravity of 0.048. All three of its texture slots are "splat", so its marks and
     * shards look alike.
     */
    private static Kit taste() {
        return new Kit("taste", "splat", "splat", "splat",
                0xB4231E, 0x8E1A18, 0x1E0406,
                Gradient.of(0f, 0xFFB4231E, 0.30f, 0xFF7E1216, 0.72f, 0xC04A0A0C, 1f, 0x1E0406),
                Gradient.of(0f, 0x7E1216, 0.30f, 0xA05E0E12, 0.70f, 0x603A0A0C, 1f, 0x1E0406),
                false, 0.12f, 0x3A0A0C, SoundEvents.SLIME_SQUISH_SMALL);
    }

    /**
     * Each call builds fresh Kit instances. The array order is the school index that register
     * uses, so kits[s] fills column s of every rite's phase table.
     */
    private static Kit[] kits() {
        return new Kit[]{sight(), sound(), smell(), touch(), taste()};
    }

    /** A rite: claim ring, gather radius, work height, the climax it closes with, and its sounds. */
    private record Rite(String id, float ring, double from, double workY, Climax climax,
                        int stainLife, SoundEvent wakeSound, SoundEvent turnSound, SoundEvent climaxSound) {
    }

    /** How each rite closes its climax phase. */
    private enum Climax { CLOSE, IMPLODE, DEPOSIT, REASSEMBLE, BURN_OFF, ELIMINATE, STAND }

    /**
     * Rites enter RITUAL_PHASES through the literal row index in register, not through field
     * order. For grimoire, ring 2.8 scales the wake smoke, ice and splat rings, from 2.6 is the
     * gather radius, and workY 1.35 lifts the work and climax effects.
     */
    private static final Rite GRIMOIRE = new Rite("grimoire", 2.8f, 2.6, 1.35, Climax.CLOSE, 340,
            SoundEvents.BOOK_PAGE_TURN, SoundEvents.BOOK_PUT, SoundEvents.BOOK_PUT);
    /**
     * Learn has a small gather radius of 1.8, and its IMPLODE climax pulls a shell of radius 2.3
     * in toward height 0.95.
     */
    private static final Rite LEARN = new Rite("learn", 2.3f, 1.8, 0.95, Climax.IMPLODE, 260,
            SoundEvents.ENCHANTMENT_TABLE_USE, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundEvents.PLAYER_LEVELUP);
    /**
     * Enchant has the widest gather, 4.4, and the largest ring, 3.3, but a low work height of
     * 0.75.
     */
    private static final Rite ENCHANT = new Rite("enchant", 3.3f, 4.4, 0.75, Climax.DEPOSIT, 420,
            SoundEvents.ENCHANTMENT_TABLE_USE, SoundEvents.SCULK_BLOCK_CHARGE, SoundEvents.ENCHANTMENT_TABLE_USE);
    /**
     * Reforge has the tightest gather, 0.9, and a low work height of 0.45. phase also gives its
     * work phase the block debris.
     */
    private static final Rite REFORGE = new Rite("reforge", 2.5f, 0.9, 0.45, Climax.REASSEMBLE, 500,
            SoundEvents.FIRE_AMBIENT, SoundEvents.ANVIL_LAND, SoundEvents.ANVIL_USE);
    /**
     * Cleanse has the highest work height, 1.7, so its BURN_OFF burst spawns at 1.7 + 1.5 = 3.2.
     */
    private static final Rite CLEANSE = new Rite("cleanse", 2.9f, 2.2, 1.7, Climax.BURN_OFF, 0,
            SoundEvents.BREWING_STAND_BREW, SoundEvents.SCULK_CATALYST_BLOOM, SoundEvents.FIRE_EXTINGUISH);
    /**
     * The class rite works at a height of 1.1. Its ELIMINATE climax drops four marks from a ring
     * of 1.35 and raises one pulsing mark at 1.7.
     */
    private static final Rite CLASS = new Rite("class", 3.0f, 3.0, 1.1, Climax.ELIMINATE, 380,
            SoundEvents.BEACON_ACTIVATE, SoundEvents.BEACON_POWER_SELECT, SoundEvents.BEACON_POWER_SELECT);
    /**
     * Bind works at 0.5, the second lowest. Its STAND climax raises spikes on a ring of 0.55 at
     * that height.
     */
    private static final Rite BIND = new Rite("bind", 2.4f, 1.4, 0.5, Climax.STAND, 460,
            SoundEvents.SLIME_SQUISH, SoundEvents.WITHER_SPAWN, SoundEvents.WITHER_SPAWN);

    /**
     * Each kit is combined with every rite, so the five kits and seven rites give thirty-five
     * phase tables, each filled by reg.
     */
    public static void register() {
        Kit[] kits = kits();
        // The bound uses the smaller of the kit count and VfxEffects.RITUAL_SCHOOLS.length. Extra
        // kits or extra schools are skipped rather than indexing past either array.
        for (int s = 0; s < kits.length && s < VfxEffects.RITUAL_SCHOOLS.length; s++) {
            Kit k = kits[s];
            // The first argument is the rite's row in VfxEffects.RITUAL_PHASES. These seven calls
            // fix which Rite constant fills which row.
            reg(0, s, GRIMOIRE, k);
            reg(1, s, LEARN, k);
            reg(2, s, ENCHANT, k);
            reg(3, s, REFORGE, k);
            reg(4, s, CLEANSE, k);
            reg(5, s, CLASS, k);
            reg(6, s, BIND, k);
        }
        // This is registered once, outside the loop, so the refusal effect does not depend on any
        // kit or rite.
        VfxRegistry.register(VfxEffects.RITUAL_REFUSE, refuse());
    }

    private static void reg(int rite, int school, Rite r, Kit k) {
        // RITUAL_PHASES[rite] is indexed [phase][school]. Each row needs at least
        // RITUAL_PHASES_KEYS.length phase entries, and each entry needs a column for this school.
        ResourceLocation[][] row = VfxEffects.RITUAL_PHASES[rite];
        // The loop builds one timeline per phase key. Phase 4 is the climax, and any phase above 4
        // falls to each school's default branch.
        for (int ph = 0; ph < VfxEffects.RITUAL_PHASES_KEYS.length; ph++) {
            // phase builds a new timeline on each call, and every helper it reaches starts a new
            // builder, so no registered timeline gets another's style object.
            VfxRegistry.register(row[ph][school], phase(r, k, ph));
        }
    }

    // --- Shared vocabulary ------------------------------------------------------------------------------

    /** Soot drifting upward in a slow wander. */
    private static ParticleStyle soot(int count, int life, float size, double speed) {
        // The second lifetime argument is life / 3 by integer division, so 72 gives 24. The
        // negative gravity makes the soot rise, and the alpha curve fades it in and out.
        return ParticleStyle.builder()
                .texture("smoke").shape(new Shapes.Disc(0.7)).count(count)
                .lifetime(life, life / 3).size(size).color(SOOT)
                .translucent().fullBright(false).soft().spawnSpeed(speed)
                .gravity(-0.05f).friction(0.95f).dynamic()
                .affect(new MovementAffectors.SineWander(new Vec3(1, 0.3, 1), 0.03f, 0.4f))
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.35f, 0.42f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** Falling stone grit. Liquid kits stain the ground where it lands instead of colliding. */
    private static ParticleStyle grit(Kit k, float size, int decalLife) {
        // Liquid kits, smell and taste, take this branch. Here the grit sticks as a "splat" decal
        // tinted with the kit's stain for decalLife, and it has no collides call.
        if (liquid(k)) {
            // Apart from the stick call, this style has the same settings as the solid branch
            // below. Both use five dust particles on a 0.5 disc that fall under gravity 0.35.
            return ParticleStyle.builder()
                    .texture("dust").shape(new Shapes.Disc(0.5)).count(5).lifetime(22, 8)
                    .size(size).color(STONE).translucent().fullBright(false)
                    .spawnSpeed(0.10).gravity(0.35f).friction(0.92f).dynamic()
                    .stick("splat", 0.7f, decalLife, k.stain())
                    .affect(new ColorAffectors.ColorGradient(STONE_FADE, Easing.EASE_IN_QUAD))
                    .affect(new ColorAffectors.AlphaCurve(0, 0.3f, 0.6f, Easing.EASE_IN_QUAD))
                    .build();
        }
        // Here the kit is not liquid, so collides(!liquid(k)) receives true and the grit lands on
        // blocks instead of leaving a decal.
        return ParticleStyle.builder()
                .texture("dust").shape(new Shapes.Disc(0.5)).count(5).lifetime(22, 8)
                .size(size).color(STONE).translucent().fullBright(false)
                .spawnSpeed(0.10).gravity(0.35f).friction(0.92f).dynamic()
                .collides(!liquid(k))
                .affect(new ColorAffectors.ColorGradient(STONE_FADE, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0, 0.3f, 0.6f, Easing.EASE_IN_QUAD))
                .build();
    }

    /** Fine drifting motes in the kit's hue. */
    private static ParticleStyle motes(Kit k, float size, int life) {
        // Two point motes in the kit's hue. Gravity is drift × 0.4, so sight's -0.05 becomes -0.02
        // and taste's 0.12 becomes 0.048. The second lifetime argument is life / 2, so 16 gives 8.
        ParticleStyle.Builder b = ParticleStyle.builder()
                .texture("dust").shape(new Shapes.Point()).count(2)
                .lifetime(life, life / 2).size(size).color(k.hue())
                .translucent().fullBright(false)
                .spawnSpeed(0.05).gravity(k.drift() * 0.4f).friction(0.94f).dynamic()
                .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_QUAD, true));
        // The built style is used as a child style. fragments and residue spawn it on death, and
        // residue and blood spawn it on impact.
        return b.build();
    }

    /** Shard fragments lifted out of a volume that burst into motes on death; touch kits use
     *  tumbling, bouncing shard meshes. */
    private static ParticleStyle fragments(Kit k, EmissionShape shape, int count, int life, float size,
                                           double speed, float gravity) {
        // The shards take the kit's core colour. On death they spawn motes at 0.45 of their own
        // size with a lifetime of 16, passing 0.7 and 0.2 as the onDeath arguments.
        ParticleStyle.Builder b = ParticleStyle.builder()
                .texture(k.shard()).shape(shape).count(count)
                .lifetime(life, life / 3).size(size).color(k.core())
                .translucent().spawnSpeed(speed).gravity(gravity).friction(0.97f).dynamic()
                .onDeath(motes(k, size * 0.45f, 16), 0.7f, 0.2f)
                .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_QUAD, true));
        // Lit kits glow and emit light of strength 1.2. Unlit kits set fullBright(false)
        // explicitly instead of relying on the builder's default.
        if (k.lit()) b.fullBright(true).light(1.2f, 0.3f); else b.fullBright(false);
        // Only the touch id adds the SHARD mesh, with tumble and a bounce call of 0.3 and 2. The
        // other kits stay flat textured particles.
        if ("touch".equals(k.id())) b.mesh(ParticleMesh.Type.SHARD).tumble(0.3f).bounce(0.3f, 2);
        // Any mesh and bounce settings apply only when the touch branch above has run.
        return b.build();
    }

    /** Falling residue of the kit's shards; liquid kits shed droplets that splatter and stain the ground. */
    private static ParticleStyle residue(Kit k, EmissionShape shape, int count, float size, int decalLife) {
        // Solid kits take this branch. Their residue falls under gravity 0.55 and spawns motes on
        // death, and it leaves no decal.
        if (!liquid(k)) {
            // Full brightness follows k.lit here, so lit solid kits' residue glows without the
            // extra light source that fragments adds.
            return ParticleStyle.builder()
                    .texture(k.shard()).shape(shape).count(count).lifetime(34, 10)
                    .size(size).color(k.hue()).translucent().fullBright(k.lit())
                    .spawnSpeed(0.16).gravity(0.55f).friction(0.985f).dynamic()
                    .onDeath(motes(k, size * 0.45f, 14), 0.6f, 0.2f)
                    .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_QUAD, true))
                    .build();
        }
        // Liquid kits spawn faster (0.2) and fall harder (0.85). They stick as splat decals tinted
        // with the kit's stain for decalLife, and they spawn motes at half size on impact. feed
        // passes 1400 as the decal life.
        return ParticleStyle.builder()
                .texture(k.shard()).shape(shape).count(count).lifetime(30, 10)
                .size(size).color(k.hue()).translucent().fullBright(false)
                .spawnSpeed(0.2).gravity(0.85f).friction(0.98f).dynamic()
                .stick("splat", 0.9f, decalLife, k.stain())
                .onImpact(motes(k, size * 0.5f, 14))
                .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_QUAD, true))
                .build();
    }

    /** Blocks taken from the world that tumble up out of the altar, shrink and shed grit on impact. */
    private static ModelStyle altarDebris(Kit k, int count, double speed) {
        // The blocks are taken from the world and scaled to 0.17. They shrink to zero with ease-in
        // cubic and are tinted from white down to a dark grey. On impact they shed grit of size
        // 0.06 that keeps any decal for 300. phase passes a count of 6 and a speed of 0.30.
        return ModelStyle.blockFromWorld().shape(new Shapes.Dome(0.6)).count(count)
                .lifetime(52, 18).scale(0.17f).collapseTo(0f, Easing.EASE_IN_CUBIC)
                .tint(Gradient.of(0f, 0xFFFFFFFF, 0.65f, 0xFFB0ADA2, 1f, 0xFF56534A))
                .spawnSpeed(speed).gravity(1.0f).friction(0.99f).tumble(0.34f).bounce(0.26f, 2)
                .onImpact(grit(k, 0.06f, 300))
                .build();
    }

    /** Smell and taste kits behave as fluids. */
    private static boolean liquid(Kit k) {
        // The test compares the id string exactly. Any other id, including one not listed among
        // the kits, counts as solid.
        return "smell".equals(k.id()) || "taste".equals(k.id());
    }

    // The fluid kit's primitives.

    /** Diffusing smoke that seeps outward on light turbulence and slowly thins. */
    private static ParticleStyle smellSmoke(Kit k, double radius, int count, float size, int life) {
        // The lifetime's second argument is life / 4, so 900 gives 225 and 140 gives 35. The small
        // negative gravity and the high friction keep the smoke hanging near where it was born.
        return ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 10)
                .shape(new Shapes.Disc(radius)).count(count)
                .emitOver(8).lifetime(life, life / 4).size(size).color(k.deep()).translucent().fullBright(false).soft()
                .spawnSpeed(0.02).gravity(-0.006f).friction(0.992f).dynamic()
                .affect(new MovementAffectors.Turbulence(0.004, 1.0, 0.025)) // thin wisps, not laminar jets
                .affect(new ChemicalAffectors.Wheeze(0.09f, 0.52f, 0.95f)) // a body that dilates and compresses as it breathes
                .affect(new ColorAffectors.ColorGradient(k.bodyFade(), Easing.EASE_IN_OUT_SINE, true))
                .build();
    }

    /** Bubbles that rise slowly and boil. */
    private static ParticleStyle smellBubbles(Kit k, double radius, int count) {
        // The bubbles have a fixed size of 0.22 and appear over six emissions. Their small
        // negative gravity lets them rise slowly while Boil acts on them.
        return ParticleStyle.builder()
                .texture("bubble").shape(new Shapes.Disc(radius)).count(count)
                .emitOver(6).lifetime(46, 14).size(0.22f).color(k.core())
                .translucent().fullBright(false)
                .spawnSpeed(0.01).gravity(-0.012f).friction(0.99f).dynamic()
                .affect(new ChemicalAffectors.Boil(0.35f, 0.92f, 0.008f, 0.22f, 0.7f))
                .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_OUT_SINE, true))
                .build();
    }

    /** A mark from the school's own sheet; the builder is returned so callers add their own motion. */
    private static ParticleStyle.Builder mat(Kit k, EmissionShape shape, int count, float size, int life) {
        // emitOver is count / 5 with a floor of 1. A count of 40 gives 8, and a count of 1 or 4
        // gives 0, which is raised to 1. The second lifetime argument is life / 4.
        ParticleStyle.Builder b = ParticleStyle.builder()
                .texture(k.mark()).shape(shape).count(count)
                .emitOver(Math.max(1, count / 5)).lifetime(life, life / 4).size(size).color(k.hue())
                .translucent().affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_OUT_SINE, true));
        // Lit kits get bloom and light of strength 1.8. Unlit kits set fullBright(false) and get
        // no bloom.
        if (k.lit()) b.fullBright(true).bloom(true).light(1.8f, 0.34f);
        else b.fullBright(false);
        // Only sight marks switch to additive blending on top of the translucent setting.
        if ("sight".equals(k.id())) b.additive(true);
        // Only smell marks are drawn soft.
        if ("smell".equals(k.id())) b.soft();
        // The builder is returned unbuilt, so each caller must chain its own motion and affectors
        // and then call build.
        return b;
    }

    /** Each rite's climax, authored as its own event. */
    private static void climaxEvent(EffectTimeline.Builder b, Rite r, Kit k) {
        // Most climax styles spawn at the rite's work height. CLOSE's ground ring uses a fixed
        // 0.12, and the BURN_OFF burst spawns 1.5 above the work.
        double y = r.workY();
        // The switch on climax picks how this rite ends. Each case starts with a screen shock at
        // offset 0, the same offset as the climax sound that phase adds.
        switch (r.climax()) {
            // Marks rush inward, then a ring blasts outward along the ground.
            case CLOSE -> {
                // CLOSE's shock of 0.9 is among the strongest, beaten only by STAND's 1.0 and
                // REASSEMBLE's 0.95.
                b.shock(0, 0.9f, 13);
                // The spawn speed is negative (-0.42) on a shell of radius 1.9 around the work
                // height. Friction 0.90 slows the marks within their short lifetime of 20.
                b.at(0, mat(k, new Shapes.SphereShell(1.9), 40, 0.30f, 20)
                        .spawnSpeed(-0.42).friction(0.90f).dynamic().build(), 0, y, 0);
                // The ground ring starts 5 offsets later, at height 0.12 whatever the rite's
                // workY. It has 44 marks and is flattened by groundAligned, and RadialBlast pushes
                // it outward.
                b.at(5, mat(k, new Shapes.Ring(0.35), 44, 0.30f, 30)
                        .spawnSpeed(0.34).gravity(0.05f).friction(0.94f)
                        .groundAligned().dynamic()
                        .affect(new VariationAffectors.RadialBlast(0.30, 0.20f, Easing.EASE_OUT_CUBIC))
                        .build(), 0, 0.12, 0);
            }
            // A shell of marks pulled in toward the work.
            case IMPLODE -> {
                // Learn's shock of 0.55 is the weakest of the climaxes.
                b.shock(0, 0.55f, 9);
                // Stretch 2.6 draws the inbound marks as streaks. GravityToTarget adds a pull that
                // eases in cubically, on top of the negative spawn speed.
                b.at(0, mat(k, new Shapes.SphereShell(2.3), 46, 0.30f, 26)
                        .spawnSpeed(-0.34).friction(0.93f)
                        .stretch(2.6f).dynamic()
                        .affect(new MovementAffectors.GravityToTarget(0.03, 0.30, Easing.EASE_IN_CUBIC))
                        .build(), 0, y, 0);
            }
            // Marks drawn into the point, then a single core swells and fades there.
            case DEPOSIT -> {
                // Enchant's deposit opens with a shock of 0.6, the same strength as BURN_OFF's.
                b.shock(0, 0.6f, 10);
                // The marks start at rest (spawn speed 0, friction 1), so only GravityToTarget
                // moves them off the widest shell, 3.2. Stretch 5 makes long streaks.
                b.at(0, mat(k, new Shapes.SphereShell(3.2), 34, 0.22f, 30)
                        .spawnSpeed(0).friction(1f)
                        .stretch(5f).dynamic()
                        .affect(new MovementAffectors.GravityToTarget(0.055, 0.40, Easing.EASE_IN_CUBIC))
                        .build(), 0, y, 0);
                // A single point mark appears at offset 8, once the streaks have converged. For
                // one particle, emitOver is max(1, 0) = 1. ScaleCurve starts it at 1.1, and it
                // sits 0.1 above the work.
                b.at(8, mat(k, new Shapes.Point(), 1, 1.1f, 26).kinematic()
                        .affect(new ScaleAffectors.ScaleCurve(1.1f, 0.3f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                        .build(), 0, y + 0.1, 0);
            }
            // A dome of marks, then a helix of marks rising out of it.
            case REASSEMBLE -> {
                // The reassembly shock of 0.95 comes before the dome of 30 marks.
                b.shock(0, 0.95f, 13);
                // The dome of marks starts at rest. A slight negative gravity (-0.02) lifts them
                // while friction 0.88 damps them.
                b.at(0, mat(k, new Shapes.Dome(1.2), 30, 0.30f, 24)
                        .spawnSpeed(0).gravity(-0.02f).friction(0.88f).dynamic()
                        .build(), 0, y, 0);
                // The helix starts at offset 6. It has 44 marks with a long lifetime of 52, and
                // emitOver is 44 / 5 = 8.
                b.at(6, mat(k, new Shapes.Helix(0.8, 2.8, 2.0), 44, 0.22f, 52)
                        .spawnSpeed(0.03).gravity(-0.055f).friction(0.985f)
                        .stretch(1.8f).dynamic()
                        .affect(new MovementAffectors.DirectionalImpulse(UP, 0.05, Easing.EASE_IN_OUT_SINE))
                        .build(), 0, y, 0);
            }
            // A rising burst blown outward above the work.
            case BURN_OFF -> {
                // The BURN_OFF shock of 0.6 lasts longer than enchant's.
                b.shock(0, 0.6f, 11);
                // The burst spawns 1.5 above the work, at 3.2 for cleanse, and rises under gravity
                // -0.20 while RadialBlast spreads it. Its marks are 0.42, larger than the usual
                // 0.30.
                b.at(0, mat(k, new Shapes.Dome(1.0), 42, 0.42f, 34)
                        .spawnSpeed(0.34).gravity(-0.20f).friction(0.93f).dynamic()
                        .affect(new VariationAffectors.RadialBlast(0.30, 0.28f, Easing.EASE_OUT_CUBIC))
                        .build(), 0, y + 1.5, 0);
            }
            // A few marks fall away, then one pulsing mark rises.
            case ELIMINATE -> {
                // ELIMINATE's shock of 0.80 comes before the falling marks.
                b.shock(0, 0.80f, 12);
                // Only four marks spawn, on a ring of 1.35. emitOver is 4 / 5 = 0, raised to 1.
                // Gravity 0.70 drops them away from the work.
                b.at(0, mat(k, new Shapes.Ring(1.35), 4, 0.42f, 30)
                        .spawnSpeed(0.06).gravity(0.70f).friction(0.97f).dynamic().build(), 0, y, 0);
                // The Pulse base of 0.672 equals the drawn size, so the mark throbs around its own
                // scale while the impulse lifts it. It spawns 0.6 above the work.
                b.at(6, mat(k, new Shapes.Point(), 1, 0.672f, 46).kinematic()
                        .affect(new MovementAffectors.DirectionalImpulse(UP, 0.02, Easing.EASE_OUT_CUBIC))
                        .affect(new ScaleAffectors.Pulse(0.672f, 0.10f, 0.09f))
                        .build(), 0, y + 0.6, 0);
            }
            // Upright spikes that hold, then collapse, with a pillar of marks rising between them.
            case STAND -> {
                // STAND has the strongest shock of all the climaxes, 1.0.
                b.shock(0, 1.0f, 14);
                // The spikes are built directly rather than through mat because they need the
                // SPIKE mesh and upright placement. They use the kit's shard texture, not its
                // mark.
                b.at(0, ParticleStyle.builder()
                        .texture(k.shard()).mesh(ParticleMesh.Type.SPIKE)
                        .shape(new Shapes.Ring(0.55)).count(10).lifetime(60, 10)
                        .size(0.58f).color(k.hue()).translucent().fullBright(k.lit())
                        .upright(0.14f)
                        .spawnSpeed(0).friction(1f).kinematic()
                        .affect(new ScaleAffectors.HoldThenCollapse(0.58f, 0.16f, 0.22f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                        .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_OUT_SINE, true))
                        .build(), 0, y, 0);
                // The pillar starts 4 offsets in, while the spikes still hold their size. Stretch
                // 2.4 and gravity -0.045 carry its marks upward.
                b.at(4, mat(k, new Shapes.Pillar(0.4, 2.6), 26, 0.22f, 44)
                        .spawnSpeed(0.10).gravity(-0.045f).friction(0.985f)
                        .stretch(2.4f).dynamic().build(), 0, y, 0);
            }
            // All seven Climax values are handled above. For any other value the empty default
            // leaves the timeline without a climax event.
            default -> { }
        }
    }

    /** The rite's own flourish for phases 2 and 4; {@code null} for every other phase. */
    private static ParticleStyle signature(Rite r, Kit k, int phase) {
        // Only phase 2 (work) and phase 4 (climax) get a signature. Every other phase returns
        // null, and phase skips it.
        if (phase != 2 && phase != 4) return null;
        // The climax flag picks the larger, denser or faster variant inside each rite's case.
        boolean climax = phase == 4;
        // The switch matches the rite's id string, so these cases must match the ids given to the
        // Rite constants.
        return switch (r.id()) {
            // The work phase puts 8 marks on a ring of 1.15 that drift up. The climax puts 16 on a
            // tighter ring of 0.50 that fly out at 0.30 and fall under 0.45. A kit whose mark is
            // "staff_lines" draws "glyph" instead.
            case "grimoire" -> ParticleStyle.builder()
                    .texture("staff_lines".equals(k.mark()) ? "glyph" : k.mark())
                    .shape(new Shapes.Ring(climax ? 0.50 : 1.15))
                    .count(climax ? 16 : 8).emitOver(5).lifetime(46, 12)
                    .size(0.30f).color(k.hue()).translucent().fullBright(false)
                    .spin(0.05f, true)
                    .spawnSpeed(climax ? 0.30 : 0.02).gravity(climax ? 0.45f : -0.02f).friction(0.985f).dynamic()
                    .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_OUT_SINE, true))
                    .build();
            // a shell of glyphs, drawn inward at the climax
            case "learn" -> ParticleStyle.builder()
                    .texture("glyph")
                    .shape(new Shapes.SphereShell(climax ? 1.8 : 1.6))
                    .count(climax ? 26 : 9).emitOver(6).lifetime(38, 10)
                    .size(0.22f).color(k.core()).translucent().fullBright(false)
                    .spawnSpeed(climax ? -0.3 : 0).friction(0.93f).dynamic()
                    .affect(new MovementAffectors.GravityToTarget(0.014, 0.10, Easing.EASE_IN_QUAD))
                    .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_QUAD, true))
                    .build();
            // long streaks pulled toward the center, a tighter shell at the climax
            case "enchant" -> ParticleStyle.builder()
                    .texture("comet")
                    .shape(new Shapes.SphereShell(climax ? 1.4 : 3.6))
                    .count(climax ? 18 : 10).emitOver(7).lifetime(40, 12)
                    .size(0.22f).color(k.hue()).translucent().fullBright(false)
                    .spawnSpeed(0).friction(1f).stretch(4.5f).dynamic()
                    .affect(new MovementAffectors.GravityToTarget(0.013, 0.10, Easing.EASE_IN_QUAD))
                    .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_QUAD, true))
                    .build();
            // glowing embers thrown up, harder at the climax
            case "reforge" -> ParticleStyle.builder()
                    .texture("ember")
                    .shape(new Shapes.Dome(climax ? 0.8 : 0.5))
                    .count(climax ? 30 : 12).lifetime(34, 10)
                    .size(0.22f).color(0xD8763A).additive(true).fullBright(true).bloom(true).light(2.2f, 0.45f)
                    .spawnSpeed(climax ? 0.34 : 0.16).gravity(0.30f).friction(0.97f).dynamic()
                    .affect(new ColorAffectors.ColorGradient(Gradient.of(
                            0f, 0xFFE8A24C, 0.35f, 0xE0C2701E, 0.75f, 0x804A2008, 1f, 0x16181C), Easing.EASE_IN_QUAD, true))
                    .build();
            // rising smoke, faster at the climax
            case "cleanse" -> ParticleStyle.builder()
                    .texture("smoke_fluid").flipbookGrid(6, 6, 15)
                    .shape(new Shapes.Disc(0.6))
                    .count(climax ? 20 : 9).lifetime(46, 14)
                    .size(0.40f).color(k.deep()).translucent().fullBright(false).soft()
                    .spawnSpeed(0.05).gravity(climax ? -0.26f : -0.15f).friction(0.96f).dynamic()
                    .affect(new MovementAffectors.DirectionalImpulse(UP, 0.085, Easing.EASE_IN_QUAD))
                    .affect(new ColorAffectors.AlphaCurve(0.10f, 0.34f, 0.58f, Easing.EASE_IN_OUT_SINE))
                    .build();
            // orbs circling the work; at the climax they fall and fade instead
            case "class" -> ParticleStyle.builder()
                    .texture("orb")
                    .shape(new Shapes.Ring(climax ? 1.35 : 1.9))
                    .count(climax ? 4 : 5).lifetime(climax ? 26 : 60, 8)
                    .size(0.42f).color(k.hue()).translucent().fullBright(false)
                    .spawnSpeed(0).gravity(climax ? 0.6f : 0).friction(1f).dynamic()
                    .affect(climax
                            ? new ColorAffectors.AlphaCurve(0, 0.25f, 0.9f, Easing.EASE_IN_QUAD)
                            : new MovementAffectors.Orbit(UP, climax ? 1.35f : 1.9f, 0.03f, Easing.EASE_OUT_CUBIC))
                    .affect(new ColorAffectors.ColorGradient(k.bodyFade(), Easing.EASE_IN_OUT_SINE, true))
                    .build();
            // upright spikes that hold, then collapse; more and larger at the climax
            case "bind" -> ParticleStyle.builder()
                    .texture("shard").mesh(ParticleMesh.Type.SPIKE)
                    .shape(new Shapes.Ring(0.55))
                    .count(climax ? 9 : 4).lifetime(climax ? 56 : 44, 10)
                    .size(climax ? 0.52f : 0.30f).color(0x8A7E68).translucent().fullBright(false)
                    .upright(0.14f).spawnSpeed(0).friction(1f).kinematic()
                    .affect(new ScaleAffectors.HoldThenCollapse(climax ? 0.52f : 0.30f, 0.18f, 0.24f,
                            Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                    .affect(new ColorAffectors.AlphaCurve(0, 0.2f, 0.92f, Easing.EASE_IN_OUT_SINE))
                    .build();
            // Any rite id without a case yields null, which phase treats as having no signature.
            default -> null;
        };
    }

    // --- Per-school phase timelines ------------------------------------------------------------------

    /** One phase of a rite: the school's own timeline, plus the rite's climax sound and event on
     *  phase 4 and the rite's signature where it has one. */
    private static EffectTimeline phase(Rite r, Kit k, int ph) {
        // The builder is chosen by the kit's id. Any id other than the four named ones gets the
        // taste school's feed timeline.
        EffectTimeline.Builder b = switch (k.id()) {
            case "sight" -> eclipse(r, k, ph);
            case "sound" -> broadcast(r, k, ph);
            case "smell" -> bloom(r, k, ph);
            case "touch" -> lattice(r, k, ph);
            default -> feed(r, k, ph);
        };
        // The climax parts are appended to the school's own phase-4 builder, which is empty for
        // all five schools. Phase 4 is therefore the climax sound, climaxEvent and the signature.
        if (ph == 4) {
            // The climax sound plays at offset 0, together with every climaxEvent shock.
            b.sound(0, r.climaxSound(), 1f, 0.55f, 0.04f);
            climaxEvent(b, r, k);
        }
        // This is null outside phases 2 and 4, and for any rite id without a signature.
        ParticleStyle sig = signature(r, k, ph);
        // The signature starts at offset 3. For sight it sits at height 2.2, near the overhead
        // disc at 2.6 + workY × 0.35 (3.07 for grimoire). Every other school places it at 0.35
        // near the altar.
        if (sig != null) b.at(3, sig, 0, "sight".equals(k.id()) ? 2.2 : 0.35, 0);
        // reforging throws real blocks off the altar during its work phase
        if ("reforge".equals(r.id()) && ph == 2) b.model(0, altarDebris(k, 6, 0.30));
        // The school's builder, with the climax, signature and debris additions, becomes the
        // registered timeline.
        return b.build();
    }

    /** A single glowing corona disc that pulses in place. */
    private static ParticleStyle sightDisc(Kit k, float size, int life, int color, float lightR) {
        // The Pulse base is the disc's own size, and its second argument is 9% of that size; the
        // 1.15 wake disc gives 0.1035. Callers pass the colour, so the same style serves both the
        // bright disc and the near-black eclipse. A colour no brighter than the kit's deep colour
        // is drawn translucent so it darkens what lies behind it; others blend additively.
        ParticleStyle.Builder b = ParticleStyle.builder()
                .texture("corona").shape(new Shapes.Point()).count(1).lifetime(life, 0)
                .size(size).color(color);
        // Sight's deep colour peaks at 42. The eclipse colour peaks at 16, which is not above 42,
        // so that disc is translucent and darkens what lies behind it. Sight's hue peaks at 224,
        // so the wake disc blends additively.
        if (peak(color) <= peak(k.deep())) b.translucent(); else b.additive(true);
        // Every disc is full-bright with bloom and light of radius lightR. The wake passes 6 and
        // the eclipse passes 1, so the dark disc barely lights its surroundings.
        return b.fullBright(true).bloom(true).light(lightR, 0.85f)
                .spin(0.005f).kinematic()
                .affect(new ScaleAffectors.Pulse(size, size * 0.09f, 0.045f))
                .affect(new ColorAffectors.AlphaCurve(0.10f, 0.26f, 0.92f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** The brightest of an RGB colour's three channels. */
    private static int peak(int rgb) {
        // Shifting by 16, 8 and 0 and masking with 0xFF picks out red, green and blue. The alpha
        // byte above bit 24 is ignored, so 0xFFE0B83C and 0xE0B83C both give 224.
        return Math.max((rgb >> 16) & 0xFF, Math.max((rgb >> 8) & 0xFF, rgb & 0xFF));
    }

    /** Long beams falling from a ring. */
    private static ParticleStyle sightBeams(Kit k, int count, double drop, float w) {
        // The beams start at rest on a ring of 1.05 without gravity. A downward DirectionalImpulse
        // of strength drop moves them, easing in quadratically, and stretch 7 draws them as long
        // streaks.
        return ParticleStyle.builder()
                .texture("streak")
                .shape(new Shapes.Ring(1.05))
                .count(count).emitOver(4).lifetime(30, 8)
                .size(w).color(k.core()).additive(true).fullBright(true).bloom(true).light(1.6f, 0.4f)
                .stretch(7f).spawnSpeed(0).gravity(0).friction(1f).dynamic()
                .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, -1, 0), drop, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_QUAD, true))
                .build();
    }

    /** Sight school: a corona disc hung over the work, with beams falling through it. */
    private static EffectTimeline.Builder eclipse(Rite r, Kit k, int ph) {
        // The disc is placed at 2.6 + workY × 0.35 in the wake, work and turn phases, so it sits
        // higher for rites that work higher, at 3.2 for cleanse and 2.76 for reforge. Each case
        // chains onto b, and the builder is returned unbuilt.
        EffectTimeline.Builder b = EffectTimeline.builder();
        switch (ph) {
            // 0 WAKE: the disc appears overhead and the first beams fall.
            case 0 -> b.sound(0, r.wakeSound(), 0.7f, 0.46f, 0.05f).sound(3, k.voice(), 0.6f, 0.62f, 0.05f)
                    .at(0, sightDisc(k, 1.15f, 900, k.hue(), 6f), 0, 2.6 + r.workY() * 0.35, 0)
                    .at(4, sightBeams(k, 10, 0.30, 0.16f), 0, 2.3, 0);
            // 1 GATHER: marks rise from the rite's gather ring.
            case 1 -> b.sound(0, SoundEvents.AMETHYST_BLOCK_CHIME, 0.26f, 0.50f, 0.14f)
                    .at(0, ParticleStyle.builder().texture(k.mark())
                            .shape(new Shapes.Ring(r.from())).count(14)
                            .emitOver(9).lifetime(72, 18).size(0.30f).color(k.core()).additive(true).fullBright(true)
                            .bloom(true).light(1.4f, 0.30f)
                            .stretch(1.8f).spawnSpeed(0.02).gravity(-0.055f).friction(0.99f).dynamic()
                            .affect(new MovementAffectors.DirectionalImpulse(UP, 0.03, Easing.EASE_IN_OUT_SINE))
                            .affect(new MovementAffectors.SineWander(new Vec3(1, 0, 1), 0.018f, 0.4f))
                            .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_OUT_SINE, true))
                            .build(), 0, 0.15, 0);
            // 2 WORK: more beams fall while marks orbit the disc.
            case 2 -> b.sound(0, SoundEvents.AMETHYST_BLOCK_RESONATE, 0.32f, 0.7f, 0.1f)
                    .at(0, sightBeams(k, 8, 0.26, 0.15f), 0, 2.3, 0)
                    .at(2, ParticleStyle.builder().texture(k.mark())
                            .shape(new Shapes.Ring(1.35)).count(16)
                            .lifetime(62, 12).size(0.30f).color(k.core()).additive(true).fullBright(true)
                            .bloom(true).light(2.0f, 0.4f).spawnSpeed(0).friction(1f).kinematic()
                            .affect(new MovementAffectors.Orbit(UP, 1.35f, 0.032f, Easing.EASE_OUT_CUBIC))
                            .affect(new ScaleAffectors.Pulse(0.30f, 0.05f, 0.12f))
                            .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_OUT_SINE, true))
                            .build(), 0, 2.6 + r.workY() * 0.35, 0);
            // 3 TURN: a dark disc eclipses the center, ringed by a bright halo.
            case 3 -> b.shock(0, 0.55f, 10).sound(0, r.turnSound(), 0.85f, 0.42f, 0.04f)
                    .sound(6, SoundEvents.BEACON_DEACTIVATE, 0.75f, 0.55f, 0.04f)
                    .at(0, sightDisc(k, 1.6f, 260, 0x0A0A10, 1f), 0, 2.6 + r.workY() * 0.35, 0)
                    .at(0, ParticleStyle.builder().texture("halo")
                            .shape(new Shapes.Point()).count(1).lifetime(60, 0).size(1.9f)
                            .color(k.core()).additive(true).fullBright(true).bloom(true).light(3f, 0.55f)
                            .kinematic().affect(new ScaleAffectors.Pulse(1.9f, 0.10f, 0.09f))
                            .affect(new ColorAffectors.AlphaCurve(0.08f, 0.30f, 0.95f, Easing.EASE_IN_OUT_SINE))
                            .build(), 0, 2.6 + r.workY() * 0.35, 0);
            // 4 CLIMAX: added by climaxEvent.
            case 4 -> { }
            // Later phases: marks rising off a disc around the work.
            default -> b.sound(0, k.voice(), 0.45f, 1.15f, 0.05f)
                    .at(0, ParticleStyle.builder().texture(k.mark())
                            .shape(new Shapes.Disc(1.6)).count(22)
                            .lifetime(54, 14).size(0.22f).color(k.hue()).additive(true).fullBright(true)
                            .bloom(true).stretch(2f).spawnSpeed(0.02).gravity(-0.10f).friction(0.985f).dynamic()
                            .affect(new MovementAffectors.DirectionalImpulse(UP, 0.045, Easing.EASE_IN_QUAD))
                            .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_OUT_QUAD, true))
                            .build(), 0, 1.2, 0);
        }
        // phase still adds any climax or signature to this builder and calls build.
        return b;
    }

    /** A ground-aligned shockwave front that grows to {@code to} and shears as it fades. */
    private static ParticleStyle soundFront(Kit k, float to, int life, float lightR) {
        // A single point front grows from 0.5 to the given size through ScaleCurve while Shear
        // distorts it. Callers place it at the timeline origin, because at is called without
        // offsets.
        return ParticleStyle.builder()
                .texture("shockwave").shape(new Shapes.Point()).count(1).lifetime(life, 0)
                .size(0.5f).color(k.hue()).translucent().fullBright(true).groundAligned().light(lightR, 0.45f)
                .spawnSpeed(0).friction(1f).kinematic()
                .affect(new ScaleAffectors.ScaleCurve(to, 0.82f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ResonantAffectors.Shear(0.05f, 0.26f))
                .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_OUT_SINE, true))
                .build();
    }

    /** Sound school: shockwave fronts spreading over the ground, with notes spiraling over the work. */
    private static EffectTimeline.Builder broadcast(Rite r, Kit k, int ph) {
        // Each wake, gather and later phase emits fronts with shrinking target sizes and light
        // radii. In gather they fall 4.2, 3.2 and then 2.4, four offsets apart. The work phase's
        // double helix sits at 0.9 + workY × 0.5.
        EffectTimeline.Builder b = EffectTimeline.builder();
        // The turn case starts its shock, sound and collapsing ring all at offset 6, so that phase
        // opens quietly.
        switch (ph) {
            // 0 WAKE: two fronts, wide then tighter.
            case 0 -> b.sound(0, r.wakeSound(), 0.7f, 0.44f, 0.05f).sound(2, k.voice(), 0.6f, 0.50f, 0.05f)
                    .at(0, soundFront(k, 5f, 46, 3.4f))
                    .at(6, soundFront(k, 3.4f, 40, 2.4f));
            // 1 GATHER: three fronts, each tighter than the last.
            case 1 -> b.sound(0, SoundEvents.CONDUIT_AMBIENT, 0.30f, 0.62f, 0.08f)
                    .at(0, soundFront(k, 4.2f, 44, 2.8f))
                    .at(4, soundFront(k, 3.2f, 40, 2.0f))
                    .at(8, soundFront(k, 2.4f, 36, 1.6f));
            // 2 WORK: fronts under a double helix of notes.
            case 2 -> b.sound(0, SoundEvents.CONDUIT_AMBIENT, 0.36f, 0.80f, 0.08f)
                    .sound(6, SoundEvents.AMETHYST_BLOCK_CHIME, 0.28f, 1.10f, 0.12f)
                    .at(0, soundFront(k, 5.2f, 46, 3.2f))
                    .at(5, soundFront(k, 3.6f, 40, 2.2f))
                    .at(2, ParticleStyle.builder().texture(k.mark())
                            .shape(new Shapes.DoubleHelix(0.8, 2.4, 1.5)).count(16)
                            .emitOver(6).lifetime(62, 14).size(0.30f).color(k.core()).translucent().fullBright(true).light(1.4f, 0.26f)
                            .spawnSpeed(0).friction(1f).kinematic()
                            .affect(new ResonantAffectors.Shear(0.10f, 0.34f))
                            .affect(new ResonantAffectors.Glitch(0.05f, 6, 0.12f))
                            .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_OUT_SINE, true))
                            .build(), 0, 0.9 + r.workY() * 0.5, 0);
            // 3 TURN: a wide ring of waves collapsing onto the center.
            case 3 -> b.shock(6, 0.60f, 11).sound(6, r.turnSound(), 0.9f, 0.40f, 0.04f)
                    .at(6, ParticleStyle.builder()
                            .texture("shockwave").shape(new Shapes.Ring(5.5)).count(14)
                            .lifetime(26, 6).size(0.55f).color(k.core()).translucent().fullBright(true).groundAligned().light(3f, 0.5f)
                            .spawnSpeed(0).friction(1f).dynamic()
                            .affect(new MovementAffectors.GravityToTarget(0.10, 0.55, Easing.EASE_IN_CUBIC))
                            .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_QUAD, true))
                            .build());
            // 4 CLIMAX: added by climaxEvent.
            case 4 -> { }
            // Later phases: smaller and smaller fronts.
            default -> b.sound(0, k.voice(), 0.4f, 1.20f, 0.06f)
                    .at(0, soundFront(k, 3f, 40, 1.6f))
                    .at(7, soundFront(k, 2f, 34, 1.0f))
                    .at(14, soundFront(k, 1.2f, 28, 0.6f));
        }
        // phase still adds any climax or signature to this builder and calls build.
        return b;
    }

    /** A low mass of smoke crawling over the ground. */
    private static ParticleStyle smellPool(Kit k, double radius, int count, float size, int life) {
        // The drawn size is size × 1.8, so the wake's 0.50 becomes 0.90 and the work's 0.60
        // becomes 1.08. A tiny positive gravity keeps the pool low while Crawl and Turbulence
        // spread it.
        return ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 10)
                .shape(new Shapes.Disc(radius)).count(count)
                .emitOver(6).lifetime(life, life / 4).size(size * 1.8f).color(k.hue()).translucent().fullBright(false).soft()
                .spawnSpeed(0.02).gravity(0.002f).friction(0.99f).dynamic()
                .affect(new ChemicalAffectors.Crawl(0.034f))
                .affect(new MovementAffectors.Turbulence(0.003, 0.9, 0.02))
                .affect(new ColorAffectors.ColorGradient(k.bodyFade(), Easing.EASE_IN_OUT_SINE, true))
                .build();
    }

    /** A heavy, slowly settling fume that crawls and boils. */
    private static ParticleStyle smellFume(Kit k, double radius, int count, float size) {
        // Boil takes the fume's own size as one of its arguments, so bigger fumes boil on a
        // matching scale. Positive gravity of 0.006 lets the vapour settle.
        return ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 11)
                .shape(new Shapes.Disc(radius)).count(count)
                .emitOver(6).lifetime(82, 18).size(size).color(k.deep()).translucent().fullBright(false).soft()
                .spawnSpeed(0.03).gravity(0.006f).friction(0.99f).dynamic()
                .affect(new ChemicalAffectors.Crawl(0.034f)) // the heavy vapor seeps and settles over the stone
                .affect(new ChemicalAffectors.Boil(0.45f, 0.98f, 0.004f, size, 0.55f))
                .affect(new ColorAffectors.ColorGradient(k.bodyFade(), Easing.EASE_IN_OUT_SINE, true))
                .build();
    }

    /** Smell school: smoke, pools, fumes and bubbles over the altar. */
    private static EffectTimeline.Builder bloom(Rite r, Kit k, int ph) {
        // The wake radii scale with the rite's ring. For grimoire's 2.8, the smoke spreads over
        // 2.1, the pool over 0.84 and the bubbles over 0.98. The smoke and pool live for 900, long
        // past the other phases' effects.
        EffectTimeline.Builder b = EffectTimeline.builder();
        // The gather smoke starts on the rite's gather ring and is pulled inward by Crawl and a
        // linear GravityToTarget. The work fume rises with the rite, at 0.12 + workY × 0.12.
        switch (ph) {
            // 0 WAKE: smoke over the claim, a pool spreading beneath it, bubbles at its center.
            case 0 -> b.sound(0, r.wakeSound(), 0.7f, 0.42f, 0.05f).sound(3, k.voice(), 0.55f, 0.55f, 0.06f)
                    .at(0, smellSmoke(k, r.ring() * 0.75, 22, 0.85f, 900))
                    .at(3, smellPool(k, r.ring() * 0.30, 12, 0.50f, 900))
                    .at(6, smellBubbles(k, r.ring() * 0.35, 8));
            // 1 GATHER: smoke born at the gather ring crawls in toward the center.
            case 1 -> b.sound(0, SoundEvents.SCULK_CATALYST_BLOOM, 0.28f, 0.62f, 0.10f)
                    .at(0, ParticleStyle.builder()
                            .texture("smoke_fluid").flipbookGrid(6, 6, 9).shape(new Shapes.Ring(r.from())).count(18)
                            .emitOver(10).lifetime(72, 20).size(0.66f).color(k.deep()).translucent().fullBright(false).soft()
                            .spawnSpeed(0.01).gravity(0.02f).friction(0.99f).dynamic()
                            .affect(new ChemicalAffectors.Crawl(0.048f))
                            .affect(new MovementAffectors.GravityToTarget(0.008, 0.055, Easing.LINEAR))
                            .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_QUAD, true))
                            .build(), 0, 0.05, 0)
                    .at(6, smellFume(k, 1.4, 8, 0.50f), 0, 0.1, 0);
            // 2 WORK: a pool with bubbles and fumes over the work.
            case 2 -> b.sound(0, SoundEvents.BREWING_STAND_BREW, 0.30f, 0.72f, 0.12f)
                    .at(0, smellPool(k, 1.5, 14, 0.60f, 82), 0, 0.05, 0)
                    .at(4, smellBubbles(k, 1.2, 9), 0, 0.1, 0)
                    .at(3, smellFume(k, 1.9, 14, 0.62f), 0, 0.12 + r.workY() * 0.12, 0);
            // 3 TURN: a ring of thick smoke blasting outward over the ground.
            case 3 -> b.shock(0, 0.45f, 9).sound(0, r.turnSound(), 0.8f, 0.46f, 0.05f)
                    .at(0, ParticleStyle.builder()
                            .texture("smoke_fluid").flipbookGrid(6, 6, 12).shape(new Shapes.Ring(0.6)).count(34)
                            .emitOver(3).lifetime(50, 12).size(0.95f).color(k.hue()).translucent().fullBright(false).soft()
                            .spawnSpeed(0.10).gravity(0.01f).friction(0.965f).dynamic()
                            .affect(new VariationAffectors.RadialBlast(0.16, 0.28f, Easing.EASE_OUT_CUBIC))
                            .affect(new ChemicalAffectors.Crawl(0.055f))
                            .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_QUAD, true))
                            .build(), 0, 0.05, 0);
            // 4 CLIMAX: added by climaxEvent.
            case 4 -> { }
            // Later phases: a short smoke cloud and a few bubbles.
            default -> b.sound(0, k.voice(), 0.42f, 0.85f, 0.06f)
                    .at(0, smellSmoke(k, 2.0, 18, 0.90f, 140), 0, 0.25, 0)
                    .at(4, smellBubbles(k, 1.0, 5), 0, 0.1, 0);
        }
        // phase still adds any climax or signature to this builder and calls build.
        return b;
    }

    /** Upright ice meshes standing in a ring, holding then collapsing. */
    private static ParticleStyle ice(Kit k, ParticleMesh.Type type, double radius, int count, float size, int life) {
        // The second lifetime argument is life / 8, so 900 gives 112. The ice is always
        // full-bright with bloom, whatever k.lit says. HoldThenCollapse uses the spike's own size
        // as its base.
        return ParticleStyle.builder()
                .texture(k.shard()).mesh(type)
                .shape(new Shapes.Ring(radius)).count(count).lifetime(life, life / 8)
                .size(size).color(k.hue()).translucent().fullBright(true).bloom(true).light(2.2f, 0.34f)
                .upright(0.16f).spawnSpeed(0).friction(1f).kinematic()
                .affect(new ScaleAffectors.HoldThenCollapse(size, 0.13f, 0.16f, Easing.EASE_OUT_BACK, Easing.EASE_IN_CUBIC))
                .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_OUT_SINE, true))
                .build();
    }

    /** Touch school: ice spikes and slabs raised around the work. */
    private static EffectTimeline.Builder lattice(Rite r, Kit k, int ph) {
        // The wake ring radius is ring × 0.85, so bind's 2.4 gives 2.04. Those spikes live for
        // 900, while the gather and work spikes live only 72 and 82.
        EffectTimeline.Builder b = EffectTimeline.builder();
        // In the turn, shards burst at offset 0 and ten slabs that live for 300 rise at offset 2.
        // Later phases place a mist at 0.9 + workY × 0.5.
        switch (ph) {
            // 0 WAKE: a ring of ice spikes around the claim.
            case 0 -> b.sound(0, r.wakeSound(), 0.7f, 0.44f, 0.05f).sound(2, SoundEvents.GLASS_PLACE, 0.75f, 0.55f, 0.06f)
                    .at(0, ice(k, ParticleMesh.Type.SPIKE, r.ring() * 0.85, 16, 0.60f, 900));
            // 1 GATHER: marks falling from above, then a few small spikes.
            case 1 -> b.sound(0, SoundEvents.POWDER_SNOW_PLACE, 0.34f, 0.70f, 0.10f)
                    .at(0, ParticleStyle.builder()
                            .texture(k.mark()).shape(new Shapes.Disc(r.from())).count(20)
                            .emitOver(10).lifetime(72, 20).size(0.30f).color(k.core()).translucent().fullBright(true).bloom(true).light(1.0f, 0.20f)
                            .spawnSpeed(0.01).gravity(0.2f).friction(0.99f).dynamic()
                            .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_OUT_SINE, true))
                            .build(), 0, 2.2, 0)
                    .at(6, ice(k, ParticleMesh.Type.SPIKE, 1.9, 3, 0.30f, 72));
            // 2 WORK: slabs, sheared streaks, a mist and glints around the work.
            case 2 -> b.sound(0, SoundEvents.DEEPSLATE_PLACE, 0.42f, 0.62f, 0.10f)
                    .sound(9, SoundEvents.GLASS_HIT, 0.30f, 1.40f, 0.14f)
                    .at(0, ice(k, ParticleMesh.Type.SLAB, 1.35, 3, 0.44f, 82))
                    .at(9, ParticleStyle.builder()
                            .texture("streak").shape(new Shapes.Ring(1.10)).count(10).emitOver(3).lifetime(26, 8)
                            .size(0.22f).color(k.core()).translucent().fullBright(true).bloom(true)
                            .stretch(5f).spawnSpeed(0.05).gravity(0).friction(0.97f).dynamic()
                            .affect(new ResonantAffectors.Shear(0.14f, 0.55f))
                            .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_QUAD, true))
                            .build(), 0, 0.55, 0)
                    .at(13, ParticleStyle.builder()
                            .texture("puff").shape(new Shapes.Ring(1.5)).count(9).lifetime(70, 18)
                            .size(0.46f).color(k.hue()).translucent().fullBright(false).soft().spawnSpeed(0.02)
                            .gravity(0.028f).friction(0.99f).dynamic()
                            .affect(new ColorAffectors.ColorGradient(k.bodyFade(), Easing.EASE_IN_OUT_SINE, true))
                            .build(), 0, 0.90, 0)
                    .at(17, ParticleStyle.builder()
                            .texture("glint").shape(new Shapes.Ring(1.25)).count(7).lifetime(30, 10)
                            .size(0.22f).color(k.core()).additive(true).fullBright(true).bloom(true)
                            .spawnSpeed(0).friction(1f).kinematic()
                            .affect(new ScaleAffectors.Pulse(0.22f, 0.11f, 0.22f))
                            .affect(new ColorAffectors.AlphaCurve(0.10f, 0.30f, 0.90f, Easing.EASE_IN_OUT_SINE))
                            .build(), 0, 0.75, 0);
            // 3 TURN: the ice shatters into tumbling shards, then larger slabs rise.
            case 3 -> b.shock(0, 0.55f, 10).sound(0, SoundEvents.GLASS_BREAK, 0.80f, 0.55f, 0.05f)
                    .at(0, ParticleStyle.builder()
                            .texture(k.shard()).mesh(ParticleMesh.Type.SHARD)
                            .shape(new Shapes.Ring(1.35)).count(22).lifetime(40, 10)
                            .size(0.30f).color(k.core()).translucent().fullBright(true).bloom(true)
                            .tumble(0.22f).spawnSpeed(0.06).gravity(0.35f).friction(0.99f).dynamic()
                            .affect(new ResonantAffectors.Shear(0.16f, 0.50f))
                            .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_QUAD, true))
                            .build(), 0, 0.7, 0)
                    .at(2, ice(k, ParticleMesh.Type.SLAB, 1.6, 10, 0.62f, 300));
            // 4 CLIMAX: added by climaxEvent.
            case 4 -> { }
            // Later phases: a soft mist over the work.
            default -> b.sound(0, k.voice(), 0.45f, 0.80f, 0.06f)
                    .at(0, ParticleStyle.builder()
                            .texture("puff").shape(new Shapes.Disc(2.0)).count(20).lifetime(70, 18)
                            .size(0.52f).color(k.hue()).translucent().fullBright(false).soft().spawnSpeed(0.02)
                            .gravity(0.03f).friction(0.99f).dynamic()
                            .affect(new ColorAffectors.ColorGradient(k.bodyFade(), Easing.EASE_IN_OUT_SINE, true))
                            .build(), 0, 0.9 + r.workY() * 0.5, 0);
        }
        // phase still adds any climax or signature to this builder and calls build.
        return b;
    }

    /** Throbbing splats; with {@code sticks} they stain the ground where they land. */
    private static ParticleStyle blood(Kit k, EmissionShape shape, int count, float size, int life, float gravity, boolean sticks) {
        // Twice count particles are emitted. They are drawn at half size, but Throb swings around
        // the full size with an amplitude of 14%, so 0.52 throbs by 0.0728. emitOver is count / 3
        // with a floor of 1, so 26 gives 8 and 16 gives 5.
        ParticleStyle.Builder b = ParticleStyle.builder()
                .texture("splat").shape(shape).count(count * 2)
                .emitOver(Math.max(1, count / 3)).lifetime(life, life / 4).size(size * 0.5f)
                .color(k.hue()).translucent().fullBright(false)
                .spawnSpeed(0.02).gravity(gravity).friction(0.99f).dynamic()
                .affect(new VisceralAffectors.Throb(size, size * 0.14f, 0.20f))
                .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_OUT_SINE, true));
        // Only the work phase passes sticks as true. The wake ring of splats rises slightly under
        // -0.01 and leaves no decal.
        if (sticks) {
            // The decal tint 0x3A0A0C and life 620 are fixed rather than taken from the kit; the
            // tint equals taste's own stain. Motes at 0.4 of the size spawn on impact.
            b.stick("splat", 1f, 620, 0x3A0A0C).onImpact(motes(k, size * 0.4f, 14));
        }
        // The built style carries the optional stick and onImpact settings only when sticks was
        // true.
        return b.build();
    }

    /** Taste school: splats gathering, throbbing and bursting over the ground. */
    private static EffectTimeline.Builder feed(Rite r, Kit k, int ph) {
        // The wake ring radius is ring × 0.85, so grimoire's 2.8 gives 2.38. The residue rings are
        // 2.52 and 1.4. Every residue call here passes a decal life of 1400, and because taste is
        // liquid the residue stains the ground.
        EffectTimeline.Builder b = EffectTimeline.builder();
        // In the work phase the dropping splats start at 0.9 + workY × 0.5, and the globules pool
        // at 0.08 + workY × 0.10, just above the ground.
        switch (ph) {
            // 0 WAKE: a ring of splats, then residue falling on two rings.
            case 0 -> b.sound(0, r.wakeSound(), 0.7f, 0.40f, 0.05f).sound(3, k.voice(), 0.60f, 0.50f, 0.06f)
                    .at(0, blood(k, new Shapes.Ring(r.ring() * 0.85f), 26, 0.52f, 120, -0.01f, false))
                    .at(2, residue(k, new Shapes.Ring(r.ring() * 0.9f), 26, 0.22f, 1400))
                    .at(5, residue(k, new Shapes.Ring(r.ring() * 0.5f), 16, 0.22f, 1400));
            // 1 GATHER: splats pulled in from the gather ring toward the center.
            case 1 -> b.sound(0, SoundEvents.SLIME_SQUISH_SMALL, 0.30f, 0.55f, 0.10f)
                    .at(0, ParticleStyle.builder()
                            .texture("splat").shape(new Shapes.Ring(r.from())).count(16)
                            .emitOver(9).lifetime(72, 18).size(0.30f).color(k.hue()).translucent().fullBright(false).groundAligned()
                            .spawnSpeed(0.01).gravity(0.02f).friction(0.99f).dynamic()
                            .affect(new MovementAffectors.GravityToTarget(0.011, 0.055, Easing.EASE_IN_QUAD))
                            .affect(new VisceralAffectors.Throb(0.30f, 0.05f, 0.20f))
                            .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_QUAD, true))
                            .build(), 0, 0.06, 0);
            // 2 WORK: splats dropping from above the work, and throbbing globules pooling beneath.
            case 2 -> b.sound(0, SoundEvents.SLIME_SQUISH_SMALL, 0.36f, 0.42f, 0.10f)
                    .sound(9, SoundEvents.PLAYER_BREATH, 0.26f, 0.55f, 0.08f)
                    .at(0, blood(k, new Shapes.Disc(1.25), 16, 0.30f, 62, 0.34f, true), 0, 0.9 + r.workY() * 0.5, 0)
                    .at(3, ParticleStyle.builder()
                            .texture("splat").shape(new Shapes.Disc(1.15)).count(14)
                            .emitOver(5).lifetime(78, 16).size(0.66f).color(k.hue()).translucent().groundAligned().fullBright(false)
                            .spawnSpeed(0).friction(1f).kinematic()
                            .affect(new VisceralAffectors.Throb(0.66f, 0.13f, 0.11f))
                            .affect(new MovementAffectors.GravityToTarget(0.010, 0.055, Easing.EASE_IN_QUAD))
                            .affect(new ColorAffectors.ColorGradient(k.bodyFade(), Easing.EASE_IN_OUT_SINE, true))
                            .build(), 0, 0.08 + r.workY() * 0.10, 0);
            // 3 TURN: a ring of splats bursting outward over the ground.
            case 3 -> b.shock(0, 0.6f, 10).sound(0, r.turnSound(), 0.85f, 0.40f, 0.04f)
                    .sound(8, SoundEvents.PLAYER_BREATH, 0.55f, 0.38f, 0.05f)
                    .at(0, ParticleStyle.builder()
                            .texture("splat").shape(new Shapes.Ring(0.5)).count(30).emitOver(3)
                            .lifetime(46, 12).size(0.58f).color(k.hue()).translucent().fullBright(false).groundAligned()
                            .spawnSpeed(0.14).gravity(0.02f).friction(0.955f).dynamic()
                            .affect(new VariationAffectors.RadialBlast(0.18, 0.22f, Easing.EASE_OUT_CUBIC))
                            .affect(new MovementAffectors.GravityToTarget(0.013, 0.10, Easing.EASE_IN_CUBIC))
                            .affect(new ColorAffectors.ColorGradient(k.markFade(), Easing.EASE_IN_QUAD, true))
                            .build(), 0, 0.06, 0);
            // 4 CLIMAX: added by climaxEvent.
            case 4 -> { }
            // Later phases: residue falling over the work.
            default -> b.sound(0, k.voice(), 0.45f, 0.42f, 0.06f)
                    .at(0, residue(k, new Shapes.Disc(1.9), 18, 0.30f, 1400), 0, 0.7, 0);
        }
        // phase still adds any climax or signature to this builder and calls build.
        return b;
    }

    /** A soot puff and a fading ground ring when a ritual is refused. */
    private static EffectTimeline refuse() {
        // The soot bursts from a 0.5 dome at offset 0. One offset later, a single ground ring with
        // the one-argument lifetime of 14 holds at size 1.3 and then collapses while its alpha
        // fades.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.FIRE_EXTINGUISH, 0.7f, 0.45f, 0.05f)
                .at(0, ParticleStyle.builder()
                        .texture("smoke_dense").shape(new Shapes.Dome(0.5)).count(12)
                        .lifetime(28, 10).size(0.22f).color(SOOT)
                        .translucent().fullBright(false).soft().spawnSpeed(0.30)
                        .gravity(-0.05f).friction(0.93f).dynamic()
                        .affect(new ColorAffectors.AlphaCurve(0.05f, 0.32f, 0.52f, Easing.EASE_IN_QUAD))
                        .build())
                .at(1, ParticleStyle.builder()
                        .texture("cult_ring").shape(new Shapes.Point()).count(1)
                        .lifetime(14).size(1.3f).color(STONE_DEEP)
                        .translucent().fullBright(false).groundAligned()
                        .affect(new ScaleAffectors.HoldThenCollapse(1.3f, 0.15f, 0.55f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                        .affect(new ColorAffectors.AlphaCurve(0f, 0.3f, 0.5f, Easing.EASE_OUT_QUAD))
                        .build())
                .build();
    }
}
