// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.DoubleHighBlockItem: only what the mod calls.
package net.minecraft.world.item;

public class DoubleHighBlockItem extends net.minecraft.world.item.BlockItem {
    public DoubleHighBlockItem(net.minecraft.world.level.block.Block block, Properties properties) {
        super(block, properties);
    }

}
