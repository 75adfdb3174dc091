// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.GameType: only what the mod calls.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String m_46405_() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
