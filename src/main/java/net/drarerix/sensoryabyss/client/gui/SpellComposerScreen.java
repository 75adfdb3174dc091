/*
 * Draws and drives the client-side spell composer for one instrument role: a shelf of openings,
 * notes and chords, the song being assembled, its mana cost against the cap, a verdict on whether
 * it may be saved, and the slot tabs. Each frame the render pass clears the zone list, and every
 * row, chip, button and slot tab it draws appends a zone holding its rectangle, click action,
 * tooltip and enabled flag. Clicks and tooltips are then resolved against that list, so they
 * always match the most recently drawn layout. The working sheet is the opening field plus the
 * chain list; it is preloaded from the chosen slot, edited by shelf and strip clicks, and sent to
 * the server on save.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.deafened.ComposedSpell;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentTuning;
import net.drarerix.sensoryabyss.classes.deafened.NoteGrammar;
import net.drarerix.sensoryabyss.classes.deafened.SpellComposer;
import net.drarerix.sensoryabyss.client.deafened.BeatDisplay;
import net.drarerix.sensoryabyss.client.hud.HudTheme;
import net.drarerix.sensoryabyss.client.visual.MacabreDraw;
import net.drarerix.sensoryabyss.item.InstrumentItem;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.ComposeSpellPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The Composer: three columns of the shelf (Opening / Notes / Chords), the
 * song being assembled, and the verdict on whether it may be saved.
 *
 * <p>Notes behind a higher tier are dimmed rather than hidden, and subclass
 * glyphs only join the chord shelf once the player owns them.
 */
@OnlyIn(Dist.CLIENT)
public class SpellComposerScreen extends Screen {

    // ── geometry (panel-local; rebased on init) ──────────────────────────────
    private static final int PANEL_W = 404;
    /**
     * Panel size in pixels; the panel is centred on screen, and every other geometry constant
     * below is an offset from its top-left corner.
     */
    private static final int PANEL_H = 270;
    /**
     * Height of one shelf row or strip chip; each shelf row advances by ROW_H + ROW_GAP, so 14
     * pixels.
     */
    private static final int ROW_H = 13;
    private static final int ROW_GAP = 1;

    /**
     * Top of the first shelf row. The column headers sit one row above it, at COL_TOP - ROW_H + 3.
     */
    private static final int COL_TOP = 30;

    // The song strip + its vitals.
    private static final int STRIP_LBL = 188;     // "THE SONG" + vitals header
    /**
     * The strip is 30 pixels tall, so chips wrapped onto a second row (at +15) still fit inside
     * it.
     */
    private static final int STRIP_Y = 197;       // the parchment strip
    private static final int STRIP_H = 30;
    private static final int COST_Y = 231;        // the cost bar
    private static final int VERDICT_Y = 241;     // OK / error line
    private static final int FOOTER_Y = 253;      // slots + bench buttons

    /**
     * The three columns sit side by side with 8-pixel gutters, e.g. the opening column ends at 116
     * and the note column starts at 124.
     */
    private static final int COL_OPEN_X = 12, COL_OPEN_W = 104;
    private static final int COL_NOTE_X = 124, COL_NOTE_W = 128;
    private static final int COL_CHORD_X = 260, COL_CHORD_W = 132;

    // ── colors ───────────────────────────────────────────────────────────────
    private static final int COL_ACCENT = 0xFFB9A5E8;
    private static final int COL_ROW_BG = 0xB80D0B12;
    private static final int COL_ROW_HOVER = 0xE01A1524;
    private static final int COL_ERR = 0xFFCC5555;
    private static final int COL_GOOD = 0xFF88CC88;

    // ── state ────────────────────────────────────────────────────────────────
    private final InstrumentRole role;
    /**
     * The chosen opening for the sheet; null means none is picked yet, which keeps the cost at 0
     * and blocks saving.
     */
    private NoteGrammar.Opening opening = null;
    /**
     * Notes and chords in the order they were added; chords shape what follows them, so order is
     * part of the song and the chain is never sorted.
     */
    private final List<NoteGrammar.Glyph> chain = new ArrayList<>();
    /**
     * Slot the sheet will be saved into, kept within 0..4 by the constructor and changed only
     * through selectSlot.
     */
    private int slot = 0;
    /** Scroll offset for the chord column (base, shaping and owned subclass chords). */
    private int chordScroll = 0;
    /** Whether the starting slot's song has been loaded into the sheet yet. */
    private boolean benchLoaded = false;

