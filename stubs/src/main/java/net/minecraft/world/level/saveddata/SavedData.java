// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.saveddata.SavedData: only what the mod calls.
package net.minecraft.world.level.saveddata;

public class SavedData {
}
