// Stand-in for Forge 47's net.minecraftforge.common.util.LazyOptional: only what the mod calls.
package net.minecraftforge.common.util;

public class LazyOptional<T> {
}
