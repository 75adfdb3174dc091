package net.drarerix.sensoryabyss.init;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * All custom sound events for Sensory Abyss.
 *
 * Categories:
 *   MOB       — zombie sounds
 *   MAGIC     — spell and ritual sound effects
 *   CLASS     — class-specific ability sounds
 *   UI        — menu and progression feedback
 *   ITEM      — weapon and sanity feedback
 *   AMBIENCE  — ambient tracks
 *   HORROR    — jump scares and atmospheric horror cues
 *   VISCERAL  — breath, impact, exertion sounds
 */
public class ModSoundEvents {
    /**
     * This must stay above every registerSound field: static fields initialize top to bottom, and
     * the helper dereferences SOUND_EVENTS while the fields below are being set.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "sensoryabyss");

    // ── Mob Sounds ──────────────────────────────────────────

    /** Zombie twitch. */
    public static final RegistryObject<SoundEvent> ZOMBIE_TWITCH =
        registerSound("mob_zombie_twitch");

    /** Zombie moan. */
    public static final RegistryObject<SoundEvent> ZOMBIE_MOAN =
        registerSound("mob_zombie_moan");

    /** Zombie wake-up scream. */
    public static final RegistryObject<SoundEvent> ZOMBIE_WAKE_SCREAM =
        registerSound("mob_zombie_wake_scream");

    /** Zombie wake-up growl. */
    public static final RegistryObject<SoundEvent> ZOMBIE_WAKE_GROWL =
        registerSound("mob_zombie_wake_growl");

    /** Zombie death scream. */
    public static final RegistryObject<SoundEvent> ZOMBIE_DEATH_SCREAM =
        registerSound("mob_zombie_death_scream");

    // ── Magic Sounds ────────────────────────────────────────

    /** Spell cast. */
    public static final RegistryObject<SoundEvent> SPELL_CAST =
        registerSound("magic_spell_cast");

    /** Spell failure. */
    public static final RegistryObject<SoundEvent> SPELL_FAIL =
        registerSound("magic_spell_fail");

    /** Ritual start. */
    public static final RegistryObject<SoundEvent> RITUAL_START =
        registerSound("magic_ritual_start");

    /** Ritual complete. */
    public static final RegistryObject<SoundEvent> RITUAL_COMPLETE =
        registerSound("magic_ritual_complete");

    // ── Class Sounds ────────────────────────────────────────

    /** Echolocation ping. */
    public static final RegistryObject<SoundEvent> ECHOLOCATION_PING =
        registerSound("class_echolocation_ping");

    /** Tremor stomp. */
    public static final RegistryObject<SoundEvent> TREMOR_STOMP =
        registerSound("class_tremor_stomp");

    /** Essence absorb. */
    public static final RegistryObject<SoundEvent> ESSENCE_ABSORB =
        registerSound("class_essence_absorb");

    // ── UI / Progression Sounds ─────────────────────────────

    /** Class selected. */
    public static final RegistryObject<SoundEvent> CLASS_SELECT =
        registerSound("ui_class_select");

    /** Proficiency unlocked. */
    public static final RegistryObject<SoundEvent> PROFICIENCY_UNLOCK =
        registerSound("ui_proficiency_unlock");

    // ── Item / Weapon Sounds ────────────────────────────────

    /** Weapon evolves. */
    public static final RegistryObject<SoundEvent> WEAPON_EVOLVE =
        registerSound("item_weapon_evolve");

    /** Sanity critical warning. */
    public static final RegistryObject<SoundEvent> SANITY_CRITICAL =
        registerSound("item_sanity_critical");

    // ── Ambience Sounds ─────────────────────────────────────

    /**
     * The Abyss ambience.
     */
    public static final RegistryObject<SoundEvent> AMBIENCE_ABYSS =
        registerSound("ambience_abyss");

    /**
     * The Bright Lands ambience.
     */
    public static final RegistryObject<SoundEvent> AMBIENCE_BRIGHT =
        registerSound("ambience_bright");

    /**
     * The Caves ambience.
     */
    public static final RegistryObject<SoundEvent> AMBIENCE_CAVE =
        registerSound("ambience_cave");

