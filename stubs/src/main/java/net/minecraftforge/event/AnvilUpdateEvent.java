// Stand-in for Forge 47's net.minecraftforge.event.AnvilUpdateEvent: only what the mod calls.
package net.minecraftforge.event;

public class AnvilUpdateEvent extends net.minecraftforge.eventbus.api.Event {
}
