// Stand-in for Forge 47's net.minecraftforge.event.entity.SpawnPlacementRegisterEvent: only what the mod calls.
package net.minecraftforge.event.entity;

public class SpawnPlacementRegisterEvent extends net.minecraftforge.eventbus.api.Event {

    public static enum Operation {
        REPLACE;
    }
}
