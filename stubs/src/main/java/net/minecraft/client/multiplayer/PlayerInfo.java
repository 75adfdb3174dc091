// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.PlayerInfo: only what the mod calls.
package net.minecraft.client.multiplayer;

public class PlayerInfo {
    private final com.mojang.authlib.GameProfile profile;

    public PlayerInfo(com.mojang.authlib.GameProfile profile) { this.profile = profile; }

    public com.mojang.authlib.GameProfile m_105312_() { return profile; }

    public net.minecraft.resources.ResourceLocation m_105337_() { return net.minecraft.client.resources.DefaultPlayerSkin.m_118626_(); }
}
