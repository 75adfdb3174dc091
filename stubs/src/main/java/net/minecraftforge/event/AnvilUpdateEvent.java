// Stand-in for Forge 47's net.minecraftforge.event.AnvilUpdateEvent: only what the mod calls.
package net.minecraftforge.event;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

/**
 * Unlike Forge's event, there is no output, cost or player here.
 */
public class AnvilUpdateEvent extends Event {
    private final ItemStack left;
    private final ItemStack right;

    public AnvilUpdateEvent(ItemStack left, ItemStack right) {
        this.left = left;
        this.right = right;
    }

    public ItemStack getLeft() { return left; }

    public ItemStack getRight() { return right; }
}
