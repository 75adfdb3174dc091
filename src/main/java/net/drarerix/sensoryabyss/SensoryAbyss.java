/*
 * Entry point that Forge builds when loading the mod: the constructor hooks every deferred
 * register and lifecycle listener onto the mod event bus, sets up the config files, and registers
 * this instance on the game bus. Work that needs finished registries is put off to commonSetup,
 * which queues it through enqueueWork so it runs in a fixed order once all blocks and items exist.
 * enqueueImc sends the optional The One Probe messages, and id() builds resource locations in the
 * mod's namespace.
 */
package net.drarerix.sensoryabyss;

import com.mojang.logging.LogUtils;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.pet.PetClassRegistry;
import net.drarerix.sensoryabyss.classes.pet.PetStatTables;
import net.drarerix.sensoryabyss.client.animation.AnimationRegistry;
import net.drarerix.sensoryabyss.compat.ModCompat;
import net.drarerix.sensoryabyss.compat.probe.top.TheOneProbeCompat;
import net.drarerix.sensoryabyss.config.ConfigMigration;
import net.drarerix.sensoryabyss.config.PackLock;
import net.drarerix.sensoryabyss.data.worldgen.AbandonedFeatures;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.event.dream.DreamEvents;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEvents;
import net.drarerix.sensoryabyss.init.ModBlockEntities;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.init.ModCreativeTabs;
import net.drarerix.sensoryabyss.init.ModEffects;
import net.drarerix.sensoryabyss.init.ModEnchantments;
import net.drarerix.sensoryabyss.init.ModGameRules;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.init.ModMenuTypes;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.init.ModRecipeSerializers;
import net.drarerix.sensoryabyss.init.ModRecipeTypes;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.loot.ModLootModifiers;
import net.drarerix.sensoryabyss.magic.spell.SpellRegistry;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.world.light.CandleLightPatcher;
import net.drarerix.sensoryabyss.world.light.ModLightBlocks;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FlowerPotBlock;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

@Mod(SensoryAbyss.MOD_ID)
public class SensoryAbyss {
    public static final String MOD_ID = "sensoryabyss";
    public static final Logger LOGGER = LogUtils.getLogger();

    public SensoryAbyss() {
        // Each register call below needs this mod-specific bus, not MinecraftForge.EVENT_BUS,
        // because registry and lifecycle events are posted only on the mod bus.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::enqueueImc);

        // Registers are only attached here; their entries are not created until the registry
        // events fire, so no RegistryObject.get() may be called anywhere in this constructor.
        ModItems.register(modEventBus);

        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);

        // Lighting blocks and their items
        ModLightBlocks.BLOCKS.register(modEventBus);
        ModLightBlocks.ITEMS.register(modEventBus);

        ModEffects.register(modEventBus);
        ModEnchantments.register(modEventBus);
        ModParticleTypes.register(modEventBus);
        ModSoundEvents.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        ModRecipeTypes.register(modEventBus);
        ModRecipeSerializers.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModEntities.register(modEventBus);
        ModLootModifiers.register(modEventBus);

        // Capabilities
        modEventBus.addListener(ModCapabilities::registerCapabilities);

        // Config: saved values under renamed keys are moved first, so the files load them.
        ConfigMigration.run();
        // Registration comes after ConfigMigration.run(), so a migrated file already holds the
        // moved values when Forge first reads it.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.COMMON_SPEC, "sensoryabyss-common.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, Config.CLIENT_SPEC, "sensoryabyss-client.toml");
        // PackLock reacts both to the first load of a config and to any later reload, so its rules
        // also apply after a file is edited at runtime.
        modEventBus.addListener(PackLock::onConfigLoad);
        modEventBus.addListener(PackLock::onConfigReload);

        // Registers this instance on the game event bus, which is separate from the mod bus used
        // above.
        MinecraftForge.EVENT_BUS.register(this);

        // Register abandoned-structure features
        AbandonedFeatures.FEATURES.register(modEventBus);

        LOGGER.info("Sensory Abyss initialized - Where Your Senses Betray You");
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // The lambda is not run during the parallel setup phase but queued to run afterwards on
        // the main thread. Inside it the calls run one after another in the order written, and
        // registerPottedFlowers goes first because it resolves block RegistryObjects.
        event.enqueueWork(() -> {
            // Register potted variants once blocks exist
            registerPottedFlowers();
            ModNetworking.register();
            SpellRegistry.init();
            PetClassRegistry.init();
            PetStatTables.init();
            CandleLightPatcher.patch();
            ModCompat.logSummary();
            AnimationRegistry.init();
            HorrorEvents.registerAll();
            DreamEvents.registerAll();
            ModGameRules.init();
            LOGGER.info("Sensory Abyss common setup complete");
        });
    }

    private void enqueueImc(InterModEnqueueEvent event) {
        // Send The One Probe IMC if the mod is present.
        if (ModList.get().isLoaded("theoneprobe")) {
            TheOneProbeCompat.sendImc();
        }
    }

    /**
     * Puts a path into this mod's namespace; for example, id("redroot") gives
     * sensoryabyss:redroot.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }

    private static void registerPottedFlowers() {
        // The block is cast to FlowerPotBlock because addPlant belongs to that class; each entry
        // maps a plant's registry key to its potted block supplier.
        FlowerPotBlock pot = (FlowerPotBlock) Blocks.f_50276_;
        // ForgeRegistries.BLOCKS.getKey needs the plant already registered, which is why this runs
        // only from the queued common-setup work.
        pot.addPlant(ForgeRegistries.BLOCKS.getKey(ModBlocks.REDROOT_PLANT.get()),
                ModBlocks.POTTED_REDROOT_PLANT);
        pot.addPlant(ForgeRegistries.BLOCKS.getKey(ModBlocks.EMBERROOT_PLANT.get()),
                ModBlocks.POTTED_EMBERROOT_PLANT);
        pot.addPlant(ForgeRegistries.BLOCKS.getKey(ModBlocks.BLIGHTROOT_PLANT.get()),
                ModBlocks.POTTED_BLIGHTROOT_PLANT);
        pot.addPlant(ForgeRegistries.BLOCKS.getKey(ModBlocks.ASHBLOSSOM_FLOWER.get()),
                ModBlocks.POTTED_ASHBLOSSOM_FLOWER);
    }
}
