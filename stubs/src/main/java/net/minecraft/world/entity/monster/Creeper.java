// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Creeper: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Creeper extends net.minecraft.world.entity.monster.Monster {
    public Creeper(net.minecraft.world.entity.EntityType<? extends Creeper> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    /**
     * Nothing here ever sets these, so each getter keeps its starting value, while Minecraft reads
     * synced data.
     */
    private int swellDir = -1;
    private boolean ignited;
    private boolean powered;

    public int m_32310_() {
        return swellDir;
    }

    public boolean m_32311_() {
        return ignited;
    }

    public boolean m_7090_() {
        return powered;
    }
}
