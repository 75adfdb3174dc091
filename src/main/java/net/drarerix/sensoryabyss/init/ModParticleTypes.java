/*
 * Gathers every particle type of this mod into one deferred register under the "sensoryabyss"
 * namespace, in three groups. The first is plain SimpleParticleType entries made through the reg
 * helper. The second is six tinted types whose particles carry a ColorGlowOptions payload. The
 * third is a sprite library registered in a loop as "vfx_<name>" from a name array. Static fields
 * initialize in textual order, so the register is built first, each field then adds its entry, and
 * the static block runs after both the name array and its lookup map exist. No entry reaches the
 * game registry until register attaches the deferred register to the mod event bus.
 */
package net.drarerix.sensoryabyss.init;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;

import net.drarerix.sensoryabyss.particle.ColorGlowOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registry of every {@link ParticleType} Sensory Abyss adds.
 */
public class ModParticleTypes {

    /**
     * Must stay above every field that registers into it. Static initializers run top to bottom,
     * and a reg call made while this field is still null would throw NullPointerException during
     * class loading.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "sensoryabyss");

    /**
     * Each constant holds a RegistryObject, not the type itself. The SimpleParticleType is only
     * built when the registry event runs the supplier, so call get() on these from game code after
     * registration, not from another static initializer in this class.
     */
    public static final RegistryObject<SimpleParticleType> SCENT_TRAIL      = reg("scent_trail");
    public static final RegistryObject<SimpleParticleType> SOUND_WAVE       = reg("sound_wave");

    public static final RegistryObject<SimpleParticleType> VIBRATION_RIPPLE = reg("vibration_ripple");

    public static final RegistryObject<SimpleParticleType> CORRUPTION       = reg("corruption");

    public static final RegistryObject<SimpleParticleType> ESSENCE_ORB      = reg("essence_orb");
    public static final RegistryObject<SimpleParticleType> BLOOD_DRIP       = reg("blood_drip");

    public static final RegistryObject<SimpleParticleType> ECHO_PULSE       = reg("echo_pulse");
    public static final RegistryObject<SimpleParticleType> SHADOW_WISP      = reg("shadow_wisp");
    public static final RegistryObject<SimpleParticleType> FORCE_WAVE       = reg("force_wave");

    public static final RegistryObject<SimpleParticleType> MIASMA           = reg("miasma");

    public static final RegistryObject<SimpleParticleType> ABYSS_VEIL       = reg("abyss_veil");

    public static final RegistryObject<SimpleParticleType> ABYSS_MOTE       = reg("abyss_mote");

    public static final RegistryObject<SimpleParticleType> VOID_TENDRIL     = reg("void_tendril");

    public static final RegistryObject<SimpleParticleType> VOID_SPARK       = reg("void_spark");

    public static final RegistryObject<SimpleParticleType> VOID_RUNE        = reg("void_rune");

    public static final RegistryObject<SimpleParticleType> VOID_EYE         = reg("void_eye");

    public static final RegistryObject<SimpleParticleType> HEX_MARK         = reg("hex_mark");
    public static final RegistryObject<SimpleParticleType> ECHO_RING        = reg("echo_ring");

    public static final RegistryObject<SimpleParticleType> SONIC_RING       = reg("sonic_ring");
    public static final RegistryObject<SimpleParticleType> SONIC_SPARK      = reg("sonic_spark");

    public static final RegistryObject<SimpleParticleType> RESONANCE_PULSE  = reg("resonance_pulse");

    public static final RegistryObject<SimpleParticleType> IRON_SHARD       = reg("iron_shard");
    public static final RegistryObject<SimpleParticleType> IRON_SPARK       = reg("iron_spark");
    public static final RegistryObject<SimpleParticleType> EARTH_DUST       = reg("earth_dust");

    public static final RegistryObject<SimpleParticleType> TOXIC_BUBBLE     = reg("toxic_bubble");
    public static final RegistryObject<SimpleParticleType> TOXIC_SPORE      = reg("toxic_spore");
    public static final RegistryObject<SimpleParticleType> PLAGUE_DRIP      = reg("plague_drip");
    public static final RegistryObject<SimpleParticleType> TOXIC_VEINING    = reg("toxic_veining");
    public static final RegistryObject<SimpleParticleType> BLOOD_MIST       = reg("blood_mist");
    public static final RegistryObject<SimpleParticleType> SOUL_WISP        = reg("soul_wisp");

