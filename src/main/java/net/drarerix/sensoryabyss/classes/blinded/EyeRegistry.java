/*
 * Maps species ids to fixed eye channels. A static initializer fills an insertion-ordered table of
 * "minecraft:"-prefixed vanilla species, including three boss entries, and builds an eight-entry
 * generic pool. get() returns null for eyeless, null or empty ids, answers from the table when it
 * can, and otherwise hashes the id into the pool, so an unknown species always receives the same
 * channel. isBoss() checks, in order, a fixed boss set, the table's boss flag and a max-health
 * cutoff. The table is written only during class initialization; after that, callers reach it
 * through a read-only view or a random non-boss draw.
 */
package net.drarerix.sensoryabyss.classes.blinded;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.RandomSource;

/**
 * The fixed registry of the Blinded's eyes. Each vanilla species maps to one fixed eye channel;
 * other species fall back to a stable pick from a generic pool.
 */
public final class EyeRegistry {
    /**
     * All members are static; the private constructor keeps the class from being instantiated.
     */
    private EyeRegistry() {}

    /** An eye's light/dark alignment. */
    public enum Alignment { LIGHT, DARK, TWIN }

    /** A Blinded eye. {@code desc} holds the gameplay description. */
    public record EyeChannel(String mobId, String channelId, String displayName, Alignment alignment,
                             boolean boss, int thresholdOverride, String desc) {}

    // Species without eyes yield no channel.
    private static final Set<String> EYELESS = Set.of("minecraft:warden");

    /** Species that always count as bosses. */
    private static final Set<String> BOSS_IDS = Set.of(
            "minecraft:wither", "minecraft:ender_dragon", "minecraft:elder_guardian");

    /**
     * isBoss consults this only for ids found in neither BOSS_IDS nor the table. The test is
     * inclusive, so a max health of 150 counts as a boss and 149.9 does not.
     */
    public static final float BOSS_HP_THRESHOLD = 150f;   // modded bosses fall back on max-HP >= this

    /**
     * Keyed by the full "minecraft:" id. LinkedHashMap keeps the static block's insertion order,
     * which fixes the iteration order of vanillaTable() and the candidate order in
     * randomVanillaSpecies(). Only the add helpers write to it, and they run only during class
     * initialization.
     */
    private static final Map<String, EyeChannel> VANILLA = new LinkedHashMap<>();

    /** Stable fallback pool for species outside the vanilla table — keyed by id hash so identity is stable. */
    private static final EyeChannel[] GENERIC_POOL;

