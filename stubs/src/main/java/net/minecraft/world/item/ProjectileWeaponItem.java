// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ProjectileWeaponItem: only what the mod calls.
package net.minecraft.world.item;

public class ProjectileWeaponItem extends net.minecraft.world.item.Item {
    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }

}
