/*
 * Declares the mod's custom sound events as deferred registry entries and attaches them to a mod
 * event bus. When the class initializes, each static field runs in textual order and calls
 * registerSound, which queues a supplier on the shared SOUND_EVENTS register under the given name.
 * The SoundEvent objects themselves are created only later, when the registry event fires after
 * register(IEventBus) has hooked the register onto the bus. The RegistryObject fields are the
 * handles through which each sound is reached once that has happened.
 */
package net.drarerix.sensoryabyss.client.sound;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The group comments inside are only for readers; the string passed to registerSound is the sole
 * identity the registry sees, independent of the constant name or its group.
 */
public class ModSoundEvents {

    /**
     * Must stay declared above every sound field: static initializers run top to bottom and
     * registerSound reads this field, so an entry placed before it would see null and fail class
     * initialization. Entries are filed under the sensoryabyss namespace given here.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "sensoryabyss");

    // Mobs & Magic Combat
    public static final RegistryObject<SoundEvent> ZOMBIE_TWITCH =
            registerSound("mob_zombie_twitch");
    /**
     * The constant name and the registry name differ in form, e.g. ZOMBIE_MOAN is registered as
     * mob_zombie_moan; renaming the string changes the registry key, renaming the constant does
     * not.
     */
    public static final RegistryObject<SoundEvent> ZOMBIE_MOAN =
            registerSound("mob_zombie_moan");
    public static final RegistryObject<SoundEvent> ZOMBIE_WAKE_SCREAM =
            registerSound("mob_zombie_wake_scream");
    public static final RegistryObject<SoundEvent> ZOMBIE_WAKE_GROWL =
            registerSound("mob_zombie_wake_growl");
    public static final RegistryObject<SoundEvent> ZOMBIE_DEATH_SCREAM =
            registerSound("mob_zombie_death_scream");
    public static final RegistryObject<SoundEvent> SPELL_CAST =
            registerSound("magic_spell_cast");
    public static final RegistryObject<SoundEvent> SPELL_FAIL =
            registerSound("magic_spell_fail");
    public static final RegistryObject<SoundEvent> RITUAL_START =
            registerSound("magic_ritual_start");
    public static final RegistryObject<SoundEvent> RITUAL_COMPLETE =
            registerSound("magic_ritual_complete");

    // Class & Proficiency
    public static final RegistryObject<SoundEvent> ECHOLOCATION_PING =
            registerSound("class_echolocation_ping");
    public static final RegistryObject<SoundEvent> TREMOR_STOMP =
            registerSound("class_tremor_stomp");
    public static final RegistryObject<SoundEvent> ESSENCE_ABSORB =
            registerSound("class_essence_absorb");
    /**
     * Grouped under Class & Proficiency, yet its registry name carries the ui_ prefix; the prefix
     * is part of the key, so grouping changes never affect it.
     */
    public static final RegistryObject<SoundEvent> CLASS_SELECT =
            registerSound("ui_class_select");
    public static final RegistryObject<SoundEvent> PROFICIENCY_UNLOCK =
            registerSound("ui_proficiency_unlock");

    // Sanity & Items
    public static final RegistryObject<SoundEvent> WEAPON_EVOLVE =
            registerSound("item_weapon_evolve");
    /**
     * Registered as item_sanity_critical even though the Java name has no item prefix; lookups by
     * key must use the string, not the constant name.
     */
    public static final RegistryObject<SoundEvent> SANITY_CRITICAL =
            registerSound("item_sanity_critical");

    // Ambience
    public static final RegistryObject<SoundEvent> AMBIENCE_ABYSS =
            registerSound("ambience_abyss");
    public static final RegistryObject<SoundEvent> AMBIENCE_BRIGHT =
            registerSound("ambience_bright");
    public static final RegistryObject<SoundEvent> AMBIENCE_CAVE =
            registerSound("ambience_cave");
    public static final RegistryObject<SoundEvent> AMBIENCE_EVENT =
            registerSound("ambience_event");

    // Horror Events
    public static final RegistryObject<SoundEvent> HORROR_JUMP_SCARE =
            registerSound("horror_jump_scare");
    public static final RegistryObject<SoundEvent> HORROR_CHILD_GIGGLE =
            registerSound("horror_child_giggle");
    public static final RegistryObject<SoundEvent> HORROR_CRYING_BABY =
            registerSound("horror_crying_baby");
    public static final RegistryObject<SoundEvent> HORROR_DISTANT_SCREAM =
            registerSound("horror_distant_scream");
    public static final RegistryObject<SoundEvent> HORROR_CREEPY_EVENT =
            registerSound("horror_creepy_event");
    public static final RegistryObject<SoundEvent> HORROR_WHISPER =
            registerSound("horror_whisper");
    public static final RegistryObject<SoundEvent> HORROR_KNOCK =
            registerSound("horror_knock");
    public static final RegistryObject<SoundEvent> HORROR_CHAIN_RATTLING =
            registerSound("horror_chain_rattling");
    public static final RegistryObject<SoundEvent> HORROR_CREAK =
            registerSound("horror_creak");
    public static final RegistryObject<SoundEvent> HORROR_HUMMING =
            registerSound("horror_humming");
    public static final RegistryObject<SoundEvent> HORROR_WALL_SCRATCHES =
            registerSound("horror_wall_scratches");

