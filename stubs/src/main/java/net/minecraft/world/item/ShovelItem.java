// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ShovelItem: only what the mod calls; digs mineable/shovel.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

public class ShovelItem extends DiggerItem {
    public ShovelItem(Tier tier, float attackDamage, float attackSpeed, Properties properties) {
        super(attackDamage, attackSpeed, tier, BlockTags.f_144283_, properties);
    }
}
