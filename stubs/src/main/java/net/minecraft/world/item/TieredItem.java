// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.TieredItem: only what the mod calls.
package net.minecraft.world.item;

public class TieredItem extends net.minecraft.world.item.Item {
    public TieredItem(Tier tier, Properties properties) {
        super(properties);
    }

}
