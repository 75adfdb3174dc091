// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientPacketListener: only what the mod calls.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
    private final java.util.Map<java.util.UUID, PlayerInfo> playerInfoMap = new java.util.LinkedHashMap<>();

    public java.util.Collection<PlayerInfo> m_105142_() { return playerInfoMap.values(); }

    public PlayerInfo m_104949_(java.util.UUID id) { return playerInfoMap.get(id); }

    /** The host's hook: a player joins the tab list (the player info packet). */
    public void addPlayer(com.mojang.authlib.GameProfile profile) { playerInfoMap.put(profile.getId(), new PlayerInfo(profile)); }

    public void m_6771_(net.minecraft.network.protocol.game.ClientboundAddEntityPacket packet) {}
}
