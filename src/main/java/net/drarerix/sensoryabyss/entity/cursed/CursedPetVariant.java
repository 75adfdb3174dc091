/*
 * Defines a fixed set of cursed pet variants, each with a string id, a display name, a default
 * PetClassType and four text summaries. A static map, built once when the class loads, indexes the
 * constants by id, so fromId and fromResourceLocation resolve a variant with a single hash lookup.
 * getResourceLocation builds an identifier in the "sensoryabyss" namespace from the same id that
 * keys the map. The summary strings are only stored and returned, and no number quoted in them is
 * read by this code.
 */
package net.drarerix.sensoryabyss.entity.cursed;

import java.util.HashMap;
import java.util.Map;

import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.minecraft.resources.ResourceLocation;

/**
 * Registry of the 8 cursed variants.
 *
 * Each variant has a default class, a recipe and spawn summary,
 * an innate perk, and an innate trade-off / weakness.
 */
public enum CursedPetVariant {
    /**
     * Ids must stay unique across constants, because the static map keeps only the last constant
     * put under a repeated id. Constant order matters only to values() and ordinal().
     */
    CURSED_RAVEN(
            "cursed_raven", "Cursed Raven", PetClassType.TRACKER,
            "Spectral Sense — every 10s, screech reveals all hostiles within 20 blocks through walls.",
            "Audience — screech draws hostile mobs: +50% spawn rate within 10b for 30s, sleepers wake.",
            "Raw Chicken + Crow Feather + Player Blood Vial + Bone",
            "Dark Forest (0.5%/chunk), Abandoned Graveyard (guaranteed)"
    ),
    /**
     * Default classes repeat: SHADE is used here and for PHANTOM_PUP, and TRACKER for CURSED_RAVEN
     * and HOLLOW_OWL. A class alone therefore cannot be mapped back to a single variant.
     */
    SPECTRAL_CAT(
            "spectral_cat", "Spectral Cat", PetClassType.SHADE,
            "Borrowed Sight — owner has night vision aura within 16b. Fall damage reduced by 2 hp.",
            "Hungry Bond — owner's hunger drains 20% faster. Cat does not eat from owner.",
            "Raw Cod + Echo Crystal + Player Blood Vial + Bone",
            "Abandoned Village at night (0.2%/village)"
    ),
    BLOATED_SPIDER(
            "bloated_spider", "Bloated Spider", PetClassType.TRAPPER,
            "Web Lord — lays cobweb at target every 15s (slows 50% for 8s). Webs trap small mobs as items.",
            "Toxic Bond — when spider HP < 30%, owner takes 1hp/5s poison + 10% slow for 30s.",
            "Spider Eye + Cobweb + Pufferfish + Player Blood Vial + Bone",
            "Deep Dark, cave clusters (0.3%/chunk)"
    ),
    WITHERED_BAT(
            "withered_bat", "Withered Bat", PetClassType.ECHO,
            "Adrenaline Shriek — while in combat + within 10b, owner gets +15% movement speed.",
            "Sun Sickness — 1hp/10s in direct sunlight. Screech alerts hostile mobs within 16b on damage.",
            "Raw Mutton + Phantom Membrane + Player Blood Vial + Bone",
            "Soul Sand Valley (0.4%/chunk)"
    ),
    PHANTOM_PUP(
            "phantom_pup", "Phantom Pup", PetClassType.SHADE,
            "Last-Chance Phase — owner <3 hearts: teleport to safe spot within 10b (light>4, no hostile within 4b). 60s CD.",
            "Phantom Mark — phantoms target owner regardless of sleep. +25% phantom spawn rate at night.",
            "Bone + Ender Pearl + Sugar + Player Blood Vial",
            "Ruined Portal interior (1%), End City room (0.5%)"
    ),
    DECAYED_TOAD(
            "decayed_toad", "Decayed Toad", PetClassType.WARDEN,
            "Pestilent Aura — passive 1hp/3s poison aura within 6b (9s max per enemy, 12s cooldown per enemy).",
            "Bound Sickness — owner -10% damage. When hungry, 15%/s nausea (10s, -20% mining speed).",
            "Pufferfish + Rotten Flesh + Spider Eye + Player Blood Vial + Bone",
            "Swamp (0.5%/chunk), Witch Hut (guaranteed)"
    ),
    HOLLOW_OWL(
            "hollow_owl", "Hollow Owl", PetClassType.TRACKER,
            "Long Hearing — detects mobs within 32b (audio ping). +5% dodge ranged attacks within 16b.",
            "Curious Hoot — every 2-5min hoots: +25% hostile spawn within 15b for 30s + screen shake 2s.",
            "Raw Rabbit + Owl Pellet + Player Blood Vial + Bone",
            "Dark Forest at night Y>80 (0.6%/chunk)"
    ),
    ROTTEN_FERRET(
            "rotten_ferret", "Rotten Ferret", PetClassType.FERAL,
            "Grave Digger — every 2min digs loot (bone 60%, string 35%, emerald 5%). Glows near traps within 16b.",
            "Carrion Caller — +20% undead spawn near owner. 5%/dig destroys an adjacent block drop.",
            "Raw Rabbit + Coal + String + Player Blood Vial + Bone",
            "Ancient City, Abandoned Mineshaft (0.3%/chunk)"
    );

