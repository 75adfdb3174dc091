// Stand-in for Minecraft 1.20.1's net.minecraft.client.player.LocalPlayer: only what the mod calls.
package net.minecraft.client.player;

public class LocalPlayer extends net.minecraft.client.player.AbstractClientPlayer {
    public Input f_108618_ = new Input();

    public LocalPlayer(net.minecraft.client.multiplayer.ClientLevel level, com.mojang.authlib.GameProfile profile) { super(level, profile); }

    /** What the client shows the player in chat or on the action bar, printed. */
    @Override
    public void m_5661_(net.minecraft.network.chat.Component message, boolean actionBar) { System.out.println(message.getString()); }

    @Override
    public void m_213846_(net.minecraft.network.chat.Component message) { System.out.println(message.getString()); }
}
