// Stand-in for Minecraft 1.20.1's net.minecraft.core.NonNullList: only what the mod calls.
package net.minecraft.core;

/**
 * A list that rejects null elements.
 */
public class NonNullList<E> extends java.util.AbstractList<E> {
    private final java.util.List<E> list;
    private final E defaultValue;

    protected NonNullList() {
        this(new java.util.ArrayList<>(), null);
    }

    protected NonNullList(java.util.List<E> list, E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    /**
     * Unlike Minecraft, this accepts a null default, and the list can grow or shrink, where
     * Minecraft's has a fixed size.
     */
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) {
        java.util.List<E> list = new java.util.ArrayList<>(java.util.Collections.nCopies(size, defaultValue));
        return new NonNullList<>(list, defaultValue);
    }

    @Override
    public E set(int index, E value) {
        java.util.Objects.requireNonNull(value);
        return list.set(index, value);
    }

    @Override
    public void add(int index, E value) {
        java.util.Objects.requireNonNull(value);
        list.add(index, value);
    }

    @Override
    public E remove(int index) {
        return list.remove(index);
    }

    @Override
    public void clear() {
        if (defaultValue == null) list.clear();
        else for (int i = 0; i < list.size(); i++) list.set(i, defaultValue);
    }

    public E get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }
}
