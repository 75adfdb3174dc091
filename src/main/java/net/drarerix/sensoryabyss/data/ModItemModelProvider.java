/*
 * Writes one flat item model for each listed sensoryabyss item during a data run. Forge calls
 * registerModels; each simpleItem call names the model with the string m_135815_ returns for the
 * item's registry id, sets the parent minecraft:item/generated, and points layer0 at a texture of
 * that same name under sensoryabyss:item/. Adding an item means one simpleItem line plus a
 * matching texture. handheldItem builds the same shape with a held parent instead.
 */
package net.drarerix.sensoryabyss.data;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.model.generators.ItemModelBuilder;
import net.minecraftforge.client.model.generators.ItemModelProvider;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.RegistryObject;

public class ModItemModelProvider extends ItemModelProvider {

    public ModItemModelProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        super(output, "sensoryabyss", existingFileHelper);
    }

    @Override
    protected void registerModels() {
        // The blank-line groups only aid reading: each call writes its own file, so order does not
        // change the output. When the ExistingFileHelper validates, Forge's texture() fails the
        // run for any entry whose texture file is missing.
        simpleItem(ModItems.SHADOW_FIBER);
        simpleItem(ModItems.GLASS_DUST);
        simpleItem(ModItems.BONE_POWDER);
        simpleItem(ModItems.IRON_SHAVINGS);
        simpleItem(ModItems.FUNGAL_CAPS);
        simpleItem(ModItems.HERB_CLIPPINGS);
        simpleItem(ModItems.STONE_DUST);
        simpleItem(ModItems.GRAVEL_FRAGMENTS);
        simpleItem(ModItems.RAW_SINEW);
        simpleItem(ModItems.BONE_MARROW);

        simpleItem(ModItems.VOID_ESSENCE);
        simpleItem(ModItems.SPECTRAL_RESIDUE);
        simpleItem(ModItems.ECHO_CRYSTAL);
        simpleItem(ModItems.THUNDER_SHARD);
        simpleItem(ModItems.CONCENTRATED_MIASMA);
        simpleItem(ModItems.PERFUME_ESSENCE);
        simpleItem(ModItems.GRAVITY_STONE);
        simpleItem(ModItems.KINETIC_CORE);
        simpleItem(ModItems.VITAL_EXTRACT);
        simpleItem(ModItems.CONDENSED_ESSENCE);

        simpleItem(ModItems.ELDRITCH_FRAGMENT);
        simpleItem(ModItems.ABYSSAL_CORE);
        simpleItem(ModItems.EYE_OF_THE_VOID);
        simpleItem(ModItems.PRIMORDIAL_BELL_SHARD);
        simpleItem(ModItems.PLAGUE_NUCLEUS);
        simpleItem(ModItems.SINGULARITY_FRAGMENT);
        simpleItem(ModItems.HEART_OF_THE_CONSUMED);

        simpleItem(ModItems.WHITE_CHALK);
        simpleItem(ModItems.LAVENDER_CHALK);
        simpleItem(ModItems.GREEN_CHALK);
        simpleItem(ModItems.BLUE_CHALK);
        simpleItem(ModItems.RED_CHALK);
        simpleItem(ModItems.SANITY_HERB);

        // Like the other groups, these use the flat generated parent; nothing in this list goes
        // through handheldItem.
        simpleItem(ModItems.HEALING_SALVE);
        simpleItem(ModItems.BLOOD_VIAL);
        simpleItem(ModItems.VITAL_TONIC);
        simpleItem(ModItems.CORRUPTION_CLEANSER);
        simpleItem(ModItems.TREMOR_BREW);
        simpleItem(ModItems.SHADOW_TONIC);
        simpleItem(ModItems.PLAGUE_RESISTANCE);
        simpleItem(ModItems.ADRENALINE_SHOT);
        simpleItem(ModItems.PERFUME_SPRAY);
        simpleItem(ModItems.ECHO_FLARE);
        simpleItem(ModItems.SMOKE_BOMB);
        simpleItem(ModItems.WARP_STONE);

        simpleItem(ModItems.PURIFIED_ROOT);
        simpleItem(ModItems.SALT);
        simpleItem(ModItems.WHISPERING_DUST);

        simpleItem(ModItems.CORRUPTED_ESSENCE);
        simpleItem(ModItems.ESSENCE_STABILIZER);
        simpleItem(ModItems.SOUL_CONDUIT);

        simpleItem(ModItems.SCENT_COMPASS);
        simpleItem(ModItems.ECHO_LATTICE);
        simpleItem(ModItems.THREADED_FRACTURE_STONE);
        simpleItem(ModItems.ABYSS_JOURNAL);
        simpleItem(ModItems.GRIMOIRE);

        // Every ring goes through simpleItem, as every other entry does. Switching one to
        // handheldItem changes only its parent, because the texture path rule stays the same.
        simpleItem(ModItems.RING_OF_TOXICITY);
        simpleItem(ModItems.RING_OF_FORCE);
        simpleItem(ModItems.RING_OF_WARDING);
        simpleItem(ModItems.RING_OF_CLARITY);
        simpleItem(ModItems.RING_OF_RESILIENCE);
        simpleItem(ModItems.RING_OF_ADAPTATION);
        simpleItem(ModItems.RING_OF_ESSENCE);
        simpleItem(ModItems.RING_OF_DETECTION);
        simpleItem(ModItems.RING_OF_REGENERATION);
        simpleItem(ModItems.RING_OF_THE_ABYSS);
        simpleItem(ModItems.RING_OF_SHADOWS);
        simpleItem(ModItems.RING_OF_RESONANCE);
        simpleItem(ModItems.RING_OF_VITALITY);
        simpleItem(ModItems.RING_OF_SPEED);
        simpleItem(ModItems.RING_OF_LIFESTEAL);
        simpleItem(ModItems.RING_OF_THE_PREDATOR);
        simpleItem(ModItems.RING_OF_MENDING);

        simpleItem(ModItems.ABYSSAL_MEDALLION);
        simpleItem(ModItems.AMULET_OF_CLARITY);
        simpleItem(ModItems.ECHO_PENDANT);
        simpleItem(ModItems.BLOOD_GORGET);
        simpleItem(ModItems.VOID_LOCKET);
        simpleItem(ModItems.PLAGUE_COLLAR);
        simpleItem(ModItems.CHARM_OF_IMMUNITY);
        simpleItem(ModItems.CHARM_OF_THE_ABYSS);
        simpleItem(ModItems.CHARM_OF_SILENCE);
        simpleItem(ModItems.CHARM_OF_THE_PREDATOR);
        simpleItem(ModItems.CHARM_OF_TREMORS);
        simpleItem(ModItems.CHARM_OF_ENDURANCE);
        simpleItem(ModItems.CHARM_OF_SANITY);

        simpleItem(ModItems.VOID_TOTEM);
        simpleItem(ModItems.ECHO_TOTEM);
        simpleItem(ModItems.IRON_TOTEM);
        simpleItem(ModItems.PLAGUE_TOTEM);
        simpleItem(ModItems.BLOOD_TOTEM);

        // Follows the same naming rule, so the expected texture name comes from the item's
        // registry id, not from the constant's name.
        simpleItem(ModItems.ESSENCE_ITEM);

        // Logs once, after every builder above has been created; the Forge base writes the files
        // afterwards.
        SensoryAbyss.LOGGER.info("Generated item models for Sensory Abyss");
    }

    private ItemModelBuilder simpleItem(RegistryObject<Item> item) {
        // For example, if m_135815_ gives "salt" for SALT's id, the model is salt with parent
        // minecraft:item/generated and layer0 sensoryabyss:item/salt. The one-argument
        // ResourceLocation takes the minecraft namespace, while the texture's namespace is given
        // explicitly.
        return withExistingParent(item.getId().m_135815_(),
            new ResourceLocation("item/generated"))
            .texture("layer0",
                new ResourceLocation("sensoryabyss", "item/" + item.getId().m_135815_()));
    }

    private ItemModelBuilder handheldItem(RegistryObject<Item> item) {
        // Identical to simpleItem except for the minecraft:item/handheld parent; the texture path
        // rule is unchanged, so an item moved here needs no new texture.
        return withExistingParent(item.getId().m_135815_(),
            new ResourceLocation("item/handheld"))
            .texture("layer0",
                new ResourceLocation("sensoryabyss", "item/" + item.getId().m_135815_()));
    }

}
