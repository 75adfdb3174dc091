/*
 * Defines the fixed set of abilities an essence can carry, each pairing a player-facing name with
 * a benefit line and a drawback line. ActiveEssence.toNBT saves an ability by its constant name,
 * and ActiveEssence.fromNBT turns that text back into a constant through fromName. The constant
 * names therefore act as the saved format, while displayName, description and drawback are only
 * text. hasDrawback decides whether the drawback line counts, and fromName maps any name that is
 * not a constant to ADAPTIVE.
 */
package net.drarerix.sensoryabyss.unfed;

/**
 * All abilities an Essence can grant.
 * Each ability has a display name, a base description and a drawback.
 */
public enum EssenceAbility {

    /**
     * Constants are saved by name(), so renaming one makes essences saved under the old name load
     * as ADAPTIVE through fromName. The figures in these strings are display text; nothing in this
     * enum applies them.
     */
    FLIGHT("Flight", "Toggle flight from a 5-min budget; recharges when grounded",
            "Armor reduced to 0 while flying"),
    /**
     * An empty drawback marks an ability with no downside, and hasDrawback returns false for it.
     * Only three constants here have an empty drawback: WALL_CLIMB, VITALITY and ADAPTIVE.
     */
    WALL_CLIMB("Wall Climb", "Climb any vertical surface",
            ""),
    BLINK("Blink", "Teleport 8 blocks; 5 charges, +1 every 30s",
            "-15% max HP while active"),
    SWIFT("Swift", "+50% movement speed",
            "-20% attack damage"),
    UNSTOPPABLE("Unstoppable", "Immune to knockback and Slowness",
            "-30% movement speed"),
    FLAME_TOUCH("Flame Touch", "Melee attacks set targets on fire",
            "+25% fire damage taken"),
    FIRE_WARD("Fire Ward", "Fire immune for duration",
            "-10% movement speed"),
    RANGED_FOCUS("Ranged Focus", "+30% bow/crossbow damage",
            "-20% melee damage"),
    IRONHIDE("Ironhide", "+50% of absorbed armor as bonus armor",
            "-15% movement speed"),
    SAVAGE_STRIKES("Savage Strikes", "+30% melee damage",
            "-2 armor"),
    TOXIC_TOUCH("Toxic Touch", "Attacks apply Poison I (5s)",
            "Self-poison ticks for 1 damage every 3s"),
    DECAY_STRIKE("Decay Strike", "Attacks apply Wither I (5s)",
            "Self-wither ticks for 1 damage every 5s"),
    CRIPPLING_BLOWS("Crippling Blows", "Attacks apply Slowness I (5s)",
            "-10% attack speed"),
    /**
     * The once-only rule is backed by the volatileTriggered flag on ActiveEssence, which toNBT and
     * fromNBT save and restore with the essence, so the single trigger is remembered across a
     * reload.
     */
    VOLATILE("Volatile", "Below 30% HP: explode for 6 hearts to nearby enemies",
            "Explosion also damages you for 2 hearts"),
    RAPID_HEALING("Rapid Healing", "Regeneration II for duration",
            "+15% damage taken"),
    IMMOVABLE("Immovable", "Knockback immune",
            "Cannot sprint"),

