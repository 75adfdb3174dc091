/*
 * A fixed catalogue of gorge attacks, each pairing an id, a display name, a short name, a cooldown
 * in ticks and a description, plus a mapping from mob id to the attacks that mob yields. forMob
 * strips the namespace with path and then tests substrings in a fixed order, where the first match
 * wins and any mob that matches nothing gets SAVAGE_LUNGE. primary takes the first entry of that
 * list, and byId searches only that mob's list, so an attack id resolves only for mobs whose list
 * contains it. Every list is built with List.of and has at least one entry.
 */
package net.drarerix.sensoryabyss.unfed;

import java.util.List;

/**
 * The Unfed's Hollow Gorge - the active abilities the gut regurgitates once
 * its contents are codified. Each mob maps to one or more attacks.
 */
public final class GorgeAttacks {

    private GorgeAttacks() {}

    /** A single gorge attack: identity, presentation, cost, and a short blurb. */
    public record GorgeAttack(String id, String name, String shortName, int cooldownTicks, String desc) {}

    /**
     * This is the only public attack and the fallback for every unmatched mob; 40 ticks is two
     * seconds at the standard 20 ticks per second.
     */
    public static final GorgeAttack SAVAGE_LUNGE = new GorgeAttack("savage_lunge","Savage Lunge","lunge",40,"Pounce forward and maul with a heavy bite.");

    // Bosses
    private static final GorgeAttack SKULL_VOLLEY   = new GorgeAttack("skull_volley",  "Skull Volley",   "skulls", 40, "Spit a fan of three wither skulls.");
    /**
     * Id and display name can differ, as here, and byId matches on the id only.
     */
    private static final GorgeAttack WITHER_DASH    = new GorgeAttack("wither_dash",   "Wither Charge",  "charge", 90, "Rush forward, withering everything you strike.");
    private static final GorgeAttack DRAGON_BREATH  = new GorgeAttack("dragon_breath", "Dragon Breath",  "breath", 120,"Hurl a dragon fireball that leaves a lingering acid cloud.");
    private static final GorgeAttack WING_BUFFET     = new GorgeAttack("wing_buffet",   "Wing Buffet",    "buffet", 70, "Beat your wings, flinging nearby foes away.");
    private static final GorgeAttack DRAGON_CHARGE  = new GorgeAttack("dragon_charge", "Dragon Charge",  "charge", 100,"Surge forward on the wind, trampling all in the path.");
    private static final GorgeAttack SONIC_BOOM     = new GorgeAttack("sonic_boom",    "Sonic Boom",     "boom",   80, "Loose a resonating beam that pierces armour in a line.");
    private static final GorgeAttack SONIC_SHRIEK   = new GorgeAttack("sonic_shriek",  "Deep Shriek",    "shriek", 110,"Shriek, sowing darkness and dread all around you.");

    // Bruisers
    private static final GorgeAttack RAVAGER_ROAR   = new GorgeAttack("ravager_roar",   "Ravager Roar",   "roar",   90, "Bellow, hurling every nearby creature back.");
    private static final GorgeAttack RAVAGER_CHARGE = new GorgeAttack("ravager_charge", "Gore Charge",    "gore",   70, "Barrel forward and gore whatever you hit.");
    private static final GorgeAttack FIREBALL_BURST = new GorgeAttack("fireball_burst", "Fireball Burst", "burst",  35, "Spray three small fireballs in a spread.");
    private static final GorgeAttack GHAST_FIREBALL = new GorgeAttack("ghast_fireball", "Ghast Fireball", "fireball",50, "Launch a slow, explosive fireball.");
    /**
     * Short names are not unique ("boom" is shared with SONIC_BOOM, "charge" and "arrow" repeat
     * too), so only the id identifies an attack.
     */
    private static final GorgeAttack CREEPER_DETONATE=new GorgeAttack("creeper_detonate","Detonate",      "boom",   140,"Erupt in a blast that spares only you.");
    private static final GorgeAttack GOLEM_UPPERCUT = new GorgeAttack("golem_uppercut", "Iron Uppercut",  "smash",  60, "Slam the ground, launching foes skyward.");

    // Casters
    private static final GorgeAttack EVOKER_FANGS   = new GorgeAttack("evoker_fangs",  "Fang Line",      "fangs",  60, "Summon a row of biting fangs toward your aim.");
    private static final GorgeAttack SUMMON_VEXES   = new GorgeAttack("summon_vexes",  "Summon Vexes",   "vexes",  200,"Call two vexes to harry your enemies.");
    private static final GorgeAttack GUARDIAN_BEAM  = new GorgeAttack("guardian_beam", "Guardian Beam",  "beam",   70, "Fix a foe with a searing prismarine beam.");

    // Archers
    private static final GorgeAttack BONE_ARROW     = new GorgeAttack("bone_arrow",    "Bone Shot",      "arrow",  30, "Loose an arrow along your aim.");
    private static final GorgeAttack FROST_ARROW    = new GorgeAttack("frost_arrow",   "Frost Shot",     "arrow",  30, "Fire a chilling arrow that saps speed.");
    private static final GorgeAttack WITHER_ARROW   = new GorgeAttack("wither_arrow",  "Wither Shot",    "arrow",  35, "Fire an arrow that rots what it strikes.");
    private static final GorgeAttack CROSSBOW_BOLT  = new GorgeAttack("crossbow_bolt", "Crossbow Bolt", "bolt",   45, "Punch out a heavy crossbow bolt.");

