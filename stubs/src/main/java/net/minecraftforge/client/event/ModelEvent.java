// Stand-in for Forge 47's net.minecraftforge.client.event.ModelEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class ModelEvent extends net.minecraftforge.eventbus.api.Event {

    public static class BakingCompleted extends net.minecraftforge.client.event.ModelEvent {
    }

    public static class ModifyBakingResult extends net.minecraftforge.client.event.ModelEvent {
    }
}
