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

    /** closeContainer: the close packet goes to the integrated server, whose player closes the same menu there
     * (doCloseContainer); then the client's copy closes. */
    @Override
    public void m_6915_() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.m_91092_() != null) {
            for (net.minecraft.server.level.ServerPlayer player : mc.m_91092_().m_6846_().m_11314_()) {
                if (player.m_20148_().equals(m_20148_()) && player.f_36096_.f_38840_ == f_36096_.f_38840_) player.m_9230_();
            }
        }
        super.m_6915_();
    }
}
