/*
 * Declares the mod's six creative-mode tabs (main, lore, tools, blocks, food, occult) and queues
 * each one on a single deferred register under the "sensoryabyss" namespace. Each tab is built
 * inside a supplier with a translation-key title, an icon supplier and a callback that pushes
 * entries into an output in a fixed order. Most entries are plain mod items or blocks. The lore
 * tab also adds stacks made by the page, poem and trial-note factories, and the food tab adds
 * preserved vanilla foods through addPreservedFood. None of these suppliers or callbacks run until
 * register hands the deferred register to the event bus.
 */
package net.drarerix.sensoryabyss.init;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.item.IFoodCorruptionData;
import net.drarerix.sensoryabyss.classes.apex.ApexTrialRegistry;
import net.drarerix.sensoryabyss.item.TrialNoteItem;
import net.drarerix.sensoryabyss.lore.LorePageItem;
import net.drarerix.sensoryabyss.lore.LorePoemPageItem;
import net.drarerix.sensoryabyss.lore.PoemRegistry;
import net.drarerix.sensoryabyss.world.light.ModLightBlocks;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state. Each tab field is created once when the class initialises, and every
 * tab body is a lambda, so no item or block lookups happen at that point.
 */
public class ModCreativeTabs {

    /**
     * Every tab below is queued on this one register, and the string fixes the namespace of the
     * tab ids. A tab id that repeats one of the ids used here would clash inside this register.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.f_279569_, "sensoryabyss");

    // Main Sensory Abyss tab
    public static final RegistryObject<CreativeModeTab> SENSORY_ABYSS_TAB =
            CREATIVE_TABS.register("sensoryabyss_tab", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.sensoryabyss"))
                    .m_257737_(() -> new ItemStack(ModItems.ABYSSAL_CORE.get()))
                    .m_257501_((parameters, output) -> {
                        // Each RegistryObject.get() in this callback runs only when the callback
                        // is invoked, not when the class loads. That is why items can be named
                        // here before they exist, and why moving a get() outside the lambda would
                        // need the item to already be registered. The sequence of calls is the
                        // sequence in which entries are handed to the output, so reordering lines
                        // reorders the tab.
                        output.m_246326_(ModItems.SHADOW_FIBER.get());
                        output.m_246326_(ModItems.GLASS_DUST.get());
                        output.m_246326_(ModItems.BONE_POWDER.get());
                        output.m_246326_(ModItems.IRON_SHAVINGS.get());
                        output.m_246326_(ModItems.FUNGAL_CAPS.get());
                        output.m_246326_(ModItems.HERB_CLIPPINGS.get());
                        output.m_246326_(ModItems.STONE_DUST.get());
                        output.m_246326_(ModItems.GRAVEL_FRAGMENTS.get());
                        output.m_246326_(ModItems.RAW_SINEW.get());
                        output.m_246326_(ModItems.BONE_MARROW.get());
                        output.m_246326_(ModItems.ANIMAL_FAT.get());
                        output.m_246326_(ModItems.EMBER_SHARD.get());
                        output.m_246326_(ModItems.TAR_BUCKET.get());
                        output.m_246326_(ModItems.MATCHSTICK.get());
                        output.m_246326_(ModItems.RITUAL_SPARK.get());
                        output.m_246326_(ModItems.WAX.get());
                        output.m_246326_(ModItems.TALLOW_LUMP.get());
                        output.m_246326_(ModItems.REDROOT_RESIN.get());
                        output.m_246326_(ModItems.EMBERROOT_CHUNK.get());
                        output.m_246326_(ModItems.SOULWAX.get());
                        output.m_246326_(ModItems.VOID_TAR.get());
                        output.m_246326_(ModItems.ASHBLOSSOM_OIL.get());
                        output.m_246326_(ModItems.REDSTONE_EMBER.get());
                        output.m_246326_(ModItems.BLIGHTROOT_PASTE.get());
                        output.m_246326_(ModItems.ECHO_DUST.get());
                        output.m_246326_(ModItems.BLACK_HONEYCOMB.get());
                        output.m_246326_(ModItems.VOID_ESSENCE.get());
                        output.m_246326_(ModItems.SPECTRAL_RESIDUE.get());
                        output.m_246326_(ModItems.ECHO_CRYSTAL.get());
                        output.m_246326_(ModItems.THUNDER_SHARD.get());
                        output.m_246326_(ModItems.CONCENTRATED_MIASMA.get());
                        output.m_246326_(ModItems.PERFUME_ESSENCE.get());
                        output.m_246326_(ModItems.GRAVITY_STONE.get());
                        output.m_246326_(ModItems.KINETIC_CORE.get());
                        output.m_246326_(ModItems.VITAL_EXTRACT.get());
                        output.m_246326_(ModItems.CONDENSED_ESSENCE.get());
                        output.m_246326_(ModItems.CORRUPTED_ESSENCE.get());
                        output.m_246326_(ModItems.ELDRITCH_FRAGMENT.get());
                        // The same item also feeds the icon supplier above, so removing or
                        // renaming it affects both the icon and this list.
                        output.m_246326_(ModItems.ABYSSAL_CORE.get());
                        output.m_246326_(ModItems.EYE_OF_THE_VOID.get());
                        output.m_246326_(ModItems.PRIMORDIAL_BELL_SHARD.get());
                        output.m_246326_(ModItems.PLAGUE_NUCLEUS.get());
                        output.m_246326_(ModItems.SINGULARITY_FRAGMENT.get());
                        output.m_246326_(ModItems.HEART_OF_THE_CONSUMED.get());
                        output.m_246326_(ModItems.SANITY_HERB.get());
                        output.m_246326_(ModItems.BLOOD_VIAL.get());
                        output.m_246326_(ModItems.HEALING_SALVE.get());
                        output.m_246326_(ModItems.CLOTH_WRAP.get());
                        output.m_246326_(ModItems.SUTURE.get());
                        output.m_246326_(ModItems.SPLINT.get());
                        output.m_246326_(ModItems.CAUTERY_IRON.get());
                        output.m_246326_(ModItems.VITAL_TONIC.get());
                        output.m_246326_(ModItems.CORRUPTION_CLEANSER.get());
                        output.m_246326_(ModItems.PURIFIED_ROOT.get());
                        output.m_246326_(ModItems.ESSENCE_STABILIZER.get());
                        output.m_246326_(ModItems.TREMOR_BREW.get());
                        output.m_246326_(ModItems.SHADOW_TONIC.get());
                        output.m_246326_(ModItems.PLAGUE_RESISTANCE.get());
                        output.m_246326_(ModItems.ADRENALINE_SHOT.get());
                        output.m_246326_(ModItems.CLOTH_MASK.get());
                        output.m_246326_(ModItems.DRUIDIC_FOCUS.get());
                        output.m_246326_(ModItems.EMPTY_VIAL.get());
                        output.m_246326_(ModItems.PERFUME_SPRAY.get());
                        output.m_246326_(ModItems.HERBAL_SACHET.get());
                        output.m_246326_(ModItems.MUD_DAUB.get());
                        output.m_246326_(ModItems.CINDER_POUCH.get());
                        output.m_246326_(ModItems.SPORECAP_POUCH.get());
                        output.m_246326_(ModItems.ECHO_FLARE.get());
                        output.m_246326_(ModItems.SMOKE_BOMB.get());
                        output.m_246326_(ModItems.SIGNAL_FLARE.get());
                        output.m_246326_(ModItems.SCENT_DECOY_BOTTLE.get());
                        output.m_246326_(ModItems.NOISE_DECOY.get());
                        // The ring, amulet, charm and pet-shard entries that follow are grouped by
                        // kind only by their position in this list. Nothing in the callback sorts
                        // them, so a new ring must be inserted among these lines to appear beside
                        // the others.
                        output.m_246326_(ModItems.RING_OF_SHADOWS.get());
                        output.m_246326_(ModItems.RING_OF_RESONANCE.get());
                        output.m_246326_(ModItems.RING_OF_VITALITY.get());
                        output.m_246326_(ModItems.RING_OF_SPEED.get());
                        output.m_246326_(ModItems.RING_OF_LIFESTEAL.get());
                        output.m_246326_(ModItems.RING_OF_THE_PREDATOR.get());
                        output.m_246326_(ModItems.RING_OF_MENDING.get());
                        output.m_246326_(ModItems.RING_OF_TOXICITY.get());
                        output.m_246326_(ModItems.RING_OF_FORCE.get());
                        output.m_246326_(ModItems.RING_OF_WARDING.get());
                        output.m_246326_(ModItems.RING_OF_CLARITY.get());
                        output.m_246326_(ModItems.RING_OF_RESILIENCE.get());
                        output.m_246326_(ModItems.RING_OF_ADAPTATION.get());
                        output.m_246326_(ModItems.RING_OF_ESSENCE.get());
                        output.m_246326_(ModItems.RING_OF_DETECTION.get());
                        output.m_246326_(ModItems.RING_OF_REGENERATION.get());
                        output.m_246326_(ModItems.RING_OF_THE_ABYSS.get());
                        output.m_246326_(ModItems.AMULET_OF_CLARITY.get());
                        output.m_246326_(ModItems.ECHO_PENDANT.get());
                        output.m_246326_(ModItems.BLOOD_GORGET.get());
                        output.m_246326_(ModItems.VOID_LOCKET.get());
                        output.m_246326_(ModItems.PLAGUE_COLLAR.get());
                        output.m_246326_(ModItems.ABYSSAL_MEDALLION.get());
                        output.m_246326_(ModItems.CHARM_OF_SILENCE.get());
                        output.m_246326_(ModItems.CHARM_OF_THE_PREDATOR.get());
                        output.m_246326_(ModItems.CHARM_OF_TREMORS.get());
                        output.m_246326_(ModItems.CHARM_OF_ENDURANCE.get());
                        output.m_246326_(ModItems.CHARM_OF_SANITY.get());
                        output.m_246326_(ModItems.CHARM_OF_IMMUNITY.get());
                        output.m_246326_(ModItems.CHARM_OF_THE_ABYSS.get());
                        output.m_246326_(ModItems.PET_SHARD_FERAL.get());
                        output.m_246326_(ModItems.PET_SHARD_ECHO.get());
                        output.m_246326_(ModItems.PET_SHARD_SHADE.get());
                        output.m_246326_(ModItems.PET_SHARD_WARDEN.get());
                        output.m_246326_(ModItems.PET_SHARD_TRACKER.get());
                        // Last entry of the main tab. Anything added after this line appears at
                        // the end of the tab.
                        output.m_246326_(ModItems.PLANT_FIBER.get());
                    })
                    .m_257652_());

    // Lore tab — journal, page item, poem pages and trial notes in one place
    public static final RegistryObject<CreativeModeTab> LORE_TAB =
            CREATIVE_TABS.register("sensoryabyss_lore_tab", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.sensoryabyss.lore"))
                    .m_257737_(() -> new ItemStack(ModItems.ABYSS_JOURNAL.get()))
                    .m_257501_((parameters, output) -> {
                        // Journal and single page blank/variant
                        output.m_246326_(ModItems.ABYSS_JOURNAL.get());
                        // The unnumbered page item is added as a plain item before its numbered
                        // variants, so the tab shows one generic page followed by the numbered
                        // ones.
                        output.m_246326_(ModItems.LORE_PAGE.get());

                        // Numbered lore page entries for each known pageNumber (1-17)
                        for (int pageNumber = 1; pageNumber <= 17; pageNumber++) {
                            // The bound is inclusive, so this produces 17 stacks, one per page
                            // number from 1 to 17. A page with a number outside this range gets no
                            // tab entry unless the literal 17 is raised. Unlike the plain-item
                            // calls above, this passes a prepared stack, which lets each copy
                            // carry its own page number.
                            output.m_246342_(LorePageItem.createPage(ModItems.LORE_PAGE.get(), pageNumber));
                        }

                        // One stack per entry in the poem registry, keyed by the poem's id. The
                        // order follows whatever order the returned map's values iterate in. An
                        // empty registry simply adds nothing.
                        for (var poem : PoemRegistry.all().values()) {
                            output.m_246342_(LorePoemPageItem.of(
                                    ModItems.LORE_POEM_PAGE.get(),
                                    poem.id()
                            ));
                        }

                        // Apex trial memory notes
                        for (var trial : ApexTrialRegistry.noteTrials()) {
                            // One note stack per trial returned by noteTrials, built from the
                            // trial id alone. Trials not included in that collection get no note
                            // here.
                            output.m_246342_(TrialNoteItem.create(trial.id()));
                        }
                    })
                    .m_257652_());

    // Weapons, armor, gear and tools
    public static final RegistryObject<CreativeModeTab> TOOLS_TAB =
            CREATIVE_TABS.register("sensoryabyss_tools_tab", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.sensoryabyss.tools"))
                    .m_257737_(() -> new ItemStack(ModItems.FLASHLIGHT.get()))
                    .m_257501_((parameters, output) -> {
                        // Tools and handheld items
                        output.m_246326_(ModItems.SCENT_COMPASS.get());
                        output.m_246326_(ModItems.ECHO_LATTICE.get());
                        output.m_246326_(ModItems.WARP_STONE.get());
                        output.m_246326_(ModItems.THREADED_FRACTURE_STONE.get());
                        output.m_246326_(ModItems.ABYSS_RECALL.get());
                        // FLASHLIGHT also supplies this tab's icon. The tools listed before it
                        // appear first in the tab.
                        output.m_246326_(ModItems.FLASHLIGHT.get());
                        output.m_246326_(ModItems.BATTERY.get());
                        output.m_246326_(ModItems.AQUATIC_LENS.get());
                        // Light Armor

                        output.m_246326_(ModItems.TANNED_LEATHER_HELMET.get());
                        // The three armor sets follow a fixed helmet, chestplate, leggings, boots
                        // order, and each set has its own group of four calls.
                        output.m_246326_(ModItems.TANNED_LEATHER_CHESTPLATE.get());
                        output.m_246326_(ModItems.TANNED_LEATHER_LEGGINGS.get());
                        output.m_246326_(ModItems.TANNED_LEATHER_BOOTS.get());

                        // Medium Armor
                        output.m_246326_(ModItems.PADDED_LEATHER_HELMET.get());
                        output.m_246326_(ModItems.PADDED_LEATHER_CHESTPLATE.get());
                        output.m_246326_(ModItems.PADDED_LEATHER_LEGGINGS.get());
                        output.m_246326_(ModItems.PADDED_LEATHER_BOOTS.get());

                        // Heavy Armor
                        output.m_246326_(ModItems.MONOLITH_HELMET.get());
                        output.m_246326_(ModItems.MONOLITH_CHESTPLATE.get());
                        output.m_246326_(ModItems.MONOLITH_LEGGINGS.get());
                        output.m_246326_(ModItems.MONOLITH_BOOTS.get());

                        // WEAPON
                        output.m_246326_(ModItems.SHARDBORN_SWORD.get());
                    })
                    .m_257652_());

    // Blocks and building materials
    public static final RegistryObject<CreativeModeTab> BLOCKS_TAB =
            CREATIVE_TABS.register("sensoryabyss_blocks_tab", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.sensoryabyss.blocks"))
                    .m_257737_(() -> new ItemStack(ModBlocks.ECHOING_STONE.get()))
                    .m_257501_((parameters, output) -> {
                        // The blocks tab mixes entries from ModBlocks and ModLightBlocks. The
                        // light entries are taken from fields that hold items for those blocks,
                        // and they are passed in the same way as the block entries.
                        output.m_246326_(ModBlocks.RITUAL_ALTAR.get());
                        output.m_246326_(ModBlocks.RITUAL_PEDESTAL.get());
                        output.m_246326_(ModLightBlocks.REDSTONE_GLOWSTONE_ITEM.get());
                        output.m_246326_(ModLightBlocks.REDSTONE_SEA_LANTERN_ITEM.get());
                        output.m_246326_(ModLightBlocks.REDSTONE_SHROOMLIGHT_ITEM.get());
                        output.m_246326_(ModBlocks.WALL_CANDLE_HOLDER.get());
                        output.m_246326_(ModBlocks.HANGING_CANDLE_HOLDER.get());
                        output.m_246326_(ModBlocks.FUELED_LANTERN.get());
                        output.m_246326_(ModBlocks.RITUAL_BRAZIER.get());
                        output.m_246326_(ModBlocks.SOUND_DAMPENING_WOOL.get());
                        output.m_246326_(ModBlocks.VIBRATION_ABSORBER.get());
                        output.m_246326_(ModBlocks.SOUND_DAMPENING_BLOCK.get());
                        output.m_246326_(ModBlocks.FLESH_BLOCK.get());
                        // A vanilla block constant is listed among the mod's own blocks. It is the
                        // only entry in this tab that comes from outside the mod's registries.
                        output.m_246326_(net.minecraft.world.level.block.Blocks.f_50453_);
                        output.m_246326_(ModBlocks.FUNGAL_BLOCK.get());
                        output.m_246326_(ModBlocks.ECHOING_STONE.get());
                        output.m_246326_(ModBlocks.VOID_CRACKED_STONE.get());

                        // Stained glass variants
                        for (var regObj : ModBlocks.DEEP_STAINED_GLASS.values()) {
                            // Every registered glass variant in the map is added, so adding a
                            // colour to the map adds it here with no edit to this tab. The order
                            // follows the map's own iteration order.
                            output.m_246326_(regObj.get());
                        }
                        for (var regObj : ModBlocks.DEEP_STAINED_GLASS_PANE.values()) {
                            // Panes are added in a second loop, so all glass blocks come first and
                            // all panes after, rather than each block beside its pane.
                            output.m_246326_(regObj.get());
                        }

                        // Ores are listed in pairs, a normal variant followed by its deepslate
                        // counterpart.
                        output.m_246326_(ModBlocks.ECHO_CRYSTAL_ORE.get());
                        output.m_246326_(ModBlocks.DEEPSLATE_ECHO_CRYSTAL_ORE.get());
                        output.m_246326_(ModBlocks.BLOOD_ORE.get());
                        output.m_246326_(ModBlocks.DEEPSLATE_BLOOD_ORE.get());
                        output.m_246326_(ModBlocks.VOID_ORE.get());
                        output.m_246326_(ModBlocks.DEEPSLATE_VOID_ORE.get());
                        output.m_246326_(ModBlocks.GRAVITY_ORE.get());
                        output.m_246326_(ModBlocks.DEEPSLATE_GRAVITY_ORE.get());
                        output.m_246326_(ModBlocks.ROCK_SALT_ORE.get());
                        output.m_246326_(ModBlocks.DEEPSLATE_ROCK_SALT_ORE.get());

                        // Sensory Abyss plants
                        output.m_246326_(ModBlocks.REDROOT_PLANT.get());
                        output.m_246326_(ModBlocks.EMBERROOT_PLANT.get());
                        output.m_246326_(ModBlocks.BLIGHTROOT_PLANT.get());
                        output.m_246326_(ModBlocks.ASHBLOSSOM_FLOWER.get());

                        // Tar block
                        output.m_246326_(ModBlocks.TAR_BLOCK.get());

                        // Occult blocks
                        output.m_246326_(ModBlocks.DREAMCATCHER.get());
                        output.m_246326_(ModBlocks.STUFFED_ANIMAL.get());
                        output.m_246326_(ModBlocks.CURSED_DOLL.get());
                        output.m_246326_(ModBlocks.WARD_TOTEM.get());
                        output.m_246326_(ModBlocks.FRAGRANT_HERBS.get());
                        output.m_246326_(ModBlocks.MIRROR_SIGIL.get());
                        output.m_246326_(ModBlocks.GALLOWSEED_LOG.get());
                        output.m_246326_(ModBlocks.SEALED_STONE.get());

                    })
                    .m_257652_());

    // Food, drink, and sanitation items
    public static final RegistryObject<CreativeModeTab> FOOD_TAB =
            CREATIVE_TABS.register("sensoryabyss_food_tab", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.sensoryabyss.food"))
                    .m_257737_(() -> new ItemStack(ModItems.SALT.get()))
                    .m_257501_((parameters, output) -> {
                        // Preservation / food-processing items
                        output.m_246326_(ModItems.SALT.get());
                        // The first three food-tab entries are ordinary mod items. Everything
                        // after them is a preserved vanilla food built at display time.
                        output.m_246326_(ModItems.MOLDY_SCRAPS.get());
                        output.m_246326_(ModItems.SMELL_SUPPRESSANT_TEA.get());

                        // Salt-cured raw food (one SALTED variant per common raw food)
                        addPreservedFood(output, "minecraft:beef", IFoodCorruptionData.PreservationType.SALTED);
                        addPreservedFood(output, "minecraft:porkchop", IFoodCorruptionData.PreservationType.SALTED);
                        addPreservedFood(output, "minecraft:chicken", IFoodCorruptionData.PreservationType.SALTED);
                        addPreservedFood(output, "minecraft:mutton", IFoodCorruptionData.PreservationType.SALTED);
                        addPreservedFood(output, "minecraft:rabbit", IFoodCorruptionData.PreservationType.SALTED);
                        addPreservedFood(output, "minecraft:cod", IFoodCorruptionData.PreservationType.SALTED);
                        addPreservedFood(output, "minecraft:salmon", IFoodCorruptionData.PreservationType.SALTED);
                        addPreservedFood(output, "minecraft:tropical_fish", IFoodCorruptionData.PreservationType.SALTED);

                        // Salted and smoked cooked food
                        addPreservedFood(output, "minecraft:cooked_beef", IFoodCorruptionData.PreservationType.SALTED);
                        addPreservedFood(output, "minecraft:cooked_beef", IFoodCorruptionData.PreservationType.SMOKED);
                        addPreservedFood(output, "minecraft:cooked_porkchop", IFoodCorruptionData.PreservationType.SALTED);
                        addPreservedFood(output, "minecraft:cooked_porkchop", IFoodCorruptionData.PreservationType.SMOKED);
                        addPreservedFood(output, "minecraft:cooked_chicken", IFoodCorruptionData.PreservationType.SALTED);
                        addPreservedFood(output, "minecraft:cooked_chicken", IFoodCorruptionData.PreservationType.SMOKED);
                        addPreservedFood(output, "minecraft:cooked_mutton", IFoodCorruptionData.PreservationType.SALTED);
                        addPreservedFood(output, "minecraft:cooked_mutton", IFoodCorruptionData.PreservationType.SMOKED);
                        addPreservedFood(output, "minecraft:cooked_rabbit", IFoodCorruptionData.PreservationType.SALTED);
                        addPreservedFood(output, "minecraft:cooked_rabbit", IFoodCorruptionData.PreservationType.SMOKED);
                        addPreservedFood(output, "minecraft:cooked_cod", IFoodCorruptionData.PreservationType.SALTED);
                        addPreservedFood(output, "minecraft:cooked_cod", IFoodCorruptionData.PreservationType.SMOKED);
                        addPreservedFood(output, "minecraft:cooked_salmon", IFoodCorruptionData.PreservationType.SALTED);
                        addPreservedFood(output, "minecraft:cooked_salmon", IFoodCorruptionData.PreservationType.SMOKED);
                    })
                    .m_257652_());

    // Occult rituals, corruption items, and black magic
    public static final RegistryObject<CreativeModeTab> OCCULT_TAB =
            CREATIVE_TABS.register("sensoryabyss_occult_tab", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.sensoryabyss.occult"))
                    .m_257737_(() -> new ItemStack(ModItems.GRIMOIRE.get()))
                    .m_257501_((parameters, output) -> {
                        // Grimoire and ritual tools
                        output.m_246326_(ModItems.GRIMOIRE.get());
                        // The occult tab lists ritual tools, instruments, chalk, totems, relics
                        // and crafting parts by hand. One entry further down comes from ModBlocks
                        // rather than ModItems, which works because the output call takes either.
                        output.m_246326_(ModItems.SOUL_CONDUIT.get());
                        output.m_246326_(ModItems.WHISPERING_DUST.get());
                        output.m_246326_(ModItems.ESSENCE_ITEM.get());

                        // Deafened instruments
                        output.m_246326_(ModItems.BONE_DRUM_DEAFENED.get());
                        output.m_246326_(ModItems.FLESH_GUITAR_DEAFENED.get());
                        output.m_246326_(ModItems.DEATH_WHISTLE_DEAFENED.get());
                        output.m_246326_(ModItems.TUNING_PEG.get());

                        output.m_246326_(ModItems.RESONANT_MARROW.get());

                        // Chalk
                        output.m_246326_(ModItems.WHITE_CHALK.get());
                        output.m_246326_(ModItems.LAVENDER_CHALK.get());
                        output.m_246326_(ModItems.GREEN_CHALK.get());
                        output.m_246326_(ModItems.BLUE_CHALK.get());
                        output.m_246326_(ModItems.RED_CHALK.get());

                        // Snare Circle
                        output.m_246326_(ModBlocks.SNARE_CIRCLE.get());

                        // Corruption totems
                        output.m_246326_(ModItems.VOID_TOTEM.get());
                        // The five totems are separate items with nothing linking them in this
                        // file. A new totem needs its own line here to show up.
                        output.m_246326_(ModItems.ECHO_TOTEM.get());
                        output.m_246326_(ModItems.IRON_TOTEM.get());
                        output.m_246326_(ModItems.PLAGUE_TOTEM.get());
                        output.m_246326_(ModItems.BLOOD_TOTEM.get());

                        // Parasites and relics
                        output.m_246326_(ModItems.GNAWING_CHARM.get());
                        output.m_246326_(ModItems.EMBER_LEECH.get());
                        output.m_246326_(ModItems.GHOSTMELT_MANTLE.get());
                        output.m_246326_(ModItems.SPINDLEHEART_SERUM.get());

                        // Name mechanic
                        output.m_246326_(ModItems.BOUND_NAME_PLATE.get());
                        output.m_246326_(ModItems.BLESSING_POWDER.get());

                        // Blood Pact animal bindings
                        output.m_246326_(ModItems.BLOOD_PACT_CURSED_RAVEN.get());
                        output.m_246326_(ModItems.BLOOD_PACT_SPECTRAL_CAT.get());
                        output.m_246326_(ModItems.BLOOD_PACT_BLOATED_SPIDER.get());
                        output.m_246326_(ModItems.BLOOD_PACT_WITHERED_BAT.get());
                        output.m_246326_(ModItems.BLOOD_PACT_PHANTOM_PUP.get());
                        output.m_246326_(ModItems.BLOOD_PACT_DECAYED_TOAD.get());
                        output.m_246326_(ModItems.BLOOD_PACT_HOLLOW_OWL.get());
                        output.m_246326_(ModItems.BLOOD_PACT_ROTTEN_FERRET.get());

                        output.m_246326_(ModItems.CROW_FEATHER.get());
                        output.m_246326_(ModItems.OWL_PELLET.get());
                        output.m_246326_(ModItems.STITCHED_DOLL.get());
                        output.m_246326_(ModItems.CRACKED_MIRROR.get());
                        output.m_246326_(ModItems.WHISPERING_TOTEM.get());
                        output.m_246326_(ModItems.HOLLOWANTLER_TRACE.get());
                        output.m_246326_(ModItems.WATCHER_FRAGMENT.get());

                        // Crafting components
                        output.m_246326_(ModItems.STITCHED_EFFIGY.get());
                        output.m_246326_(ModItems.STITCHING_NEEDLE.get());
                        output.m_246326_(ModItems.SKINLESS_MASK.get());

                        output.m_246326_(ModItems.WRETCHED_PEARL.get());
                        output.m_246326_(ModItems.DROWNED_HAIR_BUNDLE.get());
                        output.m_246326_(ModItems.TOOTH_LINED_MOUTH.get());

                        output.m_246326_(ModItems.MOURNERS_TEAR.get());
                        output.m_246326_(ModItems.REVERSED_VOICE_RECORDING.get());

                        output.m_246326_(ModItems.CURSED_THREAD.get());
                        output.m_246326_(ModItems.CURSED_NEEDLE.get());

                        // Compass of Wandering
                        output.m_246326_(ModItems.COMPASS_OF_WANDERING.get());

                        output.m_246326_(ModItems.BARBED_COIL.get());

                        // Gallowseed
                        output.m_246326_(ModItems.GALLOWSEED_SAPLING.get());

                        // The remaining entries in this tab are loose items with no section
                        // heading. They appear in the exact order of these calls.
                        output.m_246326_(ModItems.LUNGMOUTH_TOOTH.get());
                        output.m_246326_(ModItems.MIMIC_HEART.get());
                        output.m_246326_(ModItems.ECHO_DUST_CLUSTER.get());

                        output.m_246326_(ModItems.SEALING_SIGIL.get());
                        output.m_246326_(ModItems.CROWN_SHARD.get());
                        output.m_246326_(ModItems.MIRROR_HEART.get());
                        output.m_246326_(ModItems.FLICKER_SHARD.get());
                    })
                    .m_257652_());

    /**
     * Must be called with the mod's event bus during setup. Without it, the deferred register
     * never receives its registry event and none of the six tabs is created.
     */
    public static void register(IEventBus eventBus) {
        // The register is attached before the log call, so the debug line only appears once the
        // attach call has returned without throwing.
        CREATIVE_TABS.register(eventBus);
        SensoryAbyss.LOGGER.debug("Registering Sensory Abyss creative tabs");
    }

