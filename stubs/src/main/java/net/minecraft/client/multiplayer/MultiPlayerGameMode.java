// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.MultiPlayerGameMode: only what the mod calls.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    private net.minecraft.world.level.GameType gameType;

    public net.minecraft.world.level.GameType m_105295_() { return gameType; }

    public void m_105208_(int containerId, int buttonId) {}
}
