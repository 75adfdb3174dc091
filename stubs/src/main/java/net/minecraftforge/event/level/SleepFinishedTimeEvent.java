// Stand-in for Forge 47's net.minecraftforge.event.level.SleepFinishedTimeEvent: only what the mod calls.
package net.minecraftforge.event.level;

public class SleepFinishedTimeEvent extends net.minecraftforge.eventbus.api.Event {
}
