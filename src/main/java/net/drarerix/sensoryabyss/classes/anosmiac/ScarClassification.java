package net.drarerix.sensoryabyss.classes.anosmiac;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Data-driven classification registry for the Scar system: which sources can
 * teach immunity, and what family/rarity each rewards.
 *
 * 1) Hardcoded defaults:
 *      - def(key, family, rarity) → eligible entry.
 *      - exclude(key)             → explicitly never eligible.
 *    Keys without any entry are ineligible.
 *
 * 2) DATA PACKS — one json per effect at
 *      data/<namespace>/anosmiac_scars/<id>.json
 *    { "effect": "namespace:path", // required; namespace used for the key
 *      "eligible": false,          // optional, default true
 *      "family": "sensory",        // required when eligible
 *      "rarity": "uncommon" }      // required when eligible
 *    Datapack entries override the defaults. Use "eligible": false
 *    to explicitly exclude an effect.
 */
public final class ScarClassification {

    /**
     * @param eligible false → never adaptable.
     * Keys with no entry at all resolve to {@link #INELIGIBLE}.
     */
    public record Entry(boolean eligible, ScarFamily family, ScarRarity rarity) {
        /**
         * One shared value covers both unknown keys and explicit exclusions. Its family and rarity
         * are null, so rarity lookups go through rarityOf's COMMON fallback.
         */
        public static final Entry INELIGIBLE = new Entry(false, null, null);
    }

    /**
     * Keys use the shapes toCanonicalKey produces: "effect.<namespace>.<path>" for effects and
     * "sensoryabyss:env_<name>" for world causes. DEFAULTS is filled only by the static block.
     * DATAPACK is rebuilt on every reload.
     */
    private static final Map<String, Entry> DEFAULTS = new HashMap<>();
    private static final Map<String, Entry> DATAPACK = new HashMap<>();

