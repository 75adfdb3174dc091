/*
 * Holds a named spell as an opening plus an ordered chain of glyphs, with final fields and a
 * copied chain. Cost, sequence text and beat timing are computed on demand by handing the opening
 * and chain to NoteGrammar, so nothing derived is cached. save and load carry it through NBT by
 * enum-style names, and load skips glyph names it no longer recognises.
 */
package net.drarerix.sensoryabyss.classes.deafened;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

public final class ComposedSpell {

    private final String name;
    private final NoteGrammar.Opening opening;
    private final List<NoteGrammar.Glyph> chain;

    public ComposedSpell(String name, NoteGrammar.Opening opening, List<NoteGrammar.Glyph> chain) {
        // A null or blank name (whitespace counts as blank) is replaced by a name built from the
        // opening and the first note glyph.
        this.name = name == null || name.isBlank() ? defaultName(opening, chain) : name;
        this.opening = opening;
        // List.copyOf takes an unmodifiable copy, so later changes to the caller's list do not
        // reach the spell; it throws on a null list or a null glyph.
        this.chain = List.copyOf(chain);
    }

    public String name() { return name; }
    public NoteGrammar.Opening opening() { return opening; }
    public List<NoteGrammar.Glyph> chain() { return Collections.unmodifiableList(chain); }

    public int cost() { return NoteGrammar.cost(opening, chain); }
    public String sequenceString() { return NoteGrammar.sequenceString(opening, chain); }

    public List<NoteGrammar.Beat> beats() { return NoteGrammar.beats(opening, chain); }
    public int totalBeats() { return NoteGrammar.totalBeats(opening, chain); }

    // how many times glyph g appears in the chain
    public int count(NoteGrammar.Glyph g) {
        int n = 0;
        for (NoteGrammar.Glyph c : chain) if (c == g) n++;
        return n;
    }

    public boolean hasAnyNote() {
        for (NoteGrammar.Glyph g : chain) if (g.isNote()) return true;
        return false;
    }

    /** A readable default name: opening's word plus the first note in the chain. */
    private static String defaultName(NoteGrammar.Opening opening, List<NoteGrammar.Glyph> chain) {
        // Non-note glyphs are skipped; only the first note is used, and with no note the opening's
        // word plus "Song" is used, or just "Song" when opening is null.
        for (NoteGrammar.Glyph g : chain) {
            if (g.isNote()) return opening.displayName + " " + g.displayName;
        }
        return opening == null ? "Song" : opening.displayName + " Song";
    }

    // ── NBT ────────────────────────────────────────────────────────────

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("name", name);
        // Names from name() are stored so that load can find them again with byName.
        tag.m_128359_("opening", opening.name());
        ListTag list = new ListTag();
        for (NoteGrammar.Glyph g : chain) list.add(StringTag.m_129297_(g.name()));
        tag.m_128365_("chain", list);
        return tag;
    }

    /**
     * Rebuild from NBT, or null if the tag is missing, empty or names an unknown
     * opening.  Unknown glyphs are skipped.
     */
    public static ComposedSpell load(CompoundTag tag) {
        if (tag == null || tag.m_128456_()) return null;
        NoteGrammar.Opening opening = NoteGrammar.Opening.byName(tag.m_128461_("opening"));
        if (opening == null) return null;
        List<NoteGrammar.Glyph> chain = new ArrayList<>();
        // With type 8, a missing key or a list of another type gives an empty list, and the spell
        // loads with an empty chain.
        ListTag list = tag.m_128437_("chain", 8); // 8 = string tag type
        for (int i = 0; i < list.size(); i++) {
            NoteGrammar.Glyph g = NoteGrammar.Glyph.byName(list.m_128778_(i));
            if (g != null) chain.add(g);
        }
        // The name goes back through the constructor, so a blank saved name is rebuilt from the
        // opening and whichever glyphs survived.
        return new ComposedSpell(tag.m_128461_("name"), opening, chain);
    }
}
