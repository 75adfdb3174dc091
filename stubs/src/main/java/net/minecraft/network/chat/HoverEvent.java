// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.HoverEvent: only what the mod calls.
package net.minecraft.network.chat;

public class HoverEvent {

    public static class Action {
    }
}
