// Stand-in for Forge 47's net.minecraftforge.event.entity.player.AdvancementEvent: only what the mod calls.
// (getAdvancement waits for a stand-in of net.minecraft.advancements.Advancement.)
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class AdvancementEvent extends PlayerEvent {

    public AdvancementEvent(Player player) {
        super(player);
    }

    public static class AdvancementEarnEvent extends AdvancementEvent {
        public AdvancementEarnEvent(Player player) {
            super(player);
        }
    }
}
