/*
 * Builds the mod's recipe data when data generation runs. A single overriding method assembles
 * every shapeless, shaped and cooking recipe through the game's builder classes and passes each
 * finished recipe to the consumer supplied by the RecipeProvider base. Ingredients and results
 * come from the mod's ModItems and ModBlocks registries, read with get() as each recipe is built,
 * plus vanilla items and Forge item tags. Many outputs here are inputs to later recipes (powders,
 * dusts, sinew, fibers, essences), forming chains that end in rings, charms and amulets. Most
 * recipes take a default id; several are given explicit ids, which is needed wherever more than
 * one recipe makes the same item, as with leather.
 */
package net.drarerix.sensoryabyss.data;

import java.util.function.Consumer;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.FinishedRecipe;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.data.recipes.ShapelessRecipeBuilder;
import net.minecraft.data.recipes.SimpleCookingRecipeBuilder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.Tags;

/**
 * Keeps no fields of its own. Everything it produces flows through the single overridden method
 * below, so adding a recipe means adding one more builder chain there and finishing it with the
 * same consumer. Recipes are independent of one another once handed over. The only coupling
 * between chains is the recipe id: two chains that make the same item under the default id would
 * clash, which is why the duplicated outputs further down name their ids explicitly.
 */
public class ModRecipeProvider extends RecipeProvider {

    /**
     * Passes the pack output straight to the base provider, which uses it to decide where the
     * generated recipe files are written. Nothing else is set up here, so the instance is ready as
     * soon as construction returns, and all real work waits until the base class calls the
     * overridden method.
     */
    public ModRecipeProvider(PackOutput output) {
        super(output);
    }

    /**
     * The base provider calls this with a consumer, and each builder chain ends by handing its
     * finished recipe to that consumer, either under the default id or under a given id. In shaped
     * recipes each string is one grid row, a space marks an empty slot, and each key character
     * maps to one item or to a tag, which lets any member item fit. Every chain adds a has_
     * criterion before finishing, and every shaped key letter appears in its pattern; the vanilla
     * builders reject a recipe that breaks either rule. The log line runs once, after all chains
     * have been submitted.
     */
    @Override
    protected void m_245200_(Consumer<FinishedRecipe> consumer) {

        // Chalk variants
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.WHITE_CHALK.get(), 1)
                .m_126211_(Items.f_42499_, 2).m_126209_(ModItems.GLASS_DUST.get())
                .m_126209_(Items.f_42398_)
                .m_126132_("has_glass_dust", m_125977_(ModItems.GLASS_DUST.get())).m_176498_(consumer);
        // Same four-ingredient shape as the white chalk above: two of the first item, one bone
        // powder and one of the last item, giving 2 + 1 + 1 = 4 inputs for a single chalk. Bone
        // powder is itself crafted further down at three per two bones, so one batch of bone
        // powder covers three lavender chalks. The criterion is tied to bone powder, not to the
        // shared items, so this recipe unlocks separately from the other chalks.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.LAVENDER_CHALK.get(), 1)
                .m_126211_(Items.f_42499_, 2).m_126209_(ModItems.BONE_POWDER.get())
                .m_126209_(Items.f_42398_)
                .m_126132_("has_bone_powder", m_125977_(ModItems.BONE_POWDER.get())).m_176498_(consumer);
        // Green chalk swaps in fungal caps as the one ingredient that differs. Fungal caps come
        // from the recipe further down that turns one of each of two mushroom items into two caps,
        // so one run of that recipe supplies two green chalks. The shared items and the output
        // count of one match the other chalk chains; only the middle ingredient and its criterion
        // change.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.GREEN_CHALK.get(), 1)
                .m_126211_(Items.f_42499_, 2).m_126209_(ModItems.FUNGAL_CAPS.get())
                .m_126209_(Items.f_42398_)
                .m_126132_("has_fungal_caps", m_125977_(ModItems.FUNGAL_CAPS.get())).m_176498_(consumer);
        // Blue chalk differs only in taking stone dust. Stone dust is made further down at four
        // per two of a vanilla block, so, as a worked count, two of those blocks give enough dust
        // for four blue chalks, each of which still needs its own two of the first shared item and
        // one of the last.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.BLUE_CHALK.get(), 1)
                .m_126211_(Items.f_42499_, 2).m_126209_(ModItems.STONE_DUST.get())
                .m_126209_(Items.f_42398_)
                .m_126132_("has_stone_dust", m_125977_(ModItems.STONE_DUST.get())).m_176498_(consumer);
        // Red chalk takes raw sinew, which several other recipes here also use, including the
        // blood vial, adrenaline shot and some rings. Raw sinew is crafted further down at two per
        // one leather, and leather can itself come from the rotten-flesh recipes, so this chalk
        // sits at the end of a three-step chain. It reuses the has_raw_sinew criterion name that
        // the blood vial chain also uses; the names only need to be unique within one recipe.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.RED_CHALK.get(), 1)
                .m_126211_(Items.f_42499_, 2).m_126209_(ModItems.RAW_SINEW.get())
                .m_126209_(Items.f_42398_)
                .m_126132_("has_raw_sinew", m_125977_(ModItems.RAW_SINEW.get())).m_176498_(consumer);

