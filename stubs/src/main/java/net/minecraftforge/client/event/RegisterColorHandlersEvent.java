// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterColorHandlersEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RegisterColorHandlersEvent extends net.minecraftforge.eventbus.api.Event {

    public static class Block extends net.minecraft.world.level.block.state.BlockBehaviour implements net.minecraft.world.level.ItemLike {
    }

    public static class Item extends net.minecraftforge.client.event.RegisterColorHandlersEvent implements net.minecraft.world.level.ItemLike {
    }
}
