/*
 * Resets a player's three instruments to a fixed starter loadout. Offense gets two songs, defense
 * and utility get one each, and every instrument is refilled to its mana cap.
 */
package net.drarerix.sensoryabyss.classes.deafened;

import java.util.List;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;

/**
 * The starter compositions: clears all three instruments, writes the starter
 * songs and refills their mana.
 */
public final class StarterSongs {

    private StarterSongs() {}

    public static void grant(IPlayerClassData data) {
        InstrumentState drum = data.getInstrument(InstrumentRole.OFFENSE);
        InstrumentState gong = data.getInstrument(InstrumentRole.DEFENSE);
        InstrumentState flute = data.getInstrument(InstrumentRole.UTILITY);
        // All three instruments must exist before anything is cleared, so a missing one leaves the
        // others untouched.
        if (drum == null || gong == null || flute == null) return;

        drum.clear();
        gong.clear();
        flute.clear();

        // Shockwave Cone: [WAVE][HARM BREAK]
        drum.setSpell(0, new ComposedSpell("Shockwave Cone", NoteGrammar.Opening.WAVE,
                List.of(NoteGrammar.Glyph.HARM, NoteGrammar.Glyph.BREAK)));
        // Ground Slam: [SELF][FORTE HARM DRIVE]
        drum.setSpell(1, new ComposedSpell("Ground Slam", NoteGrammar.Opening.SELF,
                List.of(NoteGrammar.Glyph.FORTE, NoteGrammar.Glyph.HARM, NoteGrammar.Glyph.DRIVE)));
        // Bulwark: [SELF][WARD]
        gong.setSpell(0, new ComposedSpell("Bulwark", NoteGrammar.Opening.SELF,
                List.of(NoteGrammar.Glyph.WARD)));
        // Sonic Pulse: [SELF][FORTE REVEAL]
        flute.setSpell(0, new ComposedSpell("Sonic Pulse", NoteGrammar.Opening.SELF,
                List.of(NoteGrammar.Glyph.FORTE, NoteGrammar.Glyph.REVEAL)));

        // Mana is set after the songs are written, to each instrument's manaCap at that moment.
        drum.setMana(drum.manaCap());
        gong.setMana(gong.manaCap());
        flute.setMana(flute.manaCap());
    }
}
