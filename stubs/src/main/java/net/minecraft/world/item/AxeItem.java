// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.AxeItem: only what the mod calls.
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

}
