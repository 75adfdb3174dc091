/*
 * Declares the deferred register for this mod's menu types under the "sensoryabyss" namespace and
 * adds the ritual brazier menu to it. Nothing reaches the game registry until register is called
 * with the mod event bus.
 */
package net.drarerix.sensoryabyss.init;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.menu.RitualBrazierMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registry of every {@link MenuType} Sensory Abyss adds.
 */
public class ModMenuTypes {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "sensoryabyss");

    /**
     * IForgeMenuType.create takes a factory that is also given a network buffer, so
     * RitualBrazierMenu's constructor must accept the window id, the player inventory and that
     * buffer.
     */
    public static final RegistryObject<MenuType<RitualBrazierMenu>> RITUAL_BRAZIER =
            MENUS.register("ritual_brazier", () -> IForgeMenuType.create(RitualBrazierMenu::new));

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
        SensoryAbyss.LOGGER.debug("Registering Sensory Abyss menu types");
    }
}
