/*
 * Declares the block entity types of the sensoryabyss namespace through one deferred register,
 * pairing each entity class's constructor with the blocks that may host it. Each type is built
 * lazily inside a supplier, so its blocks are looked up only when Forge fires the block entity
 * registry event, by which point blocks are registered. register must be given the mod event bus
 * during startup; until that event has run, the RegistryObject fields hold no value.
 */
package net.drarerix.sensoryabyss.init;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.block.entity.FueledLanternBlockEntity;
import net.drarerix.sensoryabyss.block.entity.MirrorSigilBlockEntity;
import net.drarerix.sensoryabyss.block.entity.RitualAltarBlockEntity;
import net.drarerix.sensoryabyss.block.entity.RitualBrazierBlockEntity;
import net.drarerix.sensoryabyss.block.entity.RitualPedestalBlockEntity;
import net.drarerix.sensoryabyss.block.entity.SnareCircleBlockEntity;
import net.drarerix.sensoryabyss.block.entity.StuffedAnimalBlockEntity;
import net.drarerix.sensoryabyss.block.entity.WallCandleHolderBlockEntity;
import net.drarerix.sensoryabyss.block.entity.WardTotemBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * All block entity types for Sensory Abyss.
 */
public class ModBlockEntities {

    /**
     * Every entry added to this register is stored under the sensoryabyss namespace, so the string
     * passed to each register call becomes an id such as sensoryabyss:ritual_pedestal_be.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "sensoryabyss");

    /**
     * The builder runs inside a lambda because calling ModBlocks.RITUAL_PEDESTAL.get() while this
     * class loads would fail: that RegistryObject is empty until block registration has run.
     */
    public static final RegistryObject<BlockEntityType<RitualPedestalBlockEntity>> RITUAL_PEDESTAL_BE =
            BLOCK_ENTITIES.register("ritual_pedestal_be",
                    () -> BlockEntityType.Builder.m_155273_(
                            RitualPedestalBlockEntity::new,
                            ModBlocks.RITUAL_PEDESTAL.get())
                            .m_58966_(null));

    /**
     * The altar's type lists only the altar block, so an altar entity fits no other block.
     */
    public static final RegistryObject<BlockEntityType<RitualAltarBlockEntity>> RITUAL_ALTAR_BE =
            BLOCK_ENTITIES.register("ritual_altar_be",
                    () -> BlockEntityType.Builder.m_155273_(
                            RitualAltarBlockEntity::new,
                            ModBlocks.RITUAL_ALTAR.get())
                            .m_58966_(null));

    /**
     * A single type serves both wall and hanging candle holders, so both blocks create
     * WallCandleHolderBlockEntity and share its saved data format.
     */
    public static final RegistryObject<BlockEntityType<WallCandleHolderBlockEntity>> WALL_CANDLE_HOLDER_BE =
            BLOCK_ENTITIES.register("wall_candle_holder_be",
                    () -> BlockEntityType.Builder.m_155273_(
                            WallCandleHolderBlockEntity::new,
                            ModBlocks.WALL_CANDLE_HOLDER.get(),
                            ModBlocks.HANGING_CANDLE_HOLDER.get())
                            .m_58966_(null));

    /**
     * The builder receives the entity constructor, then the blocks, then null in the final call.
     */
    public static final RegistryObject<BlockEntityType<FueledLanternBlockEntity>> FUELED_LANTERN_BE =
            BLOCK_ENTITIES.register("fueled_lantern_be",
                    () -> BlockEntityType.Builder.m_155273_(
                            FueledLanternBlockEntity::new,
                            ModBlocks.FUELED_LANTERN.get())
                            .m_58966_(null));

    /**
     * The mirror sigil's type lists only the mirror sigil block.
     */
    public static final RegistryObject<BlockEntityType<MirrorSigilBlockEntity>> MIRROR_SIGIL_BE =
            BLOCK_ENTITIES.register("mirror_sigil_be",
                    () -> BlockEntityType.Builder.m_155273_(
                            MirrorSigilBlockEntity::new,
                            ModBlocks.MIRROR_SIGIL.get())
                            .m_58966_(null));

    /**
     * Stuffed animals and cursed dolls share this one type and entity class; any behaviour that
     * differs between them has to be decided inside StuffedAnimalBlockEntity.
     */
    public static final RegistryObject<BlockEntityType<StuffedAnimalBlockEntity>> STUFFED_ANIMAL_BE =
            BLOCK_ENTITIES.register("stuffed_animal_be",
                    () -> BlockEntityType.Builder.m_155273_(
                            StuffedAnimalBlockEntity::new,
                            ModBlocks.STUFFED_ANIMAL.get(),
                            ModBlocks.CURSED_DOLL.get())
                            .m_58966_(null));

    /**
     * The ward totem's type lists only the ward totem block.
     */
    public static final RegistryObject<BlockEntityType<WardTotemBlockEntity>> WARD_TOTEM_BE =
            BLOCK_ENTITIES.register("ward_totem_be",
                    () -> BlockEntityType.Builder.m_155273_(
                            WardTotemBlockEntity::new,
                            ModBlocks.WARD_TOTEM.get())
                            .m_58966_(null));

    /**
     * The ritual brazier's type lists only the ritual brazier block.
     */
    public static final RegistryObject<BlockEntityType<RitualBrazierBlockEntity>> RITUAL_BRAZIER_BE =
            BLOCK_ENTITIES.register("ritual_brazier_be",
                    () -> BlockEntityType.Builder.m_155273_(
                            RitualBrazierBlockEntity::new,
                            ModBlocks.RITUAL_BRAZIER.get())
                            .m_58966_(null));

    /**
     * The snare circle's type lists only the snare circle block.
     */
    public static final RegistryObject<BlockEntityType<SnareCircleBlockEntity>> SNARE_CIRCLE_BE =
            BLOCK_ENTITIES.register("snare_circle_be",
                    () -> BlockEntityType.Builder.m_155273_(
                            SnareCircleBlockEntity::new,
                            ModBlocks.SNARE_CIRCLE.get())
                            .m_58966_(null));

    /**
     * Call this only once, with the mod event bus.
     */
    public static void register(IEventBus eventBus) {
        // Attaches the register to the bus so its suppliers run when the registry event fires;
        // without this step every get() on the fields above throws.
        BLOCK_ENTITIES.register(eventBus);
        // Logged when the register is attached, before any of the types are actually created.
        SensoryAbyss.LOGGER.debug("Registering Sensory Abyss block entities");
    }
}