    /**
     * Event ambience.
     */
    public static final RegistryObject<SoundEvent> AMBIENCE_EVENT =
        registerSound("ambience_event");

    // ── Horror Sounds ───────────────────────────────────────

    /** Jump scare. */
    public static final RegistryObject<SoundEvent> HORROR_JUMP_SCARE =
        registerSound("horror_jump_scare");

    /** Childlike giggle. */
    public static final RegistryObject<SoundEvent> HORROR_CHILD_GIGGLE =
        registerSound("horror_child_giggle");

    /** Crying baby. */
    public static final RegistryObject<SoundEvent> HORROR_CRYING_BABY =
        registerSound("horror_crying_baby");

    /** Distant scream. */
    public static final RegistryObject<SoundEvent> HORROR_DISTANT_SCREAM =
        registerSound("horror_distant_scream");

    /** Creepy event accent sound. */
    public static final RegistryObject<SoundEvent> HORROR_CREEPY_EVENT =
        registerSound("horror_creepy_event");

    /** Whisper. */
    public static final RegistryObject<SoundEvent> HORROR_WHISPER =
        registerSound("horror_whisper");

    /** Knock. */
    public static final RegistryObject<SoundEvent> HORROR_KNOCK =
        registerSound("horror_knock");

    /** Chain rattling. */
    public static final RegistryObject<SoundEvent> HORROR_CHAIN_RATTLING =
        registerSound("horror_chain_rattling");

    /** Creaking. */
    public static final RegistryObject<SoundEvent> HORROR_CREAK =
        registerSound("horror_creak");

    /** Humming. */
    public static final RegistryObject<SoundEvent> HORROR_HUMMING =
        registerSound("horror_humming");

    /**
     * Each name passed to registerSound is both the registry path and the sound id, so it has to
     * match the key the sound is defined under in the mod's sounds.json.
     */
    public static final RegistryObject<SoundEvent> HORROR_WALL_SCRATCHES =
        registerSound("horror_wall_scratches");

    /**
     * Numbered recordings are separate events. A third one needs its own field and name rather
     * than a parameter.
     */
    public static final RegistryObject<SoundEvent> HORROR_RECORDING_1 =
        registerSound("horror_recording_1");

    public static final RegistryObject<SoundEvent> HORROR_RECORDING_2 =
        registerSound("horror_recording_2");

    // ── Atmospheric / Musical Sounds ────────────────────────

    /** Broadcaster tone. */
    public static final RegistryObject<SoundEvent> ATMOSPHERIC_BROADCASTER =
        registerSound("atmospheric_broadcaster");

    /** Female choir texture layer. */
    public static final RegistryObject<SoundEvent> ATMOSPHERIC_FEMALE_CHOIR =
        registerSound("atmospheric_female_choir");

    /** Waterdrop texture. */
    public static final RegistryObject<SoundEvent> ATMOSPHERIC_WATERDROP =
        registerSound("atmospheric_waterdrop");

    /** Heartbeat layer. */
    public static final RegistryObject<SoundEvent> ATMOSPHERIC_HEARTBEAT =
        registerSound("atmospheric_heartbeat");

    /** Heavy breathing layer. */
    public static final RegistryObject<SoundEvent> ATMOSPHERIC_HEAVY_BREATHING =
        registerSound("atmospheric_heavy_breathing");

    /** Suspense music layer. */
    public static final RegistryObject<SoundEvent> SUSPENSE_MUSIC =
        registerSound("suspense_music");

    // ── Ritual / Misc ───────────────────────────────────────

    public static final RegistryObject<SoundEvent> RITUAL_GRIMOIRE =
        registerSound("ritual_grimoire");

    /**
     * Registry names must be unique within SOUND_EVENTS. Reusing a name here would collide at
     * registration.
     */
    public static final RegistryObject<SoundEvent> RITUAL_REFORGING =
        registerSound("ritual_reforging");

    // ── Visceral / Exertion Sounds ───────────────────────────

    /** Light breathing. */
    public static final RegistryObject<SoundEvent> BREATH_LIGHT =
        registerSound("player_breath_light");

