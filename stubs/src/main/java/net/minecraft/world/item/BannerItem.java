// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.BannerItem: only what the mod calls.
package net.minecraft.world.item;

public class BannerItem extends net.minecraft.world.item.StandingAndWallBlockItem {
    public BannerItem(net.minecraft.world.level.block.Block block, Properties properties) {
        super(block, properties);
    }

}
