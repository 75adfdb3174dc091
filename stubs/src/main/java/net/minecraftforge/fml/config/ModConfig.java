// Stand-in for Forge 47's net.minecraftforge.fml.config.ModConfig: only what the mod calls.
package net.minecraftforge.fml.config;

public class ModConfig {

    public static enum Type {
        ACTIVE, CAMERA_SHAKE, CLIENT, COMMON, HEARTBEAT_HIT, HOLD, ITEM_AWAKEN, MARK, NONE, PASSIVE, PURPLE_FLASH, RECALL;
    }
}
