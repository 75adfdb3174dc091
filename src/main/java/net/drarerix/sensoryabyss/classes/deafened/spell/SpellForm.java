package net.drarerix.sensoryabyss.classes.deafened.spell;

import java.util.List;

import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.score.Interval;
import net.drarerix.sensoryabyss.classes.deafened.score.Notation;

/**
 * What a song, or a single composed note, becomes when cast: the shape, the voicing,
 * the volume, and the ordered line of notes struck one after another.
 *
 * <p>This record is pure data and immutable.
 */
public record SpellForm(
        /** The figure the spell is drawn into. */
        Shape shape,
        /** Which voicing the hand sings in. */
        InstrumentRole.Voicing voicing,
        /** How loud the spell is. */
        VolumeStep volume,
        /** Whole octaves added on top of every note's written pitch. */
        int octaveShift,
        /** The notes, in the order they arrive. */
        List<Segment> segments,
        /** The key the song was held in. */
        Notation.Scale key,
        /** Turned inward. */
        boolean inward,
        /** Total cast time, in ticks. */
        int castTicks
) {

    /** One note of the line, with its rider already resolved. */
    public record Segment(
            /** Position in the line (0 = first). */
            int order,
            /** The written articulation. */
            Notation.Articulation verb,
            /** The note's pitch. */
            int pitch,
            /** Weight of the note, summed into the form's total weight. */
            float weight,
            /** Whether the note is gentle. */
            boolean gentle,
            /** What rides on top of the note. */
            Interval.Rider rider,
            /** How long the note is held, in ticks. */
            int holdTicks,
            /** The note's shade. */
            float shade,
            /** The note's place on the beat; a fractional part means it falls between beats. */
            float beat) {

        /** Whether this note falls between whole beats. */
        public boolean offBeat() {
            // Math.floor, not a cast, so negative beats work too: beat -1.5 floors to -2, giving a
            // fraction of 0.5.
            float frac = beat - (float) Math.floor(beat);
            // The 0.01 margin treats float drift next to a whole beat, such as 2.999 or 3.004, as
            // on the beat.
            return frac > 0.01f && frac < 0.99f;
        }
    }

    public enum Shape {
        /** One place, worked over. */
        POINT("point"),
        /** A column climbing upward. */
        COLUMN_UP("column"),
        /** A shaft sinking downward. */
        SHAFT_DOWN("shaft"),
        /** A line running out along the aim. */
        LINE("line"),
        /** A filled cube — a room opened around a point. */
        CUBE("cube"),
        /** A filled ball radiating outward. */
        SPHERE("sphere"),
        /** Scattered points, struck apart. */
        SCATTER("scatter"),
        /** An arc thrown over the point. */
        ARC("arc");

        /**
         * Short key, separate from the constant name: COLUMN_UP's id is "column".
         */
        private final String id;

        Shape(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }

        /** A short description of what this shape does. */
        public String describe() {
            return switch (this) {
                case POINT -> "one place, worked over";
                case COLUMN_UP -> "a column climbing upward";
                case SHAFT_DOWN -> "a shaft sinking downward";
                case LINE -> "a line running out along your aim";
                case CUBE -> "a room opened around it";
                case SPHERE -> "a sphere radiating out";
                case SCATTER -> "scattered points, struck apart";
                case ARC -> "an arc thrown over it";
            };
        }
    }

    /** The pitch actually sung for a written note, after the octave shift, clamped. */
    public int playedPitch(int writtenPitch) {
        // Twelve pitch steps per octave: written 40 with octaveShift -1 becomes 28 before the
        // clamp.
        return net.drarerix.sensoryabyss.classes.deafened.pitch.PitchSpectrum
                .clamp(writtenPitch + octaveShift * 12);
    }

    /** How many notes the line carries. */
    public int length() {
        return segments.size();
    }

    /** Summed weight across the line, scaled by the volume's power. */
    public float totalWeight() {
        float total = 0f;
        for (Segment s : segments) {
            total += s.weight();
        }
        // The volume's power scales the sum once, not each note. An empty line weighs 0.
        return total * volume.power();
    }

    /** The hardness ceiling for the whole form, set by the volume. */
    public float maxHardness() {
        return volume.maxHardness();
    }

    /** A short summary line of the form. */
    public String describe() {
        // 20 ticks per second, so 50 cast ticks reads "2.5s". String.format uses the default
        // locale, so the decimal mark may be a comma.
        return shape.describe() + " · " + volume.id() + " · " + segments.size() + " notes · "
                + String.format("%.1fs", castTicks / 20f) + (inward ? " · turned inward" : "");
    }
}
