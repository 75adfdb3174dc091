/*
 * Builds and holds a static, in-memory list of ritual definitions and picks the one that a chalk
 * layout and set of pedestal items satisfy. init fills the list once by running the category
 * registrars in a fixed order, and reload clears it, drops the guard flag and runs init again so
 * that config-driven durations are read again. Grimoire, enchanting, reforging, cleansing and
 * class-change definitions go through def, which replaces their duration with a config value
 * scaled by the global multiplier. Spell, mastery, pet-shard and gate definitions set their
 * durations directly. match sorts the whole list on each call so that definitions with more chalk
 * colours, then more marks, then more pedestal items are tried first, and it returns the first one
 * whose chalk and pedestal checks both pass. getById and getAll read the same list, so they see
 * whatever the last init or reload produced.
 */
package net.drarerix.sensoryabyss.magic.ritual;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.block.ChalkMarkBlock;
import net.drarerix.sensoryabyss.block.ChalkMarkBlock.ChalkColor;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Master registry of all rituals in the mod.
 *
 * <p>Matching uses priority ordering: rituals requiring more chalk colours are checked first.
 */
public class RitualRegistry {

    /**
     * Every registered definition, in registration order. match sorts a stream over it without
     * reordering it, so this order only breaks exact ties in match and decides which entry getById
     * finds first when ids repeat.
     */
    private static final List<RitualDefinition> ALL = new ArrayList<>();
    /**
     * Guard that lets init register only once; reload is the only code that resets it.
     */
    private static boolean initialized = false;

    /**
     * Safe to call repeatedly: only the first call registers anything, and later calls return at
     * once until reload clears the flag.
     */
    public static void init() {
        if (initialized) return;
        // The flag is set before any registrar runs, so if one of them throws, the list stays
        // partly filled and a later init call will not retry.
        initialized = true;

        // The order of these calls sets the order in ALL. Grimoire and spell rituals therefore
        // precede the mastery and pet-shard rituals that reuse the same chalk layouts, and the
        // earlier entry wins whenever match's sort keys tie.
        registerGrimoireRituals();
        registerSpellRituals();
        registerEnchantingRituals();
        registerReforgingRituals();
        registerCleansingRituals();
        registerClassChangeRituals();
        registerMasteryRituals();
        registerPetShardRituals();
        registerLabyrinthGateRitual();

        // Logged after every init that actually registers, including each one triggered by reload;
        // the count covers all nine categories above.
        SensoryAbyss.LOGGER.info("RitualRegistry: {} rituals registered", ALL.size());
    }

    // -------------------------------------------------------------------------
    // Matching
    // -------------------------------------------------------------------------

    /**
     * Attempts to find a ritual definition that matches the current tile entity state.
     * Rituals are ordered by the number of required chalk colours (descending), then by
     * total chalk count and pedestal item count.
     *
     * @param chalkPresent map of chalk colour → count found in nearby marks
     * @param pedestalItems items currently on the pedestals
     * @return the matched ritual, or empty if none found
     */
    public static Optional<RitualDefinition> match(
            Map<ChalkMarkBlock.ChalkColor, Integer> chalkPresent,
            List<ItemStack> pedestalItems) {

        // The sort runs over the whole list on every call. reversed() applies only to the
        // colour-count key, and the two later keys sort descending by negating their values.
        // Example: labyrinth_gate (5 colours, 20 marks) comes before reforge_netherite and
        // cleanse_purge (5 colours, 14 marks each), which come before each class_change ritual (5
        // colours, 9 marks). Stream.sorted is stable on this ordered source, so full ties keep
        // registration order. With an empty list the result is empty.
        return ALL.stream()
                .sorted(Comparator
                        .comparingInt((RitualDefinition d) -> d.requiredChalk().size()).reversed()
                        .thenComparingInt(d -> -d.requiredChalk().values().stream().mapToInt(Integer::intValue).sum())
                        .thenComparingInt(d -> -d.pedestalItems().size()))
                .filter(d -> d.matchesChalk(chalkPresent) && d.matchesPedestals(pedestalItems))
                .findFirst();
    }

    /**
     * Linear scan using exact, case-sensitive equality. If two definitions shared an id, the one
     * registered earlier would be returned. The result is empty before init has run and while a
     * reload is in progress.
     */
    public static Optional<RitualDefinition> getById(String id) {
        return ALL.stream().filter(d -> d.id().equals(id)).findFirst();
    }

    /**
     * Returns a read-only view rather than a copy. It reflects later reloads, it is briefly empty
     * while reload runs, and any attempt to modify it throws UnsupportedOperationException.
     */
    public static List<RitualDefinition> getAll() {
        return Collections.unmodifiableList(ALL);
    }

    /**
     * Reloads all ritual definitions.
     */
    public static int reload() {
        // Clearing first matters because init only appends; without this step every reload would
        // duplicate each definition.
        ALL.clear();
        // Must be reset before calling init, or its guard would return at once and leave the list
        // empty after the clear above.
        initialized = false;
        // Running registration again is what applies changed Config durations, because
        // resolveDuration reads them only while definitions are being built, not while a ritual
        // runs.
        init();
        // This is the same count that init has just logged.
        return ALL.size();
    }

    // -------------------------------------------------------------------------
    // Duration helper — scales definition durations by config values
    // -------------------------------------------------------------------------

    /**
     * Resolves the effective ritual duration for a given type, respecting both the
     * per-type config value and the global {@code ritualDurationMultiplier}.
     * The minimum is always 20 ticks (1 second).
     */
    private static int resolveDuration(RitualDefinition.RitualType type, int fallback) {
        // Read once per def call at registration time, so an edited config value affects existing
        // definitions only after reload.
        Config.Common cfg = Config.COMMON;
        // The multiplier scales whichever base the switch picks, the fallback included.
        double mult = cfg.ritualDurationMultiplier.get();
        int base;
        // Each of the five types named here has its own config entry and ignores the fallback.
        // Every def call in this class uses one of these five types, so the 500, 600, 700, 800 and
        // 1000 literals passed to def never reach the result.
        switch (type) {
            case CLASS_CHANGE      -> base = cfg.classChangeRitualDuration.get();
            case GRIMOIRE_CRAFTING -> base = cfg.grimoireCraftDuration.get();
            case ENCHANTING        -> base = cfg.enchantRitualDuration.get();
            case REFORGING         -> base = cfg.reforgeRitualDuration.get();
            case CLEANSING         -> base = cfg.cleanseRitualDuration.get();
            // Any other type keeps the caller's value, which is still multiplied. Spell, mastery,
            // pet-shard and gate rituals do not come through here, because they call the builder
            // directly.
            default                -> base = fallback;
        }
        // The int cast truncates toward zero before the floor of 20 is applied. Example: a base of
        // 800 with a multiplier of 1.5 gives 1200; with 0.02 it gives 16, which is raised to 20. A
        // multiplier of zero or less also yields 20.
        return Math.max(20, (int) (base * mult));
    }

    /**
     * Common starting point for the def-based registrations. The duration argument only serves as
     * resolveDuration's fallback, and the returned builder still needs its chalk, consumed items
     * and build call.
     */
    private static RitualDefinition.Builder def(String id, RitualDefinition.RitualType type, int duration, String outcome) {
        int scaledDuration = resolveDuration(type, duration);
        RitualDefinition.Builder b = RitualDefinition.builder(id, type).duration(scaledDuration);
        // A null outcome leaves the builder's outcome unset; cleanse_basic is the one registration
        // that passes null.
        if (outcome != null) b.outcome(outcome);
        return b;
    }

    // -------------------------------------------------------------------------
    // Grimoire crafting rituals
    // -------------------------------------------------------------------------

