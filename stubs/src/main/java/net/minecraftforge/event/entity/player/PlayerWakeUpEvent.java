// Stand-in for Forge 47's net.minecraftforge.event.entity.player.PlayerWakeUpEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerWakeUpEvent extends PlayerEvent {

    public PlayerWakeUpEvent(Player player) {
        super(player);
    }
}
