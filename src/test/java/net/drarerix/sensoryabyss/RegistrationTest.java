package net.drarerix.sensoryabyss;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.drarerix.sensoryabyss.data.worldgen.AbandonedFeatures;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.init.ModBlockEntities;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.init.ModCreativeTabs;
import net.drarerix.sensoryabyss.init.ModEffects;
import net.drarerix.sensoryabyss.init.ModEnchantments;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.init.ModMenuTypes;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.init.ModRecipeSerializers;
import net.drarerix.sensoryabyss.init.ModRecipeTypes;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.loot.ModLootModifiers;
import net.drarerix.sensoryabyss.world.light.ModLightBlocks;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.DeferredRegister;
import standin.Host;

/** The mod's constructor attaches its deferred registers, and the registry events fill every one. */
class RegistrationTest {
    @TempDir
    Path gameDir;

    @Test
    void everyDeferredRegisterIsFilledByTheRegistryEvents() throws Exception {
        FMLPaths.setGameDir(gameDir);
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        assertNotNull(Host.loadMods());
        List<DeferredRegister<?>> registers = List.of(ModItems.ITEMS, ModBlocks.BLOCKS, ModBlockEntities.BLOCK_ENTITIES,
                ModEntities.ENTITY_TYPES, ModEffects.MOB_EFFECTS, ModEnchantments.ENCHANTMENTS,
                ModParticleTypes.PARTICLE_TYPES, ModSoundEvents.SOUND_EVENTS, ModMenuTypes.MENUS,
                ModRecipeTypes.RECIPE_TYPES, ModRecipeSerializers.RECIPE_SERIALIZERS, ModCreativeTabs.CREATIVE_TABS,
                ModLootModifiers.LOOT_MODIFIER_SERIALIZERS, ModLightBlocks.BLOCKS, ModLightBlocks.ITEMS,
                AbandonedFeatures.FEATURES);
        for (DeferredRegister<?> register : registers) {
            assertTrue(!register.getEntries().isEmpty(), register + " has entries");
            register.getEntries().forEach(entry -> assertTrue(entry.isPresent(), entry.getId() + " is filled"));
        }
    }
}