    /**
     * Name field for the song; it is rebuilt on every layout pass, with its text carried over.
     */
    private EditBox nameBox;

    // ── hit zones (re-derived per frame) ─────────────────────────────────────
    private record Zone(int x, int y, int w, int h, Runnable action, List<Component> tooltip, boolean enabled) {
        /**
         * Half-open bounds: a point on the right or bottom edge falls outside, so two adjacent
         * zones never both claim a click.
         */
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }
    /**
     * Rebuilt from scratch on every render, in draw order; click and tooltip lookup take the first
     * matching entry.
     */
    private final List<Zone> zones = new ArrayList<>();

    /**
     * Panel origin, recomputed on each layout pass so the panel stays centred after a resize.
     */
    private int x0, y0; // panel origin

    /**
     * Opens the composer on the first slot.
     */
    public static void open(int roleIndex) { open(roleIndex, 0); }
    public static void open(int roleIndex, int slot) {
        // An unknown role index resolves to null, and then no screen is opened.
        InstrumentRole role = InstrumentRole.byIndex(roleIndex);
        if (role == null) return;
        Minecraft.m_91087_().m_91152_(new SpellComposerScreen(role, slot));
    }
    /**
     * Private; screens are created through the static open methods.
     */
    private SpellComposerScreen(InstrumentRole role, int slot) {
        super(Component.m_237113_("Composer — " + role.displayName()));
        this.role = role;
        // Clamps the requested slot into 0..4, e.g. 7 becomes 4 and -1 becomes 0.
        this.slot = Math.max(0, Math.min(4, slot));
    }

