// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.structure.StructureCheckResult: only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

public enum StructureCheckResult {
    ;
}
