// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Style: only what the mod calls.
package net.minecraft.network.chat;

public class Style {
}
