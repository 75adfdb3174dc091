/*
 * Supplies hand-written presets and feature link lists for the config menu, all keyed by dotted
 * option paths that are looked up through ConfigCatalog.byPath when used rather than stored as
 * option objects. A Preset compares its path/value map with the current config, checks whether any
 * of its options can be edited, or writes the whole map in one batch through ConfigWriter. A
 * Feature turns its path list into the options that currently exist. The preset families are built
 * lazily on first request and cached, while the feature views are a static constant. validate runs
 * once per session and logs every curated path the catalog cannot resolve, so a renamed spec entry
 * becomes a skipped link instead of an error.
 */
package net.drarerix.sensoryabyss.client.gui.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.visual.VisualTier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Hand-authored meaning for the config that the auto-navigation cannot infer:
 * named <em>presets</em> for whole families of options, and curated browse
 * views by <em>feature</em> (so related settings that live in different
 * groups show up together).
 */
@OnlyIn(Dist.CLIENT)
public final class ConfigCuration {

    private ConfigCuration() {
    }

    // ---- Paths, kept in one place so a rename is a one-line fix -------------

    private static final String HORROR = "common.horror.";
    /**
     * Prefixes end in a dot so that concatenation forms full keys, e.g. HORROR + "enabled" becomes
     * "common.horror.enabled", which must equal the dotted key ConfigCatalog indexes for that
     * option.
     */
    private static final String SANITY = "common.sanity.";

    /**
     * Client-side prefixes, used the same way; a key built from these resolves only if the catalog
     * holds an option under exactly that path.
     */
    private static final String VISUALS = "client.visuals.";
    private static final String PARTICLE = "client.particles.";
    private static final String ACCESS = "client.accessibility.";

    /**
     * One applicable tuning mode within a {@link Family}.
     *
     * @param title  short name shown on the button (e.g. "Cinematic")
     * @param blurb  one sentence on who this is for and what it costs
     * @param values path -> value, resolved through {@link ConfigCatalog}
     */
    public record Preset(String title, String blurb, Map<String, Object> values) {

        /** True when every value in the preset matches the current config. */
        public boolean isActive() {
            // Walks the preset's pairs in insertion order; each lookup goes through
            // ConfigCatalog.byPath, which builds the catalog on first use.
            for (Map.Entry<String, Object> e : values.entrySet()) {
                ConfigOption option = ConfigCatalog.byPath(e.getKey());
                // A path missing from the catalog is ignored rather than counted as a mismatch, so
                // a preset whose every path is missing reports active.
                if (option == null) {
                    continue;
                }
                // Comparison uses equals on the boxed values, so the type must match as well as
                // the number: an option returning Integer 1 never equals a preset Double 1.0d. A
                // null current value always counts as a mismatch.
                Object current = option.get();
                if (current == null || !current.equals(e.getValue())) {
                    return false;
                }
            }
            return true;
        }

        /** True when none of the preset's options can be edited. */
        public boolean isBlocked() {
            // One existing, editable option is enough to make the preset usable, so the loop exits
            // on the first one found.
            for (String path : values.keySet()) {
                ConfigOption option = ConfigCatalog.byPath(path);
                if (option != null && option.isEditable()) {
                    return false;
                }
            }
            // Also reached when the map is empty or none of its paths resolve, so such a preset is
            // reported blocked.
            return true;
        }

