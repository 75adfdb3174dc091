// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.RecordItem: only what the mod calls.
package net.minecraft.world.item;

public class RecordItem extends net.minecraft.world.item.Item {
    public RecordItem(Properties properties) {
        super(properties);
    }

}
