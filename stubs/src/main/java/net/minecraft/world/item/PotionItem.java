// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.PotionItem: only what the mod calls.
package net.minecraft.world.item;

public class PotionItem extends net.minecraft.world.item.Item {
    public PotionItem(Properties properties) {
        super(properties);
    }

}
