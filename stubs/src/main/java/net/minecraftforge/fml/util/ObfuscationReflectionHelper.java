// Stand-in for Forge 47's net.minecraftforge.fml.util.ObfuscationReflectionHelper: only what the mod calls.
package net.minecraftforge.fml.util;

public class ObfuscationReflectionHelper {
}
