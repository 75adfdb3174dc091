/*
 * Turns an active ritual's progress into particles and sounds around its altar. tickVisuals
 * derives elapsed ticks and a fraction p from the ritual's duration and remaining ticks, plays the
 * shared sound layer, then runs a per-type scene followed by a per-type ground-pattern layer. Both
 * layers draw from Palette objects built fresh by small factory methods, picked by chalk counts,
 * spell school, a reforge material string or a target class string. Inside each layer, phases are
 * windows on p shaped by smoothstep, and most emissions fire only when elapsed is a multiple of
 * some period, so density is tuned by shrinking those periods. Every ground-pattern layer first
 * offers the tick to tickEnding, which draws the shared contraction and burst once p nears 0.92
 * and from then on suppresses that layer's own drawing.
 */
package net.drarerix.sensoryabyss.magic.ritual;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.block.ChalkMarkBlock;
import net.drarerix.sensoryabyss.block.entity.RitualPedestalBlockEntity;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.magic.spell.SpellRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * All ritual visual effects live here.  Each tick of every active ritual produces
 * particles and sounds that communicate stage, school, tier, and intent.
 *
 * <h3>Palette system</h3>
 * Each ritual type has a base palette.  Overrides:
 * <ul>
 *   <li><b>Spell learning:</b> sense-school palette picked by the dominant chalk colour.</li>
 *   <li><b>Reforging:</b> netherite and diamond targets get their own palettes.</li>
 *   <li><b>Class change:</b> all five class palettes, switching to the target
 *       class palette in the later phases.</li>
 * </ul>
 */
public class RitualVisualManager {

    /**
     * Read only by tickVisuals: while it is true every call proceeds, and if set to false
     * tickVisuals returns before any sound or particle for every ritual type, while
     * playFailSequence does not consult it at all.
     */
    private static final boolean LEGACY_VISUALS = true;

    // ════════════════════════════════════════════════════════════════
    //  PALETTE DEFINITIONS — one per ritual type / material / class
    // ════════════════════════════════════════════════════════════════

    /** Palette carries all particle types for a given visual identity. */
    private static final class Palette {
        final ParticleOptions ring;       // large ground rings (outer)
        final ParticleOptions ringDim;    // secondary small rings
        final ParticleOptions line;       // connecting lines
        final ParticleOptions node;       // star points / pedestal glows
        final ParticleOptions bright;     // peak-brightness marks
        final ParticleOptions beam;       // pedestal-to-altar beams
        final ParticleOptions mote;       // rising motes / float particles
        final ParticleOptions signature;  // type-specific unique visual

        /**
         * Arguments are positional in field order, so swapping two arguments silently moves a
         * particle type to a different visual role; the sense-school factories label each slot
         * with the field it fills to keep that order visible.
         */
        Palette(ParticleOptions ring, ParticleOptions ringDim, ParticleOptions line,
                ParticleOptions node, ParticleOptions bright,
                ParticleOptions beam, ParticleOptions mote, ParticleOptions signature) {
            this.ring = ring;
            this.ringDim = ringDim;
            this.line = line;
            this.node = node;
            this.bright = bright;
            this.beam = beam;
            this.mote = mote;
            this.signature = signature;
        }
    }

    // ── Base palettes ───────────────────────────────────────────────

    /** Grimoire: violet runes and glyphs. */
    private static Palette paletteGrimoire() {
        // A new Palette is allocated on every call. VOID_RUNE fills both ring and line, and
        // ARCANE_GLYPH fills both ringDim and beam, so the grimoire's outer ring and crossed
        // diameters share one look.
        return new Palette(
            ModParticleTypes.VOID_RUNE.get(),
            ModParticleTypes.ARCANE_GLYPH.get(),
            ModParticleTypes.VOID_RUNE.get(),
            ModParticleTypes.VOID_SPARK.get(),
            ModParticleTypes.HEX_MARK.get(),
            ModParticleTypes.ARCANE_GLYPH.get(),
            ModParticleTypes.HEAL_VIOLET.get(),
            ModParticleTypes.VOID_EYE.get()
        );
    }

    /** Enchanting: silver / ice blue — cold precision. */
    private static Palette paletteEnchant() {
        // Slot for slot these are the same particle types as paletteTouch, so an enchanting circle
        // and a touch-school circle draw alike; the two are separate methods, so editing one
        // leaves the other unchanged.
        return new Palette(
            ModParticleTypes.COLD_SILVER.get(),
            ModParticleTypes.CRYSTAL_WHITE.get(),
            ModParticleTypes.COLD_SILVER.get(),
            ModParticleTypes.HEAL_BLUE.get(),
            ModParticleTypes.CRYO_SNAP.get(),
            ModParticleTypes.FROST_SHARD.get(),
            ModParticleTypes.FROST_MIST.get(),
            ModParticleTypes.ICE_CRYSTAL.get()
        );
    }

    /** Reforging: amber / sparks — raw heat and metal. */
    private static Palette paletteReforge() {
        // Used for any reforge whose outcomeData is not the string netherite or diamond.
        // IRON_SPARK fills ring, node and signature, and EMBER_FLOAT fills ringDim, bright and
        // beam, so most layers of a plain reforge reuse two particle types.
        return new Palette(
            ModParticleTypes.IRON_SPARK.get(),
            ModParticleTypes.EMBER_FLOAT.get(),
            ModParticleTypes.IRON_SHARD.get(),
            ModParticleTypes.IRON_SPARK.get(),
            ModParticleTypes.EMBER_FLOAT.get(),
            ModParticleTypes.EMBER_FLOAT.get(),
            ModParticleTypes.EARTH_DUST.get(),
            ModParticleTypes.IRON_SPARK.get()
        );
    }

    /** Cleansing: biolum green. */
    private static Palette paletteCleanse() {
        // ESSENCE_ORB serves as node, bright and signature, so the cleansing ending's burst ring
        // and rising mark use the same particle as the pedestal glows.
        return new Palette(
            ModParticleTypes.HEAL_GREEN.get(),
            ModParticleTypes.BIOLUM_GREEN.get(),
            ModParticleTypes.HEAL_GREEN.get(),
            ModParticleTypes.ESSENCE_ORB.get(),
            ModParticleTypes.ESSENCE_ORB.get(),
            ModParticleTypes.BIOLUM_GREEN.get(),
            ModParticleTypes.HEAL_GREEN.get(),
            ModParticleTypes.ESSENCE_ORB.get()
        );
    }

    // ── Sense-school palettes (for spell learning & class change) ───

    /** SIGHT — pale gold, void runes. */
    private static Palette paletteSight() {
        // Also the fallback palette: paletteForSchool's default, paletteForChalk when no colour
        // dominates or WHITE dominates, and, through getTargetClassSchool, any class-change ritual
        // whose target is unrecognised.
        return new Palette(
            ModParticleTypes.LIGHT_MOTE.get(),    // ring
            ModParticleTypes.PALE_YELLOW.get(),   // ringDim
            ModParticleTypes.LIGHT_MOTE.get(),    // line
            ModParticleTypes.SUN_GOLD.get(),      // node
            ModParticleTypes.VOID_RUNE.get(),     // bright
            ModParticleTypes.SUN_GOLD.get(),      // beam
            ModParticleTypes.LIGHT_MOTE.get(),    // mote
            ModParticleTypes.HEX_MARK.get()       // signature
        );
    }

    /** SOUND — violet, sonic pulses and rings. */
    private static Palette paletteSound() {
        // Also index 1 of allClassPalettes, matched to the the_deafened class in
        // resolveTargetClassIndex.
        return new Palette(
            ModParticleTypes.HEAL_VIOLET.get(),   // ring
            ModParticleTypes.SONIC_SPARK.get(),   // ringDim
            ModParticleTypes.HEAL_VIOLET.get(),   // line
            ModParticleTypes.RESONANCE_PULSE.get(),// node
            ModParticleTypes.SONIC_BOOM.get(),    // bright
            ModParticleTypes.SONIC_SPARK.get(),   // beam
            ModParticleTypes.ECHO_TRAIL.get(),    // mote
            ModParticleTypes.SONIC_RING.get()     // signature
        );
    }

    /** SMELL — acid green, spores, toxic clouds. */
    private static Palette paletteSmell() {
        // Also index 2 of allClassPalettes, matched to the the_anosmiac class; SPORE_MOTE fills
        // both ringDim and beam.
        return new Palette(
            ModParticleTypes.BIOLUM_GREEN.get(),  // ring
            ModParticleTypes.SPORE_MOTE.get(),    // ringDim
            ModParticleTypes.BIOLUM_GREEN.get(),  // line
            ModParticleTypes.ACID_YELLOW.get(),   // node
            ModParticleTypes.TOXIC_BUBBLE.get(),  // bright
            ModParticleTypes.SPORE_MOTE.get(),    // beam
            ModParticleTypes.MIASMA.get(),        // mote
            ModParticleTypes.TOXIC_SPORE.get()    // signature
        );
    }

    /** TOUCH — ice blue / silver, frost. */
    private static Palette paletteTouch() {
        // Also index 3 of allClassPalettes for the the_numb class; identical slot for slot to
        // paletteEnchant.
        return new Palette(
            ModParticleTypes.COLD_SILVER.get(),   // ring
            ModParticleTypes.CRYSTAL_WHITE.get(), // ringDim
            ModParticleTypes.COLD_SILVER.get(),   // line
            ModParticleTypes.HEAL_BLUE.get(),     // node
            ModParticleTypes.CRYO_SNAP.get(),     // bright
            ModParticleTypes.FROST_SHARD.get(),   // beam
            ModParticleTypes.FROST_MIST.get(),    // mote
            ModParticleTypes.ICE_CRYSTAL.get()    // signature
        );
    }

    /** TASTE — deep red / crimson, blood mist. */
    private static Palette paletteTaste() {
        // Also index 4 of allClassPalettes for the the_unfed class, and the palette used by both
        // minion-binding layers regardless of spell or outcome.
        return new Palette(
            ModParticleTypes.VEIN_THIN.get(),     // ring
            ModParticleTypes.DEEP_CRIMSON.get(),  // ringDim
            ModParticleTypes.VEIN_THIN.get(),     // line
            ModParticleTypes.BRIGHT_ARTERIAL.get(),// node
            ModParticleTypes.BLOOD_MIST.get(),    // bright
            ModParticleTypes.DEEP_CRIMSON.get(),  // beam
            ModParticleTypes.SOUL_WISP.get(),     // mote
            ModParticleTypes.BLOOD_DRIP.get()     // signature
        );
    }

    /** Returns the sense-school palette matching the given school ID. */
    private static Palette paletteForSchool(String school) {
        // Keys are the lower-case ids produced by getTargetClassSchool. Any other string falls
        // back to sight; a null argument would throw, since a switch on a String dereferences it.
        return switch (school) {
            case "sight" -> paletteSight();
            case "sound" -> paletteSound();
            case "smell" -> paletteSmell();
            case "touch" -> paletteTouch();
            case "taste" -> paletteTaste();
            default -> paletteSight();
        };
    }

    /** Returns spell palette from the dominant required chalk colour. */
    private static Palette paletteForChalk(RitualManager.ActiveRitual ritual) {
        // requiredChalk maps each chalk colour to a count. The loop keeps the first colour whose
        // count strictly exceeds every earlier one, so on a tie the colour met first in the map's
        // iteration order wins; for example {WHITE=3, RED=5, BLUE=5} iterated in that order yields
        // RED.
        Map<ChalkMarkBlock.ChalkColor, Integer> chalk = ritual.definition.requiredChalk();
        int max = 0;
        ChalkMarkBlock.ChalkColor dominant = null;
        for (Map.Entry<ChalkMarkBlock.ChalkColor, Integer> e : chalk.entrySet()) {
            if (e.getValue() > max) { max = e.getValue(); dominant = e.getKey(); }
        }
        // dominant stays null when the map is empty or no count is above zero, because max starts
        // at 0 and the comparison is strict.
        if (dominant == null) return paletteSight();
        // This switch expression has no default, so it compiles only while it covers every
        // ChalkColor constant; adding a colour to that enum requires adding a case here.
        return switch (dominant) {
            case WHITE    -> paletteSight();
            case LAVENDER -> paletteSound();
            case GREEN    -> paletteSmell();
            case BLUE     -> paletteTouch();
            case RED      -> paletteTaste();
        };
    }

    /** Returns the palette of the CLASS_CHANGE target class named in outcomeData. */
    private static Palette paletteForTargetClass(RitualManager.ActiveRitual ritual) {
        // Two-step mapping: outcomeData class string to school id, then school id to palette, so
        // an unrecognised class ends up with the sight palette.
        return paletteForSchool(getTargetClassSchool(ritual));
    }

    /**
     * Returns the appropriate reforge palette based on the target tier
     * encoded in outcomeData (e.g. "netherite", "diamond").
     */
    private static Palette paletteForReforgeTier(RitualManager.ActiveRitual ritual) {
        // outcomeData is an untyped Object; only a String value can select a material-specific
        // palette, and anything else, including null, takes the base reforge palette below.
        Object od = ritual.definition.outcomeData();
        // The netherite and diamond palettes are constructed inline, so, like the other factories,
        // each call allocates a new Palette.
        if (od instanceof String tier) {
            return switch (tier) {
                // Netherite: darker crimson-iron
                case "netherite" -> new Palette(
                        ModParticleTypes.DARK_EMBER.get(),
                        ModParticleTypes.EMBER_FLOAT.get(),
                        ModParticleTypes.IRON_SHARD.get(),
                        ModParticleTypes.IRON_SPARK.get(),
                        ModParticleTypes.EMBER_FLOAT.get(),
                        ModParticleTypes.DEEP_CRIMSON.get(),
                        ModParticleTypes.IRON_SPARK.get(),
                        ModParticleTypes.EMBER_FLOAT.get());
                // Diamond: crystal blue-white
                case "diamond"   -> new Palette(
                        ModParticleTypes.CRYSTAL_WHITE.get(),
                        ModParticleTypes.COLD_SILVER.get(),
                        ModParticleTypes.HEAL_BLUE.get(),
                        ModParticleTypes.CRYO_SNAP.get(),
                        ModParticleTypes.CRYO_SNAP.get(),
                        ModParticleTypes.FROST_SHARD.get(),
                        ModParticleTypes.FROST_MIST.get(),
                        ModParticleTypes.ICE_CRYSTAL.get());
                // A string other than netherite or diamond, such as a lower-tier material name,
                // keeps the base reforge look.
                default          -> paletteReforge();
            };
        }
        // Reached when outcomeData is not a String.
        return paletteReforge();
    }

    /**
     * Returns all 5 class emblem palettes in fixed order:
     * [0] Blinded(Sight), [1] Deafened(Sound), [2] Anosmiac(Smell),
     * [3] Numb(Touch), [4] Unfed(Taste).
     */
    private static Palette[] allClassPalettes() {
        // The index order here must stay in step with resolveTargetClassIndex and
        // getTargetClassSchool, which map the_blinded to 0 and sight through the_unfed to 4 and
        // taste; reordering this array would colour the contending orbs with the wrong class.
        return new Palette[] {
            paletteSight(), paletteSound(), paletteSmell(),
            paletteTouch(), paletteTaste()
        };
    }

    // ════════════════════════════════════════════════════════════════
    //  MASTER DISPATCHER
    // ════════════════════════════════════════════════════════════════

    public static void tickVisuals(ServerLevel level, BlockPos altarPos,
                                   RitualManager.ActiveRitual ritual) {
        // Every effect below depends on this call; turning the flag off also silences the horror
        // sounds, since they are played after this check.
        if (!LEGACY_VISUALS) return;
        // As ticksRemaining falls, elapsed counts up and p rises from 0 toward 1. Example: total
        // 200 with ticksRemaining 50 gives elapsed 150 and p 0.75.
        int total = ritual.definition.durationTicks();
        int elapsed = total - ritual.ticksRemaining;
        // The cast makes this float division, so p is a fraction rather than an integer that would
        // stay 0 until the final tick.
        float p = (float) elapsed / total;
        // cx, cy and cz offset altarPos's three components by 0.5, 1.0 and 0.5; every layer
        // positions its geometry relative to this point.
        double cx = altarPos.m_123341_() + 0.5;
        double cy = altarPos.m_123342_() + 1.0;
        double cz = altarPos.m_123343_() + 0.5;

        // The sound layer runs before the type switches and for every ritual type, including types
        // that fall through to the empty default cases.
        tickHorrorSounds(level, altarPos, elapsed, p);

        // First pass: the per-type foreground scene. These scenes are never gated by tickEnding,
        // so they keep running through the shared ending.
        switch (ritual.definition.type()) {
            case GRIMOIRE_CRAFTING  -> tickGrimoire(level, altarPos, ritual, elapsed, total, p, cx, cy, cz);
            case SPELL_LEARNING     -> tickSpellLearning(level, altarPos, ritual, elapsed, total, p, cx, cy, cz);
            case ENCHANTING         -> tickEnchanting(level, altarPos, ritual, elapsed, total, p, cx, cy, cz);
            case REFORGING          -> tickReforging(level, altarPos, ritual, elapsed, total, p, cx, cy, cz);
            case CLEANSING          -> tickCleansing(level, altarPos, ritual, elapsed, total, p, cx, cy, cz);
            case CLASS_CHANGE       -> tickClassChange(level, altarPos, ritual, elapsed, total, p, cx, cy, cz);
            // Mastery crafting reuses the grimoire scene and, in the second switch, the grimoire
            // ground layer, so the two types look identical.
            case MASTERY_CRAFTING   -> tickGrimoire(level, altarPos, ritual, elapsed, total, p, cx, cy, cz);
            case MINION_BINDING     -> tickMinionBinding(level, altarPos, ritual, elapsed, total, p, cx, cy, cz);
            default -> { }
        }

        // Second pass: the ground-pattern layer, drawn after the scene; each of these methods
        // first lets tickEnding take over once p is high enough.
        switch (ritual.definition.type()) {
            case GRIMOIRE_CRAFTING   -> tickAmbientGrimoire(level, ritual, elapsed, p, cx, cy, cz, altarPos);
            case SPELL_LEARNING      -> tickAmbientSpell(level, ritual, elapsed, p, cx, cy, cz, altarPos);
            case ENCHANTING          -> tickAmbientEnchant(level, ritual, elapsed, p, cx, cy, cz, altarPos);
            case REFORGING           -> tickAmbientReforge(level, ritual, elapsed, p, cx, cy, cz, altarPos);
            case CLEANSING           -> tickAmbientCleanse(level, ritual, elapsed, p, cx, cy, cz, altarPos);
            case CLASS_CHANGE        -> tickAmbientClassChange(level, ritual, elapsed, p, cx, cy, cz, altarPos);
            case MASTERY_CRAFTING    -> tickAmbientGrimoire(level, ritual, elapsed, p, cx, cy, cz, altarPos);
            case MINION_BINDING      -> tickAmbientMinionBinding(level, ritual, elapsed, p, cx, cy, cz, altarPos);
            default -> { }
        }
    }

    // ════════════════════════════════════════════════════════════════
    //  MASTER COLLAPSE ENDING
    //  Every ambient layer delegates here once p reaches ~0.92.
    //
    //  Timeline:
    //    p 0.92–0.95  — Contraction: rings, scaffold and pedestal
    //                   beams pulled in to the altar.
    //    p 0.95–0.97  — Burst: radial rings expand outward and the
    //                   palette signature rises above the altar.
    // ════════════════════════════════════════════════════════════════

