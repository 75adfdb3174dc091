// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Zombie: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Zombie extends net.minecraft.world.entity.monster.Monster {
    public Zombie(net.minecraft.world.entity.EntityType<? extends Zombie> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    public Zombie(net.minecraft.world.level.Level level) {
        this(net.minecraft.world.entity.EntityType.f_20501_, level);
    }

    protected boolean m_21527_() {
        return true;
    }

    protected net.minecraft.sounds.SoundEvent m_7660_() {
        return null;
    }

    private boolean baby;

    @Override
    public boolean m_6162_() {
        return baby;
    }

    /**
     * This only stores the flag, while Minecraft also syncs it and adds or removes the baby speed
     * bonus.
     */
    @Override
    public void m_6863_(boolean baby) {
        this.baby = baby;
    }
}
