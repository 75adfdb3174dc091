// Stand-in for Forge 47's net.minecraftforge.event.ServerChatEvent: only what the mod calls.
package net.minecraftforge.event;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class ServerChatEvent extends Event {
    /**
     * Unlike Forge's event, there is no raw text or username to read.
     */
    private final ServerPlayer player;
    private Component message;

    public ServerChatEvent(ServerPlayer player, Component message) {
        this.player = player;
        this.message = message;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }
}
