/*
 * Defines the augment catalogue, where each constant carries a tier from 1 to 3, display text and
 * a few flat stat fields, and rolls level-based offers from it. rollChoices calls
 * rollSingleAugment twice. Each call draws a tier from rollWeightedTier, walks the order from
 * buildTierFallback, filters a fresh getPoolForTier list against owned and already-picked names,
 * and takes the first entry after shuffling with the same rng. Offers are returned as enum names
 * and always end with "SUBCLASS_SPECIFIC", so a list holds one to three strings; fromId turns a
 * stored name back into a constant.
 */
package net.drarerix.sensoryabyss.progression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public enum Augment {
    // ===== TIER 1 =====
    SWIFT(1, "Swift", "+25% Movement Speed", 0, 0.0f, 0.25f, 0, false, false),
    LIFESTEAL(1, "Lifesteal", "15% of damage heals you", 0, 0.0f, 0.0f, 0, true, false),
    /**
     * Arguments follow the constructor order: tier, display name, description, heartBonus,
     * damageMult, speedMult, armorBonus, lifesteal, dodge. Here VITALITY's 2 lands in heartBonus,
     * and most other effects exist only in the description text.
     */
    VITALITY(1, "Vitality", "+2 Max Hearts", 2, 0.0f, 0.0f, 0, false, false),
    BERSERKER(1, "Berserker", "+2% attack speed/s in combat (max +40%)", 0, 0.0f, 0.0f, 0, false, false),
    GLASS_CANNON(1, "Glass Cannon", "+40% Damage, +20% Damage Taken", 0, 0.40f, 0.0f, 0, false, false),
    EXECUTIONER(1, "Executioner", "+60% damage to enemies below 30% HP", 0, 0.0f, 0.0f, 0, false, false),
    SECOND_WIND(1, "Second Wind", "Heal 6 hearts at <30% HP (60s cooldown)", 0, 0.0f, 0.0f, 0, false, false),
    /**
     * EVASION is the only constant with dodge set; lifesteal is set only on LIFESTEAL and
     * GOD_MODE.
     */
    EVASION(1, "Evasion", "20% chance to dodge attacks", 0, 0.0f, 0.0f, 0, false, true),

    // ===== TIER 2 =====
    IRON_SKIN(2, "Iron Skin", "+4 Armor, -10% Speed", 0, 0.0f, -0.10f, 4, false, false),
    REGENERATION(2, "Regeneration", "Constant Regen I out of combat", 0, 0.0f, 0.0f, 0, false, false),
    CRITICAL_FOCUS(2, "Critical Focus", "+30% crit chance, crits +50% damage", 0, 0.0f, 0.0f, 0, false, false),
    ARMOR_BREAKER(2, "Armor Breaker", "Ignore 40% of target's armor", 0, 0.0f, 0.0f, 0, false, false),
    FURY_STRIKES(2, "Fury Strikes", "Every 5th attack deals double damage", 0, 0.0f, 0.0f, 0, false, false),
    ADAPTIVE_ARMOR(2, "Adaptive Armor", "+1 armor per nearby enemy (max +6)", 0, 0.0f, 0.0f, 0, false, false),
    TREASURE_HUNTER(2, "Treasure Hunter", "Mobs you kill drop double loot", 0, 0.0f, 0.0f, 0, false, false),
    SWIFT_CASTING(2, "Swift Casting", "-20% Spell Cooldowns", 0, 0.0f, 0.0f, 0, false, false),

    // ===== TIER 3 =====
    GOD_MODE(3, "God Mode", "Below 25% HP: -50% dmg taken, +100% dmg, 30% lifesteal, +50% speed", 0, 0.0f, 0.0f, 0, true, false),
    UNDYING(3, "Undying", "Survive lethal blow at 1 HP, then explode (90s cd)", 0, 0.0f, 0.0f, 0, false, false),
    BERSERK_RAGE(3, "Berserk Rage", "Below 50% HP: +100% attack speed, +50% damage, CC immune", 0, 0.0f, 0.0f, 0, false, false),
    PERFECT_CRITICAL(3, "Perfect Critical", "50% crit chance, crits +150% damage", 0, 0.0f, 0.0f, 0, false, false),
    UNSTOPPABLE(3, "Unstoppable", "Immune to all CC; +30% damage for 3s after being CCd", 0, 0.0f, 0.0f, 0, false, false),
    IMMORTAL(3, "Immortal", "5s invulnerability (180s cooldown)", 0, 0.0f, 0.0f, 0, false, false),
    ARCANE_MASTERY(3, "Arcane Mastery", "-10 Mana Cost, +50% Spell Damage", 0, 0.0f, 0.0f, 0, false, false),
    NIGHTMARE(3, "Nightmare", "+100% damage; corruption builds 3x faster", 0, 0.0f, 0.0f, 0, false, false);

    public final int tier;
    public final String displayName;
    public final String description;
    public final int heartBonus;
    /**
     * These hold fractions rather than percentages: GLASS_CANNON stores 0.40, and speedMult can be
     * negative, as with IRON_SKIN's -0.10.
     */
    public final float damageMult;
    public final float speedMult;
    public final int armorBonus;
    public final boolean lifesteal;
    public final boolean dodge;

    Augment(int tier, String displayName, String description, int heartBonus,
            float damageMult, float speedMult, int armorBonus,
            boolean lifesteal, boolean dodge) {
        this.tier = tier;
        this.displayName = displayName;
        this.description = description;
        this.heartBonus = heartBonus;
        this.damageMult = damageMult;
        this.speedMult = speedMult;
        this.armorBonus = armorBonus;
        this.lifesteal = lifesteal;
        this.dodge = dodge;
    }

    /**
     * Determines which tier to roll from, weighted by level.
     * Returns the tier number (1-3).
     * Thresholds -- level 1-7: 90/9/1. level 8-14: 15/80/5. level 15+: 10/20/70.
     */
    public static int rollWeightedTier(int level, Random rng) {
        // nextFloat gives a value in [0, 1), and each bracket compares it against cumulative
        // bounds. For example, at level 10 a roll of 0.96 passes neither 0.15 nor 0.95, so tier 3
        // is returned.
        float roll = rng.nextFloat();
        if (level <= 7) {
            if (roll < 0.90f) return 1;
            if (roll < 0.99f) return 2;
            return 3;
        } else if (level <= 14) {
            if (roll < 0.15f) return 1;
            if (roll < 0.95f) return 2;
            return 3;
        } else {
            if (roll < 0.10f) return 1;
            if (roll < 0.30f) return 2;
            return 3;
        }
    }

    /**
     * Uses the same level brackets as rollWeightedTier but returns only the highest tier of each
     * bracket, with no randomness.
     */
    @Deprecated
    public static int getMaxTierForLevel(int level) {
        if (level >= 15) return 3;
        if (level >= 8) return 2;
        return 1;
    }

    public static List<Augment> getPoolForTier(int exactTier) {
        // A new list is built on every call, so rollSingleAugment can prune it with removeIf
        // without affecting values() or later rolls.
        List<Augment> pool = new ArrayList<>();
        for (Augment a : values()) {
            if (a.tier == exactTier) pool.add(a);
        }
        return pool;
    }

    public static List<Augment> getPoolUpToTier(int maxTier) {
        // Inclusive of maxTier; a maxTier below 1 yields an empty list.
        List<Augment> pool = new ArrayList<>();
        for (Augment a : values()) {
            if (a.tier <= maxTier) pool.add(a);
        }
        return pool;
    }

    public static List<String> rollChoices(int level, Random rng, Set<String> ownedAugments) {
        List<String> choices = new ArrayList<>();
        Set<String> picked = new HashSet<>();

        // Two attempts are made, and picked keeps the second from repeating the first. A null
        // result is skipped, so a nearly exhausted catalogue gives fewer offers.
        for (int i = 0; i < 2; i++) {
            Augment chosen = rollSingleAugment(level, rng, ownedAugments, picked);
            if (chosen != null) {
                choices.add(chosen.name());
                picked.add(chosen.name());
            }
        }

        // This entry is appended after the rolled names regardless of how many augments were
        // found.
        choices.add("SUBCLASS_SPECIFIC");
        return choices;
    }

    public static List<String> rollChoices(int level, Random rng) {
        return rollChoices(level, rng, Collections.emptySet());
    }

    private static Augment rollSingleAugment(int level, Random rng,
            Set<String> owned, Set<String> alreadyPicked) {
        // The rolled tier is only a preference: if its filtered pool is empty, the remaining tiers
        // are tried in the fallback order.
        int tier = rollWeightedTier(level, rng);
        int[] tierOrder = buildTierFallback(tier);

        for (int t : tierOrder) {
            List<Augment> pool = getPoolForTier(t);
            pool.removeIf(a -> owned.contains(a.name()) || alreadyPicked.contains(a.name()));
            if (!pool.isEmpty()) {
                // Shuffling with the caller's rng means a seeded Random reproduces the same offer.
                Collections.shuffle(pool, rng);
                return pool.get(0);
            }
        }
        // This is reached only when all 24 augments are owned or already picked.
        return null;
    }

    /** Preferred tier first, then the remaining tiers. */
    private static int[] buildTierFallback(int preferred) {
        // Fallback moves outward from the preferred tier, so tier 3 tries 2 before 1. The default
        // case covers tiers outside 1 to 3, which rollWeightedTier never returns.
        return switch (preferred) {
            case 1 -> new int[]{1, 2, 3};
            case 2 -> new int[]{2, 1, 3};
            case 3 -> new int[]{3, 2, 1};
            default -> new int[]{1, 2, 3};
        };
    }

    public static Augment fromId(String id) {
        // Unknown names give null instead of an exception, so callers must check the result.
        try { return Augment.valueOf(id); } catch (IllegalArgumentException e) { return null; }
    }
}
