// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Monster: only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Monster extends PathfinderMob implements Enemy {
    public Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    public static AttributeSupplier.Builder m_33035_() {
        return PathfinderMob.m_21552_().m_22266_(Attributes.f_22281_);
    }

    public boolean m_6063_() {
        return true;
    }
}
