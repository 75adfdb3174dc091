// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ShieldItem: only what the mod calls.
package net.minecraft.world.item;

public class ShieldItem extends net.minecraft.world.item.Item {
    public ShieldItem(Properties properties) {
        super(properties);
    }

}