    /** Returns true if this method handled the ending. */
    private static boolean tickEnding(ServerLevel level, RitualManager.ActiveRitual ritual,
                                       int elapsed, float p, double cx, double cy, double cz,
                                       BlockPos altarPos, Palette pal) {
        // ending passes 0.01 only once p exceeds about 0.923, since smoothstep(0.92, 0.97) needs
        // an internal t near 0.06 to reach that value. From then on this method returns true on
        // every tick, so the caller's normal rings and beams never resume.
        float ending = smoothstep(0.92f, 0.97f, p);
        if (ending < 0.01f) return false;

        int pedCount = ritual.pedestals.size();
        // gY places ground patterns just above the altar's base level rather than at cy, so they
        // lie on the floor around the altar.
        double gY = altarPos.m_123342_() + 0.02;

        // ── Beat 1: Contraction (p 0.92–0.95) ─────────────────────
        float contract = smoothstep(0.92f, 0.95f, p);
        // contract reaches 1 at p 0.95, after which this whole beat is skipped and only the burst
        // remains.
        if (contract < 1.0f) {
            // Large ring collapsing inward
            double cR = 4.5 * (1.0 - contract);
            // The outer ring's radius shrinks linearly with contract from 4.5 to 0; at contract
            // 0.5 it is drawn at 2.25, always with 48 evenly spaced points.
            for (int i = 0; i < 48; i++) {
                double a = 2 * Math.PI * i / 48.0;
                level.m_8767_(pal.ring, cx + Math.cos(a) * cR, gY, cz + Math.sin(a) * cR,
                        1, 0, 0, 0, 0);
            }
            // Vertical scaffold compressing to zero
            double vH = (1.0 - contract) * 5.0;
            // Two helical strands offset by half a turn; each has 18 points climbing a height of 5
            // times (1 - contract) while winding four full turns, and the twist advances 0.04
            // radians per tick.
            for (int strand = 0; strand < 2; strand++) {
                double sOff = Math.PI * strand;
                for (int j = 0; j < 18; j++) {
                    double f = j / 18.0;
                    // Radius tapers from 0.3 at the base to 0.09 near the top (f approaching 1
                    // gives 1 - 0.7), then scales with (1 - contract) so the helix narrows to a
                    // line as the contraction completes.
                    double r = 0.3 * (1 - contract) * (1 - f * 0.7);
                    double a = sOff + f * Math.PI * 8 + elapsed * 0.04;
                    level.m_8767_(pal.line, cx + Math.cos(a) * r,
                            cy + 0.3 + f * vH, cz + Math.sin(a) * r, 1, 0, 0, 0, 0);
                }
            }
            // Pedestal beams retracting toward the altar
            if (elapsed % 2 == 0) {
                // Runs only on even ticks, like the ambient pedestal beams, to halve the particle
                // count per pedestal.
                for (int i = 0; i < pedCount; i++) {
                    BlockPos pp = ritual.pedestals.get(i).m_58899_();
                    double px = pp.m_123341_() + 0.5, py = pp.m_123342_() + 1.0, pz = pp.m_123343_() + 0.5;
                    // Each beam starts at the pedestal top and extends only a fraction reach of
                    // the straight path to the altar point; at contract 0.5 the 13 samples cover
                    // the half nearest the pedestal.
                    double reach = 1.0 - contract;
                    for (int s = 0; s <= 12; s++) {
                        double f = (s / 12.0) * reach;
                        level.m_8767_(pal.beam, px + (cx - px) * f,
                                py + (cy + 0.2 - py) * f, pz + (cz - pz) * f, 1, 0, 0, 0, 0);
                    }
                }
            }
        }

        // ── Beat 2: Burst (p 0.95–0.97) ───────────────────────────
        float burst = smoothstep(0.95f, 0.97f, p);
        // burst reaches 1 at p 0.97 and stays there, so from that point the ring holds at its full
        // 7-block radius on every remaining tick.
        if (burst > 0.01f) {
            // Radial ground ring burst
            double bR = burst * 7.0;
            // 60 points on the ground ring; the raised companion ring below uses 70% of the same
            // radius (4.9 at full burst) and 28 points.
            for (int i = 0; i < 60; i++) {
                double a = 2 * Math.PI * i / 60.0;
                level.m_8767_(pal.bright,
                        cx + Math.cos(a) * bR, gY + 0.05, cz + Math.sin(a) * bR,
                        1, 0, 0, 0, 0);
            }
            // Second ring raised at 70% radius
            for (int i = 0; i < 28; i++) {
                double a = 2 * Math.PI * i / 28.0;
                level.m_8767_(pal.ring,
                        cx + Math.cos(a) * bR * 0.7, cy + 0.5, cz + Math.sin(a) * bR * 0.7,
                        1, 0, 0, 0, 0);
            }
            // The palette's signature mark climbs from 2.5 to 3.5 above cy as burst runs from 0 to
            // 1.
            level.m_8767_(pal.signature,
                    cx, cy + 2.5 + burst, cz, 1, 0, 0, 0, 0);
        }

        // Returned even in the narrow span where ending exceeds 0.01 but neither beat draws, so
        // the caller still skips its normal layer.
        return true;
    }

    // ════════════════════════════════════════════════════════════════
    //  AMBIENT: GRIMOIRE
    // ════════════════════════════════════════════════════════════════

    private static void tickAmbientGrimoire(ServerLevel level,
                                             RitualManager.ActiveRitual ritual,
                                             int elapsed, float p,
                                             double cx, double cy, double cz,
                                             BlockPos altarPos) {
        // Palette is built before tickEnding so the ending uses the same violet set as the rest of
        // this layer.
        Palette pal = paletteGrimoire();
        if (tickEnding(level, ritual, elapsed, p, cx, cy, cz, altarPos, pal)) return;
        // Staggered, overlapping windows: t1 brings the outer ring in first, t2 the inner ring,
        // diameters and beams, t3 the bright ring and glyphs, and t4 tightens the glyph rhythm and
        // raises the page height.
        float t1 = smoothstep(0.02f, 0.12f, p);
        float t2 = smoothstep(0.10f, 0.40f, p);
        float t3 = smoothstep(0.35f, 0.65f, p);
        float t4 = smoothstep(0.60f, 0.88f, p);
        int pedCount = ritual.pedestals.size();

        // gY is independent of cy, so ground patterns stay on the floor even though beams and
        // glyphs use the raised centre.
        double gY = altarPos.m_123342_() + 0.02;

        // ── RINGS ─────────────────────────────────────────────────────
        if (t1 > 0) drawRing(level, pal.ring, cx, gY, cz, 4.2, 56, elapsed * 0.003);
        // The inner ring rotates opposite to the outer ring and twice as fast (-0.006 against
        // 0.003 radians per tick).
        if (t2 > 0.1f) drawRing(level, pal.ringDim, cx, gY, cz, 2.4, 36, -elapsed * 0.006);

        // ── CROSSED DIAMETERS ─────────────────────────────────────────
        if (t2 > 0.2f) {
            // Two diameters a quarter turn apart form a rotating cross; each passes through the
            // centre from +sR to -sR and drawLine places 27 points on it, ends included.
            double sR = 3.6;
            double rot = elapsed * 0.002;
            for (int l = 0; l < 2; l++) {
                double a = rot + Math.PI * l / 2.0;
                double x1 = cx + Math.cos(a) * sR;
                double z1 = cz + Math.sin(a) * sR;
                double x2 = cx - Math.cos(a) * sR;
                double z2 = cz - Math.sin(a) * sR;
                drawLine(level, pal.line, x1, gY, z1, x2, gY, z2, 26);
            }
        }

        // ── INNER BRIGHT RING ─────────────────────────────────────────
        if (t3 > 0.05f && elapsed % 2 == 0) {
            // The bright ring swells from radius 1.0 to 1.25 as t3 rises and spins backward at
            // 0.015 radians per tick.
            double ir = 1.0 + t3 * 0.25;
            for (int i = 0; i < 12; i++) {
                double a = 2 * Math.PI * i / 12.0 - elapsed * 0.015;
                level.m_8767_(pal.bright, cx + Math.cos(a) * ir, gY + 0.03, cz + Math.sin(a) * ir,
                        1, 0, 0, 0, 0);
            }
        }

        // ── BEAMS FROM PEDESTALS ──────────────────────────────────────
        if (t2 > 0.15f && elapsed % 2 == 0) {
            // Pedestals are read by index from the live ritual list, so the beam count follows
            // however many pedestals the ritual currently holds; zero pedestals draws nothing
            // here.
            for (int i = 0; i < pedCount; i++) {
                BlockPos pp = ritual.pedestals.get(i).m_58899_();
                double px = pp.m_123341_() + 0.5;
                double py = pp.m_123342_() + 1.0;
                double pz = pp.m_123343_() + 0.5;
                drawArc(level, pal.beam, px, py, pz, cx, cy + 0.2, cz, 0.5 + t3 * 0.5, 22);
                // Orb travels along arc
                double travel = ((elapsed * 0.025 + i * 0.4) % 1.0 + 1.0) % 1.0;
                // Same height formula as drawArc with the same arc height, so the orb rides
                // exactly on the drawn beam. travel wraps in [0, 1), and the i * 0.4 offset
                // staggers orbs so pedestals do not pulse in unison.
                double arcY = py + (cy + 0.2 - py) * travel
                        + Math.sin(travel * Math.PI) * (0.5 + t3 * 0.5);
                level.m_8767_(pal.bright,
                        px + (cx - px) * travel, arcY, pz + (cz - pz) * travel,
                        1, 0, 0, 0, 0);
                level.m_8767_(pal.node, px, py + 0.3, pz, 1, 0, 0, 0, 0);
            }
        }

        // ── PAGE GLYPHS above the altar ───────────────────────────────
        if (t3 > 0.05f) {
            // Glyphs hover 1.7 above cy and rise another 0.5 as t4 completes.
            double pageY = cy + 1.7 + t4 * 0.5;
            // The period shrinks from 18 ticks at t4 = 0 to 8 at t4 = 1, e.g. 13 at t4 = 0.5, so
            // glyphs appear more often late in the ritual.
            int glyphPeriod = Math.max(7, (int)(18 - t4 * 10));
            if (elapsed % glyphPeriod == 0) {
                double a = elapsed * 0.05 + Math.random() * 0.4;
                double r = 0.25 + Math.random() * 0.6;
                level.m_8767_(pal.signature, cx + Math.cos(a) * r, pageY + (Math.random() - 0.5) * 0.3,
                        cz + Math.sin(a) * r, 1, 0, 0, 0, 0);
            }
            if (elapsed % 12 == 0) {
                double a = Math.random() * Math.PI * 2;
                double r = Math.random() * 0.6;
                level.m_8767_(pal.mote, cx + Math.cos(a) * r, cy + 0.5 + Math.random() * 0.9,
                        cz + Math.sin(a) * r, 1, 0, 0, 0, 0);
            }
            // A single hex mark every 28 ticks once t4 passes 0.35, placed 0.6 above the glyph
            // band.
            if (t4 > 0.35f && elapsed % 28 == 0) {
                level.m_8767_(ModParticleTypes.HEX_MARK.get(), cx, pageY + 0.6, cz, 1, 0, 0, 0, 0);
            }
        }
    }

    // ════════════════════════════════════════════════════════════════
    //  AMBIENT: SPELL LEARNING
    // ════════════════════════════════════════════════════════════════

    private static void tickAmbientSpell(ServerLevel level,
                                          RitualManager.ActiveRitual ritual,
                                          int elapsed, float p,
                                          double cx, double cy, double cz,
                                          BlockPos altarPos) {
        // Palette follows the dominant chalk colour, while the school signature at the end of this
        // method follows the spell's registered school, so the two can differ.
        Palette pal   = paletteForChalk(ritual);
        if (tickEnding(level, ritual, elapsed, p, cx, cy, cz, altarPos, pal)) return;
        // Tier from the spell registry, defaulting to 1; tiers 2 and 3 add the inner ring,
        // pentagram, embers and denser smoke.
        int tier      = getSpellTier(ritual);
        float t1       = smoothstep(0.02f, 0.1f,  p);
        float t2       = smoothstep(0.08f, 0.35f, p);
        float t3       = smoothstep(0.30f, 0.60f, p);
        float t4       = smoothstep(0.55f, 0.85f, p);
        int pedCount   = ritual.pedestals.size();

        double gY = altarPos.m_123342_() + 0.02;

        // ── 0. CHALK TRACE — early chalk dust along the circles ─────────
        // Fades out before the concentric rings take over.
        float traceFade = smoothstep(0.00f, 0.18f, p) * (1f - smoothstep(0.20f, 0.32f, p));
        // traceFade is the product of a rise over p 0 to 0.18 and a fall over 0.20 to 0.32.
        // Example: at p 0.25 the rise is 1 and the fall term is about 0.38, giving a fade of about
        // 0.62, so dust still shows.
        if (traceFade > 0.02f && elapsed % 2 == 0) {
            // Outer ring
            int outerSamples = 6 + tier * 4;
            // Dust points per emission: 6 + 4 * tier, so 10, 14 and 18 for tiers 1 to 3, scattered
            // at random angles with radius jitter of ±0.25 around 4.2.
            for (int i = 0; i < outerSamples; i++) {
                double a = Math.random() * Math.PI * 2;
                double r = 4.2 + (Math.random() - 0.5) * 0.5;
                level.m_8767_(ModParticleTypes.CHALK_DUST.get(),
                        cx + Math.cos(a) * r, gY + 0.05, cz + Math.sin(a) * r,
                        1, 0, 0, 0, 0);
            }
            // Inner ring — tier 2+
            if (tier >= 2) {
                // Tier 2 gets 8 inner dust points and tier 3 gets 10, around radius 2.4.
                int innerSamples = 4 + tier * 2;
                for (int i = 0; i < innerSamples; i++) {
                    double a = Math.random() * Math.PI * 2;
                    double r = 2.4 + (Math.random() - 0.5) * 0.4;
                    level.m_8767_(ModParticleTypes.CHALK_DUST.get(),
                            cx + Math.cos(a) * r, gY + 0.05, cz + Math.sin(a) * r,
                            1, 0, 0, 0, 0);
                }
            }
            // Tier 3: additional outer halo ring
            if (tier >= 3) {
                // The halo dust at 5.6 lines up with the tier-3 bright ring drawn later at the
                // same radius.
                int haloSamples = 8;
                for (int i = 0; i < haloSamples; i++) {
                    double a = Math.random() * Math.PI * 2;
                    double r = 5.6 + (Math.random() - 0.5) * 0.4;
                    level.m_8767_(ModParticleTypes.CHALK_DUST.get(),
                            cx + Math.cos(a) * r, gY + 0.05, cz + Math.sin(a) * r,
                            1, 0, 0, 0, 0);
                }
            }
        }

        // ── 1. LARGE OUTER RING ───────────────────────────────────────
        if (t1 > 0) drawRing(level, pal.ring, cx, gY, cz, 4.8, 68, elapsed * 0.005);

        // ── 2. SECONDARY INNER RING — tier 2+ ─────────────────────────
        if (tier >= 2 && t2 > 0.05f)
            drawRing(level, pal.ringDim, cx, gY, cz, 3.2, 46, -elapsed * 0.009);

        // ── 2b. TIER-3 HALO RING ──────────────────────────────────────
        if (tier >= 3 && t3 > 0.1f)
            drawRing(level, pal.bright, cx, gY, cz, 5.6, 80, elapsed * 0.003);

        // ── 3. PENTAGRAM — tier 2+ ────────────────────────────────────
        if (tier >= 2 && t2 > 0.1f) {
            // Star radius 4.0 sits just inside the 4.8 outer ring and rotates slowly at 0.003
            // radians per tick.
            double sR = 4.0;
            double sRot = elapsed * 0.003;
            // Joining vertex l to vertex (l + 2) mod 5 draws a five-pointed star rather than a
            // pentagon; the -PI/2 term turns the first vertex a quarter turn from the zero angle.
            for (int l = 0; l < 5; l++) {
                double a1 = sRot + 2 * Math.PI * l / 5.0 - Math.PI / 2;
                double a2 = sRot + 2 * Math.PI * ((l + 2) % 5) / 5.0 - Math.PI / 2;
                drawLine(level, pal.line,
                        cx + Math.cos(a1) * sR, gY, cz + Math.sin(a1) * sR,
                        cx + Math.cos(a2) * sR, gY, cz + Math.sin(a2) * sR, 28);
            }
            // Vertex nodes at star points
            for (int v = 0; v < 5; v++) {
                // Nodes sit on the same five vertices the lines join, so they must use the same
                // radius and rotation as the loop above.
                double a = sRot + 2 * Math.PI * v / 5.0 - Math.PI / 2;
                level.m_8767_(pal.node, cx + Math.cos(a)*sR, gY+0.04, cz + Math.sin(a)*sR, 1,0,0,0,0);
            }
        }

        // ── 4. SIGIL EMBERS along the pentagram edges ─────────────────
        if (tier >= 2 && t2 > 0.2f) {
            // Tier 3 emits embers every 5 ticks and other tiers every 10, each emission placing
            // one ember per star edge.
            int emberPeriod = (tier == 3) ? 5 : 10;
            if (elapsed % emberPeriod == 0) {
                double sR = 4.0;
                double sRot = elapsed * 0.003;
                for (int l = 0; l < 5; l++) {
                    double a1 = sRot + 2 * Math.PI * l / 5.0 - Math.PI / 2;
                    double a2 = sRot + 2 * Math.PI * ((l + 2) % 5) / 5.0 - Math.PI / 2;
                    // fx picks a random fraction along the edge; interpolating both vertex
                    // positions by it puts the ember on the straight line between them.
                    double fx = Math.random();
                    double ex = cx + Math.cos(a1) * sR * (1 - fx) + Math.cos(a2) * sR * fx;
                    double ez = cz + Math.sin(a1) * sR * (1 - fx) + Math.sin(a2) * sR * fx;
                    level.m_8767_(ModParticleTypes.SIGIL_EMBER.get(),
                            ex, gY + 0.08, ez, 1, 0, 0, 0, 0);
                }
            }
        }

        // ── 5. BEAMS FROM PEDESTALS ───────────────────────────────────
        if (t2 > 0.1f && elapsed % 2 == 0) {
            for (int i = 0; i < pedCount; i++) {
                BlockPos pp = ritual.pedestals.get(i).m_58899_();
                double px = pp.m_123341_() + 0.5;
                double py = pp.m_123342_() + 1.0;
                double pz = pp.m_123343_() + 0.5;
                drawArc(level, pal.beam, px, py, pz, cx, cy + 0.2, cz,
                        0.5 + t3 * 0.8, 26);
                // Orb travels along arc
                double travel = ((elapsed * 0.03 + i * 0.35) % 1.0 + 1.0) % 1.0;
                // The orb formula mirrors drawArc with arc height 0.5 + 0.8 * t3, so the orb stays
                // on the beam; the phase offset per pedestal is 0.35 here.
                double arcY = py + (cy + 0.2 - py) * travel
                        + Math.sin(travel * Math.PI) * (0.5 + t3 * 0.8);
                level.m_8767_(pal.bright,
                        px + (cx - px) * travel, arcY, pz + (cz - pz) * travel,
                        1, 0, 0, 0, 0);
                level.m_8767_(pal.node, px, py + 0.3, pz, 1, 0, 0, 0, 0);
            }
        }

        // ── 5b. PEDESTAL SMOKE — denser and incense at higher tiers ───
        int smokePeriod = tier == 3 ? 4 : tier == 2 ? 7 : 12;
        // Smoke runs every 4, 7 or 12 ticks for tiers 3, 2 and other, one puff per pedestal with
        // ±0.1 jitter.
        if (t3 > 0.1f && elapsed % smokePeriod == 0) {
            // Only tier 3 switches to incense; tiers 1 and 2 share candle smoke and differ only in
            // frequency.
            SimpleParticleType smoke = tier == 3 ? ModParticleTypes.INCENSE_SMOKE.get()
                    : ModParticleTypes.CANDLE_SMOKE.get();
            for (int i = 0; i < pedCount; i++) {
                BlockPos pp = ritual.pedestals.get(i).m_58899_();
                double px = pp.m_123341_() + 0.5;
                double py = pp.m_123342_() + 1.05;
                double pz = pp.m_123343_() + 0.5;
                level.m_8767_(smoke, px + (Math.random() - 0.5) * 0.2, py,
                        pz + (Math.random() - 0.5) * 0.2, 1, 0, 0, 0, 0);
            }
        }

        // ── 6a. CLIMAX markers — tier 2+ ──────────────────────────────
        float climax = smoothstep(0.88f, 0.96f, p);
        // tickEnding takes over from about p 0.923, so this climax window runs from p 0.88 up to
        // that point, with climax reaching roughly 0.56 before the early return cuts it off.
        if (tier >= 2 && climax > 0.05f) {
            // Tier 3 marks every 6 ticks and tier 2 every 14; only exactly tier 3 adds the second,
            // pulsing marker every 9 ticks.
            int climaxPeriod = (tier == 3) ? 6 : 14;
            if (elapsed % climaxPeriod == 0)
                level.m_8767_(ModParticleTypes.RITUAL_CLIMAX.get(),
                        cx, cy + 1.8 + climax * 0.6, cz, 1, 0, 0, 0, 0);
            if (tier == 3 && elapsed % 9 == 0)
                level.m_8767_(ModParticleTypes.RITUAL_PULSE.get(),
                        cx, cy + 1.4 + climax * 0.5, cz, 1, 0, 0, 0, 0);
        }
        // Tier-3 residue scattered on the ground near the end
        if (tier >= 3 && p > 0.93f && elapsed % 5 == 0) {
            for (int i = 0; i < 4; i++) {
                double a = Math.random() * Math.PI * 2;
                double r = 1.5 + Math.random() * 3.0;
                level.m_8767_(ModParticleTypes.RITUAL_RESIDUE.get(),
                        cx + Math.cos(a) * r, gY + 0.01, cz + Math.sin(a) * r,
                        1, 0, 0, 0, 0);
            }
        }

        // ── 6b. SCHOOL SIGNATURE ──────────────────────────────────────
        switch (getSpellSchool(ritual)) {
            // The school id comes from the spell registry; unrecognised ids fall back to the sight
            // program.
            case "sight"  -> sigSight(level, elapsed, t3, t4, cx, cy, cz, tier);
            case "sound"  -> sigSound(level, elapsed, t3, t4, cx, cy, cz, tier);
            case "smell"  -> sigSmell(level, elapsed, t3, t4, cx, cy, cz, tier);
            case "touch"  -> sigTouch(level, elapsed, t3, t4, cx, cy, cz, tier);
            case "taste"  -> sigTaste(level, elapsed, t3, t4, cx, cy, cz, tier);
            default       -> sigSight(level, elapsed, t3, t4, cx, cy, cz, tier);
        }
    }

