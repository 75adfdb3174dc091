// Stand-in for Forge 47's net.minecraftforge.event.entity.player.PlayerInteractEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

public class PlayerInteractEvent extends net.minecraftforge.eventbus.api.Event {

    public static class EntityInteract extends net.minecraftforge.event.entity.player.PlayerInteractEvent {
    }

    public static class EntityInteractSpecific extends net.minecraftforge.event.entity.player.PlayerInteractEvent {
    }

    public static class LeftClickBlock extends net.minecraftforge.event.entity.player.PlayerInteractEvent {
    }

    public static class RightClickBlock extends net.minecraftforge.event.entity.player.PlayerInteractEvent {
    }

    public static class RightClickItem extends net.minecraftforge.event.entity.player.PlayerInteractEvent {
    }
}
