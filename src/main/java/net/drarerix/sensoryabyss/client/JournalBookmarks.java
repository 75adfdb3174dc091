/*
 * Keeps the set of bookmarked journal page titles in memory, backed by a pretty-printed JSON array
 * in the config directory. Every public method first calls ensureLoaded, which reads the file at
 * most once per run; add and remove write the whole set back only when the set actually changed.
 * The LinkedHashSet keeps titles in the order they were first added, so the file lists them in
 * that order.
 */
package net.drarerix.sensoryabyss.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Client-side journal bookmarks, kept as a JSON array of page titles in the
 * config directory. Loaded lazily on first access and saved on every change.
 */
public final class JournalBookmarks {

    private JournalBookmarks() {}

    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get()
            .resolve("sensoryabyss_journal_bookmarks.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Set<String> BOOKMARKS = new LinkedHashSet<>();
    private static boolean loaded = false;

    private static void ensureLoaded() {
        if (loaded) return;
        // The flag is set before reading, so a missing or unreadable file is not retried later; if
        // parsing fails partway, any titles already added stay in the set.
        loaded = true;
        if (!Files.exists(CONFIG_PATH)) return;
        try (Reader r = Files.newBufferedReader(CONFIG_PATH)) {
            JsonElement root = JsonParser.parseReader(r);
            // A root that is not an array yields no bookmarks; non-primitive elements are skipped,
            // and numbers or booleans are kept as their string form.
            if (root == null || !root.isJsonArray()) return;
            for (JsonElement e : root.getAsJsonArray()) {
                if (e != null && e.isJsonPrimitive()) BOOKMARKS.add(e.getAsString());
            }
        } catch (Exception e) {
            SensoryAbyss.LOGGER.warn("Failed to load journal bookmarks: {}", e.getMessage());
        }
    }

    public static boolean isBookmarked(String title) {
        ensureLoaded();
        return title != null && BOOKMARKS.contains(title);
    }

    public static void add(String title) {
        ensureLoaded();
        // Null and empty titles are ignored, and Set.add returns false for a duplicate, so adding
        // a title that is already bookmarked writes nothing.
        if (title != null && !title.isEmpty() && BOOKMARKS.add(title)) save();
    }

    public static void remove(String title) {
        ensureLoaded();
        if (title != null && BOOKMARKS.remove(title)) save();
    }

    private static void save() {
        JsonArray arr = new JsonArray();
        for (String s : BOOKMARKS) arr.add(s);
        // newBufferedWriter with no options creates the file or truncates the old one; if the
        // write fails, only a warning is logged and the in-memory change is kept.
        try (Writer w = Files.newBufferedWriter(CONFIG_PATH)) {
            GSON.toJson(arr, w);
        } catch (Exception e) {
            SensoryAbyss.LOGGER.warn("Failed to save journal bookmarks: {}", e.getMessage());
        }
    }
}
