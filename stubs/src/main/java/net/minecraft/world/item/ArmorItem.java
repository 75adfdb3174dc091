// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ArmorItem: only what the mod calls.
package net.minecraft.world.item;

public class ArmorItem extends net.minecraft.world.item.Item {
    public ArmorItem(ArmorMaterial material, Type type, Properties properties) {
        super(properties);
    }


    public static enum Type {
        BOOTS, CHESTPLATE, HELMET, LEGGINGS;
    }
}
