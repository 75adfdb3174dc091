// Stand-in for authlib's com.mojang.authlib.minecraft.MinecraftProfileTexture: only what the mod calls.
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture {

    public static enum Type {
        ACTIVE, CAMERA_SHAKE, HEARTBEAT_HIT, HOLD, ITEM_AWAKEN, MARK, NONE, PASSIVE, PURPLE_FLASH, RECALL, SKIN;
    }
}
