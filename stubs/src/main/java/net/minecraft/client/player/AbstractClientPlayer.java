// Stand-in for Minecraft 1.20.1's net.minecraft.client.player.AbstractClientPlayer: only what the mod calls.
package net.minecraft.client.player;

public class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
    public AbstractClientPlayer(net.minecraft.client.multiplayer.ClientLevel level, com.mojang.authlib.GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
    }

    /**
     * Always the default skin for the UUID; Minecraft first uses the skin from the player's
     * tab-list entry.
     */
    public net.minecraft.resources.ResourceLocation m_108560_() { return net.minecraft.client.resources.DefaultPlayerSkin.m_118627_(m_20148_()); }
    public String m_108564_() { return "default"; }
}
