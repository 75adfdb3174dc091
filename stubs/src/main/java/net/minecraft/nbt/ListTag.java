// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.ListTag: only what the mod calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public ListTag() {
    }

    @Override
    public Tag get(int i) { return list.get(i); }

    @Override
    public int size() { return list.size(); }

    @Override
    public Tag set(int i, Tag tag) { return list.set(i, tag); }

    @Override
    public void add(int i, Tag tag) { list.add(i, tag); }

    @Override
    public Tag remove(int i) { return list.remove(i); }

    /** getCompound(index): an empty tag when the entry is missing or no compound */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getString(index) */
    public String m_128778_(int i) {
        if (i < 0 || i >= list.size()) return "";
        return list.get(i).m_7916_();
    }

    /** getFloat(index): 0 when the entry is missing or no float */
    public float m_128775_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n && n.m_7060_() == TAG_FLOAT ? n.m_7057_() : 0.0F;
    }

    /** getElementType */
    public byte m_7264_() {
        return list.isEmpty() ? TAG_END : list.get(0).m_7060_();
    }

    public byte m_7060_() { return TAG_LIST; }

    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.list.add(t.m_6426_());
        return copy;
    }

    public String m_7916_() { return list.toString(); }
}
