// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.SpawnEggItem: only what the mod calls.
package net.minecraft.world.item;

public class SpawnEggItem extends net.minecraft.world.item.Item {
    public SpawnEggItem(Properties properties) {
        super(properties);
    }

}
