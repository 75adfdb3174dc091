// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.Tooltip: only what the mod calls.
package net.minecraft.client.gui.components;

public class Tooltip {
    private final net.minecraft.network.chat.Component message;

    private Tooltip(net.minecraft.network.chat.Component message) { this.message = message; }

    public static Tooltip m_257550_(net.minecraft.network.chat.Component message) { return new Tooltip(message); }
}
