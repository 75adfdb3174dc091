/*
 * Keeps two text-scale values in memory, one for the spellbook and one for the journal, and
 * persists them as a JSON object with "spellbook" and "journal" keys in the Forge config
 * directory. load() replaces the defaults with whatever the file holds. Every setter and step call
 * clamps or snaps the value and then rewrites the whole file through save(). Stepping moves along
 * SCALE_OPTIONS, while the setters accept any value in the 0.5–1.5 range.
 */
package net.drarerix.sensoryabyss.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Stores per-book text scale (spellbook and journal independently).
 *
 * <h3>Storage</h3>
 * A small JSON file at config/sensoryabyss_text_scale.json.
 *
 * <h3>Scale semantics</h3>
 * A scale of 1.0 = default.
 * Valid user-facing values: 0.5, 0.75, 1.0, 1.25, 1.5
 * Anything outside the 0.5–1.5 range is clamped on load/set.
 */
public final class TextScaleConfig {

    private TextScaleConfig() {}

    // -----------------------------------------------------------------------
    // Config file path
    // -----------------------------------------------------------------------

    private static final Path CONFIG_PATH =
            FMLPaths.CONFIGDIR.get().resolve("sensoryabyss_text_scale.json");

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // -----------------------------------------------------------------------
    // Valid scale steps
    // -----------------------------------------------------------------------

    public static final float[] SCALE_OPTIONS = { 0.5f, 0.75f, 1.0f, 1.25f, 1.5f };
    private static final float DEFAULT_SCALE = 1.0f;

    // -----------------------------------------------------------------------
    // In-memory state — saved whenever changed
    // -----------------------------------------------------------------------

    private static float spellbookScale = DEFAULT_SCALE;
    private static float journalScale   = DEFAULT_SCALE;

    // -----------------------------------------------------------------------
    // Public API
    // -----------------------------------------------------------------------

    public static float getSpellbookScale() { return spellbookScale; }
    public static float getJournalScale()   { return journalScale;   }

    /**
     * Clamps but does not snap to an option: 0.6 is stored as 0.6, and 2.0 as 1.5.
     */
    public static void setSpellbookScale(float scale) {
        spellbookScale = clampScale(scale);
        save();
    }

    public static void setJournalScale(float scale) {
        journalScale = clampScale(scale);
        save();
    }

    /**
     * Step up or down one notch in the options list.
     * direction = +1 moves to next larger, -1 moves to next smaller.
     */
    public static float stepSpellbook(int direction) {
        spellbookScale = step(spellbookScale, direction);
        save();
        return spellbookScale;
    }

    public static float stepJournal(int direction) {
        journalScale = step(journalScale, direction);
        save();
        return journalScale;
    }

    // -----------------------------------------------------------------------
    // Load / save
    // -----------------------------------------------------------------------

    public static void load() {
        // A missing file leaves both scales at their current values, which are the defaults unless
        // something was set earlier.
        if (!Files.exists(CONFIG_PATH)) {
            SensoryAbyss.LOGGER.info("No text-scale config found — using defaults.");
            return;
        }
        // Any failure, such as malformed JSON or a root that is not an object, is caught and
        // logged. Values assigned before the failure remain, so the spellbook scale can load while
        // the journal keeps its old value. A missing key leaves that scale unchanged.
        try (Reader r = Files.newBufferedReader(CONFIG_PATH)) {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            if (root.has("spellbook")) spellbookScale = clampScale(root.get("spellbook").getAsFloat());
            if (root.has("journal"))   journalScale   = clampScale(root.get("journal").getAsFloat());
            SensoryAbyss.LOGGER.info("Text-scale config loaded from {}.", CONFIG_PATH);
        } catch (Exception e) {
            SensoryAbyss.LOGGER.warn("Failed to load text-scale config: {}", e.getMessage());
        }
    }

    /**
     * Writes both keys every time and replaces the file; on a write error only a warning is
     * logged, and the in-memory values stay as set.
     */
    public static void save() {
        JsonObject root = new JsonObject();
        root.addProperty("spellbook", spellbookScale);
        root.addProperty("journal",   journalScale);
        try (Writer w = Files.newBufferedWriter(CONFIG_PATH)) {
            GSON.toJson(root, w);
        } catch (Exception e) {
            SensoryAbyss.LOGGER.warn("Failed to save text-scale config: {}", e.getMessage());
        }
    }

    // -----------------------------------------------------------------------
    // Internal helpers
    // -----------------------------------------------------------------------

    private static float clampScale(float scale) {
        // The bounds come from the first and last options, which relies on SCALE_OPTIONS staying
        // in ascending order.
        float min = SCALE_OPTIONS[0];
        float max = SCALE_OPTIONS[SCALE_OPTIONS.length - 1];
        return Math.max(min, Math.min(max, scale));
    }

    /**
     * Example: current 1.0 with direction +1 gives index 3, so 1.25. Direction +3 gives index 5,
     * which is pulled back to 4, so 1.5. Any step past either end stops at the first or last
     * option.
     */
    private static float step(float current, int direction) {
        // Find the matching option index
        int idx = findIndex(current);
        int next = idx + direction;
        if (next < 0) next = 0;
        if (next >= SCALE_OPTIONS.length) next = SCALE_OPTIONS.length - 1;
        return SCALE_OPTIONS[next];
    }

    /**
     * A value between steps, such as 0.6 from setSpellbookScale, matches nothing within 0.01 and
     * counts as 1.0. Stepping down from 0.6 therefore gives 0.75 rather than 0.5. The index-2
     * fallback assumes 1.0 stays at that position in SCALE_OPTIONS.
     */
    private static int findIndex(float scale) {
        // Near-exact match
        for (int i = 0; i < SCALE_OPTIONS.length; i++) {
            if (Math.abs(SCALE_OPTIONS[i] - scale) < 0.01f) return i;
        }
        // Fall back to 1.0× (index 2) if no option matches
        return 2;
    }
}
