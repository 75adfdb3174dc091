// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.structure.StructureSet: only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

public class StructureSet {

    public static class StructureSelectionEntry {
    }
}