    // Ambient Atmosphere
    public static final RegistryObject<SoundEvent> ATMOSPHERIC_BROADCASTER =
            registerSound("atmospheric_broadcaster");
    public static final RegistryObject<SoundEvent> ATMOSPHERIC_FEMALE_CHOIR =
            registerSound("atmospheric_female_choir");
    public static final RegistryObject<SoundEvent> ATMOSPHERIC_WATERDROP =
            registerSound("atmospheric_waterdrop");
    public static final RegistryObject<SoundEvent> ATMOSPHERIC_HEARTBEAT =
            registerSound("atmospheric_heartbeat");
    public static final RegistryObject<SoundEvent> ATMOSPHERIC_HEAVY_BREATHING =
            registerSound("atmospheric_heavy_breathing");
    /**
     * Registered with no category prefix in its key, unlike the atmospheric_ entries grouped
     * beside it.
     */
    public static final RegistryObject<SoundEvent> SUSPENSE_MUSIC =
            registerSound("suspense_music");

    // Rituals & Structures
    public static final RegistryObject<SoundEvent> RITUAL_GRIMOIRE =
            registerSound("ritual_grimoire");
    public static final RegistryObject<SoundEvent> RITUAL_REFORGING =
            registerSound("ritual_reforging");

    // Player Breath
    public static final RegistryObject<SoundEvent> BREATH_LIGHT =
            registerSound("player_breath_light");
    public static final RegistryObject<SoundEvent> BREATH_HEAVY =
            registerSound("player_breath_heavy");
    public static final RegistryObject<SoundEvent> BREATH_RAGGED =
            registerSound("player_breath_ragged");
    public static final RegistryObject<SoundEvent> BREATH_EXHAUSTED =
            registerSound("player_breath_exhausted");
    public static final RegistryObject<SoundEvent> BREATH_PANIC =
            registerSound("player_breath_panic");

    // Player Body Impacts
    public static final RegistryObject<SoundEvent> IMPACT_GROUND_SOFT =
            registerSound("player_impact_ground_soft");
    public static final RegistryObject<SoundEvent> IMPACT_GROUND_HARD =
            registerSound("player_impact_ground_hard");
    public static final RegistryObject<SoundEvent> SCRAPE_STONE =
            registerSound("player_scrape_stone");
    public static final RegistryObject<SoundEvent> SCRAPE_DIRT =
            registerSound("player_scrape_dirt");
    public static final RegistryObject<SoundEvent> SCRAPE_WOOD =
            registerSound("player_scrape_wood");

    // Stumble & Getup
    public static final RegistryObject<SoundEvent> STUMBLE_STEP =
            registerSound("player_stumble_step");
    public static final RegistryObject<SoundEvent> STUMBLE_CATCH =
            registerSound("player_stumble_catch");
    public static final RegistryObject<SoundEvent> GETUP_STRAIN =
            registerSound("player_getup_strain");
    public static final RegistryObject<SoundEvent> GETUP_GROAN =
            registerSound("player_getup_groan");

    // Heartbeat Layer
    public static final RegistryObject<SoundEvent> HEARTBEAT_SLOW =
            registerSound("player_heartbeat_slow");
    /**
     * Each name here must stay unique within SOUND_EVENTS; DeferredRegister rejects a second entry
     * with the same name.
     */
    public static final RegistryObject<SoundEvent> HEARTBEAT_FAST =
            registerSound("player_heartbeat_fast");

    // Adrenaline (surge / crash)
    public static final RegistryObject<SoundEvent> ADRENALINE_SURGE =
            registerSound("player_adrenaline_surge");
    public static final RegistryObject<SoundEvent> ADRENALINE_CRASH =
            registerSound("player_adrenaline_crash");

    /**
     * Creates one deferred entry per call. The location is computed now, during class
     * initialization, and captured by the supplier, while the SoundEvent is built only when the
     * registry fires.
     */
    private static RegistryObject<SoundEvent> registerSound(String name) {
        ResourceLocation loc = SensoryAbyss.id(name);
        // The lambda is stored unevaluated, so SoundEvent.m_262824_ is not called here; it runs
        // with the captured location at registration time.
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(loc));
    }

    /**
     * Must be called with the mod event bus during mod setup. Invoking this static method first
     * triggers class initialization, so every field above has already queued its entry before the
     * register is attached, which is the order DeferredRegister needs.
     */
    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
        // Logged after attaching, so the message only records that the hook was made; the sound
        // entries are filled in later, when the registry event runs.
        SensoryAbyss.LOGGER.debug("Registering Sensory Abyss sound events");
    }
}
