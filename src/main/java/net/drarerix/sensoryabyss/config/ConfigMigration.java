package net.drarerix.sensoryabyss.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Carries saved config values across key renames.
 * <p>
 * Every rename is declared once in {@link #RENAMES}; the saved files are rewritten to the new paths, and
 * {@link #renamePath(String)} maps an old path to its new one.
 * <p>
 * Paths are relative to the config root ({@code common.entities.ROLE_enabled}). A key ending in {@code .}
 * renames a whole section.
 */
public final class ConfigMigration {

    private ConfigMigration() {}

    /** Ordered, so the renames are applied in the sequence they are declared. */
    private static final Map<String, String> RENAMES = new LinkedHashMap<>();

    static {
        // The entity section's keys now live flat under common.
        RENAMES.put("common.entities.", "common.");
        // Horror phases named after their function rather than their number.
        RENAMES.put("common.horror.phase1.", "common.horror.sanity_coupling.");
        RENAMES.put("common.horror.phase2.", "common.horror.cursed_items.");
        RENAMES.put("common.horror.phase3.", "common.horror.light_effects.");
        RENAMES.put("common.horror.phase4.", "common.horror.dreams_and_sleep.");
        RENAMES.put("common.horror.phase6.", "common.horror.psychological_entities.");
        RENAMES.put("common.horror.phase7.", "common.horror.animations.");
        RENAMES.put("common.horror.phase10.", "common.horror.hunters.");
        RENAMES.put("common.horror.phase11.", "common.horror.labyrinth.");
        // Must stay after the phase6 rule, because LinkedHashMap applies rules in declared order.
        // A file still holding common.horror.phase6.entities then reaches per_entity in one pass.
        RENAMES.put("common.horror.psychological_entities.entities.", "common.horror.psychological_entities.per_entity.");
        // Likewise relies on the phase10 rule running first. The hunters_enabled rule below
        // depends on it too.
        RENAMES.put("common.horror.hunters.hunters.", "common.horror.hunters.per_hunter.");

        // Single keys that no longer repeat their parent's name.
        RENAMES.put("common.horror.hunters.hunters_enabled", "common.horror.hunters.enabled");
        RENAMES.put("common.horror.labyrinth.labyrinth_dimension", "common.horror.labyrinth.dimension");

        // Class rule sections lost their class_ prefix.
        RENAMES.put("common.class_blinded_eyes.", "common.blinded_eyes.");
        // The trailing dot stops this prefix from matching class_blinded_eyes, so the two rules do
        // not interfere whatever their order.
        RENAMES.put("common.class_blinded.", "common.blinded.");
        RENAMES.put("common.class_deafened_instruments.", "common.deafened_instruments.");
        RENAMES.put("common.class_anosmiac_scars.", "common.anosmiac_scars.");
        RENAMES.put("common.class_anosmiac.", "common.anosmiac.");
        RENAMES.put("common.class_sporeweaver.", "common.sporeweaver.");
        RENAMES.put("common.class_miasma_walker.", "common.miasma_walker.");
        RENAMES.put("common.class_unfed.", "common.unfed.");

        // HUD placement moves into the client.hud section.
        RENAMES.put("client.detection_hud_x", "client.hud.detection_x");
        RENAMES.put("client.detection_hud_y", "client.hud.detection_y");
    }

    /**
     * Resolved against the FML config directory. Each file is migrated independently.
     */
    private static final String[] FILES = {
            "sensoryabyss-common.toml",
            "sensoryabyss-client.toml",
    };

    /** Migrates each config file that exists; missing files are skipped. */
    public static void run() {
        for (String name : FILES) {
            try {
                // Caught per file, so a broken common file still lets the client file migrate.
                migrateFile(FMLPaths.CONFIGDIR.get().resolve(name));
            } catch (Exception e) {
                SensoryAbyss.LOGGER.error("[Sensory Abyss] Config migration failed for {} - it will load with defaults for any renamed key. {}", name, e.toString());
            }
        }
    }

    private static void migrateFile(Path path) {
        // A missing file has nothing to carry over.
        if (!Files.exists(path)) return;

        List<String> moved = new ArrayList<>();
        // Insertion order is preserved so the rewritten file keeps its key layout. The config is
        // closed by try-with-resources even on the early return.
        try (var cfg = CommentedFileConfig.builder(path).sync().preserveInsertionOrder().build()) {
            cfg.load();

            for (var rule : RENAMES.entrySet()) {
                String from = rule.getKey();
                String to = rule.getValue();
                if (from.endsWith(".")) {
                    moved.addAll(moveSection(cfg, trim(from), trim(to)));
                } else if (moveLeaf(cfg, from, to)) {
                    moved.add(from);
                }
            }

            // Untouched files are not rewritten, and nothing is logged for them.
            if (moved.isEmpty()) return;
            cfg.save();
        }

        // The count is of moved entries: a section contributes one per child key, not one per
        // section.
        SensoryAbyss.LOGGER.info("[Sensory Abyss] Migrated {} renamed config section(s) in {} - your settings were carried over. Renamed: {}",
                moved.size(), path.getFileName(), String.join(", ", moved));
    }

    /** Move every entry under {@code from} to the same relative position under {@code to}. */
    private static List<String> moveSection(CommentedConfig cfg, String from, String to) {
        List<String> moved = new ArrayList<>();
        List<String> src = split(from);
        // An absent section, or a plain value at that path, moves nothing.
        if (!(cfg.get(src) instanceof Config table)) return moved;

        // The key set is copied because moveValue removes entries from this table while looping.
        for (String key : new ArrayList<>(table.valueMap().keySet())) {
            List<String> childFrom = new ArrayList<>(src);
            childFrom.add(key);
            // A fresh list per child, since add mutates it.
            List<String> childTo = split(to);
            childTo.add(key);
            if (moveValue(cfg, childFrom, childTo)) moved.add(from + "." + key);
        }

        // If everything moved out, drop the empty old section.
        if (cfg.get(src) instanceof Config left && left.isEmpty()) {
            // Only removed when empty, so anything left behind in the section is kept.
            cfg.remove(src);
        }
        return moved;
    }

    private static boolean moveLeaf(CommentedConfig cfg, String from, String to) {
        return moveValue(cfg, split(from), split(to));
    }

    /**
     * Returns false only when the source is absent. An existing destination is overwritten: the
     * old-path value wins.
     */
    private static boolean moveValue(CommentedConfig cfg, List<String> from, List<String> to) {
        if (!cfg.contains(from)) return false;
        Object value = cfg.get(from);
        if (cfg.contains(to)) {
            SensoryAbyss.LOGGER.debug("[Sensory Abyss] Config migration overwrote {} with the value from {}.", String.join(".", to), String.join(".", from));
        }
        // Set before remove, so the value is never absent from both paths.
        cfg.set(to, value);
        cfg.remove(from);
        return true;
    }

    /**
     * The new path for a key, if it was renamed; otherwise the key unchanged.
     */
    public static String renamePath(String path) {
        // Null and empty paths are returned unchanged.
        if (path == null || path.isEmpty()) return path;
        String out = path;
        // Rules chain in declared order. Example: common.horror.phase6.entities.x becomes
        // common.horror.psychological_entities.entities.x, then
        // common.horror.psychological_entities.per_entity.x.
        for (var rule : RENAMES.entrySet()) {
            String from = rule.getKey();
            String to = rule.getValue();
            if (from.endsWith(".")) {
                // Example: common.entities.ROLE_enabled becomes common.ROLE_enabled.
                if (out.startsWith(from)) out = to + out.substring(from.length());
                else if (out.equals(trim(from))) out = trim(to);
            } else if (out.equals(from)) {
                out = to;
            }
        }
        return out;
    }

    private static String trim(String s) {
        // Strips at most one trailing dot.
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    private static List<String> split(String dotted) {
        // The dot is regex-escaped. The list is mutable because callers append child keys.
        return new ArrayList<>(List.of(dotted.split("\\.")));
    }

}
