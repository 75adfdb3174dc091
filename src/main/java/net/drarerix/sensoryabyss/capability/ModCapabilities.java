/*
 * Declares Forge capability handles, registers the capability types and attaches fresh provider
 * instances to new entities, item stacks and level chunks under namespaced keys. Each handle comes
 * from CapabilityManager.get with an anonymous CapabilityToken and only becomes usable once its
 * type has been registered through registerCapabilities. Three @SubscribeEvent handlers then react
 * to AttachCapabilitiesEvent. Players receive twelve providers, wolves, cats and cursed pets a
 * pet-class provider, and villagers a memory provider. Grimoire and food stacks get item
 * providers, and every chunk gets scent, sound and vibration providers.
 */
package net.drarerix.sensoryabyss.capability;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.capability.entity.PetClassDataProvider;
import net.drarerix.sensoryabyss.capability.item.FoodCorruptionDataProvider;
import net.drarerix.sensoryabyss.capability.item.IFoodCorruptionData;
import net.drarerix.sensoryabyss.capability.item.ISpellbookData;
import net.drarerix.sensoryabyss.capability.item.SpellbookDataProvider;
import net.drarerix.sensoryabyss.capability.mob.IVillagerMemory;
import net.drarerix.sensoryabyss.capability.mob.VillagerMemoryProvider;
import net.drarerix.sensoryabyss.capability.player.AccessoryDataProvider;
import net.drarerix.sensoryabyss.capability.player.IAccessoryData;
import net.drarerix.sensoryabyss.capability.player.IPlayerActiveEffects;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.capability.player.IPlayerEchoData;
import net.drarerix.sensoryabyss.capability.player.IPlayerHorrorDiscoveryData;
import net.drarerix.sensoryabyss.capability.player.IPlayerManaData;
import net.drarerix.sensoryabyss.capability.player.IPlayerPartyData;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.capability.player.IPlayerSenseData;
import net.drarerix.sensoryabyss.capability.player.PlayerActiveEffectsProvider;
import net.drarerix.sensoryabyss.capability.player.PlayerClassDataProvider;
import net.drarerix.sensoryabyss.capability.player.PlayerCorruptionDataProvider;
import net.drarerix.sensoryabyss.capability.player.PlayerEchoDataProvider;
import net.drarerix.sensoryabyss.capability.player.PlayerHorrorDiscoveryDataProvider;
import net.drarerix.sensoryabyss.capability.player.PlayerManaDataProvider;
import net.drarerix.sensoryabyss.capability.player.PlayerPartyDataProvider;
import net.drarerix.sensoryabyss.capability.player.PlayerSanityDataProvider;
import net.drarerix.sensoryabyss.capability.player.PlayerSenseDataProvider;
import net.drarerix.sensoryabyss.capability.world.IScentTrailData;
import net.drarerix.sensoryabyss.capability.world.ISoundEventData;
import net.drarerix.sensoryabyss.capability.world.IVibrationData;
import net.drarerix.sensoryabyss.capability.world.ScentTrailDataProvider;
import net.drarerix.sensoryabyss.capability.world.SoundEventDataProvider;
import net.drarerix.sensoryabyss.capability.world.VibrationDataProvider;
import net.drarerix.sensoryabyss.client.animation.PlayerAnimationCapability;
import net.drarerix.sensoryabyss.entity.cursed.AbstractCursedPet;
import net.drarerix.sensoryabyss.food.FoodSpoilageTable;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.sense.perception.PlayerPerceptionCache;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers Forge capabilities and attaches capability providers to entities, item stacks and chunks.
 * registerCapabilities carries no @SubscribeEvent and has to be added as a listener separately.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class ModCapabilities {

    /**
     * The empty anonymous subclass of CapabilityToken records the generic type argument, which
     * CapabilityManager.get uses to find the capability by type. Every handle below follows this
     * pattern, and its interface must also appear in registerCapabilities.
     */
    public static final Capability<IPlayerSenseData> PLAYER_SENSE_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    public static final Capability<IPlayerClassData> PLAYER_CLASS_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    public static final Capability<IPlayerManaData> PLAYER_MANA_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    public static final Capability<IPlayerSanityData> PLAYER_SANITY_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    public static final Capability<IPlayerCorruptionData> PLAYER_CORRUPTION_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    public static final Capability<IPlayerPartyData> PLAYER_PARTY_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    public static final Capability<IPlayerEchoData> PLAYER_ECHO_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    /**
     * The field name says player, but the type and provider (IAccessoryData,
     * AccessoryDataProvider) carry no player prefix. It is attached only inside the Player branch
     * of attachEntityCapabilities.
     */
    public static final Capability<IAccessoryData> PLAYER_ACCESSORY_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    public static final Capability<IPlayerActiveEffects> PLAYER_ACTIVE_EFFECTS =
            CapabilityManager.get(new CapabilityToken<>() {});

    public static final Capability<IPlayerHorrorDiscoveryData> PLAYER_HORROR_DISCOVERY_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    /**
     * Shared by three entity kinds: Wolf, Cat and AbstractCursedPet all receive the same
     * PetClassDataProvider type under one key.
     */
    public static final Capability<IPetClassData> PET_CLASS_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    /**
     * Only Villager instances receive this capability; other mobs never query a provider for it.
     */
    public static final Capability<IVillagerMemory> VILLAGER_MEMORY =
            CapabilityManager.get(new CapabilityToken<>() {});

    /**
     * Attached only to stacks of the grimoire item, so looking it up on any other stack finds
     * nothing from this class.
     */
    public static final Capability<ISpellbookData> SPELLBOOK_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    /**
     * Attached to food stacks that FoodSpoilageTable does not mark as immune; each provider is
     * built with the stack it belongs to.
     */
    public static final Capability<IFoodCorruptionData> FOOD_CORRUPTION_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    /**
     * This and the next two handles are chunk-level: every LevelChunk gets its own provider for
     * each, so the data is held per chunk rather than per world.
     */
    public static final Capability<IScentTrailData> SCENT_TRAIL_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    public static final Capability<ISoundEventData> SOUND_EVENT_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    public static final Capability<IVibrationData> VIBRATION_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    /**
     * Keys passed to addCapability, built with SensoryAbyss.id so they share the mod's namespace.
     * Forge rejects a second provider under the same key on one object. If a provider saves data,
     * its key is also where that data is stored, so renaming a key would separate existing saves
     * from it.
     */
    private static final ResourceLocation PLAYER_SENSE_DATA_ID =
            SensoryAbyss.id("player_sense_data");
    private static final ResourceLocation PLAYER_CLASS_DATA_ID =
            SensoryAbyss.id("player_class_data");
    private static final ResourceLocation PLAYER_PROFICIENCY_DATA_ID =
            SensoryAbyss.id("player_proficiency_data");
    private static final ResourceLocation PLAYER_MANA_DATA_ID = SensoryAbyss.id("player_mana_data");
    private static final ResourceLocation PLAYER_SANITY_DATA_ID = SensoryAbyss.id("player_sanity_data");
    private static final ResourceLocation PLAYER_CORRUPTION_DATA_ID =
            SensoryAbyss.id("player_corruption_data");
    private static final ResourceLocation PLAYER_PARTY_DATA_ID = SensoryAbyss.id("player_party_data");
    private static final ResourceLocation PLAYER_ECHO_DATA_ID = SensoryAbyss.id("player_echo_data");
    private static final ResourceLocation PLAYER_INJURY_DATA_ID = SensoryAbyss.id("player_injury_data");
    private static final ResourceLocation PLAYER_ACCESSORY_DATA_ID = SensoryAbyss.id("player_accessory_data");
    private static final ResourceLocation PLAYER_ACTIVE_EFFECTS_ID = SensoryAbyss.id("player_active_effects");
    private static final ResourceLocation PLAYER_HORROR_DISCOVERY_DATA_ID =
            SensoryAbyss.id("player_horror_discovery_data");
    /**
     * This key and the next pair with providers whose capability handles are declared in their own
     * classes (PlayerPerceptionCache.CAPABILITY, PlayerAnimationCapability.CAPABILITY) rather than
     * as fields here.
     */
    private static final ResourceLocation PLAYER_PERCEPTION_CACHE_ID =
            SensoryAbyss.id("player_perception_cache");
    private static final ResourceLocation PLAYER_ANIMATION_DATA_ID =
            SensoryAbyss.id("player_animation_data");
    private static final ResourceLocation PET_CLASS_DATA_ID =
            SensoryAbyss.id("pet_class_data");
    private static final ResourceLocation VILLAGER_MEMORY_ID =
            SensoryAbyss.id("villager_memory");
    private static final ResourceLocation WEAPON_EVOLUTION_DATA_ID =
            SensoryAbyss.id("weapon_evolution_data");
    private static final ResourceLocation ARMOR_PROGRESSION_DATA_ID =
            SensoryAbyss.id("armor_progression_data");
    private static final ResourceLocation SPELLBOOK_DATA_ID =
            SensoryAbyss.id("spellbook_data");
    private static final ResourceLocation FOOD_CORRUPTION_DATA_ID =
            SensoryAbyss.id("food_corruption_data");
    private static final ResourceLocation SCENT_TRAIL_DATA_ID =
            SensoryAbyss.id("scent_trail_data");
    private static final ResourceLocation SOUND_EVENT_DATA_ID =
            SensoryAbyss.id("sound_event_data");
    private static final ResourceLocation VIBRATION_DATA_ID =
            SensoryAbyss.id("vibration_data");

    /**
     * Registers nineteen types: the seventeen interfaces behind the handles above plus the two
     * concrete classes PlayerPerceptionCache and PlayerAnimationCapability. A type left out here
     * keeps its handle unregistered, so lookups through it return empty even after a provider is
     * attached.
     */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.register(IPlayerSenseData.class);
        event.register(IPlayerClassData.class);
        event.register(IPlayerManaData.class);
        event.register(IPlayerSanityData.class);
        event.register(IPlayerCorruptionData.class);
        event.register(IPlayerPartyData.class);
        event.register(IPlayerEchoData.class);
        event.register(IAccessoryData.class);
        event.register(IPlayerActiveEffects.class);
        event.register(IPlayerHorrorDiscoveryData.class);
        event.register(PlayerPerceptionCache.class);
        event.register(PlayerAnimationCapability.class);
        event.register(IPetClassData.class);
        event.register(IVillagerMemory.class);
        event.register(ISpellbookData.class);
        event.register(IFoodCorruptionData.class);
        event.register(IScentTrailData.class);
        event.register(ISoundEventData.class);
        event.register(IVibrationData.class);
        // Logged at debug level only, after all nineteen register calls have returned.
        SensoryAbyss.LOGGER.debug("Registered Sensory Abyss capabilities");
    }

    /**
     * Runs for every entity as it is constructed, so the instanceof tests decide which providers
     * an entity gets. A Player passes only the first block, a Villager only the last, and a Wolf
     * only the middle one.
     */
    @SubscribeEvent
    public static void attachEntityCapabilities(
            AttachCapabilitiesEvent<Entity> event) {
        // Each of the twelve checks is independent: if one capability is already present, only
        // that provider is skipped and the rest are still added. The isPresent guard keeps the
        // same key from being added twice to one entity.
        if (event.getObject() instanceof Player player) {
            if (!player.getCapability(PLAYER_SENSE_DATA).isPresent()) {
                event.addCapability(PLAYER_SENSE_DATA_ID, new PlayerSenseDataProvider());
            }
            if (!player.getCapability(PLAYER_CLASS_DATA).isPresent()) {
                event.addCapability(PLAYER_CLASS_DATA_ID, new PlayerClassDataProvider());
            }
            if (!player.getCapability(PLAYER_MANA_DATA).isPresent()) {
                event.addCapability(PLAYER_MANA_DATA_ID, new PlayerManaDataProvider());
            }
            if (!player.getCapability(PLAYER_SANITY_DATA).isPresent()) {
                event.addCapability(PLAYER_SANITY_DATA_ID, new PlayerSanityDataProvider());
            }
            if (!player.getCapability(PLAYER_CORRUPTION_DATA).isPresent()) {
                event.addCapability(PLAYER_CORRUPTION_DATA_ID, new PlayerCorruptionDataProvider());
            }
            if (!player.getCapability(PLAYER_PARTY_DATA).isPresent()) {
                event.addCapability(PLAYER_PARTY_DATA_ID, new PlayerPartyDataProvider());
            }
            if (!player.getCapability(PLAYER_ECHO_DATA).isPresent()) {
                event.addCapability(PLAYER_ECHO_DATA_ID, new PlayerEchoDataProvider());
            }
            if (!player.getCapability(PLAYER_ACCESSORY_DATA).isPresent()) {
                event.addCapability(PLAYER_ACCESSORY_DATA_ID, new AccessoryDataProvider());
            }
            if (!player.getCapability(PLAYER_ACTIVE_EFFECTS).isPresent()) {
                event.addCapability(PLAYER_ACTIVE_EFFECTS_ID, new PlayerActiveEffectsProvider());
            }
            if (!player.getCapability(PLAYER_HORROR_DISCOVERY_DATA).isPresent()) {
                event.addCapability(PLAYER_HORROR_DISCOVERY_DATA_ID, new PlayerHorrorDiscoveryDataProvider());
            }
            // The perception cache and animation capabilities are checked through the CAPABILITY
            // fields on their own classes. They are attached with nested Provider classes instead
            // of standalone provider types.
            if (!player.getCapability(PlayerPerceptionCache.CAPABILITY).isPresent()) {
                event.addCapability(PLAYER_PERCEPTION_CACHE_ID, new PlayerPerceptionCache.Provider());
            }
            if (!player.getCapability(PlayerAnimationCapability.CAPABILITY).isPresent()) {
                event.addCapability(PLAYER_ANIMATION_DATA_ID, new PlayerAnimationCapability.Provider());
            }
        }
        // The three type tests are joined first and the presence check applies to all of them. For
        // example, a Cat that already reports PET_CLASS_DATA gets no new provider, while one
        // without it gets exactly one.
        if ((event.getObject() instanceof Wolf
                || event.getObject() instanceof Cat
                || event.getObject() instanceof AbstractCursedPet)
                && !event.getObject().getCapability(PET_CLASS_DATA).isPresent()) {
            event.addCapability(PET_CLASS_DATA_ID, new PetClassDataProvider());
        }
        // This is a separate if rather than an else, so it is tested for every entity, but only
        // Villager instances can pass it.
        if (event.getObject() instanceof Villager
                && !event.getObject().getCapability(VILLAGER_MEMORY).isPresent()) {
            event.addCapability(VILLAGER_MEMORY_ID, new VillagerMemoryProvider());
        }
    }

    /**
     * Runs for every ItemStack that is created. Unlike the entity and chunk handlers, it does not
     * check whether the capability is already present before adding.
     */
    @SubscribeEvent
    public static void attachItemCapabilities(
            AttachCapabilitiesEvent<ItemStack> event) {
        ItemStack stack = event.getObject();

        // ModItems.GRIMOIRE.get() is evaluated on every stack attach, and the spellbook provider
        // is added only when stack.m_150930_ returns true for it.
        if (stack.m_150930_(ModItems.GRIMOIRE.get())) {
            event.addCapability(SPELLBOOK_DATA_ID, new SpellbookDataProvider());
        }

        // Both conditions must hold: m_41614_ must be true and isImmune must be false. This if is
        // independent of the grimoire check, so a stack meeting both conditions would receive both
        // providers. The stack itself is passed in so the provider can work from that specific
        // stack.
        if (stack.m_41614_() && !FoodSpoilageTable.isImmune(stack)) {
            event.addCapability(FOOD_CORRUPTION_DATA_ID, new FoodCorruptionDataProvider(stack));
        }
    }

    /**
     * Every loaded LevelChunk receives all three world-data providers. Each chunk gets its own new
     * instances, so scent, sound and vibration data never share an object between chunks.
     */
    @SubscribeEvent
    public static void attachChunkCapabilities(
            AttachCapabilitiesEvent<LevelChunk> event) {
        // Each provider is attached only if the chunk does not already expose that capability.
        if (!event.getObject().getCapability(SCENT_TRAIL_DATA).isPresent()) {
            event.addCapability(SCENT_TRAIL_DATA_ID, new ScentTrailDataProvider());
        }
        if (!event.getObject().getCapability(SOUND_EVENT_DATA).isPresent()) {
            event.addCapability(SOUND_EVENT_DATA_ID, new SoundEventDataProvider());
        }
        if (!event.getObject().getCapability(VIBRATION_DATA).isPresent()) {
            event.addCapability(VIBRATION_DATA_ID, new VibrationDataProvider());
        }
    }
}
