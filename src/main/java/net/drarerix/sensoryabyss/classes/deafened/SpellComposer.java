/*
 * Checks a proposed song against the instrument and the player's learned glyphs, and returns the
 * first problem as a player-facing message. validate runs its checks in a fixed order: instrument
 * and opening, slot, chain length, then one pass over the glyphs for tier, ownership and chord
 * placement, then the note requirement, and last the mana cost from NoteGrammar.cost. compose
 * feeds validate with the instrument for a role and the owned glyph set, and stores a
 * ComposedSpell with a cleaned-up name only when validate finds nothing. The chord stacking limit
 * comes from Config.
 */
package net.drarerix.sensoryabyss.classes.deafened;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;

/**
 * Validation and writing of composed songs into instrument slots.
 */
public final class SpellComposer {

    private SpellComposer() {}

    /**
     * Why this composition can't exist, or null if it can.
     * {@code ownedGlyphs} is the player's learned non-base glyphs (null = none).
     */
    public static String validate(InstrumentState state, Set<String> ownedGlyphs,
                                  int slot, NoteGrammar.Opening opening, List<NoteGrammar.Glyph> chain) {
        if (state == null) return "No instrument.";
        if (opening == null) return "A song needs an opening — how does it arrive?";
        if (!state.slotUsable(slot)) {
            // Slots are shown to the player 1-based, so slot 0 is reported as "Slot 1".
            return "Slot " + (slot + 1) + " isn't open at "
                    + InstrumentTuning.TIER_NAMES[state.tier()] + " tier.";
        }
        if (chain == null || chain.isEmpty()) return "An opening with nothing to say.";
        if (chain.size() > maxGlyphsPerSong()) {
            return "Too long — a song holds at most " + maxGlyphsPerSong() + " glyphs.";
        }

        boolean anyNote = false;
        Map<NoteGrammar.Glyph, Integer> chordCounts = new EnumMap<>(NoteGrammar.Glyph.class);
        int stackLimit = chordStackLimit();
        for (int i = 0; i < chain.size(); i++) {
            NoteGrammar.Glyph g = chain.get(i);
            // Base glyphs are gated by instrument tier only. Any other glyph is gated by ownership
            // only, matched against its enum name.
            if (g.owner == NoteGrammar.GlyphOwner.BASE) {
                if (g.isNote() && !InstrumentTuning.wordUnlocked(g, state.tier())) {
                    return g.displayName + " needs a higher instrument tier.";
                }
                if (g.isChord() && state.tier() < g.minTier) {
                    return g.displayName + " needs a " + InstrumentTuning.TIER_NAMES[g.minTier]
                            + " instrument — a " + InstrumentTuning.TIER_NAMES[state.tier()]
                            + " one can't hold the shape.";
                }
            } else if (ownedGlyphs == null || !ownedGlyphs.contains(g.name())) {
                return g.displayName + " is a language you haven't learned.";
            }

            if (g.isNote()) {
                anyNote = true;
            } else {
                // Each chord may appear only a limited number of times per song.
                int n = chordCounts.merge(g, 1, Integer::sum);
                if (n > stackLimit) {
                    return g.displayName + " can stack at most " + stackLimit + " times.";
                }
                // A chord needs something after it to act on.
                if (i == chain.size() - 1) {
                    return g.displayName + " at the end changes nothing — a chord needs something after it.";
                }
                if (g == NoteGrammar.Glyph.INVERT) {
                    NoteGrammar.Glyph next = chain.get(i + 1);
                    if (!next.isNote() || !next.invertible()) {
                        return "Invert must sit directly before a note it can flip.";
                    }
                }
                // Only the first glyph has i equal to 0, so Interval anywhere else fails. Being a
                // chord, it also fails as the only glyph, through the end-of-chain check.
                if (g == NoteGrammar.Glyph.INTERVAL && i != 0) {
                    return "Interval splits the whole delivery — it sits directly after the opening.";
                }
            }
        }
        // Checked after the loop, so every per-glyph error is reported before this one.
        if (!anyNote) return "All structure, no substance — add a note.";

        // Cost is checked last, so it is only computed for songs that passed every structural
        // check.
        int cost = NoteGrammar.cost(opening, chain);
        if (cost > state.manaCap()) {
            return "Too big for this instrument (" + cost + " / " + state.manaCap()
                    + " mana). Trim it, or upgrade.";
        }
        return null;
    }

    /** Validate then write the composition into the slot. Returns the rejection reason, or null on success. */
    public static String compose(IPlayerClassData data, InstrumentRole role, int slot, String name,
                                 NoteGrammar.Opening opening, List<NoteGrammar.Glyph> chain) {
        InstrumentState state = data.getInstrument(role);
        // A null instrument is caught here with "No instrument.", so setSpell only runs on a
        // non-null state.
        String err = validate(state, data.getOwnedGlyphs(), slot, opening, chain);
        if (err != null) return err;
        state.setSpell(slot, new ComposedSpell(sanitizeName(name), opening, chain));
        return null;
    }

    // ── Config reads (fall back to 2 when the config isn't loaded) ──

    public static int chordStackLimit() {
        // Falls back to 2 before the common config has loaded, so validation still works that
        // early.
        return Config.COMMON_SPEC.isLoaded()
                ? Config.COMMON.deafenedModifierStackLimit.get() : 2;
    }

    public static int maxGlyphsPerSong() {
        return 8;
    }

    /**
     * Trims the name, cuts it to 24 characters and turns blank input into null. For example, "
     * Ballad  " becomes "Ballad" and "   " becomes null.
     */
    private static String sanitizeName(String name) {
        if (name == null) return null;
        String s = name.trim();
        if (s.length() > 24) s = s.substring(0, 24);
        return s.isEmpty() ? null : s;
    }
}
