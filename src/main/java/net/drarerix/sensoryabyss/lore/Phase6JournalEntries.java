/*
 * Builds a fixed, ordered table of journal entries for six entities when the class loads, each
 * keyed by an id made from entities/ plus a short path. register builds the id through
 * SensoryAbyss.id and stores it, with its title and description, in a shared insertion-ordered
 * map. The two accessors only read from that map.
 */
package net.drarerix.sensoryabyss.lore;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.resources.ResourceLocation;

/**
 * Human-readable summary entries for the Phase 6 entities. Keys are plain
 * ResourceLocations under {@code entities/} so callers can look entries up
 * by synthetic id.
 */
public final class Phase6JournalEntries {

    /**
     * Private constructor, so the class is used only through its static lookups.
     */
    private Phase6JournalEntries() {}

    /**
     * Filled only by the static block. LinkedHashMap keeps registration order, so all() lists the
     * entries in the order they are written below.
     */
    private static final Map<ResourceLocation, Entry> ENTRIES = new LinkedHashMap<>();

    static {
        // The descriptions are display text only. Nothing in this class reads or enforces the
        // triggers, cooldowns or sanity numbers they state.
        register("the_watcher", "The Watcher",
                "A tall flickering humanoid that freezes when you look at it and teleports closer when you don't.\n\n" +
                "Trigger: sanity below 60%, block-light 7 or lower, not within 16 blocks of a Ritual Brazier or Soulwax-fueled light. " +
                "Biome: Dark Forest, Deep Dark, Soul Sand Valley, or any underground location below y=50.\n\n" +
                "Cooldown: 4-12 minutes per player. One Watcher at a time per player. " +
                "Stare directly for 10 seconds to vanish it. Sleep, Soulwax light, or a Ritual Brazier within 16 blocks all prevent it from approaching.");

        register("he_who_waits_in_blocks", "He Who Waits in Blocks",
                "Not visible. Lives in the blocks you break when you stop paying attention.\n\n" +
                "Trigger: sanity below 50%, broke 3+ blocks in the last 30 seconds, light level 7 or lower at the break point. " +
                "0.5% chance per qualifying break.\n\n" +
                "Cooldown: 5-15 minutes per player. Every 10th trigger fires the 'Look Behind' camera spin. After that, 30 minutes before the next one.");

        register("the_hollowantler", "The Hollowantler",
                "Sprints across your path. Doesn't acknowledge you.\n\n" +
                "Trigger: outdoors (sky-light 8+), no hostile mob within 32 blocks, you've been moving in a roughly straight line for 15+ continuous seconds. " +
                "Cooldown: 8-20 minutes per player.\n\n" +
                "Drops: 5% chance of Hollowantler Trace at completion. After 3 sightings in the same 256-block area the spawn cooldown halves for 24 in-game hours.");

        // The path the_red_choir and the title The Pale Choir differ. Lookups go by the path, so
        // get needs the id built from the_red_choir.
        register("the_red_choir", "The Pale Choir",
                "Heads sing your name from the side of the road.\n\n" +
                "Trigger: 1,000+ blocks traveled since last sleep, no other players within 64 blocks, light level 7+, no combat in the last 60 seconds.\n\n" +
                "Stops when: light drops below 7, combat begins, you type in chat, or you sleep. " +
                "Each face encountered: -2 sanity. All faces encountered: -5 bonus + journal unlock.");

        register("the_peeling_ones", "The Peeling Ones",
                "Vanilla passive mobs that briefly act wrong.\n\n" +
                "Trigger: sanity below 50% (or 60% at night outdoors), in a biome you haven't spent more than 1,000 ticks in this session. " +
                "Cooldown: 6-15 minutes per player.\n\n" +
                "Mob picked from passive mobs within 16-32 blocks. Preference: villager > sheep > cow > pig > chicken. " +
                "Direct gaze for 8+ ticks: mob freezes then vanishes (-2 sanity). Attack: no drops, a fragment of your own chat history surfaces, -5 sanity. " +
                "Ignore for 30-60 sec: mob returns to normal.");

        register("the_shadowchild", "The Shadowchild",
                "A parasitic attachment that progresses over 1-2 hours if left alone.\n\n" +
                "Attachment paths: passive (sanity below 60% sustained for 5+ minutes, 1-3%/min chance to attach) or active (right-clicking Stitched Doll, Cracked Mirror, or Whispering Totem).\n\n" +
                "Stages 0-5 in Phase 6 — Stage 6 (Replacement) ships with Phase 10's mimic system. Severable at any stage 1-5 via the Unbinding Ritual: place Mirror Sigil on Ritual Altar, light 3+ candles within 4 blocks, sneak-click. " +
                "30 seconds of silence — break, attack, sprint, or leave the altar bubble and the ritual fails. Success grants +30 sanity and 2 in-game days of rebind immunity.");
    }

    /**
     * The path gets the entities/ prefix before it is turned into an id. Registering the same path
     * twice replaces the earlier entry but keeps its original position in the map.
     */
    private static void register(String path, String title, String description) {
        ResourceLocation id = SensoryAbyss.id("entities/" + path);
        ENTRIES.put(id, new Entry(id, title, description));
    }

    /**
     * A read-only view of the shared map, not a copy. It keeps registration order and throws on
     * any attempt to modify it.
     */
    public static Map<ResourceLocation, Entry> all() {
        return Collections.unmodifiableMap(ENTRIES);
    }

    /**
     * Returns null for any id not registered here, including an id whose path lacks the entities/
     * prefix.
     */
    public static Entry get(ResourceLocation id) {
        return ENTRIES.get(id);
    }

    /**
     * Carries its own id, so an entry taken from all().values() can still identify itself.
     */
    public record Entry(ResourceLocation id, String title, String description) {}
}
