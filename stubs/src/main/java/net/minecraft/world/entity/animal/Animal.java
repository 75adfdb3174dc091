// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.Animal: only what the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Animal extends AgeableMob {
    private int inLove;

    public Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public boolean m_6898_(net.minecraft.world.item.ItemStack stack) {
        // This is always false here, while Minecraft's base animal accepts wheat.
        return false;
    }

    public boolean m_35506_() {
        return true;
    }

    public boolean m_27593_() {
        return inLove > 0;
    }
}
