// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.MenuScreens: only what the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.client.gui.screens.inventory.MenuAccess;

public class MenuScreens {
    /**
     * Only two menu types get screens here; the game registers one for each of its menus.
     */
    private static final java.util.Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new java.util.HashMap<>();

    static {  // the game's own menus' screens
        m_96206_(net.minecraft.world.inventory.ChestMenu.GENERIC_9x3, net.minecraft.client.gui.screens.inventory.ContainerScreen::new);
        m_96206_(net.minecraft.world.inventory.SmokerMenu.SMOKER, net.minecraft.client.gui.screens.inventory.SmokerScreen::new);
    }

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        // A repeat registration replaces the first here; the game throws.
        SCREENS.put(type, factory);
    }

    /** Forge's lookup of the screen made for a menu type, when one is registered. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> java.util.Optional<ScreenConstructor<T, ?>> getScreenFactory(
            MenuType<T> type, net.minecraft.client.Minecraft minecraft, int windowId, Component title) {
        return java.util.Optional.ofNullable((ScreenConstructor<T, ?>) SCREENS.get(type));
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
