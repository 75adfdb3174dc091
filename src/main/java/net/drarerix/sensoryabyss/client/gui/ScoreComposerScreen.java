package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.drarerix.sensoryabyss.capability.Caps;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.deafened.ArticulationVocabulary;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentTuning;
import net.drarerix.sensoryabyss.classes.deafened.pitch.PitchSpectrum;
import net.drarerix.sensoryabyss.classes.deafened.score.DeafenedPresets;
import net.drarerix.sensoryabyss.classes.deafened.score.Interval;
import net.drarerix.sensoryabyss.classes.deafened.score.Measure;
import net.drarerix.sensoryabyss.classes.deafened.score.Notation;
import net.drarerix.sensoryabyss.classes.deafened.score.Score;
import net.drarerix.sensoryabyss.classes.deafened.score.ScoreCodec;
import net.drarerix.sensoryabyss.classes.deafened.score.ScoreNote;
import net.drarerix.sensoryabyss.client.deafened.PitchTones;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.ComposeScorePacket;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A music editor for one score slot of an instrument: bars, a treble stave, note values, rests,
 * sharps, articulation marks and dynamics. Writing sends the piece to the server.
 */
@OnlyIn(Dist.CLIENT)
public class ScoreComposerScreen extends HubReturnScreen {
    // ---- the staff, measured -------------------------------------------------------------------

    private static final int PANEL_W = 446;
    private static final int PANEL_H = 270;
    private static final int LINE_GAP = 10;
    private static final int STEP = 5;
    private static final int[] NATURAL_DEGREES = {0, 2, 4, 5, 7, 9, 11};

    /** Natural note names of one octave, C to B. */
    private static final String[] NATURAL_NAMES =
            {"C", "D", "E", "F", "G", "A", "B"};

    /** Where the staff sits on the panel. */
    private static final int STAFF_X = 52;
    private static final int STAFF_TOP = 61;
    private static final int STAFF_W = 376;
    private static final int ROW_GAP = 15;

    /** Palette geometry: where the chips start, and each row's chip step and f_96543_. */
    private static final int PAL_X = 44;
    private static final int LEN_STEP = 50;
    private static final int LEN_W = 48;
    private static final int ART_STEP = 54;
    private static final int ART_W = 52;
    private static final int DYN_STEP = 40;
    private static final int DYN_W = 36;
    private static final int TEMPO_STEP = 54;
    private static final int TEMPO_W = 52;

    // ---- state ---------------------------------------------------------------------------------

    private InstrumentRole role;
    private int slot;
    /** The instrument's tier, which gates the tempos it can hold. */
    private int tier;

    private Score score;
    private int measureIndex;
    private EditBox nameBox;

    // Pen -- what the next click writes.
    private Notation.Value penValue = Notation.Value.QUARTER;
    private Notation.Articulation penArt = Notation.Articulation.POUR;
    private Notation.Dynamic penDyn = Notation.Dynamic.MF;
    private boolean penSharp, penDotted, penRest;
    /** Which two octaves the stave writes in: 0 = 8vb, 1 = 8va. */
    private int register = 0;

    /** The articulation glyphs the player owns, read once when the sheet opens. */
    private final Set<String> vocabulary;

    private String status = "";
    private int statusUntil;

    private static final int NAME_W = 150, NO_STEP = Integer.MIN_VALUE, RIBBON_H = 15;
    private boolean library;

    // ========================================================================================== open

