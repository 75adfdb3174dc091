/*
 * Defines the fixed catalog of eighteen mutations, three for each of six body parts: two active
 * ones with a cooldown in ticks, and one always-on passive with cooldown 0 listed last in its
 * part. Each constant's id is the string that other code stores and compares, such as live slots,
 * trial definitions and cooldown keys. byId turns such a string back into a constant, and forPart
 * lists one part's three mutations in declaration order.
 */
package net.drarerix.sensoryabyss.classes.apex;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.classes.subclasses.taste.CorpseEaterSubclass;

/**
 * The mutation catalog — three per body part.
 */
public enum ApexMutation {
    // CLAWS
    POUNCE("pounce",        CorpseEaterSubclass.BodyPart.CLAWS, true,  "Pounce",
            "Leap onto a target — empowered against prey caught alone.", 180),
    HOOKED_CLAWS("hooked_claws", CorpseEaterSubclass.BodyPart.CLAWS, true, "Hooked Claws",
            "Snag a mob and drag it out of its pile, straight to you.", 240),
    /**
     * Passive mutation: active is false and the cooldown is 0. The same pattern closes every
     * part's group, so forPart returns the passive last.
     */
    REND("rend",            CorpseEaterSubclass.BodyPart.CLAWS, false, "Rend",
            "Your melee opens bleeding wounds — the opened prey the rest of the kit hunts.", 0),
    // JAWS
    FEAST("feast",          CorpseEaterSubclass.BodyPart.JAWS, true,   "Feast",
            "Execute bite below a health threshold; feed on the spot. Doubled against your Rival.", 300),
    LATCH("latch",          CorpseEaterSubclass.BodyPart.JAWS, true,   "Latch",
            "Clamp down and pin the target in place for a moment.", 400),
    IRON_STOMACH("iron_stomach", CorpseEaterSubclass.BodyPart.JAWS, false, "Iron Stomach",
            "Eat anything safely; corpses and foul food feed you more.", 0),
    // HIDE
    HUSK("husk",            CorpseEaterSubclass.BodyPart.HIDE, true,   "Husk",
            "Shed a decoy skin — nearby mobs maul it while you slip out.", 500),
    BRACE("brace",          CorpseEaterSubclass.BodyPart.HIDE, true,   "Brace",
            "Harden for a heartbeat — negate the next hit in the window and open the attacker.", 200),
    UNSHAKEABLE("unshakeable", CorpseEaterSubclass.BodyPart.HIDE, false, "Unshakeable",
            "No knockback. Cobwebs and powder snow don't slow you.", 0),
    // LEGS
    LUNGE("lunge",          CorpseEaterSubclass.BodyPart.LEGS, true,   "Lunge",
            "Dash through your target and come out behind it.", 160),
    SCRAMBLE("scramble",    CorpseEaterSubclass.BodyPart.LEGS, true,   "Scramble",
            "A brief wall-climb window. A tool, not flight.", 300),
    RUN_DOWN("run_down",    CorpseEaterSubclass.BodyPart.LEGS, false,  "Run-Down",
            "Sprinting toward a bleeding target or your Rival drops you into a predator lope.", 0),
    // GUT
    ACRID_BILE("acrid_bile",CorpseEaterSubclass.BodyPart.GUT, true,    "Acrid Bile",
            "Spit a corrosive glob — opens a target at range. Your only ranged tool.", 240),
    SECOND_STOMACH("second_stomach", CorpseEaterSubclass.BodyPart.GUT, true, "Second Stomach",
            "Swallow a meal whole now; trigger it later for a burst of regeneration.", 600),
    FRENZY("frenzy",        CorpseEaterSubclass.BodyPart.GUT, false,   "Frenzy",
            "Kills and feeding stack attack speed — in combat only; fades when the fight ends.", 0),
    // SENSES
    LURE("lure",            CorpseEaterSubclass.BodyPart.SENSES, true, "Lure",
            "Hurl a gobbet of gore; mobs in range charge that spot instead of you.", 400),
    BELLOW("bellow",        CorpseEaterSubclass.BodyPart.SENSES, true, "Bellow",
            "A roar — lesser mobs hesitate and shrink back for a few seconds.", 500),
    BLOOD_SCENT("blood_scent", CorpseEaterSubclass.BodyPart.SENSES, false, "Blood Scent",
            "Bleeding and dying things glow for you, always. Only for you.", 0);

    /**
     * ApexInstinct writes this key into the player's live slot and compares against it, and trial
     * JSON names mutations by it, so changing it breaks those lookups.
     */
    public final String id;
    public final CorpseEaterSubclass.BodyPart part;
    public final boolean active;       // false = always-on passive (no button)
    public final String displayName;
    public final String description;
    /**
     * Cooldown in game ticks at 20 per second; for example, 180 for Pounce is 9 seconds.
     */
    public final int cooldownTicks;

    /**
     * Arguments map in order to id, part, active, display name, description and cooldown ticks.
     */
    ApexMutation(String id, CorpseEaterSubclass.BodyPart part, boolean active,
                 String d, String desc, int cd) {
        this.id = id; this.part = part; this.active = active;
        this.displayName = d; this.description = desc; this.cooldownTicks = cd;
    }

    /** Per-mutation cooldown NBT key. */
    public String cooldownNbtKey() { return "Apex_CD_" + id; }

    /**
     * Scans the eighteen constants one by one. A null, empty or unknown id yields null, which the
     * trial loader uses to reject unknown mutations.
     */
    public static ApexMutation byId(String id) {
        if (id == null || id.isEmpty()) return null;
        for (ApexMutation m : values()) if (m.id.equals(id)) return m;
        return null;
    }

    /**
     * Collects the part's mutations in declaration order; the capacity of 3 matches each part's
     * count, so LEGS gives Lunge, Scramble, Run-Down.
     */
    public static List<ApexMutation> forPart(CorpseEaterSubclass.BodyPart part) {
        List<ApexMutation> out = new ArrayList<>(3);
        for (ApexMutation m : values()) if (m.part == part) out.add(m);
        return out;
    }
}
