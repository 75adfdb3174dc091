/*
 * Collects the codecs of the mod's global loot modifiers in one deferred register under the
 * sensoryabyss namespace, each under the name that a loot modifier JSON refers to. The static
 * fields queue their entries when the class loads. Nothing reaches the game registry until
 * register hands the deferred register to a mod event bus, so that call must happen during mod
 * construction, before the registry event fires.
 */
package net.drarerix.sensoryabyss.loot;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModLootModifiers {
    /**
     * Entries go under the Forge key for global loot modifier serializers, so a JSON type such as
     * sensoryabyss:chest_loot resolves to the matching codec here.
     */
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIER_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "sensoryabyss");

    /**
     * Each CODEC passed in is a Supplier, so the codec is built only when the registry asks for
     * the entry, not when this field is initialised.
     */
    public static final RegistryObject<Codec<MobMaterialDropModifier>> MOB_MATERIAL_DROP =
            LOOT_MODIFIER_SERIALIZERS.register("mob_material_drop", MobMaterialDropModifier.CODEC);

    public static final RegistryObject<Codec<ChestLootModifier>> CHEST_LOOT =
            LOOT_MODIFIER_SERIALIZERS.register("chest_loot", ChestLootModifier.CODEC);

    public static final RegistryObject<Codec<CursedItemLootModifier>> CURSED_ITEM =
            LOOT_MODIFIER_SERIALIZERS.register("cursed_item", CursedItemLootModifier.CODEC);

    public static final RegistryObject<Codec<CursedIngredientLootModifier>> CURSED_INGREDIENT =
            LOOT_MODIFIER_SERIALIZERS.register("cursed_ingredient", CursedIngredientLootModifier.CODEC);

    public static final RegistryObject<Codec<Phase6CursedObjectLootModifier>> PHASE6_CURSED_OBJECT =
            LOOT_MODIFIER_SERIALIZERS.register("phase6_cursed_object", Phase6CursedObjectLootModifier.CODEC);

    public static final RegistryObject<Codec<LorePoemPageLootModifier>> LORE_POEM_PAGE =
            LOOT_MODIFIER_SERIALIZERS.register("lore_poem_page", LorePoemPageLootModifier.CODEC);

    public static final RegistryObject<Codec<TrialNoteLootModifier>> TRIAL_NOTE =
            LOOT_MODIFIER_SERIALIZERS.register("trial_note", TrialNoteLootModifier.CODEC);

    /**
     * Must be given the mod event bus; without this call every RegistryObject above stays unbound.
     */
    public static void register(IEventBus bus) {
        LOOT_MODIFIER_SERIALIZERS.register(bus);
    }
}
