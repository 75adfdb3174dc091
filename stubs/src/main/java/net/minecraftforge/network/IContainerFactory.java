// Stand-in for Forge 47's net.minecraftforge.network.IContainerFactory: only what the mod calls.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> {

    /** Makes the client's copy of a menu from the data the server sent with it. */
    T create(int windowId, Inventory inv, FriendlyByteBuf data);
}
