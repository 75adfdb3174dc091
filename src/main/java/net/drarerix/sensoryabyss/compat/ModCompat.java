package net.drarerix.sensoryabyss.compat;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraftforge.fml.ModList;

/**
 * Which other mods are loaded that this mod's lighting, darkness and chunk rendering must make
 * room for. Each check reads the mod list once and keeps the answer.
 */
public final class ModCompat {

    private ModCompat() {}

    /** Mods that darken the world on their own. */
    private static final String[] DARKNESS_MODS = { "truedarkness", "darkerdepths", "hardcore_darkness" };

    /** Mods that already light the area around a held torch. */
    private static final String[] DYNAMIC_LIGHT_MODS = { "dynamiclights", "dynamiclightsreforged", "lambdynlights", "ryoamiclights" };

    /** Mods that take over vanilla's chunk rendering pipeline. */
    private static final String[] CHUNK_RENDERER_MODS = { "embeddium", "rubidium", "sodium", "nvidium" };

    private static List<String> darkness;
    private static List<String> dynamicLights;
    private static List<String> chunkRenderers;

    public static boolean isExternalDarknessModPresent() {
        if (darkness == null) darkness = loaded(DARKNESS_MODS);
        return !darkness.isEmpty();
    }

    public static boolean isExternalDynamicLightModPresent() {
        if (dynamicLights == null) dynamicLights = loaded(DYNAMIC_LIGHT_MODS);
        return !dynamicLights.isEmpty();
    }

    /** The loaded mods that replace vanilla's chunk pipeline; empty when it is vanilla's. */
    public static List<String> chunkRendererModsPresent() {
        if (chunkRenderers == null) chunkRenderers = loaded(CHUNK_RENDERER_MODS);
        return chunkRenderers;
    }

    public static boolean isChunkPipelineReplaced() {
        return !chunkRendererModsPresent().isEmpty();
    }

    /** One log line naming what was found, at common setup. */
    public static void logSummary() {
        isExternalDarknessModPresent();
        isExternalDynamicLightModPresent();
        SensoryAbyss.LOGGER.info("[Sensory Abyss] Compat: darkness mods {}, dynamic light mods {}, chunk renderers {}",
                darkness, dynamicLights, chunkRendererModsPresent());
    }

    private static List<String> loaded(String[] ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids) {
            if (ModList.get().isLoaded(id)) out.add(id);
        }
        return List.copyOf(out);
    }
}
