// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.dimension.end.EndDragonFight: only what the mod calls.
package net.minecraft.world.level.dimension.end;

public class EndDragonFight {
    private boolean previouslyKilled;

    /** hasPreviouslyKilledDragon: set once a dragon of this fight has died. */
    public boolean m_64099_() {
        return previouslyKilled;
    }
}