    /** Heavy breathing. */
    public static final RegistryObject<SoundEvent> BREATH_HEAVY =
        registerSound("player_breath_heavy");

    /** Ragged, uneven breathing. */
    public static final RegistryObject<SoundEvent> BREATH_RAGGED =
        registerSound("player_breath_ragged");

    /** Exhausted breathing. */
    public static final RegistryObject<SoundEvent> BREATH_EXHAUSTED =
        registerSound("player_breath_exhausted");

    /** Panic breathing. */
    public static final RegistryObject<SoundEvent> BREATH_PANIC =
        registerSound("player_breath_panic");

    /** Soft ground impact. */
    public static final RegistryObject<SoundEvent> IMPACT_GROUND_SOFT =
        registerSound("player_impact_ground_soft");

    /** Hard ground impact. */
    public static final RegistryObject<SoundEvent> IMPACT_GROUND_HARD =
        registerSound("player_impact_ground_hard");

    /** Body scraping across stone. */
    public static final RegistryObject<SoundEvent> SCRAPE_STONE =
        registerSound("player_scrape_stone");

    /** Body scraping across dirt. */
    public static final RegistryObject<SoundEvent> SCRAPE_DIRT =
        registerSound("player_scrape_dirt");

    /** Body scraping across wood. */
    public static final RegistryObject<SoundEvent> SCRAPE_WOOD =
        registerSound("player_scrape_wood");

    /** Stumble step. */
    public static final RegistryObject<SoundEvent> STUMBLE_STEP =
        registerSound("player_stumble_step");

    /** Catching yourself from a stumble. */
    public static final RegistryObject<SoundEvent> STUMBLE_CATCH =
        registerSound("player_stumble_catch");

    /** Getting up — body strain. */
    public static final RegistryObject<SoundEvent> GETUP_STRAIN =
        registerSound("player_getup_strain");

    /** Getting up — groan. */
    public static final RegistryObject<SoundEvent> GETUP_GROAN =
        registerSound("player_getup_groan");

    /** Slow heartbeat. */
    public static final RegistryObject<SoundEvent> HEARTBEAT_SLOW =
        registerSound("player_heartbeat_slow");

    /** Fast heartbeat. */
    public static final RegistryObject<SoundEvent> HEARTBEAT_FAST =
        registerSound("player_heartbeat_fast");

    /** Adrenaline surge. */
    public static final RegistryObject<SoundEvent> ADRENALINE_SURGE =
        registerSound("player_adrenaline_surge");

    /** Adrenaline crash. */
    public static final RegistryObject<SoundEvent> ADRENALINE_CRASH =
        registerSound("player_adrenaline_crash");

    /** Deafened ringing — the looping tone heard while deafened. */
    public static final RegistryObject<SoundEvent> DEAFENED_RINGING =
        registerSound("class_deafened_ringing");

    /**
     * The baked Deafened tone of one voice folder (drum, whistle, whistle_release, ...) at an
     * absolute semitone, registered as {@code deafened_<folder>_<semitone>}; null when no such tone
     * is registered, so callers fall back to a live-shifted sample.
     */
    public static SoundEvent deafenedTone(String folder, int semitone) {
        ResourceLocation id = SensoryAbyss.id("deafened_" + folder + "_" + semitone);
        return ForgeRegistries.SOUND_EVENTS.containsKey(id) ? ForgeRegistries.SOUND_EVENTS.getValue(id) : null;
    }

    // ── Helper ──────────────────────────────────────────────

    private static RegistryObject<SoundEvent> registerSound(String name) {
        // The id is built once, outside the supplier. The lambda only captures it and creates the
        // event when the registry event runs.
        ResourceLocation id = SensoryAbyss.id(name);
        // The same string is the deferred entry name and the id path. Changing one without the
        // other would split the registry key from the event's own location.
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(id));
    }

    /**
     * Call this once during mod construction with the mod event bus. Until the sound registry
     * event fires, the RegistryObject fields hold no value and get() fails.
     */
    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
        SensoryAbyss.LOGGER.debug("Registering Sensory Abyss sound events");
    }
}
