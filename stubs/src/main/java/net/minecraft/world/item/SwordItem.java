// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.SwordItem: only what the mod calls.
package net.minecraft.world.item;

public class SwordItem extends net.minecraft.world.item.TieredItem {
    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Properties properties) {
        super(tier, properties);
    }

}
