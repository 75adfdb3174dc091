// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.PatrollingMonster: only what the mod calls.
package net.minecraft.world.entity.monster;

public class PatrollingMonster extends net.minecraft.world.entity.monster.Monster {
    public PatrollingMonster(net.minecraft.world.entity.EntityType<? extends PatrollingMonster> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    private boolean patrolLeader;

    public boolean m_33067_() {
        return patrolLeader;
    }
}