    public static final RegistryObject<SimpleParticleType> DARK_EMBER       = reg("dark_ember");
    public static final RegistryObject<SimpleParticleType> ARCANE_GLYPH     = reg("arcane_glyph");

    public static final RegistryObject<SimpleParticleType> FROST_SHARD      = reg("frost_shard");

    public static final RegistryObject<SimpleParticleType> EMBER_FLOAT      = reg("ember_float");
    public static final RegistryObject<SimpleParticleType> CORRUPTION_LARGE = reg("corruption_large");
    public static final RegistryObject<SimpleParticleType> FALLING_ASH      = reg("falling_ash");

    public static final RegistryObject<SimpleParticleType> ENERGY_ORB       = reg("energy_orb");

    public static final RegistryObject<SimpleParticleType> AFFECTED         = reg("affected");

    public static final RegistryObject<SimpleParticleType> FROST_MIST       = reg("frost_mist");
    public static final RegistryObject<SimpleParticleType> ICE_CRYSTAL      = reg("ice_crystal");
    public static final RegistryObject<SimpleParticleType> CRYO_SNAP        = reg("cryo_snap");

    public static final RegistryObject<SimpleParticleType> SONIC_BOOM       = reg("sonic_boom");
    public static final RegistryObject<SimpleParticleType> SOUND_RIPPLE     = reg("sound_ripple");
    public static final RegistryObject<SimpleParticleType> ECHO_TRAIL       = reg("echo_trail");
    public static final RegistryObject<SimpleParticleType> LIGHT_MOTE       = reg("light_mote");
    public static final RegistryObject<SimpleParticleType> SHADOW_MOTE      = reg("shadow_mote");

    public static final RegistryObject<SimpleParticleType> DEEP_CRIMSON     = reg("deep_crimson");
    public static final RegistryObject<SimpleParticleType> BRIGHT_ARTERIAL  = reg("bright_arterial");
    public static final RegistryObject<SimpleParticleType> VEIN_THIN        = reg("vein_thin");
    public static final RegistryObject<SimpleParticleType> BLACK_BLOOD      = reg("black_blood");
    public static final RegistryObject<SimpleParticleType> CRYSTAL_WHITE    = reg("crystal_white");
    public static final RegistryObject<SimpleParticleType> COLD_SILVER      = reg("cold_silver");
    public static final RegistryObject<SimpleParticleType> HEAL_BLUE        = reg("heal_blue");
    public static final RegistryObject<SimpleParticleType> BIOLUM_GREEN     = reg("biolum_green");
    public static final RegistryObject<SimpleParticleType> ACID_YELLOW      = reg("acid_yellow");
    public static final RegistryObject<SimpleParticleType> SPORE_MOTE       = reg("spore_mote");
    public static final RegistryObject<SimpleParticleType> HEAL_GREEN       = reg("heal_green");
    public static final RegistryObject<SimpleParticleType> SUN_GOLD         = reg("sun_gold");
    public static final RegistryObject<SimpleParticleType> PALE_YELLOW      = reg("pale_yellow");
    public static final RegistryObject<SimpleParticleType> HEAL_VIOLET      = reg("heal_violet");
    public static final RegistryObject<SimpleParticleType> MASTERY_PULSE    = reg("mastery_pulse");

    public static final RegistryObject<SimpleParticleType> MASTERY_CORRUPT  = reg("mastery_corrupt");
    public static final RegistryObject<SimpleParticleType> MASTERY_VOID     = reg("mastery_void");
    public static final RegistryObject<SimpleParticleType> MASTERY_EMBER    = reg("mastery_ember");
    public static final RegistryObject<SimpleParticleType> MASTERY_RUNE     = reg("mastery_rune");

    public static final RegistryObject<SimpleParticleType> CHALK_DUST       = reg("chalk_dust");

    /**
     * Shared factory for the plain types. It registers the given path under the mod namespace, so
     * reg("ash_fall") becomes sensoryabyss:ash_fall, and DeferredRegister rejects a second
     * registration with the same path.
     */
    private static RegistryObject<SimpleParticleType> reg(String name) {
        // The false argument is the overrideLimiter flag, so these particles stay subject to the
        // client's particle limit. The supplier builds a new instance, so no two names share one
        // type object.
        return PARTICLE_TYPES.register(name, () -> new SimpleParticleType(false));
    }

