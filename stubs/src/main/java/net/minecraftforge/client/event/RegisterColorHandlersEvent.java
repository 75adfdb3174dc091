// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterColorHandlersEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RegisterColorHandlersEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Block extends RegisterColorHandlersEvent {
        private final java.util.Map<net.minecraft.world.level.block.Block, net.minecraft.client.color.block.BlockColor> colors;

        public Block(java.util.Map<net.minecraft.world.level.block.Block, net.minecraft.client.color.block.BlockColor> colors) { this.colors = colors; }

        public void register(net.minecraft.client.color.block.BlockColor color, net.minecraft.world.level.block.Block... blocks) {
            for (net.minecraft.world.level.block.Block block : blocks) colors.put(block, color);
        }
    }

    public static class Item extends RegisterColorHandlersEvent {
        private final java.util.Map<net.minecraft.world.level.ItemLike, net.minecraft.client.color.item.ItemColor> colors;

        public Item(java.util.Map<net.minecraft.world.level.ItemLike, net.minecraft.client.color.item.ItemColor> colors) { this.colors = colors; }

        public void register(net.minecraft.client.color.item.ItemColor color, net.minecraft.world.level.ItemLike... items) {
            // Keys the ItemLike as passed; the game keys by asItem(), so a block and its item meet
            // there, not here.
            for (net.minecraft.world.level.ItemLike item : items) colors.put(item, color);
        }
    }
}