    /**
     * Default family/rarity.
     * - Toxin  = damaging · Sensory = disorienting · Kinetic = limb-hindering.
     */
    static {
        /* ===================== TOXIN (damaging) ===================== */
        def("effect.minecraft.poison",         ScarFamily.TOXIN, ScarRarity.COMMON);
        def("effect.minecraft.wither",         ScarFamily.TOXIN, ScarRarity.UNCOMMON);
        def("effect.sensoryabyss.bleeding",    ScarFamily.TOXIN, ScarRarity.UNCOMMON);
        def("effect.sensoryabyss.frostbite",   ScarFamily.TOXIN, ScarRarity.UNCOMMON);
        // Env.: damaging world causes
        def("sensoryabyss:env_fire",           ScarFamily.TOXIN, ScarRarity.COMMON);
        def("sensoryabyss:env_lava",           ScarFamily.TOXIN, ScarRarity.COMMON);

        def("effect.sensoryabyss.necrosis",    ScarFamily.TOXIN, ScarRarity.RARE);
        def("effect.sensoryabyss.corrosion",   ScarFamily.TOXIN, ScarRarity.UNCOMMON);
        def("effect.sensoryabyss.blightblood", ScarFamily.TOXIN, ScarRarity.UNCOMMON);

        /* ===================== SENSORY (disorienting) ===================== */
        def("effect.minecraft.blindness",          ScarFamily.SENSORY, ScarRarity.COMMON);
        def("effect.sensoryabyss.sensory_blindness", ScarFamily.SENSORY, ScarRarity.UNCOMMON);
        def("effect.minecraft.nausea",             ScarFamily.SENSORY, ScarRarity.COMMON);
        def("effect.minecraft.darkness",           ScarFamily.SENSORY, ScarRarity.UNCOMMON);
        def("effect.sensoryabyss.deafened",        ScarFamily.SENSORY, ScarRarity.UNCOMMON);
        def("effect.sensoryabyss.resonating",      ScarFamily.SENSORY, ScarRarity.RARE);    // signature sound
        def("effect.sensoryabyss.void_touched",    ScarFamily.SENSORY, ScarRarity.RARE);    // signature void
        def("effect.sensoryabyss.scent_marked",    ScarFamily.SENSORY, ScarRarity.UNCOMMON);
        // Stealth / luck
        def("effect.minecraft.glowing",            ScarFamily.SENSORY, ScarRarity.COMMON);
        def("effect.minecraft.unluck",             ScarFamily.SENSORY, ScarRarity.UNCOMMON);
        // Respiratory / fever
        def("effect.sensoryabyss.fever",           ScarFamily.SENSORY, ScarRarity.UNCOMMON);
        def("effect.sensoryabyss.miasma_lung",     ScarFamily.SENSORY, ScarRarity.UNCOMMON);
        def("effect.sensoryabyss.sporebloom",      ScarFamily.SENSORY, ScarRarity.UNCOMMON);

        /* ===================== KINETIC (limb-hindering) ===================== */
        def("effect.minecraft.slowness",           ScarFamily.KINETIC, ScarRarity.COMMON);
        def("effect.minecraft.weakness",           ScarFamily.KINETIC, ScarRarity.COMMON);
        def("effect.minecraft.mining_fatigue",     ScarFamily.KINETIC, ScarRarity.COMMON);
        def("effect.minecraft.hunger",             ScarFamily.KINETIC, ScarRarity.COMMON);
        // Env.: movement / exposure world causes
        def("sensoryabyss:env_drown",              ScarFamily.KINETIC, ScarRarity.COMMON);
        def("sensoryabyss:env_hunger",             ScarFamily.KINETIC, ScarRarity.COMMON);
        def("sensoryabyss:env_freeze",             ScarFamily.KINETIC, ScarRarity.COMMON);
        def("effect.minecraft.levitation",         ScarFamily.KINETIC, ScarRarity.UNCOMMON);
        def("effect.sensoryabyss.palsy",           ScarFamily.KINETIC, ScarRarity.UNCOMMON); // signature

        // Corruption effects are never adaptable.
        exclude("effect.sensoryabyss.corruption");
        exclude("effect.sensoryabyss.sight_corruption");
        exclude("effect.sensoryabyss.sound_corruption");
        exclude("effect.sensoryabyss.smell_corruption");
        exclude("effect.sensoryabyss.touch_corruption");
        exclude("effect.sensoryabyss.taste_corruption");
    }

    private ScarClassification() {}

    /** Resolved classification for a key: datapack entries win over defaults,
     *  unknown, null or empty keys are ineligible. */
    public static Entry get(String canonicalKey) {
        if (canonicalKey == null || canonicalKey.isEmpty()) return Entry.INELIGIBLE;
        Entry e = DATAPACK.get(canonicalKey);
        // A datapack entry wins even when it is ineligible, which is how a pack excludes a
        // default.
        if (e != null) return e;
        return DEFAULTS.getOrDefault(canonicalKey, Entry.INELIGIBLE);
    }

    public static boolean isEligible(String canonicalKey) {
        return get(canonicalKey).eligible();
    }

    public static ScarFamily familyOf(String canonicalKey) {
        return get(canonicalKey).family();
    }

    public static ScarRarity rarityOf(String canonicalKey) {
        ScarRarity r = get(canonicalKey).rarity();
        // Ineligible or unknown keys fall back to COMMON, so cap and gain maths never see null.
        return r != null ? r : ScarRarity.COMMON;
    }

    /** Every key that can be adapted — built-in defaults still eligible after
     *  datapack overrides, plus all eligible datapack entries, sorted. */
    public static Set<String> eligibleKeys() {
        Set<String> keys = new TreeSet<>();
        // Checks get(k), not v, so a datapack exclusion hides a default. The TreeSet sorts the
        // keys and merges those found in both maps.
        DEFAULTS.forEach((k, v) -> { if (get(k).eligible()) keys.add(k); });
        DATAPACK.forEach((k, v) -> { if (v.eligible()) keys.add(k); });
        return keys;
    }

