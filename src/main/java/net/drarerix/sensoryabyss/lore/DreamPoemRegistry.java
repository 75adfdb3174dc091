/*
 * Holds a fixed pool of dream poems in four tiers, filled once by the static initializer through
 * register. Each poem is stored twice: by id in POEMS for direct lookup, and in its tier's list in
 * POOLS for ordered selection. nextForPlayer walks a tier's list in registration order. It returns
 * the first poem whose id is not in the player's unlocked set from the sanity capability, so poems
 * in a tier are handed out in the order they are registered here.
 */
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
 * Authored dream-poem pool, organized by tier.
 *
 * Registration is data-driven via {@link #register} — to add a poem, append one
 * register(...) call.
 */
public final class DreamPoemRegistry {

    /**
     * Tiers only key POOLS here; nothing in this class ranks one tier above another or relies on
     * the constants' ordinal order.
     */
    public enum Tier {
        /** Helpful poems. */
        HELPFUL_T1,
        /** Halfway creepy poems. */
        CREEPY_T2,
        /** Much more disturbing poems. */
        CREEPY_T3,
        /** Ritual poems. */
        RITUAL_T4
    }

    /**
     * The id is built from the "sensoryabyss" namespace and the path given to register; text keeps
     * its embedded "\n" line breaks, and one ritual poem also has a "\n\n" stanza break.
     */
    public record DreamPoem(ResourceLocation id, Tier tier, String title, String text) {}

    /**
     * A second register call with the same path would replace the POEMS entry but still append a
     * second copy to the tier list, so paths must stay unique to keep both maps in step.
     */
    private static final Map<ResourceLocation, DreamPoem> POEMS = new LinkedHashMap<>();
    /**
     * A tier's list is created on the first register call for that tier, so a tier with no poems
     * has no entry here at all.
     */
    private static final Map<Tier, List<DreamPoem>> POOLS = new LinkedHashMap<>();

    static {
        // Helpful
        register(Tier.HELPFUL_T1, "candle_breath", "Candle, Breath",
                "Light the wax before the dark,\nburn the wick before the spark.\nWhen the flame begins to lean,\nfeed it what it has not seen.");
        register(Tier.HELPFUL_T1, "stone_remembers", "Stone Remembers",
                "Strike the stone and know its kind:\niron answers iron in time,\nand what you break beneath the hill\nis older than you ever will.");
        register(Tier.HELPFUL_T1, "thread_of_sleep", "Thread of Sleep",
                "Hang the feathered ring above,\nweave the wool the wolves once loved.\nThe patient bed forgets the day —\nthe dreaming mind will find its way.");
        register(Tier.HELPFUL_T1, "fire_company", "Fire's Company",
                "One torch held will keep you warm.\nThree torches placed will keep the form\nof darkness folded, far enough\nthat what is hungry stays unrough.");
        register(Tier.HELPFUL_T1, "salt_and_silver", "Salt and Silver",
                "Salt the threshold, line the sill,\nsilver answers what is still.\nBind the door with all the same\nand sleep without remembering your name.");

        // Halfway creepy
        register(Tier.CREEPY_T2, "below_the_floor", "Below the Floor",
                "There is a sound below the floor\nthat is not water, is not stone.\nIt paces when I'm sleeping more.\nIt stops the moment I'm alone.");
        register(Tier.CREEPY_T2, "the_neighbor", "The Neighbor",
                "Someone moved in last winter.\nI have never seen them leave.\nThe smoke from their chimney is too thin\nfor any fire I would believe.");
        register(Tier.CREEPY_T2, "third_step", "Third Step",
                "The third step from the bottom creaks.\nIt creaked tonight. I was asleep.\nWhatever was on the second step\nis on the fourth now. I am still asleep.");
        register(Tier.CREEPY_T2, "mirror_unmade", "Mirror Unmade",
                "I covered every mirror in the house.\nThere is one I cannot find.\nIt is looking at me — I can feel it —\nfrom somewhere in the back of my own mind.");
        register(Tier.CREEPY_T2, "no_dog", "No Dog",
                "We never had a dog.\nBut there is hair on the chair\nthe shape of a thing that lay there often,\nwarm, and waiting, and aware.");

        // Much more disturbing
        register(Tier.CREEPY_T3, "weight_on_legs", "Weight on Legs",
                "I woke. The blankets pinned me down.\nThe cat was in the other room.\nThe weight sat heavy, breath was slow.\nI did not look. I will not know.");
        register(Tier.CREEPY_T3, "two_breaths", "Two Breaths",
                "Inhale. Hold it. Listen close.\nNow exhale. Count again.\nThere were two breaths in the room\nand only one of them was mine.");
        register(Tier.CREEPY_T3, "the_visitor", "The Visitor",
                "It sat at the foot of the bed and watched.\nIt made no claim, it gave no name.\nWhen the morning came it was no longer there\nbut the dent in the mattress remained the same.");

        // Ritual
        register(Tier.RITUAL_T4, "binding_of_breath", "Binding of Breath",
                "By the salt that does not move,\nby the candle that does not turn,\nby the watcher at the door,\nI lay myself down to learn.\n\nLet what comes come.\nLet what stays stay.\nLet what wakes wake\nin its own slow way.");
        register(Tier.RITUAL_T4, "the_long_witness", "The Long Witness",
                "There is a witness in the room.\nIt does not move, it does not breathe.\nIf you can see it, you may rise.\nIf you cannot, you must believe.");
    }

    private DreamPoemRegistry() {}

    /**
     * Called only from the static block, so the order of the calls there fixes both authoring
     * order and the order nextForPlayer hands poems out.
     */
    private static void register(Tier tier, String path, String title, String text) {
        ResourceLocation id = new ResourceLocation("sensoryabyss", path);
        DreamPoem poem = new DreamPoem(id, tier, title, text);
        POEMS.put(id, poem);
        POOLS.computeIfAbsent(tier, t -> new ArrayList<>()).add(poem);
    }

    @Nullable
    public static DreamPoem get(ResourceLocation id) {
        // Returns null for any id that was never registered.
        return POEMS.get(id);
    }

    /** All poems in a tier, in authoring order. */
    public static List<DreamPoem> pool(Tier tier) {
        // A missing tier falls back to an empty list rather than null; the unmodifiable view stops
        // callers from adding to the stored pool.
        return Collections.unmodifiableList(POOLS.getOrDefault(tier, List.of()));
    }

    /**
     * The next tier poem this player hasn't received yet, or null if the pool is
     * exhausted or the player has no sanity data. Ordered rather than random.
     */
    @Nullable
    public static DreamPoem nextForPlayer(Player player, Tier tier) {
        // A player without the sanity capability yields null here and so gets no poem.
        IPlayerSanityData data = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        if (data == null) return null;
        Set<ResourceLocation> unlocked = data.getUnlockedDreamPoems();
        // Example: with candle_breath and stone_remembers unlocked, HELPFUL_T1 returns
        // thread_of_sleep. Nothing here adds to the unlocked set, so the caller must record the
        // poem, or the same one comes back next time.
        for (DreamPoem poem : pool(tier)) {
            if (!unlocked.contains(poem.id())) return poem;
        }
        return null;
    }

    public static int totalCount() {
        // Counts distinct ids across all tiers: 5 + 5 + 3 + 2 = 15 with the current registrations.
        return POEMS.size();
    }
}
