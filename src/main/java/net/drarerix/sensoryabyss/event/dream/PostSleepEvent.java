package net.drarerix.sensoryabyss.event.dream;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

import org.jetbrains.annotations.Nullable;

/**
 * Fired after a sleep cycle ends, carrying the player, the dream that
 * played (or {@code null} if none) and the sleep quality.
 */
public class PostSleepEvent extends Event {

    private final ServerPlayer player;
    /**
     * The dream is null when no dream played.
     */
    @Nullable
    private final DreamEvent dream;
    /**
     * The quality is carried exactly as passed in; it is not clamped here.
     */
    private final float quality;

    public PostSleepEvent(ServerPlayer player, @Nullable DreamEvent dream, float quality) {
        this.player = player;
        this.dream = dream;
        this.quality = quality;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    @Nullable
    public DreamEvent getDream() {
        return dream;
    }

    public float getQuality() {
        return quality;
    }
}
