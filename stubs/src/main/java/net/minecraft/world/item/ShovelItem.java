// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ShovelItem: only what the mod calls.
package net.minecraft.world.item;

public class ShovelItem extends DiggerItem {
    public ShovelItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

}