    static {
        // ---- Vanilla perception table ----
        add("zombie", "miners_hunger", "Miner's Hunger", Alignment.DARK,
                "Ores glow in a radius around you.");
        add("husk", "dry_stare", "Dry Stare", Alignment.LIGHT,
                "Under the open sun your sight reaches further — the day belongs to the dry.");
        add("drowned", "last_breath", "Last Breath", Alignment.DARK,
                "Air pockets glow, and every creature shows its remaining breath.");
        add("zombie_villager", "what_it_was", "What It Was", Alignment.DARK,
                "Curable zombies read as worth saving; village beds and workstations show through walls; its village calls.");
        add("skeleton", "hollow_socket", "Hollow Socket", Alignment.DARK,
                "Your sight simply reaches further. Everywhere.");
        add("stray", "frost_glare", "Frost Glare", Alignment.DARK,
                "Powder-snow traps and safe ice read clearly; the igloo calls.");
        add("wither_skeleton", "wound_sight", "Wound-Sight", Alignment.DARK,
                "Every living thing shows its health — not only what you have bled.");
        add("phantom", "the_vigil", "The Vigil", Alignment.DARK,
                "Sleep debt shows on players and villagers. The deeply unslept register as HOSTILE; sleepers read as dreams.");
        // The extra integer selects the six-argument add overload and becomes thresholdOverride.
        // Entries without one get -1 from the five-argument overload.
        add("zombie_horse", "carrion_calm", "Carrion Calm", Alignment.DARK, 5,
                "Bone and soul-earth read through the ground; the freshly dead linger in your sight.");
        add("skeleton_horse", "storm_omen", "Storm Omen", Alignment.DARK,
                "Lightning marks the ground where it strikes; trap horses register at extreme range.");
        add("spider", "night_cluster", "Night Cluster", Alignment.DARK,
                "In darkness, your sight reaches much further.");
        add("cave_spider", "venom_bead", "Venom Bead", Alignment.DARK,
                "The poisonous and the poisoned glow — food, brews, fangs. Poisoned prey counts as deeper-wounded.");
        add("silverfish", "stone_itch", "Stone Itch", Alignment.DARK,
                "Infested stone is flagged before you swing it awake.");
        add("endermite", "pearl_residue", "Pearl Residue", Alignment.DARK, 15,
                "A bearing to the nearest stronghold — the eye of ender, still living.");
        add("bee", "bloom_compound", "Bloom Compound", Alignment.LIGHT,
                "Ready crops and honeyed hives glow.");
        add("creeper", "fuse_sense", "Fuse Sense", Alignment.DARK,
                "Imminent harm pulses — windups, primed TNT, the hiss before the blast.");
        add("witch", "lingering_brew", "Lingering Brew", Alignment.DARK,
                "The potion-touched reveal themselves through walls — blessed or cursed at a glance; her hut calls.");
        add("slime", "split_echo", "Split Echo", Alignment.DARK,
                "Your heartbeat sense needs no line of sight — what hides behind the wall still beats.");
        add("pillager", "crossfire", "Crossfire", Alignment.DARK,
                "Projectiles show in flight; every wielder shows its reload; the outpost calls.");
        add("vindicator", "grudge_line", "Grudge Line", Alignment.DARK,
                "Whatever hunts YOU is flagged before it arrives; the mansion calls.");
        add("evoker", "sorcery_gleam", "Sorcery Gleam", Alignment.DARK,
                "Enchanted things glint through walls; casters show their casting.");
        add("illusioner", "true_sight", "True Sight", Alignment.DARK,
                "Invisibility does not hold against you.");
        add("ravager", "splinter_read", "Splinter Read", Alignment.DARK,
                "Doors, glass and weak barricades read as breakable — the way in, and the way out.");
        add("vex", "wall_ghost", "Wall Ghost", Alignment.DARK,
                "Stand still, and one wall turns briefly to glass.");
        add("blaze", "heat_vision", "Heat Vision", Alignment.LIGHT,
                "True heat through walls — the lava behind the stone, before you dig into it; the fortress calls.");
        add("magma_cube", "under_lava", "Under-Lava", Alignment.LIGHT,
                "Lava turns readable — the floor beneath the lake, and what it hides.");
        add("ghast", "long_grief", "Long Grief", Alignment.DARK,
                "In open spaces, your sight reaches immensely far.");
        add("zombified_piglin", "old_grudge", "Old Grudge", Alignment.DARK,
                "Anger is visible — who hates whom, and whatever hurt you stays marked; the broken portals call.");
        add("piglin", "gold_lust", "Gold Lust", Alignment.LIGHT,
                "Gold shimmers anywhere; the bastion calls.");
        add("piglin_brute", "armor_read", "Armor Read", Alignment.LIGHT,
                "Armor and its gaps show on everything — know the tank before you swing.");
        add("hoglin", "prey_drive", "Prey Drive", Alignment.DARK,
                "Huntable animals ping at long range — food and leather found.");
        add("zoglin", "frenzy_trail", "Frenzy Trail", Alignment.DARK,
                "The fast leave trails — track what runs, blinks or flees.");
        add("strider", "surface_tread", "Surface Tread", Alignment.LIGHT,
                "Lava-safe footing is highlighted — cross without the bridge.");
        add("enderman", "warp_scar", "Warp Scar", Alignment.DARK,
                "Teleports leave scars you can see — both ends of every blink; the end city calls.");
        add("shulker", "false_face", "False Face", Alignment.DARK,
                "Trapped blocks, hidden containers and spawner hollows read as wrong.");
        add("guardian", "tide_eye", "Tide Eye", Alignment.LIGHT,
                "Underwater, you see clearly; the monument calls.");
        add("squid", "ink_immunity", "Ink Immunity", Alignment.DARK,
                "Darkness and blindness clouds cannot blind you. The Warden's included.");
        add("glow_squid", "afterglow", "Afterglow", Alignment.DARK,
                "What you witness stays painted far longer — the room stays with you after you leave it.");
        add("dolphin", "treasure_song", "Treasure Song", Alignment.LIGHT,
                "A pulse toward the nearest drowned structure — wrecks, ruins, what they hold.");
        add("turtle", "homeward", "Homeward", Alignment.LIGHT,
                "The thread home — a bearing to your own bed, wherever you wander.");
        add("axolotl", "play_dead", "Play-Dead", Alignment.DARK,
                "The feigning and the dormant are revealed before you walk past them.");
        add("cod", "shoal_count", "Shoal Count", Alignment.LIGHT,
                "A headcount by kind of everything in range — before you go in.");
        add("salmon", "upstream", "Upstream", Alignment.LIGHT,
                "Your own trail stays lit behind you — the way you came is the way back out.");
        add("pufferfish", "provocation", "Provocation", Alignment.DARK,
                "Neutral things about to turn are flagged — back off before the herd flips.");
        add("tropical_fish", "painted_world", "Painted World", Alignment.LIGHT,
                "Creatures take true form — their pattern shows, and threat warms the stain.");
        add("frog", "flick_tongue", "Flick Tongue", Alignment.LIGHT,
                "Loose items ping through grass and water — nothing dropped stays lost.");
        add("tadpole", "growing_pain", "Growing Pain", Alignment.LIGHT,
                "The young and the mid-becoming show their clocks.");
        add("cow", "herd_warmth", "Herd Warmth", Alignment.LIGHT,
                "Warm bodies read at range, through walls — the breeding-ready burn brightest.");
        add("mooshroom", "spore_drift", "Spore Drift", Alignment.DARK,
                "Fungus, mycelium and spore-work read clearly.");
        add("pig", "truffle_snout", "Truffle Snout", Alignment.LIGHT,
                "Suspicious and diggable ground reads rich — the dig eye.");
        add("sheep", "calm_pasture", "Calm Pasture", Alignment.LIGHT,
                "Quiet ground reads calm — where to camp; the channel dims before trouble arrives.");
        add("chicken", "soft_landing", "Soft Landing", Alignment.LIGHT,
                "Fall-safe landings are highlighted — descend without breaking.");
        add("rabbit", "bolt_hole", "Bolt Hole", Alignment.DARK,
                "Gaps, crawlspaces and ways OUT are highlighted — brightest when you bleed.");
        add("horse", "gait_read", "Gait Read", Alignment.LIGHT,
                "Clean riding lines, jumpable gaps, slopes that will not break a run.");
        add("donkey", "saddlebag_peek", "Saddlebag Peek", Alignment.LIGHT,
                "One container's contents read at range — decide if it is worth the corridor.");
        // This is the only TWIN alignment anywhere in the registry. EyeWear.thirdSocketOpen()
        // searches permanent slots for this exact "minecraft:mule" id, so changing the key would
        // stop the third socket from ever opening.
        add("mule", "third_eye", "Third Eye", Alignment.TWIN, 25,
                "Root this eye and a THIRD socket opens — three sights at once, always.");
        add("cat", "slit_pupil", "Slit Pupil", Alignment.DARK,
                "Shorter reach — but in darkness nothing within it dims or dries, and phantoms register at extreme range.");
        add("ocelot", "fear_scent", "Fear Scent", Alignment.DARK,
                "The fleeing show themselves — and what they flee FROM.");
        add("fox", "sly_glance", "Sly Glance", Alignment.DARK,
                "What creatures carry and wear shows — know the drop before you commit.");
        add("wolf", "pack_sense", "Pack Sense", Alignment.DARK,
                "Your pack glows gold; their prey burns ember.");
        add("parrot", "mimic_ear", "Mimic Ear", Alignment.LIGHT,
                "The nearest hostile is NAMED, and what it just did.");
        add("panda", "rare_find", "Rare Find", Alignment.LIGHT,
                "Rare variants and special spawns flag themselves — threat and prize alike; the jungle temple calls.");
        add("polar_bear", "ice_depth", "Ice Depth", Alignment.LIGHT,
                "Ice turns readable — thickness, depth, what swims beneath.");
        add("goat", "ram_arc", "Ram Arc", Alignment.LIGHT,
                "Knockback shows where it LANDS them — yours and theirs. Mind the cliffs.");
        add("llama", "caravan_chain", "Caravan Chain", Alignment.LIGHT,
                "Traders and the leashed reveal themselves at range, through walls.");
        // This reuses llama's channelId, so channel ids are not unique across entries; lookups
        // have to key on the species id, not the channel.
        add("trader_llama", "caravan_chain", "Caravan Chain", Alignment.LIGHT,
                "Traders and the leashed reveal themselves at range, through walls.");
        add("camel", "mirage_cut", "Mirage Cut", Alignment.LIGHT,
                "Desert structures ping through the haze.");
        add("sniffer", "relic_nose", "Relic Nose", Alignment.LIGHT,
                "A pulse toward buried treasure and the buried past.");
        add("iron_golem", "oath_watch", "Oath Watch", Alignment.LIGHT,
                "Your people's health and their attackers show — see the raid before the screams.");
        add("snow_golem", "fresh_tracks", "Fresh Tracks", Alignment.LIGHT,
                "Footprints linger — track what walked here, and which way it left.");
        add("allay", "like_finds_like", "Like-Finds-Like", Alignment.LIGHT,
                "Whatever you hold, its kin chime — containers and carriers alike.");
        add("villager", "appraisal", "Appraisal", Alignment.LIGHT,
                "Filled containers glint at range, through walls.");
        add("wandering_trader", "out_of_place", "Out-of-Place", Alignment.DARK,
                "Built things shimmer — torch and plank, the made, not the grown; the mineshaft calls.");
        add("bat", "vertigo", "Vertigo", Alignment.DARK,
                "Your echo reaches far up and down, through floors and ceilings; the buried city calls.");

        // ---- Bosses ----
        addBoss("ender_dragon", "perched_sight", "Perched Sight", Alignment.DARK, -1,
                "A periodic pulse paints the entire loaded world for a breath.");
        // addBoss stores boss = true, which is what makes randomVanillaSpecies() skip these
        // entries. These three ids also sit in BOSS_IDS, so isBoss() answers before it reaches the
        // table.
        addBoss("wither", "death_sight", "Death-Sight", Alignment.DARK, -1,
                "Death sites and remnants shimmer; distant deaths are felt.");
        // Unlike the other two boss entries, this one carries an explicit threshold override of 9
        // instead of -1.
        addBoss("elder_guardian", "the_old_curse", "The Old Curse", Alignment.DARK, 9,
                "Whole-monument clarity, and curses show their caster.");

        // Assigned exactly once here, as a static final field must be. get() indexes this array by
        // hash code modulo its length, so adding, removing or reordering entries changes the eye
        // of every species outside the table. Each template's empty mobId is replaced by the
        // caller's id in get().
        GENERIC_POOL = new EyeChannel[] {
                generic("far_gaze",      "Far Gaze",       Alignment.LIGHT, "Your sight reaches further."),
                generic("deep_dark",     "Deep Dark",      Alignment.DARK,  "In darkness, further still."),
                generic("threat_pulse",  "Threat Pulse",   Alignment.DARK,  "Windups pulse before they land."),
                generic("loot_glint",    "Loot Glint",     Alignment.LIGHT, "Containers glint at range."),
                generic("motion_trail",  "Motion Trail",   Alignment.DARK,  "The fast leave trails."),
                generic("warmth_sense",  "Warmth Sense",   Alignment.LIGHT, "Heat reads through the dark."),
                generic("venom_sense",   "Venom Sense",    Alignment.DARK,  "The venomous glow."),
                generic("presence_count","Presence Count", Alignment.LIGHT, "A headcount of everything near."),
        };
    }