        /** Apply every value in one batch; options missing from the catalog are skipped. */
        public int apply() {
            // LinkedHashMap keeps the preset's declared order for the writer; paths that don't
            // resolve are left out of the batch.
            Map<ConfigOption, Object> changes = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : values.entrySet()) {
                ConfigOption option = ConfigCatalog.byPath(e.getKey());
                if (option != null) {
                    changes.put(option, e.getValue());
                }
            }
            // The result is whatever ConfigWriter.writeBatch reports for the collected map; an
            // empty map is still passed through.
            return ConfigWriter.writeBatch(changes);
        }
    }

    /** A named family of presets for one aspect of the mod. */
    public record Family(String title, String blurb, List<Preset> presets) {
    }

    /** A feature-centric browse view: one link list, wherever the settings live. */
    public record Feature(String title, List<String> paths) {
        /** The paths that exist in this build, so the curation survives renames. */
        public List<ConfigOption> resolve() {
            // Keeps the listed order and drops unresolved paths, so the result can be shorter than
            // paths or empty; a fresh list is built on every call.
            List<ConfigOption> out = new ArrayList<>();
            for (String path : paths) {
                ConfigOption option = ConfigCatalog.byPath(path);
                if (option != null) {
                    out.add(option);
                }
            }
            return out;
        }
    }

    /**
     * Null until the first families() call; read and written only inside the synchronized method,
     * so concurrent callers share one built list.
     */
    private static List<Family> families;

    /** The preset families, tuned for the Sensory Abyss feature set. */
    public static synchronized List<Family> families() {
        // Cache hit: the same unmodifiable list is returned on every later call.
        if (families != null) {
            return families;
        }
        List<Family> out = new ArrayList<>();

        // Each Horror Intensity preset sets the same eight paths, and they all differ in
        // malady_intensity (1.5d, 1.0d, 0.5d, 0.0d), so at most one of them can report active at a
        // time.
        out.add(new Family("Horror Intensity",
                "How hard the atmosphere pushes. Changes the haunting layer only "
                        + "— classes, senses and progression are untouched.",
                List.of(
                        new Preset("Unrelenting",
                                "Everything on, symptoms turned up. The intended nightmare.",
                                values(
                                        HORROR + "enabled", true,
                                        HORROR + "hallucinations", true,
                                        HORROR + "presence_events", true,
                                        HORROR + "fake_player_sounds", true,
                                        HORROR + "chat_corruption", true,
                                        HORROR + "paranoia_audio", true,
                                        SANITY + "maladies", true,
                                        SANITY + "malady_intensity", 1.5d)),
                        new Preset("Standard",
                                "The shipped balance. Dread that builds without hounding you.",
                                values(
                                        HORROR + "enabled", true,
                                        HORROR + "hallucinations", true,
                                        HORROR + "presence_events", true,
                                        HORROR + "fake_player_sounds", true,
                                        HORROR + "chat_corruption", true,
                                        HORROR + "paranoia_audio", true,
                                        SANITY + "maladies", true,
                                        SANITY + "malady_intensity", 1.0d)),
                        new Preset("Gentle",
                                "Keeps the mood, drops the tricks that mess with your screen and chat.",
                                values(
                                        HORROR + "enabled", true,
                                        HORROR + "hallucinations", false,
                                        HORROR + "presence_events", true,
                                        HORROR + "fake_player_sounds", false,
                                        HORROR + "chat_corruption", false,
                                        HORROR + "paranoia_audio", true,
                                        SANITY + "maladies", true,
                                        SANITY + "malady_intensity", 0.5d)),
                        new Preset("Off",
                                "No haunting layer at all. The sensory classes still work exactly as before.",
                                values(
                                        HORROR + "enabled", false,
                                        HORROR + "hallucinations", false,
                                        HORROR + "presence_events", false,
                                        HORROR + "fake_player_sounds", false,
                                        HORROR + "chat_corruption", false,
                                        HORROR + "paranoia_audio", false,
                                        SANITY + "maladies", false,
                                        SANITY + "malady_intensity", 0.0d)))));

        // shadow_map_resolution is set even where shadow_map is false, so isActive still compares
        // it. Every preset sets ambient_particles, so leaving Minimal turns the particles back on.
        out.add(new Family("Visual Quality",
                "The mod's lighting and atmosphere renderer. The biggest framerate lever there is.",
                List.of(
                        new Preset("Cinematic",
                                "Everything the engine can do. Expect to feel it on older hardware.",
                                values(
                                        VISUALS + "native_lighting_engine", true,
                                        VISUALS + "lighting_quality", Config.LightingTier.CINEMATIC,
                                        VISUALS + "visual_tier", VisualTier.HIGH,
                                        VISUALS + "native_atmosphere", true,
                                        VISUALS + "shadow_map", true,
                                        VISUALS + "shadow_map_resolution", 4096,
                                        PARTICLE + "density", 150,
                                        PARTICLE + "ambient_particles", true)),
                        new Preset("Balanced",
                                "The shipped default. Full look, sensible cost.",
                                values(
                                        VISUALS + "native_lighting_engine", true,
                                        VISUALS + "lighting_quality", Config.LightingTier.BALANCED,
                                        VISUALS + "visual_tier", VisualTier.MEDIUM,
                                        VISUALS + "native_atmosphere", true,
                                        VISUALS + "shadow_map", true,
                                        VISUALS + "shadow_map_resolution", 2048,
                                        PARTICLE + "density", 100,
                                        PARTICLE + "ambient_particles", true)),
                        new Preset("Performance",
                                "Drops shadows and thins particles. Keeps the mod's lighting.",
                                values(
                                        VISUALS + "native_lighting_engine", true,
                                        VISUALS + "lighting_quality", Config.LightingTier.PERFORMANCE,
                                        VISUALS + "visual_tier", VisualTier.LOW,
                                        VISUALS + "native_atmosphere", false,
                                        VISUALS + "shadow_map", false,
                                        VISUALS + "shadow_map_resolution", 1024,
                                        PARTICLE + "density", 60,
                                        PARTICLE + "ambient_particles", true)),
                        new Preset("Minimal",
                                "Hands lighting back to vanilla. For weak hardware, or a shaderpack.",
                                values(
                                        VISUALS + "native_lighting_engine", false,
                                        VISUALS + "lighting_quality", Config.LightingTier.MINIMAL,
                                        VISUALS + "visual_tier", VisualTier.LOW,
                                        VISUALS + "native_atmosphere", false,
                                        VISUALS + "shadow_map", false,
                                        VISUALS + "shadow_map_resolution", 512,
                                        PARTICLE + "density", 30,
                                        PARTICLE + "ambient_particles", false)))));

        // Maximum comfort also writes the sanity malady_intensity that the Horror Intensity family
        // sets; applying it over Standard changes 1.0d to 0.5d, so Standard stops reporting
        // active. The other two Comfort presets leave that path untouched.
        out.add(new Family("Comfort",
                "Motion, flashing and readability. Nothing here changes difficulty or progression.",
                List.of(
                        new Preset("Full effects",
                                "Camera shake, flashing and blur all as designed.",
                                values(
                                        ACCESS + "reduce_shake", false,
                                        ACCESS + "reduce_flashing", false,
                                        ACCESS + "reduce_motion_blur", false,
                                        ACCESS + "high_contrast", false,
                                        ACCESS + "sense_subtitles", true,
                                        ACCESS + "horror_subtitles", true)),
                        new Preset("Reduced motion",
                                "Calms the camera and the blur, keeps the rest intact.",
                                values(
                                        ACCESS + "reduce_shake", true,
                                        ACCESS + "reduce_flashing", false,
                                        ACCESS + "reduce_motion_blur", true,
                                        ACCESS + "high_contrast", false,
                                        ACCESS + "sense_subtitles", true,
                                        ACCESS + "horror_subtitles", true)),
                        new Preset("Maximum comfort",
                                "Reduces motion and flashing, raises contrast, softens symptoms.",
                                values(
                                        ACCESS + "reduce_shake", true,
                                        ACCESS + "reduce_flashing", true,
                                        ACCESS + "reduce_motion_blur", true,
                                        ACCESS + "high_contrast", true,
                                        ACCESS + "sense_subtitles", true,
                                        ACCESS + "horror_subtitles", true,
                                        SANITY + "malady_intensity", 0.5d)))));

        // List.copyOf makes the cached outer list unmodifiable before it is stored and returned.
        families = List.copyOf(out);
        return families;
    }

    // ---- Feature browse views -----------------------------------------------

    /**
     * Curated links from a feature to the options that configure it, so a
     * setting is reachable from here even when it lives in another group.
     */
    private static final List<Feature> FEATURES = List.of(
            new Feature("Horror & Dread", List.of(
                    HORROR + "enabled",
                    HORROR + "hallucinations",
                    HORROR + "presence_events",
                    HORROR + "chat_corruption",
                    SANITY + "enabled",
                    SANITY + "maladies",
                    SANITY + "malady_intensity",
                    "common.corruption.enabled")),
            new Feature("The Senses", List.of(
                    "common.sound_system.enabled",
                    "common.scent_system.enabled",
                    "common.vibration_system.enabled",
                    "common.lighting.enabled",
                    "common.lighting.flashlights",
                    "common.food_spoilage.enabled",
                    "common.death_remnants.enabled")),
            new Feature("Classes & Progression", List.of(
                    "common.classes.enabled",
                    "common.classes.allow_classless_players",
                    "common.classes.subclass_system",
                    "common.classes.transcendence_system")),
            new Feature("Visuals & Performance", List.of(
                    VISUALS + "native_lighting_engine",
                    VISUALS + "lighting_quality",
                    VISUALS + "visual_tier",
                    VISUALS + "shadow_map",
                    VISUALS + "native_atmosphere",
                    PARTICLE + "ambient_particles",
                    PARTICLE + "density")),
            new Feature("Comfort & Readability", List.of(
                    ACCESS + "reduce_shake",
                    ACCESS + "reduce_flashing",
                    ACCESS + "reduce_motion_blur",
                    ACCESS + "high_contrast",
                    ACCESS + "sense_subtitles",
                    ACCESS + "horror_subtitles",
                    "client.content_warning.show_startup_warning",
                    "client.hud.hud_scale")));

    /** The feature browse views, in presentation order. */
    public static List<Feature> features() {
        // FEATURES comes from List.of, so callers get an unmodifiable list in declaration order;
        // no catalog lookup happens here, only later in Feature.resolve.
        return FEATURES;
    }

    /**
     * Guarded by the synchronized validate; once set to true it stays true for the session.
     */
    private static boolean validated;

    /**
     * Log every curated path that no longer exists. Cheap, runs once per
     * session; tells a maintainer the spec was renamed without crashing the
     * menu for the player.
     */
    public static synchronized void validate() {
        if (validated) {
            return;
        }
        // Set before scanning, so the scan and its warning happen at most once per session, even
        // if this call throws partway.
        validated = true;

        List<String> missing = new ArrayList<>();
        // Every occurrence is collected, not each distinct path: if common.horror.enabled vanished
        // it would be listed five times, once from the Horror & Dread feature and once from each
        // of the four Horror Intensity presets.
        for (Feature f : FEATURES) {
            for (String path : f.paths()) {
                if (ConfigCatalog.byPath(path) == null) {
                    missing.add(path);
                }
            }
        }
        // Calling families() here builds the preset cache if nothing has requested it yet.
        for (Family family : families()) {
            for (Preset preset : family.presets()) {
                for (String path : preset.values().keySet()) {
                    if (ConfigCatalog.byPath(path) == null) {
                        missing.add(path);
                    }
                }
            }
        }
        // Only logs a warning; nothing is thrown, and the unresolved paths are later skipped by
        // isActive, isBlocked, apply and resolve.
        if (!missing.isEmpty()) {
            SensoryAbyss.LOGGER.warn("[Sensory Abyss] Config menu curation references {} path(s) that no longer exist; they will be skipped. Update ConfigCuration: {}",
                    missing.size(), String.join(", ", missing));
        }
    }

    // ---- Helpers -------------------------------------------------------------

    private static Map<String, Object> values(Object... pairs) {
        // An odd count means a path without a value, so the argument list is rejected up front
        // instead of failing when pairs[i + 1] reads past the end.
        if (pairs.length % 2 != 0) {
            throw new IllegalArgumentException("values() needs path/value pairs");
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            // Even slots must be Strings or the cast throws ClassCastException; a repeated path
            // overwrites its value but keeps its first position. Example: values("a", 1, "b", 2)
            // gives {a=1, b=2}.
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
