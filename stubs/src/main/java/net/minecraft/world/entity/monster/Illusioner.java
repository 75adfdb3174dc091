// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Illusioner: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Illusioner extends net.minecraft.world.entity.monster.SpellcasterIllager implements net.minecraft.world.entity.monster.RangedAttackMob {
    public Illusioner(net.minecraft.world.entity.EntityType<? extends Illusioner> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    /**
     * Empty, so no arrow is shot, unlike Minecraft's illusioner.
     */
    public void m_6504_(net.minecraft.world.entity.LivingEntity target, float velocity) {
    }
}