    private static void registerGrimoireRituals() {
        // Each grimoire ritual needs four marks of one colour and three consumed items. Two of the
        // items are the same in all five (a vanilla item and BLOOD_VIAL), and the third is a
        // per-class reagent. Four WHITE marks are also the layout of the common sight spells, so
        // for that colour only the pedestal check tells this ritual apart from those spells.
        ALL.add(def("grimoire_blinded", RitualDefinition.RitualType.GRIMOIRE_CRAFTING, 800, "the_blinded")
                .chalk(ChalkColor.WHITE, 4)
                .consume(Items.f_42517_)
                .consume(ModItems.BLOOD_VIAL.get())
                .consume(ModItems.GLASS_DUST.get())
                .build());

        // Same shape as grimoire_blinded, with LAVENDER chalk and BONE_POWDER. Four LAVENDER marks
        // are also the common sound spells' layout, so the pedestal items decide which of them
        // matches.
        ALL.add(def("grimoire_deafened", RitualDefinition.RitualType.GRIMOIRE_CRAFTING, 800, "the_deafened")
                .chalk(ChalkColor.LAVENDER, 4)
                .consume(Items.f_42517_)
                .consume(ModItems.BLOOD_VIAL.get())
                .consume(ModItems.BONE_POWDER.get())
                .build());

        ALL.add(def("grimoire_anosmiac", RitualDefinition.RitualType.GRIMOIRE_CRAFTING, 800, "the_anosmiac")
                .chalk(ChalkColor.GREEN, 4)
                .consume(Items.f_42517_)
                .consume(ModItems.BLOOD_VIAL.get())
                .consume(ModItems.HERB_CLIPPINGS.get())
                .build());

        ALL.add(def("grimoire_numb", RitualDefinition.RitualType.GRIMOIRE_CRAFTING, 800, "the_numb")
                .chalk(ChalkColor.BLUE, 4)
                .consume(Items.f_42517_)
                .consume(ModItems.BLOOD_VIAL.get())
                .consume(ModItems.IRON_SHAVINGS.get())
                .build());

        ALL.add(def("grimoire_unfed", RitualDefinition.RitualType.GRIMOIRE_CRAFTING, 800, "the_unfed")
                .chalk(ChalkColor.RED, 4)
                .consume(Items.f_42517_)
                .consume(ModItems.BLOOD_VIAL.get())
                .consume(ModItems.RAW_SINEW.get())
                .build());
    }

    // -------------------------------------------------------------------------
    // Spell learning rituals
    // -------------------------------------------------------------------------

