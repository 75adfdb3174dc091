package net.drarerix.sensoryabyss.client.gui.config;

import java.util.Locale;
import java.util.Map;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Turns a raw config key into a readable label ({@code chromatic_aberration} -> "Chromatic
 *  Aberration"). Strictly a function of the key's characters — zero per-option strings, so the GUI
 *  stays generated from the config specs. */
@OnlyIn(Dist.CLIENT)
public final class ConfigLabels {

    private ConfigLabels() {
    }

    /** Token -> display when title case gets it wrong (casing/acronym). Keys are lowercase. */
    private static final Map<String, String> SPECIAL = Map.ofEntries(
            Map.entry("ao", "AO"), Map.entry("gi", "GI"),
            Map.entry("hdr", "HDR"), Map.entry("fps", "FPS"), Map.entry("fov", "FOV"),
            Map.entry("gui", "GUI"), Map.entry("hud", "HUD"), Map.entry("ui", "UI"),
            Map.entry("ui_scale", "UI Scale"), Map.entry("xp", "XP"),
            Map.entry("vfx", "VFX"), Map.entry("sfx", "SFX"), Map.entry("ai", "AI"),
            Map.entry("npc", "NPC"), Map.entry("rgb", "RGB"), Map.entry("id", "ID"),
            Map.entry("ids", "IDs"), Map.entry("toml", "TOML"), Map.entry("nbt", "NBT"),
            Map.entry("ssr", "SSR"), Map.entry("taa", "TAA"), Map.entry("fxaa", "FXAA"),
            Map.entry("cas", "CAS"), Map.entry("pbr", "PBR"), Map.entry("lod", "LOD"),
            Map.entry("ms", "ms"), Map.entry("mb", "MB"),
            Map.entry("hp", "HP"), Map.entry("aoe", "AoE"), Map.entry("cd", "Cooldown"),
            Map.entry("lan", "LAN"));

    /** Whole-phrase overrides for keys where per-token capitalisation reads wrong together. */
    private static final Map<String, String> PHRASES = Map.of(
            "ao gi", "AO/GI",
            "ao_gi", "AO/GI");

    /**
     * Null or empty gives "". Example: "fxaaStrength" splits to "fxaa Strength", and the result is
     * "FXAA Strength".
     */
    public static String humanise(String key) {
        if (key == null || key.isEmpty()) return "";
        String s = key.trim();
        // An all-caps key is flattened to lowercase; otherwise split camelCase at lower->upper steps.
        if (s.equals(s.toUpperCase(java.util.Locale.ROOT)) && s.length() > 1) {
            s = s.toLowerCase(java.util.Locale.ROOT);
        } else {
            s = s.replaceAll("([a-z])([A-Z])", "$1 $2");
        }
        // Separators -> spaces, and split letter<->digit runs ({@code taa2} -> {@code taa 2}).
        s = s.replace('_', ' ').replace('-', ' ').replace('.', ' ');
        // This splits only where a letter is followed by a digit ("taa2" becomes "TAA 2"). A digit
        // followed by a letter ("2x") stays joined.
        s = s.replaceAll("([a-zA-Z])(\\d)", "$1 $2");
        // Normalise whitespace once, before the whole-phrase lookup, so it can't miss on padding.
        s = s.replaceAll("\\s+", " ").trim();
        // Lookup happens after separators are turned into spaces and case is flattened, so the key
        // has to match in lowercase and space-separated form.
        String phrase = PHRASES.get(s.toLowerCase(java.util.Locale.ROOT));
        if (phrase != null) return phrase;

        String[] words = s.split(" ");
        final StringBuilder out = new StringBuilder(s.length() + 4);
        for (int i = 0; i < words.length; i++) {
            // Only reached by a whitespace-only key, which trims to "" and splits into one empty
            // word. The result is "".
            if (words[i].isEmpty()) continue;
            if (i > 0) out.append(' ');
            out.append(word(words[i]));
        }
        return out.toString();
    }

    /**
     * SPECIAL is checked first, so acronyms such as "ids" give "IDs" in any input casing. Words
     * that are all lowercase or all uppercase get title case. Mixed-case words come out unchanged.
     */
    private static String word(String w) {
        String special = SPECIAL.get(w.toLowerCase(java.util.Locale.ROOT));
        if (special != null) return special;
        if (w.length() == 1) return w.toUpperCase(java.util.Locale.ROOT);
        if (w.equals(w.toLowerCase(java.util.Locale.ROOT)) || w.equals(w.toUpperCase(java.util.Locale.ROOT))) {
            return Character.toUpperCase(w.charAt(0)) + w.substring(1).toLowerCase(java.util.Locale.ROOT);
        }
        return w; // already mixed case — leave it alone
    }
}
