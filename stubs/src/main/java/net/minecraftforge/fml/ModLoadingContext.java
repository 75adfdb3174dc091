// Stand-in for Forge 47's net.minecraftforge.fml.ModLoadingContext: only what the mod calls.
package net.minecraftforge.fml;

public class ModLoadingContext {
}
