/*
 * Declares six world game rules for the mod as static keys: two integer rules defaulting to 0 and
 * four boolean switches, only one of which defaults to false. The keys are created when the class
 * initializes, and init() exists so that a caller can trigger that initialization with a static
 * call.
 */
package net.drarerix.sensoryabyss.init;

import net.minecraft.world.level.GameRules;

public final class ModGameRules {

    /**
     * The string names are what the gamerule command and saved worlds refer to, so keep them
     * stable.
     */
    public static final GameRules.Key<GameRules.IntegerValue> DAY_LENGTH =
            GameRules.m_46189_("senabyssDayLength", GameRules.Category.MISC,
                    GameRules.IntegerValue.m_46312_(0));

    public static final GameRules.Key<GameRules.IntegerValue> NIGHT_LENGTH =
            GameRules.m_46189_("senabyssNightLength", GameRules.Category.MISC,
                    GameRules.IntegerValue.m_46312_(0));

    public static final GameRules.Key<GameRules.BooleanValue> DAY_CYCLE_COMPRESSION =
            GameRules.m_46189_("senabyssDayCycleCompression", GameRules.Category.MISC,
                    GameRules.BooleanValue.m_46250_(false));

    // When false, Mimic never rewrites world blocks.
    public static final GameRules.Key<GameRules.BooleanValue> MIMIC_REPLACEMENT =
            GameRules.m_46189_("senabyssMimicReplacement", GameRules.Category.MISC,
                    GameRules.BooleanValue.m_46250_(true));

    // When false, villagers do not keep faction memory.
    public static final GameRules.Key<GameRules.BooleanValue> VILLAGER_FACTION_MEMORY =
            GameRules.m_46189_("senabyssVillagerFactionMemory", GameRules.Category.MISC,
                    GameRules.BooleanValue.m_46250_(true));

    // When false, sanity does not modulate mob spawning.
    public static final GameRules.Key<GameRules.BooleanValue> SANITY_MOB_MODULATION =
            GameRules.m_46189_("senabyssSanityMobModulation", GameRules.Category.MISC,
                    GameRules.BooleanValue.m_46250_(true));

    /**
     * Private, so the class is used only for its static keys.
     */
    private ModGameRules() {}

    public static void init() {
        // Referencing the class guarantees these keys are registered.
    }
}
