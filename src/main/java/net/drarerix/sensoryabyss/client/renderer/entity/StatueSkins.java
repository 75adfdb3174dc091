package net.drarerix.sensoryabyss.client.renderer.entity;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/**
 * Resolves the Statue's owner skin client-side: for an owner in the tab list, reuse their
 * {@link PlayerInfo} skin; otherwise ask the skin manager for the profile's skin texture;
 * failing that, fall back to the default skin for the owner's UUID.
 */
public final class StatueSkins {

    private StatueSkins() {}

    public static ResourceLocation resolve(UUID ownerId, String ownerName) {
        // No owner id gives the generic default skin, not one derived from a UUID.
        if (ownerId == null) return DefaultPlayerSkin.m_118626_();

        Minecraft mc = Minecraft.m_91087_();
        // 1. Online, tab-listed: reuse their already resolved skin.
        if (mc.m_91403_() != null) {
            PlayerInfo info = mc.m_91403_().m_104949_(ownerId);
            if (info != null) return info.m_105337_();
        }

        // 2. Not in the tab list: look up the profile's skin texture through the skin manager.
        GameProfile profile = new GameProfile(ownerId, ownerName == null ? "" : ownerName);
        Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> textures =
                mc.m_91109_().m_118815_(profile);
        // Without a SKIN entry for this profile, the lookup falls through to the per-UUID default.
        if (textures.containsKey(MinecraftProfileTexture.Type.SKIN)) {
            return mc.m_91109_().m_118825_(
                    textures.get(MinecraftProfileTexture.Type.SKIN), MinecraftProfileTexture.Type.SKIN);
        }

        // 3. No skin texture: the default skin for this UUID.
        return DefaultPlayerSkin.m_118627_(ownerId);
    }
}
