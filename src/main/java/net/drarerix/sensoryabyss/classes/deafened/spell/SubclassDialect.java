package net.drarerix.sensoryabyss.classes.deafened.spell;

import java.util.Set;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.deafened.NoteGrammar;
import net.drarerix.sensoryabyss.classes.deafened.score.Interval;
import net.drarerix.sensoryabyss.classes.deafened.score.Notation;

/**
 * The deafened's glyphs, as the spellcast reads them: each owned glyph adds an effect
 * to the notes it applies to.
 *
 * <p>Everything here is server-side and derived from the caster's own owned glyphs.
 */
public final class SubclassDialect {

    /** No glyphs: the verbs play plain. */
    public static final SubclassDialect NONE = new SubclassDialect(Set.of());

    /** Names of the owned glyphs. */
    private final Set<String> owned;

    /** Hold multiplier for FERMATA. */
    public static final int FERMATA_MULT = 3;

    /**
     * Every public route passes a copy from Set.copyOf, so owned is immutable and never null.
     * Set.copyOf throws if any glyph name is null.
     */
    private SubclassDialect(Set<String> owned) {
        this.owned = owned;
    }

    public static SubclassDialect of(IPlayerClassData data) {
        if (data == null) return NONE;
        Set<String> g = data.getOwnedGlyphs();
        // Null data, or a null or empty glyph set, all return the shared NONE.
        return (g == null || g.isEmpty()) ? NONE : new SubclassDialect(Set.copyOf(g));
    }

    /** The dialect for an explicit set of glyph names. */
    public static SubclassDialect speaking(Set<String> glyphs) {
        return (glyphs == null || glyphs.isEmpty()) ? NONE : new SubclassDialect(Set.copyOf(glyphs));
    }

    private boolean has(NoteGrammar.Glyph g) {
        // Owned names must match the Glyph constant names exactly, case included.
        return owned.contains(g.name());
    }

    /** What one note is worth under these glyphs, per {@link DialectRules}. */
    public float notePower(SpellForm.Segment seg) {
        return DialectRules.notePower(owned, seg);
    }

    /** How long a note is held under these glyphs, in ticks, per {@link DialectRules}. */
    public int holdTicks(SpellForm.Segment seg) {
        return DialectRules.holdTicks(owned, seg);
    }

    /** Whether a note is overdriven under these glyphs, per {@link DialectRules}. */
    public boolean overdriven(SpellForm.Segment seg) {
        return DialectRules.overdriven(owned, seg);
    }

    // ---- the riders the glyphs reach into -----------------------------------------

    private static final net.minecraft.world.phys.Vec3 UP = new net.minecraft.world.phys.Vec3(0, 1, 0);

    private static final double REACH = 4.0;

    /** Allies within this many blocks of the note are reached. */
    private static final double ALLY_REACH = 6.0;

    /** ECHO's share of the note's power, and its delay in ticks. */
    public static final float ECHO_SHARE = 0.5f;
    /**
     * 10 ticks is exactly iframeTicks, which clearsIFrames counts as a separate damage window.
     */
    public static final int ECHO_DELAY = 10;
    /** Share of power for INTERVAL's second hit. */
    public static final float INTERVAL_SHARE = 0.55f;
    /** Share of power ROUND heals each ally for. */
    public static final float ROUND_SHARE = 0.6f;
    /** Share of power INVERT returns to the caster. */
    public static final float INVERT_SHARE = 0.35f;

    // Effect durations, in ticks.
    private static final int EFFECT_TICKS = 100;
    private static final int TRITONE_TICKS = 140;
    private static final int WAIL_TICKS = 80;
    private static final int FEEDBACK_TICKS = 120;
    private static final int LINK_TICKS = 160;