    /**
     * These fields come after reg's declaration, but that ordering does not matter, since a static
     * method is callable from any initializer; only PARTICLE_TYPES must already be set.
     */
    public static final RegistryObject<SimpleParticleType> SALT_GRAIN       = reg("salt_grain");
    public static final RegistryObject<SimpleParticleType> ASH_FALL         = reg("ash_fall");
    public static final RegistryObject<SimpleParticleType> BONE_FRAGMENT    = reg("bone_fragment");
    public static final RegistryObject<SimpleParticleType> CANDLE_SMOKE     = reg("candle_smoke");
    public static final RegistryObject<SimpleParticleType> INCENSE_SMOKE    = reg("incense_smoke");
    public static final RegistryObject<SimpleParticleType> SIGIL_EMBER      = reg("sigil_ember");

    public static final RegistryObject<SimpleParticleType> RITUAL_SPARK     = reg("ritual_spark");
    public static final RegistryObject<SimpleParticleType> RITUAL_PULSE     = reg("ritual_pulse");

    public static final RegistryObject<SimpleParticleType> BLOOD_SPLASH     = reg("blood_splash");
    public static final RegistryObject<SimpleParticleType> RITUAL_GLYPH_FLICKER = reg("ritual_glyph_flicker");
    public static final RegistryObject<SimpleParticleType> OFFERING_DISSOLVE    = reg("offering_dissolve");
    public static final RegistryObject<SimpleParticleType> RITUAL_CLIMAX    = reg("ritual_climax");

    public static final RegistryObject<SimpleParticleType> RITUAL_RESIDUE   = reg("ritual_residue");

    public static final RegistryObject<SimpleParticleType> CIRCLE_ARC        = reg("circle_arc");

    public static final RegistryObject<SimpleParticleType> SUMMON_SMOKE     = reg("summon_smoke");
    public static final RegistryObject<SimpleParticleType> BANISHMENT_IMPLODE = reg("banishment_implode");

    public static final RegistryObject<SimpleParticleType> WARD_SHIMMER     = reg("ward_shimmer");

    public static final RegistryObject<SimpleParticleType> CONSECRATION_BURST = reg("consecration_burst");
    public static final RegistryObject<SimpleParticleType> DESECRATION_BLEED  = reg("desecration_bleed");
    public static final RegistryObject<SimpleParticleType> BINDING_THREAD     = reg("binding_thread");
    public static final RegistryObject<SimpleParticleType> SEVERING_SNAP      = reg("severing_snap");

    public static final RegistryObject<SimpleParticleType> BLOOD_BRAZIER_EMBER = reg("blood_brazier_ember");
    public static final RegistryObject<SimpleParticleType> UNGUENT_DAB         = reg("unguent_dab");

    public static final RegistryObject<SimpleParticleType> RITUAL_DRIP_THICK   = reg("ritual_drip_thick");

    public static final RegistryObject<SimpleParticleType> EYE_BLINK        = reg("eye_blink");
    public static final RegistryObject<SimpleParticleType> PUPIL_DILATE     = reg("pupil_dilate");
    public static final RegistryObject<SimpleParticleType> VISION_SMEAR     = reg("vision_smear");
    public static final RegistryObject<SimpleParticleType> GAZE_MOTE        = reg("gaze_mote");
    public static final RegistryObject<SimpleParticleType> PERIPHERAL_GHOST = reg("peripheral_ghost");

    public static final RegistryObject<SimpleParticleType> EAR_RIPPLE       = reg("ear_ripple");
    public static final RegistryObject<SimpleParticleType> WHISPER_WISP     = reg("whisper_wisp");
    public static final RegistryObject<SimpleParticleType> HEARTBEAT_PULSE  = reg("heartbeat_pulse");

    public static final RegistryObject<SimpleParticleType> SCENT_THREAD     = reg("scent_thread");
    public static final RegistryObject<SimpleParticleType> REEK_HAZE        = reg("reek_haze");
    public static final RegistryObject<SimpleParticleType> GUT_ROT_DRIP     = reg("gut_rot_drip");

    public static final RegistryObject<SimpleParticleType> TASTE_DROPLET    = reg("taste_droplet");
    public static final RegistryObject<SimpleParticleType> TONGUE_SPARK     = reg("tongue_spark");
    public static final RegistryObject<SimpleParticleType> COPPER_MIST      = reg("copper_mist");

    public static final RegistryObject<SimpleParticleType> SKIN_TINGLE      = reg("skin_tingle");
    public static final RegistryObject<SimpleParticleType> CHILL_BREATH     = reg("chill_breath");
    public static final RegistryObject<SimpleParticleType> HEAT_WARP        = reg("heat_warp");
    public static final RegistryObject<SimpleParticleType> NUMB_PULSE       = reg("numb_pulse");

