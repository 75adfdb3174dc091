/*
 * Counts casts of each spell per player as an int keyed by the id string under NBT_KEY in
 * persistent data, and turns that count into a mastery level from 0 to 7 through LEVEL_THRESHOLDS.
 * The level indexes the parallel name, color and multiplier arrays, so those arrays must keep
 * eight entries in the same order. recordCast increments a count and spots level-ups by comparing
 * levels before and after; copyAcrossDeath carries the counts to a respawned player.
 */
package net.drarerix.sensoryabyss.magic.spell;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class SpellMastery {

    private static final String NBT_KEY = "SA_SpellMastery";

    // [Novice, Practiced, Adept, Expert, Master, Grandmaster, Ascendant, Eternal]
    private static final int[] LEVEL_THRESHOLDS = {0, 20, 50, 100, 200, 350, 550, 800};
    private static final String[] LEVEL_NAMES = {"Novice", "Practiced", "Adept", "Expert", "Master", "Grandmaster", "Ascendant", "Eternal"};
    private static final String[] LEVEL_COLORS = {"§7", "§a", "§b", "§d", "§6", "§e", "§c", "§f"};

    /**
     * Indexed by mastery level; for example, a Master (index 4) deals 1.40 times base damage.
     */
    private static final float[] DAMAGE_MULTIPLIER   = {1.00f, 1.10f, 1.20f, 1.30f, 1.40f, 1.55f, 1.70f, 1.85f};
    private static final float[] COOLDOWN_MULTIPLIER = {1.00f, 0.92f, 0.85f, 0.80f, 0.70f, 0.63f, 0.56f, 0.50f};
    /**
     * Levels 1 and 2 cost 5% more mana than Novice; the discount starts at Master and reaches 0.75
     * at Eternal.
     */
    private static final float[] MANA_MULTIPLIER     = {1.00f, 1.05f, 1.05f, 1.00f, 0.94f, 0.88f, 0.82f, 0.75f};

    public static int getCastCount(Player player, ResourceLocation spellId) {
        CompoundTag tag = player.getPersistentData().m_128469_(NBT_KEY);
        return tag.m_128451_(spellId.toString());
    }

    /** Returns a level index 0–7; 0 if never cast. */
    public static int getMasteryLevel(Player player, ResourceLocation spellId) {
        int count = getCastCount(player, spellId);
        // Scans from the highest threshold down and returns the first one the count reaches: 120
        // casts passes over 800 to 200 and stops at 100, giving level 3. Because the lowest
        // threshold is 0, the fallback return applies only to negative counts.
        for (int i = LEVEL_THRESHOLDS.length - 1; i >= 0; i--) {
            if (count >= LEVEL_THRESHOLDS[i]) return i;
        }
        return 0;
    }

    public static String getLevelName(int level) {
        return LEVEL_NAMES[Math.min(level, LEVEL_NAMES.length - 1)];
    }

    public static String getLevelColor(int level) {
        return LEVEL_COLORS[Math.min(level, LEVEL_COLORS.length - 1)];
    }

    /** Returns the ARGB color for the mastery level. */
    public static int getLevelArgb(int level) {
        // Clamped to 7 like the other lookups, so default is reached only by negative levels.
        return switch (Math.min(level, 7)) {
            case 0 -> 0xFF908880; // Novice      — grey-beige
            case 1 -> 0xFF55CC88; // Practiced   — green
            case 2 -> 0xFF55BBDD; // Adept       — cyan
            case 3 -> 0xFFBB88EE; // Expert      — purple
            case 4 -> 0xFFDDAA33; // Master      — gold
            case 5 -> 0xFFEE8844; // Grandmaster — orange
            case 6 -> 0xFFEE5555; // Ascendant   — red
            case 7 -> 0xFFFFF0C0; // Eternal     — pale gold
            default -> 0xFF908880;
        };
    }

    public static int getCastsToNextLevel(Player player, ResourceLocation spellId) {
        int count = getCastCount(player, spellId);
        int level = getMasteryLevel(player, spellId);
        if (level >= LEVEL_THRESHOLDS.length - 1) return -1;
        // Example: 120 casts is level 3, so 200 − 120 = 80 casts remain; at Eternal the method
        // returns -1 instead.
        return LEVEL_THRESHOLDS[level + 1] - count;
    }

    public static int getLevelThreshold(int level) {
        return LEVEL_THRESHOLDS[Math.min(level, LEVEL_THRESHOLDS.length - 1)];
    }

    public static int getNextLevelThreshold(int level) {
        if (level >= LEVEL_THRESHOLDS.length - 1) return -1;
        return LEVEL_THRESHOLDS[level + 1];
    }

    public static float getDamageMultiplier(Player player, ResourceLocation spellId) {
        return DAMAGE_MULTIPLIER[getMasteryLevel(player, spellId)];
    }

    public static float getCooldownMultiplier(Player player, ResourceLocation spellId) {
        return COOLDOWN_MULTIPLIER[getMasteryLevel(player, spellId)];
    }

    public static float getManaMultiplier(Player player, ResourceLocation spellId) {
        return MANA_MULTIPLIER[getMasteryLevel(player, spellId)];
    }

    /**
     * Increments the cast count and returns true if the player just leveled up.
     */
    public static boolean recordCast(ServerPlayer player, ResourceLocation spellId) {
        CompoundTag tag = player.getPersistentData().m_128469_(NBT_KEY);
        int oldCount = tag.m_128451_(spellId.toString());
        int oldLevel = getMasteryLevel(player, spellId);

        tag.m_128405_(spellId.toString(), oldCount + 1);
        // Putting the tag back under NBT_KEY keeps the new count in the persistent data whether or
        // not the fetched compound was already attached.
        player.getPersistentData().m_128365_(NBT_KEY, tag);

        int newLevel = getMasteryLevel(player, spellId);
        // A level-up is reported only when the increment lands exactly on a threshold, such as
        // going from 19 to 20 casts.
        return newLevel > oldLevel;
    }

    /** Copies all mastery data from the original player to the respawned clone. */
    public static void copyAcrossDeath(Player original, Player clone) {
        CompoundTag tag = original.getPersistentData().m_128469_(NBT_KEY);
        // An empty tag is not copied, so the clone keeps whatever mastery data it already has.
        if (!tag.m_128456_()) {
            clone.getPersistentData().m_128365_(NBT_KEY, tag.m_6426_());
        }
    }
}
