// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.block.model.ItemOverrides: only what the mod calls.
package net.minecraft.client.renderer.block.model;

public class ItemOverrides {
    public static final ItemOverrides f_111734_ = new ItemOverrides();
}
