// Stand-in for Forge 47's net.minecraftforge.common.MinecraftForge: only what the mod calls.
package net.minecraftforge.common;

public class MinecraftForge {
    public static final net.minecraftforge.eventbus.api.IEventBus EVENT_BUS = new net.minecraftforge.eventbus.EventBus();
}
