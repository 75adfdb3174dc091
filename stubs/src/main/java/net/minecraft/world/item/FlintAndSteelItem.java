// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.FlintAndSteelItem: only what the mod calls.
package net.minecraft.world.item;

public class FlintAndSteelItem extends net.minecraft.world.item.Item {
    public FlintAndSteelItem(Properties properties) {
        super(properties);
    }

}