    /**
     * As with VOLATILE, the once-per-essence rule pairs with ActiveEssence.fortitudeTriggered,
     * which is also saved and restored with the essence.
     */
    UNDEAD_FORTITUDE("Undead Fortitude", "Survive one lethal blow at 1 HP (once per essence)",
            "Sunlight deals 1 damage per second"),
    HYDROPHOBIC("Hydrophobic", "Hurt by water BUT +50% damage",
            "Water deals 2 damage per second"),
    NOCTURNAL("Nocturnal", "+40% damage in darkness",
            "Sunlight deals 1 damage per second"),
    SPELL_WARD("Spell Ward", "50% magic damage resistance",
            "-20% physical damage dealt"),
    REFLECTION("Reflection", "Reflect 25% of melee damage taken",
            "-1 heart max HP"),
    WOOL_CUSHION("Wool Cushion", "-30% projectile damage taken, -15% injury chance",
            "+40% fire damage taken"),
    AQUATIC_GRACE("Aquatic Grace", "Breathe underwater, +40% swim speed",
            "-25% damage and speed on land"),
    PHANTOM_PHASE("Phantom Phase", "Phase through 1-block walls (sneak + walk)",
            "-30% max HP"),
    IRON_WILL("Iron Will", "+4 armor, immune to Weakness",
            "-20% movement speed"),
    ENDER_SHIFT("Ender Shift", "Teleport on taking damage (auto-dodge 30%)",
            "Water deals 3 damage per second"),
    GUARDIAN_THORNS("Guardian Thorns", "Attackers take 3 hearts thorns damage",
            "-25% movement speed on land"),
    EXPLOSIVE_DEATH("Explosive Death", "On death: massive explosion damages nearby enemies for 10 hearts",
            "Cannot be healed by potions"),
    WITHER_AURA("Wither Aura", "Nearby enemies get Wither I passively",
            "Self-takes 0.5 hearts per 3 seconds"),
    HONEY_SLOW("Honey Slow", "Attacks apply Slowness II (3s), immune to fall damage",
            "-20% movement speed"),
    LLAMA_SPIT("Llama Spit", "+40% projectile damage, projectiles knock back harder",
            "-15% melee damage"),
    PUFFERFISH_SPINES("Pufferfish Spines", "Melee attackers get Poison II (3s) + Nausea (2s)",
            "+20% damage taken from ranged attacks"),
    LUMINOUS_GLOW("Luminous Glow", "See in the dark (Night Vision), +10% speed in caves",
            "Enemies can see you from further away"),
    PIGLIN_GREED("Piglin Greed", "+50% gold drops, golden items deal +30% damage",
            "-2 armor unless wearing gold"),
    SHULKER_SHELL("Shulker Shell", "+6 armor, immune to projectiles for 2s after being hit",
            "Cannot move for 0.5s after being hit (locked in place)"),
    RAVAGER_FURY("Ravager Fury", "+50% melee damage, break through shields",
            "Cannot use shields, -3 armor"),

