// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.Wolf: only what the mod calls.
package net.minecraft.world.entity.animal;

public class Wolf extends net.minecraft.world.entity.TamableAnimal implements net.minecraft.world.entity.NeutralMob {
    public Wolf(net.minecraft.world.entity.EntityType<? extends Wolf> type, net.minecraft.world.level.Level level) {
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

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder m_30425_() {
        return net.minecraft.world.entity.Mob.m_21552_().m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_, 0.3)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_, 8.0).m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_, 2.0);
    }
}
