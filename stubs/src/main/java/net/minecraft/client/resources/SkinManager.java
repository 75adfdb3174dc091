// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.SkinManager: only what the mod calls.
package net.minecraft.client.resources;

import com.mojang.authlib.minecraft.MinecraftProfileTexture;

public class SkinManager {
    public java.util.Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> m_118815_(com.mojang.authlib.GameProfile profile) {
        return new java.util.HashMap<>();
    }

    /**
     * Always null here; Minecraft returns the location the skin is registered under.
     */
    public net.minecraft.resources.ResourceLocation m_118825_(MinecraftProfileTexture texture, MinecraftProfileTexture.Type type) {
        return null;
    }
}