    private static void registerSpellRituals() {
        // --- Sight (Common: 4× WHITE chalk) ---
        spell("spell_etheric_spark",       "sensoryabyss:spectral_strike",     500, ChalkColor.WHITE, 4, null, 0,
              ModItems.GLASS_DUST.get(), Items.f_42451_, Items.f_42525_, Items.f_42412_);
        // spell builds without def, so the 500 here is used exactly as written: neither
        // sightRitual-style config entries nor ritualDurationMultiplier change it. The ritual id
        // and the spell it teaches need not share a name; this one teaches phase_step.
        spell("spell_spectral_dagger",     "sensoryabyss:phase_step",          500, ChalkColor.WHITE, 4, null, 0,
              ModItems.GLASS_DUST.get(), ModItems.IRON_SHAVINGS.get(), Items.f_42484_, Items.f_151049_);
        spell("spell_spirit_light",        "sensoryabyss:spirit_light",        500, ChalkColor.WHITE, 4, null, 0,
              ModItems.GLASS_DUST.get(), Items.f_42525_, Items.f_151065_, Items.f_42677_);
        spell("spell_mirror_image",        "sensoryabyss:mirror_image",        500, ChalkColor.WHITE, 4, null, 0,
              ModItems.GLASS_DUST.get(), ModItems.SHADOW_FIBER.get(), Items.f_42402_, Items.f_42534_);
        spell("spell_veil_of_shadows",     "sensoryabyss:duality_ward",        500, ChalkColor.WHITE, 4, null, 0,
              ModItems.GLASS_DUST.get(), Items.f_42532_, Items.f_42714_, Items.f_42413_);
        spell("spell_phantom_sight",       "sensoryabyss:luminous_burst",      500, ChalkColor.WHITE, 4, null, 0,
              ModItems.GLASS_DUST.get(), Items.f_42545_, Items.f_42591_, ModItems.MATCHSTICK.get());
        spell("spell_illusory_wall",       "sensoryabyss:spectral_decoy",      500, ChalkColor.WHITE, 4, null, 0,
              ModItems.GLASS_DUST.get(), Items.f_42594_, Items.f_42461_, Items.f_41870_);
        spell("spell_eye_of_the_abyss",    "sensoryabyss:prismatic_beam",      500, ChalkColor.WHITE, 4, null, 0,
              ModItems.GLASS_DUST.get(), ModItems.SPECTRAL_RESIDUE.get(), Items.f_42584_, Items.f_151056_);

        // Sight advanced (Uncommon: 6× WHITE + 2× LAVENDER)
        spell("spell_blinding_pulse",      "sensoryabyss:radiant_zone",        600, ChalkColor.WHITE, 6, ChalkColor.LAVENDER, 2,
              ModItems.VOID_ESSENCE.get(), Items.f_42525_, ModItems.BONE_POWDER.get(), Items.f_42403_);
        // Advanced tiers pair six marks of the sense's colour with two of a second colour, which
        // gives 2 colours and 8 marks in match's ordering. That puts every advanced spell ahead of
        // every single-colour ritual.
        spell("spell_phantom_strike",      "sensoryabyss:eclipse_strike",      600, ChalkColor.WHITE, 6, ChalkColor.LAVENDER, 2,
              ModItems.VOID_ESSENCE.get(), Items.f_42584_, ModItems.SHADOW_FIBER.get(), ModItems.IRON_SHAVINGS.get());
        spell("spell_spectral_cloak",      "sensoryabyss:radiant_shield",      600, ChalkColor.WHITE, 6, ChalkColor.LAVENDER, 2,
              ModItems.VOID_ESSENCE.get(), Items.f_42714_, Items.f_42501_, Items.f_42592_);
        spell("spell_all_seeing_eye",      "sensoryabyss:blinding_flash",      600, ChalkColor.WHITE, 6, ChalkColor.LAVENDER, 2,
              ModItems.VOID_ESSENCE.get(), Items.f_42545_, Items.f_151059_, Items.f_151056_);
        spell("spell_prismatic_barrage",   "sensoryabyss:supernova",           600, ChalkColor.WHITE, 6, ChalkColor.LAVENDER, 2,
              ModItems.VOID_ESSENCE.get(), ModItems.GLASS_DUST.get(), Items.f_42412_, Items.f_42695_);

        // Sight legendary (Rare: 8× WHITE + 4× LAVENDER)
        spell("spell_void_gaze",           "sensoryabyss:army_of_light",       800, ChalkColor.WHITE, 8, ChalkColor.LAVENDER, 4,
              ModItems.EYE_OF_THE_VOID.get(), ModItems.SPECTRAL_RESIDUE.get(), Items.f_42545_, Items.f_151059_);
        // Legendary sight spells use 8 WHITE and 4 LAVENDER, the same chalk as
        // mastery_eye_of_the_void. Because they are registered earlier, they come first whenever
        // the sort keys tie, and the pedestal items are what separate them.
        spell("spell_eclipse_veil",        "sensoryabyss:twilight_form",       800, ChalkColor.WHITE, 8, ChalkColor.LAVENDER, 4,
              ModItems.EYE_OF_THE_VOID.get(), ModItems.SHADOW_FIBER.get(), Items.f_42532_, Items.f_220192_);
        spell("spell_phantasmal_rend",     "sensoryabyss:eclipse_dominion",    800, ChalkColor.WHITE, 8, ChalkColor.LAVENDER, 4,
              ModItems.EYE_OF_THE_VOID.get(), ModItems.ELDRITCH_FRAGMENT.get(), Items.f_42586_, Items.f_151049_);

        // --- Sound (Common: 4× LAVENDER chalk) ---
        spell("spell_sonic_needle",        "sensoryabyss:sonic_needle",        500, ChalkColor.LAVENDER, 4, null, 0,
              ModItems.BONE_POWDER.get(), Items.f_151049_, Items.f_42412_, ModItems.IRON_SHAVINGS.get());
        // Common sound spells all use 4 LAVENDER and each one starts with BONE_POWDER, so the
        // remaining three items tell them apart from one another and from grimoire_deafened.
        spell("spell_echo_burst",          "sensoryabyss:echo_burst",          500, ChalkColor.LAVENDER, 4, null, 0,
              ModItems.BONE_POWDER.get(), Items.f_42403_, Items.f_42451_, ModItems.GRAVEL_FRAGMENTS.get());
        spell("spell_whisper_link",        "sensoryabyss:harmonic_shield",     500, ChalkColor.LAVENDER, 4, null, 0,
              ModItems.BONE_POWDER.get(), Items.f_42401_, Items.f_42584_, Items.f_42516_);
        spell("spell_resonance_mark",      "sensoryabyss:resonance_mark",      500, ChalkColor.LAVENDER, 4, null, 0,
              ModItems.BONE_POWDER.get(), Items.f_42451_, Items.f_42534_, Items.f_151049_);
        spell("spell_echo_light",          "sensoryabyss:echo_light",          500, ChalkColor.LAVENDER, 4, null, 0,
              ModItems.BONE_POWDER.get(), Items.f_42525_, Items.f_151049_, Items.f_151065_);
        spell("spell_sound_barrier",       "sensoryabyss:sound_barrier",       500, ChalkColor.LAVENDER, 4, null, 0,
              ModItems.BONE_POWDER.get(), Items.f_42740_, Items.f_42416_, Items.f_42777_);
        spell("spell_muffle_step",         "sensoryabyss:ricochet_bolt",       500, ChalkColor.LAVENDER, 4, null, 0,
              ModItems.BONE_POWDER.get(), Items.f_41870_, Items.f_42402_, Items.f_42454_);
        spell("spell_cacophony",           "sensoryabyss:cacophony",           500, ChalkColor.LAVENDER, 4, null, 0,
              ModItems.BONE_POWDER.get(), Items.f_41859_, Items.f_42403_, Items.f_42591_);

        // Sound advanced (Uncommon: 6× LAVENDER + 2× BLUE)
        spell("spell_deafening_scream",    "sensoryabyss:sonic_boom",          600, ChalkColor.LAVENDER, 6, ChalkColor.BLUE, 2,
              ModItems.ECHO_CRYSTAL.get(), Items.f_42403_, ModItems.BONE_POWDER.get(), Items.f_42586_);
        // The advanced sound layout, 6 LAVENDER with 2 BLUE, is also pet_shard_echo's chalk; these
        // spells are registered first, so they win any full tie in the sort.
        spell("spell_sonic_dash",          "sensoryabyss:sonic_dash",          600, ChalkColor.LAVENDER, 6, ChalkColor.BLUE, 2,
              ModItems.ECHO_CRYSTAL.get(), Items.f_42714_, ModItems.IRON_SHAVINGS.get(), Items.f_42501_);
        spell("spell_echo_location",       "sensoryabyss:frequency_shift",     600, ChalkColor.LAVENDER, 6, ChalkColor.BLUE, 2,
              ModItems.ECHO_CRYSTAL.get(), Items.f_151042_, Items.f_42545_, Items.f_151049_);
        spell("spell_harmonic_ward",       "sensoryabyss:harmonic_link",       600, ChalkColor.LAVENDER, 6, ChalkColor.BLUE, 2,
              ModItems.ECHO_CRYSTAL.get(), Items.f_42436_, Items.f_42740_, Items.f_42777_);
        spell("spell_wail_of_agony",       "sensoryabyss:wail_of_agony",       600, ChalkColor.LAVENDER, 6, ChalkColor.BLUE, 2,
              ModItems.ECHO_CRYSTAL.get(), Items.f_41951_, ModItems.BONE_POWDER.get(), Items.f_42542_);

        // Sound legendary (Rare: 8× LAVENDER + 4× BLUE)
        spell("spell_silence_domain",      "sensoryabyss:shatterpoint",        800, ChalkColor.LAVENDER, 8, ChalkColor.BLUE, 4,
              ModItems.PRIMORDIAL_BELL_SHARD.get(), ModItems.ECHO_CRYSTAL.get(), Items.f_151042_, Items.f_41870_);
        // The legendary sound layout, 8 LAVENDER with 4 BLUE, is shared with
        // mastery_primordial_bell_shard, whose output PRIMORDIAL_BELL_SHARD is consumed here.
        spell("spell_banshee_wail",        "sensoryabyss:banshee_wail",        800, ChalkColor.LAVENDER, 8, ChalkColor.BLUE, 4,
              ModItems.PRIMORDIAL_BELL_SHARD.get(), ModItems.ABYSSAL_CORE.get(), Items.f_42586_, Items.f_220219_);
        spell("spell_resonance_cascade",   "sensoryabyss:velocity",            800, ChalkColor.LAVENDER, 8, ChalkColor.BLUE, 4,
              ModItems.PRIMORDIAL_BELL_SHARD.get(), ModItems.ECHO_CRYSTAL.get(), Items.f_151049_, Items.f_42777_);

        // --- Smell (Common: 4× GREEN chalk) ---
        spell("spell_toxic_spit",          "sensoryabyss:toxic_spit",          500, ChalkColor.GREEN, 4, null, 0,
              ModItems.HERB_CLIPPINGS.get(), Items.f_42591_, Items.f_42518_, Items.f_42590_);
        // Within a sense group the first reagent can vary: this common smell spell leads with
        // FUNGAL_CAPS and also consumes HERB_CLIPPINGS, so the group cannot be told apart by its
        // first item.
        spell("spell_fungal_spore",        "sensoryabyss:fungal_spore_trap",   500, ChalkColor.GREEN, 4, null, 0,
              ModItems.FUNGAL_CAPS.get(), ModItems.HERB_CLIPPINGS.get(), Items.f_42499_, Items.f_41952_);
        spell("spell_scent_trail",         "sensoryabyss:miasma_drift",        500, ChalkColor.GREEN, 4, null, 0,
              ModItems.HERB_CLIPPINGS.get(), ModItems.RAW_SINEW.get(), Items.f_42401_, Items.f_42501_);
        spell("spell_bioluminescent_spore","sensoryabyss:bioluminescent_spore",500, ChalkColor.GREEN, 4, null, 0,
              ModItems.FUNGAL_CAPS.get(), Items.f_42525_, Items.f_151056_, Items.f_151065_);
        spell("spell_nausea_breath",       "sensoryabyss:noxious_cloud_trap",  500, ChalkColor.GREEN, 4, null, 0,
              ModItems.HERB_CLIPPINGS.get(), Items.f_42583_, Items.f_42591_, Items.f_42403_);
        spell("spell_herbal_mend",         "sensoryabyss:herbal_mend",         500, ChalkColor.GREEN, 4, null, 0,
              ModItems.HERB_CLIPPINGS.get(), Items.f_42546_, Items.f_42677_, Items.f_42787_);
        spell("spell_pheromone_lure",      "sensoryabyss:pheromone_lure",      500, ChalkColor.GREEN, 4, null, 0,
              ModItems.FUNGAL_CAPS.get(), Items.f_42583_, Items.f_42500_, Items.f_42780_);
        spell("spell_toxic_skin",          "sensoryabyss:natures_remedy",      500, ChalkColor.GREEN, 4, null, 0,
              ModItems.HERB_CLIPPINGS.get(), Items.f_42518_, Items.f_41982_, Items.f_42675_);

        // Smell advanced (Uncommon: 6× GREEN + 2× RED)
        spell("spell_noxious_cloud",       "sensoryabyss:toxic_flora",         600, ChalkColor.GREEN, 6, ChalkColor.RED, 2,
              ModItems.CONCENTRATED_MIASMA.get(), Items.f_42403_, ModItems.FUNGAL_CAPS.get(), Items.f_42451_);
        // The advanced smell layout, 6 GREEN with 2 RED, is also the chalk used by
        // pet_shard_tracker.
        spell("spell_pheromone_control",   "sensoryabyss:pheromone_control",   600, ChalkColor.GREEN, 6, ChalkColor.RED, 2,
              ModItems.CONCENTRATED_MIASMA.get(), ModItems.PERFUME_ESSENCE.get(), Items.f_42787_, Items.f_42436_);
        spell("spell_miasma_veil",         "sensoryabyss:toxic_apotheosis",    600, ChalkColor.GREEN, 6, ChalkColor.RED, 2,
              ModItems.CONCENTRATED_MIASMA.get(), ModItems.HERB_CLIPPINGS.get(), Items.f_42714_, Items.f_42592_);
        spell("spell_corrosive_spray",     "sensoryabyss:corrosive_spray",     600, ChalkColor.GREEN, 6, ChalkColor.RED, 2,
              ModItems.CONCENTRATED_MIASMA.get(), Items.f_42542_, Items.f_42593_, Items.f_42518_);
        spell("spell_parasitic_bloom",     "sensoryabyss:parasitic_bloom",     600, ChalkColor.GREEN, 6, ChalkColor.RED, 2,
              ModItems.CONCENTRATED_MIASMA.get(), ModItems.FUNGAL_CAPS.get(), Items.f_42588_, Items.f_42591_);

        // Smell legendary (Rare: 8× GREEN + 4× RED)
        spell("spell_life_leech_beam",     "sensoryabyss:serpent_snare",       800, ChalkColor.GREEN, 8, ChalkColor.RED, 4,
              ModItems.PLAGUE_NUCLEUS.get(), ModItems.VITAL_EXTRACT.get(), Items.f_42591_, Items.f_42546_);
        // The legendary smell layout, 8 GREEN with 4 RED, is shared with mastery_plague_nucleus,
        // which produces the PLAGUE_NUCLEUS each of these spells consumes.
        spell("spell_plague_cloud",        "sensoryabyss:predators_stinger",   800, ChalkColor.GREEN, 8, ChalkColor.RED, 4,
              ModItems.PLAGUE_NUCLEUS.get(), ModItems.CONCENTRATED_MIASMA.get(), Items.f_42588_, Items.f_42592_);
        spell("spell_miasmic_annihilation","sensoryabyss:miasmic_annihilation",800, ChalkColor.GREEN, 8, ChalkColor.RED, 4,
              ModItems.PLAGUE_NUCLEUS.get(), ModItems.ABYSSAL_CORE.get(), Items.f_41951_, Items.f_42675_);

        // --- Touch (Common: 4× BLUE chalk) ---
        spell("spell_force_push",          "sensoryabyss:ice_shard",           500, ChalkColor.BLUE, 4, null, 0,
              ModItems.IRON_SHAVINGS.get(), Items.f_42403_, Items.f_41869_, Items.f_42451_);
        // Common touch spells all use 4 BLUE, the same layout as grimoire_numb, and each consumes
        // IRON_SHAVINGS.
        spell("spell_gravity_anchor",      "sensoryabyss:frost_spray",         500, ChalkColor.BLUE, 4, null, 0,
              ModItems.IRON_SHAVINGS.get(), ModItems.STONE_DUST.get(), Items.f_42026_, Items.f_42655_);
        spell("spell_kinetic_barrier",     "sensoryabyss:frost_lamp",          500, ChalkColor.BLUE, 4, null, 0,
              ModItems.IRON_SHAVINGS.get(), ModItems.BONE_MARROW.get(), Items.f_42740_, Items.f_41999_);
        spell("spell_pressure_light",      "sensoryabyss:frost_shell",         500, ChalkColor.BLUE, 4, null, 0,
              ModItems.IRON_SHAVINGS.get(), Items.f_42525_, Items.f_151049_, Items.f_151041_);
        spell("spell_stone_skin",          "sensoryabyss:ice_slide",           500, ChalkColor.BLUE, 4, null, 0,
              ModItems.IRON_SHAVINGS.get(), ModItems.STONE_DUST.get(), Items.f_42416_, Items.f_42594_);
        spell("spell_tremor_step",         "sensoryabyss:permafrost",          500, ChalkColor.BLUE, 4, null, 0,
              ModItems.IRON_SHAVINGS.get(), Items.f_42403_, ModItems.GRAVEL_FRAGMENTS.get(), Items.f_42484_);
        spell("spell_magnetic_pull",       "sensoryabyss:frost_armor",         500, ChalkColor.BLUE, 4, null, 0,
              ModItems.IRON_SHAVINGS.get(), Items.f_42584_, Items.f_42416_, Items.f_42522_);
        spell("spell_impact_charge",       "sensoryabyss:cryo_ward",           500, ChalkColor.BLUE, 4, null, 0,
              ModItems.IRON_SHAVINGS.get(), Items.f_42593_, Items.f_42146_, ModItems.STONE_DUST.get());

        // Touch advanced (Uncommon: 6× BLUE + 2× GREEN)
        spell("spell_tremor_slam",         "sensoryabyss:ice_wall",            600, ChalkColor.BLUE, 6, ChalkColor.GREEN, 2,
              ModItems.GRAVITY_STONE.get(), Items.f_42403_, ModItems.IRON_SHAVINGS.get(), Items.f_42542_);
        // The advanced touch layout, 6 BLUE with 2 GREEN, is also pet_shard_warden's chalk.
        spell("spell_gravity_well",        "sensoryabyss:frost_burst",         600, ChalkColor.BLUE, 6, ChalkColor.GREEN, 2,
              ModItems.GRAVITY_STONE.get(), Items.f_42584_, ModItems.IRON_SHAVINGS.get(), Items.f_42695_);
        spell("spell_seismic_sense",       "sensoryabyss:frozen_arrow",        600, ChalkColor.BLUE, 6, ChalkColor.GREEN, 2,
              ModItems.GRAVITY_STONE.get(), Items.f_151042_, Items.f_42522_, Items.f_151049_);
        spell("spell_levitate_self",       "sensoryabyss:glacial_path",        600, ChalkColor.BLUE, 6, ChalkColor.GREEN, 2,
              ModItems.GRAVITY_STONE.get(), Items.f_42748_, Items.f_42402_, Items.f_42714_);
        spell("spell_crushing_wave",       "sensoryabyss:ice_storm",           600, ChalkColor.BLUE, 6, ChalkColor.GREEN, 2,
              ModItems.GRAVITY_STONE.get(), ModItems.KINETIC_CORE.get(), Items.f_41996_, Items.f_41869_);

        // Touch legendary (Rare: 8× BLUE + 4× GREEN)
        spell("spell_singularity",         "sensoryabyss:iceolation",          800, ChalkColor.BLUE, 8, ChalkColor.GREEN, 4,
              ModItems.SINGULARITY_FRAGMENT.get(), ModItems.GRAVITY_STONE.get(), Items.f_42584_, Items.f_41999_);
        // The legendary touch layout, 8 BLUE with 4 GREEN, matches mastery_singularity_fragment,
        // whose SINGULARITY_FRAGMENT output is consumed by each spell in this tier.
        spell("spell_crushing_grasp",      "sensoryabyss:ice_mimicry",         800, ChalkColor.BLUE, 8, ChalkColor.GREEN, 4,
              ModItems.SINGULARITY_FRAGMENT.get(), ModItems.KINETIC_CORE.get(), Items.f_42026_, Items.f_42146_);
        spell("spell_tectonic_rupture",    "sensoryabyss:subzero",             800, ChalkColor.BLUE, 8, ChalkColor.GREEN, 4,
              ModItems.SINGULARITY_FRAGMENT.get(), ModItems.ABYSSAL_CORE.get(), Items.f_41996_, Items.f_42542_);

        // --- Taste (Common: 4× RED chalk) ---
        spell("spell_blood_needle",        "sensoryabyss:blood_needle",        500, ChalkColor.RED, 4, null, 0,
              ModItems.RAW_SINEW.get(), ModItems.BONE_MARROW.get(), Items.f_42412_, Items.f_42484_);
        // Common taste spells all use 4 RED, the same layout as grimoire_unfed, and each starts
        // with RAW_SINEW.
        spell("spell_crimson_leech",       "sensoryabyss:blood_siphon_pulse",  500, ChalkColor.RED, 4, null, 0,
              ModItems.RAW_SINEW.get(), Items.f_42591_, Items.f_42592_, Items.f_42590_);
        spell("spell_blood_armor",         "sensoryabyss:blood_armor",         500, ChalkColor.RED, 4, null, 0,
              ModItems.RAW_SINEW.get(), ModItems.IRON_SHAVINGS.get(), Items.f_42454_, Items.f_42787_);
        spell("spell_blood_ember",         "sensoryabyss:blood_lantern",       500, ChalkColor.RED, 4, null, 0,
              ModItems.RAW_SINEW.get(), Items.f_42593_, ModItems.MATCHSTICK.get(), Items.f_42413_);
        spell("spell_vital_sense",         "sensoryabyss:crimson_step",        500, ChalkColor.RED, 4, null, 0,
              ModItems.RAW_SINEW.get(), Items.f_151056_, Items.f_42545_, Items.f_42451_);
        spell("spell_coagulate",           "sensoryabyss:coagulate",           500, ChalkColor.RED, 4, null, 0,
              ModItems.RAW_SINEW.get(), Items.f_42546_, Items.f_42677_, Items.f_42518_);
        spell("spell_sanguine_mark",       "sensoryabyss:blood_siphon_beam",   500, ChalkColor.RED, 4, null, 0,
              ModItems.RAW_SINEW.get(), ModItems.BONE_POWDER.get(), Items.f_42534_, Items.f_42532_);
        spell("spell_taste_of_fear",       "sensoryabyss:blood_bending",       500, ChalkColor.RED, 4, null, 0,
              ModItems.RAW_SINEW.get(), Items.f_41951_, Items.f_42714_, Items.f_220192_);

        // Taste advanced (Uncommon: 6× RED + 2× WHITE)
        spell("spell_hemorrhage",          "sensoryabyss:hemorrhage",          600, ChalkColor.RED, 6, ChalkColor.WHITE, 2,
              ModItems.VITAL_EXTRACT.get(), ModItems.RAW_SINEW.get(), Items.f_42451_, Items.f_42586_);
        // The advanced taste layout, 6 RED with 2 WHITE, is also the chalk used by
        // pet_shard_feral.
        spell("spell_blood_siphon",        "sensoryabyss:crimson_tether",      600, ChalkColor.RED, 6, ChalkColor.WHITE, 2,
              ModItems.VITAL_EXTRACT.get(), ModItems.BONE_MARROW.get(), Items.f_42534_, Items.f_42677_);
        spell("spell_transfusion",         "sensoryabyss:transfusion",         600, ChalkColor.RED, 6, ChalkColor.WHITE, 2,
              ModItems.VITAL_EXTRACT.get(), Items.f_42436_, Items.f_42546_, Items.f_42787_);
        spell("spell_blood_scrying",       "sensoryabyss:crimson_avatar",      600, ChalkColor.RED, 6, ChalkColor.WHITE, 2,
              ModItems.VITAL_EXTRACT.get(), Items.f_42545_, Items.f_42590_, Items.f_151056_);
        spell("spell_exsanguinate",        "sensoryabyss:exsanguinate",        600, ChalkColor.RED, 6, ChalkColor.WHITE, 2,
              ModItems.VITAL_EXTRACT.get(), Items.f_42592_, Items.f_42593_, Items.f_41951_);

        // Taste legendary (Rare: 8× RED + 4× WHITE)
        spell("spell_crimson_apocalypse",  "sensoryabyss:blood_pool",          800, ChalkColor.RED, 8, ChalkColor.WHITE, 4,
              ModItems.HEART_OF_THE_CONSUMED.get(), ModItems.VITAL_EXTRACT.get(), Items.f_42593_, Items.f_41996_);
        // The legendary taste layout, 8 RED with 4 WHITE, matches mastery_heart_of_the_consumed,
        // which produces the HEART_OF_THE_CONSUMED consumed here.
        spell("spell_blood_ritual",        "sensoryabyss:blood_ritual",        800, ChalkColor.RED, 8, ChalkColor.WHITE, 4,
              ModItems.HEART_OF_THE_CONSUMED.get(), ModItems.CONDENSED_ESSENCE.get(), Items.f_42436_, Items.f_42686_);
        spell("spell_sanguine_storm",      "sensoryabyss:needle_storm",        800, ChalkColor.RED, 8, ChalkColor.WHITE, 4,
              ModItems.HEART_OF_THE_CONSUMED.get(), ModItems.ABYSSAL_CORE.get(), Items.f_42586_, Items.f_42542_);
    }

