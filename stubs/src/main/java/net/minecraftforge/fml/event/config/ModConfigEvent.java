// Stand-in for Forge 47's net.minecraftforge.fml.event.config.ModConfigEvent: only what the mod calls.
package net.minecraftforge.fml.event.config;

public class ModConfigEvent extends net.minecraftforge.eventbus.api.Event {

    public static class Loading extends net.minecraftforge.fml.event.config.ModConfigEvent {
    }

    public static class Reloading extends net.minecraftforge.fml.event.config.ModConfigEvent {
    }
}
