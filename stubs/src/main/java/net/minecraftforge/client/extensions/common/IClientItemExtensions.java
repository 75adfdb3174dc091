// Stand-in for Forge 47's net.minecraftforge.client.extensions.common.IClientItemExtensions: only what the mod calls.
package net.minecraftforge.client.extensions.common;

public interface IClientItemExtensions {
    default net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() { return null; }
}