    /**
     * Shared signature for spell learning and, with remapped t3, t4, raised cy and tier fixed at
     * 2, for class change; t3 gates everything and t4 unlocks each extra layer.
     */
    private static void sigSight(ServerLevel level, int elapsed, float t3, float t4,
                                 double cx, double cy, double cz, int tier) {
        if (t3 <= 0.05f) return;
        // The interval shrinks with tier: 12 ticks for tier 1, 10 for tier 2 and 8 for tier 3; the
        // integer argument 1 + tier grows the cluster to match.
        if (t4 > 0.15f && elapsed % (14 - tier * 2) == 0) {
            level.m_8767_(ModParticleTypes.LIGHT_MOTE.get(), cx, cy + 1.7, cz,
                    1 + tier, 0.15, 0.25, 0.15, 0);
        }
        // Tier-2: runes orbiting above the altar
        if (tier >= 2) {
            // Tier 3 orbits five runes and tier 2 three, spread evenly round a circle that widens
            // from 1.1 to 1.4 and rises 0.5 as t4 grows.
            int runes = tier == 3 ? 5 : 3;
            double orbitY = cy + 1.6 + t4 * 0.5;
            double orbitR = 1.1 + t4 * 0.3;
            for (int i = 0; i < runes; i++) {
                double a = elapsed * 0.02 + 2 * Math.PI * i / runes;
                // Adding i * 7 before the modulus offsets each rune's emission tick, so runes
                // light in turn rather than all on the same tick.
                if ((elapsed + i * 7) % (tier == 3 ? 6 : 8) == 0) {
                    level.m_8767_(ModParticleTypes.VOID_RUNE.get(),
                            cx + Math.cos(a) * orbitR, orbitY, cz + Math.sin(a) * orbitR,
                            1, 0, 0, 0, 0);
                }
            }
            if (t4 > 0.25f && elapsed % 13 == 0) {
                level.m_8767_(ModParticleTypes.SUN_GOLD.get(), cx + (Math.random() - 0.5) * 0.5,
                        cy + 1.4 + Math.random() * 1.0, cz + (Math.random() - 0.5) * 0.5, 1, 0, 0, 0, 0);
            }
            if (t4 > 0.4f && elapsed % 30 == 0) {
                level.m_8767_(ModParticleTypes.HEX_MARK.get(), cx, cy + 2.4, cz, 1, 0, 0, 0, 0);
            }
        }
        // Tier-3: eye and gaze motes
        if (tier >= 3) {
            if (t4 > 0.5f && elapsed % 35 == 0) {
                level.m_8767_(ModParticleTypes.VOID_EYE.get(), cx, cy + 2.8, cz, 1, 0, 0, 0, 0);
            }
            if (t4 > 0.3f && elapsed % 8 == 0) {
                level.m_8767_(ModParticleTypes.GAZE_MOTE.get(), cx + (Math.random() - 0.5) * 2.0,
                        cy + 1.2 + Math.random() * 1.4, cz + (Math.random() - 0.5) * 2.0, 1, 0, 0, 0, 0);
            }
            if (t4 > 0.4f && elapsed % 22 == 0) {
                level.m_8767_(ModParticleTypes.PUPIL_DILATE.get(), cx, cy + 2.1, cz, 1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Pulse rings at the altar for every tier, sparks and echo rings from tier 2, and booms,
     * heartbeats and ripples at tier 3.
     */
    private static void sigSound(ServerLevel level, int elapsed, float t3, float t4,
                                 double cx, double cy, double cz, int tier) {
        if (t3 <= 0.05f) return;
        // Pulse rings, faster at higher tiers and later in the ritual
        int pulsePeriod = (tier == 3) ? Math.max(12, (int)(24 - t4 * 12))
            : (tier == 2) ? Math.max(16, (int)(32 - t4 * 16))
            : Math.max(28, (int)(48 - t4 * 20));
        // Period worked by tier at t4 = 0 and 1: tier 3 runs 24 down to 12, tier 2 runs 32 down to
        // 16, and other tiers run 48 down to 28.
        if (elapsed % pulsePeriod == 0) {
            level.m_8767_(ModParticleTypes.SONIC_RING.get(),
                cx, cy + 1.5, cz, 1, 0, 0, 0, 0);
            level.m_8767_(ModParticleTypes.RESONANCE_PULSE.get(),
                cx, cy + 1.5, cz, 1, 0, 0, 0, 0);
        }
        if (tier >= 2) {
            if (t3 > 0.1f && elapsed % 5 == 0) {
                // Spark count grows from 2 to 5 as t4 rises, scattered 0.4 to 1.2 from the altar
                // axis and 0.8 to 2.2 above cy.
                int n = 2 + (int)(t4 * 3);
                for (int i = 0; i < n; i++) {
                    double a = Math.random() * Math.PI * 2;
                    double r = 0.4 + Math.random() * 0.8;
                    double y = cy + 0.8 + Math.random() * 1.4;
                    level.m_8767_(ModParticleTypes.SONIC_SPARK.get(),
                        cx + Math.cos(a) * r, y, cz + Math.sin(a) * r, 1, 0, 0, 0, 0);
                }
            }
            if (t4 > 0.3f && elapsed % 20 == 0) {
                level.m_8767_(ModParticleTypes.ECHO_RING.get(), cx, cy + 1.8, cz, 1, 0, 0, 0, 0);
            }
        }
        if (tier >= 3) {
            if (t4 > 0.45f && elapsed % 35 == 0) {
                level.m_8767_(ModParticleTypes.SONIC_BOOM.get(), cx, cy + 2.2, cz, 1, 0, 0, 0, 0);
            }
            if (t4 > 0.3f && elapsed % 18 == 0) {
                level.m_8767_(ModParticleTypes.HEARTBEAT_PULSE.get(), cx, cy + 1.2, cz, 1, 0, 0, 0, 0);
            }
            if (t4 > 0.35f && elapsed % 7 == 0) {
                double a = Math.random() * Math.PI * 2;
                double r = 0.6 + Math.random() * 1.0;
                level.m_8767_(ModParticleTypes.EAR_RIPPLE.get(), cx + Math.cos(a) * r,
                    cy + 1.0 + Math.random() * 0.8, cz + Math.sin(a) * r, 1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Spores for every tier, then miasma, bubbles and drips from tier 2, with haze, rot drips and
     * scent threads at tier 3.
     */
    private static void sigSmell(ServerLevel level, int elapsed, float t3, float t4,
                                 double cx, double cy, double cz, int tier) {
        if (t3 <= 0.05f) return;
        // Base: spores around the altar
        int sporePeriod = (tier==3) ? 2 : (tier==2) ? 3 : 6;
        // Spore period is 2, 3 or 6 ticks for tier 3, tier 2 and other tiers.
        if (elapsed % sporePeriod == 0) {
            // n equals tier plus floor(3 * t4); for example tier 2 at t4 0.5 gives 2 + 1 = 3
            // spores per emission.
            int n = 1 + (tier - 1) + (int)(t4 * 3);
            for (int i = 0; i < n; i++) {
                double a = Math.random()*Math.PI*2, r = Math.random()*0.9;
                level.m_8767_(ModParticleTypes.TOXIC_SPORE.get(),
                    cx + Math.cos(a)*r, cy + 0.3, cz + Math.sin(a)*r, 1, 0, 0, 0, 0);
            }
        }
        if (tier >= 2) {
            if (t4 > 0.2f && elapsed % 9 == 0) {
                // The miasma cap drifts upward from 2.2 to 3.0 above cy as t4 rises.
                double capY = cy + 2.2 + t4 * 0.8;
                level.m_8767_(ModParticleTypes.MIASMA.get(),
                    cx+(Math.random()-0.5)*1.2, capY, cz+(Math.random()-0.5)*1.2,
                    1, 0, 0, 0, 0);
            }
            if (t4 > 0.15f && elapsed % 11 == 0) {
                double a = Math.random()*Math.PI*2, r = 0.2 + Math.random()*0.6;
                level.m_8767_(ModParticleTypes.TOXIC_BUBBLE.get(),
                    cx+Math.cos(a)*r, cy+0.4, cz+Math.sin(a)*r, 1, 0, 0, 0, 0);
            }
            if (t4 > 0.3f && elapsed % 18 == 0) {
                double a = Math.random()*Math.PI*2, r = 0.6 + Math.random()*0.5;
                level.m_8767_(ModParticleTypes.PLAGUE_DRIP.get(),
                    cx+Math.cos(a)*r, cy+1.8, cz+Math.sin(a)*r, 1, 0, 0, 0, 0);
            }
        }
        if (tier >= 3) {
            if (t4 > 0.2f && elapsed % 5 == 0) {
                double a = Math.random()*Math.PI*2, r = 0.8 + Math.random()*0.9;
                level.m_8767_(ModParticleTypes.REEK_HAZE.get(),
                    cx+Math.cos(a)*r, cy+0.5+Math.random()*0.8, cz+Math.sin(a)*r,
                    1, 0, 0, 0, 0);
            }
            if (t4 > 0.35f && elapsed % 14 == 0) {
                double a = Math.random()*Math.PI*2, r = 0.4 + Math.random()*0.8;
                level.m_8767_(ModParticleTypes.GUT_ROT_DRIP.get(),
                    cx+Math.cos(a)*r, cy+2.0, cz+Math.sin(a)*r, 1, 0, 0, 0, 0);
            }
            if (t4 > 0.4f && elapsed % 11 == 0) {
                level.m_8767_(ModParticleTypes.SCENT_THREAD.get(),
                    cx, cy + 1.2, cz, 1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Falling-ice signature for the touch school; frost column and mist from tier 2, breath,
     * tingle and numb pulse at tier 3.
     */
    private static void sigTouch(ServerLevel level, int elapsed, float t3, float t4,
                                 double cx, double cy, double cz, int tier) {
        if (t3 <= 0.05f) return;
        // Base: ice crystals falling from above
        int icePeriod = (tier==3) ? 2 : (tier==2) ? 4 : 8;
        // Ice period is 2, 4 or 8 ticks for tier 3, tier 2 and other tiers.
        if (elapsed % icePeriod == 0) {
            // n equals tier plus floor(2 * t4), so tier 1 at t4 1.0 gives 3 crystals, started 3 to
            // 4 blocks above cy.
            int n = 1 + (tier - 1) + (int)(t4 * 2);
            for (int i = 0; i < n; i++) {
                double a = Math.random()*Math.PI*2, r = 0.7 + Math.random()*0.5;
                double startY = cy + 3.0 + Math.random() * 1.0;
                level.m_8767_(ModParticleTypes.ICE_CRYSTAL.get(),
                    cx+Math.cos(a)*r, startY, cz+Math.sin(a)*r, 1, 0, 0, 0, 0);
            }
        }
        // Tier-2: frost shard column above the altar
        if (tier >= 2) {
            // Every 6 ticks a thin column is drawn, shards 0.6 apart in height with ±0.1 vertical
            // jitter.
            if (elapsed % 6 == 0) {
                // The shard count is 3 at t4 0 and grows to 6 at t4 1, so the column reaches up to
                // about 3.5 above cy.
                for (int j = 0; j < 3 + (int)(t4 * 3); j++) {
                    double y = cy + 0.5 + j * 0.6 + (Math.random() - 0.5) * 0.2;
                    level.m_8767_(ModParticleTypes.FROST_SHARD.get(),
                        cx+(Math.random()-0.5)*0.15, y, cz+(Math.random()-0.5)*0.15, 1, 0, 0, 0, 0);
                }
            }
            if (t4 > 0.2f && elapsed % 14 == 0) {
                level.m_8767_(ModParticleTypes.FROST_MIST.get(),
                    cx+(Math.random()-0.5)*0.8, cy+0.7, cz+(Math.random()-0.5)*0.8, 1, 0, 0, 0, 0);
            }
            if (t4 > 0.4f && elapsed % 25 == 0) {
                level.m_8767_(ModParticleTypes.CRYO_SNAP.get(),
                    cx, cy + 2.4, cz, 1, 0, 0, 0, 0);
            }
        }
        if (tier >= 3) {
            if (t4 > 0.2f && elapsed % 5 == 0) {
                level.m_8767_(ModParticleTypes.CHILL_BREATH.get(),
                    cx+(Math.random()-0.5)*0.6, cy+1.2, cz+(Math.random()-0.5)*0.6,
                    1, 0, 0, 0, 0);
            }
            if (t4 > 0.3f && elapsed % 7 == 0) {
                double a = Math.random()*Math.PI*2, r = 0.5 + Math.random()*1.2;
                level.m_8767_(ModParticleTypes.SKIN_TINGLE.get(),
                    cx+Math.cos(a)*r, cy+0.5+Math.random()*1.4, cz+Math.sin(a)*r,
                    1, 0, 0, 0, 0);
            }
            if (t4 > 0.45f && elapsed % 20 == 0) {
                level.m_8767_(ModParticleTypes.NUMB_PULSE.get(),
                    cx, cy + 1.4, cz, 1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Falling-blood signature for the taste school: drips for every tier, mist, ember and wisps
     * from tier 2, and thick drips, arterial sprays and brazier embers at tier 3.
     */
    private static void sigTaste(ServerLevel level, int elapsed, float t3, float t4,
                                 double cx, double cy, double cz, int tier) {
        if (t3 <= 0.05f) return;
        // Base: blood drips falling from above the altar
        int dripPeriod = (tier==3) ? 2 : (tier==2) ? 3 : 7;
        // Drip period is 2, 3 or 7 ticks for tier 3, tier 2 and other tiers.
        if (elapsed % dripPeriod == 0) {
            // n equals tier plus floor(3 * t4), started 2.8 to 3.8 above cy within 0.8 of the
            // axis.
            int n = 1 + (tier - 1) + (int)(t4 * 3);
            for (int i = 0; i < n; i++) {
                double a = Math.random()*Math.PI*2, r = Math.random()*0.8;
                double startY = cy + 2.8 + Math.random() * 1.0;
                level.m_8767_(ModParticleTypes.BLOOD_DRIP.get(),
                    cx+Math.cos(a)*r, startY, cz+Math.sin(a)*r, 1, 0, 0, 0, 0);
            }
        }
        if (tier >= 2) {
            // Low mist every 5 ticks, 1 to 4 puffs as t4 goes from 0 to 1, hugging 0.25 above cy.
            if (elapsed % 5 == 0) {
                int n = 1 + (int)(t4 * 3);
                for (int i = 0; i < n; i++) {
                    double a = Math.random()*Math.PI*2, r = Math.random()*0.5;
                    level.m_8767_(ModParticleTypes.BLOOD_MIST.get(),
                        cx+Math.cos(a)*r, cy+0.25, cz+Math.sin(a)*r, 1, 0, 0, 0, 0);
                }
            }
            // The nonzero spread values give this ember emission a small random scatter around the
            // centre, unlike the zero-spread calls elsewhere.
            if (t4 > 0.3f && elapsed % 10 == 0) {
                level.m_8767_(ModParticleTypes.DARK_EMBER.get(), cx, cy+0.5, cz,
                    1, 0.1, 0.1, 0.1, 0);
            }
            if (t4 > 0.45f && elapsed % 28 == 0) {
                level.m_8767_(ModParticleTypes.SOUL_WISP.get(), cx+(Math.random()-0.5)*0.4,
                    cy+1.2+Math.random()*0.6, cz+(Math.random()-0.5)*0.4, 1, 0, 0, 0, 0);
            }
        }
        if (tier >= 3) {
            if (t4 > 0.2f && elapsed % 8 == 0) {
                double a = Math.random()*Math.PI*2, r = Math.random()*0.9;
                level.m_8767_(ModParticleTypes.RITUAL_DRIP_THICK.get(),
                    cx+Math.cos(a)*r, cy+2.4, cz+Math.sin(a)*r, 1, 0, 0, 0, 0);
            }
            if (t4 > 0.3f && elapsed % 6 == 0) {
                double a = Math.random()*Math.PI*2, r = 0.3 + Math.random()*0.6;
                level.m_8767_(ModParticleTypes.BRIGHT_ARTERIAL.get(),
                    cx+Math.cos(a)*r, cy+0.6+Math.random()*1.0, cz+Math.sin(a)*r, 1, 0, 0, 0, 0);
            }
            if (t4 > 0.4f && elapsed % 9 == 0) {
                level.m_8767_(ModParticleTypes.BLOOD_BRAZIER_EMBER.get(),
                    cx+(Math.random()-0.5)*0.5, cy+0.7, cz+(Math.random()-0.5)*0.5, 1, 0, 0, 0, 0);
            }
        }
    }

    // ════════════════════════════════════════════════════════════════
    //  AMBIENT: ENCHANTING
    // ════════════════════════════════════════════════════════════════

    private static void tickAmbientEnchant(ServerLevel level,
                                            RitualManager.ActiveRitual ritual,
                                            int elapsed, float p,
                                            double cx, double cy, double cz,
                                            BlockPos altarPos) {
        // Same frost set as the touch school, so enchanting reads as cold regardless of the
        // enchantment.
        Palette pal = paletteEnchant();
        if (tickEnding(level, ritual, elapsed, p, cx, cy, cz, altarPos, pal)) return;
        // Same four phase windows as the grimoire, reforge and cleanse layers, so their rings and
        // beams come in on one schedule.
        float t1 = smoothstep(0.02f, 0.12f, p);
        float t2 = smoothstep(0.10f, 0.40f, p);
        float t3 = smoothstep(0.35f, 0.65f, p);
        float t4 = smoothstep(0.60f, 0.88f, p);
        int pedCount = ritual.pedestals.size();

        double gY = altarPos.m_123342_() + 0.02;

        // ── 1. OUTER RING ─────────────────────────────────────────────
        if (t1 > 0) drawRing(level, pal.ring, cx, gY, cz, 4.5, 64, elapsed * 0.004);

        // ── 2. INNER RING ─────────────────────────────────────────────
        if (t2 > 0.05f) drawRing(level, pal.ringDim, cx, gY, cz, 2.6, 40, -elapsed * 0.006);

        // ── 3. TWO OVERLAPPING TRIANGLES ─────────────────────────────
        if (t2 > 0.1f) {
            // Two equilateral triangles on a 3.8 radius, the second turned PI/6 (30 degrees) from
            // the first.
            double sR = 3.8;
            double sRot = elapsed * 0.002;
            for (int tri = 0; tri < 2; tri++) {
                // triOff turns the whole second triangle; each edge joins vertex l to (l + 1) mod
                // 3.
                double triOff = tri * Math.PI / 6.0;
                for (int l = 0; l < 3; l++) {
                    double a1 = sRot + triOff + 2 * Math.PI * l / 3.0 - Math.PI / 2;
                    double a2 = sRot + triOff + 2 * Math.PI * ((l + 1) % 3) / 3.0 - Math.PI / 2;
                    drawLine(level, pal.line,
                            cx + Math.cos(a1) * sR, gY, cz + Math.sin(a1) * sR,
                            cx + Math.cos(a2) * sR, gY, cz + Math.sin(a2) * sR, 26);
                }
            }
            // Nodes at six evenly spaced points on the star circle
            for (int v = 0; v < 6; v++) {
                // Nodes are 60 degrees apart starting at -PI/2, so three of them coincide with the
                // first triangle's corners, while the second triangle's corners fall midway
                // between nodes.
                double a = sRot + 2 * Math.PI * v / 6.0 - Math.PI / 2;
                level.m_8767_(pal.node, cx + Math.cos(a)*sR, gY+0.03, cz + Math.sin(a)*sR, 1,0,0,0,0);
            }
        }

        // ── 4. ENERGY BEAMS from each pedestal ────────────────────────
        if (t2 > 0.1f && elapsed % 2 == 0) {
            for (int i = 0; i < pedCount; i++) {
                BlockPos pp      = ritual.pedestals.get(i).m_58899_();
                double   px      = pp.m_123341_() + 0.5;
                double   py      = pp.m_123342_() + 1.0;
                double   pz      = pp.m_123343_() + 0.5;
                drawArc(level, pal.beam,  px, py, pz, cx, cy + 0.2, cz, 0.3 + t3 * 0.5, 24);
                // Mote travelling along each beam arc
                double   travel  = ((elapsed * 0.028 + i * 0.5) % 1.0 + 1.0) % 1.0;
                // Mirrors drawArc with arc height 0.3 + 0.5 * t3, so the mote rides the beam; the
                // 0.5 phase step per pedestal means adjacent pedestals are half a cycle apart.
                double   arcY    = py + (cy + 0.2 - py) * travel
                        + Math.sin(travel * Math.PI) * (0.3 + t3 * 0.5);
                level.m_8767_(pal.bright,
                        px + (cx - px) * travel, arcY, pz + (cz - pz) * travel,
                        1, 0, 0, 0, 0);
                level.m_8767_(pal.node, px, py + 0.3, pz, 1, 0, 0, 0, 0);
            }
        }

        // ── 5. ENCHANTMENT SPARKLES once t3 active ────────────────────
        if (t3 > 0.05f) {
            // One signature crystal every 6 ticks, started 3 to 4 above cy within a ring 0.6 to
            // 1.4 wide.
            if (elapsed % 6 == 0) {
                double a = Math.random() * Math.PI * 2;
                double r = 0.6 + Math.random() * 0.8;
                double startY = cy + 3.0 + Math.random() * 1.0;
                level.m_8767_(pal.signature,
                        cx + Math.cos(a) * r, startY, cz + Math.sin(a) * r,
                        1, 0, 0, 0, 0);
            }
            // Central column motes
            if (elapsed % 9 == 0) {
                // The column motes use the beam particle, 2 to 5 per emission, kept within ±0.1 of
                // the axis and 0.5 to 2.5 above cy.
                int n = 2 + (int)(t4 * 3);
                for (int j = 0; j < n; j++) {
                    double y = cy + 0.5 + Math.random() * 2.0;
                    level.m_8767_(pal.beam,
                            cx + (Math.random() - 0.5) * 0.2, y,
                            cz + (Math.random() - 0.5) * 0.2,
                            1, 0, 0, 0, 0);
                }
            }
            if (t4 > 0.3f && elapsed % 14 == 0) {
                level.m_8767_(pal.mote,
                        cx + (Math.random() - 0.5) * 1.0,
                        cy + 0.8 + Math.random() * 0.6,
                        cz + (Math.random() - 0.5) * 1.0, 1, 0, 0, 0, 0);
            }
            if (t4 > 0.4f && elapsed % 30 == 0) {
                level.m_8767_(pal.bright, cx, cy + 1.5, cz, 1, 0, 0, 0, 0);
            }
        }

        // ── 6. EFFECT MIST above the altar ────────────────────────────
        if (t2 > 0.15f && elapsed % 7 == 0) {
            // A vanilla particle type rather than a palette entry; the integer argument grows from
            // 1 to 3 with t3, spread over ±0.4 horizontally.
            level.m_8767_(ParticleTypes.f_123809_,
                    cx, cy + 1.5, cz,
                    1 + (int)(t3 * 2), 0.4, 0.25, 0.4, 0.08);
        }
    }

    // ════════════════════════════════════════════════════════════════
    //  AMBIENT: REFORGING
    // ════════════════════════════════════════════════════════════════

    private static void tickAmbientReforge(ServerLevel level,
                                            RitualManager.ActiveRitual ritual,
                                            int elapsed, float p,
                                            double cx, double cy, double cz,
                                            BlockPos altarPos) {
        // Material-specific palette, so a netherite or diamond reforge also uses its own colours
        // in the shared ending.
        Palette pal = paletteForReforgeTier(ritual);
        if (tickEnding(level, ritual, elapsed, p, cx, cy, cz, altarPos, pal)) return;
        float t1 = smoothstep(0.02f, 0.12f, p);
        float t2 = smoothstep(0.10f, 0.40f, p);
        float t3 = smoothstep(0.35f, 0.65f, p);
        float t4 = smoothstep(0.60f, 0.88f, p);
        int pedCount = ritual.pedestals.size();

        double gY = altarPos.m_123342_() + 0.02;

        // ── RINGS ─────────────────────────────────────────────────────
        if (t1 > 0) drawRing(level, pal.ring,    cx, gY, cz, 4.2, 60, elapsed * 0.006);
        // Counter-rotating inner ring; both rings turn faster than the grimoire's (0.006 and
        // -0.008 radians per tick).
        if (t2 > 0.05f) drawRing(level, pal.ringDim, cx, gY, cz, 2.8, 40, -elapsed * 0.008);

        // ── TWO OFFSET SQUARES ──────────────────────────────────────
        if (t2 > 0.1f) {
            // Two squares on a 3.5 radius, the second turned PI/4, together forming an
            // eight-pointed star.
            double sR = 3.5;
            double sRot = elapsed * 0.003;
            for (int sq = 0; sq < 2; sq++) {
                // sqOff rotates the second square; each edge joins corner l to corner (l + 1) mod
                // 4.
                double sqOff = sq * Math.PI / 4.0;
                for (int l = 0; l < 4; l++) {
                    double a1 = sRot + sqOff + 2 * Math.PI * l / 4.0;
                    double a2 = sRot + sqOff + 2 * Math.PI * ((l+1)%4) / 4.0;
                    drawLine(level, pal.line,
                            cx + Math.cos(a1)*sR, gY, cz + Math.sin(a1)*sR,
                            cx + Math.cos(a2)*sR, gY, cz + Math.sin(a2)*sR, 22);
                }
            }
            // Bright vertices at each square corner
            for (int v = 0; v < 8; v++) {
                // Eight nodes every PI/4 from the same rotation land exactly on all eight corners
                // of the two squares.
                double a = sRot + 2*Math.PI*v/8.0;
                level.m_8767_(pal.node, cx+Math.cos(a)*sR, gY+0.03, cz+Math.sin(a)*sR,1,0,0,0,0);
            }
        }

        // ── BEAMS — iron spark pedestal→altar paths ─────────────────
        if (t2 > 0.1f && elapsed % 2 == 0) {
            for (int i = 0; i < pedCount; i++) {
                BlockPos pp = ritual.pedestals.get(i).m_58899_();
                double px = pp.m_123341_() + 0.5, py = pp.m_123342_() + 1.0, pz = pp.m_123343_() + 0.5;
                drawArc(level, pal.beam, px, py, pz, cx, cy + 0.2, cz, 0.4 + t3 * 0.6, 24);
                // Fastest travel rate of the ambient layers (0.04 per tick), so each spark crosses
                // its arc in 25 ticks.
                double travel = ((elapsed * 0.04 + i * 0.3) % 1.0 + 1.0) % 1.0;
                double arcY = py + (cy + 0.2 - py) * travel
                        + Math.sin(travel * Math.PI) * (0.4 + t3 * 0.6);
                // The travelling orb is fixed to IRON_SPARK rather than pal.bright, so it does not
                // change with the material palette.
                level.m_8767_(ModParticleTypes.IRON_SPARK.get(),
                        px + (cx - px) * travel, arcY, pz + (cz - pz) * travel,
                        1, 0, 0, 0, 0);
                // Pedestal glow
                level.m_8767_(pal.node, px, py + 0.3, pz, 1, 0, 0, 0, 0);
            }
        }

        // ── CENTRAL SPARKS ───────────────────────────────────────────
        if (t3 > 0.05f) {
            // Every 4 ticks, 1 to 3 signature particles (growing with t4) within 0.7 of the axis,
            // 0.4 above cy.
            if (elapsed % 4 == 0) {
                int n = 1 + (int)(t4 * 2);
                for (int i = 0; i < n; i++) {
                    double a = Math.random() * Math.PI * 2;
                    double r = Math.random() * 0.7;
                    level.m_8767_(pal.signature,
                            cx + Math.cos(a) * r, cy + 0.4, cz + Math.sin(a) * r, 1, 0, 0, 0, 0);
                }
            }
            if (t4 > 0.1f && elapsed % 6 == 0) {
                level.m_8767_(ModParticleTypes.IRON_SPARK.get(),
                        cx + (Math.random() - 0.5) * 0.6,
                        cy + 1.0 + Math.random() * 0.8,
                        cz + (Math.random() - 0.5) * 0.6, 1, 0, 0, 0, 0);
            }
            if (t4 > 0.3f && elapsed % 16 == 0) {
                // Metal-dust drift on the ground
                level.m_8767_(ModParticleTypes.EARTH_DUST.get(),
                        cx + (Math.random()-0.5)*2.2,
                        gY + 0.02,
                        cz + (Math.random()-0.5)*2.2,
                        1, 0, 0, 0, 0);
            }
        }

        // ── ENERGY BURST — periodic spark ring ───────────────────────
        if (t3 > 0.2f && elapsed % 32 == 0) {
            // Every 32 ticks, once t3 passes 0.2, a 32-point spark ring at radius 2.5 lies on the
            // floor alongside a 6-point ember ring of radius 0.8 raised to cy + 0.3.
            for (int i = 0; i < 32; i++) {
                double a = 2*Math.PI*i/32.0;
                level.m_8767_(ModParticleTypes.IRON_SPARK.get(),
                        cx+Math.cos(a)*2.5, gY+0.05, cz+Math.sin(a)*2.5, 1,0,0,0,0);
            }
            // Small ember ring at center
            for (int i = 0; i < 6; i++) {
                double a = 2*Math.PI*i/6.0;
                level.m_8767_(ModParticleTypes.EMBER_FLOAT.get(),
                        cx+Math.cos(a)*0.8, cy+0.3, cz+Math.sin(a)*0.8, 1,0,0,0,0);
            }
        }
    }

    // ════════════════════════════════════════════════════════════════
    //  AMBIENT: CLEANSING
    // ════════════════════════════════════════════════════════════════

    private static void tickAmbientCleanse(ServerLevel level,
                                            RitualManager.ActiveRitual ritual,
                                            int elapsed, float p,
                                            double cx, double cy, double cz,
                                            BlockPos altarPos) {
        // ESSENCE_ORB doubles as node and signature, so the travelling orbs and the purified glow
        // match.
        Palette pal = paletteCleanse();
        if (tickEnding(level, ritual, elapsed, p, cx, cy, cz, altarPos, pal)) return;
        float t1 = smoothstep(0.02f, 0.12f, p);
        float t2 = smoothstep(0.10f, 0.40f, p);
        float t3 = smoothstep(0.35f, 0.65f, p);
        float t4 = smoothstep(0.60f, 0.88f, p);
        int pedCount = ritual.pedestals.size();

        double gY = altarPos.m_123342_() + 0.02;

        // ── RINGS — counter-rotating ─────────────────────────────────
        if (t1 > 0)
            drawRing(level, pal.ring, cx, gY, cz, 4.5, 64, elapsed * 0.004);
        // Three rings: outer forward, middle and inner backward, the inner at -0.015 radians per
        // tick so it visibly spins fastest.
        if (t2 > 0.05f)
            drawRing(level, pal.ringDim, cx, gY, cz, 3.0, 48, -elapsed * 0.006);
        if (t3 > 0.1f)
            drawRing(level, pal.bright, cx, gY, cz, 1.4, 26, -elapsed * 0.015);

        // ── BEAMS — items arrive at the altar ────────────────────────
        if (t2 > 0.1f && elapsed % 2 == 0) {
            for (int i = 0; i < pedCount; i++) {
                BlockPos pp   = ritual.pedestals.get(i).m_58899_();
                double   px   = pp.m_123341_() + 0.5;
                double   py   = pp.m_123342_() + 1.0;   // pedestal top
                double   pz   = pp.m_123343_() + 0.5;
                // arcH is computed once and shared by drawArc and the travelling orb, which keeps
                // the orb on the beam.
                double   arcH = 0.4 + t3 * 0.5;

                drawArc(level, pal.beam, px, py, pz, cx, cy + 0.2, cz, arcH, 24);
                // Phase step 0.4 per pedestal at a rate of 0.025 per tick, i.e. one full crossing
                // every 40 ticks.
                double travel = ((elapsed * 0.025 + i * 0.4) % 1.0 + 1.0) % 1.0;
                double arcY = py + (cy + 0.2 - py) * travel
                        + Math.sin(travel * Math.PI) * arcH;
                // The travelling orb uses pal.node here rather than pal.bright, so it matches the
                // pedestal glow below.
                level.m_8767_(pal.node,
                        px + (cx - px) * travel, arcY, pz + (cz - pz) * travel,
                        1, 0, 0, 0, 0);
                level.m_8767_(pal.node, px, py + 0.3, pz, 1, 0, 0, 0, 0);
            }
        }

        // ── IMPURITY EXTRACTION → PURIFIED GLOW ──────────────────────
        if (t3 > 0.05f) {
            // Spores drawn out, tapering off late in the ritual
            float extract = t3 * (1f - Math.max(0f, t4 - 0.3f));
            // extract equals t3 until t4 passes 0.3, then falls to 0.3 * t3 at t4 = 1. Example: t3
            // 1 and t4 0.8 give 0.5 and 1 + 1 = 2 spores per emission.
            if (extract > 0.05f && elapsed % 5 == 0) {
                // The spore count is always at least 1; extract only lifts it to 2 or more above
                // about 0.34 and to 4 at extract 1.
                int n = 1 + (int)(extract * 3);
                for (int i = 0; i < n; i++) {
                    double a = Math.random() * Math.PI * 2;
                    double r = 0.3 + Math.random() * 0.5;
                    level.m_8767_(ModParticleTypes.TOXIC_SPORE.get(),
                            cx + Math.cos(a) * r, cy + 0.4, cz + Math.sin(a) * r, 1, 0, 0, 0, 0);
                }
            }
            // Purified signature particles take over as t4 grows, 1 to 3 per emission every 4
            // ticks.
            if (t4 > 0.1f && elapsed % 4 == 0) {
                int n = 1 + (int)(t4 * 2);
                for (int i = 0; i < n; i++) {
                    double a = Math.random() * Math.PI * 2;
                    double r = Math.random() * 0.4;
                    level.m_8767_(pal.signature,
                            cx + Math.cos(a) * r, cy + 0.3, cz + Math.sin(a) * r, 1, 0, 0, 0, 0);
                }
            }
            if (t4 > 0.2f && elapsed % 14 == 0) {
                level.m_8767_(ModParticleTypes.BIOLUM_GREEN.get(),
                        cx + (Math.random() - 0.5) * 1.4, cy + 0.9 + Math.random() * 0.8,
                        cz + (Math.random() - 0.5) * 1.4, 1, 0, 0, 0, 0);
            }
            if (t4 > 0.4f && elapsed % 22 == 0) {
                level.m_8767_(ModParticleTypes.HEAL_GREEN.get(),
                        cx, cy + 1.8 + t4 * 0.3, cz, 1, 0, 0, 0, 0);
            }
        }
    }

    // ════════════════════════════════════════════════════════════════
    //  AMBIENT: CLASS CHANGE
    //  All five class colours contend; the target class takes over
    //  the geometry as t4 rises.
    // ════════════════════════════════════════════════════════════════

    private static void tickAmbientClassChange(ServerLevel level,
                                                RitualManager.ActiveRitual ritual,
                                                int elapsed, float p,
                                                double cx, double cy, double cz,
                                                BlockPos altarPos) {
        // All five class palettes are built each tick alongside the target palette; index order
        // matches resolveTargetClassIndex.
        Palette[] classes = allClassPalettes();
        // The target palette drives the shared ending, so the final collapse is always in the
        // target class colours.
        Palette target    = paletteForTargetClass(ritual);
        if (tickEnding(level, ritual, elapsed, p, cx, cy, cz, altarPos, target)) return;
        // These windows open slightly earlier and close sooner than the other layers' (t4 ends at
        // 0.85, not 0.88), so the takeover finishes earlier.
        float t1 = smoothstep(0.02f, 0.10f, p);
        float t2 = smoothstep(0.10f, 0.35f, p);
        float t3 = smoothstep(0.35f, 0.60f, p);
        float t4 = smoothstep(0.60f, 0.85f, p);
        int pedCount = ritual.pedestals.size();
        // Picks which orb below is the target; out-of-range or unknown class strings resolve to 0,
        // the sight class.
        int targetIdx = resolveTargetClassIndex(ritual);

        double gY = altarPos.m_123342_() + 0.02;

        // ── OUTER RING — five coloured segments ──────────────────────
        if (t1 > 0) {
            // 70 points split into five arcs of 14 each, one per class, the whole ring turning at
            // 0.005 radians per tick.
            int total = 70;
            for (int i = 0; i < total; i++) {
                double a = 2 * Math.PI * i / total + elapsed * 0.005;
                // Integer division maps i 0 to 13 to segment 0, 14 to 27 to segment 1, and so on
                // to segment 4.
                int seg = i * 5 / total;
                // Handover order by t4: beams switch at 0.35, pentagram lines at 0.45, both rings
                // at 0.55, so the target colour spreads inward to outward.
                Palette c = t4 > 0.55f ? target : classes[seg % 5];
                level.m_8767_(c.ring, cx + Math.cos(a) * 4.5, gY, cz + Math.sin(a) * 4.5, 1, 0, 0, 0, 0);
            }
        }

        // ── INNER RING — five coloured segments ──────────────────────
        if (t2 > 0.05f) {
            int total = 45;
            for (int i = 0; i < total; i++) {
                double a = 2 * Math.PI * i / total - elapsed * 0.007;
                int seg = i * 5 / total;
                Palette c = t4 > 0.55f ? target : classes[seg % 5];
                level.m_8767_(c.ringDim, cx + Math.cos(a) * 3.0, gY, cz + Math.sin(a) * 3.0, 1, 0, 0, 0, 0);
            }
        }

        // ── PENTAGRAM — one line per class ───────────────────────────
        if (t2 > 0.1f) {
            double sR = 4.0;
            double sRot = elapsed * 0.004;
            for (int l = 0; l < 5; l++) {
                // Each of the five star lines keeps its own class colour until t4 passes 0.45,
                // then all take the target's line particle.
                Palette lc = t4 > 0.45f ? target : classes[l];
                double a1 = sRot + 2 * Math.PI * l / 5.0 - Math.PI / 2;
                double a2 = sRot + 2 * Math.PI * ((l + 2) % 5) / 5.0 - Math.PI / 2;
                drawLine(level, lc.line,
                        cx + Math.cos(a1) * sR, gY, cz + Math.sin(a1) * sR,
                        cx + Math.cos(a2) * sR, gY, cz + Math.sin(a2) * sR, 26);
            }
            // Star nodes always use the target's node particle, even while the lines are still
            // multicoloured.
            for (int v = 0; v < 5; v++) {
                double a = sRot + 2 * Math.PI * v / 5.0 - Math.PI / 2;
                level.m_8767_(target.node, cx + Math.cos(a) * sR, gY + 0.04, cz + Math.sin(a) * sR,
                        1, 0, 0, 0, 0);
            }
        }

        // ── BEAMS FROM PEDESTALS ─────────────────────────────────────
        if (t2 > 0.1f) {
            // Unlike the other ambient layers these beams have no even-tick gate, and drawArc uses
            // 38 samples, so this layer is denser per tick.
            for (int i = 0; i < pedCount; i++) {
                BlockPos pp = ritual.pedestals.get(i).m_58899_();
                double px = pp.m_123341_() + 0.5;
                double py = pp.m_123342_() + 1.0;
                double pz = pp.m_123343_() + 0.5;
                // Before the handover each pedestal takes a class colour by index modulo 5, so a
                // sixth pedestal repeats the first class.
                Palette bc = t4 > 0.35f ? target : classes[i % 5];
                drawArc(level, bc.beam, px, py, pz, cx, cy + 0.2, cz, 0.5 + t3 * 0.7, 38);
                double travel = ((elapsed * 0.03 + i * 0.3) % 1.0 + 1.0) % 1.0;
                double arcY = py + (cy + 0.2 - py) * travel
                        + Math.sin(travel * Math.PI) * (0.5 + t3 * 0.7);
                level.m_8767_(bc.bright,
                        px + (cx - px) * travel, arcY, pz + (cz - pz) * travel,
                        1, 0, 0, 0, 0);
                level.m_8767_(target.node, px, py + 0.3, pz, 1, 0, 0, 0, 0);
            }
        }

        // ── CONTENDING ORBS — non-target classes shrink and sink ─────
        if (t3 > 0.05f) {
            double orbY = cy + 1.6;
            double orbR = 0.9;
            // contend falls from 1 at t4 0 to 0 at t4 about 0.71; the loop below drops non-target
            // orbs once it reaches 0.05 (t4 about 0.68).
            float contend = Math.max(0f, 1f - t4 * 1.4f);
            for (int i = 0; i < 5; i++) {
                boolean isTarget = i == targetIdx;
                // The target orb is always drawn; any other orb is drawn only while contend stays
                // above 0.05.
                if (isTarget || !(contend <= 0.05f)) {
                    double a = elapsed * 0.035 + 2 * Math.PI * i / 5.0;
                    // The target orb widens its orbit from 0.9 to 1.17 and rises 0.5, while the
                    // others shrink toward the axis and sink up to 0.7 below orbY.
                    double r = isTarget ? orbR * (1.0 + t4 * 0.3) : orbR * contend;
                    double y = isTarget ? orbY + t4 * 0.5 : orbY - (1f - contend) * 0.7;
                    // Each orb emits every 4 ticks, offset by 3 ticks per index so the five do not
                    // flash together.
                    if ((elapsed + i * 3) % 4 == 0) {
                        level.m_8767_(isTarget ? target.bright : classes[i].ring,
                                cx + Math.cos(a) * r, y, cz + Math.sin(a) * r, 1, 0, 0, 0, 0);
                    }
                }
            }
            // Target school signature once the target dominates
            if (t4 > 0.25f) {
                // School follows the target class string, the same mapping that chose the target
                // palette.
                String school = getTargetClassSchool(ritual);
                // vt3 is at least 0.45 whenever this block runs (t4 above 0.25), so the
                // signature's t3 gate always passes.
                float vt3 = Math.min(1f, t4 + 0.2f);
                // vt4 rescales t4 from 0.25–0.85 onto 0–1; for example t4 0.55 gives 0.5,
                // unlocking the signature's mid-level layers.
                float vt4 = Math.min(1f, (t4 - 0.25f) / 0.6f);
                // Signatures are raised 0.8 by passing cy + 0.8 and use a fixed tier of 2, so
                // tier-3 extras never appear in class change.
                switch (school) {
                    case "sight" -> sigSight(level, elapsed, vt3, vt4, cx, cy + 0.8, cz, 2);
                    case "sound" -> sigSound(level, elapsed, vt3, vt4, cx, cy + 0.8, cz, 2);
                    case "smell" -> sigSmell(level, elapsed, vt3, vt4, cx, cy + 0.8, cz, 2);
                    case "touch" -> sigTouch(level, elapsed, vt3, vt4, cx, cy + 0.8, cz, 2);
                    case "taste" -> sigTaste(level, elapsed, vt3, vt4, cx, cy + 0.8, cz, 2);
                    default -> { }
                }
            }
        }
    }

    // ── Class index resolver ──────────────────────────────────────

    /** Returns the index into {@link #allClassPalettes()}; 0 for unknown classes. */
    private static int resolveTargetClassIndex(RitualManager.ActiveRitual ritual) {
        // Keys must match the class strings in getTargetClassSchool and the order of
        // allClassPalettes.
        Object od = ritual.definition.outcomeData();
        if (od instanceof String cls) {
            return switch (cls) {
                case "the_blinded"   -> 0;
                case "the_deafened"  -> 1;
                case "the_anosmiac"  -> 2;
                case "the_numb"      -> 3;
                case "the_unfed"     -> 4;
                // An unrecognised string and a non-String outcomeData both resolve to 0, the sight
                // entry.
                default              -> 0;
            };
        }
        return 0;
    }

    /**
     * Returns the school ID associated with the target class (from outcomeData).
     * Defaults to "sight".
     */
    static String getTargetClassSchool(RitualManager.ActiveRitual ritual) {
        // Shared by paletteForTargetClass and the class-change signature switch, so palette and
        // signature always agree on the school.
        Object od = ritual.definition.outcomeData();
        if (od instanceof String cls) {
            return switch (cls) {
                case "the_blinded"   -> "sight";
                case "the_deafened"  -> "sound";
                case "the_anosmiac"  -> "smell";
                case "the_numb"      -> "touch";
                case "the_unfed"     -> "taste";
                default              -> "sight";
            };
        }
        return "sight";
    }

    // ════════════════════════════════════════════════════════════════
    //  HORROR SOUND DESIGN — shared by every ritual type
    //  Low-pitched sculk, warden and respawn-anchor sounds that grow
    //  denser as the ritual progresses.
    // ════════════════════════════════════════════════════════════════

    private static void tickHorrorSounds(ServerLevel level, BlockPos altarPos,
                                          int elapsed, float p) {
        // Opening drone on the first tick
        if (elapsed == 1) {
            // Plays only on the call where elapsed equals exactly 1.
            level.m_5594_(null, altarPos,
                    SoundEvents.f_215768_, SoundSource.AMBIENT, 0.35f, 0.25f);
        }
        // Whispers — interval shrinks from 90t to 10t
        int whisperInterval = Math.max(10, (int)(90 - p * 80));
        // The interval runs from 90 ticks at p 0 down to its floor of 10 at p 1; p 0.5 gives 50.
        // Whispers skip the first 15 ticks and stop once p reaches 0.92.
        if (elapsed > 15 && elapsed % whisperInterval == 0 && p < 0.92f) {
            // Whisper volume rises from 0.10 to 0.33 at p 0.92, and pitch from 0.2 to about 0.57
            // plus up to 0.1 random.
            float vol = 0.1f + p * 0.25f;
            float pitch = 0.2f + p * 0.4f + (float)(Math.random() * 0.1);
            level.m_5594_(null, altarPos, SoundEvents.f_144212_,
                    SoundSource.AMBIENT, vol, pitch);
        }
        // Periodic dread re-strike of the drone
        int dreadInterval = Math.max(40, (int)(140 - p * 100));
        // Re-strike interval runs 140 down to 40 ticks, e.g. 90 at p 0.5, with nothing before tick
        // 30 or after p 0.85.
        if (elapsed > 30 && elapsed % dreadInterval == 0 && p < 0.85f) {
            level.m_5594_(null, altarPos, SoundEvents.f_215768_,
                    SoundSource.AMBIENT, 0.15f + p * 0.2f, 0.3f + p * 0.25f);
        }
        // Starts after p 0.25 with an interval of max(30, 80 - 50p), e.g. 55 ticks at p 0.5 and 30
        // at p 1.
        if (p > 0.25f && elapsed % Math.max(30, (int)(80 - p * 50)) == 0) {
            level.m_5594_(null, altarPos, SoundEvents.f_215740_,
                    SoundSource.AMBIENT, 0.2f + p * 0.15f, 0.35f + p * 0.3f);
        }

        // ── HEARTBEAT ── from p=0.40, accelerating
        if (p > 0.40f) {
            // Heartbeat interval shrinks from 40 at p 0.40 to 18 at p 1; p 0.5 gives 36.
            int heartInterval = Math.max(18, (int)(55 - p * 37));
            if (elapsed % heartInterval == 0) {
                // Volume rises with its own smoothstep from 0.15 at p 0.40 to 0.45 at p 0.85 and
                // holds there.
                float vol = 0.15f + smoothstep(0.40f, 0.85f, p) * 0.3f;
                level.m_5594_(null, altarPos,
                        SoundEvents.f_215762_, SoundSource.AMBIENT,
                        vol, 0.55f + p * 0.3f);
            }
        }

        // ── SCREAM ── from p=0.60
        if (p > 0.60f) {
            // Interval max(60, 130 - 70p): 88 ticks at p 0.6, settling at 60 at p 1.
            int screamInterval = Math.max(60, (int)(130 - p * 70));
            if (elapsed % screamInterval == 0) {
                float vol = 0.1f + smoothstep(0.60f, 0.90f, p) * 0.25f;
                level.m_5594_(null, altarPos,
                        SoundEvents.f_215769_, SoundSource.AMBIENT,
                        vol, 0.2f + (float)(Math.random() * 0.1));
            }
        }

        // From p 0.45 at interval max(45, 100 - 55p), e.g. 72 at p 0.5 and 45 at p 1.
        if (p > 0.45f && elapsed % Math.max(45, (int)(100 - p * 55)) == 0) {
            level.m_5594_(null, altarPos,
                    SoundEvents.f_215774_, SoundSource.AMBIENT,
                    0.15f + p * 0.1f, 0.4f + p * 0.15f);
        }
    }


    /**
     * Grimoire foreground scene: scattered motes, then a book-shaped cloud forming above the
     * altar, then that cloud sinking; it ignores the pedestals and runs until the ritual ends.
     */
    private static void tickGrimoire(ServerLevel level, BlockPos altarPos,
                                      RitualManager.ActiveRitual ritual,
                                      int elapsed, int total, float p,
                                      double cx, double cy, double cz) {
        // Same violet palette as the grimoire ground layer, so both passes match.
        Palette pal = paletteGrimoire();

        // 1. Gathering (p 0.20–0.55): scattered motes drift toward the altar.
        float gather = smoothstep(0.2f, 0.55f, p);
        // Period shrinks from 8 ticks at gather 0 to 3 at gather 1, e.g. 6 at gather 0.5.
        if (gather > 0 && elapsed % Math.max(3, 8 - (int)(gather * 5)) == 0) {
            int count = 1 + (int)(gather * 4);
            for (int i = 0; i < count; i++) {
                double a = Math.random() * Math.PI * 2;
                // Motes appear 3 to 8 blocks from the altar at random angles, from 0.5 below to
                // 1.5 above cy.
                double d = 3 + Math.random() * 5;
                double sx = cx + Math.cos(a) * d;
                double sz = cz + Math.sin(a) * d;
                double sy = cy - 0.5 + Math.random() * 2;
                // speed, passed as the last argument, grows from 0.03 to 0.08; the particle type
                // switches from ring to mote once gather passes 0.5.
                float speed = 0.03f + gather * 0.05f;
                level.m_8767_(gather > 0.5f ? pal.mote : pal.ring,
                        sx, sy, sz, 1, 0, 0, 0, speed);
            }
        }

        // 2. Form cohering (p 0.55–0.90): fragments fill a book-shaped box
        //    above the altar, scattered early and tightening as it forms.
        float forming = smoothstep(0.55f, 0.9f, p);
        // Every third tick the book volume is resampled; its half-extents scale with forming, so
        // at forming 1 the box is 0.6 wide, 0.8 tall and 0.3 deep.
        if (forming > 0 && elapsed % 3 == 0) {
            double bookY = cy + 1.4;
            // Half-extents start at zero when forming is zero, so the first fragments cluster at
            // the centre before the scatter below spreads them.
            double halfW = 0.3 * forming;
            double halfH = 0.4 * forming;
            double halfD = 0.15 * forming;
            // One to six fragments per emission as forming rises.
            int fragCount = 1 + (int)(forming * 5);
            for (int i = 0; i < fragCount; i++) {
                double tx = cx + (Math.random() - 0.5) * halfW * 2;
                double ty = bookY + (Math.random() - 0.5) * halfH * 2;
                double tz = cz + (Math.random() - 0.5) * halfD * 2;
                // Scatter earlier, tighten as forming progresses
                if (forming < 0.5f) {
                    // Extra jitter up to 2 blocks at forming 0, halving to 1 at forming 0.25 and
                    // vanishing at 0.5, after which fragments stay inside the box.
                    double offset = (1f - forming * 2f) * 2.0;
                    tx += (Math.random() - 0.5) * offset;
                    ty += (Math.random() - 0.5) * offset;
                    tz += (Math.random() - 0.5) * offset;
                }
                level.m_8767_(pal.ringDim, tx, ty, tz, 1, 0.02, 0.02, 0.02, 0);
            }
            // Sparse top and bottom page edges after 60%
            if (forming > 0.6f) {
                // Three paired points per emission mark the top and bottom edges at bookY plus and
                // minus halfH.
                for (int i = 0; i < 3; i++) {
                    double ex = cx + (Math.random() - 0.5) * halfW * 2;
                    level.m_8767_(pal.ringDim, ex, bookY + halfH, cz, 1, 0.01, 0, 0.01, 0);
                    level.m_8767_(pal.ringDim, ex, bookY - halfH, cz, 1, 0.01, 0, 0.01, 0);
                }
                // Occasional rune on the cover
                if (elapsed % 6 == 0) {
                    level.m_8767_(pal.signature, cx + (Math.random() - 0.5) * halfW * 2,
                            bookY + (Math.random() - 0.5) * halfH * 2, cz, 1, 0, 0, 0, 0);
                }
            }
        }

        // 3. Drop (p 0.92–1.0): the formed book sinks toward the altar.
        float drop = smoothstep(0.92f, 1.0f, p);
        if (drop > 0 && elapsed % 4 == 0) {
            // The sink spans half a block: from bookY at drop 0 down to cy + 0.9 at drop 1.
            double dropY = cy + 1.4 - drop * 0.5;
            level.m_8767_(pal.ringDim, cx, dropY, cz, 1,
                    0.05, 0.01, 0.05, 0);
        }

        // ── SIGNATURE SOUNDS ──
        if (p > 0.55f && elapsed % Math.max(30, (int)(60 - forming * 30)) == 0) {
            // Interval shrinks from 60 to 30 ticks as forming completes, with volume and pitch
            // rising alongside.
            level.m_5594_(null, altarPos,
                    SoundEvents.f_215740_, SoundSource.BLOCKS,
                    0.2f + forming * 0.2f, 0.5f + forming * 0.3f);
        }
        // Repeats every 15 ticks once drop passes 0.5, i.e. from about p 0.96.
        if (drop > 0.5f && elapsed % 15 == 0) {
            level.m_5594_(null, altarPos,
                    SoundEvents.f_11714_, SoundSource.BLOCKS, 0.8f, 0.7f);
        }
    }

    // ════════════════════════════════════════════════════════════════
    //  SPELL LEARNING — each sense school has its own visual program
    // ════════════════════════════════════════════════════════════════

    private static void tickSpellLearning(ServerLevel level, BlockPos altarPos,
                                           RitualManager.ActiveRitual ritual,
                                           int elapsed, int total, float p,
                                           double cx, double cy, double cz) {
        // Both the tier and the school come from the spell registry on every tick.
        int tier = getSpellTier(ritual);

        // Unknown school ids take the sight program, matching the ambient signature fallback.
        switch (getSpellSchool(ritual)) {
            case "sight"  -> tickSchoolSight(level, altarPos, elapsed, p, cx, cy, cz, tier);
            case "sound"  -> tickSchoolSound(level, altarPos, elapsed, p, cx, cy, cz, tier);
            case "smell"  -> tickSchoolSmell(level, altarPos, elapsed, p, cx, cy, cz, tier);
            case "touch"  -> tickSchoolTouch(level, altarPos, elapsed, p, cx, cy, cz, tier);
            case "taste"  -> tickSchoolTaste(level, altarPos, elapsed, p, cx, cy, cz, tier);
            default       -> tickSchoolSight(level, altarPos, elapsed, p, cx, cy, cz, tier);
        }
    }

    // ── SIGHT — motes appear around the room, are pulled in, absorbed
    //    at the altar and collapse in a closing ring.
    private static void tickSchoolSight(ServerLevel level, BlockPos altarPos,
                                         int elapsed, float p,
                                         double cx, double cy, double cz,
                                         int tier) {
        // grimY is the focal height for this school's absorption and collapse, 1.2 above cy.
        double grimY = cy + 1.2;
        Palette pal = paletteSight();
        // Tier scales intensity: 1=restrained 0.6×, 2=standard 1.0×, 3=dominant 1.4×
        float tierMul = tier == 3 ? 1.4f : tier == 2 ? 1.0f : 0.6f;

        // ── Phase 1 (p 0.05–0.40): motes appear around the room ──
        float appear = smoothstep(0.05f, 0.4f, p);
        // Period falls from 6 ticks to 2 as appear rises, e.g. 4 at appear 0.5.
        if (appear > 0 && elapsed % Math.max(2, 6 - (int)(appear * 4)) == 0) {
            // Count is (1 + floor(4 * appear)) scaled by tierMul, floored at 1. At appear 1 that
            // is 3 for tier 1, 5 for tier 2 and 7 for tier 3.
            int count = Math.max(1, (int)((1 + (int)(appear * 4)) * tierMul));
            for (int i = 0; i < count; i++) {
                double a = Math.random() * Math.PI * 2;
                double d = 2.0 + Math.random() * 4.0;
                double py = cy + Math.random() * 2.5;
                level.m_8767_(pal.ring, cx + Math.cos(a) * d, py,
                        cz + Math.sin(a) * d, 1, 0.05, 0.05, 0.05, 0);
            }
        }

        // ── Phase 2 (p 0.15–0.80): pull toward the altar ──────────
        float pull = smoothstep(0.15f, 0.8f, p);
        // Period falls from 5 ticks to 2 as pull rises.
        if (pull > 0 && elapsed % Math.max(2, 5 - (int)(pull * 3)) == 0) {
            int count = 1 + (int)(pull * 5);
            for (int i = 0; i < count; i++) {
                double a = Math.random() * Math.PI * 2;
                // The maximum distance shrinks from 5.5 at pull 0 to 3.0 at pull 1, keeping the
                // 1.5 minimum.
                double d = 1.5 + Math.random() * (4.0 - pull * 2.5);
                double py = cy + Math.random() * 2.0;
                float speed = 0.02f + pull * 0.06f;
                level.m_8767_(pull > 0.6f ? pal.ringDim : pal.ring,
                        cx + Math.cos(a) * d, py, cz + Math.sin(a) * d,
                        1, 0, 0, 0, speed);
            }
        }

        // ── Phase 3 (p 0.30+): absorption at the altar ───────────
        if (p > 0.3f && elapsed % 4 == 0) {
            // absorb widens the horizontal spread from 0 to 0.05 between p 0.3 and 0.8.
            float absorb = smoothstep(0.3f, 0.8f, p);
            level.m_8767_(pal.bright, cx, grimY, cz, 1,
                    0.05 * absorb, 0.03, 0.05 * absorb, 0);
        }

        // ── Collapse (p 0.90–0.98): shrinking ring ───────────────
        float collapse = smoothstep(0.9f, 0.98f, p);
        // Four points on a ring that shrinks from radius 3 at p 0.90 to 0 at p 0.98, spinning 0.1
        // radians per tick.
        if (collapse > 0 && elapsed % 3 == 0) {
            // At collapse 0.5 the ring radius is 1.5.
            double r = (1 - collapse) * 3.0;
            for (int i = 0; i < 4; i++) {
                double a = 2 * Math.PI * i / 4.0 + elapsed * 0.1;
                level.m_8767_(pal.bright, cx + Math.cos(a) * r, grimY, cz + Math.sin(a) * r,
                        1, 0, 0, 0, 0.05f + collapse * 0.1f);
            }
        }
        // Tier-3 hex mark above the altar
        if (tier >= 3 && p > 0.55f && elapsed % 24 == 0) {
            level.m_8767_(ModParticleTypes.HEX_MARK.get(),
                    cx, grimY + 0.6, cz, 1, 0, 0, 0, 0);
        }

        // Closing sound every 20 ticks after p 0.95.
        if (p > 0.95f && elapsed % 20 == 0)
            level.m_5594_(null, altarPos, SoundEvents.f_11714_,
                    SoundSource.BLOCKS, 0.7f, 0.5f);
    }

    // ── SOUND — radial bursts that grow faster and wider, then a
    //    closing ring.
    private static void tickSchoolSound(ServerLevel level, BlockPos altarPos,
                                         int elapsed, float p,
                                         double cx, double cy, double cz,
                                         int tier) {
        double grimY = cy + 1.2;
        Palette pal = paletteSound();

        // Tier scales intensity: 1=restrained 0.6×, 2=standard 1.0×, 3=dominant 1.4×
        float intensity = smoothstep(0.05f, 0.85f, p);
        // tierMul scales intensity itself, so tier 3 lifts intensity past 1, up to 1.4, and tier 1
        // caps it at 0.6.
        float tierMul = tier == 3 ? 1.4f : tier == 2 ? 1.0f : 0.6f;
        // Because the check below is strictly greater than 0.6, a tier-1 ritual never switches to
        // the bright particle and always uses ringDim.
        intensity *= tierMul;

        // ── Radial bursts, interval shrinking with intensity ──────
        int burstInterval = Math.max(3, (int)(20 - intensity * 17));
        // Worked intervals: intensity 0 gives 20 ticks, 0.6 gives 9, 1.0 gives 3, and tier 3's 1.4
        // also floors at 3.
        if (elapsed % burstInterval == 0 && intensity > 0) {
            // Direction count grows from 3 to 7 at intensity 1 and reaches 8 at tier 3's peak.
            int dirs = 3 + (int)(intensity * 4);
            double reach = 2.5 + intensity * 3.0;
            for (int d = 0; d < dirs; d++) {
                double a = 2 * Math.PI * d / dirs + elapsed * 0.012;
                int pts = 3 + (int)(intensity * 2);
                for (int s = 0; s < pts; s++) {
                    // tt stays below 1, so each spoke runs from the full reach inward without
                    // reaching the centre.
                    double tt = (double) s / pts;
                    // Reach grows from 2.5 to 5.5 at intensity 1 and to 6.7 at tier 3's peak.
                    double dist = reach * (1 - tt);
                    level.m_8767_(
                            intensity > 0.6f ? pal.bright : pal.ringDim,
                            cx + Math.cos(a) * dist,
                            grimY + (Math.random() - 0.5) * 0.15,
                            cz + Math.sin(a) * dist,
                            1, 0.01, 0.01, 0.01, 0);
                }
            }
            // The sound fires once per burst, its pitch climbing from 0.35 to 1.15 at intensity 1,
            // or about 1.47 at tier 3.
            level.m_5594_(null, altarPos, SoundEvents.f_12209_.m_203334_(), SoundSource.AMBIENT,
                    0.15f + intensity * 0.25f, 0.35f + intensity * 0.8f);
        }

        // ── Signature pulse at the altar ─────────────────────────
        if (intensity > 0.3f && elapsed % burstInterval == 0) {
            // Shares the burst's timing, so the signature pulse always lands on a burst tick.
            level.m_8767_(pal.signature, cx, grimY, cz,
                    1 + (int)(intensity * 2), 0.08, 0.05, 0.08, 0);
        }

        // ── Collapse (p 0.88–0.98) ───────────────────────────────
        float collapse = smoothstep(0.88f, 0.98f, p);
        // Six points on a ring shrinking from 2.5 to 0 between p 0.88 and 0.98, emitted every
        // other tick.
        if (collapse > 0 && elapsed % 2 == 0) {
            double r = (1 - collapse) * 2.5;
            for (int i = 0; i < 6; i++) {
                double a = 2 * Math.PI * i / 6.0 + elapsed * 0.05;
                level.m_8767_(pal.bright,
                        cx + Math.cos(a) * r, grimY, cz + Math.sin(a) * r,
                        1, 0, 0, 0, 0.04f + collapse * 0.08f);
            }
        }

        // ── Tier-3: sonic boom ───────────────────────────────────
        if (tier >= 3 && p > 0.55f && elapsed % 28 == 0) {
            level.m_8767_(ModParticleTypes.SONIC_BOOM.get(),
                    cx, grimY + 0.4, cz, 1, 0, 0, 0, 0);
        }

        if (p > 0.95f && elapsed % 20 == 0)
            level.m_5594_(null, altarPos, SoundEvents.f_11714_, SoundSource.BLOCKS, 0.7f, 0.6f);
    }

    // ── SMELL — scent drifts low across the floor, rises and gathers
    //    toward the altar.
    private static void tickSchoolSmell(ServerLevel level, BlockPos altarPos,
                                         int elapsed, float p,
                                         double cx, double cy, double cz,
                                         int tier) {
        double grimY = cy + 1.2;
        Palette pal = paletteSmell();

        // Tier scales intensity: 1=restrained 0.6×, 2=standard 1.0×, 3=dominant 1.4×
        float intensity = smoothstep(0.05f, 0.8f, p);
        float tierMul = tier == 3 ? 1.4f : tier == 2 ? 1.0f : 0.6f;
        // As with sound, intensity can reach 1.4 at tier 3, which shortens the drift period to its
        // floor of 3 ticks.
        intensity *= tierMul;

        // ── Low scent drift ──────────────────────────────────────
        if (intensity > 0 && elapsed % Math.max(3, 7 - (int)(intensity * 4)) == 0) {
            // Count 1 to 4 at intensity 1, up to 5 at tier 3.
            int count = 1 + (int)(intensity * 3);
            for (int i = 0; i < count; i++) {
                double a = Math.random() * Math.PI * 2;
                // Drift reaches from 1 block out to 4 blocks at intensity 0, growing to 6 at
                // intensity 1.
                double d = 1.0 + Math.random() * (3.0 + intensity * 2.0);
                level.m_8767_(pal.mote,
                        cx + Math.cos(a) * d, cy - 0.7 + Math.random() * 0.3, cz + Math.sin(a) * d,
                        1, 0.1, 0.02, 0.1, 0);
            }
        }

        // ── Rising scent, particle type picked by height ─────────
        float pull = smoothstep(0.2f, 0.85f, p);
        // Period shrinks from 5 ticks to 2 as pull rises.
        if (pull > 0 && elapsed % Math.max(2, 5 - (int)(pull * 3)) == 0) {
            int count = 1 + (int)(pull * 4);
            for (int i = 0; i < count; i++) {
                double a = Math.random() * Math.PI * 2;
                double d = 0.5 + Math.random() * (3.0 - pull * 1.5);
                // Heights span 0.3 below cy up to 0.7 + 2 * pull above it, so late in the ritual
                // scent climbs to 2.7 above cy.
                double height = cy - 0.3 + Math.random() * (1.0 + pull * 2.0);
                // heightRatio measures height above cy against 2.5 blocks; for example height cy +
                // 1.0 gives 0.4.
                float heightRatio = (float) ((height - cy) / 2.5);
                // Above 0.6 (more than 1.5 above cy) ringDim is used, from 0.3 to 0.6 ring, and
                // lower down mote; 0.4 therefore picks ring.
                ParticleOptions pick = heightRatio > 0.6f ? pal.ringDim
                        : heightRatio > 0.3f ? pal.ring : pal.mote;
                level.m_8767_(pick, cx + Math.cos(a) * d, height,
                        cz + Math.sin(a) * d, 1, 0, 0.05, 0, 0.01 + pull * 0.02);
            }
        }

        // ── Central absorption (p 0.35+) ─────────────────────────
        if (p > 0.35f && elapsed % 5 == 0) {
            // Horizontal spread grows from 0 to 0.04 between p 0.35 and 0.85.
            float absorb = smoothstep(0.35f, 0.85f, p);
            level.m_8767_(pal.bright, cx, grimY, cz, 1,
                    0.04 * absorb, 0.02, 0.04 * absorb, 0);
        }

        // ── Tier-3: Reek haze at altar ───────────────────────────
        if (tier >= 3 && p > 0.55f && elapsed % 14 == 0) {
            level.m_8767_(ModParticleTypes.REEK_HAZE.get(),
                    cx + (Math.random() - 0.5) * 0.4, grimY + 0.5,
                    cz + (Math.random() - 0.5) * 0.4, 1, 0, 0, 0, 0);
        }

        if (p > 0.93f && elapsed % 20 == 0)
            level.m_5594_(null, altarPos, SoundEvents.f_11714_, SoundSource.BLOCKS, 0.7f, 0.5f);
    }

    // ── TOUCH — anchored on the nearest player: hands, body, then a
    //    tether draining from the player into the altar.
    private static void tickSchoolTouch(ServerLevel level, BlockPos altarPos,
                                         int elapsed, float p,
                                         double cx, double cy, double cz,
                                         int tier) {
        double grimY = cy + 1.2;
        Palette pal = paletteTouch();

        // Tier scales intensity: 1=restrained 0.6×, 2=standard 1.0×, 3=dominant 1.4×
        float tierMul = tier == 3 ? 1.4f : tier == 2 ? 1.0f : 0.6f;

        // Nearest player in this level within 10 blocks (squared distance 100)
        ServerPlayer nearest = null;
        // nd starts at the threshold, so only a player closer than it can be chosen, and among
        // several the one with the smallest m_20275_ value wins.
        double nd = 100;
        // Scans the full player list reached through level, then filters to players whose m_9236_
        // is this same level.
        for (ServerPlayer sp : level.m_7654_().m_6846_().m_11314_()) {
            if (sp.m_9236_() == level) {
                double d = sp.m_20275_(cx, cy, cz);
                if (d < nd) { nd = d; nearest = sp; }
            }
        }
        // Without a qualifying player the method returns at once, so the touch school shows no
        // foreground effects and plays no closing sound.
        if (nearest == null) return;
        // py is raised 1.0 above the player's position component, so hand, body and drain effects
        // centre on the upper body.
        double px = nearest.m_20185_(), py = nearest.m_20186_() + 1.0, pz = nearest.m_20189_();

        // ── Hands (p 0.05–0.30) ──────────────────────────────────
        float hands = smoothstep(0.05f, 0.3f, p);
        // Two points 0.3 either side of the player, every 8 ticks falling to 3 as hands grows.
        if (hands > 0 && elapsed % Math.max(3, 8 - (int)(hands * 5)) == 0) {
            level.m_8767_(pal.ring, px + 0.3, py + 0.2, pz, 1, 0.08, 0.05, 0.08, 0);
            level.m_8767_(pal.ring, px - 0.3, py + 0.2, pz, 1, 0.08, 0.05, 0.08, 0);
        }

        // ── Body (p 0.25–0.60) ───────────────────────────────────
        float body = smoothstep(0.25f, 0.6f, p);
        if (body > 0 && elapsed % Math.max(2, 5 - (int)(body * 3)) == 0) {
            // Count is (1 + floor(4 * body)) scaled by tierMul, at least 1; the particle switches
            // to node past body 0.5.
            int count = Math.max(1, (int)((1 + (int)(body * 4)) * tierMul));
            for (int i = 0; i < count; i++) {
                level.m_8767_(body > 0.5f ? pal.node : pal.ring,
                        px + (Math.random() - 0.5) * 0.6,
                        py - 0.5 + Math.random() * 1.8,
                        pz + (Math.random() - 0.5) * 0.6,
                        1, 0.04, 0.04, 0.04, 0);
            }
        }

        // ── Drain toward the altar (p 0.40–0.90) ─────────────────
        float drain = smoothstep(0.4f, 0.9f, p);
        // Period falls from 4 ticks to 2 as drain reaches 1.
        if (drain > 0 && elapsed % Math.max(2, 4 - (int)(drain * 2)) == 0) {
            int count = 1 + (int)(drain * 4);
            for (int i = 0; i < count; i++) {
                // Point on the line from player body toward altar
                double t  = Math.random() * drain;
                // t is random in [0, drain), so points only cover the part of the player-to-altar
                // line nearest the player: at drain 0.5 they fill its first half, at 1 the whole
                // line.
                double lx = px + (cx - px) * t;
                double ly = py + (grimY - py) * t;
                double lz = pz + (cz - pz) * t;
                // Past drain 0.6 the points switch to the signature particle.
                level.m_8767_(drain > 0.6f ? pal.signature : pal.node,
                        lx, ly, lz, 1, 0.03, 0.03, 0.03, 0);
            }
        }

        // ── Stillness at the altar (p 0.90–0.97) ─────────────────
        float stop = smoothstep(0.9f, 0.97f, p);
        // A steady bright glow at the altar every 5 ticks from p 0.90.
        if (stop > 0 && elapsed % 5 == 0) {
            level.m_8767_(pal.bright, cx, grimY, cz, 1, 0.05, 0.03, 0.05, 0);
        }

        // ── Tier-3: chill breath at the player's head ────────────
        if (tier >= 3 && p > 0.55f && elapsed % 12 == 0) {
            level.m_8767_(ModParticleTypes.CHILL_BREATH.get(), px, py + 0.4, pz, 1, 0, 0, 0, 0);
        }
        if (p > 0.95f && elapsed % 20 == 0)
            level.m_5594_(null, altarPos, SoundEvents.f_11714_, SoundSource.BLOCKS, 0.7f, 0.6f);
    }

    // ── TASTE — a shadowy figure lies beside the altar and dissolves
    //    upward into it.
    private static void tickSchoolTaste(ServerLevel level, BlockPos altarPos,
                                         int elapsed, float p,
                                         double cx, double cy, double cz,
                                         int tier) {
        // No player is needed; the figure is drawn at a fixed offset from the altar.
        double grimY = cy + 1.2;
        Palette pal  = paletteTaste();
        // Tier scales intensity: 1=restrained 0.6×, 2=standard 1.0×, 3=dominant 1.4×
        float tierMul = tier == 3 ? 1.4f : tier == 2 ? 1.0f : 0.6f;

        // ── Figure position beside the altar ──────────────────────
        final double bodyX = cx + 1.5;
        final double bodyZ = cz;
        // The figure lies 1.5 from the altar centre and 0.9 below cy, with its parts spaced from
        // 0.6 before to 0.4 past cz.
        final double bodyY = cy - 0.9;

        // Figure visible early, dissolves toward the climax
        float bodyAlpha = 1f - smoothstep(0.4f, 0.85f, p);
        // bodyAlpha falls from 1 at p 0.4 to 0 at p 0.85; below 0.05 (about p 0.82) the figure
        // stops being drawn.
        if (bodyAlpha > 0.05f && elapsed % 4 == 0) {
            // Head
            level.m_8767_(ModParticleTypes.SHADOW_MOTE.get(),
                    bodyX, bodyY, bodyZ - 0.6, 1, 0.1, 0.01, 0.08, 0);
            // Shoulders
            level.m_8767_(ModParticleTypes.SHADOW_MOTE.get(),
                    bodyX, bodyY, bodyZ - 0.2, 1, 0.15, 0.01, 0.05, 0);
            // Torso
            level.m_8767_(ModParticleTypes.SHADOW_MOTE.get(),
                    bodyX, bodyY, bodyZ + 0.1, 1, 0.15, 0.01, 0.05, 0);
            // Left leg
            level.m_8767_(ModParticleTypes.SHADOW_MOTE.get(),
                    bodyX + 0.08, bodyY, bodyZ + 0.4, 1, 0.06, 0.01, 0.03, 0);
            // Right leg
            level.m_8767_(ModParticleTypes.SHADOW_MOTE.get(),
                    bodyX - 0.08, bodyY, bodyZ + 0.4, 1, 0.06, 0.01, 0.03, 0);
        }

        // ── Particles rising from the figure toward the altar ────
        float rise = smoothstep(0.1f, 0.85f, p);
        // Period falls from 7 ticks to 3 as rise grows.
        if (rise > 0 && elapsed % Math.max(3, 7 - (int)(rise * 4)) == 0) {
            int count = Math.max(1, (int)((1 + (int)(rise * 3)) * tierMul));
            for (int i = 0; i < count; i++) {
                // Random t in [0, rise) places points on the figure-to-altar line, reaching
                // further toward the altar as rise grows.
                double t  = Math.random() * rise;
                double rx = bodyX + (cx - bodyX) * t;
                // Up to 0.3 extra random lift keeps the stream from being a thin line.
                double ry = bodyY + (grimY - bodyY) * t + Math.random() * 0.3;
                double rz = bodyZ + (cz - bodyZ) * t;
                level.m_8767_(rise > 0.5f ? pal.ringDim : pal.ring,
                        rx, ry, rz, 1, 0.03, 0.06, 0.03, 0.002);
            }
        }

        // ── Absorption at altar (p 0.30+) ────────────────────────
        if (p > 0.3f && elapsed % 5 == 0) {
            float absorb = smoothstep(0.3f, 0.8f, p);
            level.m_8767_(pal.bright, cx, grimY, cz, 1,
                    0.05 * absorb, 0.03, 0.05 * absorb, 0);
        }

        // ── Finish (p 0.88–0.97) ─────────────────────────────────
        float finish = smoothstep(0.88f, 0.97f, p);
        if (finish > 0 && elapsed % 4 == 0) {
            level.m_8767_(pal.node, cx, grimY, cz, 1, 0.03, 0.02, 0.03, 0);
        }

        // ── Tier-3: thick drip at altar ──────────────────────────
        if (tier >= 3 && p > 0.55f && elapsed % 16 == 0) {
            level.m_8767_(ModParticleTypes.RITUAL_DRIP_THICK.get(),
                    cx, grimY + 0.3, cz, 1, 0, 0, 0, 0);
        }

        if (p > 0.95f && elapsed % 20 == 0)
            level.m_5594_(null, altarPos, SoundEvents.f_11714_, SoundSource.BLOCKS, 0.7f, 0.5f);
    }

    // ════════════════════════════════════════════════════════════════
    //  ENCHANTING — surrounding blocks are drained into the item
    // ════════════════════════════════════════════════════════════════

    private static void tickEnchanting(ServerLevel level, BlockPos altarPos,
                                        RitualManager.ActiveRitual ritual,
                                        int elapsed, int total, float p,
                                        double cx, double cy, double cz) {
        // Same cold palette as the enchanting ground layer.
        Palette pal  = paletteEnchant();
        // itemY is 1.1 above cy, the target height for threads, mist and the final snap.
        double itemY = cy + 1.1;

        // ── A: early motes ────────────────────────────────────────────
        if (p < 0.2f && elapsed % 8 == 0 && p > 0.05f) {
            // Early motes appear only while 0.05 < p < 0.2, every 8 ticks within ±2 horizontally.
            level.m_8767_(pal.mote,
                    cx + (Math.random() - 0.5) * 4,
                    cy + Math.random() * 2,
                    cz + (Math.random() - 0.5) * 4,
                    1, 0.05, 0.05, 0.05, 0);
        }

        // ── B: threads drawn from nearby non-air blocks ───────────────
        float drain = smoothstep(0.2f, 0.5f, p);
        // Period shrinks from 7 ticks at drain 0 to 3 at drain 1.
        if (drain > 0 && elapsed % Math.max(3, 7 - (int)(drain * 4)) == 0) {
            // scanR grows from 3 to 6, so the scan covers 7×7 up to 13×13 columns, 6 layers each:
            // 294 to 1014 block-state lookups per emission tick.
            int scanR = 3 + (int)(drain * 3);
            // The candidate list is rebuilt on every emission tick, so changes to nearby blocks
            // are reflected at once.
            List<BlockPos> sources = new ArrayList<>();
            // Vertical range is fixed at 2 below to 3 above the altar, independent of scanR.
            for (int dx = -scanR; dx <= scanR; dx++)
                for (int dz = -scanR; dz <= scanR; dz++)
                    for (int dy = -2; dy <= 3; dy++) {
                        BlockPos bp = altarPos.m_7918_(dx, dy, dz);
                        // Positions whose state passes the m_60795_ test are skipped, as is the
                        // altar's own position.
                        if (!level.m_8055_(bp).m_60795_() && !bp.equals(altarPos))
                            sources.add(bp);
                    }
            // With no qualifying neighbours no threads are drawn; the other phases still run.
            if (!sources.isEmpty()) {
                int threadCount = 1 + (int)(drain * 3);
                // Thread count is 1 to 4 as drain grows, never more than the number of candidates.
                for (int i = 0; i < threadCount && i < sources.size(); i++) {
                    // Sources are picked independently at random, so two threads on one tick can
                    // come from the same block.
                    BlockPos src = sources.get((int)(Math.random() * sources.size()));
                    double t  = Math.random() * drain;
                    // Each thread point sits at fraction t of the line from the source block's
                    // centre to the item point; t below drain keeps early threads close to their
                    // sources.
                    double tx = src.m_123341_() + 0.5 + (cx - src.m_123341_() - 0.5) * t;
                    double ty = src.m_123342_() + 0.5 + (itemY - src.m_123342_() - 0.5) * t;
                    double tz = src.m_123343_() + 0.5 + (cz - src.m_123343_() - 0.5) * t;
                    // The particle switches from beam to ringDim once drain passes 0.5.
                    level.m_8767_(drain > 0.5f ? pal.ringDim : pal.beam,
                            tx, ty, tz, 1, 0.02, 0.02, 0.02, 0.003);
                }
            }
        }

        // ── C: effect cloud above the item, growing with p ────────────
        if (p > 0.15f && elapsed % Math.max(4, 10 - (int)(p * 6)) == 0) {
            // Mist every 10 ticks early down to every 4, the integer argument growing 1 to 4 and
            // the spread widening from 0.4 to 1.2 with p.
            level.m_8767_(ParticleTypes.f_123809_,
                    cx, itemY + 0.3, cz,
                    1 + (int)(p * 3), 0.4 + p * 0.8, 0.2, 0.4 + p * 0.8, 0.15 + p * 0.25);
        }

        // ── D: shadow motes around the altar ──────────────────────────
        float damage = smoothstep(0.5f, 0.9f, p);
        // Shadow motes every 5 ticks, 1 to 3 of them, 1 to 4 blocks out near floor height.
        if (damage > 0 && elapsed % 5 == 0) {
            int count = 1 + (int)(damage * 2);
            for (int i = 0; i < count; i++) {
                double a = Math.random() * Math.PI * 2;
                double d = 1.0 + Math.random() * 3.0;
                level.m_8767_(ModParticleTypes.SHADOW_MOTE.get(),
                        cx + Math.cos(a) * d, cy - 0.3 + Math.random() * 0.5,
                        cz + Math.sin(a) * d, 1, 0.1, 0.02, 0.1, 0);
            }
        }

        // ── E: final snap ─────────────────────────────────────────────
        float snap = smoothstep(0.92f, 0.98f, p);
        if (snap > 0 && elapsed % 2 == 0) {
            level.m_8767_(pal.bright, cx, itemY, cz, 1, 0, 0, 0, 0);
            // The integer argument and spread both scale with snap, from 0 up to 6 particles at
            // full snap.
            level.m_8767_(ModParticleTypes.LIGHT_MOTE.get(), cx, itemY, cz,
                    (int)(snap * 6), 0.3 + snap * 0.5, 0.3, 0.3 + snap * 0.5, 0.03);
        }

        // ── SIGNATURE SOUNDS ──
        if (elapsed == 1)
            level.m_5594_(null, altarPos, SoundEvents.f_11887_,
                    SoundSource.BLOCKS, 0.3f, 0.6f);
        // Mid-ritual chime with interval max(25, 60 - 35p), e.g. 42 ticks at p 0.5, only between p
        // 0.15 and 0.88.
        if (elapsed % Math.max(25, (int)(60 - p * 35)) == 0 && p > 0.15f && p < 0.88f)
            level.m_5594_(null, altarPos, SoundEvents.f_11887_,
                    SoundSource.BLOCKS, 0.2f + p * 0.2f, 0.7f + p * 0.4f);
        // A loud, high-pitched repeat every 12 ticks once snap passes 0.5, i.e. from p 0.95.
        if (snap > 0.5f && elapsed % 12 == 0)
            level.m_5594_(null, altarPos, SoundEvents.f_11887_,
                    SoundSource.BLOCKS, 0.7f, 1.3f);
    }

    // ════════════════════════════════════════════════════════════════
    //  REFORGING — shatter → spiral column → collect → cluster → descend
    // ════════════════════════════════════════════════════════════════

    private static void tickReforging(ServerLevel level, BlockPos altarPos,
            RitualManager.ActiveRitual ritual,
            int elapsed, int total, float p,
            double cx, double cy, double cz) {

        // Material-specific palette, matching the reforge ground layer.
        Palette pal   = paletteForReforgeTier(ritual);
        // itemY is the focal height for the shatter, sparkle, collection and cluster phases.
        double  itemY = cy + 1.1;

        // ── Phase 1: Lift (p 0.00–0.10) ──────────────────────────────
        float floatUp = smoothstep(0.0f, 0.1f, p);
        // The floatUp < 1 check ends the lift exactly at p 0.1.
        if (floatUp > 0 && floatUp < 1.0f && elapsed % 4 == 0) {
            level.m_8767_(pal.signature, cx, cy + 0.3, cz, 1, 0.08, 0.02, 0.08, 0);
        }

        // ── Phase 2: Shatter (p 0.10–0.25) ───────────────────────────
        float shatter = smoothstep(0.1f, 0.18f, p)
                      * (1.0f - smoothstep(0.18f, 0.25f, p));
        // shatter rises over 0.10–0.18 and falls over 0.18–0.25, peaking at 1 at p 0.18 where the
        // burst radius is 5.
        if (shatter > 0.05f && elapsed % 2 == 0) {
            // Radial burst outward from item
            double burstR = shatter * 5.0;
            // 8 to 16 points on the burst ring as shatter rises.
            int pts = 8 + (int)(shatter * 8);
            for (int i = 0; i < pts; i++) {
                double a = 2 * Math.PI * i / pts;
                level.m_8767_(pal.line,
                        cx + Math.cos(a) * burstR, itemY + (Math.random() - 0.5) * 0.4,
                        cz + Math.sin(a) * burstR, 1, 0.06, 0.06, 0.06, 0.01);
            }
            // Nested inside the even-tick check, so the shatter sound only plays when elapsed is a
            // multiple of 10.
            if (elapsed % 5 == 0)
                level.m_5594_(null, altarPos, SoundEvents.f_11668_,
                        SoundSource.BLOCKS, 0.5f, 1.5f);
        }

        // Sparkle around the item just after the shatter
        if (p > 0.18f && p < 0.3f && elapsed % 5 == 0) {
            // Sparkle every 5 ticks between p 0.18 and 0.3, bridging the shatter and the spiral.
            level.m_8767_(pal.signature, cx, itemY, cz, 2, 0.2, 0.15, 0.2, 0.005);
            level.m_8767_(ModParticleTypes.SHADOW_WISP.get(),
                    cx, itemY + 0.05, cz, 1, 0.18, 0.12, 0.18, 0.003);
        }

        // ── Phase 3: Spiral column (p 0.25–0.65) ─────────────────────
        float spiral = smoothstep(0.25f, 0.65f, p);
        // Period shrinks from 4 ticks to 2 as spiral reaches 1.
        if (spiral > 0 && elapsed % Math.max(2, 4 - (int)(spiral * 2)) == 0) {
            // 3 to 9 points per emission, each at a different height up the column.
            int pts = 3 + (int)(spiral * 6);
            double spiralSpeed = 0.06 + spiral * 0.08;  // faster spin as it builds
            for (int i = 0; i < pts; i++) {
                double t = (double) i / pts;
                // Over the column the angle winds 1.5 turns, and the whole helix spins faster as
                // spiralSpeed grows from 0.06 to 0.14.
                double a = elapsed * spiralSpeed + t * Math.PI * 3.0;
                // Radius narrows from 1.5 at the bottom to 0.6 at the top.
                double r = 1.5 * (1.0 - t * 0.6);
                // Heights run from cy - 0.3 up to just under cy + 2.0, since itemY - cy + 1.2
                // equals 2.3 and t stays below 1.
                double y = cy - 0.3 + t * (itemY - cy + 1.2);
                level.m_8767_(pal.bright,
                        cx + Math.cos(a) * r, y, cz + Math.sin(a) * r,
                        1, 0.02, 0.02, 0.02, 0);
            }
        }

        // ── Phase 4: Materials drawn from loaded pedestals (p 0.40–0.70) ─
        float collect = smoothstep(0.4f, 0.7f, p);
        // One point per loaded pedestal every 3 ticks, moving from the pedestal top toward itemY
        // as collect rises.
        if (collect > 0 && elapsed % 3 == 0) {
            for (RitualPedestalBlockEntity ped : ritual.pedestals) {
                // Empty pedestals are skipped, so the phase shows only pedestals currently holding
                // an item.
                if (!ped.hasItem()) continue;
                BlockPos pp = ped.m_58899_();
                // The position follows collect directly: halfway at collect 0.5, at the item at
                // collect 1 (p 0.7).
                double t = collect;
                level.m_8767_(pal.line,
                        pp.m_123341_() + 0.5 + (cx - pp.m_123341_() - 0.5) * t,
                        pp.m_123342_() + 1 + (itemY - pp.m_123342_() - 1.0) * t,
                        pp.m_123343_() + 0.5 + (cz - pp.m_123343_() - 0.5) * t,
                        1, 0.03, 0.03, 0.03, 0.001);
            }
        }

        // ── Phase 5: Cluster — tightening orbit (p 0.70–0.90) ────────
        float cluster = smoothstep(0.7f, 0.9f, p);
        // Every other tick, a ring of 6 to 12 points around the item.
        if (cluster > 0 && elapsed % 2 == 0) {
            // Radius tightens from 0.4 to 0.12 while speed grows from 0.1 to 0.3 radians per tick.
            double r = 0.4 * (1.0 - cluster * 0.7);
            int pts  = 6 + (int)(cluster * 6);
            double spd = 0.1 + cluster * 0.2;
            for (int i = 0; i < pts; i++) {
                double a = elapsed * spd + 2 * Math.PI * i / pts;
                level.m_8767_(pal.node,
                        cx + Math.cos(a) * r, itemY + (Math.random() - 0.5) * 0.15,
                        cz + Math.sin(a) * r, 1, 0.01, 0.01, 0.01, 0);
            }
        }

        // ── Phase 6: Descent (p 0.90–1.00) ───────────────────────────
        float descend = smoothstep(0.9f, 1.0f, p);
        if (descend > 0) {
            // A six-point burst expanding to radius 2 during the first half of descent only.
            if (descend < 0.5f && elapsed % 3 == 0) {
                double burstR = descend * 4.0;
                for (int i = 0; i < 6; i++) {
                    double a = 2 * Math.PI * i / 6.0;
                    level.m_8767_(pal.signature,
                            cx + Math.cos(a)*burstR, itemY, cz + Math.sin(a)*burstR,
                            1, 0.05, 0.04, 0.05, 0.005);
                }
            }
            // The sinking marker drops 0.6 below itemY by the end.
            if (elapsed % 4 == 0)
                level.m_8767_(pal.ring, cx, itemY - descend * 0.6, cz,
                        1, 0.04, 0.02, 0.04, 0);
        }

        // ── SIGNATURE SOUNDS ──
        if (elapsed == 1)
            level.m_5594_(null, altarPos, SoundEvents.f_11936_,
                    SoundSource.BLOCKS, 0.3f, 0.5f);
        // Mid-phase sound interval max(25, 55 - 30p), between p 0.25 and 0.85.
        if (elapsed % Math.max(25, (int)(55 - p * 30)) == 0
                && p > 0.25f && p < 0.85f)
            level.m_5594_(null, altarPos, SoundEvents.f_11671_,
                    SoundSource.BLOCKS, 0.3f + p * 0.15f, 0.8f + p * 0.3f);
        // Interval shrinks from 30 to 15 ticks as cluster completes, with rising volume and pitch.
        if (cluster > 0.3f && elapsed % Math.max(15, (int)(30 - cluster * 15)) == 0)
            level.m_5594_(null, altarPos, SoundEvents.f_144243_,
                    SoundSource.BLOCKS, 0.3f + cluster * 0.3f, 1.0f + cluster * 0.5f);
        if (descend > 0.5f && elapsed % 15 == 0)
            level.m_5594_(null, altarPos, SoundEvents.f_11668_,
                    SoundSource.BLOCKS, 0.6f, 0.6f);
    }

    // ════════════════════════════════════════════════════════════════
    //  CLEANSING — impurity rises in spore columns and disperses
    // ════════════════════════════════════════════════════════════════

    private static void tickCleansing(ServerLevel level, BlockPos altarPos,
                                       RitualManager.ActiveRitual ritual,
                                       int elapsed, int total, float p,
                                       double cx, double cy, double cz) {
        // Cleansing palette for rings and the climax burst; the spore columns and miasma use fixed
        // particle types.
        Palette pal = paletteCleanse();

        // Unlike the ambient layers, intensity is not gated on a start threshold, so the ring and
        // columns appear from the first tick at their minimum sizes.
        float intensity = smoothstep(0.05f, 0.80f, p);
        // climax spans p 0.88 to 1.0 and is not cut off by tickEnding, so this burst runs to the
        // end.
        float climax = smoothstep(0.88f, 1.0f, p);

        // ── 1. EXPANDING RING below the altar top ─────────────────────
        if (elapsed % Math.max(3, 6 - (int)(intensity * 3)) == 0) {
            // The ring grows from radius 1 to 4 and from 8 to 14 points, bobbing ±0.08 about 0.5
            // below cy.
            double r = 1.0 + intensity * 3.0;
            int pts  = 8 + (int)(intensity * 6);
            for (int i = 0; i < pts; i++) {
                double a = 2 * Math.PI * i / pts + elapsed * 0.02;
                // The vertical bob uses elapsed alone, so every point on the ring rises and falls
                // together.
                level.m_8767_(pal.ring,
                        cx + Math.cos(a) * r, cy - 0.5 + Math.sin(elapsed * 0.04) * 0.08,
                        cz + Math.sin(a) * r, 1, 0.05, 0.03, 0.05, 0);
            }
        }

        // ── 2. SPORE COLUMNS rising from the altar ────────────────────
        if (elapsed % Math.max(3, 5 - (int)(intensity * 2)) == 0) {
            // 1 to 4 columns, each 2 to 5 blocks tall.
            int columns = 1 + (int)(intensity * 3);
            double columnH = 2.0 + intensity * 3.0;
            for (int c = 0; c < columns; c++) {
                // Different multipliers per column (2.3 and 1.7 times c) spread the columns apart,
                // and each wanders within ±0.3 of the axis.
                double ox = Math.sin(c * 2.3 + elapsed * 0.03) * 0.3;
                double oz = Math.cos(c * 1.7 + elapsed * 0.03) * 0.3;
                // 3 to 6 points per column, evenly spaced from 0.5 above cy to just below the top.
                for (int h = 0; h < (3 + (int)(intensity * 3)); h++) {
                    double t = (double) h / (3 + (int)(intensity * 3));
                    level.m_8767_(ModParticleTypes.TOXIC_SPORE.get(),
                            cx + ox, cy + 0.5 + t * columnH, cz + oz,
                            1, 0.02, 0.04, 0.02, 0.002);
                }
            }
        }

        // ── 3. MIASMA dispersing above the columns ────────────────────
        if (p > 0.3f && elapsed % 6 == 0) {
            // Miasma sits at the top of the columns, tracking their height.
            float disperseH = 2.0f + intensity * 3.0f;
            // The integer argument is floor(2 * intensity), so it is 0 below intensity 0.5 and 2
            // only at full intensity.
            level.m_8767_(ModParticleTypes.MIASMA.get(), cx, cy + disperseH, cz,
                    (int)(intensity * 2), intensity * 1.5, 0.2, intensity * 1.5, 0.008);
        }

        // ── 4. CLIMAX BURST ───────────────────────────────────────────
        if (climax > 0.1f && elapsed % 3 == 0) {
            // A ten-point ring expanding to radius 5 as climax reaches 1.
            double burstR = climax * 5.0;
            for (int i = 0; i < 10; i++) {
                double a = 2 * Math.PI * i / 10.0;
                level.m_8767_(pal.bright,
                        cx + Math.cos(a) * burstR, cy + 0.5, cz + Math.sin(a) * burstR,
                        1, 0.04, 0.06, 0.04, 0.006);
            }
        }

        // ── SIGNATURE SOUNDS ──
        if (elapsed % Math.max(25, (int)(60 - intensity * 35)) == 0 && p > 0.1f && p < 0.85f)
            level.m_5594_(null, altarPos, SoundEvents.f_215740_,
                    SoundSource.BLOCKS, 0.25f + intensity * 0.15f, 0.7f + intensity * 0.3f);
        // Closing sound every 10 ticks once climax passes 0.5, i.e. from p 0.94.
        if (climax > 0.5f && elapsed % 10 == 0)
            level.m_5594_(null, altarPos, SoundEvents.f_11736_, SoundSource.BLOCKS, 0.7f, 1.3f);
    }

    // ════════════════════════════════════════════════════════════════
    //  MINION BINDING — threads drawn in, streams feed a pyre, the
    //  bound minion rises.
    // ════════════════════════════════════════════════════════════════
    private static void tickMinionBinding(ServerLevel level, BlockPos altarPos,
            RitualManager.ActiveRitual ritual,
            int elapsed, int total, float p,
            double cx, double cy, double cz) {

        // Reuses the taste palette, so binding visuals are crimson regardless of the minion or
        // outcome data.
        Palette pal = paletteTaste();

        // draw leads, pyre overlaps it from p 0.35, and rising is reserved for the last 12% of the
        // ritual.
        float draw   = smoothstep(0.05f, 0.40f, p);
        float pyre   = smoothstep(0.35f, 0.80f, p);
        float rising = smoothstep(0.88f, 1.00f, p);

        double gY = altarPos.m_123342_() + 0.02;

        // ── THREADS around the circle ────────────────────────────────
        if (draw > 0 && elapsed % 3 == 0) {
            // 3 to 8 threads evenly around the circle, turning 0.012 radians per tick.
            int threads = 3 + (int)(draw * 5);
            for (int i = 0; i < threads; i++) {
                double a = 2 * Math.PI * i / threads + elapsed * 0.012;
                // The thread circle contracts from radius 3.0 to 2.4 as draw completes.
                double r = 3.0 - draw * 0.6;
                // Height scales with draw and bobs per thread because each has its own phase
                // offset i.
                double h = draw * (0.4 + Math.abs(Math.sin(elapsed * 0.05 + i)) * 1.2);
                level.m_8767_(pal.line, cx + Math.cos(a) * r, gY + h, cz + Math.sin(a) * r,
                        1, 0.02, 0.05, 0.02, 0.002);
            }
        }

        // ── STREAMS spiralling in toward the pyre ────────────────────
        if (pyre > 0.05f && elapsed % 2 == 0) {
            // 2 to 6 streams, evenly spread and turning opposite to the threads.
            int streams = 2 + (int)(pyre * 4);
            for (int i = 0; i < streams; i++) {
                double a = 2 * Math.PI * i / streams - elapsed * 0.03;
                // travel repeats every 33 ticks or so, staggered 0.3 per stream.
                double travel = ((elapsed * 0.03 + i * 0.3) % 1.0 + 1.0) % 1.0;
                // Radius shrinks to 0 as travel reaches 1 while height rises up to 2.0 above gY,
                // so each stream spirals inward and up toward the pyre.
                double r = (3.0 - draw * 0.6) * (1.0 - travel);
                level.m_8767_(pal.bright, cx + Math.cos(a) * r, gY + 0.2 + travel * (1.2 + pyre * 0.8),
                        cz + Math.sin(a) * r, 1, 0.03, 0.03, 0.03, 0.004);
            }
        }

        // ── PYRE above the altar ─────────────────────────────────────
        if (pyre > 0.3f && elapsed % 5 == 0) {
            // The pyre rises from cy + 0.84 at pyre 0.3 to cy + 1.4, with the integer argument
            // growing from 1 to 3.
            level.m_8767_(pal.signature, cx, cy + 0.6 + pyre * 0.8, cz,
                    1 + (int)(pyre * 2), 0.25, 0.15, 0.25, 0.006);
        }

        // ── RISING column at the end ─────────────────────────────────
        if (rising > 0.1f && elapsed % 2 == 0) {
            // Four points up a column whose height grows to 2.6 as rising reaches 1.
            double top = rising * 2.6;
            for (int h = 0; h < 4; h++) {
                double t = h / 4.0;
                level.m_8767_(pal.mote, cx, gY + t * top, cz, 1, 0.12, 0.05, 0.12, 0.01);
            }
        }

        // ── SIGNATURE SOUNDS ──
        if (elapsed % Math.max(20, (int)(50 - pyre * 26)) == 0 && p > 0.08f && p < 0.88f)
            level.m_5594_(null, altarPos, SoundEvents.f_215740_,
                    SoundSource.BLOCKS, 0.3f + pyre * 0.2f, 0.5f);
        // Closing sound every 12 ticks once rising passes 0.5, i.e. from p 0.94.
        if (rising > 0.5f && elapsed % 12 == 0)
            level.m_5594_(null, altarPos, SoundEvents.f_12563_,
                    SoundSource.BLOCKS, 0.35f, 1.5f);
    }

    /**
     * Ground layer for minion binding: three rings and beams from loaded pedestals only, with no
     * crossing lines or travelling orbs.
     */
    private static void tickAmbientMinionBinding(ServerLevel level,
            RitualManager.ActiveRitual ritual,
            int elapsed, float p,
            double cx, double cy, double cz,
            BlockPos altarPos) {
        Palette pal = paletteTaste();
        // The ending uses the taste palette, so binding collapses in crimson.
        if (tickEnding(level, ritual, elapsed, p, cx, cy, cz, altarPos, pal)) return;

        // Windows shifted later than the other layers (t3 from 0.40 to 0.75), and there is no t4.
        float t1 = smoothstep(0.02f, 0.15f, p);
        float t2 = smoothstep(0.12f, 0.45f, p);
        float t3 = smoothstep(0.40f, 0.75f, p);
        double gY = altarPos.m_123342_() + 0.02;

        // ── Concentric rings ─────────────────────────────────────────
        if (t1 > 0f) drawRing(level, pal.ring, cx, gY, cz, 3.0, 56, elapsed * 0.003);
        // The middle ring contracts from radius 2.0 to 1.7 as t3 completes.
        if (t2 > 0.05f) drawRing(level, pal.ringDim, cx, gY, cz, 2.0 - t3 * 0.3, 40, -elapsed * 0.006);
        if (t3 > 0.1f) drawRing(level, pal.bright, cx, gY, cz, 1.0, 22, -elapsed * 0.014);

        // ── Beams from loaded pedestals ──────────────────────────────
        if (t3 > 0.15f && elapsed % 3 == 0) {
            // Beams every third tick, only after t3 passes 0.15.
            for (int i = 0; i < ritual.pedestals.size(); i++) {
                BlockPos pp = ritual.pedestals.get(i).m_58899_();
                // Empty pedestals draw no beam.
                if (ritual.pedestals.get(i).hasItem()) {
                    drawArc(level, pal.beam, pp.m_123341_() + 0.5, pp.m_123342_() + 1.0, pp.m_123343_() + 0.5,
                            cx, cy + 0.2, cz, 0.4 + t3 * 0.4, 20);
                }
            }
        }
    }

    // ════════════════════════════════════════════════════════════════
    //  CLASS CHANGE — the five classes contend, the old sense is torn
    //  out of the nearest player and the target class takes over.
    // ════════════════════════════════════════════════════════════════

    private static void tickClassChange(ServerLevel level, BlockPos altarPos,
            RitualManager.ActiveRitual ritual,
            int elapsed, int total, float p,
            double cx, double cy, double cz) {

        // Class palettes in fixed order, indexed by c in the chaos loop and chosen at random for
        // sparks.
        Palette[] classes = allClassPalettes();
        Palette target    = paletteForTargetClass(ritual);

        // Five overlapping windows: chaos, conflict, tear-out, new dominant, climax; conflict also
        // shrinks the chaos orbit.
        float chaos       = smoothstep(0.05f, 0.40f, p);
        float conflict    = smoothstep(0.30f, 0.55f, p);
        float tearOut     = smoothstep(0.45f, 0.65f, p);
        float newDominant = smoothstep(0.60f, 0.88f, p);
        float climax      = smoothstep(0.90f, 1.0f, p);

        // Nearest player within 10 blocks; falls back to a point beside the altar
        ServerPlayer nearest = null;
        // Same nearest-player search as the touch school, but failing it does not stop the method.
        double nd = 100;
        for (ServerPlayer sp : level.m_7654_().m_6846_().m_11314_()) {
            if (sp.m_9236_() == level) {
                double d = sp.m_20275_(cx, cy, cz);
                if (d < nd) { nd = d; nearest = sp; }
            }
        }
        // Without a player, tear-out and body effects anchor 2 blocks from the altar at cy.
        double px = nearest != null ? nearest.m_20185_() : cx + 2.0;
        double py = nearest != null ? nearest.m_20186_() + 1.0 : cy;
        double pz = nearest != null ? nearest.m_20189_() : cz;

        // 1. CHAOS — one orb per class circling the altar
        if (chaos > 0.05f && elapsed % Math.max(2, 4 - (int)(chaos * 2)) == 0) {
            // Five class orbs, angular speed growing from 0.025 to 0.055 radians per tick with
            // chaos.
            for (int c = 0; c < 5; c++) {
                double a = 2 * Math.PI * c / 5.0 + elapsed * (0.025 + chaos * 0.03);
                // Orbit radius shrinks from 2.5 to 1.5 as conflict reaches 1.
                double radius = 2.5 * (1.0 - conflict * 0.4);
                double y = cy + 0.5 + Math.sin(elapsed * 0.04 + c * 1.3) * 0.5;
                level.m_8767_(classes[c].ring,
                        cx + Math.cos(a) * radius, y, cz + Math.sin(a) * radius,
                        1, 0.04, 0.04, 0.04, 0.001);
            }
        }

        // 2. CONFLICT — random class sparks around the altar
        if (conflict > 0.1f && elapsed % Math.max(3, 6 - (int)(conflict * 3)) == 0) {
            int sparks = 1 + (int)(conflict * 4);
            for (int i = 0; i < sparks; i++) {
                double a = Math.random() * Math.PI * 2;
                double d = 0.5 + Math.random() * 1.5;
                // Each spark takes a random class; Math.random() * 5.0 truncates to an index from
                // 0 to 4.
                Palette sparkPal = classes[(int)(Math.random() * 5.0)];
                level.m_8767_(sparkPal.bright,
                        cx + Math.cos(a) * d, cy + 0.5 + Math.random() * 1.0, cz + Math.sin(a) * d,
                        1, 0.1, 0.1, 0.1, 0.012);
            }
        }

        // 3. TEAR OUT — shadow rising off the player
        if (tearOut > 0.05f && elapsed % 3 == 0) {
            // 1 to 5 shadow motes per emission, rising above the player with vertical spread up to
            // 0.2 as tearOut grows.
            int count = 1 + (int)(tearOut * 4);
            for (int i = 0; i < count; i++) {
                level.m_8767_(ModParticleTypes.SHADOW_MOTE.get(),
                        px + (Math.random() - 0.5) * 0.5, py - 0.3 + Math.random() * 1.5,
                        pz + (Math.random() - 0.5) * 0.5,
                        1, 0.04, 0.2 * tearOut, 0.04, 0.015 + tearOut * 0.02);
            }
        }

        // 4. NEW DOMINANT — target colour converging on the altar
        if (newDominant > 0.05f && elapsed % Math.max(2, 3 - (int) newDominant) == 0) {
            // The unnumbered gate uses (int) newDominant, which is 0 until newDominant reaches 1,
            // so the period stays 3 ticks for almost all of this phase.
            int count = 1 + (int)(newDominant * 6);
            for (int i = 0; i < count; i++) {
                double a = Math.random() * Math.PI * 2;
                // Distance shrinks by up to 70% as newDominant reaches 1, pulling the target
                // colour in toward the altar.
                double d = (1.0 - newDominant * 0.7) * (3.0 + Math.random() * 2.0);
                level.m_8767_(newDominant > 0.5f ? target.bright : target.ring,
                        cx + Math.cos(a) * d, cy + Math.random() * 2.0, cz + Math.sin(a) * d,
                        1, 0, 0, 0, 0.006 + newDominant * 0.008);
            }
        }

        // Target colour spiralling up the player's body
        if (newDominant > 0.3f && elapsed % 3 == 0) {
            // 1 to 5 points spiralling the player's body once newDominant passes 0.3, spaced up
            // 1.8 blocks.
            int bodyPts = (int)(newDominant * 5);
            for (int i = 0; i < bodyPts; i++) {
                double a = elapsed * 0.08 + 2 * Math.PI * i / bodyPts;
                double r = 0.4;
                // i / bodyPts stays below 1, so the spiral tops out just under 1.5 above py.
                double y = py - 0.3 + (double) i / bodyPts * 1.8;
                level.m_8767_(target.bright, px + Math.cos(a) * r, y, pz + Math.sin(a) * r,
                        1, 0.02, 0.02, 0.02, 0);
            }
        }

        // Target colour ring around the altar
        if (newDominant > 0.3f && elapsed % 4 == 0) {
            // 8 to 14 target-coloured points on a ring that widens from 1.5 to 3.0.
            int ringPts = 8 + (int)(newDominant * 6);
            double ringR = 1.5 + newDominant * 1.5;
            for (int i = 0; i < ringPts; i++) {
                double a = 2 * Math.PI * i / ringPts + elapsed * 0.025;
                level.m_8767_(target.bright,
                        cx + Math.cos(a) * ringR, cy + 0.1, cz + Math.sin(a) * ringR,
                        1, 0.02, 0.03, 0.02, 0);
            }
        }

        // 5. CLIMAX — radial burst plus a column on the player
        if (climax > 0.1f && elapsed % 3 == 0) {
            // A ten-point burst expanding to radius 6 every third tick.
            double burstR = climax * 6.0;
            for (int i = 0; i < 10; i++) {
                double a = 2 * Math.PI * i / 10.0;
                level.m_8767_(target.bright,
                        cx + Math.cos(a) * burstR, cy + 0.5, cz + Math.sin(a) * burstR,
                        1, 0.06, 0.08, 0.06, 0.008);
            }
            // The column on the player grows its integer argument to 6 and its vertical spread to
            // 1.5 at full climax.
            level.m_8767_(target.bright, px, py + 0.5, pz,
                    (int)(climax * 6), 0.15, 1.5 * climax, 0.15, 0.008);
            // Nested in the every-third-tick check, so the signature mark appears only when
            // elapsed is a multiple of 30.
            if (elapsed % 10 == 0)
                level.m_8767_(target.signature, px, py + 1.5 + climax * 0.5, pz,
                        1, 0, 0, 0, 0);
        }

        // ── SIGNATURE SOUNDS ──
        if (elapsed == 1)
            level.m_5594_(null, altarPos, SoundEvents.f_215769_,
                    SoundSource.AMBIENT, 0.45f, 0.25f);
        // Interval shrinks from 49 to 25 ticks as conflict completes.
        if (conflict > 0.2f && elapsed % Math.max(25, (int)(55 - conflict * 30)) == 0)
            level.m_5594_(null, altarPos, SoundEvents.f_215740_,
                    SoundSource.BLOCKS, 0.3f + conflict * 0.2f, 0.4f + conflict * 0.3f);
        // Interval shrinks from about 35 to 18 ticks as tearOut completes.
        if (tearOut > 0.2f && elapsed % Math.max(18, (int)(40 - tearOut * 22)) == 0)
            level.m_5594_(null, altarPos, SoundEvents.f_215762_,
                    SoundSource.AMBIENT, 0.3f + tearOut * 0.25f, 0.55f + tearOut * 0.35f);
        // Interval shrinks from about 23 to 12 ticks as newDominant completes.
        if (newDominant > 0.3f && elapsed % Math.max(12, (int)(28 - newDominant * 16)) == 0)
            level.m_5594_(null, altarPos, SoundEvents.f_144243_,
                    SoundSource.BLOCKS, 0.35f + newDominant * 0.35f, 0.8f + newDominant * 0.5f);
        // Every 12 ticks once climax passes 0.3, pitch rising to 1.3.
        if (climax > 0.3f && elapsed % 12 == 0)
            level.m_5594_(null, altarPos, SoundEvents.f_11736_,
                    SoundSource.BLOCKS, 0.7f, 1.0f + climax * 0.3f);
    }

    // ════════════════════════════════════════════════════════════════
    //  FAILURE SEQUENCE — generic for every ritual type
    // ════════════════════════════════════════════════════════════════

    public static void playFailSequence(ServerLevel level, BlockPos altarPos) {
        // Same centre offsets as tickVisuals. Unlike tickVisuals it ignores LEGACY_VISUALS and
        // takes no ritual, so it looks the same for every ritual type.
        double cx = altarPos.m_123341_() + 0.5;
        double cy = altarPos.m_123342_() + 1.0;
        double cz = altarPos.m_123343_() + 0.5;

        // Scattered, dispersing, uncoordinated
        level.m_8767_(ModParticleTypes.BLOOD_MIST.get(), cx, cy, cz, 15, 1.5, 1.5, 1.5, 0.08);
        // Each emission here uses a larger integer argument and nonzero spread and speed, so the
        // burst scatters rather than tracing shapes.
        level.m_8767_(ModParticleTypes.SHADOW_WISP.get(), cx, cy + 0.5, cz, 5, 0.4, 0.6, 0.4, 0.03);
        level.m_8767_(ModParticleTypes.SHADOW_MOTE.get(), cx, cy + 0.3, cz, 4, 0.45, 0.5, 0.45, 0.02);
        // Uses the hostile sound source, unlike the ambient and block sources used during the
        // ritual.
        level.m_5594_(null, altarPos, SoundEvents.f_215769_, SoundSource.HOSTILE, 0.4f, 0.3f);
    }

    // ════════════════════════════════════════════════════════════════
    //  GEOMETRY HELPERS
    // ════════════════════════════════════════════════════════════════

    /**
     * Hermite smoothstep: eases in/out for natural-feeling builds.
     * Returns 0 if x ≤ edge0, 1 if x ≥ edge1.
     */
    private static float smoothstep(float edge0, float edge1, float x) {
        // Degenerate edges become a hard step at edge1, which avoids dividing by zero or a
        // negative span below.
        if (edge1 <= edge0) return x >= edge1 ? 1f : 0f;
        // Clamping t to [0, 1] makes the result 0 before edge0 and 1 after edge1.
        float t = Math.max(0f, Math.min(1f, (x - edge0) / (edge1 - edge0)));
        // The Hermite curve 3t² − 2t³; for example t 0.5 gives 0.5 and t 0.25 gives about 0.156.
        return t * t * (3f - 2f * t);
    }

    /**
     * Places samples points evenly round a flat circle at height y, offset by rot radians; no
     * closing duplicate is drawn, so 56 samples gives 56 points.
     */
    private static void drawRing(ServerLevel level, ParticleOptions p,
                                  double cx, double y, double cz,
                                  double r, int samples, double rot) {
        for (int i = 0; i < samples; i++) {
            // rot shifts every point together, so passing elapsed times a rate turns the whole
            // ring each tick.
            double a = 2 * Math.PI * i / samples + rot;
            level.m_8767_(p, cx + Math.cos(a) * r, y, cz + Math.sin(a) * r,
                    1, 0, 0, 0, 0);
        }
    }

    /**
     * Draws a straight line from one point to another.
     */
    private static void drawLine(ServerLevel level, ParticleOptions p,
                                  double x1, double y1, double z1,
                                  double x2, double y2, double z2, int samples) {
        // The loop is inclusive, so samples 26 yields 27 points with both ends drawn.
        for (int s = 0; s <= samples; s++) {
            double f = (double) s / samples;
            level.m_8767_(p,
                    x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, z1 + (z2 - z1) * f,
                    1, 0, 0, 0, 0);
        }
    }

    /**
     * Like drawLine, but with a sine lift: zero at both ends and arcH at the middle. Callers reuse
     * the same formula to place travelling orbs on the beam.
     */
    private static void drawArc(ServerLevel level, ParticleOptions p,
                                 double x1, double y1, double z1,
                                 double x2, double y2, double z2,
                                 double arcH, int samples) {
        for (int s = 0; s <= samples; s++) {
            double f    = (double) s / samples;
            // Example: with arcH 0.8 the midpoint (f 0.5) is raised 0.8, and the quarter points
            // are raised about 0.57.
            double arc  = Math.sin(f * Math.PI) * arcH;
            level.m_8767_(p,
                    x1 + (x2 - x1) * f,
                    y1 + (y2 - y1) * f + arc,
                    z1 + (z2 - z1) * f,
                    1, 0, 0, 0, 0);
        }
    }

    // ════════════════════════════════════════════════════════════════
    //  SPELL LOOKUPS
    // ════════════════════════════════════════════════════════════════

    /** School ID of the ritual's spell; "sight" when unknown. */
    static String getSpellSchool(RitualManager.ActiveRitual ritual) {
        // A ritual without a spell id, such as a non-learning type, falls straight back to sight.
        ResourceLocation id = ritual.definition.spellId();
        if (id == null) return "sight";
        // The registry is queried again on every call, and each call to the school helpers repeats
        // the lookup.
        AbstractSpell spell = SpellRegistry.getSpell(id);
        // Both a missing spell and a spell without a school fall back to sight.
        if (spell != null && spell.getSchool() != null) {
            return spell.getSchool().getId();
        }
        return "sight";
    }

    /** Tier level of the ritual's spell; 1 when unknown. */
    static int getSpellTier(RitualManager.ActiveRitual ritual) {
        // A missing spell id yields tier 1, the lowest intensity for the tier-scaled effects.
        ResourceLocation id = ritual.definition.spellId();
        if (id == null) return 1;
        AbstractSpell spell = SpellRegistry.getSpell(id);
        // Both a missing spell and a spell without a tier fall back to 1.
        if (spell != null && spell.getTier() != null) {
            return spell.getTier().getLevel();
        }
        return 1;
    }
}
