package net.drarerix.sensoryabyss.client.keybinds;

import com.mojang.blaze3d.platform.InputConstants;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * Sensory Abyss keybindings, registered on the mod bus when the client starts.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModKeybindings {

    /** The Sensory Abyss keybind category. */
    public static final String KEY_CATEGORY = "key.categories.sensoryabyss";
    /** The abilities keybind category. */
    public static final String KEY_CATEGORY_ABILITIES = "key.categories.sensoryabyss.abilities";
    /** The blinded-path verbs keybind category. */
    public static final String KEY_CATEGORY_BLINDED = "key.categories.sensoryabyss.blinded";

    /** Builds an unbound, in-game blinded-path verb key named {@code key.sensoryabyss.blinded.<id>}. */
    private static KeyMapping blindedVerbKey(String id) {
        // Key code -1 leaves the mapping unbound. Each id must be unique, because the full name
        // serves as both the translation key and the mapping's identity.
        return new KeyMapping("key.sensoryabyss.blinded." + id, KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
            -1, KEY_CATEGORY_BLINDED);
    }

    // ----------------------------------------------------------------------------
    // Blinded-path verbs. Unbound by default.
    // ----------------------------------------------------------------------------

    /** Renewal Lantern's play verb. Casts it on where the player is looking. */
    public static final KeyMapping KEY_RAD_LANTERN = blindedVerbKey("cast_lantern");
    /** Surface Motes's play verb. Pops the luminous thing it is focused on, at range. */
    public static final KeyMapping KEY_RAD_POP = blindedVerbKey("pop_nearest");
    /** Surface Motes's call: pops everything in sight. */
    public static final KeyMapping KEY_RAD_POP_ALL = blindedVerbKey("pop_all");
    /** Mote Trap's play verb. Seats the cradle on the block in front of the player. */
    public static final KeyMapping KEY_RAD_TRAP = blindedVerbKey("mote_trap");
    /** The Wandering Eye's send verb: open the link, or close it. Unbound by default. */
    public static final KeyMapping KEY_RAD_EYE_SEND = blindedVerbKey("wandering_eye_send");
    /** The Wandering Eye's steer verb. Unbound by default. */
    public static final KeyMapping KEY_RAD_EYE_STEER = blindedVerbKey("wandering_eye_steer");
    /** The Luminous Swarm's play: seed it, or burst the patch that already hangs in the dark. */
    public static final KeyMapping KEY_RAD_SWARM = blindedVerbKey("locust_swarm");
    /** Body Follows Light's play: step to the emitting block the player is looking at. */
    public static final KeyMapping KEY_RAD_LEAP = blindedVerbKey("body_follows_light");

    /** Walked Shade's play verb: cast a shadow body out. */
    public static final KeyMapping KEY_SHADE_CAST = blindedVerbKey("cast_shadow");
    /** Walked Shade's play verb: swap places with the cast body. */
    public static final KeyMapping KEY_SHADE_SWAP = blindedVerbKey("swap");
    /** Walked Shade's recall call: dissolve every dispatched shadow at once. */
    public static final KeyMapping KEY_SHADE_DISSOLVE = blindedVerbKey("dissolve_all");
    /** Walked Shade's Shadow Step: plunge into the lit block the player is looking at. Unbound by default. */
    public static final KeyMapping KEY_SHADE_LURKER = blindedVerbKey("lurker");
    /** Walked Shade's Shade Sentinel: cast a shadow that guards where the player is looking. Unbound by default. */
    public static final KeyMapping KEY_SHADE_SENTINEL = blindedVerbKey("sentinel");
    /** Walked Shade's One Sent send verb: open the link, or close it. Unbound by default. */
    public static final KeyMapping KEY_SHADE_SENT_SEND = blindedVerbKey("sent_one_send");
    /** Walked Shade's One Sent steer verb. Unbound by default. */
    public static final KeyMapping KEY_SHADE_SENT_STEER = blindedVerbKey("sent_one_steer");

    /** From which the player directly triggers their Primary Ability. Unbound by default. */
    public static final KeyMapping KEY_PRIMARY_ABILITY = new KeyMapping(
        "key.sensoryabyss.primary_ability",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        -1, KEY_CATEGORY_ABILITIES);
    /** From which the player directly triggers their Secondary Ability. Unbound by default. */
    public static final KeyMapping KEY_SECONDARY_ABILITY = new KeyMapping(
        "key.sensoryabyss.secondary_ability",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        -1, KEY_CATEGORY_ABILITIES);
    /** The player's first ability slot. Unbound by default. */
    public static final KeyMapping KEY_ABILITY_SLOT_1 = new KeyMapping(
        "key.sensoryabyss.ability_slot_1",
        InputConstants.Type.KEYSYM,
        -1, KEY_CATEGORY_ABILITIES);
    /** The player's second ability slot. Unbound by default. */
    public static final KeyMapping KEY_ABILITY_SLOT_2 = new KeyMapping(
        "key.sensoryabyss.ability_slot_2",
        InputConstants.Type.KEYSYM,
        -1, KEY_CATEGORY_ABILITIES);
    /** The player's third ability slot. Unbound by default. */
    public static final KeyMapping KEY_ABILITY_SLOT_3 = new KeyMapping(
        "key.sensoryabyss.ability_slot_3",
        InputConstants.Type.KEYSYM,
        -1, KEY_CATEGORY_ABILITIES);

    /** Front slot of the player's current shattered ability. Default Shift+1. */
    public static final KeyMapping KEY_SHATTERED_SLOT_1 = new KeyMapping(
        "key.sensoryabyss.shattered_slot_1",
        KeyConflictContext.IN_GAME, KeyModifier.SHIFT, InputConstants.Type.KEYSYM,
        InputConstants.KEY_1, KEY_CATEGORY_ABILITIES);
    /** Middle slot of the player's current shattered ability. Default Shift+2. */
    public static final KeyMapping KEY_SHATTERED_SLOT_2 = new KeyMapping(
        "key.sensoryabyss.shattered_slot_2",
        KeyConflictContext.IN_GAME, KeyModifier.SHIFT, InputConstants.Type.KEYSYM,
        InputConstants.KEY_2, KEY_CATEGORY_ABILITIES);
    /** Rear slot of the player's current shattered ability. Default Shift+3. */
    public static final KeyMapping KEY_SHATTERED_SLOT_3 = new KeyMapping(
        "key.sensoryabyss.shattered_slot_3",
        KeyConflictContext.IN_GAME, KeyModifier.SHIFT, InputConstants.Type.KEYSYM,
        InputConstants.KEY_3, KEY_CATEGORY_ABILITIES);

    /** The key which triggers the player's ultimate ability. Unbound by default. */
    public static final KeyMapping KEY_ULTIMATE = new KeyMapping(
        "key.sensoryabyss.ultimate",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        -1, KEY_CATEGORY_ABILITIES);

    /** Toggle for the Transcendence of the class path, if the player possesses it. Unbound by default. */
    public static final KeyMapping KEY_TOGGLE_TRANSCENDENCE = new KeyMapping(
        "key.sensoryabyss.toggle_transcendence",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        -1, KEY_CATEGORY_ABILITIES);

    /** The ability-wheel hold. Default C. */
    public static final KeyMapping KEY_ABILITY_WHEEL = new KeyMapping(
        "key.sensoryabyss.ability_wheel",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        InputConstants.KEY_C, KEY_CATEGORY_ABILITIES);

    /** The fire bind for the ready Shattered ability. Unbound by default. */
    public static final KeyMapping KEY_ABILITY_FIRE = new KeyMapping(
        "key.sensoryabyss.ability_fire",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        -1, KEY_CATEGORY_ABILITIES);

    /** Held to take the inspection stance and look over one's own wounds. Unbound by default. */
    public static final KeyMapping KEY_INSPECT_BODY = new KeyMapping(
        "key.sensoryabyss.inspect_body",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        -1, KEY_CATEGORY_ABILITIES);

    /** The Gorger's stage-2 ability: Maw's Reckoning (mark a target, then consume it for healing + dread),
     * or the regressed symbiote's Entropy Gaze beam. Default V. */
    public static final KeyMapping KEY_GORGE_ABILITY = new KeyMapping(
        "key.sensoryabyss.gorge_ability",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        InputConstants.KEY_V, KEY_CATEGORY_ABILITIES);

    // ----------------------------------------------------------------------------
    // Shattered Eye signature-enchant ping. Default Z.
    // ----------------------------------------------------------------------------

    /** Shattered Eye signature ping. Default Z. */
    public static final KeyMapping KEY_SHATTERED_EYE = new KeyMapping(
        "key.sensoryabyss.shattered_eye",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        InputConstants.KEY_Z, KEY_CATEGORY_ABILITIES);

    /** Shattered Play signature: tap relays the victim's vocalization
     * onto the punched mob. Default P. */
    public static final KeyMapping KEY_SHATTERED_PLAY = new KeyMapping(
        "key.sensoryabyss.shattered_play",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        InputConstants.KEY_P, KEY_CATEGORY_ABILITIES);

    /** Numb hunger-strip shed (sheds the most recently gained hunger-type effect). Default X. */
    public static final KeyMapping KEY_NUMB_SHED = new KeyMapping(
        "key.sensoryabyss.numb_shed",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        InputConstants.KEY_X, KEY_CATEGORY_ABILITIES);

    /** Open the vial belt. Default = B. */
    public static final KeyMapping KEY_VIAL_BELT = new KeyMapping(
        "key.sensoryabyss.vial_belt",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        InputConstants.KEY_B, KEY_CATEGORY_ABILITIES);

    // ----- The magic system -------------------------------------------------------
    //
    // The spell keys live in the shared "Sensory Abyss" category rather than the abilities sub-category.

    /** Hold to open the spell wheel. Default R. Tap to cast what is in the middle slot. */
    public static final KeyMapping KEY_SPELL_WHEEL = new KeyMapping(
        "key.sensoryabyss.spell_wheel",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        InputConstants.KEY_R, KEY_CATEGORY);

    /** Tap to kindle the middle spell of the ring. Default F. */
    public static final KeyMapping KEY_CAST_SPELL = new KeyMapping(
        "key.sensoryabyss.cast_spell",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        InputConstants.KEY_F, KEY_CATEGORY);

    /** Hold to cancel the effect of a spell that is currently active. Default Left Ctrl. */
    public static final KeyMapping KEY_CANCEL_SPELL_EFFECT = new KeyMapping(
        "key.sensoryabyss.cancel_spell_effect",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        InputConstants.KEY_LCONTROL, KEY_CATEGORY);

    /** Open the Hub. Default K. */
    public static final KeyMapping KEY_OPEN_HUB = new KeyMapping(
        "key.sensoryabyss.open_hub",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        InputConstants.KEY_K, KEY_CATEGORY);

    /** Open the level-up allocation screen. Default L. */
    public static final KeyMapping KEY_LEVEL_UP = new KeyMapping(
        "key.sensoryabyss.level_up",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        InputConstants.KEY_L, KEY_CATEGORY);

    // HUD cycle / corruption-sense / pet binds.

    /** Cycle the HUD compass gem. Default H. */
    public static final KeyMapping KEY_CYCLE_HUD_GEM = new KeyMapping(
        "key.sensoryabyss.cycle_hud_gem",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        InputConstants.KEY_H, KEY_CATEGORY);

    /** Corruption-sense bind. Default N. */
    public static final KeyMapping KEY_CYCLE_CORRUPTION_SENSE = new KeyMapping(
        "key.sensoryabyss.cycle_corruption_sense",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        InputConstants.KEY_N, KEY_CATEGORY);

    /** Recall your tamed pets to you. Default apostrophe. */
    public static final KeyMapping KEY_PET_RECALL = new KeyMapping(
        "key.sensoryabyss.pet_recall",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        39, KEY_CATEGORY);

    /** Trigger your active pet's kind ability. Default backslash. */
    public static final KeyMapping KEY_PET_ABILITY = new KeyMapping(
        "key.sensoryabyss.pet_ability",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        92, KEY_CATEGORY);

    /** Open your pet's command ring. Default minus. */
    public static final KeyMapping KEY_PET_COMMAND = new KeyMapping(
        "key.sensoryabyss.pet_command",
        KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        45, KEY_CATEGORY);

    // =========================================================================================
    // Hold-detection helper
    // =========================================================================================

    /**
     * Hold-detection for a bound {@link KeyMapping}: polls the raw GLFW state of the key bound to
     * the mapping. False if the mapping is unbound. Key modifiers are not checked.
     */
    public static boolean isHeld(KeyMapping key) {
        // An unbound mapping returns false here, before any window handle or key code is looked
        // up.
        if (key.m_90862_()) return false;
        var mc = Minecraft.m_91087_();
        long window = mc.m_91268_().m_85439_();
        // Only the bound key code is read, never the modifier. With KEY_SHATTERED_SLOT_1, holding
        // 1 without Shift still counts as held.
        int keyCode = key.getKey().m_84873_();
        // The window is polled directly rather than through the mapping's own pressed state, so
        // the conflict context plays no part in the answer.
        if (key.getKey().m_84868_() == InputConstants.Type.MOUSE) {
            return GLFW.glfwGetMouseButton(window, keyCode) == GLFW.GLFW_PRESS;
        }
        return InputConstants.m_84830_(window, keyCode);
    }

    // =========================================================================================
    // Registration
    // =========================================================================================

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // A mapping that is never passed to event.register does not appear in the controls screen,
        // and a player's rebinding of it is not kept.
        event.register(KEY_PRIMARY_ABILITY);
        event.register(KEY_SECONDARY_ABILITY);
        // Unlike the rest, the three ability-slot mappings were built without a conflict context.
        // They keep the mapping's default context rather than IN_GAME.
        event.register(KEY_ABILITY_SLOT_1);
        event.register(KEY_ABILITY_SLOT_2);
        event.register(KEY_ABILITY_SLOT_3);
        // The three shattered slots share the number keys 1 to 3 and differ only by requiring
        // Shift. Dropping KeyModifier.SHIFT from their constructors would leave them bound to the
        // bare number keys.
        event.register(KEY_SHATTERED_SLOT_1);
        event.register(KEY_SHATTERED_SLOT_2);
        event.register(KEY_SHATTERED_SLOT_3);
        event.register(KEY_SHATTERED_EYE);
        event.register(KEY_SHATTERED_PLAY);
        event.register(KEY_ULTIMATE);
        event.register(KEY_TOGGLE_TRANSCENDENCE);
        event.register(KEY_ABILITY_WHEEL);
        event.register(KEY_ABILITY_FIRE);
        event.register(KEY_INSPECT_BODY);
        event.register(KEY_GORGE_ABILITY);
        // The blinded-path verbs all start unbound (-1), so registering them claims no key until
        // the player assigns one.
        event.register(KEY_RAD_LANTERN);
        event.register(KEY_RAD_POP);
        event.register(KEY_RAD_POP_ALL);
        event.register(KEY_RAD_TRAP);
        event.register(KEY_RAD_EYE_SEND);
        event.register(KEY_RAD_EYE_STEER);
        event.register(KEY_RAD_SWARM);
        event.register(KEY_RAD_LEAP);
        event.register(KEY_SHADE_CAST);
        event.register(KEY_SHADE_SWAP);
        event.register(KEY_SHADE_DISSOLVE);
        event.register(KEY_SHADE_LURKER);
        event.register(KEY_SHADE_SENTINEL);
        event.register(KEY_SHADE_SENT_SEND);
        event.register(KEY_SHADE_SENT_STEER);
        event.register(KEY_NUMB_SHED);
        event.register(KEY_VIAL_BELT);
        // The spell keys and everything after them belong to KEY_CATEGORY rather than the
        // abilities category, so the controls screen lists them under a separate heading.
        event.register(KEY_SPELL_WHEEL);
        event.register(KEY_CAST_SPELL);
        event.register(KEY_CANCEL_SPELL_EFFECT);
        event.register(KEY_OPEN_HUB);
        event.register(KEY_LEVEL_UP);
        // These four fields are declared below this method. By the time the event fires they are
        // already assigned, because all static initializers run when the class is initialised,
        // before any of its methods is called.
        event.register(KEY_CYCLE_SENSE);
        event.register(KEY_SCENT_MASK);
        event.register(KEY_LIGHT_TORCH);
        event.register(KEY_ECHO_PING);
        event.register(KEY_CYCLE_HUD_GEM);
        event.register(KEY_CYCLE_CORRUPTION_SENSE);
        // The pet keys and KEY_CYCLE_SENSE use literal GLFW key codes. For these punctuation keys
        // the codes equal the ASCII values: 39 is apostrophe, 92 backslash, 45 minus and 96 grave
        // accent.
        event.register(KEY_PET_RECALL);
        event.register(KEY_PET_ABILITY);
        event.register(KEY_PET_COMMAND);
        // This line is reached only after every register call above has returned, so the message
        // follows the full set being handed to the event.
        SensoryAbyss.LOGGER.debug("Registered Sensory Abyss keybindings");
    }

    // =========================================================================================
    // Every sense. Scent-mask toggle. Default M. Send an Echo deliberate ping. Default G.
    // =========================================================================================

    /** Cycle the next-unlocked enhanced sense on/off (none -> Echolocation -> Night Vision -> Corruption Sense -> none).
     *  Default grave accent (`). */
    public static final KeyMapping KEY_CYCLE_SENSE = new KeyMapping(
        "key.sensoryabyss.cycle_sense", KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM, 96, KEY_CATEGORY);

    /** Toggle the scent mask. Default M. */
    public static final KeyMapping KEY_SCENT_MASK = new KeyMapping(
        "key.sensoryabyss.scent_mask", KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM, InputConstants.KEY_M, KEY_CATEGORY);

    /** Light the ghost torch on demand. Default T. */
    public static final KeyMapping KEY_LIGHT_TORCH = new KeyMapping(
        "key.sensoryabyss.light_torch", KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM, InputConstants.KEY_T, KEY_CATEGORY);

    /** Send an Echo: a deliberate sonar ping in the dark. Default G. */
    public static final KeyMapping KEY_ECHO_PING = new KeyMapping(
        "key.sensoryabyss.echo_ping", KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM, InputConstants.KEY_G, KEY_CATEGORY);
}
