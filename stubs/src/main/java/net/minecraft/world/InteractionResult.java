// Stand-in for Minecraft 1.20.1's net.minecraft.world.InteractionResult: only what the mod calls.
package net.minecraft.world;

public enum InteractionResult {
    CONSUME, FAIL, PASS, SUCCESS;
}
