// Stand-in for Forge 47's net.minecraftforge.client.event.MovementInputUpdateEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class MovementInputUpdateEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.world.entity.player.Player player;
    private final net.minecraft.client.player.Input input;

    public MovementInputUpdateEvent(net.minecraft.world.entity.player.Player player, net.minecraft.client.player.Input input) {
        this.player = player;
        this.input = input;
    }

    public net.minecraft.world.entity.player.Player getEntity() { return player; }
    public net.minecraft.client.player.Input getInput() { return input; }
}
