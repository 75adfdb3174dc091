// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.horse.AbstractHorse: only what the mod calls.
package net.minecraft.world.entity.animal.horse;

public class AbstractHorse extends net.minecraft.world.entity.animal.Animal {
    public AbstractHorse(net.minecraft.world.entity.EntityType<? extends AbstractHorse> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    private boolean tamed;

    public boolean m_30614_() {
        return tamed;
    }
}