    public static final RegistryObject<SimpleParticleType> CORRUPTION_SEEP  = reg("corruption_seep");
    public static final RegistryObject<SimpleParticleType> CORRUPTION_DRIP  = reg("corruption_drip");
    public static final RegistryObject<SimpleParticleType> CORRUPTION_CRAWL = reg("corruption_crawl");

    public static final RegistryObject<SimpleParticleType> MADNESS_FLICKER  = reg("madness_flicker");
    public static final RegistryObject<SimpleParticleType> DREAD_PULSE      = reg("dread_pulse");
    public static final RegistryObject<SimpleParticleType> VOID_SEEP        = reg("void_seep");
    public static final RegistryObject<SimpleParticleType> SANITY_SHARD     = reg("sanity_shard");

    public static final RegistryObject<SimpleParticleType> MADNESS_GLYPH    = reg("madness_glyph");
    public static final RegistryObject<SimpleParticleType> PARANOIA_MOTE   = reg("paranoia_mote");
    public static final RegistryObject<SimpleParticleType> GOLD_FLAKE       = reg("gold_flake");
    public static final RegistryObject<SimpleParticleType> SILVER_DUST      = reg("silver_dust");
    public static final RegistryObject<SimpleParticleType> COPPER_SPARK    = reg("copper_spark");
    public static final RegistryObject<SimpleParticleType> EMERALD_GLOW     = reg("emerald_glow");
    public static final RegistryObject<SimpleParticleType> AMETHYST_GLOW    = reg("amethyst_glow");
    public static final RegistryObject<SimpleParticleType> BONE_WHITE       = reg("bone_white");
    public static final RegistryObject<SimpleParticleType> WIND_MOTE        = reg("wind_mote");
    public static final RegistryObject<SimpleParticleType> WIND_STREAK      = reg("wind_streak");
    public static final RegistryObject<SimpleParticleType> SOOT_BLACK       = reg("soot_black");
    public static final RegistryObject<SimpleParticleType> BLOOD_DRIED      = reg("blood_dried");
    public static final RegistryObject<SimpleParticleType> MOSS_GREEN       = reg("moss_green");
    /**
     * This ends the plain types; everything below either carries a ColorGlowOptions payload or
     * comes from the vfx_ loop.
     */
    public static final RegistryObject<SimpleParticleType> MOLD_YELLOW      = reg("mold_yellow");

    // Tinted types carrying a ColorGlowOptions payload; each codec refers back to its own registered type.
    public static final RegistryObject<ParticleType<ColorGlowOptions>> GLOW =
            PARTICLE_TYPES.register("glow", () -> new ParticleType<ColorGlowOptions>(false, ColorGlowOptions.DESERIALIZER) {
                // The codec is built inside this override from GLOW.get(), not captured when the
                // type is constructed. By the time a codec is requested the type has been
                // registered, so the RegistryObject resolves to this same instance and
                // ColorGlowOptions.codec receives the matching type. Reading GLOW while the
                // supplier is still running would fail, because the entry is not yet registered at
                // that point.
                @Override public Codec<ColorGlowOptions> m_7652_() { return ColorGlowOptions.codec(GLOW.get()); }
            });

    /**
     * This follows the same pattern as GLOW. Each tinted type must name its own RegistryObject
     * inside its codec; a copied block that still calls GLOW.get() would make this type's codec
     * build options tied to glow.
     */
    public static final RegistryObject<ParticleType<ColorGlowOptions>> GLOW_SHARD =
            PARTICLE_TYPES.register("glow_shard", () -> new ParticleType<ColorGlowOptions>(false, ColorGlowOptions.DESERIALIZER) {
                @Override public Codec<ColorGlowOptions> m_7652_() { return ColorGlowOptions.codec(GLOW_SHARD.get()); }
            });

    /**
     * Registered as sensoryabyss:shockwave. It does not clash with the sprite entry of the same
     * bare name, because that one is prefixed to vfx_shockwave.
     */
    public static final RegistryObject<ParticleType<ColorGlowOptions>> SHOCKWAVE =
            PARTICLE_TYPES.register("shockwave", () -> new ParticleType<ColorGlowOptions>(false, ColorGlowOptions.DESERIALIZER) {
                @Override public Codec<ColorGlowOptions> m_7652_() { return ColorGlowOptions.codec(SHOCKWAVE.get()); }
            });

