// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.LightningBolt: only what the mod calls.
package net.minecraft.world.entity;

public class LightningBolt extends net.minecraft.world.entity.Entity {
    public LightningBolt(net.minecraft.world.entity.EntityType<? extends LightningBolt> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    private boolean visualOnly;

    public void m_20874_(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }
}