    public ScoreComposerScreen(InstrumentRole role, int slot, Score existing, int tier) {
        super(Component.m_237113_("Sheet"));
        // A null role falls back to the first active part, so role is never null after
        // construction.
        this.role = role == null ? InstrumentRole.ACTIVE[0] : role;
        // A negative slot is clamped to 0. No upper bound is applied here.
        this.slot = Math.max(0, slot);
        this.tier = tier;
        // The vocabulary is read ONCE, so the articulation chips cannot lock or unlock under the
        // cursor mid-edit.
        var p = Minecraft.m_91087_().f_91074_;
        // With no player, or no class data, the vocabulary is empty, so every mark that
        // ArticulationVocabulary gates shows as locked.
        var pd = p == null ? null : Caps.get(p, ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        // Set.copyOf makes an unmodifiable snapshot. Glyphs learned while the sheet is open do not
        // appear until it is reopened.
        this.vocabulary = pd == null ? java.util.Set.of() : java.util.Set.copyOf(pd.getOwnedGlyphs());
        adopt(existing);
    }

    /** Loads a copy of a score onto the sheet and resets the bar position and the preview. */
    private void adopt(Score existing) {
        // The sheet edits a copy. The stored score changes only when a packet is sent.
        score = existing != null ? existing.copy() : new Score("Untitled");
        measureIndex = 0;
        // Any preview still queued from the previous score is dropped, so its tones do not play
        // over the newly opened piece.
        previewQueue.clear();
        previewTick = -1;
        // A score always keeps at least one bar. measure() relies on this by falling back to bar
        // 0.
        if (score.measureCount() == 0) score.addMeasure();
        // empty bars the instrument cannot play fall back to its best tempo
        for (int i = 0; i < score.measureCount(); i++) {
            Measure m = score.measure(i);
            if (m != null && m.isEmpty() && !Notation.Tempo.allowedAtTier(m.tempo(), tier))
                m.setTempo(Notation.Tempo.bestAtTier(tier));
        }
        Measure first = score.measure(0);
        // The first bar is forced into the tier's range even when it has notes. The replacement is
        // the first allowed tempo in SLOW, MEDIUM, FAST order.
        if (first != null && !Notation.Tempo.allowedAtTier(first.tempo(), tier))
            first.setTempo(fastestAllowed(tier));
        // On the first call from the constructor, init() has not run and nameBox is still null. On
        // later calls the field is refreshed and loses focus.
        if (nameBox != null) { nameBox.m_94144_(score.name()); nameBox.m_93692_(false); }
    }

    /** Open the sheet for score {@code slot} of the part at {@code roleIndex}. */
    public static void open(int roleIndex, int slot) {
        var s = create(roleIndex, slot); if (s != null) Minecraft.m_91087_().m_91152_(s);
    }

    /** The sheet for one slot, or null when there is no player. */
    public static ScoreComposerScreen create(int roleIndex, int slot) {
        var mc = Minecraft.m_91087_(); if (mc.f_91074_ == null) return null;
        InstrumentRole role = InstrumentRole.byIndex(roleIndex);
        // An unknown index or a retired part opens the first active part instead.
        if (role == null || role.isRetired()) role = InstrumentRole.ACTIVE[0];
        var data = Caps.get(mc.f_91074_, ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        var st = data == null ? null : data.getInstrument(role);
        // With no instrument state the sheet opens blank at tier 0, which limits the tempos it
        // offers.
        return new ScoreComposerScreen(role, slot, st == null ? null : st.score(slot),
                st == null ? 0 : st.tier());
    }

    /** Open the sheet on a FRESH piece of the part at {@code roleIndex}. */
    public static void openNew(int roleIndex) {
        var s = createNew(roleIndex); if (s != null) Minecraft.m_91087_().m_91152_(s);
    }

    /** A new piece of the part at {@code roleIndex}, bound to its first FREE slot; null when there is no player. */
    public static ScoreComposerScreen createNew(int roleIndex) {
        var mc = Minecraft.m_91087_(); if (mc.f_91074_ == null) return null;
        InstrumentRole role = InstrumentRole.byIndex(roleIndex);
        if (role == null || role.isRetired()) role = InstrumentRole.ACTIVE[0];
        var data = Caps.get(mc.f_91074_, ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        var st = data == null ? null : data.getInstrument(role);
        // A negative firstFreeScoreSlot() means every slot is taken. The sheet then opens slot 0
        // with whatever slot 0 already holds.
        int free = st == null ? 0 : st.firstFreeScoreSlot();
        return create(role.ordinal(), free < 0 ? 0 : free);
    }

    /** The first tempo, checked slowest first, that the tier allows; FAST when none does. */
    private static Notation.Tempo fastestAllowed(int tier) {
        // The tempos are tried slowest first. The result is the slowest allowed tempo, and FAST
        // only when the tier allows none.
        for (Notation.Tempo t : new Notation.Tempo[] {
                Notation.Tempo.SLOW, Notation.Tempo.MEDIUM, Notation.Tempo.FAST })
            if (Notation.Tempo.allowedAtTier(t, tier)) return t;
        return Notation.Tempo.FAST;
    }

    // ========================================================================================== layout

    private int left() { return (f_96543_ - PANEL_W) / 2; }
    private int top() { return (f_96544_ - PANEL_H) / 2; }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int x = left(), y = top();
        // init() runs again on every resize. The field is rebuilt at the new panel origin and
        // takes its text from the score, so nothing typed is lost.
        nameBox = new EditBox(f_96547_, x + 10, y + 6, NAME_W, 12, Component.m_237113_("name"));
        nameBox.m_94182_(false);
        nameBox.m_94199_(20);
        nameBox.m_94202_(0xFFC0C0C0);
        nameBox.m_94205_(0xFF6F6F6F);
        nameBox.m_94144_(score.name());
        // Every keystroke writes straight into the score's name, so the name is part of what
        // dirty() and write() see.
        nameBox.m_94151_(v -> score.setName(v));
        nameBox.m_257771_(Component.m_237113_("name this piece").m_130940_(ChatFormatting.DARK_GRAY));
        m_142416_(nameBox);
    }

    /** Leaves the name field being written. It is hidden off the sheet; a hidden focused field would
     *  keep swallowing keys meant for the library and the help. */
    private void blurName() {
        if (nameBox != null && nameBox.m_93696_()) {
            nameBox.m_93692_(false);
            // Clearing the screen's focus as well as the widget's stops the screen from routing
            // keys to the field it last focused.
            m_7522_(null);
            // The displayed text is put back in step with the score's name if the two differ.
            if (!nameBox.m_94155_().equals(score.name())) nameBox.m_94144_(score.name());
        }
    }

    // ---- data adapters -------------------------------------------------------------------------

    private IPlayerClassData data() {
        var mc = Minecraft.m_91087_();
        return mc.f_91074_ == null ? null
                : Caps.get(mc.f_91074_, ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
    }

    private InstrumentState stateOf(InstrumentRole r) {
        var d = data(); return d == null || r == null ? null : d.getInstrument(r);
    }

    private Measure measure() {
        Measure m = score.measure(measureIndex);
        // When measureIndex names no bar, bar 0 is used instead.
        return m == null ? score.measure(0) : m;
    }

    /** Whether the player may write this on the stave at all -- the vocabulary gate, for display. */
    private boolean canWrite(Notation.Articulation a) {
        return ArticulationVocabulary.canWrite(vocabulary, a);
    }

    // ========================================================================================== render

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        m_280273_(g);
        int x = left(), y = top();
        g.m_280509_(x, y, x + PANEL_W, y + PANEL_H, 0xE8121016);
        g.m_280637_(x, y, PANEL_W, PANEL_H, 0xFF0A0A0A);

        // Reset every frame: a tip is set only by the control under the cursor this frame.
        tipTitle = null; tipBody = null;

        // Off the sheet the name is not drawn but would keep taking keystrokes, so blur it the
        // instant it is hidden.
        if (nameBox != null) {
            // The name field exists only on the sheet. Help and the library both hide it and blur
            // it.
            boolean onSheet = helpPage < 0 && !library;
            if (!onSheet) blurName();
            nameBox.f_93624_ = onSheet;
            nameBox.f_93623_ = onSheet;
        }
        // Help is checked before the library, so an open help page wins if both flags are set.
        if (helpPage >= 0) { drawHelp(g, x, y, mx, my); drawTooltip(g, mx, my); super.m_88315_(g, mx, my, partial); return; }
        if (library) { drawLibrary(g, x, y, mx, my); drawTooltip(g, mx, my); super.m_88315_(g, mx, my, partial); return; }
        drawHeader(g, x, y);
        drawStave(g, x, y, mx, my);
        drawBarTabs(g, x, y, mx, my);
        drawPalette(g, x, y, mx, my);
        drawFooter(g, x, y, mx, my);
        // The tooltip is painted after the sheet's own controls, so they never cover it.
        drawTooltip(g, mx, my);
        // The status line is drawn after the tooltip and sits over it.
        if (statusLive()) g.m_280137_(f_96547_, status, x + PANEL_W / 2, y + 17, 0xFFC0C0C0);
        super.m_88315_(g, mx, my, partial);
    }

    private void drawHeader(GuiGraphics g, int x, int y) {
        // The underline under the name field, bright while it is being typed in.
        g.m_280509_(x + 10, y + 16, x + 10 + NAME_W, y + 17,
                nameBox != null && nameBox.m_93696_() ? 0xFFC0C0C0 : 0xFF2A2636);

        // Slots are 0-based in code and shown 1-based after the ♪.
        String right = role.displayName() + " · ♪" + (slot + 1);
        g.m_280056_(f_96547_, right, x + PANEL_W - 10 - f_96547_.m_92895_(right), y + 8, 0xFF6F6F6F, false);
        // what the piece amounts to: bars, notes, strain and length
        String cost = String.format("%d %s · %d notes · %.0f strain · %.1fs",
                score.measureCount(), score.measureCount() == 1 ? "bar" : "bars",
                score.noteCount(), score.strainCost(), score.ticks() / 20f);
        g.m_280056_(f_96547_, cost, x + 10, y + 20, 0xFF6F6F6F, false);
        // Pick the longest phrasing of the hint that fits what is left of the row.
        String how = fittingHint(PANEL_W - 20 - f_96547_.m_92895_(cost) - 12);
        if (!how.isEmpty())
            g.m_280056_(f_96547_, how, x + PANEL_W - 10 - f_96547_.m_92895_(how), y + 20, 0xFF6F6F6F, false);
    }

    private String fittingHint(int avail) {
        // Each list runs longest first, so the loop returns the fullest wording that fits. An
        // empty string means none fits and nothing is drawn.
        String[] options = score.isEmpty()
                // an empty sheet points at the worked examples instead of at placing notes
                ? new String[] { "new here? §fsongs§7 → §fexamples§7 has ten pieces to open and pull apart",
                        "§fsongs§7 → §fexamples§7: ten worked pieces to open",
                        "§fsongs§7 → §fexamples§7" }
                : new String[] { "click the stave to place · right-click removes · SHIFT = sharp",
                        "click to place · right-click removes · SHIFT = sharp",
                        "click places · right-click removes", "SHIFT = sharp" };
        for (String o : options) if (f_96547_.m_92895_(o) <= avail) return o;
        return "";
    }

    private float beatW() {
        return ScoreSheetLayout.beatWidth(measure().time().beatsPerMeasure());
    }

    /** Screen x of a beat position in the current bar -- see {@link ScoreSheetLayout#beatOffset}. */
    private int beatX(int sx, float beat) {
        return sx + ScoreSheetLayout.beatOffset(measure().time().beatsPerMeasure(), beat);
    }

    /* ===================================================== the stave ===================================================== */

    private void drawStave(GuiGraphics g, int x, int y, int mx, int my) {
        int sx = x + STAFF_X, top = y + 59, bot = y + 103;
        Measure m = measure();
        int beats = m.time().beatsPerMeasure();

        // Shade each written note's span of the bar: rests faintly, notes in alternating tints.
        float at = 0;
        for (int i = 0; i < m.noteCount(); i++) {
            ScoreNote n = m.notes().get(i);
            // The span end is clipped to the bar's beat count, so shading never runs past the
            // closing barline.
            int x0 = beatX(sx, at), x1 = beatX(sx, Math.min(at + n.beats(), beats));
            // Zero-f_96543_ spans are skipped, and x1 - 1 leaves a 1px gap between neighbouring
            // notes.
            if (x1 > x0) g.m_280509_(x0, top, x1 - 1, bot + 1,
                    n.isRest() ? 0x18FFFFFF : (i % 2 == 0 ? 0x2AC58BF2 : 0x1AC58BF2));
            at += n.beats();
        }
        // Beat lines: the two barlines brighter than the beats between them, with a short tick
        // at every half beat.
        for (int b = 0; b <= beats; b++) {
            int gx = beatX(sx, b);
            // Only beat 0 and the last beat are barlines. Every inner beat is drawn in the dim
            // colour.
            boolean primary = b == 0 || b == beats;
            g.m_280509_(gx, top, gx + 1, bot + 1, primary ? 0xFF8E8E8E : 0xFF2C244E);
            if (b < beats) { // half-beat tick
                int hx = beatX(sx, b + 0.5f);
                g.m_280509_(hx, y + ScoreSheetLayout.stepY(2), hx + 1, y + ScoreSheetLayout.stepY(6), 0xFF211E29);
            }
        }
        // beat numbers above each beat
        for (int b = 0; b < beats; b++)
            g.m_280056_(f_96547_, String.valueOf(b + 1),
                    beatX(sx, b) + 2, y + ScoreSheetLayout.BEAT_NUM_Y, 0xFF4A4458, false);

        // The five staff lines WITH their names at the left edge, from the same layout that places
        // the notes.
        for (int i = 0; i < ScoreSheetLayout.LINE_STEPS.length; i++) {
            int ly = y + ScoreSheetLayout.stepY(ScoreSheetLayout.LINE_STEPS[i]);
            // The staff lines start LINE_GAP pixels left of the first beat, which leaves room
            // before the first note.
            g.m_280509_(sx - LINE_GAP, ly, sx + STAFF_W, ly + 1, 0xFF0A0A0A);
            g.m_280056_(f_96547_, ScoreSheetLayout.LINE_NAMES[i], x + 10, ly - 3, 0xFF6F6F6F, false);
        }

        drawTrebleClef(g, x, y);

        float beat = 0;
        for (int i = 0; i < m.noteCount(); i++) {
            ScoreNote n = m.notes().get(i);
            // The +3 offset matches penX, so written notes, the pen line and the ghost share one
            // column for a given beat.
            drawNote(g, beatX(sx, beat) + 3, y, n);
            beat += n.beats();
        }

        // Where the next note goes; dimmed when the pen's value no longer fits the bar.
        boolean roomLeft = m.remainingBeats() >= penBeats() - 1e-4f;
        // The pen line sits at the end of the written beats, clamped to the bar's end.
        int penX = beatX(sx, Math.min(m.beats(), beats)) + 3;
        g.m_280509_(penX - 3, top - 2, penX - 2, bot + 3, roomLeft ? 0xFFC0C0C0 : 0xFF1A0608);

        // Ghost note follows the cursor while the pen still fits the room.
        int hovered = staveStepAt(y, my);
        // The cursor must be within a 3px band of a staff position AND inside the staff's f_96543_
        // before a ghost shows.
        boolean overStave = hovered != NO_STEP && mx >= sx && mx <= sx + STAFF_W;
        // The ghost is hidden once the pen's value no longer fits, so it never previews a note
        // placeNote would refuse.
        if (overStave && roomLeft) drawGhost(g, penX, y, hovered);
        drawPenReadout(g, x, y, mx, my, m, hovered, overStave);
    }

    /** A treble clef drawn from filled rectangles, in the gutter left of the staff. */
    private void drawTrebleClef(GuiGraphics g, int x, int y) {
        int cx = x + STAFF_X - 20;
        int gY = y + ScoreSheetLayout.stepY(2); // the G line
        int topY = y + ScoreSheetLayout.stepY(10);
        int botY = y + ScoreSheetLayout.stepY(-2);
        int ink = 0xFFC0C0C0;

        g.m_280509_(cx + 5, topY, cx + 6, botY, ink); // the stem
        g.m_280509_(cx + 3, topY, cx + 5, topY + 1, ink);   // the flag curling off its head
        g.m_280509_(cx + 2, topY + 1, cx + 3, topY + 5, ink);

        // the bowl around the G line
        g.m_280509_(cx + 2, gY - 3, cx + 9, gY - 2, ink);
        g.m_280509_(cx + 1, gY - 2, cx + 2, gY + 3, ink);
        g.m_280509_(cx + 9, gY - 2, cx + 10, gY + 3, ink);
        g.m_280509_(cx + 2, gY + 3, cx + 9, gY + 4, ink);
        g.m_280509_(cx + 3, botY - 3, cx + 5, botY - 2, ink); // terminal
    }

    /** What the pen WILL write at the cursor, spelled out, along with the room left in the bar and
     *  the interval the hovered note would make. */
    private void drawPenReadout(GuiGraphics g, int x, int y, int mx, int my, Measure m,
                                 int hovered, boolean overStave) {
        StringBuilder pen = new StringBuilder();
        if (penRest) pen.append(penValue.label()).append(" rest");
        else {
            pen.append(penValue.label());
            if (penDotted) pen.append(", dotted");
            pen.append(" · ").append(penArt.id()).append(" · ").append(penDyn.nearest().label());
        }
        if (overStave && !penRest) {
            int pitch = pitchAtStep(hovered);
            pen.append("  →  ").append(PitchSpectrum.name(pitch));
            // With SHIFT held over an E or a B, the readout says a natural will be written,
            // because pitchAtStep drops the sharp there.
            if (penSharp && !sharpAllowed(hovered))
                pen.append(" §8(no sharp on ").append(naturalNameAt(hovered)).append(")");
        }
        g.m_280056_(f_96547_, pen.toString(), x + 10, readoutY(y), 0xFF8E8E8E, false);

        // The room left in the bar, at the right of the readout row.
        String room = roomLine(m);
        g.m_280056_(f_96547_, room, x + PANEL_W - 12 - f_96547_.m_92895_(room), readoutY(y),
                m.remainingBeats() <= 1e-4f ? 0xFF1A0608 : 0xFF6F6F6F, false);
        // tip() is called every frame; the tooltip appears only while the cursor is inside this
        // text's rect.
        tip(mx, my, x + PANEL_W - 12 - f_96547_.m_92895_(room), readoutY(y) - 2, f_96547_.m_92895_(room), 12,
                "Room in this bar",
                "A bar holds its time signature's worth of BEATS, not a number of notes. Four "
                + "crotchets fill a bar of common time; so do eight quavers, or sixteen semiquavers. "
                + "Write shorter values for a denser bar, or add another bar for a longer piece — a "
                + "score has no length limit, your body does.");

        // The interval from the last written note in this bar to the hovered pitch, and what it adds.
        if (overStave && !penRest) {
            // -1 means no sounding note precedes this one in the bar. The readout then names it
            // the opening note and skips the interval text.
            int prev = lastWrittenPitch();
            int pitch = pitchAtStep(hovered);
            var iv = Interval.between(prev, pitch);
            String line = prev < 0 ? "the opening note of the phrase"
                    : Interval.describe(prev, pitch) + "  ->  " + riderLine(iv);
            g.m_280056_(f_96547_, line, x + 10, readoutY(y) + 10, 0xFFC0C0C0, false);
            tip(mx, my, x + 10, readoutY(y) + 8, STAFF_W, 12,
                    prev < 0 ? "First note" : Interval.describe(prev, pitch),
                    prev < 0 ? "Nothing precedes this note, so it carries no interval. Every note "
                            + "after it is coloured by the interval that reached it."
                            : intervalHelp(iv));
        }
    }

    private int readoutY(int y) { return y + ScoreSheetLayout.READOUT_Y; }

    /** "3/4 beats · room for 2 more half notes" -- counts in the VALUE you are holding. When that
     *  does not fit, names a value that still does. */
    private String roomLine(Measure m) {
        float left = m.remainingBeats();
        float each = penBeats();
        // The floor has a small tolerance so 2/0.5 stays 4 and does not drop to 3 through float
        // rounding. With 1.5 beats left and a quaver pen of 0.5, three fit.
        int fits = (int) Math.floor(left / each + 1e-4f);
        String used = beatsText(m.beats()) + "/" + m.time().beatsPerMeasure() + " beats";
        if (fits > 0)
            return used + " · room for " + fits + " more " + (penRest ? "rest" : penValue.label())
                    + (fits == 1 ? "" : "s");
        // the pen's value does NOT fit: name a value that does
        Notation.Value[] vs = Notation.Value.values();
        // When the pen's value does not fit, the values are scanned from the last declared back,
        // with the dot ignored, and the first that fits is named.
        for (int i = vs.length - 1; i >= 0; i--)
            if (vs[i].beats(false) <= left + 1e-4f)
                return used + " · full — a " + vs[i].label() + " still fits";
        return used + " · bar full — add another bar";
    }

    /** 3 -> "3", 2.5 -> "2.5" */
    private static String beatsText(float b) {
        // Whole numbers print bare: 3.0 gives "3". Others print with two decimals and trailing
        // zeros trimmed: 2.5 gives "2.50", then "2.5"; 0.75 stays "0.75".
        if (Math.abs(b - Math.round(b)) < 1e-4f) return String.valueOf(Math.round(b));
        String s = String.format("%.2f", b);
        while (s.endsWith("0")) s = s.substring(0, s.length() - 1);
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    /** The pitch of the last non-rest note in this bar, or -1. */
    private int lastWrittenPitch() {
        Measure m = measure();
        // The scan runs backwards, so rests are skipped and the most recent sounding note is
        // found.
        for (int i = m.noteCount() - 1; i >= 0; i--)
            if (!m.notes().get(i).isRest()) return m.notes().get(i).pitch();
        return -1;
    }

    private static String riderLine(Interval iv) {
        return switch (iv.rider()) {
            case DRIVE -> "drives through armour, and one deeper";
            case GRIND -> "grinds — staggers even off-pitch";
            case CARRY -> "carries a share to whatever is beside it";
            case AMPLIFY -> "reaches further out";
            case FEAR -> "frightens it into running";
            case KIN -> "everything of its kind feels it";
            case SHATTER -> "fractures the brittle, however quiet";
            case CRUSH -> "pins it down, and finds the armoured";
            case NONE -> "no rider";
        };
    }

    private static String intervalHelp(Interval iv) {
        return switch (iv) {
            case UNISON -> "The same note again. Hammering one spot drives DEEPER: part of the note "
                    + "goes straight through armour, and it reaches a block further into whatever it is working.";
            case TRITONE -> "The devil's interval. Unresolvable: what hears it drops whatever it was doing and runs.";
            case FIFTH -> "The strongest consonance there is. It makes the note REACH further — a "
                    + "piece written in fifths covers ground a piece written in steps cannot.";
            case OCTAVE -> "The same note in another register, so it reaches everything of the same "
                    + "KIND — one of a pack, then the pack.";
            case THIRD -> "The gentle consonance. It carries a share of the note sideways, to "
                    + "whatever is standing BESIDE the target rather than in it.";
            case RISING -> "A climb. It finds the fracture: brittle matter comes apart even when "
                    + "you were playing too quietly to move it. Stone and softer, never ore.";
            case SEMITONE -> "One step apart. Two notes this close grind against each other — and "
                    + "grinding interferes whatever mark you wrote, so it staggers even when your "
                    + "aim was wrong.";
            case FALLING -> "A drop. It pins things down and slows them, and the heavier the armour "
                    + "the worse it takes it.";
            case OPENING -> "The first note of the phrase — nothing precedes it, so it carries no interval.";
        };
    }

    private int staveStepAt(int y, int my) {
        // The first step, over the drawn ledger range, whose line or space is within 3px of the cursor.
        for (int st = -2; st <= 11; st++)
            if (Math.abs(my - (y + ScoreSheetLayout.stepY(st))) <= 3) return st;
        return NO_STEP;
    }

    /** The pitch the current register writes for a STAFF POSITION, accidental included. */
    private int pitchAtStep(int step) {
        // The register (0 or 1) plus the position's octave offset is clamped to 0..2. A position
        // beyond the spectrum repeats an edge octave rather than leaving the range.
        int octave = register + ScoreSheetLayout.octaveOffsetAt(step);
        // The sharp adds one semitone only where the natural takes one, so SHIFT over E or B
        // writes the natural.
        int degree = ScoreSheetLayout.degreeAt(step) + (penSharp && sharpAllowed(step) ? 1 : 0);
        return PitchSpectrum.absolute(Math.max(0, Math.min(2, octave)), degree);
    }

    /** Whether the natural at this position takes a sharp; E and B have none. */
    private boolean sharpAllowed(int step) { return ScoreSheetLayout.sharpAllowedAt(step); }

    private static String naturalNameAt(int step) { return ScoreSheetLayout.nameAt(step); }

    /** Staff position of a pitch in the current register. */
    private int stepOfPitch(int pitch) {
        // This inverts pitchAtStep. A sharp maps back to its natural's position, and drawNote adds
        // the "#" beside it.
        return ScoreSheetLayout.stepFor(PitchSpectrum.octaveOf(pitch) - register,
                ScoreSheetLayout.naturalIndexOfDegree(PitchSpectrum.degreeOf(pitch)));
    }

    /** Semi-transparent preview of what would be written. */
    private void drawGhost(GuiGraphics g, int nx, int y, int step) {
        int ny = y + ScoreSheetLayout.stepY(step);
        drawLedgers(g, nx, y, step, 0x66FFFFFF);
        drawHead(g, nx, ny, 0x66FFFFFF, penValue.hollowHead());
        if (penValue.hasStem())
            drawStem(g, nx, ny, step, 0x44FFFFFF, penValue.flags());
    }

    /** The ledger lines a position off the staff needs, as {@link ScoreSheetLayout#ledgersFor} lists them. */
    private void drawLedgers(GuiGraphics g, int nx, int y, int step, int color) {
        for (int ls : ScoreSheetLayout.ledgersFor(step)) {
            int ly = y + ScoreSheetLayout.stepY(ls);
            g.m_280509_(nx - 3, ly, nx + 7 + 3, ly + 1, color);
        }
    }

    private void drawNote(GuiGraphics g, int nx, int y, ScoreNote n) {
        if (n.isRest()) {
            // A rest carries pitch -1, so it is drawn at the fixed position 4 and never at a
            // pitch.
            int ry = y + ScoreSheetLayout.stepY(4);
            drawRest(g, nx, ry, n.value());
            if (n.dotted()) g.m_280509_(nx + 9, ry - 1, nx + 11, ry + 1, 0xFFC0C0C0);
            return;
        }
        int step = stepOfPitch(n.pitch());
        int ny = y + ScoreSheetLayout.stepY(step);
        int fill = colourFor(n);

        drawLedgers(g, nx, y, step, 0xFF0A0A0A);

        // a sharp sits left of the head, on the same line or space as its natural
        if (PitchSpectrum.isAccidental(n.pitch()))
            g.m_280056_(f_96547_, "#", nx - 8, ny - 4, 0xFF8E8E8E, false);

        drawHead(g, nx, ny, fill, n.value().hollowHead());
        if (n.value().hasStem()) drawStem(g, nx, ny, step, 0xFF8E8E8E, n.value().flags());

        // the articulation mark: below the head for an up-stem, above it for a down-stem
        int markY = ScoreSheetLayout.stemUpAt(step)
                ? ny + 12 - 7 : ny - 12;
        g.m_280056_(f_96547_, String.valueOf(n.articulation().mark()), nx, markY, 0xFFC0C0C0, false);

        if (n.dotted()) {
            // a dot ON a line is moved up into the space, as on paper -- never cut through the line
            int dotY = ScoreSheetLayout.isLineStep(step) ? ny - (LINE_GAP / 2) : ny;
            g.m_280509_(nx + 7 + 2, dotY - 1,
                    nx + 7 + 4, dotY + 1, 0xFFC0C0C0);
        }
    }

    /** A note head: filled for the short values, an outline for the long ones. */
    private void drawHead(GuiGraphics g, int nx, int ny, int color, boolean hollow) {
        int w = 7;
        if (!hollow) {
            g.m_280509_(nx, ny - 1, nx + w, ny + 2, color);
            g.m_280509_(nx + 1, ny - 2, nx + w - 1, ny + 3, color);
            return;
        }
        // hollow: the same outline as the solid head, with nothing filled in
        g.m_280509_(nx + 1, ny - 2, nx + w - 1, ny - 1, color); // top
        g.m_280509_(nx + 1, ny + 2, nx + w - 1, ny + 3, color); // bottom
        g.m_280509_(nx, ny - 1, nx + 1, ny + 2, color);         // left
        g.m_280509_(nx + w - 1, ny - 1, nx + w, ny + 2, color); // right
    }

    private void drawStem(GuiGraphics g, int nx, int ny, int step, int color, int flags) {
        int w = 7, len = 17;
        // Stem direction comes from the same rule that places the articulation mark, so the two
        // always stay on opposite sides.
        boolean down = !ScoreSheetLayout.stemUpAt(step); // the SHARED rule -- see ScoreSheetLayout
        if (down) {
            g.m_280509_(nx, ny + 1, nx + 1, ny + len, color);
            for (int f = 0; f < flags; f++) { // flags stack up from the stem tip
                // Flags are 4px apart, counted from the stem's tip.
                int fy = ny + len - 1 - f * 4;
                g.m_280509_(nx + 1, fy, nx + 5, fy + 1, color);
            }
        } else {
            g.m_280509_(nx + w - 1, ny - len, nx + w, ny - 1, color);
            for (int f = 0; f < flags; f++) { // flags stack down from the stem tip
                int fy = ny - len + f * 4;
                g.m_280509_(nx + w, fy, nx + w + 4, fy + 1, color);
            }
        }
    }

    /** Rests drawn from filled rectangles. */
    private void drawRest(GuiGraphics g, int nx, int ry, Notation.Value v) {
        int c = 0xFFCFCFCF;
        // h is half a line gap (5px), which is the whole rest's drop below its line.
        int h = LINE_GAP / 2;
        switch (v) {
            case WHOLE -> g.m_280509_(nx, ry - h, nx + 8, ry - h + 3, c);
            case HALF -> g.m_280509_(nx, ry - 3, nx + 8, ry, c);
            case QUARTER -> { g.m_280509_(nx + 3, ry - 7, nx + 5, ry - 3, c);
                g.m_280509_(nx + 1, ry - 3, nx + 4, ry + 1, c);
                g.m_280509_(nx + 3, ry + 1, nx + 6, ry + 5, c); }
            case EIGHTH -> { g.m_280509_(nx + 4, ry - 6, nx + 5, ry + 4, c);
                g.m_280509_(nx + 1, ry - 6, nx + 4, ry - 4, c); }
            case SIXTEENTH -> { g.m_280509_(nx + 4, ry - 7, nx + 5, ry + 5, c);
                g.m_280509_(nx + 1, ry - 7, nx + 4, ry - 5, c); g.m_280509_(nx + 1, ry - 2, nx + 4, ry, c); }
        }
    }

    private int colourFor(ScoreNote n) {
        // coloured by dynamic: softer, louder, or even
        float shade = n.dynamic().shade();
        // The shade is compared against exactly 1.0. Only a shade of exactly 1.0 gets the even
        // colour.
        if (shade < 1.0f) return 0xFF7FB8C8;
        if (shade > 1.0f) return 0xFFD8B08C;
        return 0xFFB9AFA0;
    }

    /* ===================================================== bar ribbon ===================================================== */

    /** The bar ribbon's row. */
    private int barTabY(int y) { return y + ScoreSheetLayout.RIBBON_Y; }

    /** One cell per bar plus the add cell, at most sixteen. */
    private int ribbonCells() { return Math.min(16, score.measureCount() + 1); } // +1 = the add cell

    private int ribbonCellW() { return ScoreSheetLayout.ribbonCellW(ribbonCells()); }

    private int ribbonCellX(int x, int i) { return x + ScoreSheetLayout.ribbonCellX(i, ribbonCells()); }

    private void drawBarTabs(GuiGraphics g, int x, int y, int mx, int my) {
        int ty = barTabY(y), cw = ribbonCellW();
        g.m_280056_(f_96547_, "Piece", x + 10, ty + 4, 0xFF6F6F6F, false);
        for (int i = 0; i < score.measureCount(); i++) {
            int bx = ribbonCellX(x, i);
            boolean sel = i == measureIndex;
            Measure bar = score.measure(i);
            Notation.Tempo t = bar.tempo();
            // selection is the highlighted fill and outline; the number's colour is the tempo
            g.m_280509_(bx, ty, bx + cw - 2, ty + RIBBON_H, sel ? 0xFF3A3370 : 0xFF1E1A26);
            g.m_280637_(bx, ty, cw - 2, RIBBON_H, sel ? 0xFFC0C0C0 : 0xFF0A0A0A);
            g.m_280056_(f_96547_, String.valueOf(i + 1), bx + 2, ty + 2, tempoColour(t), false);
            // A FILL SLIVER under the number: how much of the bar's time signature is written.
            float frac = Math.min(1f, bar.beats() / (float) bar.time().beatsPerMeasure());
            // The sliver spans the cell minus 4px. A 24px cell that is half full gets 10px.
            int fw = Math.round((cw - 4) * frac);
            g.m_280509_(bx + 1, ty + RIBBON_H - 3, bx + cw - 3, ty + RIBBON_H - 1, 0xFF2A2636);
            if (fw > 0) g.m_280509_(bx + 1, ty + RIBBON_H - 3, bx + 1 + fw, ty + RIBBON_H - 1,
                    frac >= 0.999f ? 0xFF584060 : 0xFF6A5A8A);
            tip(mx, my, bx, ty, cw - 2, RIBBON_H, "Bar " + (i + 1) + " — " + t.id() + ", " + bar.time().id(),
                    beatsText(bar.beats()) + " of " + bar.time().beatsPerMeasure() + " beats written, "
                    + bar.noteCount() + " notes. Click to edit it. The number's colour is the tempo, "
                    + "so an accelerando is visible along the whole piece; the sliver underneath is "
                    + "how full it is.");
        }
        // The add cell sits in the next free position and is offered only below 16 bars. The click
        // handler applies the same limit.
        if (score.measureCount() < 16) {
            int addX = ribbonCellX(x, score.measureCount());
            g.m_280509_(addX, ty, addX + cw - 2, ty + RIBBON_H, 0xFF1E1A26);
            g.m_280637_(addX, ty, cw - 2, RIBBON_H, 0xFF0A0A0A);
            g.m_280056_(f_96547_, "+", addX + (cw - 2) / 2 - 2, ty + 4, 0xFF8E8E8E, false);
            tip(mx, my, addX, ty, cw - 2, RIBBON_H, "Add a bar",
                    "A score has no length limit — your body is the limit. A new bar inherits this "
                    + "one's tempo and meter, so writing an accelerando means changing only the bar "
                    + "you meant to change.");
        }
    }

    private int tempoColour(Notation.Tempo t) {
        return switch (t) {
            case SLOW -> 0xFFD87F7F;
            case MEDIUM -> 0xFF8E8E8E;
            case FAST -> 0xFF9FD87F;
        };
    }

    /* ===================================================== palette ===================================================== */

    private int paletteY(int y) { return y + ScoreSheetLayout.PALETTE_Y; }

    private void drawPalette(GuiGraphics g, int x, int y, int mx, int my) {
        int py = paletteY(y);
        drawRowLabel(g, x, py, "Value");
        tip(mx, my, x + 8, py, 44, 14, "Note value",
                "How long each note is held, in beats. Longer values pour more into whatever you are "
                + "aimed at, and leave you standing there longer while they do. A dot adds half again, "
                + "exactly as it does on paper.");
        for (int i = 0; i < Notation.Value.values().length; i++) {
            Notation.Value v = Notation.Value.values()[i];
            // A value chip is lit only while the pen is not a rest. In rest mode only the rest
            // chip is lit.
            drawChip(g, x + PAL_X + i * LEN_STEP, py, LEN_W, v.label(), penValue == v && !penRest);
            tip(mx, my, x + PAL_X + i * LEN_STEP, py, LEN_W, 14, v.label() + " · " + v.britishName(), v.description());
        }
        // Dotted and rest are both "the next note is like this": they are PEN STATE, not notes.
        drawChip(g, x + PAL_X + 5 * LEN_STEP, py, 20, "·", penDotted);
        tip(mx, my, x + PAL_X + 5 * LEN_STEP, py, 20, 14, "Dotted note",
                "A dot after the head makes the note half again as long — a dotted crotchet is a beat "
                + "and a half. On the stave the dot is written in a SPACE, never on a line.");
        drawChip(g, x + PAL_X + 5 * LEN_STEP + 24, py, 34, "rest", penRest);
        tip(mx, my, x + PAL_X + 5 * LEN_STEP + 24, py, 34, 14, "Rest",
                "Written silence, of the same value as the note it replaces. Rests are PLAYED: leaving "
                + "one alone is correct, and striking through one is a miss. Silence has to be kept.");

        int py2 = py + ROW_GAP;
        drawRowLabel(g, x, py2, "Mark");
        tip(mx, my, x + 8, py2, 44, 14, "Articulation mark",
                "The mark written on the note head, and what the note DOES at the pitch you aimed "
                + "it at. A note's PITCH and its MARK are independent, exactly as they are on paper: "
                + "you are never forced onto a note you did not want in order to get the verb you needed.");
        for (int i = 0; i < Notation.Articulation.values().length; i++) {
            Notation.Articulation a = Notation.Articulation.values()[i];
            boolean known = canWrite(a);
            drawChip(g, x + PAL_X + i * ART_STEP, py2, ART_W, a.id(), penArt == a, known);
            tip(mx, my, x + PAL_X + i * ART_STEP, py2, ART_W, 14, a.id() + "   " + a.mark(),
                    a.description() + (known ? "" : "  §8" + ArticulationVocabulary.lockHint(a)));
        }

        int py3 = py2 + ROW_GAP;
        drawRowLabel(g, x, py3, "Dynamic");
        tip(mx, my, x + 8, py3, 44, 14, "Dynamics",
                "The dynamic marks, as they are written on any score: pp, p, mf, f, ff. They are "
                + "RELATIVE — they shade one note against another and do NOT set the level of the "
                + "piece. That is the volume dial, set live on the arrow keys while you play. A "
                + "piece written all the way through in mf plays at exactly the level you set. "
                + "Held far enough back at a quiet step, resonance KNITS instead of tearing, and "
                + "that is how you mend.");
        // The lit dynamic chip is the pen's nearest() shade, compared by identity against SHADES.
        Notation.Dynamic penShade = penDyn.nearest();
        for (int i = 0; i < Notation.Dynamic.SHADES.length; i++) {
            Notation.Dynamic d = Notation.Dynamic.SHADES[i];
            drawChip(g, x + PAL_X + i * DYN_STEP, py3, DYN_W, d.label(), penShade == d);
            tip(mx, my, x + PAL_X + i * DYN_STEP, py3, DYN_W, 14, d.label() + " — " + d.italian(), d.description());
        }

        // The shape of this bar's dynamics, named at the end of the row. It is computed from the
        // marks, so it cannot disagree with them.
        String phrase = phraseShape();
        if (!phrase.isEmpty())
            g.m_280056_(f_96547_, phrase, x + PAL_X + Notation.Dynamic.SHADES.length * DYN_STEP + 8, py3 + 3,
                    0xFF6F6F6F, false);

        int py4 = py3 + ROW_GAP;
        drawRowLabel(g, x, py4, "Bar");
        tip(mx, my, x + 8, py4, 34, 14, "The bar",
                "One measure of the score. Tempo and metre are set PER BAR, so a piece can open "
                + "Largo and finish Allegro. A bar is also the unit of failure: being hurt cancels "
                + "the bar you are in and you replay it, while bars you already finished have fired "
                + "and cannot be taken back.");
        // tempo is set per bar; tempos the instrument cannot hold are shown disabled
        for (int i = 0; i < Notation.Tempo.values().length; i++) {
            Notation.Tempo t = Notation.Tempo.values()[i];
            boolean allowed = Notation.Tempo.allowedAtTier(t, tier);
            // A tempo chip is lit by the current bar's tempo, not by pen state. Tempos the tier
            // forbids are drawn dimmed.
            drawChip(g, x + PAL_X + i * TEMPO_STEP, py4, TEMPO_W, t.mark(), measure().tempo() == t, allowed);
            tip(mx, my, x + PAL_X + i * TEMPO_STEP, py4, TEMPO_W, 14, t.mark() + " — " + t.bpm() + " bpm",
                    t.description() + (allowed ? "" : "  This instrument cannot hold it; a better one can."));
        }
        // The metre, key, register and cost positions (206, 250, 330, 382) are repeated as
        // literals in mouseClicked. Move one and its hit test must move with it.
        drawChip(g, x + 206, py4, 36, measure().time().id(), false);
        tip(mx, my, x + 206, py4, 36, 14, "Time signature — " + measure().time().id(),
                measure().time().description() + "  Click to change it.");
        // THE KEY: it belongs to the whole score, but it is set here with the bar.
        drawChip(g, x + 250, py4, 74, score.scale().id(), false);
        tip(mx, my, x + 250, py4, 74, 14, "Key — " + score.scale().id(),
                score.scale().description()
                + "  The key belongs to the whole score, not to one bar. Click to change it.");
        // Register: which two octaves this stave writes in.
        drawChip(g, x + 330, py4, 46, register == 0 ? "8vb" : "8va", false);
        tip(mx, my, x + 330, py4, 46, 14, register == 0 ? "Lower register (8vb)" : "Upper register (8va)",
                "Which two octaves of the spectrum this stave writes in. The stave itself spans two "
                + "octaves — middle C on the ledger line below, up to the B an octave and a seventh "
                + "above — and these two settings between them reach every pitch there is. Low "
                + "answers soft and massive things, high answers brittle and small ones. Click to "
                + "swap.");
        // What the key costs the player's body.
        String eff = "×" + String.format("%.2f", score.scale().bodyCost());
        g.m_280056_(f_96547_, eff, x + 382, py4 + 3, 0xFF6F6F6F, false);
        tip(mx, my, x + 382 - 2, py4, 34, 14, "What the key costs YOU",
                "You feel everything through conduction, so the key reaches you as well as the room. "
                + "A pentatonic piece is the cheapest thing you can play; a chromatic one is the dearest.");
    }

    /** The shape of the bar's dynamics over its sounding notes: "crescendo", "diminuendo",
     *  "shaded" when it both rises and falls, or "" when it is level or empty. */
    private String phraseShape() {
        Measure m = measure();
        // -1 marks "no sounding note yet", which relies on shades never being negative.
        float first = -1f, last = -1f;
        boolean rose = false, fell = false;
        float prev = -1f;

        for (ScoreNote n : m.notes()) {
            if (n.isRest()) continue;
            float sh = n.dynamic().shade();
            if (first < 0f) first = sh;
            // Rising and falling are judged between neighbouring sounding notes, with rests
            // skipped. mf, f, f gives "crescendo"; mf, p, f gives "shaded"; all mf gives "".
            if (prev >= 0f) {
                if (sh > prev + 1e-4f) rose = true;
                if (sh < prev - 1e-4f) fell = true;
            }
            prev = sh; last = sh;
        }
        // A bar with no sounding notes shows no phrase text.
        if (first < 0f || last < 0f) return "";
        if (rose && !fell) return "crescendo";
        if (fell && !rose) return "diminuendo";
        if (!rose && !fell) return "";
        return "shaded";
    }

    /** The tooltip for the control under the cursor, set by {@link #tip} during this frame. */
    private String tipTitle, tipBody;

    private void drawTooltip(GuiGraphics g, int mx, int my) {
        if (tipTitle == null) return;
        int wrap = 190;
        // The body is wrapped at 190px, and the box grows 10px per wrapped line: three lines make
        // it 45px tall.
        var lines = f_96547_.m_92923_(Component.m_237113_(tipBody == null ? "" : tipBody), wrap);
        int w = wrap + 10, h = 15 + lines.size() * 10;
        // The tooltip flips to the left of the cursor when the right side would leave the window.
        int tx = mx + 12 + w > f_96543_ ? mx - 12 - w : mx + 12;
        // It is clamped vertically to stay at least 2px from the top and 4px from the bottom.
        int ty = Math.max(2, Math.min(my, f_96544_ - h - 4));

        g.m_280509_(tx, ty, tx + w, ty + h, 0xF00A0810);
        g.m_280637_(tx, ty, w, h, 0xFF0A0A0A);
        g.m_280056_(f_96547_, tipTitle, tx + 5, ty + 4, 0xFFC0C0C0, false);
        for (int i = 0; i < lines.size(); i++)
            g.m_280649_(f_96547_, lines.get(i), tx + 5, ty + 16 + i * 10, 0xFFCFCFCF, false);
    }

    /** Hover hit-test for a rect; when the cursor is inside it, its title and body become the tooltip. */
    private void tip(int mx, int my, int rx, int ry, int rw, int rh, String title, String body) {
        // Bounds are inclusive. When rects overlap, the last tip() call in the frame decides the
        // tooltip, so call order sets priority.
        if (mx >= rx && mx <= rx + rw && my >= ry && my <= ry + rh) {
            tipTitle = title;
            tipBody = body;
        }
    }

    private void drawRowLabel(GuiGraphics g, int x, int ry, String s) {
        g.m_280056_(f_96547_, s, x + 8, ry + 3, 0xFF6F6F6F, false);
    }

    private void drawChip(GuiGraphics g, int cx, int cy, int w, String label, boolean on) {
        drawChip(g, cx, cy, w, label, on, true);
    }

    /** {@code enabled} false = visible but unavailable (a tempo the instrument cannot hold). */
    private void drawChip(GuiGraphics g, int cx, int cy, int w, String label, boolean on, boolean enabled) {
        g.m_280509_(cx, cy, cx + w, cy + 14, on ? 0xFF3A3370 : 0xFF1E1A26);
        g.m_280637_(cx, cy, w, 14, on ? 0xFFC0C0C0 : 0xFF0A0A0A);
        String shown = fit(label, w);
        int tw = f_96547_.m_92895_(shown);
        int col = !enabled ? 0xFF6F6F6F : (on ? 0xFFC0C0C0 : 0xFF8E8E8E);
        // The label is centred, but never less than 2px from the chip's left edge.
        g.m_280056_(f_96547_, shown, cx + Math.max(2, (w - tw) / 2), cy + 3, col, false);
    }

    private String fit(String label, int w) {
        if (f_96547_.m_92895_(label) <= w - 4) return label;
        String t = label;
        while (t.length() > 1 && f_96547_.m_92895_(t) > w - 4) t = t.substring(0, t.length() - 1);
        return t;
    }

    /* ===================================================== library ===================================================== */

    /** -1 when no two-step is pending. A non-negative key is a state score (part*100 + slot); a
     *  negative key is an example (minus two). Opening replaces the sheet, so the second click confirms it. */
    private int pendingOpen = -1;

    /** Whether the library shows the worked examples rather than the player's own pieces. */
    private boolean libExamples;

    /** Whether the sheet holds writing that differs from what is saved in its slot, compared by
     *  their encoded form. */
    private boolean dirty() {
        // An empty sheet never counts as unsaved, so leaving a blank sheet for another slot needs
        // no confirmation.
        if (score.isEmpty()) return false;
        var st = stateOf(role);
        Score saved = st == null ? null : st.score(slot);
        // A written sheet bound to a slot that holds nothing counts as unsaved.
        if (saved == null) return true; // nothing saved there yet
        // The comparison uses the codec's text form of both scores, so two copies that encode the
        // same count as equal.
        return !ScoreCodec.save(score)
                .equals(ScoreCodec.save(saved));
    }

    /** Opens the piece in a slot on the sheet, taking that instrument's tier with it. */
    private void openSlot(InstrumentRole r, int i) {
        var st = stateOf(r);
        Score held = st == null ? null : st.score(i);
        // The tier must be set before adopt(). adopt() replaces unplayable tempos in empty bars,
        // and it judges them against the tier field.
        role = r; slot = i; tier = st == null ? 0 : st.tier();
        adopt(held);
        library = false; libExamples = false; pendingOpen = -1;
        say(held != null && !held.isEmpty() ? "§7Opened §f" + score.name()
                + " §8· ♪" + (i + 1) : "§8A blank sheet at ♪" + (i + 1));
    }

    /** Saves the sheet into any unlocked slot of any instrument, and makes that slot the sheet's own. */
    private void writeTo(InstrumentRole r, int i) {
        // An empty sheet is refused before anything is sent.
        if (score.isEmpty()) { say("§cNothing written yet"); return; }
        var st = stateOf(r); if (st == null) return;
        // Slots at or past unlockedSlots() are refused here, before any packet is sent.
        if (i >= st.unlockedSlots()) {
            say("§c♪" + (i + 1) + " is locked §8- tune the instrument to open it");
            return;
        }
        // refused, naming the bar, when a tempo is beyond that instrument's tier
        int bad = score.firstUnplayableMeasure(st.tier());
        if (bad >= 0) {
            say("§cThe " + r.displayName() + " cannot hold the tempo in bar " + (bad + 1));
            return;
        }
        // The score is sent first, then the sheet rebinds to the target part, slot and tier. The
        // score on the sheet is not reloaded, so the writing stays as it is.
        ModNetworking.sendToServer(new ComposeScorePacket(r.ordinal(), i,
                ScoreCodec.save(score)));
        role = r; slot = i; tier = st.tier();
        library = false; libExamples = false; pendingOpen = -1;
        click();
        say("§7Written to §f" + r.displayName() + " ♪" + (i + 1));
    }

    /** The library: the player's pieces, one column per instrument and one row per ♪ slot, or the
     *  worked examples. */
    private void drawLibrary(GuiGraphics g, int x, int y, int mx, int my) {
        // the header switches between the player's pieces and the examples
        drawChip(g, x + 10, y + 4, 66, "your pieces", !libExamples);
        drawChip(g, x + 80, y + 4, 56, "examples", libExamples);
        String hint = libExamples
                ? "click opens it · right-click writes it to a free slot"
                : "click opens it · right-click writes this piece there";
        g.m_280056_(f_96547_, hint, x + PANEL_W - 10 - f_96547_.m_92895_(hint), y + 6, 0xFF6F6F6F, false);
        g.m_280509_(x + 10, y + 19, x + PANEL_W - 10, y + 20, 0xFF0A0A0A);

        if (libExamples) drawExamples(g, x, y, mx, my);
        else drawMyPieces(g, x, y, mx, my);

        drawChip(g, x + 370, footerY(y), 66, "back to sheet", false);
    }

    private void drawMyPieces(GuiGraphics g, int x, int y, int mx, int my) {
        InstrumentRole[] roles = InstrumentRole.ACTIVE;
        int cols = roles.length;
        int colW = ScoreSheetLayout.libColW(cols);
        // Width of the widest slot tag ("♪10"), so every row's text starts at the same x.
        int tagW = f_96547_.m_92895_("\u266a10") + 4;
        for (int c = 0; c < cols; c++) {
            InstrumentRole r = roles[c];
            var st = stateOf(r);
            int cx = x + ScoreSheetLayout.libColX(c, cols);
            int hy = y + 24;
            boolean here = r == role;
            g.m_280056_(f_96547_, r.displayName(), cx, hy, here ? 0xFFC0C0C0 : 0xFF8E8E8E, false);
            String tier = st == null ? "-" : InstrumentTuning.TIER_NAMES[st.tier()];
            g.m_280056_(f_96547_, tier, cx + colW - f_96547_.m_92895_(tier), hy, 0xFF6F6F6F, false);

            int unlocked = st == null ? 0 : st.unlockedSlots();
            // Ten rows are drawn per part. clickLibrary tests the same ten rows at the same y,
            // 18px high.
            for (int i = 0; i < 10; i++) {
                int ry = y + ScoreSheetLayout.libRowY(i);
                int rh = 18;
                boolean current = here && i == slot;
                boolean locked = i >= unlocked;
                // Locked rows never get the hover colour.
                boolean over = !locked && mx >= cx && mx <= cx + colW && my >= ry && my <= ry + rh;
                g.m_280509_(cx, ry, cx + colW, ry + rh,
                        current ? 0xFF3A3370 : (over ? 0xFF262232 : 0xFF1A1720));
                if (current) g.m_280637_(cx, ry, colW, rh, 0xFFC0C0C0);

                // the slot tag, then the title, with its details on the second line
                g.m_280056_(f_96547_, "\u266a" + (i + 1), cx + 3, ry + 2, locked ? 0xFF6F6F6F : 0xFFC0C0C0, false);
                int tx = cx + 3 + tagW;
                int textW = colW - (tx - cx) - 4;
                if (locked) {
                    g.m_280056_(f_96547_, "locked", tx, ry + 2, 0xFF6F6F6F, false);
                    g.m_280056_(f_96547_, fit("tune the instrument to open it", textW),
                            tx, ry + 11, 0xFF6F6F6F, false);
                } else {
                    Score song = st == null ? null : st.score(i);
                    if (song != null && !song.isEmpty()) {
                        // A slot held by heart is drawn in another colour, with a ♪ after its
                        // name.
                        boolean byHeart = st.isByHeart(i);
                        g.m_280056_(f_96547_, fit(song.name() + (byHeart ? " \u266a" : ""), textW),
                                tx, ry + 2, byHeart ? 0xFF584060 : 0xFF8E8E8E, false);
                        String detail = song.measureCount() + (song.measureCount() == 1 ? " bar" : " bars")
                                + " \u00b7 " + song.noteCount() + " notes \u00b7 "
                                + String.format("%.1fs", song.ticks() / 20f);
                        g.m_280056_(f_96547_, fit(detail, textW), tx, ry + 11, 0xFF6F6F6F, false);
                    } else g.m_280056_(f_96547_, "empty", tx, ry + 2, 0xFF6F6F6F, false);
                }
            }
        }
        // The caption sits under the tenth row and gives way to the status line while one is live.
        int capY = y + ScoreSheetLayout.libBottom(10) + 3;
        if (statusLive()) g.m_280137_(f_96547_, status, x + PANEL_W / 2, capY, 0xFFC0C0C0);
        else g.m_280056_(f_96547_, "the number is its place on the [C] wheel", x + 10, capY, 0xFF6F6F6F, false);
    }

    private void drawExamples(GuiGraphics g, int x, int y, int mx, int my) {
        var all = DeafenedPresets.all();
        int colW = ScoreSheetLayout.libColW(2);
        for (int i = 0; i < all.size(); i++) {
            var p = all.get(i);
            // two columns of five, filled top to bottom
            int col = i / 5, row = i % 5;
            int cx = x + ScoreSheetLayout.libColX(col, 2);
            int ry = y + ScoreSheetLayout.exRowY(row);
            int rh = 36;
            boolean over = mx >= cx && mx <= cx + colW && my >= ry && my <= ry + rh;
            int need = DeafenedPresets
                    .minTier(p.score()); // the same floor placeExample checks
            // Holdable is judged against the sheet's current tier, the same tier placeExample
            // reads from this part's state.
            boolean holdable = need <= tier;
            g.m_280509_(cx, ry, cx + colW, ry + rh, over ? 0xFF262232 : 0xFF1A1720);
            if (over) g.m_280637_(cx, ry, colW, rh, 0xFF0A0A0A);

            // say on the row itself which tier a piece needs when this instrument cannot hold it
            String warn = holdable ? "" : "needs " + InstrumentTuning.TIER_NAMES[need];
            // The name is narrowed to leave room for the warning plus a 4px gap.
            int nameW = colW - 6 - (warn.isEmpty() ? 0 : f_96547_.m_92895_(warn) + 4);
            g.m_280056_(f_96547_, fit(p.score().name(), nameW),
                    cx + 3, ry + 2, holdable ? 0xFFC0C0C0 : 0xFF6F6F6F, false);
            if (!warn.isEmpty())
                g.m_280056_(f_96547_, warn, cx + colW - 3 - f_96547_.m_92895_(warn), ry + 2, 0xFF8E5A28, false);
            g.m_280056_(f_96547_, fit(p.draws(), colW - 6), cx + 3, ry + 11, 0xFF6F6F6F, false);
            drawContour(g, p.score(), cx + 3, ry + 20, colW - 6, 14);
            tip(mx, my, cx, ry, colW, rh, p.score().name(), p.teaches());
        }
        int capY = y + ScoreSheetLayout.exBottom() + 3;
        if (statusLive()) g.m_280137_(f_96547_, status, x + PANEL_W / 2, capY, 0xFFC0C0C0);
        else g.m_280056_(f_96547_, "the line under each one is the shape it draws", x + 10, capY, 0xFF6F6F6F, false);
    }

    /** Draws a piece's melodic contour: one dot per sounding note, higher for higher pitches. */
    private void drawContour(GuiGraphics g, Score s, int x, int y, int w, int h) {
        List<Integer> pitches = new ArrayList<>();
        for (int m = 0; m < s.measureCount(); m++)
            for (var n : s.measure(m).notes()) if (!n.isRest()) pitches.add(n.pitch());
        if (pitches.isEmpty()) return;
        int lo = pitches.get(0), hi = pitches.get(0);
        for (int p : pitches) { lo = Math.min(lo, p); hi = Math.max(hi, p); }
        // span is at least 1, so a piece on a single pitch does not divide by zero. Such a piece
        // draws at mid-f_96544_ instead.
        int span = Math.max(1, hi - lo);
        boolean flat = hi == lo; // a single-pitch piece draws its dots at mid-f_96544_
        // Dots are at least 3px apart. A f_96543_ of 200 with 20 notes gives (196) / 19 = 10px. Dots
        // that would pass the right edge are dropped.
        int n = pitches.size(), step = n > 1 ? Math.max(3, (w - 4) / (n - 1)) : 0;
        g.m_280509_(x, y + h - 1, x + w, y + h, 0xFF221E2C); // the floor
        for (int i = 0; i < n; i++) {
            int px = x + 2 + i * step; if (px > x + w - 3) break;
            int py = flat ? y + h / 2
                    : y + h - 3 - Math.round((pitches.get(i) - lo) * (h - 5f) / span);
            g.m_280509_(px, py, px + 2, py + 2, 0xFF584060);
        }
    }

    /** Library clicks: the header switch, then the slots. Left-click opens a slot, right-click
     *  writes the sheet into it. */
    private boolean clickLibrary(int x, int y, int mx, int my, int button) {
        // header: switch which column is shown
        int ty = y + 4;
        // The header switch also cancels any pending discard confirmation.
        if (my >= ty && my <= ty + 14) {
            if (hit(mx, x + 10, 66)) { libExamples = false; pendingOpen = -1; click(); return true; }
            if (hit(mx, x + 80, 56)) { libExamples = true; pendingOpen = -1; click(); return true; }
        }
        if (libExamples) return clickExamples(x, y, mx, my, button);
        InstrumentRole[] roles = InstrumentRole.ACTIVE;
        int cols = roles.length;
        int colW = ScoreSheetLayout.libColW(cols);
        for (int c = 0; c < cols; c++) {
            int cx = x + ScoreSheetLayout.libColX(c, cols);
            if (mx < cx || mx > cx + colW) continue;
            for (int i = 0; i < 10; i++) {
                int ry = y + ScoreSheetLayout.libRowY(i);
                if (my < ry || my > ry + 18) continue;
                InstrumentRole r = roles[c];
                // Right-click always tries to write. writeTo itself refuses locked slots and
                // tempos the target tier cannot hold, and reports the reason.
                if (button == 1) { writeTo(r, i); return true; } // RIGHT-click writes the sheet into the
                                                                 // clicked column's own instrument
                var st = stateOf(r);
                // A left-click on a locked slot, or on a part with no state, is reported and not
                // opened.
                if (st == null || i >= st.unlockedSlots()) {
                    say("\u00a7c\u266a" + (i + 1) + " is locked \u00a78- tune the instrument to open it");
                    return true;
                }
                // the slot already on the sheet: just go back to it
                if (r == role && i == slot) {
                    library = false;
                    click();
                    return true;
                }
                // Opening replaces the sheet, so unsaved writing takes a second click to discard.
                int key = r.ordinal() * 100 + i;
                // This is a two-step discard. The first click on a slot stores its key and warns.
                // A second click with the same key opens the slot. A click on any other slot
                // re-arms the warning for that slot instead.
                if (dirty() && pendingOpen != key) {
                    pendingOpen = key;
                    say("§eUnsaved §8- click again to discard it");
                    return true;
                }
                openSlot(r, i);
                click();
                return true;
            }
        }
        return false;
    }

    /** Example clicks. Opening replaces the sheet, so an unsaved one takes two clicks to discard. */
    private boolean clickExamples(int x, int y, int mx, int my, int button) {
        var all = DeafenedPresets.all();
        int colW = ScoreSheetLayout.libColW(2);
        for (int i = 0; i < all.size(); i++) {
            int col = i / 5, row = i % 5;
            int cx = x + ScoreSheetLayout.libColX(col, 2);
            int ry = y + ScoreSheetLayout.exRowY(row);
            if (mx < cx || mx > cx + colW || my < ry || my > ry + 36) continue;
            var p = all.get(i);
            // Right-click goes straight to placeExample with no confirmation, because placing an
            // example never changes the sheet.
            if (button == 1) { placeExample(p); return true; } // right-click writes it to a free slot
            int key = -(i + 2);
            if (dirty() && pendingOpen != key) {
                pendingOpen = key;
                say("§eUnsaved §8- click again to discard it");
                return true;
            }
            // The example is copied onto the sheet, so editing it leaves the preset untouched. The
            // role and slot stay as they were, so "write" saves it to the slot the header names.
            adopt(p.score());
            library = false; libExamples = false; pendingOpen = -1;
            // Only the first click on a different example arms the confirmation. Clicking the same
            // example again matches pendingOpen and opens it. The key is the index plus two,
            // negated, so example 2 uses -4.
            click();
            say("§7Opened §f" + p.score().name() + " §8- change it, then write it with §fsongs§8");
            return true;
        }
        return false;
    }

    /** Writes a worked example into the current instrument's first EMPTY slot; it never overwrites one. */
    private void placeExample(DeafenedPresets.Preset p) {
        var st = stateOf(role);
        if (st == null) return;
        int need = DeafenedPresets
                .minTier(p.score());
        // This is the same tier floor that drawExamples marks with "needs ...", checked here
        // against this instrument's own tier.
        if (need > st.tier()) {
            say("§cThe " + role.displayName() + " cannot hold the tempo \u00a7f" + p.score().name()
                    + "\u00a7c is written at");
            return;
        }
        // A negative result means no slot is free. The example is then refused rather than
        // overwriting a written slot.
        int free = st.firstFreeScoreSlot();
        // no free slot: point at overwriting one from the player's pieces
        if (free < 0) {
            say("§cNo free place on the " + role.displayName()
                    + " \u00a78- right-click a row in \u00a7fyour pieces\u00a78 to overwrite one");
            return;
        }
        ModNetworking.sendToServer(new ComposeScorePacket(role.ordinal(), free,
                ScoreCodec.save(p.score())));
        click();
        say("\u00a77Wrote \u00a7f" + p.score().name() + " \u00a77to " + role.displayName()
                + " \u00a78\u266a" + (free + 1));
    }

    // ========================================================================================== help

    private int helpPage = -1; // -1 = closed; 0.. = the manual

    // Keep every page inside PANEL_H (the footer sits at PANEL_H-24); wrap is ~418px at 10px/line.
    private static final String[][] HELP = {
        { "1 · The score IS the spell",
          "You are not choosing a spell from a list. You are writing a piece of music on a treble stave, and the "
            + "written piece compiles into ONE spell.",
          "",
          "Playing it is the cast. The length of the piece is how long the cast takes. How well you play it is how "
            + "completely it lands.",
          "",
          "So a short, dense bar is a stab, and eight bars is something you commit to. Nothing here has a "
            + "cooldown — your body is the limit.",
          "",
          "§7Write it here. Arm it from the ability wheel. Hold use to perform it, and strike each beat with "
            + "left-click as it reaches the playhead.",
          "",
          "§fWHAT YOU AIM AT DECIDES WHAT IT WORKS ON.§7 Point at a creature and the piece works BODIES and leaves the "
            + "world alone; point at the world and it works MATTER and leaves whatever is standing in it alone. Fixed "
            + "on the first note, so re-aim before you strike, not after. The chart says which one you are on.",
          "",
          "§fOr LOCK ON.§7 With the instruments up and nothing playing, left-click a creature to lock it — left-click "
            + "again, or click nothing, to let go. A locked piece works BODIES whatever your crosshair drifts onto, and "
            + "its shape FOLLOWS the thing as it moves instead of staying where it was standing. Sound is not a beam.",
          "",
          "§7Arming takes the use button away from the TONE. Open the wheel again and release in its §bCENTRE§7 to put "
            + "the piece down and go back to tuning — arming is not a one-way door." },
        { "2 · Reading the stave",
          "§fFive lines, four spaces, and a treble clef.§7 The clef curls around the second line to name it G, which "
            + "is what a G-clef is for.",
          "",
          "§fThe LINES, bottom to top, are E G B D F.§7 Every Good Boy Deserves Fudge. §fThe SPACES are F A C E§7, "
            + "which spells itself.",
          "",
          "Below the bottom line: D in the space, then §fmiddle C§7 on its own short ledger line. Above the top line: "
            + "G in the space, then A on a ledger. Notes further out get more ledger lines, one per line position, "
            + "exactly as they do on paper.",
          "",
          "§fHold SHIFT to write a sharp§7 — it appears beside the head, on the same line or space as the natural it "
            + "belongs to. E and B have no sharp, and the sheet will tell you so rather than quietly writing F or C "
            + "instead.",
          "",
          "§7The register control at the bottom right (8vb / 8va) moves the whole stave down or up two octaves, which "
            + "is how fourteen positions reach all thirty-six pitches." },
        { "3 · The melody draws the shape",
          "Every note carries TWO things, and they are independent — exactly as they are on paper.", "",
          "§fIts pitch says WHERE.§7 The line your melody traces is the shape the spell traces in the world — where it "
            + "reaches, how far, how wide.",
          "",
          "§fOne worked example, because the law is easier done than read.§7 Put four crotchets on the bottom four "
            + "LINES, climbing: E, G, B, D. That cuts upward. Now write the same four notes the other way round — D, B, "
            + "G, E — and it digs down instead. Not one mark changed; only the direction of the line did.",
          "",
          "§7There is no table of the rest on purpose. What a given phrase draws is something you find out by writing "
            + "it and arming it, and you are told what it compiled to the moment you arm it — so trying a strange one "
            + "costs you nothing.",
          "",
          "§fIts mark says WHAT.§7 The articulation written on the head — pour, cancel, beat, detune, release, "
            + "sympathy, answer — is what happens at that place. You are never forced onto a pitch you did not want "
            + "just to get the verb you needed.",
          "",
          "§fThe LEAP between two notes carries its own effect§7 — how far you jumped and which way, on top of what "
            + "the two notes themselves do. No two intervals do the same thing. The line under the stave names the "
            + "one you are about to write, and what it earns, every time you hover a position — so read it there "
            + "rather than learning a list." },
        { "4 · Values, bars and tempo",
          "§fA bar holds BEATS, not notes.§7 Four crotchets fill a bar of common time — and so do eight quavers, or "
            + "sixteen semiquavers.",
          "",
          "Semibreve 4 beats, minim 2, crotchet 1, quaver a half, semiquaver a quarter. A §fdot§r adds half again. "
            + "Open heads are the long values (minim and semibreve); filled heads are a crotchet and shorter, and the "
            + "flags on the stem count the halvings.",
          "",
          "If the bar refuses your note, it is too LONG for the room left, not one too many. The line to the right of "
            + "the stave always names a value that still fits.",
          "",
          "§fTempo is per bar§7, so a piece can open Largo and finish Allegro. A bar is also the unit of failure: "
            + "being hurt cancels the bar you are in and you replay it. Bars you already finished have fired." },
        { "5 · Dynamics, key, and the volume dial",
          "§fThe dynamic marks are relative.§7 pp, p, mf, f, ff shade one note against another — they do NOT set how "
            + "loud the piece is. A piece written all the way through in mf plays at exactly the level you set before "
            + "you started. Write them rising through a phrase and you have a crescendo.",
          "",
          "§fHow loud you play is a LIVE dial§7, set on the instrument and never written into the score. §f← →§7 "
            + "move volume through its nine steps; §f↑ ↓§7 transpose an octave. Tap moves one, hold runs to the end.",
          "",
          "The RANGE you are in says what matter answers you at all; the STEP inside it says how hard. One melody "
            + "reaches further up the ladder as you put more behind it, which is why you never need one song per "
            + "material. Held far enough back at a quiet step, resonance KNITS instead of tearing — that is how you "
            + "mend.",
          "",
          "§fThe key is what the music does to a nervous system.§7 Matter has none, so it never changes what you can "
            + "MINE — it changes what hearing you does to the living. Every key has its own temper and its own price; "
            + "the chip names both when you hover it, and pentatonic is the one that costs you least.",
          "",
          "§fEnd where you started and the piece RESOLVES.§7 A phrase that leaves its tonic and comes home turns "
            + "INWARD: it cannot hurt you or anyone with you, its mending reaches your whole line, and the key speaks "
            + "to your side instead of theirs. Leave it unresolved and it faces outward, at the world." },
    };

    private void drawHelp(GuiGraphics g, int x, int y, int mx, int my) {
        int p = Math.max(0, Math.min(HELP.length - 1, helpPage));
        String[] page = HELP[p];
        g.m_280056_(f_96547_, "How to write a song", x + 10, y + 8, 0xFFC0C0C0, false);
        String pg = (p + 1) + " / " + HELP.length;
        g.m_280056_(f_96547_, pg, x + PANEL_W - 10 - f_96547_.m_92895_(pg), y + 8, 0xFF6F6F6F, false);
        g.m_280509_(x + 10, y + 20, x + PANEL_W - 10, y + 21, 0xFF0A0A0A);
        g.m_280056_(f_96547_, page[0], x + 10, y + 28, 0xFF584060, false);
        int ly = y + 44;
        int wrap = PANEL_W - 28; // ~418px
        for (int i = 1; i < page.length; i++) {
            // An empty entry is a 5px paragraph gap, not a full 10px line.
            if (page[i].isEmpty()) { ly += 5; continue; }
            // Every paragraph starts grey, and the page's own § codes change colour from there.
            for (var fl : f_96547_.m_92923_(Component.m_237113_("§7" + page[i]), wrap)) {
                // Lines that would reach the footer are dropped, not scrolled. Each page must fit
                // by itself.
                if (ly > y + PANEL_H - 24 - 12) break; // never walk the footer
                g.m_280649_(f_96547_, fl, x + 14, ly, 0xFFCFCFCF, false);
                ly += 10;
            }
        }
        int fy = footerY(y);
        // These chip positions are repeated in mouseClicked's help branch and must stay in step.
        if (p > 0) drawChip(g, x + 10, fy, 60, "back", false);
        if (p < HELP.length - 1) drawChip(g, x + 76, fy, 60, "next", false);
        drawChip(g, x + 370, fy, 66, "back to sheet", false);
    }

    // ========================================================================================== footer

    private int footerY(int y) { return y + PANEL_H - 24; }

    private void drawFooter(GuiGraphics g, int x, int y, int mx, int my) {
        int fy = footerY(y);
        drawChip(g, x + 10, fy, 60, "preview", false);
        tip(mx, my, x + 10, fy, 60, 14, "Preview",
                "Play this bar back at its real tempo, so you hear what you will have to perform "
                + "before committing to it in a fight. Costs nothing.");
        drawChip(g, x + 76, fy, 60, "clear bar", false);
        tip(mx, my, x + 76, fy, 60, 14, "Clear bar", "Empty this bar of notes.");
        drawChip(g, x + 142, fy, 60, "del bar", false);
        tip(mx, my, x + 142, fy, 60, 14, "Delete bar", "Remove this bar from the score.");
        drawChip(g, x + 208, fy, 46, "how to", false);
        tip(mx, my, x + 208, fy, 46, 14, "How to write a song",
                "Four pages on the ACT of writing, not on any one control. Every chip on this "
                + "screen explains itself; this explains what to do with them, in order.");
        drawChip(g, x + 260, fy, 60, "songs", false);
        tip(mx, my, x + 260, fy, 60, 14, "Your pieces",
                "Every piece on both instruments, in their ten places. Click one to OPEN it here "
                + "and keep writing; right-click a place to write what is on this sheet into it. "
                + "The number is the tile it takes on the arming wheel, so that is how you decide "
                + "which key a piece answers to.");
        drawChip(g, x + 370, fy, 66, "write", false);
        tip(mx, my, x + 370, fy, 66, 14, "Write",
                "Save this score where the header says it goes, and close. Arm it from the ability "
                + "wheel, then hold use to perform it and strike each beat with left-click. Release "
                + "in the CENTRE of that wheel to put it down again and go back to tuning. To send "
                + "it somewhere ELSE, right-click the place you want in §fsongs§7.");
    }

    /* ===================================================== input ===================================================== */

    @Override
    public boolean m_6375_(double mxd, double myd, int button) {
        int x = left(), y = top();
        int mx = (int) mxd, my = (int) myd;
        // Clicking ANYWHERE but the name field takes the caret with it -- this field paints no
        // backdrop, so one that kept focus would eat keystrokes while nothing showed it had them.
        if (nameBox != null && !nameBox.m_5953_(mxd, myd)) blurName();

        // The library takes every click. Anything outside its rows and the back chip is swallowed
        // rather than reaching the sheet's controls.
        if (library) {
            if (clickLibrary(x, y, mx, my, button)) return true;
            int lfy = footerY(y);
            if (my >= lfy && my <= lfy + 14 && hit(mx, x + 370, 66)) {
                library = false; libExamples = false; pendingOpen = -1; click();
            }
            return true;
        }
        // help swallows the whole frame: only its own chips answer while it is open
        if (helpPage >= 0) {
            int hfy = footerY(y);
            if (my >= hfy && my <= hfy + 14) {
                if (helpPage > 0 && hit(mx, x + 10, 60)) { helpPage--; click(); return true; }
                if (helpPage < HELP.length - 1 && hit(mx, x + 76, 60)) { helpPage++; click(); return true; }
                if (hit(mx, x + 370, 66)) { helpPage = -1; click(); return true; }
            }
            return true; // clicks elsewhere do nothing while help is open
        }
        // The stave: left-click writes at the hovered position, right-click removes.
        int sx = x + STAFF_X;
        // Higher positions sit higher on screen, so the band runs from position 11 minus 3px down
        // to position -2 plus 3px. This matches staveStepAt's scan range.
        if (mx >= sx && mx <= sx + STAFF_W
                && my >= y + ScoreSheetLayout.stepY(11) - 3 && my <= y + ScoreSheetLayout.stepY(-2) + 3) {
            if (button == 1) { // right-click REMOVES the note under the cursor, else the most recent note
                int idx = noteAt(sx, mx);
                // A right-click on no note removes the bar's last note instead.
                if (idx >= 0) { measure().remove(idx); click(); } else removeLastNote();
                return true;
            }
            int step = staveStepAt(y, my);
            // A left-click between positions falls through to the controls below, which lie
            // outside this band.
            if (step != NO_STEP) { placeNote(step); return true; }
        }

        int ty = barTabY(y);
        if (my >= ty && my <= ty + RIBBON_H) {
            int cw = ribbonCellW();
            for (int i = 0; i < score.measureCount(); i++) {
                int bx = ribbonCellX(x, i);
                if (mx >= bx && mx <= bx + cw - 2) {
                    measureIndex = i;
                    click();
                    return true;
                }
            }
            int addX = ribbonCellX(x, score.measureCount());
            if (mx >= addX && mx <= addX + cw - 2 && score.measureCount() < 16) {
                Measure added = score.addMeasure();
                // The new bar keeps the tempo addMeasure gave it unless the tier forbids it.
                if (added != null && !Notation.Tempo.allowedAtTier(added.tempo(), tier))
                    added.setTempo(Notation.Tempo.bestAtTier(tier)); // a new bar the instrument cannot
                                                                     // play falls back to its best tempo
                measureIndex = score.measureCount() - 1;
                click();
                return true;
            }
        }

        // value row
        int py = paletteY(y);
        if (my >= py && my <= py + 14) {
            for (int i = 0; i < Notation.Value.values().length; i++)
                if (hit(mx, x + PAL_X + i * LEN_STEP, LEN_W)) {
                    penValue = Notation.Value.values()[i];
                    // Picking a value also leaves rest mode, so the next click writes a note.
                    penRest = false;
                    click();
                    return true;
                }
            if (hit(mx, x + PAL_X + 5 * LEN_STEP, 20)) { penDotted = !penDotted; click(); return true; }
            if (hit(mx, x + PAL_X + 5 * LEN_STEP + 24, 34)) { penRest = !penRest; click(); return true; }
        }
        // articulation row -- a mark the player cannot write yet is refused, with the reason.
        int py2 = py + ROW_GAP;
        if (my >= py2 && my <= py2 + 14) {
            for (int i = 0; i < Notation.Articulation.values().length; i++)
                if (hit(mx, x + PAL_X + i * ART_STEP, ART_W)) {
                    Notation.Articulation a = Notation.Articulation.values()[i];
                    // A locked mark still plays the click, but the pen keeps its old mark.
                    if (!canWrite(a)) {
                        say("§c" + a.id() + " §8— "
                                + ArticulationVocabulary.lockHint(a));
                    } else penArt = a;
                    click();
                    return true;
                }
        }
        // dynamic row
        int py3 = py2 + ROW_GAP;
        if (my >= py3 && my <= py3 + 14) {
            for (int i = 0; i < Notation.Dynamic.SHADES.length; i++)
                if (hit(mx, x + PAL_X + i * DYN_STEP, DYN_W)) {
                    penDyn = Notation.Dynamic.SHADES[i];
                    click();
                    return true;
                }
        }
        // bar row
        int py4 = py3 + ROW_GAP;
        if (my >= py4 && my <= py4 + 14) {
            for (int i = 0; i < Notation.Tempo.values().length; i++)
                if (hit(mx, x + PAL_X + i * TEMPO_STEP, TEMPO_W)) {
                    Notation.Tempo t = Notation.Tempo.values()[i];
                    // A forbidden tempo is refused with a message, and the bar keeps its tempo.
                    if (!Notation.Tempo.allowedAtTier(t, tier))
                        say("§cThis instrument cannot hold that tempo");
                    else measure().setTempo(t);
                    click();
                    return true;
                }
            if (hit(mx, x + 206, 36)) { cycleTime(); click(); return true; }
            if (hit(mx, x + 250, 74)) { cycleScale(); click(); return true; }
            // The register toggles between 0 and 1 only.
            if (hit(mx, x + 330, 46)) { register = 1 - register; click(); return true; }
        }
        int fy = footerY(y);
        if (my >= fy && my <= fy + 14) {
            if (hit(mx, x + 10, 60)) { preview(); return true; }
            if (hit(mx, x + 76, 60)) {
                // Clearing a bar asks no confirmation.
                measure().clear();
                click();
                return true;
            }
            if (hit(mx, x + 142, 60)) { deleteBar(); return true; }
            if (hit(mx, x + 208, 46)) { helpPage = 0; click(); return true; }
            if (hit(mx, x + 260, 60)) { library = true; pendingOpen = -1; click(); return true; }
            if (hit(mx, x + 370, 66)) { write(); return true; }
        }
        // Clicks that no sheet control claims go to the base screen's widgets, such as the name
        // field.
        return super.m_6375_(mxd, myd, button);
    }

    private boolean hit(int mx, int cx, int w) { return mx >= cx && mx <= cx + w; }

    // ---- actions -------------------------------------------------------------------------------

    private float penBeats() { return penValue.beats(penDotted); }

    private void placeNote(int step) {
        Measure m = measure();
        // A rest is stored with pitch -1, and it still carries the pen's mark, value, dot and
        // dynamic.
        ScoreNote n = penRest
                ? new ScoreNote(-1, penArt, penValue, penDotted, penDyn)
                : new ScoreNote(pitchAtStep(step), penArt, penValue, penDotted, penDyn);
        // A bar holds a fixed number of beats, so a note too long for the room is refused here,
        // with the reason.
        if (!m.canFit(n)) {
            float left = m.remainingBeats();
            // name a value that WILL fit, so the fix is one click rather than guesswork
            String fix = null;
            var vs = Notation.Value.values();
            // This is the same search roomLine shows, so the refusal names the value the readout
            // already offers.
            for (int i = vs.length - 1; i >= 0; i--)
                if (vs[i].beats(false) <= left + 1e-4f) { fix = vs[i].label(); break; }
            say(fix == null ? "§cNo room left in this bar — add another"
                    : "§cA " + (penRest ? "rest" : penValue.label())
                        + " is too long for the room left — a §f" + fix + "§c fits");
            return;
        }
        m.add(n);
        // Rests make no sound when placed; a note sounds at half volume.
        if (!n.isRest()) PitchTones.play(role, n.pitch(), 0.5f); // sound what was written
        click();
    }

    private void removeLastNote() {
        Measure m = measure();
        if (m.noteCount() > 0) { m.remove(m.noteCount() - 1); click(); }
    }

    /** Index of the note whose span of the bar is under {@code mx}, or -1. */
    private int noteAt(int sx, int mx) {
        Measure m = measure();
        float beat = 0;
        for (int i = 0; i < m.noteCount(); i++) {
            ScoreNote n = m.notes().get(i);
            int x0 = beatX(sx, beat), x1 = beatX(sx, beat + n.beats());
            // Every note claims at least 6px, so very short values stay clickable. The right edge
            // is exclusive, so a shared boundary belongs to the later note.
            if (mx >= x0 && mx < Math.max(x0 + 6, x1)) return i;
            beat += n.beats();
        }
        return -1;
    }

    private void deleteBar() {
        if (score.measureCount() <= 1) { say("§cA score needs at least one bar"); return; }
        score.removeMeasure(measureIndex);
        // After deleting, the bar before it is selected. Deleting bar 0 keeps bar 0, now the old
        // bar 1.
        measureIndex = Math.max(0, measureIndex - 1);
        click();
    }

    private void cycleTime() {
        Notation.TimeSignature[] v = Notation.TimeSignature.values();
        // The time signature steps through the enum in order and wraps back to the first.
        measure().setTime(v[(measure().time().ordinal() + 1) % v.length]);
    }

    /** Steps the score's key on to the next scale. */
    private void cycleScale() {
        Notation.Scale[] v = Notation.Scale.values();
        // The key wraps the same way, and it applies to the whole score.
        score.setScale(v[(score.scale().ordinal() + 1) % v.length]);
    }

    private void preview() {
        Measure m = measure();
        // Any tones still queued from an earlier preview are dropped before the new one is queued.
        previewQueue.clear();
        // Start times accumulate in ticks at the bar's tempo. Rests advance the time but queue no
        // tone. At 10 ticks a crotchet, crotchet, rest, crotchet queues tones at 0 and 20.
        int at = 0;
        for (ScoreNote n : m.notes()) {
            if (!n.isRest()) previewQueue.add(new int[]{at, n.pitch()});
            at += n.ticks(m.tempo());
        }
        // Tones play from tick() in the next ticks. No sound starts in this call.
        previewTick = 0;
        say("§7Previewing bar " + (measureIndex + 1));
    }

    private final List<int[]> previewQueue = new ArrayList<>();
    private int previewTick = -1;

    @Override
    public void m_86600_() {
        // Each tick plays every queued tone whose start has been reached. previewTick returns to
        // -1 once the queue is empty.
        if (previewTick >= 0 && !previewQueue.isEmpty()) {
            previewQueue.removeIf(e -> {
                if (e[0] <= previewTick) { PitchTones.play(role, e[1], 0.5f); return true; }
                return false;
            });
            previewTick++;
            if (previewQueue.isEmpty()) previewTick = -1;
        }
        super.m_86600_();
    }

    /** Saves the sheet to the slot the header names, and closes. */
    private void write() {
        // Like writeTo, an empty sheet is refused. Otherwise the score goes to the slot the header
        // names and the screen closes.
        if (score.isEmpty()) { say("§cNothing written yet"); return; }
        ModNetworking.sendToServer(new ComposeScorePacket(
                role.ordinal(), slot, ScoreCodec.save(score)));
        m_7379_();
    }

    @Override public boolean m_7043_() { return false; }

    // ---- input + feedback ----------------------------------------------------------------------

    private boolean statusLive() {
        // With no client or player the tick clock cannot be read, so a status stays shown until
        // replaced.
        return !status.isEmpty() && (f_96541_ == null || f_96541_.f_91074_ == null
                || f_96541_.f_91074_.f_19797_ < statusUntil);
    }

    private void say(String s) {
        status = s;
        // 60 ticks keeps a message up for three seconds at 20 ticks per second.
        if (f_96541_ != null && f_96541_.f_91074_ != null) statusUntil = f_96541_.f_91074_.f_19797_ + 60;
    }

    private void click() {
        if (f_96541_ != null)
            f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.m_203334_(), 1.4f, 0.25f));
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        boolean esc = key == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE;
        // WHILE TYPING in the name, Escape leaves the field rather than the screen, and every other
        // key goes to the field.
        if (nameBox != null && nameBox.m_93696_()) {
            // Escape in the name field blurs it and keeps the screen open.
            if (esc) { blurName(); return true; }
            // Every other key goes to the base screen, which hands it to the focused field. SHIFT
            // here never arms the sharp.
            return super.m_7933_(key, scan, mods);
        }
        // Escape backs out of the library before help, and only one layer per press.
        if (esc && library) { library = false; libExamples = false; pendingOpen = -1; return true; }
        if (esc && helpPage >= 0) { helpPage = -1; return true; }
        // In help, the arrow keys turn pages, clamped at the first and last page.
        if (helpPage >= 0 && (key == org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT
                || key == org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT)) {
            helpPage = Math.max(0, Math.min(HELP.length - 1,
                    helpPage + (key == org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT ? 1 : -1)));
            return true;
        }
        // SHIFT arms the sharp only while held; keyReleased clears it.
        if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT || key == org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SHIFT) {
            penSharp = true; return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_7920_(int key, int scan, int mods) {
        if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT || key == org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SHIFT) {
            penSharp = false; return true;
        }
        return super.m_7920_(key, scan, mods);
    }
}