    /**
     * Applies the owned glyphs to one note landed on {@code at}. Returns what they did,
     * joined for display, or null if nothing applied.
     */
    public String onNote(net.minecraft.server.level.ServerPlayer player,
                         net.minecraft.server.level.ServerLevel level,
                         SpellForm form, SpellForm.Segment seg,
                         net.minecraft.core.BlockPos at, float power,
                         java.util.List<net.minecraft.world.entity.LivingEntity> touched,
                         SpellAim on) {
        // With no glyphs there are no effects and no bloom.
        if (owned.isEmpty()) return null;
        // The order of the display words follows the order of the checks below.
        java.util.List<String> said = new java.util.ArrayList<>(2);

        // ---- riders on the line --------------------------------------------------

        // ECHO: on a DRIVE note, a weaker copy of the note follows after a delay.
        if (has(NoteGrammar.Glyph.ECHO) && seg.rider() == Interval.Rider.DRIVE) {
            SustainedNotes.echoAfter(player, level, form, seg, at, on, power * ECHO_SHARE, ECHO_DELAY);
            said.add("echo");
        }

        // INTERVAL: on a CARRY note, a second, weaker hit lands one block over diagonally.
        if (has(NoteGrammar.Glyph.INTERVAL) && seg.rider() == Interval.Rider.CARRY) {
            // The offset is in world axes (+x, +z), not relative to the aim.
            net.minecraft.core.BlockPos over = at.m_7918_(1, 0, 1);
            // The caller's touched list is not passed on to the second hit.
            java.util.List<net.minecraft.world.entity.LivingEntity> none = new java.util.ArrayList<>(1);
            SpellExecutor.applyVerb(player, level, form, seg, over,
                    power * INTERVAL_SHARE, 1.0f, none, on);
            said.add("split");
        }

        // RESONATE: on a KIN note, every non-player creature near the point is linked for a while.
        if (has(NoteGrammar.Glyph.RESONATE)
                && seg.rider() == Interval.Rider.KIN) {
            int linked = 0;
            // Only non-player, living entities other than the caster are linked, within a box of
            // ALLY_REACH around the block.
            for (net.minecraft.world.entity.LivingEntity e : nearbyLiving(player, level, at, ALLY_REACH)) {
                // The stamp holds an expiry game time, not a duration; linked() compares it with
                // now. 160 ticks is 8 seconds.
                e.getPersistentData().m_128356_(NBT_LINKED, level.m_46467_() + LINK_TICKS);
                linked++;
            }
            if (linked > 0) said.add("linked " + linked);
        }

        // DAMPEN: DETUNE and CANCEL notes leave what they touched weakened.
        if (has(NoteGrammar.Glyph.DAMPEN)
                && (seg.verb() == Notation.Articulation.DETUNE
                        || seg.verb() == Notation.Articulation.CANCEL)) {
            int n = 0;
            for (net.minecraft.world.entity.LivingEntity e : touched) {
                // Amplifier 0 is level I.
                e.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.f_19613_, EFFECT_TICKS, 0));
                n++;
            }
            if (n > 0) said.add("dampened " + n);
        }

        // LULLABY: in a major or pentatonic key, whatever was touched is slowed.
        if (has(NoteGrammar.Glyph.LULLABY)
                && (form.key() == Notation.Scale.MAJOR || form.key() == Notation.Scale.PENTATONIC)) {
            int n = 0;
            for (net.minecraft.world.entity.LivingEntity e : touched) {
                e.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.f_19597_, EFFECT_TICKS, 0));
                n++;
            }
            if (n > 0) said.add("drowsed " + n);
        }

        // ---- turned inward: the note also reaches nearby players ------------------
        if (form.inward()) {
            // CHORALE: nearby players gain strength.
            if (has(NoteGrammar.Glyph.CHORALE)) {
                int n = 0;
                for (net.minecraft.world.entity.player.Player ally : alliesNear(player, level, at)) {
                    ally.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                            net.minecraft.world.effect.MobEffects.f_19600_, EFFECT_TICKS, 0));
                    n++;
                }
                if (n > 0) said.add("chorale " + n);
            }
            // ROUND: a gentle note heals nearby players.
            if (has(NoteGrammar.Glyph.ROUND) && seg.gentle()) {
                int n = 0;
                for (net.minecraft.world.entity.player.Player ally : alliesNear(player, level, at)) {
                    // Each ally heals the full share: power 10 heals every ally 6.
                    ally.m_5634_(power * ROUND_SHARE);
                    n++;
                }
                if (n > 0) said.add("round " + n);
            }
        }

        // ---- the verbs and keys -----------------------------------------------------
        // INVERT: a GRIND note that touched something heals the caster for a share of its power.
        if (has(NoteGrammar.Glyph.INVERT) && seg.rider() == Interval.Rider.GRIND) {
            float back = power * INVERT_SHARE;
            // With no touched targets, or zero or negative power, the caster gets nothing and no
            // word is added.
            if (!touched.isEmpty() && back > 0.0f) {
                player.m_5634_(back);
                said.add("siphon");
            }
        }
        // TRITONE: mobs near a FEAR note drop their target, speed up and run from the caster.
        if (has(NoteGrammar.Glyph.TRITONE)
                && seg.rider() == Interval.Rider.FEAR) {
            int n = 0;
            // Only Mob instances are turned and counted; other living entities in the 7-block box
            // are ignored.
            for (net.minecraft.world.entity.LivingEntity e : nearbyLiving(player, level, at, 7.0)) {
                if (e instanceof net.minecraft.world.entity.Mob mob) {
                    mob.m_6710_(null);
                    mob.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                            net.minecraft.world.effect.MobEffects.f_19596_, TRITONE_TICKS, 1));
                    var away = mob.m_20182_().m_82546_(player.m_20182_()).m_82541_();
                    // Vec3.normalize returns zero for a near-zero vector, so a mob standing on the
                    // caster gets no move order.
                    if (away.m_82556_() > 1e-4) {
                        // The target point is 12 blocks out horizontally at the mob's own height,
                        // at speed 1.4.
                        mob.m_21573_().m_26519_(mob.m_20185_() + away.f_82479_ * 12, mob.m_20186_(),
                                mob.m_20189_() + away.f_82481_ * 12, 1.4);
                    }
                    n++;
                }
            }
            if (n > 0) said.add("dread " + n);
        }
        // FREQ_SHIFT: in a chromatic or whole-tone key, the note takes a random element.
        if (has(NoteGrammar.Glyph.FREQ_SHIFT)
                && (form.key() == Notation.Scale.CHROMATIC
                        || form.key() == Notation.Scale.WHOLE_TONE)) {
            // randomEdge returns null when nothing was touched, so no word is added.
            String edge = randomEdge(player, level, at, touched, power);
            if (edge != null) said.add(edge);
        }
        // DISCORD: in a diminished key, touched mobs turn on a creature near them.
        if (has(NoteGrammar.Glyph.DISCORD)
                && form.key() == Notation.Scale.DIMINISHED) {
            int turned = turnOnTheirOwn(player, level, touched);
            if (turned > 0) said.add("discord " + turned);
        }

        // WAIL: a BEAT note opens a window on everything it touched.
        if (has(NoteGrammar.Glyph.WAIL) && seg.verb() == Notation.Articulation.BEAT) {
            int n = 0;
            for (net.minecraft.world.entity.LivingEntity e : touched) {
                SpellExecutor.openWindow(e, level.m_46467_() + WAIL_TICKS);
                n++;
            }
            if (n > 0) said.add("wail " + n);
        }
        // FEEDBACK: a DETUNE note marks what it touched for a while.
        if (has(NoteGrammar.Glyph.FEEDBACK)
                && seg.verb() == Notation.Articulation.DETUNE) {
            int n = 0;
            for (net.minecraft.world.entity.LivingEntity e : touched) {
                e.getPersistentData().m_128356_(NBT_FEEDBACK, level.m_46467_() + FEEDBACK_TICKS);
                n++;
            }
            if (n > 0) said.add("feedback " + n);
        }

        if (said.isEmpty()) return null;
        // One bloom per note that had any glyph effect.
        net.drarerix.sensoryabyss.vfx.VfxTrigger.play(level,
                net.drarerix.sensoryabyss.vfx.VfxEffects.RES_KNIT, net.minecraft.world.phys.Vec3.m_82512_(at),
                UP, null, 40.0, 0.6f);
        return String.join(" · ", said);
    }

    // ---- glyph marks ---------------------------------------------------------------

    /** NBT stamp a RESONATE note puts on the creatures it links. */
    public static final String NBT_LINKED = "SA_DeafLinked";
    /** NBT stamp a FEEDBACK note puts on what it touched. */
    public static final String NBT_FEEDBACK = "SA_DeafFeedback";

    public static boolean linked(net.minecraft.world.entity.Entity e, long now) {
        // A missing tag reads as 0, so an entity that was never stamped is never linked.
        return e != null && e.getPersistentData().m_128454_(NBT_LINKED) > now;
    }

    public static boolean feeding(net.minecraft.world.entity.Entity e, long now) {
        return e != null && e.getPersistentData().m_128454_(NBT_FEEDBACK) > now;
    }

    /** Living, non-player entities within r blocks of a point. */
    private java.util.List<net.minecraft.world.entity.LivingEntity> nearbyLiving(
            net.minecraft.server.level.ServerPlayer player, net.minecraft.server.level.ServerLevel level,
            net.minecraft.core.BlockPos at, double r) {
        java.util.List<net.minecraft.world.entity.LivingEntity> out = new java.util.ArrayList<>(4);
        // The caster is passed as the excluded entity. The search area is the block's unit box
        // grown by r on every side, a cube of 1+2r: 9 blocks across for r=4.
        for (net.minecraft.world.entity.Entity e : level.m_6249_(player,
                new net.minecraft.world.phys.AABB(at).m_82400_(r),
                x -> x instanceof net.minecraft.world.entity.LivingEntity && x.m_6084_()
                        && !(x instanceof net.minecraft.world.entity.player.Player))) {
            out.add((net.minecraft.world.entity.LivingEntity) e);
        }
        return out;
    }

    /** The other players within ALLY_REACH blocks. */
    private java.util.List<net.minecraft.world.entity.player.Player> alliesNear(
            net.minecraft.server.level.ServerPlayer player, net.minecraft.server.level.ServerLevel level,
            net.minecraft.core.BlockPos at) {
        java.util.List<net.minecraft.world.entity.player.Player> out = new java.util.ArrayList<>(2);
        for (net.minecraft.world.entity.player.Player p : level.m_6907_()) {
            // Unlike nearbyLiving, this is a true sphere from the block's centre, and the caster
            // is skipped.
            if (p == player || !(p.m_20238_(net.minecraft.world.phys.Vec3.m_82512_(at)) <= ALLY_REACH * ALLY_REACH)) continue;
            out.add(p);
        }
        return out;
    }

    /**
     * FREQ_SHIFT: one random element for the whole note — fire, frost, or a shock to
     * another creature near the point.
     */
    private String randomEdge(net.minecraft.server.level.ServerPlayer player,
            net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos at,
            java.util.List<net.minecraft.world.entity.LivingEntity> touched, float power) {
        if (touched.isEmpty()) return null;
        // A single roll for the whole note: every touched target gets the same element, and the
        // returned word always matches.
        int roll = level.m_213780_().m_188503_(3);
        for (net.minecraft.world.entity.LivingEntity e : touched) {
            switch (roll) {
                // Four seconds of fire.
                case 0 -> e.m_20254_(4);
                case 1 -> e.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.f_19597_, EFFECT_TICKS, 2));
                default -> {
                    // At most one shock per touched target, hitting the first creature in range
                    // other than that target. That creature may itself be one of the touched
                    // targets. The damage is power × 0.4.
                    for (net.minecraft.world.entity.LivingEntity n : nearbyLiving(player, level, at, REACH)) {
                        if (n == e) continue;
                        n.m_6469_(NoteRiders.sonic(level, player), power * 0.4f);
                        break;
                    }
                }
            }
        }
        return switch (roll) { case 0 -> "fire"; case 1 -> "frost"; default -> "shock"; };
    }

    /**
     * DISCORD: each touched mob targets another living creature near it. Returns how
     * many mobs were turned.
     */
    private int turnOnTheirOwn(net.minecraft.server.level.ServerPlayer player,
            net.minecraft.server.level.ServerLevel level,
            java.util.List<net.minecraft.world.entity.LivingEntity> touched) {
        int turned = 0;
        for (net.minecraft.world.entity.LivingEntity e : touched) {
            if (!(e instanceof net.minecraft.world.entity.Mob mob)) continue;
            net.minecraft.world.entity.LivingEntity other = null;
            for (net.minecraft.world.entity.LivingEntity n : nearbyLiving(
                    player, level, mob.m_20183_(), 6.0)) {
                // The first creature in range is taken, whatever its kind. Players are never
                // chosen, because nearbyLiving leaves them out.
                if (n != mob) { other = n; break; }
            }
            if (other != null) {
                mob.m_6710_(other);
                // The last attacker is set as well as the target.
                mob.m_6703_(other);
                turned++;
            }
        }
        return turned;
    }
}
