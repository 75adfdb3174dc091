// Stand-in for Minecraft 1.20.1's net.minecraft.client.player.LocalPlayer: only what the mod calls.
package net.minecraft.client.player;

public class LocalPlayer extends net.minecraft.client.player.AbstractClientPlayer {
    public Input f_108618_ = new Input();
}
