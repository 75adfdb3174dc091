// Stand-in for Forge 47's net.minecraftforge.common.ForgeMod: only what the mod calls.
package net.minecraftforge.common;

public class ForgeMod {
}
