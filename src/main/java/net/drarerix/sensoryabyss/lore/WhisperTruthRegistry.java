package net.drarerix.sensoryabyss.lore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Registry of whisper truths, kept in declaration order.
 * Each whisper truth is a short, lore-relevant fact delivered to the player.
 */
public final class WhisperTruthRegistry {

    /**
     * Immutable record for one whisper truth.
     * @param id      Stable resource location, checked against the player's unlocked set.
     * @param text    The line of dialogue whispered to the player.
     * @param topic   Tag describing the lore area covered.
     */
    public record WhisperTruth(ResourceLocation id, String text, String topic) {}

    /**
     * Two views of the same entries: the map serves lookups by id, and the list keeps the order
     * that nextForPlayer walks. Each path should be registered only once, because a repeated path
     * replaces the map entry but adds a second list entry.
     */
    private static final Map<ResourceLocation, WhisperTruth> TRUTHS = new LinkedHashMap<>();
    private static final List<WhisperTruth> ORDERED = new ArrayList<>();

    static {
        // The order of these calls is the order players receive truths, so reordering them changes
        // which truth a player hears next.
        register("watcher_hates_soulwax",       "The Watcher hates Soulwax. It will not cross a line of sealed flame.",            "Watcher");
        register("watcher_three_blinks", "The Watcher will not move while a candle is lit. Light three. Look away once. Look back.",   "Watcher");
        register("gnawing_charm_three_bones",   "Three gifts of bone for the gnawing one. Lay them on the altar before you sleep.", "Gnawing Charm");
        register("spindleheart_motion",         "Spindleheart wants you moving. Stand still long enough and it remembers what you took.", "Spindleheart Serum");
        register("ghostmelt_mirror",            "The mantle thaws in mirror light. Reflect a candle on its surface to begin.",     "Ghostmelt Mantle");
        register("crown_under_maze",            "The Crown beneath the maze remembers every wrong turn you took to find it.",      "Crown of the Maze");
        register("fractured_sleep",             "When the dreams stop, the binding has begun. There is no waking from the last one.", "Fractured Sleep");
        register("echoes_scream_silence",       "Echoes scream at silence. Fuel a brazier with what cannot hear itself burn.",     "Echo Brazier");
        register("soulwax_remembers",           "Soulwax remembers the hand that pressed it. A candle of your own making burns brightest.", "Soulwax");
        register("dreams_above_three",          "Three names for sleep, three names for waking. Speak none of them aloud near the bed.", "Bed Upgrades");
        register("herbs_bleed_both",            "The herbs at the bedside soften the edge. Both edges. Hope and the other.",        "Fragrant Herbs");
        register("pet_owns_back",               "A pet that survives the marrow rite owns you, not the other way around.",          "Pet Curse");
    }

    private WhisperTruthRegistry() {}

    private static void register(String path, String text, String topic) {
        // Every id gets the "sensoryabyss" namespace and a "whisper_truth/" prefix, so
        // "crown_under_maze" becomes sensoryabyss:whisper_truth/crown_under_maze. Paths must
        // contain only characters that ResourceLocation accepts, or class loading fails.
        ResourceLocation id = new ResourceLocation("sensoryabyss", "whisper_truth/" + path);
        WhisperTruth truth = new WhisperTruth(id, text, topic);
        TRUTHS.put(id, truth);
        ORDERED.add(truth);
    }

    /** @return the whisper truth registered under {@code id}, or null if none. */
    public static @Nullable WhisperTruth get(ResourceLocation id) {
        return TRUTHS.get(id);
    }

    /** @return all whisper truths in declaration order. */
    public static List<WhisperTruth> all() {
        // This is a read-only view of the live list, not a copy. The list is filled only in the
        // static block.
        return Collections.unmodifiableList(ORDERED);
    }

    /**
     * Returns the next whisper truth the given player has not yet heard, or {@code null} if they've heard them all
     * or have no sanity data.
     */
    public static @Nullable WhisperTruth nextForPlayer(Player player) {
        IPlayerSanityData data = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        // Players without sanity data are treated as having no next truth.
        if (data == null) return null;
        // Heard truths are tracked in the same unlocked set as dream poems, and the whisper_truth/
        // prefix keeps their ids apart.
        Set<ResourceLocation> unlocked = data.getUnlockedDreamPoems();
        // Returns the first unheard truth in declaration order. Later truths that are already
        // unlocked are skipped.
        for (WhisperTruth truth : ORDERED) {
            if (!unlocked.contains(truth.id())) return truth;
        }
        return null;
    }

    /** @return the total number of whisper truths registered. */
    public static int totalCount() {
        return ORDERED.size();
    }
}
