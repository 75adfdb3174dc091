// Stand-in for Minecraft 1.20.1's net.minecraft.SharedConstants: only what the mod calls.
package net.minecraft;

public class SharedConstants {
}
