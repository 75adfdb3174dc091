// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.TamableAnimal: only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TamableAnimal extends Animal {
    private UUID ownerUUID;
    private LivingEntity owner;
    private boolean tame;
    private boolean orderedToSit;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean m_21824_() {
        return tame;
    }

    public void m_7105_(boolean tame) {
        this.tame = tame;
    }

    public UUID m_21805_() {
        return ownerUUID;
    }

    public void m_21816_(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
        if (owner != null && !owner.m_20148_().equals(ownerUUID)) owner = null;
    }

    public LivingEntity m_269323_() {
        if (owner == null && ownerUUID != null && m_9236_() != null) owner = m_9236_().m_46003_(ownerUUID);
        return owner;
    }

    public void m_21828_(Player player) {
        m_7105_(true);
        this.owner = player;
        m_21816_(player.m_20148_());
    }

    public boolean m_21830_(LivingEntity entity) {
        return entity != null && entity.m_20148_().equals(ownerUUID);
    }

    public boolean m_21827_() {
        return orderedToSit;
    }

    public void m_21839_(boolean orderedToSit) {
        this.orderedToSit = orderedToSit;
    }
}