    // -------------------------------------------------------------------------
    // Enchanting rituals (basic and advanced, one pair per sense)
    // -------------------------------------------------------------------------

    private static void registerEnchantingRituals() {
        // Enchant Sight (Common: 4× WHITE + 2× BLUE)
        ALL.add(def("enchant_sight_basic", RitualDefinition.RitualType.ENCHANTING, 500, "sight")
                .chalk(ChalkColor.WHITE, 4).chalk(ChalkColor.BLUE, 2)
                .consume(ModItems.GLASS_DUST.get()).consume(Items.f_42534_).consume(Items.f_151049_).consume(Items.f_42451_)
                .build());

        // The advanced tier adds a third colour, so with 3 colours and 12 marks it sorts ahead of
        // every one- and two-colour ritual, including its basic counterpart (2 colours, 6 marks).
        // It also consumes EYE_OF_THE_VOID, which mastery_eye_of_the_void produces.
        ALL.add(def("enchant_sight_advanced", RitualDefinition.RitualType.ENCHANTING, 600, "sight_advanced")
                .chalk(ChalkColor.WHITE, 6).chalk(ChalkColor.BLUE, 4).chalk(ChalkColor.LAVENDER, 2)
                .consume(ModItems.VOID_ESSENCE.get()).consume(ModItems.EYE_OF_THE_VOID.get())
                .consume(Items.f_151049_).consume(Items.f_42534_)
                .build());

        // Enchant Sound (Common: 4× LAVENDER + 2× WHITE)
        ALL.add(def("enchant_sound_basic", RitualDefinition.RitualType.ENCHANTING, 500, "sound")
                .chalk(ChalkColor.LAVENDER, 4).chalk(ChalkColor.WHITE, 2)
                .consume(ModItems.BONE_POWDER.get()).consume(Items.f_42534_).consume(Items.f_151049_).consume(Items.f_42401_)
                .build());

        // Consumes PRIMORDIAL_BELL_SHARD, which mastery_primordial_bell_shard produces. Like every
        // enchanting entry, its own 500 or 600 literal is ignored in favour of
        // enchantRitualDuration.
        ALL.add(def("enchant_sound_advanced", RitualDefinition.RitualType.ENCHANTING, 600, "sound_advanced")
                .chalk(ChalkColor.LAVENDER, 6).chalk(ChalkColor.WHITE, 4).chalk(ChalkColor.BLUE, 2)
                .consume(ModItems.ECHO_CRYSTAL.get()).consume(ModItems.PRIMORDIAL_BELL_SHARD.get())
                .consume(Items.f_151049_).consume(Items.f_42586_)
                .build());

        // Enchant Smell (Common: 4× GREEN + 2× RED)
        ALL.add(def("enchant_smell_basic", RitualDefinition.RitualType.ENCHANTING, 500, "smell")
                .chalk(ChalkColor.GREEN, 4).chalk(ChalkColor.RED, 2)
                .consume(ModItems.HERB_CLIPPINGS.get()).consume(Items.f_42534_).consume(ModItems.FUNGAL_CAPS.get()).consume(Items.f_42591_)
                .build());

        // Consumes PLAGUE_NUCLEUS, which mastery_plague_nucleus produces. This is the third colour
        // layer (2 WHITE) on top of the basic smell layout.
        ALL.add(def("enchant_smell_advanced", RitualDefinition.RitualType.ENCHANTING, 600, "smell_advanced")
                .chalk(ChalkColor.GREEN, 6).chalk(ChalkColor.RED, 4).chalk(ChalkColor.WHITE, 2)
                .consume(ModItems.CONCENTRATED_MIASMA.get()).consume(ModItems.PLAGUE_NUCLEUS.get())
                .consume(ModItems.FUNGAL_CAPS.get()).consume(Items.f_42592_)
                .build());

        // Enchant Touch (Common: 4× BLUE + 2× LAVENDER)
        ALL.add(def("enchant_touch_basic", RitualDefinition.RitualType.ENCHANTING, 500, "touch")
                .chalk(ChalkColor.BLUE, 4).chalk(ChalkColor.LAVENDER, 2)
                .consume(ModItems.IRON_SHAVINGS.get()).consume(Items.f_42534_).consume(Items.f_151049_).consume(ModItems.STONE_DUST.get())
                .build());

        // Consumes SINGULARITY_FRAGMENT, which mastery_singularity_fragment produces, and adds 2
        // GREEN to the basic touch colours.
        ALL.add(def("enchant_touch_advanced", RitualDefinition.RitualType.ENCHANTING, 600, "touch_advanced")
                .chalk(ChalkColor.BLUE, 6).chalk(ChalkColor.LAVENDER, 4).chalk(ChalkColor.GREEN, 2)
                .consume(ModItems.GRAVITY_STONE.get()).consume(ModItems.SINGULARITY_FRAGMENT.get())
                .consume(Items.f_151049_).consume(Items.f_41999_)
                .build());

        // Enchant Taste (Common: 4× RED + 2× GREEN)
        ALL.add(def("enchant_taste_basic", RitualDefinition.RitualType.ENCHANTING, 500, "taste")
                .chalk(ChalkColor.RED, 4).chalk(ChalkColor.GREEN, 2)
                .consume(ModItems.RAW_SINEW.get()).consume(Items.f_42534_).consume(ModItems.BONE_MARROW.get()).consume(Items.f_42590_)
                .build());

        // Consumes HEART_OF_THE_CONSUMED, which mastery_heart_of_the_consumed produces, and adds 2
        // BLUE to the basic taste colours.
        ALL.add(def("enchant_taste_advanced", RitualDefinition.RitualType.ENCHANTING, 600, "taste_advanced")
                .chalk(ChalkColor.RED, 6).chalk(ChalkColor.GREEN, 4).chalk(ChalkColor.BLUE, 2)
                .consume(ModItems.VITAL_EXTRACT.get()).consume(ModItems.HEART_OF_THE_CONSUMED.get())
                .consume(ModItems.BONE_MARROW.get()).consume(Items.f_42586_)
                .build());
    }

