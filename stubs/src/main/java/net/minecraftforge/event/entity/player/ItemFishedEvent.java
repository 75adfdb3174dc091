// Stand-in for Forge 47's net.minecraftforge.event.entity.player.ItemFishedEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Forge builds this from the fishing hook and tracks rod damage; here the player is passed in.
 */
public class ItemFishedEvent extends PlayerEvent {
    private final List<ItemStack> stacks;

    public ItemFishedEvent(Player player, List<ItemStack> stacks) {
        super(player);
        this.stacks = stacks;
    }

    public List<ItemStack> getDrops() {
        return stacks;
    }
}
