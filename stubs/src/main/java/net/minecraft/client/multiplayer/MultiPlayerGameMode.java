// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.MultiPlayerGameMode: only what the mod calls.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    private net.minecraft.world.level.GameType gameType = net.minecraft.world.level.GameType.SURVIVAL;

    public net.minecraft.world.level.GameType m_105295_() { return gameType; }

    /**
     * handleInventoryButtonClick: the button click packet, handled on the integrated server, where
     * the player's open menu takes the click when it is the same container.
     */
    public void m_105208_(int containerId, int buttonId) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.m_91092_() == null || mc.f_91074_ == null) return;
        for (net.minecraft.server.level.ServerPlayer player : mc.m_91092_().m_6846_().m_11314_()) {
            if (player.m_20148_().equals(mc.f_91074_.m_20148_()) && player.f_36096_.f_38840_ == containerId) {
                player.f_36096_.m_6366_(player, buttonId);
            }
        }
    }
}
