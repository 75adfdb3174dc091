// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.SpellcasterIllager: only what the mod calls.
package net.minecraft.world.entity.monster;

public class SpellcasterIllager extends net.minecraft.world.entity.monster.AbstractIllager {
    public SpellcasterIllager(net.minecraft.world.entity.EntityType<? extends SpellcasterIllager> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    private int spellCastingTickCount;

    public boolean m_33736_() {
        return spellCastingTickCount > 0;
    }
}