    // -------------------------------------------------------------------------
    // Reforging rituals
    // -------------------------------------------------------------------------

    private static void registerReforgingRituals() {
        // All reforging tiers share 4 BLUE and 4 RED and add one colour per tier: stone has 2
        // colours and 8 marks, iron 3 and 10, diamond 4 and 12, netherite 5 and 14. match
        // therefore tries higher tiers first.
        ALL.add(def("reforge_stone", RitualDefinition.RitualType.REFORGING, 500, "stone")
                .chalk(ChalkColor.BLUE, 4).chalk(ChalkColor.RED, 4)
                .consume(Items.f_42594_).consume(ModItems.IRON_SHAVINGS.get())
                .consume(ModItems.BONE_POWDER.get()).consume(ModItems.GRAVEL_FRAGMENTS.get())
                .build());

        // Iron's layout contains all of stone's chalk, and because of the sort order iron is
        // checked before stone on any input.
        ALL.add(def("reforge_iron", RitualDefinition.RitualType.REFORGING, 500, "iron")
                .chalk(ChalkColor.BLUE, 4).chalk(ChalkColor.RED, 4).chalk(ChalkColor.WHITE, 2)
                .consume(Items.f_42416_).consume(ModItems.IRON_SHAVINGS.get())
                .consume(ModItems.KINETIC_CORE.get()).consume(Items.f_42451_)
                .build());

        // The 600 is only a fallback: REFORGING reads reforgeRitualDuration, so all four tiers end
        // up with the same scaled duration.
        ALL.add(def("reforge_diamond", RitualDefinition.RitualType.REFORGING, 600, "diamond")
                .chalk(ChalkColor.BLUE, 4).chalk(ChalkColor.RED, 4).chalk(ChalkColor.WHITE, 2).chalk(ChalkColor.LAVENDER, 2)
                .consume(Items.f_42415_).consume(ModItems.KINETIC_CORE.get())
                .consume(ModItems.GRAVITY_STONE.get()).consume(Items.f_42534_)
                .build());

        // The 700 is ignored for the same reason. With 5 colours and 14 marks, this ties with
        // cleanse_purge on the first two sort keys.
        ALL.add(def("reforge_netherite", RitualDefinition.RitualType.REFORGING, 700, "netherite")
                .chalk(ChalkColor.BLUE, 4).chalk(ChalkColor.RED, 4).chalk(ChalkColor.WHITE, 2)
                .chalk(ChalkColor.LAVENDER, 2).chalk(ChalkColor.GREEN, 2)
                .consume(Items.f_42418_).consume(ModItems.KINETIC_CORE.get())
                .consume(ModItems.SINGULARITY_FRAGMENT.get()).consume(Items.f_42593_)
                .build());
    }