    /**
     * Builds one display stack of a vanilla food tagged with a preservation type and adds it to
     * the given output. A bad or unknown id results in no entry at all rather than an exception.
     */
    private static void addPreservedFood(CreativeModeTab.Output output, String itemId,
                                          net.drarerix.sensoryabyss.capability.item.IFoodCorruptionData.PreservationType type) {
        net.minecraft.resources.ResourceLocation loc;
        try {
            // Parsing the id can throw for malformed strings. Any exception here makes the method
            // return quietly, so a typo in one of the food-tab ids drops that entry without
            // affecting the others.
            loc = new net.minecraft.resources.ResourceLocation(itemId);
        } catch (Exception e) {
            return;
        }
        // The lookup result is checked on the next line before use. The method never creates a
        // stack from an unresolved id.
        net.minecraft.world.item.Item base = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(loc);
        // Both a null result and the specific vanilla item constant compared here end the method,
        // so neither produces a tab entry.
        if (base == null || base == net.minecraft.world.item.Items.f_41852_) return;

        // A fresh stack of the base item is made for every call. Each preserved variant is
        // therefore its own stack, and the SALTED and SMOKED versions of one food don't share
        // state.
        net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(base);
        // The preservation type is written to the stack before its name is read, so the display
        // name below is taken from the stack after preservation has been set.
        net.drarerix.sensoryabyss.food.FoodCorruptionManager.setPreservation(stack, type);

        // The base name is flattened to a plain string. The prefixed label built below is
        // therefore fixed text that does not track later changes to the base name component.
        String baseName = stack.m_41786_().getString();
        net.minecraft.network.chat.MutableComponent displayName;
        // For example, a stack whose base name is B becomes "Salt-Cured B" in gold for SALTED, or
        // "Smoked B" in red for SMOKED. The prefixes are fixed English strings in this code.
        switch (type) {
            case SALTED -> displayName = net.minecraft.network.chat.Component.m_237113_("Salt-Cured " + baseName)
                    .m_130940_(net.minecraft.ChatFormatting.GOLD);
            case SMOKED -> displayName = net.minecraft.network.chat.Component.m_237113_("Smoked " + baseName)
                    .m_130940_(net.minecraft.ChatFormatting.RED);
            // Any other preservation type keeps the unprefixed base name. The entry is still
            // added, just without a label that shows how it was preserved.
            default -> displayName = net.minecraft.network.chat.Component.m_237113_(baseName);
        }
        // The composed component is applied to the stack itself. That is what lets two stacks of
        // the same base item show different names in the tab.
        stack.m_41714_(displayName);
        // The stack form of the output call is used so the preservation data and custom name
        // travel with the entry; the plain item form would lose both.
        output.m_246342_(stack);
    }
}
