/*
 * Casts a Deafened player's stored song on the server and carries out every glyph in it. cast
 * checks class, slot, mana and cooldown, then charges the cost and stamps the cooldown. It builds
 * a SongContext from the subclass, transcendence and capstone choices and passes the opening and
 * glyph chain to executeSegment. executeSegment turns the opening into one or more DeliveryResult
 * beams and walks the glyphs: modifier glyphs change the shared SongContext, and each note goes
 * through applyNote against every beam. Targets come from hostileTargets and friendlyTargets,
 * which widen a beam's hits when Swell, Glissando, Cascade or Round is set. Status markers and
 * cooldowns are written into persistent data as absolute game-time expiries.
 */
package net.drarerix.sensoryabyss.classes.deafened;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.event.ClassProgressionHandler;
import net.drarerix.sensoryabyss.event.TranscendenceEffectHandler;
import net.drarerix.sensoryabyss.sense.SensoryAlertManager;
import net.drarerix.sensoryabyss.sense.SoundManager;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The performance itself. It folds each note's glyphs into a
 * {@link SongContext}, renders the opening into an area of effect, and hands
 * that area to each note struck.
 *
 * <p>Every spell shares this path: a Harm, a Mend and a Hush are the same
 * melody walking across different openings.
 */
public final class PerformanceExecutor {

    /**
     * Every member is static, and the private constructor keeps the class from being instantiated.
     */
    private PerformanceExecutor() {}

    // --- post-cast status constants -----------------------------------------
    // Markers stamped on entities. Every expiry is stamped in absolute game time.
    public static final float  DAMPEN_CUT = 0.30F;

    /**
     * Crack is an expiry paired with a multiplier. BREAK, inverted WARD and WAIL all write both
     * keys and overwrite the previous values, so the last crack to land wins even if it is weaker
     * or shorter.
     */
    public static final String NBT_CRACK_UNTIL    = "SA_CrackUntil";
    public static final String NBT_CRACK_MULT     = "SA_CrackMult";
    public static final String NBT_DAMPEN_UNTIL   = "SA_DampenUntil";
    public static final String NBT_FEEDBACK_UNTIL = "SA_FeedbackUntil";
    public static final String NBT_FEEDBACK_MULT  = "SA_FeedbackMult";
    public static final String NBT_TRITONE_UNTIL  = "SA_TritoneUntil";
    public static final String NBT_HUSH_UNTIL    = "SA_HushUntil";   // allies can't be heard
    public static final String NBT_MUFFLE_UNTIL  = "SA_MuffleUntil"; // hostiles can't hear the player
    /**
     * Written together with NBT_RESONATE_UNTIL by the RESONATE note. propagateResonance acts only
     * when both the caster's UUID string matches and the expiry is still ahead of the current game
     * time.
     */
    public static final String NBT_RESONATE_BY      = "SA_ResonateBy";    // caster UUID string
    public static final String NBT_RESONATE_UNTIL   = "SA_ResonateUntil";
    /**
     * Unlike the other markers, which are simply overwritten, this one goes through stampVicious,
     * which keeps whichever expiry is later.
     */
    public static final String NBT_VICIOUS_UNTIL    = "SA_ViciousUntil";  // stamped when the cast is vicious

    /** Stamp (or extend, if ours is later) the vicious marker on a struck
     *  hostile when the {@link SongContext} carries the flag. No-op otherwise. */
    private static void stampVicious(SongContext ctx, LivingEntity e, long until) {
        // Taking the max against the stored expiry means a shorter vicious stamp never cuts a
        // longer one short. For example, stored 1200 and until 1100 keeps 1200, while until 1300
        // replaces it.
        if (ctx.vicious) {
            e.getPersistentData().m_128356_(NBT_VICIOUS_UNTIL,
                    Math.max(e.getPersistentData().m_128454_(NBT_VICIOUS_UNTIL), until));
        }
    }

    // --- the tables ---------------------------------------------------------

    private static final float HARM_DAMAGE       = 8.0F;
    private static final float SIPHON_DAMAGE     = 6.0F;
    private static final int   REVEAL_TICKS      = 100;
    private static final float REVEAL_RADIUS     = 12.0F;
    private static final float DRIVE_PUSH        = 1.4F;
    private static final float MEND_HEAL         = 4.0F;
    private static final int   MEND_REGEN_T      = 100;
    private static final float BLIGHT_DAMAGE     = 6.0F;

    /**
     * Indexed by the instrument's tier in breakBlock, with any tier above 2 clamped to the last
     * entry. A block of hardness 5 therefore breaks only from tier 1 upward.
     */
    private static final float[] BREAK_HARDNESS_BY_TIER = {3F, 10F, 30F};
    private static final float LEAP_UP           = 0.85F;

    /**
     * The tick counts in this table are base values: every use multiplies them by
     * ctx.durationMult, so one Legato turns 160 into 320 and a Fermata turns it into 480.
     */
    private static final int   HASTE_TICKS        = 160;
    private static final int   REFRAIN_VOLUME     = 70;
    private static final int   REFRAIN_TICKS      = 60;
    private static final int   WARD_TICKS         = 160;
    private static final float CRACK_BONUS        = 0.25F;
    private static final int   CRACK_TICKS        = 100;
    private static final int   HUSH_TICKS         = 200;
    private static final int   SCREECH_VOLUME     = 80;
    private static final float DIN_RADIUS         = 3.5F;
    private static final int   DIN_TICKS          = 80;
    private static final int   STILL_TICKS        = 100;

    private static final int   RESONATE_TICKS     = 400;
    /**
     * Used as the amount the struck entity's bounding box is grown on every side, so the mirror
     * reaches a cube around it rather than a sphere.
     */
    private static final float RESONATE_RANGE     = 24F;
    private static final int   DAMPEN_TICKS       = 200;
    private static final int   CHORALE_TICKS      = 200;
    private static final int   LULLABY_TICKS      = 120;
    private static final int   TRITONE_TICKS      = 100;
    private static final float WAIL_BONUS         = 0.30F;
    private static final float FEEDBACK_CUT       = 0.30F;
    /**
     * Besides the Feedback marker's length, this value also caps the duration of every effect
     * mirrored by propagateResonance.
     */
    private static final int   FEEDBACK_TICKS     = 200;

    /** Resonate mirror — walk every entity this caster bound. A damaging strike
     *  passes its damage ({@code mirroredDamage > 0}), which hostile bound
     *  entities take at 75%; every bound entity also receives the struck
     *  entity's active effects. */
    private static void propagateResonance(ServerLevel sl, ServerPlayer caster,
                                           LivingEntity struck, SongContext ctx, float mirroredDamage) {
        CompoundTag pd = struck.getPersistentData();
        // Only a struck entity whose binding has not yet expired mirrors anything; any other
        // entity returns here before the search.
        if (pd.m_128454_(NBT_RESONATE_UNTIL) <= sl.m_46467_()) return;
        // A binding made by a different caster is ignored, so one player's strike never drives
        // another player's resonance web.
        if (!caster.m_20149_().equals(pd.m_128461_(NBT_RESONATE_BY))) return;
        // The filter excludes the struck entity itself and keeps only live entities bound to this
        // same caster with an unexpired binding.
        for (LivingEntity other : sl.m_6443_(LivingEntity.class,
                struck.m_20191_().m_82400_(RESONATE_RANGE),
                e -> e != struck && e.m_6084_()
                        && e.getPersistentData().m_128454_(NBT_RESONATE_UNTIL) > sl.m_46467_()
                        && caster.m_20149_().equals(e.getPersistentData().m_128461_(NBT_RESONATE_BY)))) {
            // Mirror every active effect of the struck entity, duration capped.
            for (var inst : struck.m_21220_()) {
                // Each copied effect keeps its type and amplifier but lasts at most 200 ticks: a
                // 600-tick effect arrives as 200 and a 60-tick one stays 60.
                other.m_7292_(new MobEffectInstance(inst.m_19544_(),
                        Math.min(inst.m_19557_(), FEEDBACK_TICKS), inst.m_19564_()));
            }
            // Friendly bound entities receive only the effects. A hostile one also takes 75% of
            // the damage, so an 8-damage strike mirrors 6.
            if (mirroredDamage > 0F && SpellTargetFilter.isHostile(caster, other)) {
                // The mirrored hit calls the damage method directly and not hurtAndLink, so it
                // does not call propagateResonance again and mirroring never chains from one bound
                // entity to the next.
                other.m_6469_(caster.m_269291_().m_269425_(), mirroredDamage * 0.75F);
            }
            fxOn(sl, VfxEffects.SONG_RESONATE_PING, other);
        }
    }

    // --- deaf-cast cooldowns -------------------------------------------------

    /** NBT key holding the game time a slot's cooldown ends. */
    private static String cdKey(InstrumentRole role, int slot) {
        // Keys are built from the role's ordinal and the zero-based slot, for example
        // SA_DeafCdEnd_0_2 for the first role's third slot. Reordering InstrumentRole would point
        // stored cooldowns at different roles.
        return "SA_DeafCdEnd_" + role.ordinal() + "_" + slot;
    }

    /** Ticks left on a slot's cooldown — 0 means it is ready. */
    public static int cooldownLeft(ServerPlayer p, InstrumentRole role, int slot) {
        // A slot that was never cast has no stored end, which reads as 0 and lies in the past, so
        // the slot is ready.
        long end = p.getPersistentData().m_128454_(cdKey(role, slot));
        // Clamped at 0 so an expired end reports 0 rather than a negative count.
        return (int) Math.max(0L, end - p.m_9236_().m_46467_());
    }

