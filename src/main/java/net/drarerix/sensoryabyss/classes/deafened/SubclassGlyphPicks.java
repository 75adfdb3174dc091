/*
 * Supplies subclass data for the two Deafened subclasses, HARMONIC and FREQUENCY_RIDER: a
 * signature glyph, a seven-glyph themed pool, the capstone choice texts and the support-note test.
 * offered walks the pool in order and returns the first unowned glyphs, matching ownership by enum
 * name just as SpellComposer.validate does. Every switch falls back to null or an empty list for
 * other subclasses, so callers may pass any subclass. The first group of int constants follows the
 * order of capstoneOptions.
 */
package net.drarerix.sensoryabyss.classes.deafened;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;

/**
 * Deafened subclass glyph gating: each subclass has a signature glyph and a
 * themed pool of glyphs from which up to three unowned ones are offered.
 */
public final class SubclassGlyphPicks {

    private SubclassGlyphPicks() {}

    /**
     * DIS_ values follow the FREQUENCY_RIDER capstone order and HAR_ values follow the HARMONIC
     * order, so reordering capstoneOptions changes what these constants point to.
     */
    public static final int DIS_KILLING_NOTE = 0;
    public static final int DIS_PERFECT_DISCORD = 1;
    public static final int DIS_VICIOUS_REFRAIN = 2;
    public static final int HAR_VIRTUOSO = 0;
    public static final int HAR_ENSEMBLE = 1;
    public static final int HAR_REPRISE = 2;

    /**
     * A second set that reuses 0–2, so a value on its own does not tell which constant or subclass
     * it refers to.
     */
    public static final int DIS_CACOPHONY = 0;
    public static final int DIS_DANSE_MACABRE = 1;
    public static final int DIS_RUINOUS = 2;
    public static final int HAR_GRAND_FINALE = 0;
    public static final int HAR_PERFECT_PITCH = 1;
    public static final int HAR_SUSTAIN = 2;

    public static boolean isDeafenedSubclass(IPlayerClassData.Subclass sub) {
        // Only these two subclasses count. signature, pool and capstoneOptions return non-empty
        // results for exactly the same pair.
        return sub == IPlayerClassData.Subclass.HARMONIC || sub == IPlayerClassData.Subclass.FREQUENCY_RIDER;
    }

    /** Signature glyph of the subclass (null for non-Deafened). */
    public static NoteGrammar.Glyph signature(IPlayerClassData.Subclass sub) {
        return switch (sub) {
            case HARMONIC -> NoteGrammar.Glyph.ECHO;
            case FREQUENCY_RIDER -> NoteGrammar.Glyph.INVERT;
            default -> null;
        };
    }

    /** The full themed pool of a subclass. */
    public static List<NoteGrammar.Glyph> pool(IPlayerClassData.Subclass sub) {
        return switch (sub) {
            // The signature glyph is not in its own subclass's pool, so offered never suggests it.
            case HARMONIC -> List.of(NoteGrammar.Glyph.INTERVAL, NoteGrammar.Glyph.ROUND,
                    NoteGrammar.Glyph.RESONATE, NoteGrammar.Glyph.DAMPEN,
                    NoteGrammar.Glyph.CHORALE, NoteGrammar.Glyph.FERMATA,
                    NoteGrammar.Glyph.LULLABY);
            case FREQUENCY_RIDER -> List.of(NoteGrammar.Glyph.SYNCOPATION, NoteGrammar.Glyph.OVERDRIVE,
                    NoteGrammar.Glyph.FREQ_SHIFT, NoteGrammar.Glyph.TRITONE,
                    NoteGrammar.Glyph.WAIL, NoteGrammar.Glyph.FEEDBACK,
                    NoteGrammar.Glyph.DISCORD);
            default -> List.of();
        };
    }

    /** Up to three pool glyphs the player does not yet own, in pool order. */
    public static List<NoteGrammar.Glyph> offered(IPlayerClassData.Subclass sub, Set<String> owned) {
        // owned must not be null, because contains is called on it directly. For example, HARMONIC
        // with INTERVAL and DAMPEN owned gives ROUND, RESONATE and CHORALE. An empty result means
        // the pool is used up or the subclass has no pool.
        List<NoteGrammar.Glyph> out = new ArrayList<>(3);
        for (NoteGrammar.Glyph g : pool(sub)) {
            if (!owned.contains(g.name())) {
                out.add(g);
                if (out.size() == 3) break;
            }
        }
        return out;
    }

    /** Capstone options per subclass, each as {name, desc, value, identity}. */
    public static List<String[]> capstoneOptions(IPlayerClassData.Subclass sub) {
        // The lists come from List.of and can't be changed, so callers must copy them before
        // editing.
        return switch (sub) {
            case HARMONIC -> List.of(
                    new String[]{"Virtuoso",
                            "Your supporting notes — Mend, Ward, Haste, Hush, Chorale — play 50% stronger.",
                            "+50% support potency", "The ensemble's anchor"},
                    new String[]{"Ensemble",
                            "Duet stacks: every ally near you during a cast adds +15% potency, up to three.",
                            "+15% per ally, max 3", "The bigger the band, the bigger the sound"},
                    new String[]{"Reprise",
                            "Every song you cast returns a quarter of its mana cost as healing, split among nearby allies.",
                            "25% of cost -> ally healing", "No note is ever wasted"});
            case FREQUENCY_RIDER -> List.of(
                    new String[]{"Killing Note",
                            "Your songs can CRIT: each cast has a 20% chance to land at double potency.",
                            "20% chance, x2 potency", "Every composition becomes a gamble"},
                    new String[]{"Perfect Discord",
                            "Flawless performances (zero wrong notes) play 30% harder. The flip side of Sour Notes.",
                            "+30% on perfect casts", "Practice IS the power"},
                    new String[]{"Vicious Refrain",
                            "Enemies under any of your debuff windows take 20% more damage from EVERYTHING.",
                            "+20% dmg taken while marked", "Your discord opens them up for the pack"});
            default -> List.of();
        };
    }

    /** Supporting notes, for the Virtuoso +50% potency boost. */
    public static boolean isSupportNote(NoteGrammar.Glyph g) {
        // Matches the five notes named in the Virtuoso text. CHORALE is also in the HARMONIC pool,
        // so a learned glyph can count as a support note.
        return g == NoteGrammar.Glyph.MEND || g == NoteGrammar.Glyph.WARD
                || g == NoteGrammar.Glyph.HASTE || g == NoteGrammar.Glyph.HUSH
                || g == NoteGrammar.Glyph.CHORALE;
    }
}
