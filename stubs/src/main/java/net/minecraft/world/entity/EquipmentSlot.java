// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.EquipmentSlot: only what the mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    CHEST, FEET, HEAD, LEGS, MAINHAND, OFFHAND;

    public static enum Type {
        ARMOR;
    }
}
