// Stand-in for Forge 47's net.minecraftforge.client.event.ClientPlayerNetworkEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.client.player.LocalPlayer player;

    /**
     * Keeps only the player, while Forge's event also carries the multiplayer game mode and the
     * connection.
     */
    protected ClientPlayerNetworkEvent(net.minecraft.client.player.LocalPlayer player) { this.player = player; }

    public net.minecraft.client.player.LocalPlayer getPlayer() { return player; }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(net.minecraft.client.player.LocalPlayer player) { super(player); }
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(net.minecraft.client.player.LocalPlayer player) { super(player); }
    }
}
