// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ArmorItem: only what the mod calls.
package net.minecraft.world.item;

public class ArmorItem extends net.minecraft.world.item.Item {
    public ArmorItem(ArmorMaterial material, Type type, Properties properties) {
        super(properties);
    }


    public static enum Type {
        ACTIVE, BOOTS, CAMERA_SHAKE, CHESTPLATE, HEARTBEAT_HIT, HELMET, HOLD, ITEM_AWAKEN, LEGGINGS, MARK, NONE, PASSIVE, PURPLE_FLASH, RECALL;
    }
}
