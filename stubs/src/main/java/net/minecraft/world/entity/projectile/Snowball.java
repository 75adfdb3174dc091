// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.Snowball: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Nothing happens on a hit here; Minecraft's snowball hurts blazes and vanishes on any hit.
 */
public class Snowball extends ThrowableItemProjectile {
    private static final net.minecraft.world.entity.EntityType<Snowball> TYPE =
            new net.minecraft.world.entity.EntityType<>(null, net.minecraft.world.entity.MobCategory.MISC, 0.25F, 0.25F, false);

    public Snowball(EntityType<? extends Snowball> type, Level level) {
        super(type, level);
    }

    public Snowball(Level level, LivingEntity shooter) {
        super(TYPE, shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }
}
