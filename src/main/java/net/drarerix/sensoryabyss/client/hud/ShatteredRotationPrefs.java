package net.drarerix.sensoryabyss.client.hud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.classes.ShatteredSenseMode;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Shattered-mode rotation preference: which modes the player includes in the cycle
 * (the rest are hidden) and the order they appear. Client-only, persisted to
 * {@code config/sensoryabyss_shattered_rotation.json}.
 *
 * <p>Defaults to every mode, visible, in enum order. Invariant: never hides all modes.
 * I/O is kept off the disk except on explicit {@link #load()} / {@link #save()}.
 */
public final class ShatteredRotationPrefs {

    /**
     * Resolved once, when the class loads, against the FML config directory.
     */
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("sensoryabyss_shattered_rotation.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Defaults are every mode in enum order with none hidden. load() refills these same
     * collections in place.
     */
    private static final List<ShatteredSenseMode> order = new ArrayList<>(Arrays.asList(ShatteredSenseMode.values()));
    private static final EnumSet<ShatteredSenseMode> hidden = EnumSet.noneOf(ShatteredSenseMode.class);

    private ShatteredRotationPrefs() {}

    /**
     * Read-only view backed by the live list, so it reflects later moves and loads.
     */
    public static List<ShatteredSenseMode> order() { return Collections.unmodifiableList(order); }
    public static boolean isHidden(ShatteredSenseMode m) { return hidden.contains(m); }
    /** Mode is part of the rotation. */
    public static boolean isEnabled(ShatteredSenseMode m) { return !hidden.contains(m); }
    /**
     * Correct only while order holds each mode exactly once. load() guarantees this by appending
     * every missing enum value.
     */
    public static int enabledCount() { return order.size() - hidden.size(); }

    /** Hide (or un-hide) a mode. Refuses to hide the last visible mode. */
    public static void setHidden(ShatteredSenseMode m, boolean hide) {
        if (hide) {
            // With 5 modes and 4 hidden, hiding the visible one is refused. Re-hiding an already
            // hidden mode still passes and changes nothing.
            if (enabledCount() <= 1 && !hidden.contains(m)) return; // keep at least one mode
            hidden.add(m);
        } else {
            hidden.remove(m);
        }
    }

    public static void toggleHidden(ShatteredSenseMode m) { setHidden(m, !hidden.contains(m)); }

    /** Move a mode one slot earlier in rotation order. */
    public static void moveUp(ShatteredSenseMode m) {
        int i = order.indexOf(m);
        // Leaves order unchanged when the mode is first (0) or absent (-1).
        if (i > 0) Collections.swap(order, i, i - 1);
    }

    /** Move a mode one slot later in rotation order. */
    public static void moveDown(ShatteredSenseMode m) {
        int i = order.indexOf(m);
        if (i >= 0 && i < order.size() - 1) Collections.swap(order, i, i + 1);
    }

    /** Next enabled mode in rotation order after {@code current}, wrapping. */
    public static ShatteredSenseMode nextEnabled(ShatteredSenseMode current) { return step(current, 1); }
    /** Previous enabled mode in rotation order before {@code current}, wrapping. */
    public static ShatteredSenseMode prevEnabled(ShatteredSenseMode current) { return step(current, -1); }

    private static ShatteredSenseMode step(ShatteredSenseMode current, int dir) {
        int n = order.size();
        if (n == 0) return current;
        int start = order.indexOf(current);
        // A mode missing from order is treated as sitting in slot 0.
        if (start < 0) start = 0;
        for (int k = 1; k <= n; k++) {
            // The double modulo keeps the index non-negative for dir = -1. For example, start 0, n
            // 5, k 1 gives (-1 % 5 + 5) % 5 = 4, the last slot. At k = n the loop reaches current
            // itself.
            int idx = ((start + dir * k) % n + n) % n;
            ShatteredSenseMode cand = order.get(idx);
            if (!hidden.contains(cand)) return cand;
        }
        return current; // unreachable while invariant (≥1 visible) holds
    }

    /** Load saved preferences. Missing/corrupt/unknown entries fall back to defaults safely. */
    public static void load() {
        if (!Files.exists(CONFIG_PATH)) return; // first run → defaults
        try (Reader r = Files.newBufferedReader(CONFIG_PATH)) {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            // Cleared only after the root has parsed, so an unreadable file or a non-object root
            // keeps the current values.
            order.clear();
            if (root.has("order") && root.get("order").isJsonArray()) {
                for (JsonElement e : root.getAsJsonArray("order")) {
                    try {
                        ShatteredSenseMode m = ShatteredSenseMode.valueOf(e.getAsString());
                        // Duplicate names in the file are skipped, so each mode appears once.
                        if (!order.contains(m)) order.add(m);
                    } catch (RuntimeException ignored) { /* unknown or malformed entry, skip */ }
                }
            }
            for (ShatteredSenseMode m : ShatteredSenseMode.values()) {
                if (!order.contains(m)) order.add(m); // append any modes the file didn't know
            }
            hidden.clear();
            if (root.has("hidden") && root.get("hidden").isJsonArray()) {
                for (JsonElement e : root.getAsJsonArray("hidden")) {
                    try { hidden.add(ShatteredSenseMode.valueOf(e.getAsString())); }
                    catch (RuntimeException ignored) { /* unknown or malformed entry, skip */ }
                }
            }
            // Restores the rule that at least one mode stays visible. hidden is an EnumSet, so it
            // cannot count a mode twice.
            if (hidden.size() >= order.size()) hidden.clear(); // never accept "hide everything"
            SensoryAbyss.LOGGER.info("Shattered rotation prefs loaded.");
        } catch (Exception e) {
            SensoryAbyss.LOGGER.warn("Failed to load Shattered rotation prefs: {}", e.getMessage());
        }
    }

    /** Save the current order + hidden set to disk. */
    public static void save() {
        JsonObject root = new JsonObject();
        JsonArray ord = new JsonArray();
        for (ShatteredSenseMode m : order) ord.add(m.name());
        root.add("order", ord);
        JsonArray hid = new JsonArray();
        for (ShatteredSenseMode m : hidden) hid.add(m.name());
        root.add("hidden", hid);
        // Rewrites the whole file. On failure the error is logged and the in-memory state is
        // unchanged.
        try (Writer w = Files.newBufferedWriter(CONFIG_PATH)) {
            GSON.toJson(root, w);
        } catch (Exception e) {
            SensoryAbyss.LOGGER.warn("Failed to save Shattered rotation prefs: {}", e.getMessage());
        }
    }
}
