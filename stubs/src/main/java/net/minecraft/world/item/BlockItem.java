// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.BlockItem: only what the mod calls.
package net.minecraft.world.item;

public class BlockItem extends net.minecraft.world.item.Item {
    public BlockItem(net.minecraft.world.level.block.Block block, Properties properties) {
        super(properties);
    }

}