    /** Reset every slot cooldown across all instruments. Mana is left untouched. */
    public static void clearAllCooldowns(ServerPlayer p) {
        for (InstrumentRole role : InstrumentRole.values()) {
            // Only slots 0 to 4 are cleared for each role; a key stamped for any higher slot index
            // would survive this reset.
            for (int slot = 0; slot < 5; slot++) {
                p.getPersistentData().m_128473_(cdKey(role, slot));
            }
        }
    }

    // --- matching -------------------------------------------------------------

    public record SongMatch(int slot, int misses) {}

    /**
     * Map the beats you actually played to the closest unlocked slot, compared
     * position by position. On equal misses an exact-length match wins.
     */
    public static SongMatch matchSong(InstrumentState state, List<NoteGrammar.Beat> played) {
        // Null or empty input gives null, the same result as when no unlocked slot holds a spell.
        if (state == null || played == null || played.isEmpty()) return null;
        int bestSlot = -1;
        int bestMisses = Integer.MAX_VALUE;
        boolean bestExact = false;
        // Only slots below unlockedSlots are compared, and empty slots are skipped.
        for (int s = 0; s < state.unlockedSlots(); s++) {
            ComposedSpell sp = state.spell(s);
            if (sp == null) continue;
            List<NoteGrammar.Beat> seq = sp.beats();
            int overlap = Math.min(seq.size(), played.size());
            int matches = 0;
            for (int i = 0; i < overlap; i++) {
                if (seq.get(i).equals(played.get(i))) matches++;
            }
            // Misses count every position of the longer sequence that did not match. For example,
            // stored A B C against played A X gives overlap 2 and 1 match, so misses = 3 - 1 = 2.
            int misses = Math.max(seq.size(), played.size()) - matches;
            boolean exact = seq.size() == played.size();
            // A strictly lower miss count always wins. On a tie, an exact-length candidate
            // replaces a non-exact one; otherwise the earlier slot is kept.
            if (misses < bestMisses || (misses == bestMisses && exact && !bestExact)) {
                bestSlot = s;
                bestMisses = misses;
                bestExact = exact;
            }
        }
        // bestSlot stays -1 only when no slot held a spell, and that case returns null.
        return bestSlot < 0 ? null : new SongMatch(bestSlot, bestMisses);
    }

    // --- casting ----------------------------------------------------------------

    /**
     * Play the song stored in a slot and deliver it. Server-side. Returns
     * {@code null} on success or the reason it would not play.
     */
    public static String cast(ServerPlayer p, IPlayerClassData data,
                              InstrumentRole role, int slot, int misses, boolean byHeart) {
        if (data == null || !ForsakenHelper.hasDeafened(data.getAfflictionClass())) {
            return "Only deaf hands find the song.";
        }
        InstrumentState state = data.getInstrument(role);
        if (state == null) return "No instrument.";
        // The message shows slot + 1 so the player sees one-based numbering.
        if (!state.slotUsable(slot)) {
            return "Slot " + (slot + 1) + " isn't open at "
                    + InstrumentTuning.TIER_NAMES[state.tier()] + " tier.";
        }
        ComposedSpell spell = state.spell(slot);
        if (spell == null) return "That slot holds no song.";

        IPlayerClassData.Subclass sub = data.getSubclass();
        boolean dissonant = sub == IPlayerClassData.Subclass.FREQUENCY_RIDER;
        boolean harmonic = sub == IPlayerClassData.Subclass.HARMONIC;
        // Transcendence pick gated by the live threshold: dormant choices cast
        // as if nothing was picked.
        int trans = data.getTranscendenceChoice();
        // A stored transcendence choice counts only while TranscendenceEffectHandler reports it
        // active. Otherwise trans becomes -1 and every trans comparison below fails.
        if (trans >= 0 && !TranscendenceEffectHandler.isActive(p)) trans = -1;

        int cost = spell.cost();
        // Harmonic transcendence 1: a song played by heart costs 70%.
        if (byHeart && harmonic && trans == 1) {
            // Rounding applies to the discount: a cost of 15 becomes round(10.5) = 11.
            cost = Math.round(cost * 0.7F);
        }

        // Mana is checked against the possibly discounted cost, and before the cooldown. An
        // instrument that is out of mana therefore reports mana even if the slot is also cooling
        // down.
        if (state.mana() < cost) {
            return "The " + role.displayName() + " has no voice left ("
                    + (int) state.mana() + "/" + cost + " mana).";
        }

        long now = p.m_9236_().m_46467_();
        long cdEnd = p.getPersistentData().m_128454_(cdKey(role, slot));
        if (cdEnd > now) {
            // The seconds shown are the whole seconds left plus one: 30 ticks or 20 ticks left
            // both show 2s, and 1 tick shows 1s.
            return spell.name() + " needs " + ((cdEnd - now) / 20L + 1L) + "s more.";
        }
        // This check runs after all validation but before mana is spent, so a non-server level
        // fails without any cost.
        if (!(p.m_9236_() instanceof ServerLevel sl)) return "Server only.";

        // Mana is spent and the cooldown stamped before anything is delivered. The cooldown length
        // comes from the cost after any by-heart discount.
        state.addMana(-cost);
        p.getPersistentData().m_128356_(cdKey(role, slot),
                now + InstrumentTuning.cooldownTicks(cost));

        // Each Sotto glyph quiets the performance to 30%.
        int sotto = spell.count(NoteGrammar.Glyph.SOTTO);
        // With the 30% factor, two Sotto glyphs give 0.3 squared = 0.09, so a base loudness of 100
        // rounds to a volume of 9.
        float loudMult = (float) Math.pow(NoteGrammar.SOTTO_LOUDNESS, sotto);
        int volume = Math.round(InstrumentTuning.performanceLoudness() * loudMult);
        // A volume that rounds to 0 raises no sound event at all, so enough Sotto glyphs make the
        // cast silent to SoundManager.
        if (volume > 0) {
            SoundManager.generateSound(sl, p.m_20183_(), volume, p, "deafened.performance");
        }

        // Audible instrument voice before the effect blooms, one per cast.
        playInstrumentVoice(sl, p, role);

        // The capstone counts only once the level-16 choice was actually made.
        boolean capstonePicked = data.hasChoiceForLevel(16);
        // -1 means no capstone was chosen. The checks below compare against 0, 1 and 2, so -1
        // matches none of them.
        int capstone  = capstonePicked ? data.getMasteryChoice() : -1;

        // Fold the notes into the context, play the opening beat, strike.
        SongContext ctx = new SongContext();
        // Potency starts from how many beats were missed and whether the caster is dissonant.
        // Every bonus below multiplies onto this value.
        ctx.potencyMult = InstrumentTuning.potency(misses, dissonant);
        if (harmonic && trans == 2) ctx.durationMult *= 2F;
        // A ruinous context later multiplies each inverted note by 1.75 inside executeSegment.
        ctx.ruinous   = dissonant && trans == 2;

        if (harmonic) {
            // Counts live, non-hostile players within 8 blocks of the caster's box, excluding the
            // caster.
            int allies = sl.m_6443_(Player.class,
                    p.m_20191_().m_82400_(8.0),
                    pl -> pl != p && pl.m_6084_()
                            && !SpellTargetFilter.isHostile(p, pl)).size();
            // With capstone 1, 5 allies are capped at 3, giving 1 + 0.15 * 3 = 1.45. This
            // multiplier replaces the flat 1.25 passive rather than stacking with it, and zero
            // allies gives 1.0.
            if (capstone == 1) {
                // +15% potency per nearby ally, capped at 3.
                ctx.potencyMult *= 1F + 0.15F * Math.min(3, allies);
            } else if (allies > 0) {
                ctx.potencyMult *= 1.25F; // base Harmonic passive
            }
            // Virtuoso is read per note in applyNote, where support notes played straight get
            // +50%.
            ctx.virtuoso = capstone == 0;
        }
        if (dissonant) {
            // "The killing note" — a 20% chance to double the potency.
            if (capstone == 0 && sl.f_46441_.m_188501_() < 0.20F) {
                ctx.potencyMult *= 2F;
                p.m_5661_(Component.m_237113_("§d✶ the killing note"), true);
            }
            // Capstone 1 rewards only a flawless play, multiplying potency by 1.3.
            if (capstone == 1 && misses == 0) ctx.potencyMult *= 1.3F;
            ctx.vicious = capstone == 2;
        }

        // Captured before executeSegment, because Interval, Forte, Overdrive and Cascade change
        // ctx.potencyMult for good. The miss lash below therefore scales only with the cast-level
        // bonuses.
        float castPotency = ctx.potencyMult;
        executeSegment(sl, p, role, spell.opening(), spell.chain(), ctx);

        // Dissonant transcendence 0: every miss (up to 5) lashes hostiles
        // within 5 blocks.
        if (dissonant && trans == 0 && misses > 0) {
            // For example, 3 misses at potency 1.0 deal 1.5 * 3 = 4.5 to each hostile within 5
            // blocks; 7 misses count as 5, giving 7.5.
            int lashes = Math.min(5, misses);
            float lashDmg = 1.5F * lashes * castPotency;
            List<LivingEntity> victims = sl.m_6443_(LivingEntity.class,
                    p.m_20191_().m_82400_(5.0),
                    e -> e != p && e.m_6084_() && SpellTargetFilter.isHostile(p, e));
            if (!victims.isEmpty()) {
                for (LivingEntity v : victims) {
                    v.m_6469_(p.m_269291_().m_269285_(p), lashDmg);
                    fxOn(sl, VfxEffects.SONG_SCREECH, v);
                }
                // The message appears only when at least one hostile was lashed.
                p.m_5661_(Component.m_237113_("§d♪ §7the wrong notes bite"), true);
            }
        }

        // Harmonic transcendence 0 "Encore" — every 5th cast replays the whole
        // melody a second later. The counter is player-keyed persistent NBT.
        if (harmonic && trans == 0) {
            var pd = p.getPersistentData();
            // A missing counter reads as 0, so the first qualifying cast stores 1 and the fifth
            // triggers the encore and resets the counter to 0.
            int count = pd.m_128451_("SA_DeafEncoreCount") + 1;
            if (count >= 5) {
                pd.m_128405_("SA_DeafEncoreCount", 0);
                // The encore runs on a fresh SongContext, so it carries none of this cast's
                // potency, duration or subclass bonuses apart from the virtuoso flag.
                SongContext encore = new SongContext();
                encore.virtuoso = capstone == 0;
                ScheduledSongs.schedule(sl, p, role, spell.opening(), spell.chain(), encore, 20);
                p.m_5661_(Component.m_237113_("§d♪ ENCORE §7— the band takes it once more"), true);
            } else {
                pd.m_128405_("SA_DeafEncoreCount", count);
            }
        }

        // Harmonic capstone 2 — a quarter of the mana cost heals, split across
        // allied players within 8 blocks (the caster included).
        if (harmonic && capstone == 2) {
            List<Player> choir =
                    sl.m_6443_(Player.class,
                            p.m_20191_().m_82400_(8.0),
                            pl -> pl.m_6084_() && !SpellTargetFilter.isHostile(p, pl));
            if (!choir.isEmpty()) {
                // The cost used is the possibly discounted one. A cost of 20 shared by the caster
                // and one ally gives 5 hit points, split as 2.5 each.
                float share = (cost * 0.25F) / choir.size();
                for (var ally : choir) {
                    ally.m_5634_(share);
                    fxOn(sl, VfxEffects.SONG_MEND, ally);
                }
            }
        }

        // A dead-on play banks a perfect cast with the instrument.
        if (misses == 0) {
            state.addPerfectCast(slot);
            // With Harmonic transcendence 1 active, a perfect cast is banked twice.
            if (harmonic && trans == 1) state.addPerfectCast(slot);
        }

        ClassProgressionHandler.awardClassLoopXP(p);
        // Runs after mana, cooldown and perfect casts have all changed, so a single sync covers
        // the whole cast.
        InstrumentSync.sync(p, data);

        // The percentage shown recomputes potency from misses alone, so it leaves out ally,
        // capstone and glyph bonuses. A base potency of 0.85 shows as 85% true.
        int pct = Math.round(InstrumentTuning.potency(misses, dissonant) * 100F);
        p.m_5661_(Component.m_237113_("§5♪ " + spell.name() + "§7 ("
                + pct + "% true"
                + (state.isByHeart(slot) ? ", §dby heart§7" : "") + ")"), true);
        // null is the success signal; every refusal above returns a message instead.
        return null;
    }

