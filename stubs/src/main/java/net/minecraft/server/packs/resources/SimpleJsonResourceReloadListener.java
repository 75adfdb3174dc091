// Stand-in for Minecraft 1.20.1's net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener: reads <directory>/**.json and hands them on.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Parses each .json under the directory into a map and applies it in the same call; the game
 * prepares off-thread.
 */
public abstract class SimpleJsonResourceReloadListener {
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> jsons, ResourceManager manager, ProfilerFiller profiler);

    /** For the host: reads every JSON file under the directory and applies them. */
    public void reload(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> jsons = new HashMap<>();
        for (Map.Entry<ResourceLocation, Resource> e : manager.m_214159_(directory, id -> id.m_135815_().endsWith(".json")).entrySet()) {
            String path = e.getKey().m_135815_();
            ResourceLocation id = new ResourceLocation(e.getKey().m_135827_(), path.substring(directory.length() + 1, path.length() - ".json".length()));
            try (Reader reader = new InputStreamReader(e.getValue().m_215507_(), StandardCharsets.UTF_8)) {
                // A duplicate id overwrites here; the game throws.
                jsons.put(id, gson.fromJson(reader, JsonElement.class));
            } catch (IOException | RuntimeException ex) {
                System.err.println("Couldn't parse data file " + id + " from " + e.getKey() + ": " + ex);
            }
        }
        m_5787_(jsons, manager, profiler);
    }
}
