// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.HitResult: only what the mod calls.
package net.minecraft.world.phys;

public class HitResult {

    public static enum Type {
        ACTIVE, BLOCK, CAMERA_SHAKE, HEARTBEAT_HIT, HOLD, ITEM_AWAKEN, MARK, MISS, NONE, PASSIVE, PURPLE_FLASH, RECALL;
    }
}