    /**
     * Each ParticleType constructor here gets the same false overrideLimiter flag that reg uses,
     * and it is given ColorGlowOptions.DESERIALIZER alongside the codec returned by the override.
     */
    public static final RegistryObject<ParticleType<ColorGlowOptions>> DARK_WAVE =
            PARTICLE_TYPES.register("dark_wave", () -> new ParticleType<ColorGlowOptions>(false, ColorGlowOptions.DESERIALIZER) {
                @Override public Codec<ColorGlowOptions> m_7652_() { return ColorGlowOptions.codec(DARK_WAVE.get()); }
            });

    /**
     * sensoryabyss:dust is distinct from vanilla minecraft:dust because the namespace differs, and
     * from vfx_dust in the sprite loop because of the prefix.
     */
    public static final RegistryObject<ParticleType<ColorGlowOptions>> DUST =
            PARTICLE_TYPES.register("dust", () -> new ParticleType<ColorGlowOptions>(false, ColorGlowOptions.DESERIALIZER) {
                @Override public Codec<ColorGlowOptions> m_7652_() { return ColorGlowOptions.codec(DUST.get()); }
            });

    /**
     * Adding another tinted type means repeating this register call with an anonymous ParticleType
     * whose override reads that new field, not any existing one.
     */
    public static final RegistryObject<ParticleType<ColorGlowOptions>> DARK_SHARD =
            PARTICLE_TYPES.register("dark_shard", () -> new ParticleType<ColorGlowOptions>(false, ColorGlowOptions.DESERIALIZER) {
                @Override public Codec<ColorGlowOptions> m_7652_() { return ColorGlowOptions.codec(DARK_SHARD.get()); }
            });

    // VFX sprite library: one SimpleParticleType per sprite name, registered as "vfx_<name>".
    public static final String[] VFX_SPRITE_NAMES = {
        "glow", "soft_glow", "glow_hard",
        "flare", "corona", "halo", "bokeh", "orb",
        "streak", "comet", "dash",
        "spark", "spark_soft", "ember", "glint",
        "twinkle", "star", "dot", "dust",
        "cloud",
        "ring", "ring_glow", "ring_thin", "ring_double",
        "shockwave", "hexring",
        "rune", "sigil", "seal", "pentagram",
        "hexagram", "glyph",
        "spiral", "swirl",
        "droplet", "splat", "splash", "bubble",
        "shard", "crystal", "gem",
        "smoke", "smoke_dense", "puff", "wisp", "ripple",
        "smoke_fluid", "fire_fluid",
        "cult_sigil", "cult_ring", "cult_runes",
    };

    /**
     * Maps each bare sprite name, without the vfx_ prefix, to its RegistryObject. It is filled
     * once by the static block below and afterwards only read by vfxSprite.
     */
    private static final Map<String, RegistryObject<SimpleParticleType>> VFX_SPRITE_TYPES = new HashMap<>();
    static {
        // Iterates in array order. A repeated name fails at the register call with a duplicate
        // vfx_ path before the map is touched, which aborts class initialization.
        for (String n : VFX_SPRITE_NAMES) {
            // For example, "spark" registers sensoryabyss:vfx_spark and stores its RegistryObject
            // under the key "spark". The supplier captures nothing from the loop, so each
            // iteration builds an independent SimpleParticleType(false).
            VFX_SPRITE_TYPES.put(n, PARTICLE_TYPES.register("vfx_" + n, () -> new SimpleParticleType(false)));
        }
    }

    /** The registered SimpleParticleType for a vfx_<name> sprite, or null if unknown. */
    public static SimpleParticleType vfxSprite(String name) {
        // The lookup uses the bare name, so vfxSprite("spark") finds the entry while
        // vfxSprite("vfx_spark") returns null.
        RegistryObject<SimpleParticleType> ro = VFX_SPRITE_TYPES.get(name);
        // The null check covers only unknown names. For a known name, get() still requires
        // registration to have completed; before then RegistryObject throws rather than returning
        // null.
        return ro == null ? null : ro.get();
    }

    /**
     * Call this once from the mod constructor with the mod event bus, before registry events fire.
     * Attaching the register is what makes every field above, including the loop-registered
     * sprites, resolve to a real type.
     */
    public static void register(IEventBus eventBus) {
        PARTICLE_TYPES.register(eventBus);
    }
}