    /**
     * Registers a non-boss species with no threshold override (-1).
     */
    private static void add(String mob, String channelId, String name, Alignment al, String desc) {
        // The map key and the record's mobId get the same prefix, so get() must be called with the
        // full namespaced id. A repeated mob name replaces the earlier record, while LinkedHashMap
        // keeps the first insertion position.
        VANILLA.put("minecraft:" + mob, new EyeChannel("minecraft:" + mob, channelId, name, al, false, -1, desc));
    }

    /**
     * Non-boss overload with an explicit threshold override, used by zombie_horse (5), endermite
     * (15) and mule (25).
     */
    private static void add(String mob, String channelId, String name, Alignment al, int override, String desc) {
        VANILLA.put("minecraft:" + mob, new EyeChannel("minecraft:" + mob, channelId, name, al, false, override, desc));
    }

    /**
     * Same as the add overloads but with boss = true; this is the only path that sets that flag.
     */
    private static void addBoss(String mob, String channelId, String name, Alignment al, int override, String desc) {
        VANILLA.put("minecraft:" + mob, new EyeChannel("minecraft:" + mob, channelId, name, al, true, override, desc));
    }

    /**
     * Builds a pool template that is never a boss and has no override; get() copies it and fills
     * in the mobId.
     */
    private static EyeChannel generic(String id, String name, Alignment al, String desc) {
        return new EyeChannel("", id, name, al, false, -1, desc);
    }