        // Healing Salve
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.HEALING_SALVE.get(), 2)
                .m_126211_(ModItems.BONE_MARROW.get(), 2)
                .m_126211_(ModItems.HERB_CLIPPINGS.get(), 2)
                .m_126209_(Items.f_42590_)
                .m_126132_("has_bone_marrow", m_125977_(ModItems.BONE_MARROW.get())).m_176498_(consumer);

        // Blood Vial
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.BLOOD_VIAL.get(), 2)
                .m_126209_(Items.f_42590_)
                .m_126211_(ModItems.RAW_SINEW.get(), 3)
                .m_126209_(Items.f_42451_)
                .m_126132_("has_raw_sinew", m_125977_(ModItems.RAW_SINEW.get())).m_176498_(consumer);

        // Corruption Cleanser
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.MISC, ModItems.CORRUPTION_CLEANSER.get())
                .m_126211_(ModItems.HERB_CLIPPINGS.get(), 4)
                .m_126209_(ModItems.PERFUME_ESSENCE.get())
                .m_126209_(Items.f_42590_)
                .m_126132_("has_perfume_essence", m_125977_(ModItems.PERFUME_ESSENCE.get())).m_176498_(consumer);

        // Scent Compass
        ShapedRecipeBuilder.m_245327_(RecipeCategory.TOOLS, ModItems.SCENT_COMPASS.get())
                .m_126130_(" H ").m_126130_("HGH").m_126130_(" C ")
                .m_126127_('H', ModItems.HERB_CLIPPINGS.get())
                .m_126127_('G', ModItems.GLASS_DUST.get())
                .m_126127_('C', Items.f_42522_)
                .m_126132_("has_herb_clippings", m_125977_(ModItems.HERB_CLIPPINGS.get())).m_176498_(consumer);

        // === Ritual tables ===
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModBlocks.RITUAL_ALTAR.get().m_5456_())
                .m_126130_("SIS").m_126130_("IBI").m_126130_("SIS")
                .m_126127_('S', Items.f_42018_)
                .m_126127_('I', Items.f_42416_)
                .m_126127_('B', ModItems.BONE_MARROW.get())
                .m_126132_("has_bone_marrow", m_125977_(ModItems.BONE_MARROW.get())).m_176498_(consumer);

        // The result comes from the registered block rather than from an entry in ModItems, the
        // same approach as the altar above. The pattern leaves both side slots of the top two rows
        // empty: one bone powder over one S item, over a full row of three, for 1 bone powder and
        // 4 S items in all. Because the side columns are blank in the upper rows, only that exact
        // column arrangement matches.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModBlocks.RITUAL_PEDESTAL.get().m_5456_())
                .m_126130_(" B ").m_126130_(" S ").m_126130_("SSS")
                .m_126127_('B', ModItems.BONE_POWDER.get())
                .m_126127_('S', Items.f_42018_)
                .m_126132_("has_bone_powder", m_125977_(ModItems.BONE_POWDER.get())).m_176498_(consumer);

        // Soul Conduit
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.SOUL_CONDUIT.get())
                .m_126130_(" G ").m_126130_("GBG").m_126130_(" G ")
                .m_206416_('G', Tags.Items.GLASS)
                .m_126127_('B', ModItems.BONE_MARROW.get())
                .m_126132_("has_bone_marrow", m_125977_(ModItems.BONE_MARROW.get())).m_176498_(consumer);

        // === Crafted powders & derivatives ===
        // Bone powder from bones
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.BONE_POWDER.get(), 3)
                .m_126211_(Items.f_42500_, 2)
                .m_126132_("has_bone", m_125977_(Items.f_42500_)).m_176498_(consumer);

        // Glass dust from glass
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.GLASS_DUST.get(), 4)
                .m_206419_(Tags.Items.GLASS)
                .m_126132_("has_glass", m_206406_(Tags.Items.GLASS)).m_176498_(consumer);

        // Stone dust from cobblestone
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.STONE_DUST.get(), 4)
                .m_126211_(Items.f_42594_, 2)
                .m_126132_("has_cobblestone", m_125977_(Items.f_42594_)).m_176498_(consumer);

        // === Smelting ===
        SimpleCookingRecipeBuilder.m_246179_(
                        Ingredient.m_43929_(Items.f_42500_),
                        RecipeCategory.MISC, ModItems.BONE_MARROW.get(), 0.1f, 200)
                .m_126132_("has_bone", m_125977_(Items.f_42500_))
                .m_176500_(consumer, "sensoryabyss:bone_marrow_from_smelting");

        // === Additional crafting recipes ===
        // Rotten flesh -> Leather
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_42454_, 1)
                .m_126211_(Items.f_42583_, 4)
                .m_126132_("has_rotten_flesh", m_125977_(Items.f_42583_))
                .m_126140_(consumer, new ResourceLocation("sensoryabyss", "leather_from_rotten_flesh"));
        // Cooking recipe for the same rotten-flesh-to-leather conversion, stored under the
        // _smoking id so it does not clash with the shapeless leather recipe above or with the
        // campfire variant below. The float is the experience granted and the integer the cook
        // time in ticks: 100 here, half the 200 used by the bone and salt smelting recipes. The
        // criterion name is reused from the crafting version; criteria are scoped to each recipe,
        // so the repeat is allowed.
        SimpleCookingRecipeBuilder.m_246159_(
                        Ingredient.m_43929_(Items.f_42583_), RecipeCategory.MISC, Items.f_42454_, 0.1f, 100)
                .m_126132_("has_rotten_flesh", m_125977_(Items.f_42583_))
                .m_126140_(consumer, new ResourceLocation("sensoryabyss", "leather_from_rotten_flesh_smoking"));
        // Campfire variant of the same conversion, registered under its own _campfire id for the
        // same reason the smoking one has a distinct id. It keeps the 0.1 experience but takes 600
        // ticks, six times the smoking recipe's 100. Together with the shapeless recipe, this
        // gives three separate ways to make leather from rotten flesh, and all three share one
        // criterion name.
        SimpleCookingRecipeBuilder.m_247020_(
                        Ingredient.m_43929_(Items.f_42583_), RecipeCategory.MISC, Items.f_42454_, 0.1f, 600)
                .m_126132_("has_rotten_flesh", m_125977_(Items.f_42583_))
                .m_126140_(consumer, new ResourceLocation("sensoryabyss", "leather_from_rotten_flesh_campfire"));

        // Vital Tonic: Vital Extract + Condensed Essence
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.MISC, ModItems.VITAL_TONIC.get())
                .m_126211_(ModItems.VITAL_EXTRACT.get(), 2)
                .m_126209_(ModItems.CONDENSED_ESSENCE.get())
                .m_126209_(Items.f_42590_)
                .m_126132_("has_condensed_essence", m_125977_(ModItems.CONDENSED_ESSENCE.get())).m_176498_(consumer);

        // Tremor Brew: Kinetic Core + Iron Shavings
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.MISC, ModItems.TREMOR_BREW.get())
                .m_126209_(ModItems.KINETIC_CORE.get())
                .m_126211_(ModItems.IRON_SHAVINGS.get(), 2)
                .m_126209_(Items.f_42590_)
                .m_126132_("has_kinetic_core", m_125977_(ModItems.KINETIC_CORE.get())).m_176498_(consumer);

        // Shadow Tonic: Shadow Fiber + Void Essence
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.MISC, ModItems.SHADOW_TONIC.get())
                .m_126211_(ModItems.SHADOW_FIBER.get(), 3)
                .m_126209_(ModItems.VOID_ESSENCE.get())
                .m_126209_(Items.f_42590_)
                .m_126132_("has_void_essence", m_125977_(ModItems.VOID_ESSENCE.get())).m_176498_(consumer);

        // Plague Resistance: Fungal Caps + Herb Clippings
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.MISC, ModItems.PLAGUE_RESISTANCE.get())
                .m_126211_(ModItems.FUNGAL_CAPS.get(), 3)
                .m_126211_(ModItems.HERB_CLIPPINGS.get(), 2)
                .m_126209_(Items.f_42590_)
                .m_126132_("has_fungal_caps", m_125977_(ModItems.FUNGAL_CAPS.get())).m_176498_(consumer);

        // Adrenaline Shot: Vital Extract + Raw Sinew
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.MISC, ModItems.ADRENALINE_SHOT.get())
                .m_126209_(ModItems.VITAL_EXTRACT.get())
                .m_126211_(ModItems.RAW_SINEW.get(), 2)
                .m_126209_(Items.f_42590_)
                .m_126132_("has_vital_extract", m_125977_(ModItems.VITAL_EXTRACT.get())).m_176498_(consumer);

        // Perfume Spray: Perfume Essence + Herb Clippings
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.MISC, ModItems.PERFUME_SPRAY.get())
                .m_126211_(ModItems.PERFUME_ESSENCE.get(), 3)
                .m_126209_(ModItems.HERB_CLIPPINGS.get())
                .m_126209_(Items.f_42590_)
                .m_126132_("has_perfume_essence", m_125977_(ModItems.PERFUME_ESSENCE.get())).m_176498_(consumer);

        // Echo Flare: Echo Crystal + Bone Powder
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.MISC, ModItems.ECHO_FLARE.get())
                .m_126211_(ModItems.ECHO_CRYSTAL.get(), 2)
                .m_126209_(ModItems.BONE_POWDER.get())
                .m_126209_(Items.f_42403_)
                .m_126132_("has_echo_crystal", m_125977_(ModItems.ECHO_CRYSTAL.get())).m_176498_(consumer);

        // Smoke Bomb: Gunpowder + Fungal Caps
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.SMOKE_BOMB.get(), 2)
                .m_126211_(Items.f_42403_, 2)
                .m_126209_(ModItems.FUNGAL_CAPS.get())
                .m_126209_(Items.f_42401_)
                .m_126132_("has_gunpowder", m_125977_(Items.f_42403_)).m_176498_(consumer);

        // Warp Stone: Ender Pearls around Void Essence
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.WARP_STONE.get())
                .m_126130_(" E ").m_126130_("EVE").m_126130_(" E ")
                .m_126127_('E', Items.f_42584_)
                .m_126127_('V', ModItems.VOID_ESSENCE.get())
                .m_126132_("has_void_essence", m_125977_(ModItems.VOID_ESSENCE.get())).m_176498_(consumer);

        // Purified Root: Herb Clippings + Salt
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.MISC, ModItems.PURIFIED_ROOT.get())
                .m_126211_(ModItems.HERB_CLIPPINGS.get(), 3)
                .m_126209_(ModItems.SALT.get())
                .m_126132_("has_herb_clippings", m_125977_(ModItems.HERB_CLIPPINGS.get())).m_176498_(consumer);

        // Essence Stabilizer: Echo Crystal + Void Essence + Soul Conduit
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.ESSENCE_STABILIZER.get())
                .m_126130_(" C ").m_126130_("VSV").m_126130_(" C ")
                .m_126127_('C', ModItems.ECHO_CRYSTAL.get())
                .m_126127_('V', ModItems.VOID_ESSENCE.get())
                .m_126127_('S', ModItems.SOUL_CONDUIT.get())
                .m_126132_("has_echo_crystal", m_125977_(ModItems.ECHO_CRYSTAL.get())).m_176498_(consumer);

        // === Crafted raw materials ===
        // Iron Shavings from iron nugget
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.IRON_SHAVINGS.get(), 2)
                .m_126209_(Items.f_42749_)
                .m_126132_("has_iron_nugget", m_125977_(Items.f_42749_)).m_176498_(consumer);
        // Raw Sinew from leather
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.RAW_SINEW.get(), 2)
                .m_126209_(Items.f_42454_)
                .m_126132_("has_leather", m_125977_(Items.f_42454_)).m_176498_(consumer);

        // === Smelting recipes ===
        // Spectral Residue from Bone Marrow
        SimpleCookingRecipeBuilder.m_246179_(
                        Ingredient.m_43929_(ModItems.BONE_MARROW.get()),
                        RecipeCategory.MISC, ModItems.SPECTRAL_RESIDUE.get(), 0.2f, 200)
                .m_126132_("has_bone_marrow", m_125977_(ModItems.BONE_MARROW.get()))
                .m_176500_(consumer, "sensoryabyss:spectral_residue_smelting");

        // === Crafted items ===
        // Shadow Fiber
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.SHADOW_FIBER.get(), 2)
                .m_126211_(Items.f_42583_, 2)
                .m_126209_(ModItems.VOID_ESSENCE.get())
                .m_126132_("has_void_essence", m_125977_(ModItems.VOID_ESSENCE.get()))
                .m_126140_(consumer, new ResourceLocation("sensoryabyss", "shadow_fiber_crafting"));

        // Whispering Dust: Void Essence + Stone Dust
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.WHISPERING_DUST.get(), 2)
                .m_126209_(ModItems.VOID_ESSENCE.get())
                .m_126209_(ModItems.STONE_DUST.get())
                .m_126132_("has_void_essence", m_125977_(ModItems.VOID_ESSENCE.get())).m_176498_(consumer);

        // Gravel Fragments from Gravel
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.GRAVEL_FRAGMENTS.get(), 4)
                .m_126211_(Items.f_41832_, 2)
                .m_126132_("has_gravel", m_125977_(Items.f_41832_)).m_176498_(consumer);

        // Fungal Caps from mushrooms
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.FUNGAL_CAPS.get(), 2)
                .m_126209_(Items.f_41953_)
                .m_126209_(Items.f_41952_)
                .m_126132_("has_mushroom", m_125977_(Items.f_41953_))
                .m_126140_(consumer, new ResourceLocation("sensoryabyss", "fungal_caps_crafting"));

        // Herb Clippings from ferns
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.HERB_CLIPPINGS.get(), 2)
                .m_126211_(Items.f_41865_, 2)
                .m_126132_("has_fern", m_125977_(Items.f_41865_))
                .m_126140_(consumer, new ResourceLocation("sensoryabyss", "herb_clippings_from_fern"));

        // Sanity Herb: Herb Clippings + Purified Root
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.SANITY_HERB.get(), 2)
                .m_126211_(ModItems.HERB_CLIPPINGS.get(), 2)
                .m_126209_(ModItems.PURIFIED_ROOT.get())
                .m_126209_(Items.f_42501_)
                .m_126132_("has_purified_root", m_125977_(ModItems.PURIFIED_ROOT.get())).m_176498_(consumer);

        // Corrupted Essence
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.CORRUPTED_ESSENCE.get(), 2)
                .m_126209_(ModItems.VOID_ESSENCE.get())
                .m_126209_(ModItems.BONE_MARROW.get())
                .m_126209_(Items.f_42592_)
                .m_126132_("has_void_essence", m_125977_(ModItems.VOID_ESSENCE.get()))
                .m_126140_(consumer, new ResourceLocation("sensoryabyss", "corrupted_essence_crafting"));

        // Concentrated Miasma
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.MISC, ModItems.CONCENTRATED_MIASMA.get())
                .m_126211_(ModItems.FUNGAL_CAPS.get(), 3)
                .m_126209_(ModItems.HERB_CLIPPINGS.get())
                .m_126209_(Items.f_42588_)
                .m_126209_(Items.f_42590_)
                .m_126132_("has_nether_wart", m_125977_(Items.f_42588_))
                .m_126140_(consumer, new ResourceLocation("sensoryabyss", "concentrated_miasma_crafting"));

        // Gravity Stone
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.MISC, ModItems.GRAVITY_STONE.get())
                .m_126211_(ModItems.IRON_SHAVINGS.get(), 4)
                .m_126211_(ModItems.STONE_DUST.get(), 4)
                .m_126209_(Items.f_41999_)
                .m_126132_("has_obsidian", m_125977_(Items.f_41999_))
                .m_126140_(consumer, new ResourceLocation("sensoryabyss", "gravity_stone_crafting"));

        // Thunder Shard
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.MISC, ModItems.THUNDER_SHARD.get())
                .m_126209_(Items.f_42585_)
                .m_126209_(ModItems.ECHO_CRYSTAL.get())
                .m_126211_(Items.f_42525_, 2)
                .m_126132_("has_echo_crystal", m_125977_(ModItems.ECHO_CRYSTAL.get()))
                .m_126140_(consumer, new ResourceLocation("sensoryabyss", "thunder_shard_crafting"));

        // === Smelting: Rock Salt Ore → Salt ===
        SimpleCookingRecipeBuilder.m_246179_(
                        Ingredient.m_43929_(ModBlocks.ROCK_SALT_ORE.get()),
                        RecipeCategory.MISC,
                        ModItems.SALT.get(),
                        0.1f, 200)
                .m_126132_("has_rock_salt_ore", m_125977_(ModBlocks.ROCK_SALT_ORE.get()))
                .m_176500_(consumer, "sensoryabyss:salt_from_smelting");

        // === Fracture tools ===
        ShapedRecipeBuilder.m_245327_(RecipeCategory.TOOLS, ModItems.THREADED_FRACTURE_STONE.get())
                .m_126130_(" E ").m_126130_("SWS").m_126130_(" V ")
                .m_126127_('E', ModItems.ECHO_CRYSTAL.get())
                .m_126127_('S', ModItems.SHADOW_FIBER.get())
                .m_126127_('W', ModItems.WARP_STONE.get())
                .m_126127_('V', ModItems.VOID_ESSENCE.get())
                .m_126132_("has_warp_stone", m_125977_(ModItems.WARP_STONE.get())).m_176498_(consumer);
        // Four echo crystals form a plus around one bone powder, with all four corners empty, so
        // the recipe costs five items in total. Unlike the threaded fracture stone above, it needs
        // no warp stone or void essence, so it sits much earlier in the chain: echo crystal plus
        // bone powder, which is crafted directly from bones. It shares the has_echo_crystal
        // criterion with several rings and charms, so all of them unlock together.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.TOOLS, ModItems.ECHO_LATTICE.get())
                .m_126130_(" E ").m_126130_("EBE").m_126130_(" E ")
                .m_126127_('E', ModItems.ECHO_CRYSTAL.get())
                .m_126127_('B', ModItems.BONE_POWDER.get())
                .m_126132_("has_echo_crystal", m_125977_(ModItems.ECHO_CRYSTAL.get())).m_176498_(consumer);

        // === Accessories ===
        // Ring of Shadows
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.RING_OF_SHADOWS.get())
                .m_126130_(" S ").m_126130_("SVS").m_126130_(" G ")
                .m_126127_('S', ModItems.SHADOW_FIBER.get())
                .m_126127_('V', ModItems.VOID_ESSENCE.get())
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126132_("has_shadow_fiber", m_125977_(ModItems.SHADOW_FIBER.get())).m_176498_(consumer);

        // Ring of Resonance
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.RING_OF_RESONANCE.get())
                .m_126130_(" E ").m_126130_("EBE").m_126130_(" G ")
                .m_126127_('E', ModItems.ECHO_CRYSTAL.get())
                .m_126127_('B', ModItems.BONE_POWDER.get())
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126132_("has_echo_crystal", m_125977_(ModItems.ECHO_CRYSTAL.get())).m_176498_(consumer);

        // Ring of Vitality
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.RING_OF_VITALITY.get())
                .m_126130_(" V ").m_126130_("VRV").m_126130_(" G ")
                .m_126127_('V', ModItems.VITAL_EXTRACT.get())
                .m_126127_('R', ModItems.RAW_SINEW.get())
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126132_("has_vital_extract", m_125977_(ModItems.VITAL_EXTRACT.get())).m_176498_(consumer);

        // Ring of Speed
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.RING_OF_SPEED.get())
                .m_126130_(" F ").m_126130_("SGS").m_126130_(" I ")
                .m_126127_('F', Items.f_42402_)
                .m_126127_('S', Items.f_42501_)
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126127_('I', ModItems.IRON_SHAVINGS.get())
                .m_126132_("has_iron_shavings", m_125977_(ModItems.IRON_SHAVINGS.get())).m_176498_(consumer);

        // Ring of Lifesteal
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.RING_OF_LIFESTEAL.get())
                .m_126130_(" B ").m_126130_("BVB").m_126130_(" G ")
                .m_126127_('B', ModItems.BLOOD_VIAL.get())
                .m_126127_('V', ModItems.VITAL_EXTRACT.get())
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126132_("has_blood_vial", m_125977_(ModItems.BLOOD_VIAL.get())).m_176498_(consumer);

        // Ring of the Predator
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.RING_OF_THE_PREDATOR.get())
                .m_126130_(" F ").m_126130_("FSF").m_126130_(" G ")
                .m_126127_('F', ModItems.FUNGAL_CAPS.get())
                .m_126127_('S', ModItems.SHADOW_FIBER.get())
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126132_("has_shadow_fiber", m_125977_(ModItems.SHADOW_FIBER.get())).m_176498_(consumer);

        // Ring of Mending
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.RING_OF_MENDING.get())
                .m_126130_(" H ").m_126130_("HMH").m_126130_(" G ")
                .m_126127_('H', ModItems.HEALING_SALVE.get())
                .m_126127_('M', ModItems.BONE_MARROW.get())
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126132_("has_healing_salve", m_125977_(ModItems.HEALING_SALVE.get())).m_176498_(consumer);

        // Amulet of Clarity
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.AMULET_OF_CLARITY.get())
                .m_126130_("SGS").m_126130_("GVG").m_126130_(" G ")
                .m_126127_('S', ModItems.SPECTRAL_RESIDUE.get())
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126127_('V', ModItems.VOID_ESSENCE.get())
                .m_126132_("has_spectral_residue", m_125977_(ModItems.SPECTRAL_RESIDUE.get())).m_176498_(consumer);

        // Echo Pendant
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.ECHO_PENDANT.get())
                .m_126130_("SGS").m_126130_("GEG").m_126130_(" G ")
                .m_126127_('S', Items.f_42401_)
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126127_('E', ModItems.ECHO_CRYSTAL.get())
                .m_126132_("has_echo_crystal", m_125977_(ModItems.ECHO_CRYSTAL.get())).m_176498_(consumer);

        // Blood Gorget
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.BLOOD_GORGET.get())
                .m_126130_("IGI").m_126130_("GBG").m_126130_(" G ")
                .m_126127_('I', Items.f_42416_)
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126127_('B', ModItems.BLOOD_VIAL.get())
                .m_126132_("has_blood_vial", m_125977_(ModItems.BLOOD_VIAL.get())).m_176498_(consumer);

        // Void Locket
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.VOID_LOCKET.get())
                .m_126130_("SGS").m_126130_("GVG").m_126130_(" E ")
                .m_126127_('S', ModItems.SHADOW_FIBER.get())
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126127_('V', ModItems.VOID_ESSENCE.get())
                .m_126127_('E', Items.f_42584_)
                .m_126132_("has_void_essence", m_125977_(ModItems.VOID_ESSENCE.get())).m_176498_(consumer);

        // Plague Collar
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.PLAGUE_COLLAR.get())
                .m_126130_("LGL").m_126130_("GFG").m_126130_(" G ")
                .m_126127_('L', Items.f_42454_)
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126127_('F', ModItems.FUNGAL_CAPS.get())
                .m_126132_("has_fungal_caps", m_125977_(ModItems.FUNGAL_CAPS.get())).m_176498_(consumer);

        // Charm of Silence
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.CHARM_OF_SILENCE.get())
                .m_126130_(" W ").m_126130_("WEW").m_126130_(" B ")
                .m_126127_('W', Items.f_41870_)
                .m_126127_('E', ModItems.ECHO_CRYSTAL.get())
                .m_126127_('B', ModItems.BONE_POWDER.get())
                .m_126132_("has_echo_crystal", m_125977_(ModItems.ECHO_CRYSTAL.get())).m_176498_(consumer);

        // Charm of the Predator
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.CHARM_OF_THE_PREDATOR.get())
                .m_126130_(" S ").m_126130_("SFS").m_126130_(" R ")
                .m_126127_('S', ModItems.SHADOW_FIBER.get())
                .m_126127_('F', Items.f_42591_)
                .m_126127_('R', ModItems.RAW_SINEW.get())
                .m_126132_("has_shadow_fiber", m_125977_(ModItems.SHADOW_FIBER.get())).m_176498_(consumer);

        // Charm of Tremors
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.CHARM_OF_TREMORS.get())
                .m_126130_(" I ").m_126130_("IGI").m_126130_(" S ")
                .m_126127_('I', ModItems.IRON_SHAVINGS.get())
                .m_126127_('G', ModItems.GRAVITY_STONE.get())
                .m_126127_('S', ModItems.STONE_DUST.get())
                .m_126132_("has_gravity_stone", m_125977_(ModItems.GRAVITY_STONE.get())).m_176498_(consumer);

        // Charm of Endurance
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.CHARM_OF_ENDURANCE.get())
                .m_126130_(" L ").m_126130_("LIL").m_126130_(" R ")
                .m_126127_('L', Items.f_42454_)
                .m_126127_('I', Items.f_42416_)
                .m_126127_('R', ModItems.RAW_SINEW.get())
                .m_126132_("has_iron_ingot", m_125977_(Items.f_42416_)).m_176498_(consumer);

        // Charm of Sanity
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.CHARM_OF_SANITY.get())
                .m_126130_(" H ").m_126130_("HPH").m_126130_(" S ")
                .m_126127_('H', ModItems.HERB_CLIPPINGS.get())
                .m_126127_('P', ModItems.PURIFIED_ROOT.get())
                .m_126127_('S', ModItems.SANITY_HERB.get())
                .m_126132_("has_sanity_herb", m_125977_(ModItems.SANITY_HERB.get())).m_176498_(consumer);

        // Ring of Toxicity
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.RING_OF_TOXICITY.get())
                .m_126130_(" F ").m_126130_("FPF").m_126130_(" G ")
                .m_126127_('F', ModItems.FUNGAL_CAPS.get())
                .m_126127_('P', Items.f_42675_)
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126132_("has_fungal_caps", m_125977_(ModItems.FUNGAL_CAPS.get())).m_176498_(consumer);

        // Ring of Force
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.RING_OF_FORCE.get())
                .m_126130_(" K ").m_126130_("KIK").m_126130_(" G ")
                .m_126127_('K', ModItems.KINETIC_CORE.get())
                .m_126127_('I', ModItems.IRON_SHAVINGS.get())
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126132_("has_kinetic_core", m_125977_(ModItems.KINETIC_CORE.get())).m_176498_(consumer);

        // Ring of Warding
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.RING_OF_WARDING.get())
                .m_126130_(" E ").m_126130_("EGE").m_126130_(" G ")
                .m_126127_('E', ModItems.ECHO_CRYSTAL.get())
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126132_("has_echo_crystal", m_125977_(ModItems.ECHO_CRYSTAL.get())).m_176498_(consumer);

        // Ring of Clarity
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.RING_OF_CLARITY.get())
                .m_126130_(" V ").m_126130_("VGV").m_126130_(" G ")
                .m_126127_('V', ModItems.VOID_ESSENCE.get())
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126132_("has_void_essence", m_125977_(ModItems.VOID_ESSENCE.get())).m_176498_(consumer);

        // Ring of Resilience
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.RING_OF_RESILIENCE.get())
                .m_126130_(" I ").m_126130_("IBI").m_126130_(" G ")
                .m_126127_('I', Items.f_42416_)
                .m_126127_('B', ModItems.BONE_MARROW.get())
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126132_("has_bone_marrow", m_125977_(ModItems.BONE_MARROW.get())).m_176498_(consumer);

        // Ring of Adaptation
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.RING_OF_ADAPTATION.get())
                .m_126130_(" H ").m_126130_("HAH").m_126130_(" G ")
                .m_126127_('H', ModItems.HERB_CLIPPINGS.get())
                .m_126127_('A', ModItems.PURIFIED_ROOT.get())
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126132_("has_purified_root", m_125977_(ModItems.PURIFIED_ROOT.get())).m_176498_(consumer);

        // Ring of Essence
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.RING_OF_ESSENCE.get())
                .m_126130_(" E ").m_126130_("ESE").m_126130_(" G ")
                .m_126127_('E', ModItems.CONDENSED_ESSENCE.get())
                .m_126127_('S', ModItems.SOUL_CONDUIT.get())
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126132_("has_condensed_essence", m_125977_(ModItems.CONDENSED_ESSENCE.get())).m_176498_(consumer);

        // Ring of Detection
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.RING_OF_DETECTION.get())
                .m_126130_(" C ").m_126130_("CGC").m_126130_(" E ")
                .m_126127_('C', ModItems.ECHO_CRYSTAL.get())
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126127_('E', Items.f_42545_)
                .m_126132_("has_echo_crystal", m_125977_(ModItems.ECHO_CRYSTAL.get())).m_176498_(consumer);

        // Ring of Regeneration
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.RING_OF_REGENERATION.get())
                .m_126130_(" V ").m_126130_("VMV").m_126130_(" G ")
                .m_126127_('V', ModItems.VITAL_EXTRACT.get())
                .m_126127_('M', ModItems.BONE_MARROW.get())
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126132_("has_vital_extract", m_125977_(ModItems.VITAL_EXTRACT.get())).m_176498_(consumer);

        // Ring of the Abyss
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.RING_OF_THE_ABYSS.get())
                .m_126130_(" A ").m_126130_("AGA").m_126130_(" E ")
                .m_126127_('A', ModItems.ABYSSAL_CORE.get())
                .m_206416_('G', Tags.Items.NUGGETS_GOLD)
                .m_126127_('E', ModItems.ELDRITCH_FRAGMENT.get())
                .m_126132_("has_abyssal_core", m_125977_(ModItems.ABYSSAL_CORE.get())).m_176498_(consumer);

        // Abyssal Medallion
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.ABYSSAL_MEDALLION.get())
                .m_126130_("EAE").m_126130_("AGA").m_126130_("EAE")
                .m_126127_('E', ModItems.ELDRITCH_FRAGMENT.get())
                .m_126127_('A', ModItems.ABYSSAL_CORE.get())
                .m_206416_('G', Tags.Items.INGOTS_GOLD)
                .m_126132_("has_abyssal_core", m_125977_(ModItems.ABYSSAL_CORE.get())).m_176498_(consumer);

        // Charm of Immunity
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.CHARM_OF_IMMUNITY.get())
                .m_126130_(" F ").m_126130_("FPF").m_126130_(" H ")
                .m_126127_('F', ModItems.FUNGAL_CAPS.get())
                .m_126127_('P', ModItems.PURIFIED_ROOT.get())
                .m_126127_('H', ModItems.HERB_CLIPPINGS.get())
                .m_126132_("has_purified_root", m_125977_(ModItems.PURIFIED_ROOT.get())).m_176498_(consumer);

        // Charm of the Abyss
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.CHARM_OF_THE_ABYSS.get())
                .m_126130_(" A ").m_126130_("ASA").m_126130_(" V ")
                .m_126127_('A', ModItems.ABYSSAL_CORE.get())
                .m_126127_('S', ModItems.SHADOW_FIBER.get())
                .m_126127_('V', ModItems.VOID_ESSENCE.get())
                .m_126132_("has_abyssal_core", m_125977_(ModItems.ABYSSAL_CORE.get())).m_176498_(consumer);

        // === Battery and Aquatic Lens ===
        ShapedRecipeBuilder.m_246608_(RecipeCategory.MISC, ModItems.BATTERY.get(), 2)
                .m_126130_("ICI").m_126130_("IRI")
                .m_126127_('I', Items.f_42416_)
                .m_126127_('C', Items.f_151052_)
                .m_126127_('R', Items.f_42451_)
                .m_126132_("has_redstone", m_125977_(Items.f_42451_)).m_126140_(consumer, new ResourceLocation("sensoryabyss", "battery"));

        // Uses the builder form that takes an explicit count, here 1, and gives the recipe its own
        // aquatic_lens id instead of the default one. Four P items surround a single G item in a
        // plus shape with empty corners, so one lens costs four of P and one of G. The criterion
        // is tied to the P item, so holding that item alone is enough to unlock it.
        ShapedRecipeBuilder.m_246608_(RecipeCategory.MISC, ModItems.AQUATIC_LENS.get(), 1)
                .m_126130_(" P ").m_126130_("PGP").m_126130_(" P ")
                .m_126127_('P', Items.f_42696_)
                .m_126127_('G', Items.f_41904_)
                .m_126132_("has_prismarine_crystals", m_125977_(Items.f_42696_)).m_126140_(consumer, new ResourceLocation("sensoryabyss", "aquatic_lens"));

        // Log generation event
        SensoryAbyss.LOGGER.info("Generated recipes for Sensory Abyss");
    }
}
