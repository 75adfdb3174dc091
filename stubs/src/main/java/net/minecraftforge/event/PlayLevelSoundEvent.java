// Stand-in for Forge 47's net.minecraftforge.event.PlayLevelSoundEvent: only what the mod calls.
package net.minecraftforge.event;

public class PlayLevelSoundEvent extends net.minecraftforge.eventbus.api.Event {

    public static class AtEntity extends net.minecraftforge.event.PlayLevelSoundEvent {
    }

    public static class AtPosition extends net.minecraftforge.event.PlayLevelSoundEvent {
    }
}
