// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.PickaxeItem: only what the mod calls.
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

}
