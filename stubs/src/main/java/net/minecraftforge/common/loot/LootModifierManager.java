// Stand-in for Forge 47's net.minecraftforge.common.loot.LootModifierManager: the global loot modifiers that the data
// pack's forge/loot_modifiers/global_loot_modifiers.json lists, applied to what every loot table rolls.
package net.minecraftforge.common.loot;

import java.util.List;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public class LootModifierManager {
    private static List<IGlobalLootModifier> lootMods = List.of();

    private LootModifierManager() {
    }

    public static List<IGlobalLootModifier> getAllLootMods() {
        return lootMods;
    }

    /** For the host's data pack loading: the modifiers it read, in the listed order. */
    public static void setLootMods(List<IGlobalLootModifier> mods) {
        lootMods = List.copyOf(mods);
    }

    /** ForgeHooks.modifyLoot: each modifier in turn acts on the rolled loot. */
    public static ObjectArrayList<ItemStack> modifyLoot(ObjectArrayList<ItemStack> loot, LootContext context) {
        for (IGlobalLootModifier mod : lootMods) loot = mod.apply(loot, context);
        return loot;
    }
}
