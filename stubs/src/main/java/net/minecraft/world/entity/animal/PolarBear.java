// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.PolarBear: only what the mod calls.
package net.minecraft.world.entity.animal;

public class PolarBear extends net.minecraft.world.entity.animal.Animal implements net.minecraft.world.entity.NeutralMob {
    public PolarBear(net.minecraft.world.entity.EntityType<? extends PolarBear> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    private int remainingPersistentAngerTime;
    private java.util.UUID persistentAngerTarget;

    public int m_6784_() {
        return remainingPersistentAngerTime;
    }

    public void m_7870_(int time) {
        this.remainingPersistentAngerTime = time;
    }

    public java.util.UUID m_6120_() {
        return persistentAngerTarget;
    }

    public void m_6925_(java.util.UUID target) {
        this.persistentAngerTarget = target;
    }
}
