// Stand-in for Forge 47's net.minecraftforge.event.level.BlockEvent: only what the mod calls.
package net.minecraftforge.event.level;

public class BlockEvent extends net.minecraftforge.eventbus.api.Event {

    public static class BreakEvent extends net.minecraftforge.event.level.BlockEvent {
    }

    public static class CropGrowEvent extends net.minecraftforge.event.level.BlockEvent {

        public static class Pre<T, U> extends net.minecraftforge.event.level.BlockEvent.CropGrowEvent {
        }
    }

    public static class EntityMultiPlaceEvent extends net.minecraftforge.event.level.BlockEvent {
    }

    public static class EntityPlaceEvent extends net.minecraftforge.event.level.BlockEvent {
    }
}
