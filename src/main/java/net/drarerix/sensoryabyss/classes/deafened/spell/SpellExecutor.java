package net.drarerix.sensoryabyss.classes.deafened.spell;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.SoundStatus;
import net.drarerix.sensoryabyss.classes.deafened.pitch.PitchCoupling;
import net.drarerix.sensoryabyss.classes.deafened.score.PerformanceSession;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The contact layer — where an empowered spell meets the world. One note's power, aimed where the
 * segment's {@link SpellGeometry geometry} places it, and applied according to the segment's verb.
 * Server-side only.
 *
 * <p>The verbs:
 * <ul>
 *   <li>{@code POUR} heals (when gentle), hurts bodies, or breaks a block the volume can move;</li>
 *   <li>{@code CANCEL} muffles living things and makes mobs drop their target;</li>
 *   <li>{@code BEAT} / {@code DETUNE} slow and stagger living things;</li>
 *   <li>{@code RELEASE} breaks blocks around the note or hurts and pushes living things away;</li>
 *   <li>{@code SYMPATHY} echoes onto bodies of the same kind or matching blocks;</li>
 *   <li>{@code ANSWER} makes nearby living things glow.</li>
 * </ul>
 *
 * <p>Notes coming out of a whiffed tap ({@code accuracy < GAP_BELOW}) do nothing.
 */
public final class SpellExecutor {

    private SpellExecutor() { }

    /** Blocks broken by this executor this session (own tally, not the vanilla stat). */
    private static int broken;

    public static void resetBroken() {
        broken = 0;
    }

    public static int brokenCount() {
        return broken;
    }

    /** Accuracy below this is a gap: the note does nothing at all. */
    private static final float GAP_BELOW = 0.35f;

    /**
     * Persistent-data key holding the game time until which an entity stays inside its deaf window.
     * The marker lives on the affected entity, not the player.
     */
    private static final String NBT_WINDOW_UNTIL = "SA_DeafWindowUntil";

    /**
     * Whether {@code e} is still inside an open deaf window at {@code now}. A missing stamp reads as
     * "never in a window" ({@code 0 > now} is false).
     */
    public static boolean inWindow(final @Nullable Entity e, final long now) {
        return e != null && e.getPersistentData().m_128454_(NBT_WINDOW_UNTIL) > now;
    }

    /**
     * Opens (only ever extends, never shortens) a deaf window on {@code e} ending at the game time
     * {@code until}, so a short note landing late in a long note's window cannot close it early.
     */
    public static void openWindow(final @Nullable LivingEntity e, final long until) {
        if (e == null) {
            return;
        }
        if (e.getPersistentData().m_128454_(NBT_WINDOW_UNTIL) < until) {
            e.getPersistentData().m_128356_(NBT_WINDOW_UNTIL, until);
        }
    }

    /** Radius (blocks) around a note's tile that its body effects reach. */
    private static final double BODY_RADIUS = SpellTuning.bodyRadius();
    /** Base damage of a body-striking note; scaled by power. */
    private static final float BODY_DAMAGE = SpellTuning.bodyDamage();
    /** Base damage of a full RELEASE; scaled by power. */
    private static final float BURST_DAMAGE = SpellTuning.burstDamage();

    /**
     * Damage that cannot be swallowed by hit immunity — a note is percussive, and a spell fired at a
     * wall of mobs should deal its damage to all of them, not to whichever one happened to hurt last.
     */
    private static void hurtThroughIFrames(final LivingEntity victim, final ServerLevel level,
            final ServerPlayer player, final float amount) {
        // This must come before hurt(); otherwise a victim hit recently could absorb the whole
        // note.
        victim.f_19802_ = 0;
        victim.m_6469_(NoteRiders.sonic(level, player), amount);
    }

    /** Outcome of executing one segment. */
    public enum Result {
        NOTHING("nothing there"),
        GAP("a gap — badly missed"),
        TOO_QUIET("too quiet for this"),
        BROKE("broke it"),
        MENDED("mended"),
        STRUCK("struck"),
        SILENCED("silenced"),
        STAGGERED("staggered"),
        BURST("burst"),
        SPREAD("spread"),
        REVEALED("revealed"),
        HELD("held — it rings");

