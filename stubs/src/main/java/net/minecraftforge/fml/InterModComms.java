// Stand-in for Forge 47's net.minecraftforge.fml.InterModComms: only what the mod calls.
package net.minecraftforge.fml;

public class InterModComms {
}
