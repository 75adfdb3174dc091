// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.TridentItem: only what the mod calls.
package net.minecraft.world.item;

public class TridentItem extends net.minecraft.world.item.Item {
    public TridentItem(Properties properties) {
        super(properties);
    }

}