        private final String text;

        Result(final String text) {
            this.text = text;
        }

        public String text() {
            return text;
        }

        /**
         * HELD counts as having done something, though its verb has not been applied yet.
         */
        public boolean didSomething() {
            return this != NOTHING && this != GAP && this != TOO_QUIET;
        }
    }

    /**
     * Executes one segment of a compiled {@link SpellForm}: positions it, judges it, makes accuracy pay
     * off, and applies the segment's verb against matter, with no subclass voice and full room gain.
     *
     * @param player the player casting
     * @param level the server level
     * @param form the compiled spell whose segment to execute
     * @param index segment index within the form
     * @param accuracy a 0..1 judgement of how centred the note was struck
     * @param origin the player's block position
     * @param aim a horizontal aim vector (the player's look direction)
     */
    public static @NotNull Result strike(
            final @NotNull ServerPlayer player,
            final @NotNull ServerLevel level,
            final @NotNull SpellForm form,
            final int index,
            final float accuracy,
            final @NotNull BlockPos origin,
            final @NotNull Vec3 aim) {
        // Defaults to no subclass voice, a MATTER aim and a room gain of 1.
        return strike(player, level, form, index, accuracy, origin, aim, SubclassVoice.NONE, SpellAim.MATTER, 1.0f);
    }

    /**
     * As {@link #strike(ServerPlayer, ServerLevel, SpellForm, int, float, BlockPos, Vec3)}, with the
     * class's {@link SubclassVoice subclass lens} on the verb and an explicit {@link SpellAim}; the room
     * gain is 1.
     */
    @Deprecated
    public static @NotNull Result strike(
            final @NotNull ServerPlayer player,
            final @NotNull ServerLevel level,
            final @NotNull SpellForm form,
            final int index,
            final float accuracy,
            final @NotNull BlockPos origin,
            final @NotNull Vec3 aim,
            final SubclassVoice voice,
            final SpellAim on) {
        return strike(player, level, form, index, accuracy, origin, aim, voice, on, 1.0f);
    }

    /**
     * As the voice-aware overload, with the gain of the sound in the room scaling the note's power
     * (floored at {@code 0.05}). No target pitch and no subclass dialect.
     */
    @Deprecated
    public static @NotNull Result strike(
            final @NotNull ServerPlayer player,
            final @NotNull ServerLevel level,
            final @NotNull SpellForm form,
            final int index,
            final float accuracy,
            final @NotNull BlockPos origin,
            final @NotNull Vec3 aim,
            final SubclassVoice voice,
            final SpellAim on,
            final float roomGain) {
        return strike(player, level, form, index, accuracy, origin, aim, voice, on, roomGain, -1,
                SubclassDialect.NONE);
    }

    /** Forwards with no subclass dialect. */
    @Deprecated
    public static @NotNull Result strike(
            final @NotNull ServerPlayer player,
            final @NotNull ServerLevel level,
            final @NotNull SpellForm form,
            final int index,
            final float accuracy,
            final @NotNull BlockPos origin,
            final @NotNull Vec3 aim,
            final SubclassVoice voice,
            final SpellAim on,
            final float roomGain,
            final int targetPitch) {
        return strike(player, level, form, index, accuracy, origin, aim, voice, on, roomGain, targetPitch,
                SubclassDialect.NONE);
    }

