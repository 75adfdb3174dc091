// Stand-in for Minecraft 1.20.1's net.minecraft.world.BossEvent: only what the mod calls.
package net.minecraft.world;

public class BossEvent {

    public static enum BossBarColor {
        PURPLE, RED;
    }

    public static enum BossBarOverlay {
        PROGRESS;
    }
}
