// Stand-in for Minecraft 1.20.1's net.minecraft.core.NonNullList: only what the mod calls.
package net.minecraft.core;

public class NonNullList<E> extends java.util.AbstractList<E> {
    private final java.util.List<E> list = new java.util.ArrayList<>();

    public E get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }
}
