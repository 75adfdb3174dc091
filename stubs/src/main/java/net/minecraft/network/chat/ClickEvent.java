// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.ClickEvent: only what the mod calls.
package net.minecraft.network.chat;

public class ClickEvent {

    public static enum Action {
        ;
    }
}