    // Fauna / swarm / misc
    private static final GorgeAttack POUNCE         = new GorgeAttack("pounce",        "Pounce",         "pounce", 40, "Spring at your target in a long leap.");
    private static final GorgeAttack WEB_SHOT       = new GorgeAttack("web_shot",      "Web Shot",       "web",    90, "Spit webbing that snares a foe in place.");
    private static final GorgeAttack BOUNCE_SLAM    = new GorgeAttack("bounce_slam",   "Bounce Slam",    "slam",   45, "Hop high and crash down in a splattering slam.");
    private static final GorgeAttack SHULKER_BULLET = new GorgeAttack("shulker_bullet","Shulker Bullet", "bullet", 60, "Fire a homing bullet that lifts its victim.");
    private static final GorgeAttack SWOOP          = new GorgeAttack("swoop",         "Swoop",          "swoop",  50, "Dive at your aim in a stooping rush.");
    private static final GorgeAttack VENOM_STING    = new GorgeAttack("venom_sting",   "Venom Sting",    "sting",  40, "Dart forward and drive in a poisoned sting.");
    private static final GorgeAttack LLAMA_SPIT     = new GorgeAttack("llama_spit",    "Spit",           "spit",   40, "Hawk a glob of spit at your target.");
    private static final GorgeAttack SNOWBALL_TOSS  = new GorgeAttack("snowball_toss", "Snow Pelt",     "snow",   20, "Fling a snowball to stagger a foe.");
    private static final GorgeAttack BLINK          = new GorgeAttack("blink",         "Blink",          "blink",  30, "Wink out and reappear where you look.");

    /** Returns the gorge attacks for any vanilla mob id, falling back to {@link #SAVAGE_LUNGE}. */
    public static List<GorgeAttack> forMob(String mobId) {
        // A null id becomes an empty path, which matches no test and yields SAVAGE_LUNGE.
        String p = path(mobId);
        if (p.contains("ender_dragon")) return List.of(DRAGON_BREATH, WING_BUFFET, DRAGON_CHARGE);
        // The skeleton exclusion lets "wither_skeleton" pass this test and reach WITHER_ARROW
        // below; without it, the skeleton would get the boss attacks.
        if (p.contains("wither") && !p.contains("skeleton")) return List.of(SKULL_VOLLEY, WITHER_DASH);
        if (p.contains("warden")) return List.of(SONIC_BOOM, SONIC_SHRIEK);
        if (p.contains("ravager")) return List.of(RAVAGER_CHARGE, RAVAGER_ROAR);
        if (p.contains("evoker") || p.contains("illusioner")) return List.of(EVOKER_FANGS, SUMMON_VEXES);
        // Substring matching means any path containing the fragment matches, so "cave_spider" also
        // gets POUNCE and WEB_SHOT.
        if (p.contains("spider")) return List.of(POUNCE, WEB_SHOT);
        if (p.contains("blaze")) return List.of(FIREBALL_BURST);
        if (p.contains("ghast")) return List.of(GHAST_FIREBALL);
        if (p.contains("creeper")) return List.of(CREEPER_DETONATE);
        if (p.contains("iron_golem")) return List.of(GOLEM_UPPERCUT);
        // "elder_guardian" also contains "guardian", so both guardians get the same single beam.
        if (p.contains("elder_guardian") || p.contains("guardian")) return List.of(GUARDIAN_BEAM);
        if (p.contains("stray")) return List.of(FROST_ARROW);
        // This must stay ahead of the plain "skeleton" test, which would otherwise catch wither
        // skeletons with BONE_ARROW.
        if (p.contains("wither_skeleton")) return List.of(WITHER_ARROW);
        if (p.contains("pillager")) return List.of(CROSSBOW_BOLT);
        if (p.contains("skeleton")) return List.of(BONE_ARROW);
        if (p.contains("slime") || p.contains("magma_cube")) return List.of(BOUNCE_SLAM);
        if (p.contains("shulker")) return List.of(SHULKER_BULLET);
        // Evokers were already caught above, so only paths containing "vex" or "phantom" reach
        // SWOOP.
        if (p.contains("vex") || p.contains("phantom")) return List.of(SWOOP);
        if (p.contains("bee")) return List.of(VENOM_STING);
        if (p.contains("llama")) return List.of(LLAMA_SPIT);
        if (p.contains("snow_golem")) return List.of(SNOWBALL_TOSS);
        if (p.contains("enderman") || p.contains("endermite")) return List.of(BLINK);
        return List.of(SAVAGE_LUNGE);
    }

    /**
     * get(0) cannot fail because every branch of forMob returns a non-empty list; for
     * "minecraft:ender_dragon" it returns DRAGON_BREATH.
     */
    public static GorgeAttack primary(String mobId) { return forMob(mobId).get(0); }

    /** Looks up a known gorge attack by id for a mob, or null if not regurgitated. */
    public static GorgeAttack byId(String mobId, String attackId) {
        // Searches the mob's own list; ("minecraft:ravager", "ravager_roar") returns RAVAGER_ROAR,
        // while a zombie with the same attack id returns null because its list holds only
        // SAVAGE_LUNGE.
        for (GorgeAttack a : forMob(mobId)) if (a.id().equals(attackId)) return a;
        return null;
    }

    static String path(String mobId) {
        if (mobId == null) return "";
        // Only the text after the first colon is kept, so "minecraft:ender_dragon" becomes
        // "ender_dragon"; an id without a colon is returned unchanged.
        return mobId.contains(":") ? mobId.substring(mobId.indexOf(':') + 1) : mobId;
    }
}
