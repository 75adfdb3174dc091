/*
 * Declares this mod's deferred block and item registers and their entries under the sensoryabyss
 * namespace. It also declares the LIGHT_STAGE state property. There are six RedstoneGlowBlock
 * variants, which differ only in their LightVariant, plus a plain cooled_magma block. Each block
 * has a matching BlockItem with the same registry name.
 */
package net.drarerix.sensoryabyss.world.light;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModLightBlocks {

    /**
     * Burn stage of a fuelled light, 0 (full) to 4 (out), as FuelledLightData.LightStage maps it.
     * A block counts as a tracked fuelled light when its states carry this property.
     */
    public static final IntegerProperty LIGHT_STAGE = IntegerProperty.m_61631_("light_stage", 0, 4);

    /**
     * Registration is deferred. Each supplier runs only when this register fires, not when the
     * class loads.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "sensoryabyss");

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "sensoryabyss");

    /**
     * Each variant is a separate registry entry. All of them share RedstoneGlowBlock's behaviour
     * and are told apart only by the LightVariant passed in.
     */
    public static final RegistryObject<Block> REDSTONE_GLOWSTONE =
            BLOCKS.register("redstone_glowstone",
                    () -> new RedstoneGlowBlock(RedstoneGlowBlock.LightVariant.GLOWSTONE));

    public static final RegistryObject<Block> REDSTONE_SEA_LANTERN =
            BLOCKS.register("redstone_sea_lantern",
                    () -> new RedstoneGlowBlock(RedstoneGlowBlock.LightVariant.SEA_LANTERN));

    public static final RegistryObject<Block> REDSTONE_SHROOMLIGHT =
            BLOCKS.register("redstone_shroomlight",
                    () -> new RedstoneGlowBlock(RedstoneGlowBlock.LightVariant.SHROOMLIGHT));

    public static final RegistryObject<Block> REDSTONE_OCHRE_FROGLIGHT =
            BLOCKS.register("redstone_ochre_froglight",
                    () -> new RedstoneGlowBlock(RedstoneGlowBlock.LightVariant.OCHRE_FROGLIGHT));

    public static final RegistryObject<Block> REDSTONE_VERDANT_FROGLIGHT =
            BLOCKS.register("redstone_verdant_froglight",
                    () -> new RedstoneGlowBlock(RedstoneGlowBlock.LightVariant.VERDANT_FROGLIGHT));

    public static final RegistryObject<Block> REDSTONE_PEARLESCENT_FROGLIGHT =
            BLOCKS.register("redstone_pearlescent_froglight",
                    () -> new RedstoneGlowBlock(RedstoneGlowBlock.LightVariant.PEARLESCENT_FROGLIGHT));

    /**
     * cooled_magma is a plain Block with no custom behaviour. The chained Properties calls are its
     * whole configuration.
     */
    public static final RegistryObject<Block> COOLED_MAGMA =
            BLOCKS.register("cooled_magma", () -> new Block(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283820_)
                            .m_60978_(0.5f)
                            .m_60918_(SoundType.f_56720_)
                            .m_60999_()));

    /**
     * The item supplier calls REDSTONE_GLOWSTONE.get(), so it depends on Forge registering blocks
     * before items. Calling it earlier would throw because the block does not exist yet.
     */
    public static final RegistryObject<Item> REDSTONE_GLOWSTONE_ITEM =
            ITEMS.register("redstone_glowstone",
                    () -> new BlockItem(REDSTONE_GLOWSTONE.get(), new Item.Properties()));

    /**
     * Each item id matches its block id one to one, and every item uses default Item.Properties.
     */
    public static final RegistryObject<Item> REDSTONE_SEA_LANTERN_ITEM =
            ITEMS.register("redstone_sea_lantern",
                    () -> new BlockItem(REDSTONE_SEA_LANTERN.get(), new Item.Properties()));

    public static final RegistryObject<Item> REDSTONE_SHROOMLIGHT_ITEM =
            ITEMS.register("redstone_shroomlight",
                    () -> new BlockItem(REDSTONE_SHROOMLIGHT.get(), new Item.Properties()));

    public static final RegistryObject<Item> REDSTONE_OCHRE_FROGLIGHT_ITEM =
            ITEMS.register("redstone_ochre_froglight",
                    () -> new BlockItem(REDSTONE_OCHRE_FROGLIGHT.get(), new Item.Properties()));

    public static final RegistryObject<Item> REDSTONE_VERDANT_FROGLIGHT_ITEM =
            ITEMS.register("redstone_verdant_froglight",
                    () -> new BlockItem(REDSTONE_VERDANT_FROGLIGHT.get(), new Item.Properties()));

    public static final RegistryObject<Item> REDSTONE_PEARLESCENT_FROGLIGHT_ITEM =
            ITEMS.register("redstone_pearlescent_froglight",
                    () -> new BlockItem(REDSTONE_PEARLESCENT_FROGLIGHT.get(), new Item.Properties()));

    /**
     * Like the glow variants, the cooled_magma item wraps its block by name and reads it only
     * inside the supplier.
     */
    public static final RegistryObject<Item> COOLED_MAGMA_ITEM =
            ITEMS.register("cooled_magma",
                    () -> new BlockItem(COOLED_MAGMA.get(), new Item.Properties()));
}