    /**
     * Looks up the local player's stored state for this screen's role; returns null when there is
     * no player or no class data, and every caller falls back on that null.
     */
    private InstrumentState state() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) return null;
        return p.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .resolve().map(d -> d.getInstrument(role)).orElse(null);
    }
    /**
     * Names of the subclass glyphs the player owns, or an empty set when there is no player or no
     * class data; the chord shelf and validation both test membership by glyph name.
     */
    private Set<String> ownedGlyphs() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) return Set.of();
        return p.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(d -> d.getOwnedGlyphs()).orElse(Set.of());
    }

    @Override
    protected void m_7856_() {
        // Centres the panel, e.g. a 480-wide window gives x0 = (480 - 404) / 2 = 38.
        x0 = (this.f_96543_ - PANEL_W) / 2;
        y0 = (this.f_96544_ - PANEL_H) / 2;

        // Captures the typed name before the box is rebuilt, so a re-layout such as a window
        // resize keeps it.
        String keepName = nameBox != null ? nameBox.m_94155_() : "";
        m_169413_();
        // The name box sits at the left of the footer row, on the same line as the slot tabs and
        // bench buttons.
        nameBox = new EditBox(this.f_96547_, x0 + 12, y0 + FOOTER_Y, 118, 14, Component.m_237113_("Song name"));
        nameBox.m_94199_(24);
        nameBox.m_257771_(Component.m_237113_("§8name the song (optional)"));
        nameBox.m_94144_(keepName);
        nameBox.m_94182_(true);
        m_142416_(nameBox);

        // the held slot's song comes back as the working sheet on the first init only
        if (!benchLoaded) {
            benchLoaded = true;
            // Runs after the name box is created so that loading the slot can put the stored
            // song's name into it; the flag stops a later re-layout from discarding edits by
            // reloading the slot.
            selectSlot(slot);
        }
    }

    // ── render ───────────────────────────────────────────────────────────────
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        this.m_280273_(g);
        // Zones from the previous frame are dropped here; everything drawn below registers fresh
        // ones.
        zones.clear();
        InstrumentState st = state();
        // With no instrument state the screen falls back to tier 0 and the tier-0 mana cap, so the
        // shelf still draws.
        int tier = st == null ? 0 : st.tier();
        int cap = st == null ? InstrumentTuning.manaCap(0) : st.manaCap();
        Set<String> owned = ownedGlyphs();

        // the panel plate
        HudTheme.drawParchmentPlate(g, x0, y0, PANEL_W, PANEL_H, 0xFF7A3868, true);
        HudTheme.drawText(g, f_96547_, "♪ COMPOSER — " + role.displayName().toUpperCase(java.util.Locale.ROOT) + " · "
                + InstrumentTuning.TIER_NAMES[tier], x0 + 10, y0 + 6, COL_ACCENT);
        HudTheme.drawTextRight(g, f_96547_, "hover anything", x0 + PANEL_W - 10, y0 + 6, 0xFF6F6F6F);
        // how keys are read, and which key holds the pedal
        HudTheme.drawTextRight(g, f_96547_, "§8keys shown are struck TOGETHER · §b[bracketed]§8 = hold " + BeatDisplay.pedalKeyName(),
                x0 + PANEL_W - 10, y0 + 16, 0xFF252525);
        g.m_280203_(InstrumentItem.stackFor(role), x0 + PANEL_W - 34, y0 + 22);

        int colTop = y0 + COL_TOP;

        // ── column 1: openings (pick exactly one) ────────────────────────────
        HudTheme.drawText(g, f_96547_, "OPENING", x0 + COL_OPEN_X, colTop - ROW_H + 3, 0xFF6F6F6F);
        HudTheme.drawText(g, f_96547_, "NOTES", x0 + COL_NOTE_X, colTop - ROW_H + 3, 0xFF6F6F6F);
        HudTheme.drawText(g, f_96547_, "CHORDS", x0 + COL_CHORD_X, colTop - ROW_H + 3, 0xFF6F6F6F);
        int dy = colTop;
        // One row per opening; clicking one replaces the current opening, so at most one is ever
        // selected.
        for (NoteGrammar.Opening o : NoteGrammar.Opening.values()) {
            // Copied to a local so each row's click lambda captures its own opening.
            NoteGrammar.Opening op = o;
            boolean selected = opening == o;
            row(g, mouseX, mouseY, x0 + COL_OPEN_X, dy, COL_OPEN_W,
                    (selected ? "§d▶ " : "  ") + BeatDisplay.label(o.beat) + " " + o.displayName,
                    String.valueOf(o.baseCost), selected, true,
                    () -> opening = op, openingTip(o));
            dy += ROW_H + ROW_GAP;
        }
        // Openings are how a song ARRIVES; they do not stack. Say so where the
        // column is, so nobody stacks one and wonders why only one counts.
        HudTheme.drawText(g, f_96547_, "one per song —", x0 + COL_OPEN_X, dy + 4, 0xFF252525);
        HudTheme.drawText(g, f_96547_, "how it arrives", x0 + COL_OPEN_X, dy + 13, 0xFF252525);

        // ── column 2: notes (dimmed and inert until the tier knows them) ─────
        int wy = colTop;
        for (NoteGrammar.Glyph gl : NoteGrammar.baseNotes()) {
            NoteGrammar.Glyph glyph = gl;
            // Locked notes still get a row and a tooltip explaining the tier they need, but their
            // zone is disabled, so clicks pass through.
            boolean unlocked = InstrumentTuning.wordUnlocked(gl, tier);
            // The affinity mark is added only when the note is unlocked.
            boolean onTheme = role.affinity() == gl.theme; // matches the instrument's affinity
            String label = (unlocked ? "" : "§8") + BeatDisplay.label(gl.beat) + " " + gl.displayName
                    + (onTheme && unlocked ? " §5♪" : "");
            row(g, mouseX, mouseY, x0 + COL_NOTE_X, wy, COL_NOTE_W,
                    label, unlocked ? String.valueOf(gl.baseCost) : "🔒",
                    false, unlocked, () -> addGlyph(glyph), noteTip(gl, unlocked));
            wy += ROW_H + ROW_GAP;
        }

        // ── column 3: base chords, shaping chords and owned subclass glyphs;
        // shaping chords above the current tier are locked ────────────────────
        List<NoteGrammar.Glyph> shelf = new ArrayList<>(NoteGrammar.baseChords());
        shelf.addAll(NoteGrammar.shapingChords());
        for (NoteGrammar.GlyphOwner sub : new NoteGrammar.GlyphOwner[]{NoteGrammar.GlyphOwner.HARMONIC, NoteGrammar.GlyphOwner.DISSONANT}) {
            for (NoteGrammar.Glyph gl : NoteGrammar.subclassGlyphs(sub)) {
                if (owned.contains(gl.name())) shelf.add(gl);
            }
        }
        int visibleRows = 11;
        // Clamps the scroll that the wheel handler may have pushed out of range: with 15 entries
        // and 11 visible rows the offset stays in 0..4, and with 8 entries it is forced to 0.
        chordScroll = Math.max(0, Math.min(chordScroll, Math.max(0, shelf.size() - visibleRows)));
        int my = colTop;
        for (int i = chordScroll; i < shelf.size() && i < chordScroll + visibleRows; i++) {
            NoteGrammar.Glyph gl = shelf.get(i);
            NoteGrammar.Glyph glyph = gl;
            boolean subGlyph = gl.owner != NoteGrammar.GlyphOwner.BASE;
            // Only shaping chords can be locked by tier; base chords and owned subclass glyphs are
            // always usable.
            boolean locked = gl.isShaping() && tier < gl.minTier;
            String tint = locked ? "§8" : subGlyph ? "§d" : gl.isShaping() ? "§b" : "";
            String label = tint + BeatDisplay.label(gl.beat) + " " + gl.displayName;
            // Notes on this shelf show their flat mana cost, chords show their multiplier, e.g. a
            // costMult of 1.5 reads "x1.5" and 2.0 reads "x2".
            String costTag = locked ? "🔒" : gl.isNote() ? String.valueOf(gl.baseCost)
                    : "x" + trim(gl.costMult);
            row(g, mouseX, mouseY, x0 + COL_CHORD_X, my, COL_CHORD_W,
                    label, costTag, false, !locked, () -> addGlyph(glyph),
                    gl.isChord() ? chordTip(gl) : noteTip(gl, true));
            my += ROW_H + ROW_GAP;
        }
        // The scroll hint appears only when the shelf holds more entries than fit.
        if (shelf.size() > visibleRows) {
            HudTheme.drawTextRight(g, f_96547_, "§8⇅", x0 + COL_CHORD_X + COL_CHORD_W, my, 0xFF6F6F6F);
        }
        // explain chord order in the empty space under a short shelf
        if (shelf.size() <= 6) {
            HudTheme.drawText(g, f_96547_, "chords shape what", x0 + COL_CHORD_X, my + 4, 0xFF252525);
            HudTheme.drawText(g, f_96547_, "comes AFTER them",  x0 + COL_CHORD_X, my + 13, 0xFF252525);
        }

        // ── the song being assembled ─────────────────────────────────────────
        renderCompositionStrip(g, mouseX, mouseY, st, cap);
        renderFooter(g, mouseX, mouseY, st);

        // The superclass draws the registered widgets, here the name box, before the tooltip so
        // the tooltip stays on top.
        super.m_88315_(g, mouseX, mouseY, pt);
        // The first zone under the cursor that has a tooltip wins, disabled zones included, so
        // locked rows still explain themselves; each line is wrapped at 200 pixels.
        for (Zone z : zones) {
            if (z.contains(mouseX, mouseY) && z.tooltip() != null && !z.tooltip().isEmpty()) {
                List<FormattedCharSequence> lines = new ArrayList<>();
                for (Component c : z.tooltip()) lines.addAll(f_96547_.m_92923_(c, 200));
                g.m_280245_(f_96547_, lines, mouseX, mouseY);
                break;
            }
        }
    }

    /** One shelf row: [hover-lit card] word ... cost-or-state -> click. */
    private void row(GuiGraphics g, int mouseX, int mouseY, int x, int y, int w,
                     String label, String tag, boolean selected, boolean enabled,
                     Runnable action, List<Component> tooltip) {
        // The zone is registered even for disabled rows so their tooltip can show, but hover
        // highlighting and clicks apply only when enabled.
        Zone zone = new Zone(x, y, w, ROW_H, action, tooltip, enabled);
        zones.add(zone);
        boolean hover = enabled && zone.contains(mouseX, mouseY);
        g.m_280509_(x, y, x + w, y + ROW_H, hover ? COL_ROW_HOVER : COL_ROW_BG);
        int edge = selected ? COL_ACCENT : (hover ? 0xFF4A4A4A : 0xFF0A0A0A);
        g.m_280637_(x, y, w, ROW_H, edge);
        // A selected row also gets a 2-pixel accent bar down its left edge.
        if (selected) g.m_280509_(x, y, x + 2, y + ROW_H, COL_ACCENT);

        // Text colour priority: disabled first, then selected, then hovered, then normal.
        int ink = !enabled ? 0xFF252525 : selected ? 0xFFC0C0C0 : hover ? 0xFFCFCFCF : 0xFFA0A0A0;
        HudTheme.drawText(g, f_96547_, label, x + 4, y + 4, ink);
        HudTheme.drawTextRight(g, f_96547_, tag, x + w - 4, y + 4,
                enabled ? 0xFF6F6F6F : 0xFF252525);
    }

    private void renderCompositionStrip(GuiGraphics g, int mouseX, int mouseY, InstrumentState st, int cap) {
        // The strip spans from the opening column to 12 pixels short of the panel's right edge,
        // 380 pixels wide.
        int x = x0 + COL_OPEN_X, w = PANEL_W - COL_OPEN_X - 12;
        int y = y0 + STRIP_Y;
        int lblY = y0 + STRIP_LBL;
        HudTheme.drawText(g, f_96547_, "THE SONG", x, lblY, 0xFF6F6F6F);
        // Cost is computed only once an opening exists; before that it reads 0, and the beat count
        // is omitted.
        int cost = opening == null ? 0 : NoteGrammar.cost(opening, chain);
        boolean over = cost > cap;
        String costText = cost + " / " + cap + " mana"
                + (opening != null ? " · " + NoteGrammar.totalBeats(opening, chain) + " beats" : "");
        HudTheme.drawTextRight(g, f_96547_, costText, x0 + PANEL_W - 52, lblY, over ? COL_ERR : 0xFFA0A0A0);

        // unwrite / wipe
        squareButton(g, mouseX, mouseY, x0 + PANEL_W - 46, lblY - 2, "⌫", "Unwrite the last glyph.", () -> {
            // Unwriting an empty chain does nothing.
            if (!chain.isEmpty()) chain.remove(chain.size() - 1);
        });
        squareButton(g, mouseX, mouseY, x0 + PANEL_W - 28, lblY - 2, "✖", "Wipe the sheet and start again.", () -> {
            chain.clear();
            opening = null;
        });

        // editing surface
        HudTheme.drawIronTrack(g, x, y, w, STRIP_H);
        // An empty sheet shows instructions instead of chips.
        if (opening == null && chain.isEmpty()) {
            HudTheme.drawText(g, f_96547_, "Pick an opening, stack notes and chords.", x + 6, y + 5, 0xFF6F6F6F);
            HudTheme.drawText(g, f_96547_, "The song derives itself — order matters.", x + 6, y + 16, 0xFF252525);
        } else {
            int cx = x + 4, cy = y + 2;
            if (opening != null) {
                cx = chip(g, mouseX, mouseY, cx, cy, BeatDisplay.label(opening.beat) + " " + opening.displayName,
                        true, "The opening. Click to unpick it.", () -> opening = null);
            } else {
                // A chain without an opening gets an inert red placeholder chip whose null action
                // makes its zone disabled.
                cx = chip(g, mouseX, mouseY, cx, cy, "§c(no opening)", false,
                        "Every song needs exactly one opening.", null);
            }
            // Chip zones capture the index at draw time; since zones are rebuilt each frame, a
            // click removes the chip that was under the cursor in the last drawn layout.
            for (int i = 0; i < chain.size(); i++) {
                int idx = i;
                NoteGrammar.Glyph gl = chain.get(i);
                String label = (gl.owner != NoteGrammar.GlyphOwner.BASE ? "§d" : gl.isShaping() ? "§b" : "")
                        + BeatDisplay.label(gl.beat) + " " + gl.displayName;
                // Wraps to a new row when the chip, its label width plus 8 pixels of padding,
                // would pass 4 pixels before the strip's right edge.
                if (cx + f_96547_.m_92895_(label) + 8 > x + w - 4) { cy += ROW_H + 1; cx = x + 4; }
                cx = chip(g, mouseX, mouseY, cx, cy, label, false,
                        (gl.isChord() ? "Chord — shapes what follows it. " : "")
                                + "Click to pluck it out.", () -> chain.remove(idx));
            }
        }

        // the cost bar, filling toward the mana cap (red past it)
        float fill = cap <= 0 ? 0f : Math.min(1f, (float) cost / cap);
        MacabreDraw.carvedBar(
                g, x, y0 + COST_Y, w, 7, fill, 0xFF0A0A0A, over ? 0xFFC02818 : 0xFF584060, over ? 0xFF8E1C14 : 0xFF7A3868, 0xFF1A0608);

        // the verdict on the current sheet
        String verdict;
        int verdictColor;
        // Verdicts are checked in order: missing state, empty sheet (blank), missing opening, then
        // the full validation; only a valid sheet reaches the slot-overwrite messages.
        if (st == null) {
            verdict = "No instrument data.";
            verdictColor = COL_ERR;
        } else if (opening == null && chain.isEmpty()) {
            verdict = "";
            verdictColor = 0xFF6F6F6F;
        } else if (opening == null) {
            verdict = "A song needs an opening — how does it arrive?";
            verdictColor = COL_ERR;
        } else {
            // Full validation runs only once there is an opening and state; it gets the state,
            // owned glyphs, target slot, opening and chain, and any non-null string is shown as
            // the error.
            String err = SpellComposer.validate(st, ownedGlyphs(), slot, opening, chain);
            if (err != null) {
                verdict = err;
                verdictColor = COL_ERR;
            } else {
                ComposedSpell existing = st.spell(slot);
                // Overwriting a slot with recorded perfect casts gets an amber warning, because
                // those casts are lost with the old song.
                if (existing != null && st.perfectCasts(slot) > 0) {
                    verdict = "Overwrites '" + existing.name() + "' — its " + st.perfectCasts(slot) + " perfect casts die with it.";
                    verdictColor = 0xFFCC9955;
                } else if (existing != null) {
                    verdict = "Replaces '" + existing.name() + "'.";
                    verdictColor = 0xFFA0A0A0;
                } else {
                    verdict = "Ready — slot " + (slot + 1) + " is open.";
                    verdictColor = COL_GOOD;
                }
            }
        }
        HudTheme.drawText(g, f_96547_, verdict, x, y0 + VERDICT_Y, verdictColor);
    }

    /** Switches to a slot and loads its song (if any) into the working sheet. */
    private void selectSlot(int index) {
        // Replaces the whole working sheet, opening, chain and name, with the slot's stored song,
        // or clears it for an empty slot, so unsaved edits are discarded when switching tabs.
        this.slot = index;
        InstrumentState st = this.state();
        ComposedSpell existing = st == null ? null : st.spell(index);
        this.chain.clear();
        if (existing == null) {
            this.opening = null;
            // The null check matters because a call could come before the name box exists.
            if (this.nameBox != null) this.nameBox.m_94144_("");
        } else {
            this.opening = existing.opening();
            this.chain.addAll(existing.chain());
            if (this.nameBox != null) this.nameBox.m_94144_(existing.name());
        }
    }

    private void renderFooter(GuiGraphics g, int mouseX, int mouseY, InstrumentState st) {
        int y = y0 + FOOTER_Y;

        // slot tabs, one per unlocked slot; filled slots show a lighter number
        int slots = st == null ? 3 : st.unlockedSlots();
        int sx = x0 + 140;
        for (int i = 0; i < slots; i++) {
            int s = i;
            ComposedSpell existing = st == null ? null : st.spell(i);
            boolean sel = this.slot == i;
            // Tabs are 14 pixels wide at a 17-pixel pitch from x0 + 140, e.g. the third tab (i =
            // 2) starts at x0 + 174.
            int cx = sx + i * 17;
            // Tab zones are always enabled, so any shown slot can be chosen and loaded.
            Zone zone = new Zone(cx, y, 14, 14, () -> selectSlot(s), slotTip(st, i), true);
            zones.add(zone);
            boolean hover = zone.contains(mouseX, mouseY);
            g.m_280509_(cx, y, cx + 14, y + 14, hover ? COL_ROW_HOVER : COL_ROW_BG);
            g.m_280637_(cx, y, 14, 14, sel ? COL_ACCENT : 0xFF0A0A0A);
            HudTheme.drawTextCentered(g, f_96547_, (sel ? "§d" : existing != null ? "§7" : "§8") + (i + 1),
                    cx + 7, y + 3, 0xFFCFCFCF);
        }

        // bench buttons (right): save into the chosen slot / close
        textButton(g, mouseX, mouseY, x0 + PANEL_W - 122, y, 58, "§dSave song",
                java.util.List.of(Component.m_237113_("§7Writes the song into slot " + (slot + 1) + "."),
                        Component.m_237113_("§8Recomposing is free, but a slot's practice"),
                        Component.m_237113_("§8(By-Heart progress) dies with the old song.")), this::save);
        // An empty tooltip list means hovering this button shows nothing.
        textButton(g, mouseX, mouseY, x0 + PANEL_W - 60, y, 48, "Done", java.util.List.of(), this::m_7379_);
    }

    /** A clickable strip chip; returns the x after it. {@code onClick} null = inert. */
    private int chip(GuiGraphics g, int mouseX, int mouseY, int x, int y, String label, boolean accent,
                     String tooltip, Runnable onClick) {
        // Chip width is the measured label width plus 8 pixels of padding; the returned x adds a
        // 3-pixel gap before the next chip.
        int w = f_96547_.m_92895_(label) + 8;
        // A null action becomes a no-op and the zone is disabled, so inert chips neither highlight
        // nor take clicks.
        Zone zone = new Zone(x, y, w, ROW_H, onClick == null ? () -> {} : onClick,
                tooltip == null ? java.util.List.of() : java.util.List.of(Component.m_237113_("§7" + tooltip)),
                onClick != null);
        zones.add(zone);
        boolean hover = onClick != null && zone.contains(mouseX, mouseY);
        g.m_280509_(x, y, x + w, y + ROW_H, hover ? COL_ROW_HOVER : COL_ROW_BG);
        g.m_280637_(x, y, w, ROW_H, accent ? COL_ACCENT : (hover ? 0xFF4A4A4A : 0xFF0A0A0A));
        HudTheme.drawText(g, f_96547_, label, x + 4, y + 3, accent ? 0xFFC0C0C0 : 0xFFA0A0A0);
        return x + w + 3;
    }

    private void squareButton(GuiGraphics g, int mouseX, int mouseY, int x, int y, String glyph,
                              String tooltip, Runnable action) {
        // The zone height, ROW_H - 1 = 12, matches the 12-pixel box drawn below.
        Zone zone = new Zone(x, y, 16, ROW_H - 1, action, java.util.List.of(Component.m_237113_("§7" + tooltip)), true);
        zones.add(zone);
        boolean hover = zone.contains(mouseX, mouseY);
        g.m_280509_(x, y, x + 16, y + 12, hover ? COL_ROW_HOVER : COL_ROW_BG);
        g.m_280637_(x, y, 16, 12, hover ? 0xFF4A4A4A : 0xFF0A0A0A);
        HudTheme.drawTextCentered(g, f_96547_, glyph, x + 8, y + 2, hover ? 0xFFCFCFCF : 0xFF6F6F6F);
    }

    private void textButton(GuiGraphics g, int mouseX, int mouseY, int x, int y, int w, String label,
                            java.util.List<Component> tooltip, Runnable action) {
        Zone zone = new Zone(x, y, w, 14, action, tooltip, true);
        zones.add(zone);
        boolean hover = zone.contains(mouseX, mouseY);
        g.m_280509_(x, y, x + w, y + 14, hover ? COL_ROW_HOVER : COL_ROW_BG);
        g.m_280637_(x, y, w, 14, hover ? COL_ACCENT : 0xFF0A0A0A);
        HudTheme.drawTextCentered(g, f_96547_, label, x + w / 2, y + 3, 0xFFCFCFCF);
    }

    // ── input ────────────────────────────────────────────────────────────────
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled; each zone is checked in draw order, and the first
        // enabled hit plays a click sound, runs its action and consumes the click.
        if (button == 0) {
            for (Zone z : zones) {
                if (z.enabled() && z.contains(mouseX, mouseY)) {
                    Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
                    z.action().run();
                    return true;
                }
            }
        }
        // Clicks that miss every zone fall through, which lets the name box take focus.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling counts only over the chord column, from the first row down to the song label;
        // anything else goes to the superclass.
        if (mouseX >= x0 + COL_CHORD_X && mouseX < x0 + COL_CHORD_X + COL_CHORD_W
                && mouseY >= y0 + COL_TOP && mouseY < y0 + STRIP_LBL) {
            // One row per wheel notch, up for positive delta; the value may leave range here and
            // is clamped on the next render.
            chordScroll += delta > 0 ? -1 : 1;
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    // ── actions ──────────────────────────────────────────────────────────────
    private void addGlyph(NoteGrammar.Glyph glyph) {
        // keep the sheet within the per-song glyph limit
        if (chain.size() < SpellComposer.maxGlyphsPerSong()) chain.add(glyph);
    }

    private void save() {
        // The opening is the only check made here; the packet carries the role ordinal, slot,
        // opening name, glyph names in chain order and the typed name.
        if (opening == null) return; // a song needs an opening
        List<String> names = new ArrayList<>(chain.size());
        for (NoteGrammar.Glyph gl : chain) names.add(gl.name());
        ModNetworking.INSTANCE.sendToServer(new ComposeSpellPacket(
                role.ordinal(), slot, opening.name(), names, nameBox == null ? "" : nameBox.m_94155_()));
    }

    // ── tooltips ─────────────────────────────────────────────────────────────
    private List<Component> openingTip(NoteGrammar.Opening o) {
        // Opening tooltip: name, cost, the grammar's description, and the one-opening rule.
        return List.of(
                Component.m_237113_("§d" + o.displayName + " §8· opening · " + o.baseCost + " mana"),
                Component.m_237113_("§7" + NoteGrammar.describe(o)),
                Component.m_237113_("§8Every song starts with exactly one opening."));
    }
    private List<Component> noteTip(NoteGrammar.Glyph gl, boolean unlocked) {
        List<Component> out = new ArrayList<>(4);
        out.add(Component.m_237113_("§d" + gl.displayName + " §8· note · " + gl.baseCost + " mana"));
        // A note with a theme gets a line naming it, with an extra mark when it matches the
        // instrument's affinity.
        if (gl.theme != null) {
            boolean onTheme = role.affinity() == gl.theme;
            out.add(Component.m_237113_("§8" + gl.theme.name().toLowerCase()
                    + (onTheme ? " §5♪ stronger on the " + role.displayName() : "")));
        }
        out.add(Component.m_237113_("§7" + NoteGrammar.describe(gl)));
        // The lock reason names the first tier that knows the note.
        if (!unlocked) out.add(Component.m_237113_("§cLocked — the " + role.displayName()
                + " must be " + unlockTierName(gl) + " to know this note."));
        return out;
    }
    private List<Component> chordTip(NoteGrammar.Glyph gl) {
        return List.of(
                Component.m_237113_("§d" + gl.displayName + " §8· CHORD · x" + trim(gl.costMult) + " cost of what follows"),
                Component.m_237113_("§7" + NoteGrammar.describe(gl)),
                Component.m_237113_("§8Chords shape everything AFTER them — order is the song."));
    }
    private List<Component> slotTip(InstrumentState st, int i) {
        // Empty slots get a fixed two-line tooltip; filled ones show the name, sequence and cost,
        // plus a warning when perfect casts would be lost.
        ComposedSpell existing = st == null ? null : st.spell(i);
        if (existing == null) {
            return List.of(Component.m_237113_("§7Song slot " + (i + 1) + " §8(empty)"),
                    Component.m_237113_("§8Few slots, big shelf — every song is a commitment."));
        }
        List<Component> out = new ArrayList<>(3);
        out.add(Component.m_237113_("§7Slot " + (i + 1) + ": §f" + existing.name()));
        out.add(Component.m_237113_("§8[" + existing.sequenceString() + "] · " + existing.cost() + " mana"));
        if (st.perfectCasts(i) > 0) {
            out.add(Component.m_237113_("§6" + st.perfectCasts(i) + " perfect casts — overwriting wipes them."));
        }
        return out;
    }

    private static String unlockTierName(NoteGrammar.Glyph gl) {
        // Tries tiers 0, 1 and 2 in turn and returns the first that unlocks the glyph; if none
        // does, the last tier name is shown.
        for (int t = 0; t <= 2; t++) {
            if (InstrumentTuning.wordUnlocked(gl, t)) return InstrumentTuning.TIER_NAMES[t];
        }
        return InstrumentTuning.TIER_NAMES[2];
    }
    private static String trim(float f) {
        // Drops a trailing ".0" from the float's text, e.g. 2.0 gives "2" while 1.25 stays "1.25".
        String s = String.valueOf(f);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    @Override
    public boolean m_7043_() { return false; }
}
