// Stand-in for Forge 47's net.minecraftforge.client.gui.ModListScreen: only what the mod calls.
package net.minecraftforge.client.gui;

public class ModListScreen extends net.minecraft.client.gui.screens.Screen {
    public ModListScreen(net.minecraft.client.gui.screens.Screen parentScreen) { super(net.minecraft.network.chat.Component.m_237115_("fml.menu.mods.title")); }
}
