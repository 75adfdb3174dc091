// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.DefaultPlayerSkin: only what the mod calls.
package net.minecraft.client.resources;

public class DefaultPlayerSkin {
    public static net.minecraft.resources.ResourceLocation m_118626_() { return new net.minecraft.resources.ResourceLocation("textures/entity/player/wide/steve.png"); }
    public static net.minecraft.resources.ResourceLocation m_118627_(java.util.UUID id) { return m_118626_(); }
}
