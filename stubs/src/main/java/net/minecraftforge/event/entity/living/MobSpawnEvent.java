// Stand-in for Forge 47's net.minecraftforge.event.entity.living.MobSpawnEvent: only what the mod calls.
package net.minecraftforge.event.entity.living;

public class MobSpawnEvent extends net.minecraftforge.eventbus.api.Event {

    public static class FinalizeSpawn extends net.minecraftforge.event.entity.living.MobSpawnEvent {
    }
}
