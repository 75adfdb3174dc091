// Stand-in for Forge 47's net.minecraftforge.event.entity.living.BabyEntitySpawnEvent: only what the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class BabyEntitySpawnEvent extends Event {
    private final Player causedByPlayer;

    public BabyEntitySpawnEvent(Player causedByPlayer) {
        this.causedByPlayer = causedByPlayer;
    }

    public Player getCausedByPlayer() {
        return causedByPlayer;
    }
}
