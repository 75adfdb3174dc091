// Stand-in for Forge 47's net.minecraftforge.event.level.ExplosionEvent: only what the mod calls.
package net.minecraftforge.event.level;

public class ExplosionEvent extends net.minecraftforge.eventbus.api.Event {

    public static class Detonate extends net.minecraftforge.event.level.ExplosionEvent {
    }
}
