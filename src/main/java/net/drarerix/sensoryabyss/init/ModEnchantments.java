/*
 * Registers the mod's 33 enchantments in a deferred register under the sensoryabyss namespace:
 * five each for sight, sound, smell and touch, six for taste, and seven cursed. Each entry pairs
 * an id with a constructor reference, which is stored and only called when the registry event runs
 * after register(IEventBus) has attached the register to the mod event bus. The fields are
 * RegistryObject handles that stay empty until then. No behaviour is defined here; each entry does
 * whatever its own class defines.
 */
package net.drarerix.sensoryabyss.init;

import net.drarerix.sensoryabyss.enchantment.curse.CursedFortitudeEnchantment;
import net.drarerix.sensoryabyss.enchantment.curse.CursedHarvestEnchantment;
import net.drarerix.sensoryabyss.enchantment.curse.CursedPowerEnchantment;
import net.drarerix.sensoryabyss.enchantment.curse.CursedPrecisionEnchantment;
import net.drarerix.sensoryabyss.enchantment.curse.CursedReachEnchantment;
import net.drarerix.sensoryabyss.enchantment.curse.CursedSwiftnessEnchantment;
import net.drarerix.sensoryabyss.enchantment.curse.CursedVisionEnchantment;
import net.drarerix.sensoryabyss.enchantment.sight.ClarityEnchantment;
import net.drarerix.sensoryabyss.enchantment.sight.EagleEyeEnchantment;
import net.drarerix.sensoryabyss.enchantment.sight.ObserversLensEnchantment;
import net.drarerix.sensoryabyss.enchantment.sight.PhantomStepEnchantment;
import net.drarerix.sensoryabyss.enchantment.sight.TrueStrikeEnchantment;
import net.drarerix.sensoryabyss.enchantment.smell.LifeLeechEnchantment;
import net.drarerix.sensoryabyss.enchantment.smell.MiasmaAuraEnchantment;
import net.drarerix.sensoryabyss.enchantment.smell.ScentMaskEnchantment;
import net.drarerix.sensoryabyss.enchantment.smell.TrackersMarkEnchantment;
import net.drarerix.sensoryabyss.enchantment.smell.VenomousEnchantment;
import net.drarerix.sensoryabyss.enchantment.sound.EchoGuardEnchantment;
import net.drarerix.sensoryabyss.enchantment.sound.EcholocationEnchantment;
import net.drarerix.sensoryabyss.enchantment.sound.HarmonicEdgeEnchantment;
import net.drarerix.sensoryabyss.enchantment.sound.ResonantStrikeEnchantment;
import net.drarerix.sensoryabyss.enchantment.sound.SilentStepEnchantment;
import net.drarerix.sensoryabyss.enchantment.taste.BloodPactEnchantment;
import net.drarerix.sensoryabyss.enchantment.taste.CrimsonGuardEnchantment;
import net.drarerix.sensoryabyss.enchantment.taste.FeastEnchantment;
import net.drarerix.sensoryabyss.enchantment.taste.HemorrhageEnchantment;
import net.drarerix.sensoryabyss.enchantment.taste.SanguineReserveEnchantment;
import net.drarerix.sensoryabyss.enchantment.taste.VampiricEnchantment;
import net.drarerix.sensoryabyss.enchantment.touch.ForceBarrierEnchantment;
import net.drarerix.sensoryabyss.enchantment.touch.GravityBootsEnchantment;
import net.drarerix.sensoryabyss.enchantment.touch.ImpactEnchantment;
import net.drarerix.sensoryabyss.enchantment.touch.PhaseSightEnchantment;
import net.drarerix.sensoryabyss.enchantment.touch.PhaseStrikeEnchantment;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEnchantments {

    /**
     * Each id below becomes sensoryabyss:<id> in the enchantment registry. Ids must be unique
     * within this register and be valid lowercase resource paths, and renaming one changes the key
     * under which the game identifies that enchantment on items.
     */
    public static final DeferredRegister<Enchantment> ENCHANTMENTS =
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "sensoryabyss");

    // Sight
    public static final RegistryObject<Enchantment> EAGLE_EYE =
            ENCHANTMENTS.register("eagle_eye", EagleEyeEnchantment::new);

    /**
     * Like every entry, this passes TrueStrikeEnchantment::new rather than an instance, so the
     * class is not constructed while ModEnchantments itself initializes.
     */
    public static final RegistryObject<Enchantment> TRUE_STRIKE =
            ENCHANTMENTS.register("true_strike", TrueStrikeEnchantment::new);

    public static final RegistryObject<Enchantment> OBSERVERS_LENS =
            ENCHANTMENTS.register("observers_lens", ObserversLensEnchantment::new);

    public static final RegistryObject<Enchantment> PHANTOM_STEP =
            ENCHANTMENTS.register("phantom_step", PhantomStepEnchantment::new);

    public static final RegistryObject<Enchantment> CLARITY =
            ENCHANTMENTS.register("clarity", ClarityEnchantment::new);

    // Sound
    public static final RegistryObject<Enchantment> RESONANT_STRIKE =
            ENCHANTMENTS.register("resonant_strike", ResonantStrikeEnchantment::new);

    public static final RegistryObject<Enchantment> HARMONIC_EDGE =
            ENCHANTMENTS.register("harmonic_edge", HarmonicEdgeEnchantment::new);

    public static final RegistryObject<Enchantment> ECHO_GUARD =
            ENCHANTMENTS.register("echo_guard", EchoGuardEnchantment::new);

    public static final RegistryObject<Enchantment> SILENT_STEP =
            ENCHANTMENTS.register("silent_step", SilentStepEnchantment::new);

    /**
     * The id echolocation is also used for an effect in ModEffects. Ids are scoped per registry,
     * so the two do not clash, but a lookup must go through the right registry.
     */
    public static final RegistryObject<Enchantment> ECHOLOCATION =
            ENCHANTMENTS.register("echolocation", EcholocationEnchantment::new);

    // Smell
    public static final RegistryObject<Enchantment> VENOMOUS =
            ENCHANTMENTS.register("venomous", VenomousEnchantment::new);

    public static final RegistryObject<Enchantment> LIFE_LEECH =
            ENCHANTMENTS.register("life_leech", LifeLeechEnchantment::new);

    public static final RegistryObject<Enchantment> TRACKERS_MARK =
            ENCHANTMENTS.register("trackers_mark", TrackersMarkEnchantment::new);

    public static final RegistryObject<Enchantment> MIASMA_AURA =
            ENCHANTMENTS.register("miasma_aura", MiasmaAuraEnchantment::new);

    /**
     * SCENT_MASK is separate from the SCENT_MASKED effect in ModEffects, with a different id and a
     * different registry.
     */
    public static final RegistryObject<Enchantment> SCENT_MASK =
            ENCHANTMENTS.register("scent_mask", ScentMaskEnchantment::new);

    // Touch
    public static final RegistryObject<Enchantment> IMPACT =
            ENCHANTMENTS.register("impact", ImpactEnchantment::new);

    public static final RegistryObject<Enchantment> PHASE_STRIKE =
            ENCHANTMENTS.register("phase_strike", PhaseStrikeEnchantment::new);

    public static final RegistryObject<Enchantment> FORCE_BARRIER =
            ENCHANTMENTS.register("force_barrier", ForceBarrierEnchantment::new);

    public static final RegistryObject<Enchantment> GRAVITY_BOOTS =
            ENCHANTMENTS.register("gravity_boots", GravityBootsEnchantment::new);

    public static final RegistryObject<Enchantment> PHASE_SIGHT =
            ENCHANTMENTS.register("phase_sight", PhaseSightEnchantment::new);

    // Taste
    public static final RegistryObject<Enchantment> HEMORRHAGE =
            ENCHANTMENTS.register("hemorrhage", HemorrhageEnchantment::new);

    public static final RegistryObject<Enchantment> VAMPIRIC =
            ENCHANTMENTS.register("vampiric", VampiricEnchantment::new);

    public static final RegistryObject<Enchantment> BLOOD_PACT =
            ENCHANTMENTS.register("blood_pact", BloodPactEnchantment::new);

    public static final RegistryObject<Enchantment> CRIMSON_GUARD =
            ENCHANTMENTS.register("crimson_guard", CrimsonGuardEnchantment::new);

    public static final RegistryObject<Enchantment> FEAST =
            ENCHANTMENTS.register("feast", FeastEnchantment::new);

    /**
     * Taste is the only sense group with six entries.
     */
    public static final RegistryObject<Enchantment> SANGUINE_RESERVE =
            ENCHANTMENTS.register("sanguine_reserve", SanguineReserveEnchantment::new);

    // Cursed
    public static final RegistryObject<Enchantment> CURSED_POWER =
            ENCHANTMENTS.register("cursed_power", CursedPowerEnchantment::new);

    /**
     * The cursed group's classes sit in their own curse package, but they are registered exactly
     * like the rest; nothing here sets them apart.
     */
    public static final RegistryObject<Enchantment> CURSED_PRECISION =
            ENCHANTMENTS.register("cursed_precision", CursedPrecisionEnchantment::new);

    public static final RegistryObject<Enchantment> CURSED_REACH =
            ENCHANTMENTS.register("cursed_reach", CursedReachEnchantment::new);

    public static final RegistryObject<Enchantment> CURSED_FORTITUDE =
            ENCHANTMENTS.register("cursed_fortitude", CursedFortitudeEnchantment::new);

    public static final RegistryObject<Enchantment> CURSED_SWIFTNESS =
            ENCHANTMENTS.register("cursed_swiftness", CursedSwiftnessEnchantment::new);

    public static final RegistryObject<Enchantment> CURSED_VISION =
            ENCHANTMENTS.register("cursed_vision", CursedVisionEnchantment::new);

    public static final RegistryObject<Enchantment> CURSED_HARVEST =
            ENCHANTMENTS.register("cursed_harvest", CursedHarvestEnchantment::new);

    /**
     * Call once with the mod event bus during setup. Until the registry event has run, every
     * RegistryObject above is empty and calling get() on one throws.
     */
    public static void register(IEventBus modEventBus) {
        // Attaching only hooks the register's listener to the bus; it registers nothing by itself.
        ENCHANTMENTS.register(modEventBus);
    }
}
