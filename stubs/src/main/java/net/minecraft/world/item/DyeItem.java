// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.DyeItem: only what the mod calls.
package net.minecraft.world.item;

public class DyeItem extends net.minecraft.world.item.Item {
    public DyeItem(Properties properties) {
        super(properties);
    }

}