    /**
     * Enum constants are created before the static block below runs, so values() already holds
     * every constant when the map is filled. Nothing in this code changes the map after class
     * initialization.
     */
    private static final Map<String, CursedPetVariant> BY_ID = new HashMap<>();
    static {
        // For example, "spectral_cat" maps to SPECTRAL_CAT, and a second constant with the same id
        // would silently replace it.
        for (CursedPetVariant v : values()) BY_ID.put(v.id, v);
    }

    /**
     * Serves both as the map key and as the path of the resource location, so "phantom_pup"
     * becomes sensoryabyss:phantom_pup.
     */
    private final String id;
    private final String displayName;
    private final PetClassType defaultClass;
    private final String perkSummary;
    private final String conSummary;
    private final String recipeSummary;
    private final String spawnSummary;

    CursedPetVariant(String id, String displayName, PetClassType defaultClass,
                     String perkSummary, String conSummary, String recipeSummary, String spawnSummary) {
        this.id = id;
        this.displayName = displayName;
        this.defaultClass = defaultClass;
        this.perkSummary = perkSummary;
        this.conSummary = conSummary;
        this.recipeSummary = recipeSummary;
        this.spawnSummary = spawnSummary;
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public PetClassType getDefaultClass() { return defaultClass; }
    public String getPerkSummary() { return perkSummary; }
    public String getConSummary() { return conSummary; }
    public String getRecipeSummary() { return recipeSummary; }
    public String getSpawnSummary() { return spawnSummary; }
    /**
     * Creates a new instance on every call from the fixed namespace and this variant's id.
     */
    public ResourceLocation getResourceLocation() {
        return new ResourceLocation("sensoryabyss", id);
    }

    /**
     * Returns null both for a null id and for an id with no matching variant. For example,
     * "cursed_raven" gives CURSED_RAVEN, but the display name "Cursed Raven" gives null, so
     * callers must null-check.
     */
    public static CursedPetVariant fromId(String id) {
        if (id == null) return null;
        return BY_ID.get(id);
    }

    /**
     * Returns null for a null location or when m_135827_() is not exactly "sensoryabyss". Putting
     * the literal on the left keeps a null result there from throwing. Otherwise the lookup on
     * m_135815_() can still yield null for an unknown value.
     */
    public static CursedPetVariant fromResourceLocation(ResourceLocation rl) {
        if (rl == null || !"sensoryabyss".equals(rl.m_135827_())) return null;
        return BY_ID.get(rl.m_135815_());
    }
}
