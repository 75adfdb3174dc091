// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.SignItem: only what the mod calls.
package net.minecraft.world.item;

public class SignItem extends net.minecraft.world.item.StandingAndWallBlockItem {
    public SignItem(net.minecraft.world.level.block.Block block, Properties properties) {
        super(block, properties);
    }

}
