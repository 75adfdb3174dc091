// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.HangingSignItem: only what the mod calls.
package net.minecraft.world.item;

public class HangingSignItem extends net.minecraft.world.item.SignItem {
    public HangingSignItem(net.minecraft.world.level.block.Block block, Properties properties) {
        super(block, properties);
    }

}