    public static boolean isEyeless(String mobId) {
        // Null and empty ids count as eyeless, alongside the ids listed in EYELESS.
        return mobId == null || mobId.isEmpty() || EYELESS.contains(mobId);
    }

    /** The eye for a species: vanilla table first, then a stable generic-pool fallback for other species. */
    public static EyeChannel get(String mobId) {
        // Returning here also keeps a null id away from the hashCode() call below.
        if (isEyeless(mobId)) return null;
        EyeChannel c = VANILLA.get(mobId);
        if (c != null) return c;
        // floorMod keeps the index in 0..7 even for negative hash codes. For example, a hash of
        // -13 gives floorMod(-13, 8) = 3, whereas -13 % 8 would be -5 and throw. String.hashCode
        // is defined by the language, so the same id always picks the same template across calls
        // and sessions.
        EyeChannel g = GENERIC_POOL[Math.floorMod(mobId.hashCode(), GENERIC_POOL.length)];
        // Builds a fresh record on each call, carrying the caller's id. Records compare by
        // components, so two calls for the same id return equal but not identical objects. The
        // boss flag and override are fixed to false and -1 here regardless of the template.
        return new EyeChannel(mobId, g.channelId(), g.displayName(), g.alignment(), false, -1, g.desc());
    }

    /** A species counts as a boss if it is a fixed boss, marked as one in the table, or tough enough. */
    public static boolean isBoss(String mobId, float maxHealth) {
        // Fixed boss ids win first, whatever the health value.
        if (BOSS_IDS.contains(mobId)) return true;
        EyeChannel c = VANILLA.get(mobId);
        // A table entry decides by its flag alone. For example, a horse with 200 max health is
        // still not a boss, because its entry has boss = false.
        if (c != null) return c.boss();
        // Only ids outside the table reach the health cutoff; for example, an unknown species with
        // 150 max health is a boss.
        return maxHealth >= BOSS_HP_THRESHOLD;
    }

    /** The full vanilla table. */
    public static Map<String, EyeChannel> vanillaTable() {
        // Returns a read-only view backed by VANILLA, not a copy; calling put or remove on it
        // throws UnsupportedOperationException.
        return Collections.unmodifiableMap(VANILLA);
    }

    /** A random vanilla species from the table (skips bosses). */
    public static String randomVanillaSpecies(RandomSource random) {
        // The list is rebuilt on every call from the table, in insertion order.
        List<String> pool = new ArrayList<>(VANILLA.size());
        for (Map.Entry<String, EyeChannel> e : VANILLA.entrySet()) {
            // Entries with boss = true are left out, so the dragon, wither and elder guardian are
            // never returned.
            if (!e.getValue().boss()) pool.add(e.getKey());
        }
        // The pool size goes to m_188503_, and its result indexes the list. "" is returned only
        // when there is no non-boss entry, which the static table above never produces.
        return pool.isEmpty() ? "" : pool.get(random.m_188503_(pool.size()));
    }
}
