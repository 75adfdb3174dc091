// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.MenuType (with Forge's extra-data
// factory): only what the mod calls.
package net.minecraft.world.inventory;

public class MenuType<T extends net.minecraft.world.inventory.AbstractContainerMenu> {
    private final net.minecraftforge.network.IContainerFactory<T> factory;

    public MenuType(net.minecraftforge.network.IContainerFactory<T> factory) { this.factory = factory; }

    /** Forge's create: the client's copy of the menu, from the data the server sent with it. */
    public T create(int windowId, net.minecraft.world.entity.player.Inventory inventory, net.minecraft.network.FriendlyByteBuf extraData) {
        return factory.create(windowId, inventory, extraData);
    }
}
