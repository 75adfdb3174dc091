// Stand-in for Minecraft 1.20.1's net.minecraft.world.BossEvent: only what the mod calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    private Component name;
    private float progress;
    private BossBarColor color;
    private BossBarOverlay overlay;
    private boolean darkenScreen;
    private boolean playMusic;

    /**
     * Minecraft's constructor also takes a UUID first, so bars made here carry no id.
     */
    public BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
        this.progress = 1.0F;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public BossEvent m_7003_(boolean darkenScreen) {
        this.darkenScreen = darkenScreen;
        return this;
    }

    public BossEvent m_7005_(boolean playMusic) {
        this.playMusic = playMusic;
        return this;
    }

    public static enum BossBarColor {
        PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE;
    }

    public static enum BossBarOverlay {
        PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20;
    }
}