    // --- the performance pass ------------------------------------------------

    /**
     * Walk the opening's chain and deliver it. Leading Interval glyphs fan the
     * opening into several beams; each note then applies to every beam. Echo and
     * Syncopation hand the rest of the chain to {@link ScheduledSongs}.
     */
    public static void executeSegment(ServerLevel sl, ServerPlayer p,
                                      InstrumentRole role,
                                      NoteGrammar.Opening opening,
                                      List<NoteGrammar.Glyph> glyphs, SongContext ctx) {
        // Only Interval glyphs at the very start of the chain fan out beams. An Interval later in
        // the chain has no case of its own in the branches below.
        int intervals = 0;
        int start = 0;
        while (start < glyphs.size() && glyphs.get(start) == NoteGrammar.Glyph.INTERVAL) {
            intervals++;
            start++;
        }

        List<DeliveryResult> beams = new ArrayList<>();
        if (intervals == 0) {
            // With no Interval, a single beam follows the caster's exact facing.
            beams.add(resolveOpening(sl, p, opening, ctx, 0F));
        } else {
            // Two Intervals give 0.65 squared, about 0.42, on each of three beams. This reduction
            // stays in ctx for the whole rest of the chain.
            ctx.potencyMult *= (float) Math.pow(0.65F, intervals);
            int beamCount = intervals + 1;
            float spread = 15F * intervals;
            for (int b = 0; b < beamCount; b++) {
                // Yaws are spread evenly from -spread to +spread degrees. One Interval gives -15
                // and 15; two give -30, 0 and 30.
                float yaw = beamCount == 1 ? 0F : -spread + (2F * spread * b / (beamCount - 1));
                beams.add(resolveOpening(sl, p, opening, ctx, yaw));
            }
        }

        for (int i = start; i < glyphs.size(); i++) {
            NoteGrammar.Glyph g = glyphs.get(i);
            if (g.isNote()) {
                // Invert is used up by the next note even when that note cannot be inverted.
                boolean inverted = ctx.invertNext && g.invertible();
                ctx.invertNext = false; // Invert is one-shot
                // Ruinous and Crescendo bonuses apply on top of a saved value and are undone after
                // the note, so they never compound from note to note. Modifier glyphs, by
                // contrast, change ctx.potencyMult permanently.
                float savedPotency = ctx.potencyMult;
                if (inverted && ctx.ruinous) ctx.potencyMult *= 1.75F;
                // Crescendo grows by a quarter per prior note, step 0 = first.
                if (ctx.crescendo) {
                    // With the quarter step, the first note after Crescendo is x1.0, the second
                    // x1.25 and the third x1.5.
                    ctx.potencyMult *= 1F + NoteGrammar.CRESCENDO_STEP * ctx.crescendoStep;
                    ctx.crescendoStep++;
                }
                // Every beam receives the same note and context. A target caught in three beams'
                // lists is therefore affected up to three times.
                for (DeliveryResult beam : beams) {
                    applyNote(sl, p, role, g, inverted, ctx, beam);
                }
                ctx.potencyMult = savedPotency; // per-note bonuses end with the note
            } else {
                switch (g) {
                    case FORTE -> {
                        // Forte raises potency and radius by the same factor. Radius reaches only
                        // openings and targeting computed after this glyph, because existing beams
                        // were already resolved.
                        ctx.potencyMult *= 1.35F;
                        ctx.radiusMult  *= 1.35F;
                    }
                    case LEGATO    -> ctx.durationMult *= 2F;
                    case STACCATO  -> ctx.speedMult    *= 1.5F;
                    case FERMATA   -> ctx.durationMult *= 3F;
                    case ROUND    -> ctx.round  = true;
                    case INVERT   -> ctx.invertNext = true;
                    case FREQ_SHIFT -> ctx.freqShift = true;
                    case OVERDRIVE -> {
                        // Higher impact at a cost: +potency, the caster's armor
                        // takes a swing.
                        ctx.potencyMult *= 1.6F;
                        // Chewing 8 durability spreads as 2 to each armor slot that holds an item.
                        chewArmor(p, 8);
                    }
                    case SWELL -> {
                        // Widens struck and healed targets to a nova around the
                        // delivery point.
                        ctx.swell = true;
                        fx(sl, VfxEffects.SONG_SWELL,
                                p.m_20182_().m_82520_(0, 0.9D, 0), p.m_20154_(), p, NoteGrammar.SWELL_ENTITY_RADIUS * ctx.radiusMult);
                    }
                    case GLISSANDO -> {
                        // Widens struck targets to a corridor along the facing.
                        ctx.glissando = true;
                        fx(sl, VfxEffects.SONG_GLISSANDO,
                                p.m_20182_().m_82520_(0, 0.9D, 0), p.m_20154_(), p, 6F * ctx.radiusMult);
                    }
                    case CASCADE -> {
                        // Strike chains to up to 8 nearby bodies, at reduced potency.
                        ctx.cascade = true;
                        // Cascade's 0.75 cut applies before any later notes, and, like other
                        // modifier glyphs, it lasts for the rest of the chain.
                        ctx.potencyMult *= 0.75F;
                        fx(sl, VfxEffects.SONG_CASCADE,
                                p.m_20182_().m_82520_(0, 0.9D, 0), p.m_20154_(), p, 1F);
                    }
                    case CRESCENDO -> {
                        // Ramp all following notes; see the note branch above.
                        ctx.crescendo = true;
                        // A second Crescendo restarts the ramp at step 0.
                        ctx.crescendoStep = 0;
                        fx(sl, VfxEffects.SONG_CRESCENDO,
                                p.m_20182_().m_82520_(0, 0.9D, 0), p.m_20154_(), p, 1F);
                    }
                    case COUNTERPOINT -> {
                        // Following notes are delivered at self instead.
                        beams.clear();
                        beams.add(resolveOpening(sl, p, NoteGrammar.Opening.SELF, ctx, 0F));
                        fx(sl, VfxEffects.SONG_COUNTERPOINT,
                                p.m_20182_().m_82520_(0, 0.9D, 0), p.m_20154_(), p, 1F);
                    }
                    case ECHO -> {
                        // The rest of the chain replays a second later at half potency.
                        SongContext echoCtx = ctx.copy();
                        echoCtx.potencyMult *= 0.5F;
                        ScheduledSongs.schedule(sl, p, role, opening,
                                glyphs.subList(i + 1, glyphs.size()), echoCtx, 20);
                    }
                    case SYNCOPATION -> {
                        // The rest of the chain lands two seconds later at +30%
                        // potency and +30% radius.
                        SongContext delayed = ctx.copy();
                        delayed.potencyMult *= 1.3F;
                        delayed.radiusMult  *= 1.3F;
                        // The delayed copy is taken after every earlier modifier, so the tail
                        // keeps them and adds its own +30%.
                        ScheduledSongs.schedule(sl, p, role, opening,
                                glyphs.subList(i + 1, glyphs.size()), delayed, 40);
                        fx(sl, VfxEffects.SONG_SYNCO_CHARGE,
                                p.m_20182_().m_82520_(0, 0.9D, 0), p.m_20154_(), p, 1F);
                        // Returning skips the tail here, so under Syncopation those glyphs play
                        // only once, in the delayed segment.
                        return; // the tail belongs to the delayed segment now
                    }
                    default -> {}
                }
            }
        }
    }

