// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.block.model.ItemTransforms: only what the mod calls.
package net.minecraft.client.renderer.block.model;

public class ItemTransforms {
    public static final ItemTransforms f_111786_ = new ItemTransforms();
}
