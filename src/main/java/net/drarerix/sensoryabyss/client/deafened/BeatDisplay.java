package net.drarerix.sensoryabyss.client.deafened;

import java.util.List;

import net.drarerix.sensoryabyss.classes.deafened.ComposedSpell;
import net.drarerix.sensoryabyss.classes.deafened.NoteGrammar;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/**
 * Renders {@link NoteGrammar} beats as readable labels using the player's
 * bound movement keys.
 */
public final class BeatDisplay {
    private BeatDisplay() {}

    /** e.g. {@code W+A}; wrapped in brackets when the beat uses the pedal. */
    public static String label(NoteGrammar.Beat beat) {
        Minecraft mc = Minecraft.m_91087_();
        StringBuilder sb = new StringBuilder();
        // Key bits: 1 forward, 2 back, 4 left, 8 right
        appendKey(sb, beat, 1, mc.f_91066_.f_92085_);
        appendKey(sb, beat, 2, mc.f_91066_.f_92086_);
        appendKey(sb, beat, 4, mc.f_91066_.f_92087_);
        appendKey(sb, beat, 8, mc.f_91066_.f_92088_);
        return beat.pedal() ? "[" + sb + "]" : sb.toString();
    }

    private static void appendKey(StringBuilder sb, NoteGrammar.Beat beat, int bit, KeyMapping key) {
        if ((beat.keys() & bit) == 0) return;
        // '+' goes only between names, never leading.
        if (sb.length() > 0) sb.append('+');
        sb.append(keyName(key));
    }

    private static String keyName(KeyMapping key) {
        String s = key.m_90863_().getString();
        // A key whose name renders empty still shows "?" so a set bit never vanishes from the
        // label.
        return s.isEmpty() ? "?" : s.toUpperCase(java.util.Locale.ROOT);
    }

    public static String pedalKeyName() {
        return keyName(Minecraft.m_91087_().f_91066_.f_92089_);
    }

    /** A composed spell laid out as one full sequence. */
    public static String sequence(ComposedSpell spell) {
        return sequence(spell.opening(), spell.chain());
    }

    /**
     * Lay out an opening and its chain as one full sequence of space-separated
     * beat labels, e.g. {@code [W+A] W+S W+D}.
     */
    public static String sequence(NoteGrammar.Opening opening, List<NoteGrammar.Glyph> chain) {
        StringBuilder sb = new StringBuilder();
        // Empty beats yield an empty string. Labels are separated by single spaces, with no
        // trailing space.
        for (NoteGrammar.Beat b : NoteGrammar.beats(opening, chain)) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(label(b));
        }
        return sb.toString();
    }
}