    // -------------------------------------------------------------------------
    // Cleansing rituals
    // -------------------------------------------------------------------------

    private static void registerCleansingRituals() {
        // Basic cleanse (Common: 4× GREEN + 4× WHITE)
        ALL.add(def("cleanse_basic", RitualDefinition.RitualType.CLEANSING, 500, null)
                .chalk(ChalkColor.GREEN, 4).chalk(ChalkColor.WHITE, 4)
                .consume(ModItems.PURIFIED_ROOT.get()).consume(ModItems.HERB_CLIPPINGS.get())
                .consume(ModItems.SALT.get()).consume(Items.f_42590_)
                .build());

        // Deep cleanse (Uncommon: 6× GREEN + 6× WHITE + 2× LAVENDER)
        ALL.add(def("cleanse_deep", RitualDefinition.RitualType.CLEANSING, 500, "deep")
                .chalk(ChalkColor.GREEN, 6).chalk(ChalkColor.WHITE, 6).chalk(ChalkColor.LAVENDER, 2)
                .consume(ModItems.CORRUPTION_CLEANSER.get()).consume(ModItems.SPECTRAL_RESIDUE.get())
                .consume(ModItems.PURIFIED_ROOT.get()).consume(ModItems.SANITY_HERB.get())
                .build());

        // Purge (Rare: 4× WHITE + 4× GREEN + 2× LAVENDER + 2× BLUE + 2× RED)
        ALL.add(def("cleanse_purge", RitualDefinition.RitualType.CLEANSING, 600, "purge")
                .chalk(ChalkColor.GREEN, 4).chalk(ChalkColor.WHITE, 4).chalk(ChalkColor.LAVENDER, 2)
                .chalk(ChalkColor.BLUE, 2).chalk(ChalkColor.RED, 2)
                .consume(ModItems.CORRUPTION_CLEANSER.get()).consume(ModItems.PURIFIED_ROOT.get())
                .consume(ModItems.SANITY_HERB.get()).consume(ModItems.VITAL_TONIC.get())
                .build());
    }