    /**
     * The full strike: {@code targetPitch} is the pitch the played note is fitted against
     * ({@link PitchCoupling}), and {@code dialect} (or {@code null} for none) adds the subclass's own
     * effects to the note.
     */
    public static @NotNull Result strike(
            final @NotNull ServerPlayer player,
            final @NotNull ServerLevel level,
            final @NotNull SpellForm form,
            final int index,
            final float accuracy,
            final @NotNull BlockPos origin,
            final @NotNull Vec3 aim,
            final SubclassVoice voice,
            final SpellAim on,
            final float roomGain,
            final int targetPitch,
            final @Nullable SubclassDialect dialect) {
        // The index is checked before accuracy, so an out-of-range index reports NOTHING even on a
        // badly missed tap.
        if (index < 0 || index >= form.length()) {
            return Result.NOTHING;
        }
        // A null dialect behaves as NONE everywhere below.
        final SubclassDialect dia = dialect == null ? SubclassDialect.NONE : dialect;
        final SpellForm.Segment seg = form.segments().get(index);
        // A gap returns before placement and power, so no verb, rider, resonance, dialect effect,
        // trace or armour wear happens.
        if (accuracy < GAP_BELOW) {
            return Result.GAP;
        }

        // Place the note's tile from the shape's offset around the caster, turned to the aim.
        final int girth = SpellGeometry.girthFor(form.volume());
        final SpellGeometry.Offset off = SpellGeometry.at(form.shape(), index, form.length(), girth);
        final BlockPos at = worldPos(origin, aim, off);

        // Power scales with accuracy squared, the voice's lens on the verb, the room's gain (floored),
        // how well the played pitch fits the target pitch, and the dialect's own weighting.
        final int played = form.playedPitch(seg.pitch());
        final float octaveFit = PitchCoupling.effectiveness(played, targetPitch);
        // Accuracy enters squared, so a tap at the 0.35 threshold keeps about 12% of its power.
        // For example, weight 1 with volume power 2, accuracy 0.5 and room gain 0.01 (floored to
        // 0.05) gives 1 × 2 × 0.25 × 0.05 = 0.025 when the other factors are 1.
        final float power = seg.weight()
                * form.volume().power()
                * accuracy
                * accuracy
                * voice.notePower(seg.verb(), seg.gentle())
                * Math.max(0.05f, roomGain)
                * octaveFit
                * dia.notePower(seg);
        float window = voice.windowScale();

        // Filled by the verb and then read by the rider and the dialect, which is why the verb
        // must run first.
        final List<LivingEntity> touched = new ArrayList<>(2);
        // A blown instrument holds a note the dialect sustains long enough instead of applying its verb now.
        if (form.voicing() == InstrumentRole.Voicing.BLOWN && dia.holdTicks(seg) > 4) {
            SustainedNotes.hold(player, level, form, seg, at, on, power, window, dia.holdTicks(seg));
            return Result.HELD;
        }
        final Result result = applyVerb(player, level, form, seg, at, power, window, touched, on);
        // The note's rider acts on whatever the verb touched.
        final String rode = NoteRiders.apply(player, level, form, seg, at, power, touched, on);
        // Then the key the note sounded in adds its resonance.
        final String said = KeyResonance.apply(player, level, form, at, power);
        // Then the subclass dialect's own effect on the same note.
        final String dialectSaid = dia.onNote(player, level, form, seg, at, power, touched, on);
        if (dialectSaid != null) {
            PerformanceSession.trace(player, "§8   ↳ §d" + dialectSaid);
        }
        // An overdriven note wears each worn armour piece by one durability.
        if (dia.overdriven(seg)) {
            // Empty slots are skipped, and each worn piece loses exactly 1 durability per
            // overdriven note.
            for (final var slot : new EquipmentSlot[] { EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                    EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
                final var piece = player.m_6844_(slot);
                if (!piece.m_41619_()) {
                    piece.m_41622_(1, player, p -> p.m_21166_(slot));
                }
            }
        }
        // The trace is written only when the rider or the key has something to report.
        if (rode != null || said != null) {
            PerformanceSession.trace(player, "§8   ↳ "
                    + (rode == null ? "" : "§7" + rode + " ")
                    + (said == null ? "" : "§8· §7" + said));
        }
        return result;
    }

    /** Applies a segment's verb at {@code at}. */
    static @NotNull Result applyVerb(
            final @NotNull ServerPlayer player,
            final @NotNull ServerLevel level,
            final @NotNull SpellForm form,
            final SpellForm.Segment seg,
            final @NotNull BlockPos at,
            final float power,
            final float window,
            final @NotNull List<LivingEntity> touched,
            final @NotNull SpellAim on) {
        // A switch expression must cover every verb, so adding a verb without a case here fails to
        // compile.
        return switch (seg.verb()) {
            case POUR -> pour(player, level, form, seg, at, power, touched, on);
            case CANCEL -> silence(level, at, power, window, touched);
            case BEAT, DETUNE -> disrupt(player, level, form, at, power, window, touched);
            case RELEASE -> burst(player, level, at, power, form, touched, on);
            case SYMPATHY -> spread(player, level, form, at, power, touched, on);
            case ANSWER -> reveal(level, at, power, form, window, touched);
        };
    }

    /**
     * Whether {@code e} is spared by the form: an inward form's harmful notes never touch players.
     */
    static boolean spared(final @NotNull SpellForm form, final @NotNull Entity e) {
        // This applies only to inward forms and only to players. The caster is kept out separately
        // by the entity queries that pass it as the excluded entity.
        return form.inward() && e instanceof Player;
    }

    /**
     * POUR: heals living things at the note when {@code gentle}; otherwise, when {@code on} touches
     * bodies, hurts them; otherwise breaks the block at the note if the volume can move it.
     */
    private static @NotNull Result pour(
            final @NotNull ServerPlayer player,
            final @NotNull ServerLevel level,
            final @NotNull SpellForm form,
            final SpellForm.Segment seg,
            final @NotNull BlockPos at,
            final float power,
            final @NotNull List<LivingEntity> touched,
            final @NotNull SpellAim on) {
        if (seg.gentle()) {
            // KNIT: heal every living thing near the note; inward forms reach out to the ally radius.
            final double r = form.inward() ? SpellTuning.allyRadius() : BODY_RADIUS;
            // No entity is excluded, so the knit heals the caster and every other living thing in
            // range regardless of aim or sparing.
            final List<Entity> near = level.m_6249_((Entity) null, new AABB(at).m_82400_(r), x -> x instanceof LivingEntity && x.m_6084_());
            for (final Entity e : near) {
                ((LivingEntity) e).m_5634_(power * SpellTuning.knitHeal());
                touched.add((LivingEntity) e);
            }
            VfxTrigger.play(level, VfxEffects.RES_KNIT, Vec3.m_82512_(at), UP, null,
                    STRIKE_RANGE, 1.0f);
            return Result.MENDED;
        }
        boolean hit = false;
        if (on.touchesBodies()) {
            // STRIKE: hurt things at the note.
            final List<Entity> near = level.m_6249_(player, new AABB(at).m_82400_(BODY_RADIUS), x -> x instanceof LivingEntity && x.m_6084_());
            for (final Entity e : near) {
                if (spared(form, e)) {
                    continue;
                }
                hurtThroughIFrames((LivingEntity) e, level, player, power * BODY_DAMAGE);
                touched.add((LivingEntity) e);
                hit = true;
            }
            if (hit) {
                VfxTrigger.play(level, VfxEffects.RES_TEAR, Vec3.m_82512_(at), UP, null,
                        STRIKE_RANGE, 1.0f);
            }
            // An aim that touches bodies never falls through to block breaking, even when nothing
            // was hit.
            return hit ? Result.STRUCK : Result.NOTHING;
        }

        // STRIKE into matter, gated by what the volume can move.
        final BlockState state = level.m_8055_(at);
        if (state.m_60795_()) {
            return hit ? Result.STRUCK : Result.NOTHING;
        }
        final float hardness = state.m_60800_(level, at);
        if (!form.volume().canMove(hardness)) {
            if (!hit) {
                VfxTrigger.play(level, VfxEffects.RES_LOAD, Vec3.m_82512_(at), UP, null,
                        STRIKE_RANGE, 0.6f);
            }
            return hit ? Result.STRUCK : Result.TOO_QUIET;
        }
        // Shatter particles mark the break.
        VfxTrigger.playOf(level, VfxEffects.RES_SHATTER, Vec3.m_82512_(at), UP, state,
                64.0, 0.7f + Math.min(1.0f, power / 6.0f));
        broken++;
        // Drops the block's items and attributes the break to the caster.
        level.m_46953_(at, true, player);
        return Result.BROKE;
    }

    /**
     * CANCEL: muffles living things at the note's tile ({@link SoundStatus}) for a power-scaled window,
     * makes mobs drop their target, and stamps their deaf window.
     */
    private static @NotNull Result silence(
            final @NotNull ServerLevel level,
            final @NotNull BlockPos at,
            final float power,
            final float window,
            final @NotNull List<LivingEntity> touched) {
        // The window is (40 + 20·power)·window ticks, truncated. For example, power 1 at window 1
        // gives 60 ticks.
        final long until = level.m_46467_() + (long) ((40.0f + power * 20.0f) * window);
        boolean any = false;
        // No entity is excluded and sparing is not checked, so the caster and players in range are
        // muffled too.
        final List<Entity> near = level.m_6249_((Entity) null, new AABB(at).m_82400_(BODY_RADIUS), x -> x instanceof LivingEntity && x.m_6084_());
        for (final Entity e : near) {
            SoundStatus.muffle(e, until);
            if (e instanceof Mob mob) {
                mob.m_6710_(null);
            }
            // Stamps through openWindow, so a shorter cancel never shortens a longer window.
            openWindow((LivingEntity) e, until);
            touched.add((LivingEntity) e);
            any = true;
        }
        VfxTrigger.play(level, VfxEffects.RES_SILENCE, Vec3.m_82512_(at), UP, null,
                STRIKE_RANGE, 1.0f);
        return any ? Result.SILENCED : Result.NOTHING;
    }

    /** BEAT / DETUNE: short slowdown and mining fatigue + nav stop at the note's tile — a stagger, not a stun. */
    private static @NotNull Result disrupt(
            final @NotNull ServerPlayer player,
            final @NotNull ServerLevel level,
            final @NotNull SpellForm form,
            final @NotNull BlockPos at,
            final float power,
            final float window,
            final @NotNull List<LivingEntity> touched) {
        // For example, power 2 at window 1 gives 60 ticks. Amplifier 1 applies both effects at
        // level II.
        final int ticks = (int) ((30.0f + power * 15.0f) * window);
        boolean any = false;
        final List<Entity> near = level.m_6249_(player, new AABB(at).m_82400_(BODY_RADIUS), x -> x instanceof LivingEntity && x.m_6084_());
        for (final Entity e : near) {
            if (spared(form, e)) {
                continue;
            }
            final LivingEntity liv = (LivingEntity) e;
            liv.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, 1));
            liv.m_7292_(new MobEffectInstance(MobEffects.f_19599_, ticks, 1));
            if (liv instanceof Mob mob) {
                mob.m_21573_().m_26573_();
            }
            // Like CANCEL, this only extends the stamp to this stagger's own end time.
            openWindow(liv, level.m_46467_() + ticks);
            touched.add(liv);
            any = true;
        }
        VfxTrigger.play(level, VfxEffects.RES_DISRUPT, Vec3.m_82512_(at), UP, null,
                STRIKE_RANGE, 1.0f);
        return any ? Result.STAGGERED : Result.NOTHING;
    }

    /**
     * RELEASE: blasts outward from the note's tile. Against matter it breaks up to twelve movable
     * blocks in a cube around the note; otherwise it hurts and pushes away the living things nearby
     * (never the caster).
     */
    private static @NotNull Result burst(
            final @NotNull ServerPlayer player,
            final @NotNull ServerLevel level,
            final @NotNull BlockPos at,
            final float power,
            final @NotNull SpellForm form,
            final @NotNull List<LivingEntity> touched,
            final @NotNull SpellAim on) {
        // For example, power 5 gives a radius of 4, used directly for bodies and halved and
        // rounded for blocks (rad 2, a 5×5×5 cube). The block radius is never below 1, a 3×3×3
        // cube.
        final double r = 2.0 + power * 0.4;
        if (on.touchesMatter()) {
            int out = 0;
            final int rad = (int) Math.max(1L, Math.round(r * 0.5));
            for (final BlockPos q : BlockPos.m_121940_(at.m_7918_(-rad, -rad, -rad), at.m_7918_(rad, rad, rad))) {
                // Blocks are visited in betweenClosed order from the low corner, so which twelve
                // break depends on that order.
                if (out >= 12) {
                    break;
                }
                final BlockState st = level.m_8055_(q);
                if (st.m_60795_() || !form.volume().canMove(st.m_60800_(level, q))) {
                    continue;
                }
                // betweenClosed reuses one mutable position, so an immutable copy is passed on.
                level.m_46953_(q.m_7949_(), true, player);
                broken++;
                out++;
            }
            VfxTrigger.play(level, VfxEffects.RES_BURST, Vec3.m_82512_(at), UP, null,
                    64.0, 0.8f + Math.min(1.0f, power / 5.0f));
            // A matter aim never reaches bodies, even when no block broke.
            return out > 0 ? Result.BURST : Result.NOTHING;
        }
        final List<Entity> near = level.m_6249_(player, new AABB(at).m_82400_(r), x -> x instanceof LivingEntity && x.m_6084_());
        for (final Entity e : near) {
            if (spared(form, e)) {
                continue;
            }
            hurtThroughIFrames((LivingEntity) e, level, player, power * BURST_DAMAGE);
            touched.add((LivingEntity) e);
            // A victim at the exact note centre gets a zero vector from normalize and is pushed
            // straight up.
            final Vec3 away = e.m_20182_().m_82546_(Vec3.m_82512_(at)).m_82541_();
            // The push is fixed at 0.5 horizontally and 0.3 up, and does not scale with power.
            e.m_5997_(away.f_82479_ * 0.5, 0.3, away.f_82481_ * 0.5);
        }
        VfxTrigger.play(level, VfxEffects.RES_BURST, Vec3.m_82512_(at), UP, null,
                64.0, 0.8f + Math.min(1.0f, power / 5.0f));
        // Reports BURST even when nobody was in range, unlike the matter branch.
        return Result.BURST;
    }

    /**
     * SYMPATHY: echoes the note onto its own kind — bodies of the same type as the first one at the
     * note (at a share of the damage), or up to six matching blocks veining out.
     */
    private static @NotNull Result spread(
            final @NotNull ServerPlayer player,
            final @NotNull ServerLevel level,
            final @NotNull SpellForm form,
            final @NotNull BlockPos at,
            final float power,
            final @NotNull List<LivingEntity> touched,
            final @NotNull SpellAim on) {
        if (on.touchesBodies()) {
            int kin = 0;
            final List<Entity> here = level.m_6249_(player, new AABB(at).m_82400_(BODY_RADIUS), x -> x instanceof LivingEntity && x.m_6084_());
            // With nobody at the note, the echo returns without a cue.
            if (here.isEmpty()) {
                return Result.NOTHING;
            }
            // The echo picks its kin from the first body standing at the note.
            final EntityType<?> type = here.get(0).m_6095_();
            // Kin are gathered within the wider kin radius, excluding the caster. The cap counts
            // only bodies actually hurt.
            final List<Entity> kin0 = level.m_6249_(player, new AABB(at).m_82400_(SpellTuning.kinRadius()), x -> x instanceof LivingEntity && x.m_6084_());
            for (final Entity e : kin0) {
                if (kin >= SpellTuning.kinCap()) {
                    break;
                }
                if (e.m_6095_() == type && !spared(form, e)) {
                    hurtThroughIFrames((LivingEntity) e, level, player, power * BODY_DAMAGE * SpellTuning.kinShare());
                    touched.add((LivingEntity) e);
                    kin++;
                }
            }
            VfxTrigger.play(level, VfxEffects.RES_SPREAD, Vec3.m_82512_(at), UP, null,
                    STRIKE_RANGE, 1.0f);
            return kin > 0 ? Result.SPREAD : Result.NOTHING;
        }
        final BlockState state = level.m_8055_(at);
        if (state.m_60795_() || !form.volume().canMove(state.m_60800_(level, at))) {
            VfxTrigger.play(level, VfxEffects.RES_SPREAD, Vec3.m_82512_(at), UP, null,
                    STRIKE_RANGE, 1.0f);
            return Result.NOTHING;
        }
        int veined = 0;
        // Scans a 5×5×5 cube but never breaks the centre block itself, stopping after six matches.
        for (final BlockPos p : BlockPos.m_121940_(at.m_7918_(-2, -2, -2), at.m_7918_(2, 2, 2))) {
            if (veined >= 6) {
                break;
            }
            if (p.equals(at)) {
                continue;
            }
            final BlockState s = level.m_8055_(p);
            // Matches by block type, ignoring state properties. Only the centre block's hardness
            // was checked against the volume.
            if (!s.m_60795_() && s.m_60713_(state.m_60734_())) {
                level.m_46953_(p.m_7949_(), true, player);
                broken++;
                veined++;
            }
        }
        VfxTrigger.play(level, VfxEffects.RES_SPREAD, Vec3.m_82512_(at), UP, null,
                STRIKE_RANGE, 1.0f);
        return veined > 0 ? Result.SPREAD : Result.NOTHING;
    }

    /** ANSWER: makes nearby living things glow so the player can see them. */
    private static @NotNull Result reveal(
            final @NotNull ServerLevel level,
            final @NotNull BlockPos at,
            final float power,
            final @NotNull SpellForm form,
            final float window,
            final @NotNull List<LivingEntity> touched) {
        // For example, power 2 reaches 9 blocks. Glow length depends only on the window: 120 ticks
        // at window 1.
        final double r = 6.0 + power * 1.5;
        final int glow = (int) (120.0f * window);
        boolean any = false;
        // Includes the caster when in range.
        final List<Entity> near = level.m_6249_((Entity) null, new AABB(at).m_82400_(r), x -> x instanceof LivingEntity && x.m_6084_());
        for (final Entity e : near) {
            ((LivingEntity) e).m_7292_(new MobEffectInstance(MobEffects.f_19619_, glow, 0));
            touched.add((LivingEntity) e);
            any = true;
        }
        VfxTrigger.play(level, VfxEffects.RES_REVEAL, Vec3.m_82512_(at), UP, null,
                64.0, 1.0f);
        return any ? Result.REVEALED : Result.NOTHING;
    }

    /** Range (blocks) the smaller per-note cues reach. */
    private static final double STRIKE_RANGE = 48.0;

    /** Upward direction of the cues. */
    private static final Vec3 UP = new Vec3(0, 1, 0);

    /**
     * Converts the motif's {@code (forward, right, up)} grid offset into a world {@link BlockPos}
     * about the player's body, oriented by the aim direction. Forward points along the horizontal aim;
     * right is the aim's horizontal perpendicular (so left/right of the motif follow where the player
     * looks); up rises from the origin's height. The result is rounded to whole blocks.
     */
    public static @NotNull BlockPos worldPos(
            final @NotNull BlockPos origin,
            final @NotNull Vec3 aim,
            final SpellGeometry.Offset off) {
        // Horizontal forward + its right-hand perpendicular, from the look direction.
        Vec3 flat = new Vec3(aim.f_82479_, 0, aim.f_82481_);
        // A straight-up or straight-down look has no horizontal part, so forward falls back to +Z.
        if (flat.m_82556_() < 1.0e-4) {
            flat = new Vec3(0, 0, 1);
        }
        flat = flat.m_82541_();
        // For example, forward (0,0,1) gives right (-1,0,0).
        final Vec3 right = new Vec3(-flat.f_82481_, 0, flat.f_82479_);

        final double x = origin.m_123341_() + flat.f_82479_ * off.forward() + right.f_82479_ * off.right();
        final double z = origin.m_123343_() + flat.f_82481_ * off.forward() + right.f_82481_ * off.right();
        // For example, origin (10,64,10) aimed along +X with forward 3 and right 1 lands at (13,
        // 64 + up, 11).
        return new BlockPos((int) Math.round(x), origin.m_123342_() + off.up(), (int) Math.round(z));
    }
}
