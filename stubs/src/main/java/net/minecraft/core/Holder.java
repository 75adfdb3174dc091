// Stand-in for Minecraft 1.20.1's net.minecraft.core.Holder: only what the mod calls.
package net.minecraft.core;

public interface Holder<T> {

    public class Reference<T> implements net.minecraft.core.Holder<T> {
    }
}
