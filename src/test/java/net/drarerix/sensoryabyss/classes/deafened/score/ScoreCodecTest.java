/*
 * Checks that ScoreCodec turns a Score into NBT and back without loss, and that loading a tag with
 * missing or unknown values falls back to defaults and caps the measure count. One test builds a
 * score through its own API, and the other builds a raw tag by hand.
 */
package net.drarerix.sensoryabyss.classes.deafened.score;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import org.junit.jupiter.api.Test;

class ScoreCodecTest {
    @Test
    void anArrangementSurvivesASaveAndLoad() {
        Score score = new Score("Lament");
        score.setScale(Notation.Scale.MINOR);
        Measure first = score.addMeasure();
        first.setTempo(Notation.Tempo.SLOW);
        first.setTime(Notation.TimeSignature.SEVEN_EIGHT);
        // Every field is set to a non-default value so that a field dropped during the round trip
        // shows up in the notes comparison.
        ScoreNote dotted = new ScoreNote(7, Notation.Articulation.DETUNE, Notation.Value.HALF, true, Notation.Dynamic.FF);
        first.add(dotted);
        first.add(ScoreNote.rest(Notation.Value.EIGHTH));
        // The second measure sets no tempo, so it takes the tempo of the measure before it. The
        // check further down depends on this.
        score.addMeasure().add(ScoreNote.of(3, Notation.Articulation.ANSWER, Notation.Value.WHOLE));

        Score loaded = ScoreCodec.load(ScoreCodec.save(score));
        assertEquals("Lament", loaded.name());
        assertEquals(Notation.Scale.MINOR, loaded.scale());
        assertEquals(2, loaded.measureCount());
        Measure back = loaded.measure(0);
        assertEquals(Notation.Tempo.SLOW, back.tempo());
        assertEquals(Notation.TimeSignature.SEVEN_EIGHT, back.time());
        assertEquals(List.of(dotted, ScoreNote.rest(Notation.Value.EIGHTH)), back.notes());
        assertEquals(Notation.Tempo.SLOW, loaded.measure(1).tempo(), "an added bar inherits the tempo");
        // Saving the loaded score again must give an identical tag, so no field is lost or altered
        // in either direction.
        assertEquals(ScoreCodec.save(score), ScoreCodec.save(loaded));
    }

    @Test
    void loadingCapsTheBarsAndFallsBackOnUnknownIds() {
        CompoundTag note = new CompoundTag();
        // The note has only a pitch and an articulation that matches nothing. Every other note
        // field must come from the loader's defaults.
        note.m_128344_("p", (byte) 5);
        note.m_128359_("a", "nonsense");
        ListTag notes = new ListTag();
        notes.add(note);
        ListTag bars = new ListTag();
        // Four bars over MAX_MEASURES are written so that the load has something to cut off.
        for (int i = 0; i < Score.MAX_MEASURES + 4; i++) {
            CompoundTag bar = new CompoundTag();
            // This tempo name is not a known Tempo, so the bar loads with MEDIUM.
            bar.m_128359_("tempo", "presto");
            // The same notes list is placed in every bar, so each loaded bar holds the fallback
            // note.
            bar.m_128365_("notes", notes);
            bars.add(bar);
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("measures", bars);

        Score loaded = ScoreCodec.load(tag);
        assertEquals("Untitled", loaded.name());
        assertEquals(Notation.Scale.MAJOR, loaded.scale());
        assertEquals(Score.MAX_MEASURES, loaded.measureCount());
        assertEquals(Notation.Tempo.MEDIUM, loaded.measure(0).tempo());
        assertEquals(Notation.TimeSignature.FOUR_FOUR, loaded.measure(0).time());
        // An unknown articulation becomes POUR, and the missing value, dot and dynamic become
        // QUARTER, undotted and MF.
        assertEquals(new ScoreNote(5, Notation.Articulation.POUR, Notation.Value.QUARTER, false, Notation.Dynamic.MF),
                loaded.measure(0).notes().get(0));
        // Saving null and loading the result gives an empty score instead of an error.
        assertTrue(ScoreCodec.load(ScoreCodec.save(null)).isEmpty());
    }
}
