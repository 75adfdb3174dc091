// Stand-in for Forge 47's net.minecraftforge.event.entity.player.PlayerContainerEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerContainerEvent extends PlayerEvent {
    private final net.minecraft.world.inventory.AbstractContainerMenu container;

    public PlayerContainerEvent(Player player, net.minecraft.world.inventory.AbstractContainerMenu container) {
        super(player);
        this.container = container;
    }

    public net.minecraft.world.inventory.AbstractContainerMenu getContainer() {
        return container;
    }

    public static class Close extends PlayerContainerEvent {
        public Close(Player player, net.minecraft.world.inventory.AbstractContainerMenu container) {
            super(player, container);
        }
    }
}