    // -------------------------------------------------------------------------
    // Class change rituals (one per class)
    // -------------------------------------------------------------------------

    private static void registerClassChangeRituals() {
        // The target class's colour needs 5 marks, every other colour 1.

        ALL.add(def("class_change_blinded", RitualDefinition.RitualType.CLASS_CHANGE, 1000, "the_blinded")
                .chalk(ChalkColor.WHITE, 5).chalk(ChalkColor.LAVENDER, 1).chalk(ChalkColor.GREEN, 1)
                .chalk(ChalkColor.BLUE, 1).chalk(ChalkColor.RED, 1)
                .consume(ModItems.GLASS_DUST.get()).consume(ModItems.BONE_POWDER.get())
                .consume(ModItems.HERB_CLIPPINGS.get()).consume(ModItems.IRON_SHAVINGS.get())
                .consume(ModItems.RAW_SINEW.get())
                .build());

        // All class-change rituals have 5 colours and 9 marks and consume the same five reagents.
        // The sort keys therefore tie, and the only difference between them is which colour holds
        // five marks.
        ALL.add(def("class_change_deafened", RitualDefinition.RitualType.CLASS_CHANGE, 1000, "the_deafened")
                .chalk(ChalkColor.WHITE, 1).chalk(ChalkColor.LAVENDER, 5).chalk(ChalkColor.GREEN, 1)
                .chalk(ChalkColor.BLUE, 1).chalk(ChalkColor.RED, 1)
                .consume(ModItems.GLASS_DUST.get()).consume(ModItems.BONE_POWDER.get())
                .consume(ModItems.HERB_CLIPPINGS.get()).consume(ModItems.IRON_SHAVINGS.get())
                .consume(ModItems.RAW_SINEW.get())
                .build());

        // The 1000 is only resolveDuration's fallback; CLASS_CHANGE always uses
        // classChangeRitualDuration times the multiplier, with a floor of 20 ticks.
        ALL.add(def("class_change_anosmiac", RitualDefinition.RitualType.CLASS_CHANGE, 1000, "the_anosmiac")
                .chalk(ChalkColor.WHITE, 1).chalk(ChalkColor.LAVENDER, 1).chalk(ChalkColor.GREEN, 5)
                .chalk(ChalkColor.BLUE, 1).chalk(ChalkColor.RED, 1)
                .consume(ModItems.GLASS_DUST.get()).consume(ModItems.BONE_POWDER.get())
                .consume(ModItems.HERB_CLIPPINGS.get()).consume(ModItems.IRON_SHAVINGS.get())
                .consume(ModItems.RAW_SINEW.get())
                .build());

        // With 5 colours and only 9 marks, each class-change ritual is tried after labyrinth_gate
        // (20 marks) and the 14-mark reforge and purge rituals.
        ALL.add(def("class_change_numb", RitualDefinition.RitualType.CLASS_CHANGE, 1000, "the_numb")
                .chalk(ChalkColor.WHITE, 1).chalk(ChalkColor.LAVENDER, 1).chalk(ChalkColor.GREEN, 1)
                .chalk(ChalkColor.BLUE, 5).chalk(ChalkColor.RED, 1)
                .consume(ModItems.GLASS_DUST.get()).consume(ModItems.BONE_POWDER.get())
                .consume(ModItems.HERB_CLIPPINGS.get()).consume(ModItems.IRON_SHAVINGS.get())
                .consume(ModItems.RAW_SINEW.get())
                .build());

        // The outcome string repeats the one used by grimoire_unfed, so the same class name
        // appears under two ritual types; the type, not the outcome, tells them apart.
        ALL.add(def("class_change_unfed", RitualDefinition.RitualType.CLASS_CHANGE, 1000, "the_unfed")
                .chalk(ChalkColor.WHITE, 1).chalk(ChalkColor.LAVENDER, 1).chalk(ChalkColor.GREEN, 1)
                .chalk(ChalkColor.BLUE, 1).chalk(ChalkColor.RED, 5)
                .consume(ModItems.GLASS_DUST.get()).consume(ModItems.BONE_POWDER.get())
                .consume(ModItems.HERB_CLIPPINGS.get()).consume(ModItems.IRON_SHAVINGS.get())
                .consume(ModItems.RAW_SINEW.get())
                .build());
    }

    // -------------------------------------------------------------------------
    // Mastery crafting rituals (one per sense)
    // -------------------------------------------------------------------------

    private static void registerMasteryRituals() {
        // Eye of the Void — Sight mastery
        ALL.add(RitualDefinition.builder("mastery_eye_of_the_void", RitualDefinition.RitualType.MASTERY_CRAFTING)
                .duration(800)
                .chalk(ChalkColor.WHITE, 8).chalk(ChalkColor.LAVENDER, 4)
                .consume(ModItems.ELDRITCH_FRAGMENT.get())
                .consume(ModItems.VOID_ESSENCE.get())
                .consume(ModItems.SPECTRAL_RESIDUE.get())
                .consume(Items.f_42545_)
                .outcome(ModItems.EYE_OF_THE_VOID.get())
                .build());

        // Primordial Bell Shard — Sound mastery
        ALL.add(RitualDefinition.builder("mastery_primordial_bell_shard", RitualDefinition.RitualType.MASTERY_CRAFTING)
                .duration(800)
                .chalk(ChalkColor.LAVENDER, 8).chalk(ChalkColor.BLUE, 4)
                .consume(ModItems.ELDRITCH_FRAGMENT.get())
                .consume(ModItems.ECHO_CRYSTAL.get())
                .consume(ModItems.THUNDER_SHARD.get())
                .consume(Items.f_42586_)
                .outcome(ModItems.PRIMORDIAL_BELL_SHARD.get())
                .build());

        // Plague Nucleus — Smell mastery
        ALL.add(RitualDefinition.builder("mastery_plague_nucleus", RitualDefinition.RitualType.MASTERY_CRAFTING)
                .duration(800)
                .chalk(ChalkColor.GREEN, 8).chalk(ChalkColor.RED, 4)
                .consume(ModItems.ELDRITCH_FRAGMENT.get())
                .consume(ModItems.CONCENTRATED_MIASMA.get())
                .consume(ModItems.PERFUME_ESSENCE.get())
                .consume(Items.f_42592_)
                .outcome(ModItems.PLAGUE_NUCLEUS.get())
                .build());

        // Singularity Fragment — Touch mastery
        ALL.add(RitualDefinition.builder("mastery_singularity_fragment", RitualDefinition.RitualType.MASTERY_CRAFTING)
                .duration(800)
                .chalk(ChalkColor.BLUE, 8).chalk(ChalkColor.GREEN, 4)
                .consume(ModItems.ELDRITCH_FRAGMENT.get())
                .consume(ModItems.GRAVITY_STONE.get())
                .consume(ModItems.KINETIC_CORE.get())
                .consume(Items.f_42584_)
                .outcome(ModItems.SINGULARITY_FRAGMENT.get())
                .build());

        // Heart of the Consumed — Taste mastery
        ALL.add(RitualDefinition.builder("mastery_heart_of_the_consumed", RitualDefinition.RitualType.MASTERY_CRAFTING)
                .duration(800)
                .chalk(ChalkColor.RED, 8).chalk(ChalkColor.WHITE, 4)
                .consume(ModItems.ELDRITCH_FRAGMENT.get())
                .consume(ModItems.VITAL_EXTRACT.get())
                .consume(ModItems.CONDENSED_ESSENCE.get())
                .consume(Items.f_42586_)
                .outcome(ModItems.HEART_OF_THE_CONSUMED.get())
                .build());
    }

