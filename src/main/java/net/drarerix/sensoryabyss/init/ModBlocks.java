/*
 * Declares the mod's blocks as deferred entries on one DeferredRegister, BLOCKS, filled in
 * declaration order when the class initializes. Most entries go through registerBlock, which also
 * adds a same-named plain BlockItem to ModItems.ITEMS. The two ritual pieces go through
 * registerBlockWithBEWLR, whose item carries a client renderer. A few entries call BLOCKS.register
 * directly and get no item here. The suppliers run only when Forge fires the block registry event,
 * so register(eventBus) must be called during mod setup, and RegistryObject.get() is only valid
 * after that.
 */
package net.drarerix.sensoryabyss.init;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.block.BloodPoolBlock;
import net.drarerix.sensoryabyss.block.ChalkMarkBlock;
import net.drarerix.sensoryabyss.block.CourseMarkerBlock;
import net.drarerix.sensoryabyss.block.FueledLanternBlock;
import net.drarerix.sensoryabyss.block.GallowseedLogBlock;
import net.drarerix.sensoryabyss.block.HangingCandleHolderBlock;
import net.drarerix.sensoryabyss.block.MirrorSigilBlock;
import net.drarerix.sensoryabyss.block.RitualAltarBlock;
import net.drarerix.sensoryabyss.block.RitualBrazierBlock;
import net.drarerix.sensoryabyss.block.RitualPedestalBlock;
import net.drarerix.sensoryabyss.block.SealedStoneBlock;
import net.drarerix.sensoryabyss.block.SnareCircleBlock;
import net.drarerix.sensoryabyss.block.SoundDampeningBlock;
import net.drarerix.sensoryabyss.block.StandDecoyBlock;
import net.drarerix.sensoryabyss.block.TarBlock;
import net.drarerix.sensoryabyss.block.TrialMarkerBlock;
import net.drarerix.sensoryabyss.block.WallCandleHolderBlock;
import net.drarerix.sensoryabyss.block.bed.CursedDollBlock;
import net.drarerix.sensoryabyss.block.bed.DreamcatcherBlock;
import net.drarerix.sensoryabyss.block.bed.FragrantHerbsBlock;
import net.drarerix.sensoryabyss.block.bed.StuffedAnimalBlock;
import net.drarerix.sensoryabyss.block.bed.WardTotemBlock;
import net.drarerix.sensoryabyss.block.plant.SensoryPlantBlock;
import net.drarerix.sensoryabyss.client.renderer.block.RitualBlockItemRenderer;
import net.drarerix.sensoryabyss.world.light.CandleDimmerUtil;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FlowerPotBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StainedGlassBlock;
import net.minecraft.world.level.block.StainedGlassPaneBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {

    /**
     * The namespace is the literal "sensoryabyss", and every field below adds to this one
     * register. Forge's DeferredRegister rejects a second entry under a name it already holds, so
     * each string passed in must be unique. Because registerBlock reuses the block name for its
     * item, the name must also be unique among ModItems.ITEMS entries.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "sensoryabyss");

    // --- Core / Existing ---
    public static final RegistryObject<Block> CHALK_MARK =
            BLOCKS.register("chalk_mark",
                    ChalkMarkBlock::new);

    /**
     * Like CHALK_MARK above, this is registered straight on BLOCKS through a no-argument
     * constructor reference. No BlockItem is created for it in this class, and its properties are
     * whatever BloodPoolBlock sets itself.
     */
    public static final RegistryObject<Block> BLOOD_POOL =
            BLOCKS.register("blood_pool",
                    BloodPoolBlock::new);

    /**
     * Unlike its direct neighbours, this one goes through registerBlock, so it also gets a plain
     * same-named item.
     */
    public static final RegistryObject<Block> SNARE_CIRCLE =
            registerBlock("snare_circle",
                    SnareCircleBlock::new);

    /**
     * TRIAL_MARKER and COURSE_MARKER below are registered directly on BLOCKS, so no item is made
     * for either here.
     */
    public static final RegistryObject<Block> TRIAL_MARKER =
            BLOCKS.register("trial_marker",
                    TrialMarkerBlock::new);

    public static final RegistryObject<Block> COURSE_MARKER =
            BLOCKS.register("course_marker",
                    CourseMarkerBlock::new);

    /**
     * Goes through registerBlockWithBEWLR rather than registerBlock, so its item is the anonymous
     * BlockItem that supplies RitualBlockItemRenderer.INSTANCE. Its properties start from m_60926_
     * on Blocks.f_50069_ and then chain m_60978_, m_60999_ and m_60955_.
     */
    public static final RegistryObject<Block> RITUAL_ALTAR =
            registerBlockWithBEWLR("ritual_altar",
                    () -> new RitualAltarBlock(BlockBehaviour.Properties
                            .m_60926_(Blocks.f_50069_)
                            .m_60978_(3.5F)
                            .m_60999_()
                            .m_60955_()));

    /**
     * Uses the same chain and item path as RITUAL_ALTAR; only the m_60978_ argument differs, 2.5F
     * here against 3.5F.
     */
    public static final RegistryObject<Block> RITUAL_PEDESTAL =
            registerBlockWithBEWLR("ritual_pedestal",
                    () -> new RitualPedestalBlock(BlockBehaviour.Properties
                            .m_60926_(Blocks.f_50069_)
                            .m_60978_(2.5F)
                            .m_60999_()
                            .m_60955_()));

    /**
     * Gets a plain item via registerBlock. Its chain starts from Blocks.f_50058_, sets the sound
     * to SoundType.f_56744_, and adds m_60910_, which neither ritual piece calls.
     */
    public static final RegistryObject<Block> MIRROR_SIGIL =
            registerBlock("mirror_sigil",
                    () -> new MirrorSigilBlock(BlockBehaviour.Properties
                            .m_60926_(Blocks.f_50058_)
                            .m_60978_(0.3F)
                            .m_60918_(SoundType.f_56744_)
                            .m_60955_()
                            .m_60910_()));

    // --- Deep stained glass (The Deep visual) ---
    public static final Map<DyeColor, RegistryObject<Block>> DEEP_STAINED_GLASS = new EnumMap<>(DyeColor.class);
    /**
     * EnumMap iterates in DyeColor ordinal order. Both maps are declared above the static block
     * that fills them because Java runs static initializers in textual order.
     */
    public static final Map<DyeColor, RegistryObject<Block>> DEEP_STAINED_GLASS_PANE = new EnumMap<>(DyeColor.class);

    static {
        // Each iteration gets its own dye variable, so every supplier captures the colour it was
        // made with. The registry name embeds dye.m_41065_(), which yields one glass block and one
        // item per DyeColor value.
        for (DyeColor dye : DyeColor.values()) {
            // put stores the RegistryObject, not a block, so reading the map before registration
            // gives entries whose get() cannot resolve yet.
            DEEP_STAINED_GLASS.put(dye,
                    registerBlock(
                            "deep_" + dye.m_41065_() + "_stained_glass",
                            () -> new StainedGlassBlock(dye,
                                    BlockBehaviour.Properties.m_60926_(Blocks.f_50214_))
                    )
            );
        }

        // This second pass builds the panes the same way but from Blocks.f_50370_. Block and pane
        // names for a dye differ by the _pane suffix, so the two loops never collide.
        for (DyeColor dye : DyeColor.values()) {
            // The pane map is keyed by the same dye as the glass map, so DEEP_STAINED_GLASS.get(d)
            // and DEEP_STAINED_GLASS_PANE.get(d) are the matching pair for colour d.
            DEEP_STAINED_GLASS_PANE.put(dye,
                    registerBlock(
                            "deep_" + dye.m_41065_() + "_stained_glass_pane",
                            () -> new StainedGlassPaneBlock(dye,
                                    BlockBehaviour.Properties.m_60926_(Blocks.f_50370_))
                    )
            );
        }
    }

    // --- Candle holders ---
    public static final RegistryObject<Block> WALL_CANDLE_HOLDER =
            registerBlock("wall_candle_holder",
                    () -> new WallCandleHolderBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50453_)
                            .m_60978_(0.8F)
                            .m_60918_(SoundType.f_56724_)
                            .m_60955_()
                            .m_60953_(state -> state.m_61143_(WallCandleHolderBlock.LIT)
                                    ? CandleDimmerUtil.baseLightFor(state.m_61143_(WallCandleHolderBlock.CANDLES))
                                    : 0)));

    /**
     * As in the wall holder above, the function given to m_60953_ is evaluated per state. It
     * returns 0 while LIT is false and otherwise CandleDimmerUtil.baseLightFor of the current
     * CANDLES value, so the result depends on both properties.
     */
    public static final RegistryObject<Block> HANGING_CANDLE_HOLDER =
            registerBlock("hanging_candle_holder",
                    () -> new HangingCandleHolderBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50453_)
                            .m_60978_(0.8F)
                            .m_60918_(SoundType.f_56724_)
                            .m_60955_()
                            .m_60953_(state -> state.m_61143_(HangingCandleHolderBlock.LIT)
                                    ? CandleDimmerUtil.baseLightFor(state.m_61143_(HangingCandleHolderBlock.CANDLES))
                                    : 0)));

    // --- Sound dampening wool ---
    public static final RegistryObject<Block> SOUND_DAMPENING_WOOL =
            registerBlock("sound_dampening_wool",
                    () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50041_)
                            .m_60978_(0.8F)
                            .m_60918_(SoundType.f_56745_)));

    // --- Vibration absorber ---
    public static final RegistryObject<Block> VIBRATION_ABSORBER =
            registerBlock("vibration_absorber",
                    () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50056_)
                            .m_60978_(0.6F)));

    // --- Flesh blocks ---
    public static final RegistryObject<Block> FLESH_BLOCK =
            registerBlock("flesh_block",
                    () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50374_)
                            .m_60978_(0.5F)
                            .m_60918_(SoundType.f_56750_)));

    /**
     * This and the next several entries are plain vanilla Block instances with no subclass, so
     * their behaviour comes only from the properties chain.
     */
    public static final RegistryObject<Block> FUNGAL_BLOCK =
            registerBlock("fungal_block",
                    () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50182_)
                            .m_60978_(0.5F)
                            .m_60918_(SoundType.f_56763_)));

    // --- Stones and ores ---
    public static final RegistryObject<Block> ECHOING_STONE =
            registerBlock("echoing_stone",
                    () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_)
                            .m_60978_(1.5F)
                            .m_60918_(SoundType.f_154654_)));

    /**
     * Starts from Blocks.f_50259_ and adds m_60999_ to its chain, unlike ECHOING_STONE above.
     */
    public static final RegistryObject<Block> VOID_CRACKED_STONE =
            registerBlock("void_cracked_stone",
                    () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50259_)
                            .m_60978_(3.0F)
                            .m_60999_()));

    /**
     * The function given to m_60953_ ignores the state and returns 5, the same constant as the
     * deepslate variant. The blood ores use 4 and the void ores 2. The gravity and rock salt ores
     * pass no such function.
     */
    public static final RegistryObject<Block> ECHO_CRYSTAL_ORE =
            registerBlock("echo_crystal_ore",
                    () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152492_)
                            .m_60978_(1.5F)
                            .m_60999_()
                            .m_60918_(SoundType.f_154655_)
                            .m_60953_(state -> 5)));

    /**
     * Every deepslate ore here starts from Blocks.f_152550_ and uses a larger m_60978_ argument
     * than its plain counterpart: 1.5F to 4.5F for echo crystal, 3.0F to 4.5F for blood, 5.0F to
     * 6.0F for void, 4.0F to 5.0F for gravity, and 1.5F to 3.0F for rock salt.
     */
    public static final RegistryObject<Block> DEEPSLATE_ECHO_CRYSTAL_ORE =
            registerBlock("deepslate_echo_crystal_ore",
                    () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152550_)
                            .m_60978_(4.5F)
                            .m_60999_()
                            .m_60918_(SoundType.f_154677_)
                            .m_60953_(state -> 5)));

    /**
     * Starts from Blocks.f_50173_, unlike the other plain ores, and uses a constant 4 in its
     * m_60953_ function.
     */
    public static final RegistryObject<Block> BLOOD_ORE =
            registerBlock("blood_ore",
                    () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50173_)
                            .m_60978_(3.0F)
                            .m_60999_()
                            .m_60953_(state -> 4)));

    public static final RegistryObject<Block> DEEPSLATE_BLOOD_ORE =
            registerBlock("deepslate_blood_ore",
                    () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152550_)
                            .m_60978_(4.5F)
                            .m_60999_()
                            .m_60953_(state -> 4)));

    /**
     * Carries the highest m_60978_ values of the ores, 5.0F plain and 6.0F deepslate, together
     * with the lowest constant, 2.
     */
    public static final RegistryObject<Block> VOID_ORE =
            registerBlock("void_ore",
                    () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50080_)
                            .m_60978_(5.0F)
                            .m_60999_()
                            .m_60953_(state -> 2)));

    public static final RegistryObject<Block> DEEPSLATE_VOID_ORE =
            registerBlock("deepslate_void_ore",
                    () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152550_)
                            .m_60978_(6.0F)
                            .m_60999_()
                            .m_60953_(state -> 2)));

    /**
     * Neither gravity ore passes an m_60953_ function, so both keep whatever their source
     * properties carry.
     */
    public static final RegistryObject<Block> GRAVITY_ORE =
            registerBlock("gravity_ore",
                    () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_49996_)
                            .m_60978_(4.0F)
                            .m_60999_()));

    public static final RegistryObject<Block> DEEPSLATE_GRAVITY_ORE =
            registerBlock("deepslate_gravity_ore",
                    () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152550_)
                            .m_60978_(5.0F)
                            .m_60999_()));

    public static final RegistryObject<Block> ROCK_SALT_ORE =
            registerBlock("rock_salt_ore",
                    () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_)
                            .m_60978_(1.5F)
                            .m_60999_()));

    public static final RegistryObject<Block> DEEPSLATE_ROCK_SALT_ORE =
            registerBlock("deepslate_rock_salt_ore",
                    () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152550_)
                            .m_60978_(3.0F)
                            .m_60999_()));

    // --- Flora ---
    public static final RegistryObject<Block> REDROOT_PLANT =
            registerBlock("redroot_plant",
                    () -> new SensoryPlantBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50112_)
                                    .m_60955_(),
                            state -> state.m_204336_(BlockTags.f_144274_) || state.m_60713_(Blocks.f_152544_)
                    )
            );

    /**
     * The second constructor argument is a predicate over a block state. It ORs an m_204336_ test
     * on BlockTags.f_13077_ with m_60713_ tests on two Blocks constants, so any single match makes
     * it true. The constant 3 given to m_60953_ is repeated on POTTED_EMBERROOT_PLANT.
     */
    public static final RegistryObject<Block> EMBERROOT_PLANT =
            registerBlock("emberroot_plant",
                    () -> new SensoryPlantBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50112_)
                                    .m_60955_()
                                    .m_60953_(s -> 3),
                            state -> state.m_204336_(BlockTags.f_13077_) || state.m_60713_(Blocks.f_50134_) || state.m_60713_(Blocks.f_50137_)
                    )
            );

    /**
     * Uses the same predicate as REDROOT_PLANT, plus one more accepted block, Blocks.f_50599_.
     */
    public static final RegistryObject<Block> BLIGHTROOT_PLANT =
            registerBlock("blightroot_plant",
                    () -> new SensoryPlantBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50112_)
                                    .m_60955_(),
                            state -> state.m_204336_(BlockTags.f_144274_) || state.m_60713_(Blocks.f_152544_) || state.m_60713_(Blocks.f_50599_)
                    )
            );

    /**
     * This is the only plant predicate without a tag test: it compares against four Blocks
     * constants with m_60713_. Its constant 2 is repeated on POTTED_ASHBLOSSOM_FLOWER.
     */
    public static final RegistryObject<Block> ASHBLOSSOM_FLOWER =
            registerBlock("ashblossom_flower",
                    () -> new SensoryPlantBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50112_)
                                    .m_60955_()
                                    .m_60953_(s -> 2),
                            state -> state.m_60713_(Blocks.f_50069_) || state.m_60713_(Blocks.f_50135_) || state.m_60713_(Blocks.f_50136_) || state.m_60713_(Blocks.f_49994_)
                    )
            );

    // --- Potted flora ---
    public static final RegistryObject<Block> POTTED_REDROOT_PLANT =
            BLOCKS.register("potted_redroot_plant",
                    () -> new FlowerPotBlock(
                            () -> (FlowerPotBlock) Blocks.f_50276_,
                            REDROOT_PLANT,
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50233_)
                    )
            );

    /**
     * The potted forms are registered directly on BLOCKS, so none of them gets an item. Each
     * FlowerPotBlock receives a supplier for the empty pot cast from Blocks.f_50276_ and the
     * plant's RegistryObject itself, so the plant is resolved lazily. Properties come from
     * Blocks.f_50233_, with m_60953_ added where the loose plant has it.
     */
    public static final RegistryObject<Block> POTTED_EMBERROOT_PLANT =
            BLOCKS.register("potted_emberroot_plant",
                    () -> new FlowerPotBlock(
                            () -> (FlowerPotBlock) Blocks.f_50276_,
                            EMBERROOT_PLANT,
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50233_).m_60953_(s -> 3)
                    )
            );

    /**
     * Passes no m_60953_ function, matching BLIGHTROOT_PLANT, which has none either.
     */
    public static final RegistryObject<Block> POTTED_BLIGHTROOT_PLANT =
            BLOCKS.register("potted_blightroot_plant",
                    () -> new FlowerPotBlock(
                            () -> (FlowerPotBlock) Blocks.f_50276_,
                            BLIGHTROOT_PLANT,
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50233_)
                    )
            );

    /**
     * Repeats the loose flower's constant 2 through m_60953_, as the emberroot pot does with 3.
     */
    public static final RegistryObject<Block> POTTED_ASHBLOSSOM_FLOWER =
            BLOCKS.register("potted_ashblossom_flower",
                    () -> new FlowerPotBlock(
                            () -> (FlowerPotBlock) Blocks.f_50276_,
                            ASHBLOSSOM_FLOWER,
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50233_).m_60953_(s -> 2)
                    )
            );

    // --- Ritual furniture/world items ---
    public static final RegistryObject<Block> TAR_BLOCK =
            registerBlock("tar_block", () -> new TarBlock(TarBlock.defaultProperties()));
    /**
     * This group, from TAR_BLOCK through FRAGRANT_HERBS, takes its properties from each block
     * class's own static defaultProperties(). Tuning for these blocks therefore sits in those
     * classes, not in this file.
     */
    public static final RegistryObject<Block> FUELED_LANTERN =
            registerBlock("fueled_lantern", () -> new FueledLanternBlock(FueledLanternBlock.defaultProperties()));
    public static final RegistryObject<Block> RITUAL_BRAZIER =
            registerBlock("ritual_brazier", () -> new RitualBrazierBlock(RitualBrazierBlock.defaultProperties()));
    public static final RegistryObject<Block> DREAMCATCHER =
            registerBlock("dreamcatcher", () -> new DreamcatcherBlock(DreamcatcherBlock.defaultProperties()));
    public static final RegistryObject<Block> STUFFED_ANIMAL =
            registerBlock("stuffed_animal", () -> new StuffedAnimalBlock(StuffedAnimalBlock.defaultProperties()));
    public static final RegistryObject<Block> CURSED_DOLL =
            registerBlock("cursed_doll", () -> new CursedDollBlock(CursedDollBlock.defaultProperties()));
    public static final RegistryObject<Block> WARD_TOTEM =
            registerBlock("ward_totem", () -> new WardTotemBlock(WardTotemBlock.defaultProperties()));
    public static final RegistryObject<Block> FRAGRANT_HERBS =
            registerBlock("fragrant_herbs", () -> new FragrantHerbsBlock(FragrantHerbsBlock.defaultProperties()));

    // --- More blocks ---
    public static final RegistryObject<Block> SEALED_STONE =
            registerBlock("sealed_stone", () -> new SealedStoneBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_)
                    .m_60978_(3.0F).m_60999_().m_60953_(state -> 6)));

    /**
     * Starts from Blocks.f_49999_ with its own strength and SoundType.f_56736_.
     */
    public static final RegistryObject<Block> GALLOWSEED_LOG =
            registerBlock("gallowseed_log", () -> new GallowseedLogBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_49999_)
                    .m_60978_(2.0F).m_60918_(SoundType.f_56736_)));

    /**
     * Registered directly with the no-argument constructor, so, like the markers, it gets no item
     * here.
     */
    public static final RegistryObject<Block> STAND_DECOY =
            BLOCKS.register("stand_decoy", StandDecoyBlock::new);

    // --- Sound dampening block ---
    public static final RegistryObject<Block> SOUND_DAMPENING_BLOCK =
            registerBlock("sound_dampening_block",
                    () -> new SoundDampeningBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50041_)
                            .m_60978_(0.8F)
                            .m_60918_(SoundType.f_56745_)));

    // --- Registration helpers ---

    private static <T extends Block> RegistryObject<T> registerBlock(String name, Supplier<T> block) {
        // The block entry is added first. The item supplier registered next captures
        // registeredBlock and calls get() only when the item registry runs, and blocks are
        // registered before items in that sequence.
        RegistryObject<T> registeredBlock = BLOCKS.register(name, block);
        registerBlockItem(name, registeredBlock);
        // Returns the block's RegistryObject; the item's RegistryObject is not kept, so other code
        // must look the item up in ModItems.ITEMS by name.
        return registeredBlock;
    }

    // Ritual pieces render their item form through a custom BEWLR.
    private static <T extends Block> RegistryObject<T> registerBlockWithBEWLR(String name, Supplier<T> block) {
        // Registers the block exactly as registerBlock does. The item is built inline instead of
        // through registerBlockItem so it can be an anonymous subclass. Calling both would put the
        // same name into ModItems.ITEMS twice, which DeferredRegister refuses.
        RegistryObject<T> registeredBlock = BLOCKS.register(name, block);
        ModItems.ITEMS.register(name, () -> new BlockItem(registeredBlock.get(), new Item.Properties()) {
            // Forge calls initializeClient to collect the item's client extensions. Handing the
            // consumer this one extension object is what attaches the renderer.
            @Override
            public void initializeClient(Consumer<IClientItemExtensions> consumer) {
                consumer.accept(new IClientItemExtensions() {
                    @Override
                    public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                        // Both ritual items return the same shared instance, so nothing here
                        // passes them different renderers.
                        return RitualBlockItemRenderer.INSTANCE;
                    }
                });
            }
        });
        return registeredBlock;
    }

    /**
     * Used only by registerBlock. It uses default Item.Properties and no client extension, so
     * these items render without the custom renderer.
     */
    private static <T extends Block> void registerBlockItem(String name, RegistryObject<T> block) {
        // Plain block item for the registered block.
        ModItems.ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    /**
     * Call once with the mod event bus. Calling a static method of this class first triggers class
     * initialization, so every static field above has already queued its supplier before
     * BLOCKS.register(eventBus) attaches the register. Forge refuses new entries once the registry
     * event has fired.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
        // This is logged after the register is attached. The block constructors themselves run
        // later, when the event fires.
        SensoryAbyss.LOGGER.debug("Registering Sensory Abyss blocks");
    }
}
