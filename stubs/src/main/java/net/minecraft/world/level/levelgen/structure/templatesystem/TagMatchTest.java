// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.structure.templatesystem.TagMatchTest: only what the mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class TagMatchTest extends net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest {
}