    // -------------------------------------------------------------------------
    // Pet Shard crafting rituals
    // -------------------------------------------------------------------------

    private static void registerPetShardRituals() {
        // Pet shards reuse MASTERY_CRAFTING and call the builder directly, so the 600 ticks are
        // fixed and ritualDurationMultiplier does not apply. The outcome is given as an Item, as
        // in the mastery rituals.
        ALL.add(RitualDefinition.builder("pet_shard_feral", RitualDefinition.RitualType.MASTERY_CRAFTING)
                .duration(600)
                .chalk(ChalkColor.RED, 6).chalk(ChalkColor.WHITE, 2)
                .consume(ModItems.VITAL_EXTRACT.get())
                .consume(ModItems.RAW_SINEW.get())
                .consume(ModItems.BONE_MARROW.get())
                .consume(Items.f_42500_)
                .outcome(ModItems.PET_SHARD_FERAL.get())
                .build());

        // Same chalk as the advanced sound spells (6 LAVENDER, 2 BLUE); those were registered
        // earlier and come first in a full sort tie.
        ALL.add(RitualDefinition.builder("pet_shard_echo", RitualDefinition.RitualType.MASTERY_CRAFTING)
                .duration(600)
                .chalk(ChalkColor.LAVENDER, 6).chalk(ChalkColor.BLUE, 2)
                .consume(ModItems.ECHO_CRYSTAL.get())
                .consume(ModItems.BONE_POWDER.get())
                .consume(ModItems.THUNDER_SHARD.get())
                .consume(Items.f_220219_)
                .outcome(ModItems.PET_SHARD_ECHO.get())
                .build());

        // Same chalk as the advanced sight spells (6 WHITE, 2 LAVENDER), so the pedestal items
        // decide between them.
        ALL.add(RitualDefinition.builder("pet_shard_shade", RitualDefinition.RitualType.MASTERY_CRAFTING)
                .duration(600)
                .chalk(ChalkColor.WHITE, 6).chalk(ChalkColor.LAVENDER, 2)
                .consume(ModItems.VOID_ESSENCE.get())
                .consume(ModItems.SHADOW_FIBER.get())
                .consume(ModItems.SPECTRAL_RESIDUE.get())
                .consume(Items.f_42714_)
                .outcome(ModItems.PET_SHARD_SHADE.get())
                .build());

        // Same chalk as the advanced touch spells (6 BLUE, 2 GREEN).
        ALL.add(RitualDefinition.builder("pet_shard_warden", RitualDefinition.RitualType.MASTERY_CRAFTING)
                .duration(600)
                .chalk(ChalkColor.BLUE, 6).chalk(ChalkColor.GREEN, 2)
                .consume(ModItems.GRAVITY_STONE.get())
                .consume(ModItems.IRON_SHAVINGS.get())
                .consume(ModItems.KINETIC_CORE.get())
                .consume(Items.f_41999_)
                .outcome(ModItems.PET_SHARD_WARDEN.get())
                .build());

        // Same chalk as the advanced smell spells (6 GREEN, 2 RED).
        ALL.add(RitualDefinition.builder("pet_shard_tracker", RitualDefinition.RitualType.MASTERY_CRAFTING)
                .duration(600)
                .chalk(ChalkColor.GREEN, 6).chalk(ChalkColor.RED, 2)
                .consume(ModItems.CONCENTRATED_MIASMA.get())
                .consume(ModItems.HERB_CLIPPINGS.get())
                .consume(ModItems.PERFUME_ESSENCE.get())
                .consume(Items.f_271471_)
                .outcome(ModItems.PET_SHARD_TRACKER.get())
                .build());
    }

    // -------------------------------------------------------------------------
    // Labyrinth gate ritual
    // -------------------------------------------------------------------------

    private static void registerLabyrinthGateRitual() {
        // Four marks of each of the five colours put this at the top of match's ordering (5
        // colours, 20 marks), so it is checked before every other ritual. No outcome is set, and
        // the 1200-tick duration is not scaled.
        ALL.add(RitualDefinition.builder("labyrinth_gate", RitualDefinition.RitualType.LABYRINTH_GATE)
                .duration(1200)
                .chalk(ChalkColor.WHITE, 4).chalk(ChalkColor.LAVENDER, 4)
                .chalk(ChalkColor.GREEN, 4).chalk(ChalkColor.BLUE, 4).chalk(ChalkColor.RED, 4)
                .consume(ModItems.MOURNERS_TEAR.get())
                .consume(ModItems.ECHO_DUST_CLUSTER.get())
                .consume(ModItems.WATCHER_FRAGMENT.get())
                .consume(ModItems.HOLLOWANTLER_TRACE.get())
                .build());
    }

    // -------------------------------------------------------------------------
    // Spell builder helpers
    // -------------------------------------------------------------------------

    /**
     * Registers a spell-learning ritual with up to two chalk colour groups and four pedestal items.
     * Pass {@code secondaryColor = null} for single-colour rituals.
     */
    private static void spell(
            String id, String spellId, int duration,
            ChalkColor primaryColor, int primaryCount,
            ChalkColor secondaryColor, int secondaryCount,
            Item item0, Item item1, Item item2, Item item3) {

        // Built directly rather than through def, so SPELL_LEARNING durations come only from the
        // caller, and no outcome string is set. new ResourceLocation parses the namespace:path
        // string and throws on invalid characters, which would abort init partway through.
        RitualDefinition.Builder b = RitualDefinition.builder(id, RitualDefinition.RitualType.SPELL_LEARNING)
                .duration(duration)
                .spellId(new ResourceLocation(spellId))
                .chalk(primaryColor, primaryCount);

        // When the secondary colour is null, secondaryCount is ignored and the ritual uses one
        // colour; the callers pass 0 there.
        if (secondaryColor != null) {
            b.chalk(secondaryColor, secondaryCount);
        }

        // Always four consumed items, in argument order, so every spell ritual carries exactly
        // four consume entries.
        b.consume(item0).consume(item1).consume(item2).consume(item3);
        // Appended at once, so spell rituals enter ALL in call order, after the grimoire rituals
        // and before the enchanting ones.
        ALL.add(b.build());
    }
}