    VITALITY("Vitality", "Regeneration I for duration",
            ""),
    AGILITY("Agility", "+30% speed, +20% attack speed",
            "-1 armor"),
    FORTIFIED("Fortified", "Resistance I for duration",
            "-10% movement speed"),
    BERSERKER("Berserker", "Strength I for duration",
            "+10% damage taken"),
    /**
     * ADAPTIVE is also fromName's fallback, so an unknown saved ability name resolves to this
     * constant instead of failing. Renaming or removing it means editing fromName too.
     */
    ADAPTIVE("Adaptive", "+10% damage, +10% speed, +1 armor",
            ""),
    LEAP("Leap", "+150% jump height, no fall damage",
            "-15% movement speed"),
    GLIDE("Glide", "Slow Falling — drift gently",
            "-20% knockback resistance"),
    AQUA_DASH("Aqua Dash", "+80% speed in water, breathe underwater",
            "-15% speed on land"),
    GROUND_POUND("Ground Pound", "Falling >3 blocks deals AoE shockwave (4 hearts, 4-block radius)",
            "+25% fall damage when not pounding"),
    LIFE_LEECH("Life Leech", "Heal for 15% of melee damage dealt",
            "Cannot regen from food while active"),
    EXECUTIONER("Executioner", "+60% damage to enemies below 30% HP",
            "-15% damage to full-HP enemies"),
    BACKSTAB("Backstab", "+60% damage when striking from behind",
            "-20% damage when struck face-on"),
    CLEAVE("Cleave", "Melee hits 30% damage to enemies within 3 blocks",
            "-15% damage to primary target"),
    DOUBLE_STRIKE("Double Strike", "20% chance to instantly repeat melee attacks",
            "-10% attack speed"),
    BERSERK_RAGE("Berserk Rage", "Up to +80% melee damage as HP drops",
            "+15% damage taken below 50% HP"),
    MOMENTUM_BUILD("Momentum", "+8% damage per consecutive hit (caps at +40%)",
            "Resets if you take any damage"),
    FROST_TOUCH("Frost Touch", "Attacks apply Slowness II (4s) and stack freeze ticks",
            "Hurt by lava-adjacent blocks (1 dmg/2s near hot blocks)"),
    SHOCK_STRIKE("Shock Strike", "Melee deals +25% bonus magic damage (lightning flavor)",
            "Cannot wear iron armor without -2 armor penalty"),
    VOID_TOUCH("Void Touch", "15% chance: teleport target 3 blocks away on hit",
            "Self-takes 1 magic damage on each proc"),
    PYRO_AURA("Pyro Aura", "Burn enemies within 4 blocks every 3s (1 dmg)",
            "+20% fire damage taken"),
    POISON_AURA("Poison Aura", "Apply Poison I to enemies within 5 blocks every 3s",
            "-1 hunger every 30s"),
    SECOND_WIND("Second Wind", "Once per essence: heal to 50% HP at <20% HP",
            "Locked at 1 HP for 1s after triggering"),
    DEFLECT("Deflect", "20% chance to fully negate physical damage",
            "-15% movement speed"),
    THICK_HIDE("Thick Hide", "-2 flat damage from any non-magic source (min 0.5)",
            "-15% movement speed"),
    THORN_AURA("Thorn Aura", "Passive 1 damage/sec to enemies within 4 blocks",
            "-10% movement speed"),
    COUNTER_STANCE("Counter Stance", "25% chance to retaliate for 50% of damage taken",
            "-10% melee damage"),
    PHASE_SHIFT("Phase Shift", "10% chance to dodge any incoming damage",
            "-1 heart max HP"),
    BULWARK("Bulwark", "+8 armor while standing still for 2s",
            "Bonus removed when moving"),
    APEX_PRESENCE("Apex Presence", "Enemies within 6 blocks get Weakness I + Slowness I",
            "Drains 1 hunger every 20s"),
    TITAN_BLOOD("Titan Blood", "+6 max HP, +2 armor, immune to Hunger debuff",
            "-15% movement speed"),
    KEEN_SENSE("Keen Sense", "Glow nearby enemies (8 blocks) + Night Vision",
            "Enemies see you from further away"),
    SCAVENGER_EYE("Scavenger Eye", "+1 guaranteed extra drop from any kill",
            "-10% melee damage"),
    HUNTERS_MARK("Hunter's Mark", "First strike vs an enemy deals +50% damage",
            "-10% damage to repeated targets"),
    SOUL_FEAST("Soul Feast", "Killing an enemy heals 2 hearts and grants 2s Strength",
            "Lose 1 heart if 5s pass without a kill"),
    PRIMAL_ROAR("Primal Roar", "On activation: knock back & terrify enemies in 6 blocks",
            "-20% movement speed for 4s after roaring"),
    /**
     * MIMIC_GROWTH ends the constant list. A new ability goes before the semicolon and needs all
     * three strings, with "" when it has no drawback.
     */
    MIMIC_GROWTH("Mimic Growth", "+1 max HP per essence consumed in last 60s (max +6)",
            "Lose stacks fast on damage taken");

    /**
     * displayName is the readable label and is separate from name(), which is the saved key; for
     * example HUNTERS_MARK shows as "Hunter's Mark".
     */
    public final String displayName;
    public final String description;
    /**
     * Every constant here passes a non-null drawback, but hasDrawback still treats null the same
     * as empty text.
     */
    public final String drawback; // null or empty means no drawback

    /**
     * Stores the three strings as given, with no trimming or checks, so a drawback of a single
     * space would count as present.
     */
    EssenceAbility(String displayName, String description, String drawback) {
        this.displayName = displayName;
        this.description = description;
        this.drawback = drawback;
    }

    /** True if this ability has a drawback. */
    public boolean hasDrawback() {
        // Worked cases: WALL_CLIMB's "" gives false, and SWIFT's "-20% attack damage" gives true.
        return drawback != null && !drawback.isEmpty();
    }

    /** Looks up an ability by enum name, falling back to ADAPTIVE for unknown names. */
    public static EssenceAbility fromName(String name) {
        // valueOf matches the exact constant name, case included, so "FLIGHT" gives FLIGHT, but
        // "flight" or the display name "Flight" falls to ADAPTIVE. A null name makes valueOf throw
        // NullPointerException, which this catch does not handle.
        try {
            return EssenceAbility.valueOf(name);
        } catch (IllegalArgumentException e) {
            // Every unmatched name ends here, including "NONE" and empty text.
            // ActiveEssence.fromNBT checks for "NONE" and empty text before it calls fromName, so
            // those become an essence with no rolled ability instead of ADAPTIVE.
            return ADAPTIVE;
        }
    }
}