    // --- openings --------------------------------------------------------------

    /** Where the melody was delivered, and what it hit. Shared by every note
     *  applied to the same beam. */
    private record DeliveryResult(Vec3 point, List<LivingEntity> hostiles,
                                  List<LivingEntity> friendlies, BlockPos blockPos,
                                  boolean areaDelivery) {}

    /**
     * Turns one opening into a DeliveryResult. The result holds a point, the hostiles and
     * friendlies struck, an optional block, and whether the delivery counts as an area for notes
     * that pass a preferred radius.
     */
    private static DeliveryResult resolveOpening(ServerLevel sl, ServerPlayer p,
                                                 NoteGrammar.Opening opening,
                                                 SongContext ctx, float yawOffsetDeg) {
        Vec3 eye = p.m_146892_();
        // The normalised look is turned around the vertical axis by the beam's yaw offset.
        Vec3 look = rotateYaw(p.m_20154_().m_82541_(), yawOffsetDeg);
        switch (opening) {
            case PROJECTILE: {
                // The block ray runs first and shortens the segment to the block it hits, so the
                // entity search cannot reach through walls.
                double range = 24.0D;
                Vec3 end = eye.m_82549_(look.m_82490_(range));
                BlockHitResult blockHit = sl.m_45547_(new ClipContext(eye, end,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
                BlockPos  hitBlock = null;
                if (blockHit.m_6662_() != HitResult.Type.MISS) {
                    end = blockHit.m_82450_();
                    hitBlock = blockHit.m_82425_();
                }
                // The entity search box is the shortened segment grown by 1 block, and the filter
                // skips the caster and dead entities.
                EntityHitResult entityHit = ProjectileUtil.m_37304_(
                        sl, p, eye, end,
                        new AABB(eye, end).m_82400_(1.0D),
                        e -> e instanceof LivingEntity le && le != p && le.m_6084_());
                Vec3 point = entityHit != null ? entityHit.m_82450_() : end;
                // The visible bolt starts 1 block ahead of the eye rather than inside the caster's
                // head.
                boltTrail(sl, eye.m_82549_(look.m_82490_(1.0D)), point);
                List<LivingEntity> hostiles = new ArrayList<>();
                List<LivingEntity> friendlies = new ArrayList<>();
                if (entityHit != null && entityHit.m_82443_() instanceof LivingEntity hit) {
                    // Hitting an entity clears the block, so a Break shatter fires only when the
                    // bolt reaches a block without crossing an entity.
                    hitBlock = null;
                    if (SpellTargetFilter.isHostile(p, hit)) hostiles.add(hit); else friendlies.add(hit);
                }
                // A bolt that struck nothing sends friendly notes to the caster.
                if (friendlies.isEmpty() && hostiles.isEmpty()) friendlies.add(p);
                return new DeliveryResult(point, hostiles, friendlies, hitBlock, false);
            }
            case TOUCH: {
                // A short reach ray from the eye.
                double range = 4.5D;
                Vec3 end = eye.m_82549_(look.m_82490_(range));
                // Touch looks for entities within 4.5 blocks first. It traces blocks only on a
                // miss, and that trace uses outline shapes rather than collision shapes.
                EntityHitResult entityHit = ProjectileUtil.m_37304_(
                        sl, p, eye, end,
                        new AABB(eye, end).m_82400_(0.5D),
                        e -> e instanceof LivingEntity le && le != p && le.m_6084_());
                if (entityHit != null && entityHit.m_82443_() instanceof LivingEntity hit) {
                    List<LivingEntity> hostiles = new ArrayList<>();
                    List<LivingEntity> friendlies = new ArrayList<>();
                    if (SpellTargetFilter.isHostile(p, hit)) hostiles.add(hit); else friendlies.add(hit);
                    fx(sl, VfxEffects.SONG_TOUCH, hit.m_20182_().m_82520_(0, hit.m_20206_() * 0.5D, 0),
                            look, null, 1F);
                    return new DeliveryResult(hit.m_20182_(), hostiles, friendlies, null, false);
                }
                BlockHitResult blockHit = sl.m_45547_(new ClipContext(eye, end,
                        ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, p));
                BlockPos block = blockHit.m_6662_() != HitResult.Type.MISS ? blockHit.m_82425_() : null;
                Vec3 point = blockHit.m_6662_() != HitResult.Type.MISS ? blockHit.m_82450_() : end;
                fx(sl, VfxEffects.SONG_TOUCH, point, look, null, 1F);
                // A touch that lands on a block or on empty air gives no hostiles and the caster
                // as the only friendly.
                return new DeliveryResult(point, List.of(), List.of(p), block, false);
            }
            case SELF: {
                Vec3 point = p.m_20182_();
                // Base radius 4.5, so one Forte makes it 4.5 * 1.35, about 6.08.
                float radius = 4.5F * ctx.radiusMult;
                fx(sl, VfxEffects.SONG_NOVA, point.m_82520_(0, 0.9D, 0), look, p, radius);
                // Self is an area delivery, so notes with a preferred radius may widen around the
                // caster's position.
                return new DeliveryResult(point, hostilesAround(sl, p, point, radius), List.of(p), null, true);
            }
            case GROUND: {
                // Ground reaches 20 blocks. In empty air it lands at the end of the ray with no
                // block, and searches a radius of 4 * radiusMult.
                double range = 20.0D;
                Vec3 end = eye.m_82549_(look.m_82490_(range));
                BlockHitResult hit = sl.m_45547_(new ClipContext(eye, end,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
                BlockPos block = hit.m_6662_() != HitResult.Type.MISS ? hit.m_82425_() : null;
                Vec3 point = hit.m_6662_() != HitResult.Type.MISS ? hit.m_82450_() : end;
                float radius = 4F * ctx.radiusMult;
                fx(sl, VfxEffects.SONG_GROUND, point, look, null, radius);
                return new DeliveryResult(point, hostilesAround(sl, p, point, radius), List.of(p), block, true);
            }
            default: { // a 50° half-angle wave in front of the caster
                float range = 9F * ctx.radiusMult;
                float halfAngle = (float) Math.toRadians(50);
                List<LivingEntity> hostiles = new ArrayList<>();
                for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                        p.m_20191_().m_82400_(range),
                        e -> e != p && e.m_6084_() && SpellTargetFilter.isHostile(p, e))) {
                    Vec3 to = e.m_20182_().m_82546_(p.m_20182_());
                    // An entity is inside when the angle between the look and the direction to it
                    // is at most 50 degrees, meaning a dot product of at least cos 50, about
                    // 0.643. One standing on the caster's exact position is always included.
                    if (to.m_82556_() < 1.0E-4D || look.m_82526_(to.m_82541_()) >= Math.cos(halfAngle)) {
                        hostiles.add(e);
                    }
                }
                fx(sl, VfxEffects.SONG_WAVE, p.m_20182_(), look, null, range);
                // The wave's point sits 3 blocks ahead and is not an area delivery, so notes with
                // a preferred radius keep only the cone's hostiles.
                return new DeliveryResult(p.m_20182_().m_82549_(look.m_82490_(3.0D)), hostiles, List.of(p), null, false);
            }
        }
    }

    private static Vec3 rotateYaw(Vec3 v, float degrees) {
        // Zero degrees returns the same vector object untouched.
        if (degrees == 0F) return v;
        double rad = Math.toRadians(degrees);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        // Turns x and z around the vertical axis and keeps y. For example, (1,0,0) turned by 90
        // degrees becomes (0,0,1), and the length is preserved.
        return new Vec3(v.f_82479_ * cos - v.f_82481_ * sin, v.f_82480_, v.f_82479_ * sin + v.f_82481_ * cos);
    }

    private static List<LivingEntity> hostilesAround(ServerLevel sl, ServerPlayer p, Vec3 point, float radius) {
        // The box query is narrowed by the squared-distance test in the filter, which turns the
        // cube into a sphere. A radius of 4 accepts squared distances up to 16.
        AABB box = new AABB(point, point).m_82400_(radius);
        return sl.m_6443_(LivingEntity.class, box,
                e -> e != p && e.m_6084_() && SpellTargetFilter.isHostile(p, e)
                        && e.m_20182_().m_82557_(point) <= (double) radius * radius);
    }

    // --- effects -----------------------------------------------------------------

    private static void applyNote(ServerLevel sl, ServerPlayer p, InstrumentRole role,
                                  NoteGrammar.Glyph note, boolean inverted,
                                  SongContext ctx, DeliveryResult dr) {
        // Affinity between the instrument and the note's theme scales every
        // effect below.
        float pot = ctx.potencyMult * InstrumentTuning.affinityMultiplier(role, note.theme);
        // Virtuoso: support notes played straight strike at +50%.
        if (ctx.virtuoso && !inverted && SubclassGlyphPicks.isSupportNote(note)) {
            // The +50% stacks after the affinity multiplier, so support notes played straight get
            // it on top of the instrument's theme scaling.
            pot *= 1.5F;
        }
        // Read once per note, so every marker this note writes shares the same start time.
        long now = sl.m_46467_();
        Vec3 point = dr.point();

        switch (note) {
            case HARM -> { // Strike
                // Only hits that landed add to the heal. Two landed hits of 6 heal the caster 12 *
                // 0.5 = 6.
                if (inverted) { // Siphon: half the damage dealt heals the caster
                    float total = 0F;
                    for (LivingEntity e : hostileTargets(sl, p, dr, ctx, 0F)) {
                        if (hurtAndLink(sl, p, e, SIPHON_DAMAGE * pot, ctx)) {
                            total += SIPHON_DAMAGE * pot;
                            Vec3 toCaster = p.m_20182_().m_82546_(e.m_20182_());
                            // A target standing on the caster's position has no direction to the
                            // caster, so the caster's facing is used instead.
                            fx(sl, VfxEffects.SONG_SIPHON,
                                    e.m_20182_(),
                                    toCaster.m_82556_() < 1.0E-4D ? p.m_20154_() : toCaster.m_82541_(),
                                    e, 1F);
                        }
                    }
                    if (total > 0F) p.m_5634_(total * 0.5F);
                } else {
                    for (LivingEntity e : hostileTargets(sl, p, dr, ctx, 0F)) {
                        if (hurtAndLink(sl, p, e, HARM_DAMAGE * pot, ctx)) {
                            fx(sl, VfxEffects.SONG_HARM,
                                    e.m_20182_().m_82520_(0, e.m_20206_() * 0.5D, 0), p.m_20154_(), e, 1F);
                        }
                    }
                }
            }
            case REVEAL -> {
                // Reveal passes a preferred radius of 12, so on Self or Ground it may widen to
                // every hostile within 12 * radiusMult blocks.
                for (LivingEntity e : hostileTargets(sl, p, dr, ctx, REVEAL_RADIUS)) {
                    // A fresh instance per target: a shared one ticks down once per holder.
                    MobEffectInstance effect = inverted
                            ? new MobEffectInstance(MobEffects.f_19610_, (int) (60 * ctx.durationMult), 0)
                            : new MobEffectInstance(MobEffects.f_19619_, (int) (REVEAL_TICKS * ctx.durationMult), 0);
                    effectAndLink(sl, p, e, effect, ctx);
                    fxOn(sl, inverted ? VfxEffects.SONG_SHROUD : VfxEffects.SONG_REVEAL, e);
                }
            }
            case DRIVE -> { // pull / push
                if (inverted) { // Pull: everything drawn to the point
                    fx(sl, VfxEffects.SONG_PULL, point.m_82520_(0, 0.5D, 0), p.m_20154_(), null, 1F);
                }
                for (LivingEntity e : hostileTargets(sl, p, dr, ctx, 0F)) {
                    Vec3 dir;
                    if (inverted) {
                        // Pull aims each target at the delivery point, while push aims away from
                        // the caster.
                        dir = point.m_82546_(e.m_20182_());
                    } else {
                        dir = e.m_20182_().m_82546_(p.m_20182_());
                    }
                    // A zero-length direction falls back to the caster's facing, so an entity on
                    // the exact spot is still moved.
                    dir = dir.m_82556_() < 1.0E-4D ? p.m_20154_() : dir.m_82541_();
                    // At potency 1, push adds 1.4 horizontally plus 0.25 upward. Pull is 0.65 as
                    // strong, 0.91, with only 0.10 upward.
                    Vec3 push = dir.m_82490_(DRIVE_PUSH * pot * (inverted ? 0.65D : 1D));
                    e.m_20256_(e.m_20184_().m_82520_(push.f_82479_, inverted ? 0.10D : 0.25D, push.f_82481_));
                    e.f_19864_ = true;
                    if (!inverted) {
                        fx(sl, VfxEffects.SONG_DRIVE, e.m_20182_().m_82520_(0, 0.3D, 0), dir, null, 1F);
                    }
                }
            }
            case MEND -> { // heal / blight
                if (inverted) { // Blight: magic damage and wither on the struck
                    for (LivingEntity e : hostileTargets(sl, p, dr, ctx, 0F)) {
                        // Blight deals damage directly and not through hurtAndLink, so the Freq
                        // Shift rider never fires. Its resonance mirror runs whether or not the
                        // damage landed.
                        e.m_6469_(p.m_269291_().m_269425_(), BLIGHT_DAMAGE * pot);
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19615_,
                                (int) (60 * ctx.durationMult), 0));
                        propagateResonance(sl, p, e, ctx, BLIGHT_DAMAGE * pot);
                        fxOn(sl, VfxEffects.SONG_BLIGHT, e);
                    }
                } else {
                    for (LivingEntity ally : friendlyTargets(p, dr, ctx)) {
                        ally.m_5634_(MEND_HEAL * pot);
                        ally.m_7292_(new MobEffectInstance(MobEffects.f_19605_,
                                (int) (MEND_REGEN_T * ctx.durationMult), 0));
                        // Friendly notes pass 0 damage, so bound entities receive only the ally's
                        // effects.
                        propagateResonance(sl, p, ally, ctx, 0F);
                        fxOn(sl, VfxEffects.SONG_MEND, ally);
                    }
                }
            }
            case BREAK -> { // Shatter / Repair
                if (inverted) { // Repair: mend the allies' armor
                    for (LivingEntity ally : friendlyTargets(p, dr, ctx)) {
                        for (EquipmentSlot slot : EquipmentSlot.values()) {
                            if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) continue;
                            ItemStack stack = ally.m_6844_(slot);
                            // Only non-empty, damageable armor is repaired. Damage drops by
                            // round(8 * pot) and never below 0, so potency 1.5 restores 12.
                            if (!stack.m_41619_() && stack.m_41768_()) {
                                stack.m_41721_(Math.max(0,
                                        stack.m_41773_() - Math.round(8F * pot)));
                            }
                        }
                        fxOn(sl, VfxEffects.SONG_FUSE, ally);
                    }
                } else {
                    // Shatter the struck blocks, then crack the struck hostiles.
                    if (dr.blockPos() != null) {
                        // Shatter needs a struck block. Touch, Ground and an unblocked Projectile
                        // can supply one, while Self and the wave never do.
                        for (BlockPos pos : shapeBlocks(sl, p, dr.blockPos(), ctx)) {
                            breakBlock(sl, p, role, pos, pot);
                        }
                    }
                    for (LivingEntity e : hostileTargets(sl, p, dr, ctx, 0F)) {
                        // Break's crack uses 0.15 per point of potency, weaker than Ward's 0.25
                        // and Wail's 0.30. Potency 1 writes 1.15.
                        e.getPersistentData().m_128356_(NBT_CRACK_UNTIL,
                                now + (long) (CRACK_TICKS * ctx.durationMult));
                        e.getPersistentData().m_128350_(NBT_CRACK_MULT,
                                1F + 0.15F * pot);
                        stampVicious(ctx, e,
                                now + (long) (CRACK_TICKS * ctx.durationMult));
                        fxOn(sl, VfxEffects.SONG_CRACK, e);
                    }
                }
            }
            case LEAP -> { // Impulse, up
                // Straight Leap lifts friendlies only when the beam's own hostiles list is empty,
                // even if Swell would widen it. Otherwise, and always when inverted, it acts on
                // hostiles.
                List<LivingEntity> targets = dr.hostiles().isEmpty() && !inverted
                        ? friendlyTargets(p, dr, ctx) : hostileTargets(sl, p, dr, ctx, 0F);
                for (LivingEntity e : targets) {
                    if (inverted) {
                        // Slam sets vertical velocity to -1.5 * pot, replacing rather than adding
                        // to it, and keeps the horizontal motion.
                        e.m_20334_(e.m_20184_().f_82479_,
                                -1.5D * pot, e.m_20184_().f_82481_);
                        e.m_6469_(p.m_269291_().m_269075_(p), 2F * pot);
                        fx(sl, VfxEffects.SONG_SLAM, e.m_20182_(), e.m_20154_(), null, 1F);
                    } else {
                        // Potency 1 sets an upward velocity of 0.85. Horizontal motion is kept, so
                        // a running target keeps its momentum.
                        e.m_20334_(e.m_20184_().f_82479_,
                                LEAP_UP * pot, e.m_20184_().f_82481_);
                        // A caster who leaps themself lands with slow falling.
                        if (e == p) {
                            e.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 60, 0));
                        }
                        fx(sl, VfxEffects.SONG_LEAP, e.m_20182_(), e.m_20154_(), null, 1F);
                    }
                    e.f_19864_ = true;
                }
            }
            case HASTE -> { // haste / slow
                if (inverted) {
                    for (LivingEntity e : hostileTargets(sl, p, dr, ctx, 0F)) {
                        effectAndLink(sl, p, e, new MobEffectInstance(
                                MobEffects.f_19597_,
                                (int) (120 * ctx.durationMult), 1), ctx);
                        fxOn(sl, VfxEffects.SONG_SLOW, e);
                    }
                } else {
                    for (LivingEntity ally : friendlyTargets(p, dr, ctx)) {
                        // Amplifier steps up only at full potency or more.
                        ally.m_7292_(new MobEffectInstance(MobEffects.f_19596_,
                                (int) (HASTE_TICKS * ctx.durationMult),
                                pot >= 1F ? 1 : 0));
                        propagateResonance(sl, p, ally, ctx, 0F);
                        fxOn(sl, VfxEffects.SONG_HASTE, ally);
                    }
                }
            }
            case REFRAIN -> { // Beacon / Flush
                if (inverted) { // Flush: mobs hunting the caster lose the target and their alert
                    for (LivingEntity e : hostileTargets(sl, p, dr, ctx, 10F)) {
                        // Only mobs currently targeting the caster are calmed; hostiles hunting
                        // someone else are left as they are.
                        if (e instanceof Mob mob && mob.m_5448_() == p) {
                            mob.m_6710_(null);
                            SensoryAlertManager.resetMob(mob);
                            fxOn(sl, VfxEffects.SONG_SOLACE, e);
                        }
                    }
                } else { // Beacon
                    // The tick argument after the duration is 30 divided by speedMult and never
                    // below 10, so one Staccato gives 20. Volume is round(70 * pot).
                    SoundFieldManager.add(new SoundFieldManager.SoundField(
                            SoundFieldManager.FieldType.BEACON, sl, point, 0.5F,
                            (int) (REFRAIN_TICKS * ctx.durationMult),
                            Math.max(10, (int) (30 / ctx.speedMult)),
                            p.m_20148_(), pot, Math.round(REFRAIN_VOLUME * pot)));
                }
            }
            case WARD -> { // Ward / Crack
                if (inverted) {
                    for (LivingEntity e : hostileTargets(sl, p, dr, ctx, 0F)) {
                        e.getPersistentData().m_128356_(NBT_CRACK_UNTIL,
                                now + (long) (CRACK_TICKS * ctx.durationMult));
                        e.getPersistentData().m_128350_(NBT_CRACK_MULT,
                                1F + CRACK_BONUS * pot);
                        stampVicious(ctx, e,
                                now + (long) (CRACK_TICKS * ctx.durationMult));
                        fxOn(sl, VfxEffects.SONG_CRACK, e);
                    }
                } else {
                    for (LivingEntity ally : friendlyTargets(p, dr, ctx)) {
                        ally.m_7292_(new MobEffectInstance(MobEffects.f_19606_,
                                (int) (WARD_TICKS * ctx.durationMult), 0));
                        ally.m_7292_(new MobEffectInstance(MobEffects.f_19617_,
                                (int) (WARD_TICKS * ctx.durationMult), 0));
                        propagateResonance(sl, p, ally, ctx, 0F);
                        fxOn(sl, VfxEffects.SONG_WARD, ally);
                    }
                }
            }
            case HUSH -> { // Hush / Screech
                if (inverted) {
                    // Screech: a loud decoy sound at the delivery point.
                    SoundManager.generateSound(sl, BlockPos.m_274446_(point),
                            Math.round(SCREECH_VOLUME * pot), p, "deafened.decoy");
                    fx(sl, VfxEffects.SONG_SCREECH,
                            point.m_82520_(0, 0.9D, 0), p.m_20154_(), null, 1F);
                } else {
                    // Hush marks friendlies and, in the same pass, muffles the struck hostiles, so
                    // one straight Hush affects both sides.
                    for (LivingEntity ally : friendlyTargets(p, dr, ctx)) {
                        ally.getPersistentData().m_128356_(NBT_HUSH_UNTIL,
                                now + (long) (HUSH_TICKS * ctx.durationMult));
                        fxOn(sl, VfxEffects.SONG_HUSH, ally);
                    }
                    // Muffle the struck hostiles.
                    for (LivingEntity e : hostileTargets(sl, p, dr, ctx, 0F)) {
                        e.getPersistentData().m_128356_(NBT_MUFFLE_UNTIL,
                                now + (long) (HUSH_TICKS * ctx.durationMult));
                        stampVicious(ctx, e,
                                now + (long) (HUSH_TICKS * ctx.durationMult));
                        fxOn(sl, VfxEffects.SONG_HUSH, e);
                    }
                }
            }
            case DIN -> { // quake field / stillness field
                // Inverted Din uses radius 4 and STILL_TICKS, straight Din uses 3.5 and DIN_TICKS,
                // and both scale with radiusMult and durationMult.
                float radius = (inverted ? 4F : DIN_RADIUS) * ctx.radiusMult;
                SoundFieldManager.add(new SoundFieldManager.SoundField(
                        inverted ? SoundFieldManager.FieldType.STILL : SoundFieldManager.FieldType.QUAKE,
                        sl, point, radius,
                        (int) ((inverted ? STILL_TICKS : DIN_TICKS) * ctx.durationMult),
                        Math.max(5, (int) (20 / ctx.speedMult)),
                        p.m_20148_(), pot, 0));
                if (!inverted) {
                    fx(sl, VfxEffects.SONG_DIN_BREAK, point, p.m_20154_(), null, radius);
                }
            }
            case RESONATE -> { // bind the struck to the caster
                // Resonate reads the beam's own hostiles and not hostileTargets, so Swell,
                // Glissando and Cascade never widen who gets bound.
                List<LivingEntity> all = new ArrayList<>(dr.hostiles());
                all.addAll(friendlyTargets(p, dr, ctx));
                // The friendly list falls back to the caster, who never binds to themself.
                all.remove(p);
                for (LivingEntity e : all) {
                    // Rebinding overwrites both keys, so a later caster takes over the binding and
                    // the expiry restarts from now.
                    e.getPersistentData().m_128359_(NBT_RESONATE_BY, p.m_20149_());
                    e.getPersistentData().m_128356_(NBT_RESONATE_UNTIL,
                            now + (long) (RESONATE_TICKS * ctx.durationMult));
                    fxOn(sl, VfxEffects.SONG_RESONATE, e);
                }
            }
            case DAMPEN -> { // heavy muffle on struck entities
                // A preferred radius of 4 lets Dampen widen on Self and Ground deliveries.
                for (LivingEntity e : hostileTargets(sl, p, dr, ctx, 4F)) {
                    e.getPersistentData().m_128356_(NBT_DAMPEN_UNTIL,
                            now + (long) (DAMPEN_TICKS * ctx.durationMult));
                    e.getPersistentData().m_128356_(NBT_MUFFLE_UNTIL,
                            now + (long) (DAMPEN_TICKS * ctx.durationMult));
                    stampVicious(ctx, e,
                            now + (long) (DAMPEN_TICKS * ctx.durationMult));
                    fxOn(sl, VfxEffects.SONG_DAMPEN, e);
                }
            }
            case CHORALE -> { // buffs every allied player around the point
                // Chorale ignores the beam's hits. It searches a box of 6 * radiusMult around the
                // point for live, non-hostile players.
                for (Player ally : sl.m_6443_(
                        Player.class,
                        new AABB(point, point).m_82400_(6F * ctx.radiusMult),
                        pl -> pl.m_6084_() && !SpellTargetFilter.isHostile(p, pl))) {
                    ally.m_7292_(new MobEffectInstance(MobEffects.f_19600_,
                            (int) (CHORALE_TICKS * ctx.durationMult), 0));
                    fxOn(sl, VfxEffects.SONG_CHORALE, ally);
                }
            }
            case LULLABY -> { // slow and weaken
                for (LivingEntity e : hostileTargets(sl, p, dr, ctx, 6F)) {
                    effectAndLink(sl, p, e, new MobEffectInstance(
                            MobEffects.f_19597_,
                            (int) (LULLABY_TICKS * ctx.durationMult), 1), ctx);
                    // This second effect is applied directly, after the mirrored one, so bound
                    // entities receive only the first effect from Lullaby.
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19613_,
                            (int) (LULLABY_TICKS * ctx.durationMult), 0));
                    stampVicious(ctx, e, now + (long) (LULLABY_TICKS * ctx.durationMult));
                    fxOn(sl, VfxEffects.SONG_LULLABY, e);
                }
            }
            case TRITONE -> { // away + target dropped
                for (LivingEntity e : hostileTargets(sl, p, dr, ctx, 0F)) {
                    e.getPersistentData().m_128356_(NBT_TRITONE_UNTIL,
                            now + (long) (TRITONE_TICKS * ctx.durationMult));
                    stampVicious(ctx, e, now + (long) (TRITONE_TICKS * ctx.durationMult));
                    // The target is dropped before the shove, so a mob loses its current target as
                    // it is knocked away.
                    if (e instanceof Mob mob) mob.m_6710_(null);
                    Vec3 away = e.m_20182_().m_82546_(p.m_20182_());
                    // A body on the caster's exact position is knocked toward +x instead of
                    // getting no direction.
                    away = away.m_82556_() < 1.0E-4D ? new Vec3(1, 0, 0) : away.m_82541_();
                    e.m_20256_(e.m_20184_().m_82520_(
                            away.f_82479_ * 0.8D, 0.15D, away.f_82481_ * 0.8D));
                    e.f_19864_ = true;
                    fx(sl, VfxEffects.SONG_TRITONE,
                            e.m_20182_().m_82520_(0, 0.2D, 0), away, null, 1F);
                }
            }
            case DISCORD -> { // mob fight
                for (LivingEntity e : hostileTargets(sl, p, dr, ctx, 4F)) {
                    if (e instanceof Mob mob) {
                        // The partner is the first live mob within 8 blocks in query order, not
                        // the nearest, and it need not be hostile. Each is set to target the
                        // other.
                        Mob other = sl.m_6443_(Mob.class,
                                e.m_20191_().m_82400_(8D),
                                m -> m != mob && m.m_6084_()).stream().findFirst().orElse(null);
                        if (other != null) {
                            mob.m_6710_(other);
                            other.m_6710_(mob);
                            fxOn(sl, VfxEffects.SONG_DISCORD, mob);
                            fxOn(sl, VfxEffects.SONG_DISCORD, other);
                        }
                    }
                }
            }
            case WAIL -> { // strong crack
                for (LivingEntity e : hostileTargets(sl, p, dr, ctx, 0F)) {
                    e.getPersistentData().m_128356_(NBT_CRACK_UNTIL,
                            now + (long) (CRACK_TICKS * ctx.durationMult));
                    e.getPersistentData().m_128350_(NBT_CRACK_MULT,
                            1F + WAIL_BONUS * pot);
                    stampVicious(ctx, e,
                            now + (long) (CRACK_TICKS * ctx.durationMult));
                    fx(sl, VfxEffects.SONG_WAIL, e.m_20182_().m_82520_(0, e.m_20206_() * 0.4D, 0),
                            p.m_20154_(), null, 1F);
                    fxOn(sl, VfxEffects.SONG_CRACK, e);
                }
            }
            case FEEDBACK -> { // marker on allies
                for (LivingEntity ally : friendlyTargets(p, dr, ctx)) {
                    ally.getPersistentData().m_128356_(NBT_FEEDBACK_UNTIL,
                            now + (long) (FEEDBACK_TICKS * ctx.durationMult));
                    // Unlike the crack markers, this stores the cut itself, 0.30 * pot, and not 1
                    // + bonus.
                    ally.getPersistentData().m_128350_(NBT_FEEDBACK_MULT,
                            FEEDBACK_CUT * pot);
                    fxOn(sl, VfxEffects.SONG_FEEDBACK, ally);
                }
            }
            default -> {
            }
        }
    }

    private static List<LivingEntity> hostileTargets(ServerLevel sl, ServerPlayer p,
                                                     DeliveryResult dr, SongContext ctx, float preferredRadius) {
        // Swell reaches everything in a nova around the delivery point.
        if (ctx.swell) {
            return widen(dr.hostiles(), hostilesAround(sl, p, dr.point(), NoteGrammar.SWELL_ENTITY_RADIUS * ctx.radiusMult));
        }
        // Glissando sweeps every live body down the player's facing.
        if (ctx.glissando) {
            return widen(dr.hostiles(), hostilesAlongLine(sl, p, dr.point(), ctx));
        }
        // Cascade chains to the nearest live bodies, up to a small cap.
        if (ctx.cascade) {
            return widen(dr.hostiles(), cascadeBodies(sl, p, dr));
        }
        // With no shaping flag, an area delivery uses the note's preferred radius, and a preferred
        // radius of 0 keeps the opening's hits.
        if (dr.areaDelivery() && preferredRadius > 0F) {
            List<LivingEntity> wide = hostilesAround(sl, p, dr.point(), preferredRadius * ctx.radiusMult);
            // The wider list replaces the opening's hits rather than merging with them, and it is
            // used only when it holds strictly more bodies.
            return wide.size() > dr.hostiles().size() ? wide : dr.hostiles();
        }
        return dr.hostiles();
    }

    private static List<LivingEntity> widen(List<LivingEntity> struck, List<LivingEntity> reached) {
        // Bodies that were reached come first, then any struck bodies they missed, so no entity
        // appears twice.
        List<LivingEntity> out = new ArrayList<>(reached);
        for (LivingEntity e : struck) if (!out.contains(e)) out.add(e);
        return out;
    }

    /** Hostiles inside a corridor running along the player's facing from the
     *  delivery point. */
    private static List<LivingEntity> hostilesAlongLine(ServerLevel sl, ServerPlayer p,
                                                        Vec3 from, SongContext ctx) {
        Vec3 dir = p.m_20154_().m_82541_();
        // The corridor runs 6 * radiusMult blocks from the delivery point along the caster's
        // facing, not from the caster.
        double length = 6.0F * ctx.radiusMult;
        Vec3 to = from.m_82549_(dir.m_82490_(length));
        double corridor = NoteGrammar.GLISS_CORRIDOR * ctx.radiusMult;
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                new AABB(from, to).m_82400_(corridor),
                e -> e != p && e.m_6084_() && SpellTargetFilter.isHostile(p, e))) {
            // Distance is measured from each body's mid-height, so a tall mob counts as in the
            // corridor by its centre.
            if (distanceToSegment(e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0), from, to) <= corridor) {
                out.add(e);
            }
        }
        return out;
    }

    private static double distanceToSegment(Vec3 pt, Vec3 a, Vec3 b) {
        Vec3 ab = b.m_82546_(a);
        double len2 = ab.m_82556_();
        // A near-zero segment falls back to plain distance from its start, which avoids dividing
        // by zero.
        if (len2 < 1.0E-6) return pt.m_82554_(a);
        // t projects the point onto the segment and is clamped to 0..1, so points beyond either
        // end measure to that end. For a=(0,0,0), b=(10,0,0) and pt=(12,3,0), t is 1 and the
        // distance is sqrt(13), about 3.61.
        double t = Math.max(0.0, Math.min(1.0, pt.m_82546_(a).m_82526_(ab) / len2));
        return pt.m_82554_(a.m_82549_(ab.m_82490_(t)));
    }

    /** Nearest-body chain: seed with the struck, then hop. Capped at 8 bodies. */
    private static List<LivingEntity> cascadeBodies(ServerLevel sl, ServerPlayer p, DeliveryResult dr) {
        // The chain starts with every hostile the opening struck. If that is already CASCADE_HOPS
        // or more, the loop adds none.
        List<LivingEntity> chain = new ArrayList<>(dr.hostiles());
        if (chain.isEmpty()) {
            // Opening missed everything: start from a hostile within 3 blocks of the point.
            LivingEntity seed = hostilesAround(sl, p, dr.point(), 3F).stream().findFirst().orElse(null);
            // With no body within 3 blocks of the point, Cascade strikes nothing.
            if (seed == null) return chain;
            chain.add(seed);
        }
        // Hopping starts from the last body in the list.
        Vec3 from = chain.get(chain.size() - 1).m_20182_();
        while (chain.size() < NoteGrammar.CASCADE_HOPS) {
            Vec3 origin = from;
            LivingEntity next = null;
            double best = Double.MAX_VALUE;
            // Each hop takes the closest hostile within a 6-block box of the previous body that is
            // not already in the chain.
            for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                    new AABB(origin, origin).m_82400_(6.0),
                    e -> e != p && e.m_6084_() && SpellTargetFilter.isHostile(p, e))) {
                if (chain.contains(e)) continue;
                double d = e.m_20182_().m_82557_(origin);
                if (d < best) { best = d; next = e; }
            }
            // The chain stops early once no new hostile is in reach.
            if (next == null) break;
            chain.add(next);
            from = next.m_20182_();
        }
        return chain;
    }

    private static List<LivingEntity> friendlyTargets(ServerPlayer p, DeliveryResult dr, SongContext ctx) {
        List<LivingEntity> out = new ArrayList<>(dr.friendlies());
        // An empty list falls back to the caster, so every friendly note has at least one target.
        if (out.isEmpty()) out.add(p);
        if (p.m_9236_() instanceof ServerLevel sl) {
            // Swell extends friendly notes to allied players around the point.
            if (ctx.swell) {
                // The Swell search uses the same radius as the hostile nova, so both sides widen
                // alike.
                for (var ally : sl.m_6443_(
                        Player.class,
                        new AABB(dr.point(), dr.point()).m_82400_(NoteGrammar.SWELL_ENTITY_RADIUS * ctx.radiusMult),
                        pl -> pl.m_6084_() && !SpellTargetFilter.isHostile(p, pl))) {
                    if (!out.contains(ally)) out.add(ally);
                }
            }
            // Round adds every other allied player within 8 blocks of the point.
            if (ctx.round) {
                // Round skips the caster in its query, but the caster may already be in the list
                // from the fallback or from Swell.
                for (var ally : sl.m_6443_(
                        Player.class,
                        new AABB(dr.point(), dr.point()).m_82400_(8F),
                        pl -> pl.m_6084_() && pl != p && !SpellTargetFilter.isHostile(p, pl))) {
                    if (!out.contains(ally)) out.add(ally);
                }
            }
        }
        return out;
    }

    // --- co-strike helpers -------------------------------------------------------

    /**
     * Hurt, then the Freq Shift rider and the Resonate mirror. Returns whether
     * the hurt landed.
     */
    private static boolean hurtAndLink(ServerLevel sl, ServerPlayer p, LivingEntity e,
                                       float amount, SongContext ctx) {
        // The rider and the mirror run only when the hurt call returns true.
        boolean hurt = e.m_6469_(p.m_269291_().m_269075_(p), amount);
        if (hurt && ctx.freqShift) applyFrequencyRider(sl, p, e);
        // Resonate: a successful strike mirrors its damage.
        if (hurt) propagateResonance(sl, p, e, ctx, amount);
        return hurt;
    }

    /** Effect, then the Resonate mirror. */
    private static void effectAndLink(ServerLevel sl, ServerPlayer p, LivingEntity e,
                                      MobEffectInstance effect, SongContext ctx) {
        // The effect is applied first, so the struck entity's active effects already include it
        // when propagateResonance copies them.
        e.m_7292_(effect);
        // Non-damaging notes mirror only their effects.
        propagateResonance(sl, p, e, ctx, 0F);
    }

    private static void applyFrequencyRider(ServerLevel sl, ServerPlayer p, LivingEntity e) {
        // The roll bounded by 3 picks one of the three branches. The first two act on the struck
        // entity itself.
        switch (sl.f_46441_.m_188503_(3)) {
            case 0 -> e.m_20254_(3);
            case 1 -> e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
            default -> {
                // Cacophony: splashes one nearby hostile.
                LivingEntity other = sl.m_6443_(LivingEntity.class,
                        e.m_20191_().m_82400_(5D),
                        o -> o != e && o != p && o.m_6084_() && SpellTargetFilter.isHostile(p, o))
                        .stream().findFirst().orElse(null);
                if (other != null) {
                    other.m_6469_(p.m_269291_().m_269425_(), 2F);
                    sl.m_8767_(ParticleTypes.f_175830_,
                            other.m_20185_(), other.m_20186_() + other.m_20206_() * 0.5D, other.m_20189_(),
                            8, 0.2D, 0.3D, 0.2D, 0.1D);
                }
            }
        }
    }

    // --- shape + terrain-harm wrappers -------------------------------------------

    /**
     * Blocks a Break touches. Unshaped it is the struck block alone; shaped
     * patterns are bounded by a fixed budget: a ball (Swell), a run along the
     * facing (Glissando), or a same-block flood fill capped at 24.
     */
    private static List<BlockPos> shapeBlocks(ServerLevel sl, ServerPlayer p, BlockPos origin, SongContext ctx) {
        // With no shaping flag set, only the struck block is broken.
        if (!ctx.shaped()) return List.of(origin);
        final int budget = NoteGrammar.BREAK_BLOCK_BUDGET;
        List<BlockPos> out = new ArrayList<>();
        if (ctx.swell) { // a ball around the struck block
            // The radius is round(radiusMult), at least 1. The test uses r + 0.5, so r = 1 admits
            // squared lengths up to 2.25: the centre, 6 faces and 12 edges make 19 blocks, and the
            // 8 corners at 3 are skipped.
            int r = Math.max(1, Math.round(1F * ctx.radiusMult));
            double rr = (r + 0.5) * (r + 0.5);
            for (int dx = -r; dx <= r; dx++)
                for (int dy = -r; dy <= r; dy++)
                    for (int dz = -r; dz <= r; dz++) {
                        if (dx * dx + dy * dy + dz * dz > rr) continue;
                        // The budget check stops the ball partway, in dx, dy, dz order, once
                        // enough blocks are collected.
                        if (out.size() >= budget) return out;
                        out.add(origin.m_7918_(dx, dy, dz));
                    }
            return out;
        }
        if (ctx.glissando) { // a swept run along your facing
            Vec3 dir = p.m_20154_().m_82541_();
            int length = Math.max(1, Math.round(6F * ctx.radiusMult));
            // Walks from the block's centre one block per step along the facing. Diagonal steps
            // can land in the same block twice, so duplicates are skipped.
            Vec3 cursor = Vec3.m_82512_(origin);
            for (int i = 0; i < length && out.size() < budget; i++) {
                BlockPos pos = BlockPos.m_274446_(cursor);
                if (!out.contains(pos)) out.add(pos);
                cursor = cursor.m_82549_(dir);
            }
            return out;
        }
        // The same-block patch connected to the struck block.
        Block seed = sl.m_8055_(origin).m_60734_();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        queue.add(origin);
        seen.add(origin);
        // The fill stops at whichever is smaller, the block budget or CASCADE_VEIN.
        int max = Math.min(budget, NoteGrammar.CASCADE_VEIN);
        while (!queue.isEmpty() && out.size() < max) {
            BlockPos pos = queue.poll();
            out.add(pos);
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++)
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        BlockPos next = pos.m_7918_(dx, dy, dz);
                        // Neighbours include diagonals, 26 per block. seen.add both records and
                        // tests a position, so each one is queued at most once.
                        if (seen.add(next) && sl.m_8055_(next).m_60713_(seed)) queue.add(next);
                    }
        }
        return out;
    }

    /**
     * Break destroys blocks no harder than the instrument's tier allows;
     * unbreakable or harder blocks only show particles.
     */
    private static void breakBlock(ServerLevel sl, ServerPlayer p, InstrumentRole role,
                                   BlockPos pos, float pot) {
        BlockState state = sl.m_8055_(pos);
        if (state.m_60795_()) return;
        float hardness = state.m_60800_(sl, pos);
        int tier = 0;
        // The tier is looked up again for every block. Without capability data or an instrument it
        // stays 0, which allows a hardness of up to 3.
        IPlayerClassData data = p.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (data != null && data.getInstrument(role) != null) tier = data.getInstrument(role).tier();
        float max = BREAK_HARDNESS_BY_TIER[Math.min(tier, BREAK_HARDNESS_BY_TIER.length - 1)];
        // A negative hardness or one above the tier's limit only shows particles; potency plays no
        // part in this decision.
        if (hardness < 0F || hardness > max) {
            sl.m_8767_(ParticleTypes.f_123758_,
                    pos.m_123341_() + 0.5D, pos.m_123342_() + 1.1D, pos.m_123343_() + 0.5D,
                    2, 0.2D, 0.1D, 0.2D, 0.1D);
            return;
        }
        sl.m_46953_(pos, true, p);
    }

    /** Split the armor chew evenly across the four slots, breaking or not. */
    private static void chewArmor(ServerPlayer p, int totalDurability) {
        // 8 gives 2 per armor slot, and any total under 4 still chews 1 from each slot.
        int per = Math.max(1, totalDurability / 4);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) continue;
            ItemStack stack = p.m_6844_(slot);
            // Empty slots are skipped, so the chew on a partial set does not move to the other
            // pieces.
            if (!stack.m_41619_()) stack.m_41622_(per, p, pl -> pl.m_21166_(slot));
        }
    }

    // --- presentation --------------------------------------------------------------

    /** Play a song effect by id. */
    private static void fx(ServerLevel sl, ResourceLocation id, Vec3 at, Vec3 dir,
                           LivingEntity target, float scale) {
        // Every effect is sent with the same 64-block range argument.
        VfxTrigger.play(sl, id, at, dir, target, 64D, scale);
    }

    private static void fxOn(ServerLevel sl, ResourceLocation id, LivingEntity e) {
        // Plays at the entity's position, facing and target with scale 1.
        fx(sl, id, e.m_20182_(), e.m_20154_(), e, 1F);
    }

    /**
     * One short voice cue per instrument role per cast: a note block sound at
     * pitch 0.9 plus the role's voice effect.
     */
    private static void playInstrumentVoice(ServerLevel sl, ServerPlayer p, InstrumentRole role) {
        // Both switches cover all three roles with no default, so any new role needs a case in
        // each one.
        SoundEvent sound = switch (role) {
            case OFFENSE -> SoundEvents.f_12208_.m_203334_();
            case DEFENSE -> SoundEvents.f_12213_.m_203334_();
            case UTILITY -> SoundEvents.f_12212_.m_203334_();
        };
        ResourceLocation voice = switch (role) {
            case OFFENSE -> VfxEffects.SONG_VOICE_DRUM;
            case DEFENSE -> VfxEffects.SONG_VOICE_GUITAR;
            case UTILITY -> VfxEffects.SONG_VOICE_WHISTLE;
        };
        // The note-block sound plays at the caster's block position at volume 1 and pitch 0.9.
        sl.m_5594_(null, p.m_20183_(), sound, SoundSource.PLAYERS, 1F, 0.9F);
        fx(sl, voice, p.m_20182_(), p.m_20154_(), p, 1F);
    }

    /** The bolt from the hand to where the projectile landed. */
    private static void boltTrail(ServerLevel sl, Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        double len = delta.m_82553_();
        // Trails under half a block are skipped, which also avoids dividing by a near-zero length.
        if (len < 0.5D) return;
        Vec3 dir = delta.m_82490_(1D / len);
        // The bolt effect is scaled by the trail's length, so a 12-block shot passes scale 12,
        // while the impact stays at scale 1.
        fx(sl, VfxEffects.SONG_BOLT, from, dir, null, (float) len);
        fx(sl, VfxEffects.SONG_BOLT_IMPACT, to, dir, null, 1F);
    }
}