    // ------------------------------------------------------------------
    // Internals
    // ------------------------------------------------------------------

    private static void def(String key, ScarFamily fam, ScarRarity rar) {
        DEFAULTS.put(key, new Entry(true, fam, rar));
    }

    private static void exclude(String key) {
        DEFAULTS.put(key, Entry.INELIGIBLE);
    }

    // ------------------------------------------------------------------
    // Datapack loading — data/<namespace>/anosmiac_scars/*.json
    // ------------------------------------------------------------------

    private static final Gson GSON = new GsonBuilder().create();

    /** Reload listener for AddReloadListenerEvent. Re-applies cleanly on /reload. */
    public static SimpleJsonResourceReloadListener listener() {
        return new SimpleJsonResourceReloadListener(GSON, "anosmiac_scars") {
            @Override
            protected void m_5787_(Map<ResourceLocation, JsonElement> files,
                                   ResourceManager rm, ProfilerFiller profiler) {
                // Cleared first, so entries dropped from packs do not linger after /reload. Only
                // files that parse this time take effect.
                DATAPACK.clear();
                int loaded = 0;
                for (Map.Entry<ResourceLocation, JsonElement> file : files.entrySet()) {
                    try {
                        JsonObject json = file.getValue().getAsJsonObject();
                        // A missing "effect" field throws, and the file is skipped by the catch
                        // below.
                        String rawId = json.get("effect").getAsString();
                        String key = toCanonicalKey(rawId);
                        // An absent field means eligible. Only an explicit false excludes.
                        boolean eligible = !json.has("eligible") || json.get("eligible").getAsBoolean();
                        ScarFamily fam = ScarFamily.fromString(
                                json.has("family") ? json.get("family").getAsString() : null);
                        ScarRarity rar = ScarRarity.fromString(
                                json.has("rarity") ? json.get("rarity").getAsString() : null);
                        // Ineligible entries need no family or rarity.
                        if (eligible && (fam == null || rar == null)) {
                            SensoryAbyss.LOGGER.warn("anosmiac_scars/{}: eligible entry for {} missing family/rarity - skipped",
                                    file.getKey(), rawId);
                            continue;
                        }
                        // Two files that resolve to the same canonical key overwrite each other,
                        // and the last one iterated wins.
                        DATAPACK.put(key, eligible ? new Entry(true, fam, rar) : Entry.INELIGIBLE);
                        loaded++;
                    } catch (Exception e) {
                        // One malformed file is logged and skipped without aborting the rest of
                        // the reload.
                        SensoryAbyss.LOGGER.warn("Bad anosmiac_scars entry {}: {}", file.getKey(), e.toString());
                    }
                }
                // The count excludes skipped and failed files.
                if (loaded > 0) {
                    SensoryAbyss.LOGGER.info("Loaded {} datapack scar classifications", loaded);
                }
            }
        };
    }

    /** Registry id → canonical key; "effect." and env keys pass through, a bare path
     *  gets the minecraft namespace. */
    public static String toCanonicalKey(String registryId) {
        // Null or empty is returned unchanged, and get() treats it as ineligible.
        if (registryId == null || registryId.isEmpty()) return registryId;
        if (registryId.startsWith("effect.")) return registryId;       // already canonical
        if (registryId.startsWith("sensoryabyss:env_")) return registryId;
        int colon = registryId.indexOf(':');
        // For example "poison" becomes "effect.minecraft.poison", and "sensoryabyss:palsy" becomes
        // "effect.sensoryabyss.palsy".
        return colon < 0 ? "effect.minecraft." + registryId
                : "effect." + registryId.substring(0, colon) + "." + registryId.substring(colon + 1);
    }

    /** Called on server stop so a stale pack set never outlives its world. */
    public static void clearDatapack() {
        // The built-in defaults are untouched, so the next world starts from them alone.
        DATAPACK.clear();
    }
}
