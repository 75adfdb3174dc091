package net.drarerix.sensoryabyss.classes.numb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ClassStatScaling;
import net.drarerix.sensoryabyss.classes.NumbClass;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;

/**
 * Numb gameplay-stat wiring.
 *
 * <p>{@link #apply(Player, IPlayerClassData)} clears all previous modifiers + NBT
 * fractions, walks the player's data, and re-applies stats from two separate sources:</p>
 *
 * <ul>
 *   <li><b>Active MaterialBuff</b> (the block currently absorbed) — produces the
 *       tier-scaled stat package, multiplied by {@code NumbClass.rawStatMultiplier}.</li>
 *   <li><b>Mastered residual blocks</b> (every block id present in
 *       {@link IPlayerClassData#getMaterialWearTicksMap()} that
 *       {@code NumbProgression.isMasteredAt} accepts) — at a multiplier of 1.0.</li>
 * </ul>
 *
 * <p>Every magnitude flows through {@link #routeWithBudget}, which applies the
 * subclass redirect (MONOLITH offense → thorns, SHARDBORN defense → 50/50 dual).</p>
 *
 * <p>Writes:
 * <ul>
 *   <li>Vanilla attribute modifiers under {@link #ACTIVE_UUID} / {@link #MASTERY_UUID}</li>
 *   <li>PersistentData keys listed by the {@code NBT_*} constants below</li>
 * </ul>
 * </p>
 */
public final class MaterialStatApplier {
    private MaterialStatApplier() {}

    private static final EnumMap<MaterialStat, UUID> ACTIVE_UUID = new EnumMap<>(MaterialStat.class);
    private static final EnumMap<MaterialStat, UUID> MASTERY_UUID = new EnumMap<>(MaterialStat.class);
    static {
        for (MaterialStat s : MaterialStat.values()) {
            int o = s.ordinal();
            // Each UUID is derived from the ordinal. Ordinal 3 gives
            // "f1000000-0000-0003-0000-000000000001", and the mastery twin starts with f2 instead.
            // Because the value is stable across sessions, clear() can find modifiers saved
            // earlier. Reordering MaterialStat changes every UUID, and modifiers stored under the
            // old ordinals would then no longer match.
            ACTIVE_UUID.put(s, UUID.fromString(String.format("f1000000-%04x-%04x-%04x-%012x",
                    (o >>> 8) & 0xFFFF, o & 0xFFFF, 0, 1L)));
            MASTERY_UUID.put(s, UUID.fromString(String.format("f2000000-%04x-%04x-%04x-%012x",
                    (o >>> 8) & 0xFFFF, o & 0xFFFF, 0, 1L)));
        }
    }

    // --- PersistentData keys for stats without an attribute handle ---

    /** % of incoming damage returned to attacker. */
    public static final String NBT_THORNS_FRACTION = "NumbThornsFraction";
    /** % of melee damage dealt returned as HP. */
    public static final String NBT_LIFESTEAL_FRAC = "NumbLifestealFraction";
    /** % chance to nullify an incoming hit. */
    public static final String NBT_DODGE_FRAC = "NumbDodgeFraction";
    /** Extra incoming-damage reduction beyond vanilla armor. */
    public static final String NBT_DAMAGE_RESIST = "NumbDamageResistFraction";
    /** % bonus to mob loot rolls. */
    public static final String NBT_LOOT_FRAC = "NumbLootFraction";
    /** % bonus to XP drops. */
    public static final String NBT_XP_FRAC = "NumbXpFraction";
    /** % fire-damage resistance. */
    public static final String NBT_FIRE_RESIST_FRAC = "NumbFireResistFraction";
    /** Bonus breath. */
    public static final String NBT_BREATH_BONUS = "NumbBreathBonus";
    /** HP regen fraction. */
    public static final String NBT_HP_REGEN_FRAC = "NumbRegenFraction";
    /** Critical-strike chance fraction. */
    public static final String NBT_CRIT_FRAC = "NumbCritFraction";
    /** Mining-speed fraction. */
    public static final String NBT_MINING_FRAC = "NumbMiningFraction";
    /** Jump-height bonus fraction. */
    public static final String NBT_JUMP_FRAC = "NumbJumpFraction";
    /** Sprint-speed bonus fraction. */
    public static final String NBT_SPRINT_FRAC = "NumbSprintFraction";
    /** Slow-fall reduction fraction. */
    public static final String NBT_SLOW_FALL_FRAC = "NumbSlowFallFraction";
    /** Flat step-height bonus added to vanilla 0.6 base. */
    public static final String NBT_STEP_BONUS = "NumbStepBonus";

    // --- Vanilla step-height base. ---
    private static final float VANILLA_STEP_HEIGHT = 0.6f;

    // -------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------

    /** Clears all modifiers + NBT keys whose owner is this system. Idempotent. */
    public static void clear(Player player) {
        // Every stat's UUID pair is removed whether or not it was ever applied, which makes
        // clear() safe to repeat.
        for (MaterialStat s : MaterialStat.values()) {
            removeModifier(player, s, ACTIVE_UUID.get(s));
            removeModifier(player, s, MASTERY_UUID.get(s));
        }
        CompoundTag pd = player.getPersistentData();
        pd.m_128473_(NBT_THORNS_FRACTION);
        pd.m_128473_(NBT_LIFESTEAL_FRAC);
        pd.m_128473_(NBT_DODGE_FRAC);
        pd.m_128473_(NBT_DAMAGE_RESIST);
        pd.m_128473_(NBT_LOOT_FRAC);
        pd.m_128473_(NBT_XP_FRAC);
        pd.m_128473_(NBT_FIRE_RESIST_FRAC);
        pd.m_128473_(NBT_BREATH_BONUS);
        pd.m_128473_(NBT_HP_REGEN_FRAC);
        pd.m_128473_(NBT_CRIT_FRAC);
        pd.m_128473_(NBT_MINING_FRAC);
        pd.m_128473_(NBT_JUMP_FRAC);
        pd.m_128473_(NBT_SPRINT_FRAC);
        pd.m_128473_(NBT_SLOW_FALL_FRAC);
        pd.m_128473_(NBT_STEP_BONUS);
        // Step height is set directly rather than through a modifier, so clearing has to restore
        // the vanilla base by hand.
        player.m_274367_(VANILLA_STEP_HEIGHT);
    }

    /**
     * Full re-wire. Idempotent.
     *
     * @param data the player's NumbClassData capability payload. If null, returns after clear().
     */
    public static void apply(Player player, IPlayerClassData data) {
        // Clearing must come first. bumpNbtFloat adds to whatever is already stored, so without
        // the reset each apply() would compound the NBT fractions on top of the last run.
        clear(player);
        if (data == null) return;

        IPlayerClassData.Subclass sub = data.getSubclass();

        // The two sources are kept apart because they are written under different UUIDs and
        // labels.
        EnumMap<MaterialStat, Double> active = new EnumMap<>(MaterialStat.class);
        EnumMap<MaterialStat, Double> mastery = new EnumMap<>(MaterialStat.class);

        // ---- ACTIVE source ----
        String worn = data.getAbsorbedMaterial();
        // All three conditions must hold. A worn block with expired ticks or with no HP left
        // grants no active stats.
        boolean isWearing = worn != null && !worn.isEmpty()
                && data.getMaterialBuffTicks() > 0
                && data.getCurrentMaterialHp() > 0f;
        if (isWearing) {
            int tier = NumbClass.getMaterialTier(worn);
            // A negative tier means the block has no tier, and it contributes nothing.
            if (tier >= 0) {
                double rawMult = NumbClass.rawStatMultiplier(data, worn);
                EnumMap<MaterialStat, Double> routed =
                        routeWithBudget(sub, MaterialStatRegistry.statsFor(worn), tier, rawMult);
                for (Map.Entry<MaterialStat, Double> e : routed.entrySet()) {
                    active.merge(e.getKey(), e.getValue(), Double::sum);
                }
            }
        }

        // ---- MASTERY source ----
        Map<String, Long> wear = data.getMaterialWearTicksMap();
        for (Map.Entry<String, Long> e : wear.entrySet()) {
            String blockId = e.getKey();
            long wearTicks = e.getValue();
            int tier = NumbClass.getMaterialTier(blockId);
            if (tier < 0) continue;
            // Mastery here uses the level-aware check. permanentStats without a level uses the
            // two-argument form instead.
            if (!NumbProgression.isMasteredAt(wearTicks, tier, player.m_9236_())) continue;

            EnumMap<MaterialStat, Double> routed =
                    routeWithBudget(sub, MaterialStatRegistry.statsFor(blockId), tier, 1.0);
            for (Map.Entry<MaterialStat, Double> r : routed.entrySet()) {
                mastery.merge(r.getKey(), r.getValue(), Double::sum);
            }
        }

        // ---- Apply ----
        for (Map.Entry<MaterialStat, Double> e : active.entrySet()) {
            // Active and mastery use separate UUID sets, so both modifiers can sit on the same
            // attribute and stack instead of replacing each other.
            applyDirectStat(player, e.getKey(), e.getValue(), ACTIVE_UUID.get(e.getKey()),
                    "numb_active_" + e.getKey().name().toLowerCase());
        }
        for (Map.Entry<MaterialStat, Double> e : mastery.entrySet()) {
            applyDirectStat(player, e.getKey(), e.getValue(), MASTERY_UUID.get(e.getKey()),
                    "numb_mastery_" + e.getKey().name().toLowerCase());
        }

        // Step height NBT → setMaxUpStep on top of vanilla base.
        float stepBonus = readFraction(player, NBT_STEP_BONUS);
        // This runs after both loops because STEP_HEIGHT is only written to NBT by them. A
        // negative sum is clamped, so the step never drops below the vanilla 0.6; a bonus of 0.5
        // gives 1.1.
        player.m_274367_(VANILLA_STEP_HEIGHT + Math.max(0f, stepBonus));
    }

    // -------------------------------------------------------------------
    // Internals
    // -------------------------------------------------------------------

    /**
     * Writes a single stat's effective magnitude (post-subclass-routing) to the
     * appropriate vanilla attribute or NBT fraction key.
     */
    private static void applyDirectStat(Player player, MaterialStat stat, double magnitude,
                                          UUID uuid, String labelKey) {
        // A zero magnitude writes nothing, so no zero-valued modifier or NBT key is created.
        if (magnitude == 0.0) return;
        switch (stat) {
            case MAX_HEALTH:
                addAttribute(player, Attributes.f_22276_, uuid, labelKey, magnitude,
                        AttributeModifier.Operation.ADDITION);
                break;
            case ARMOR:
                addAttribute(player, Attributes.f_22284_, uuid, labelKey, magnitude,
                        AttributeModifier.Operation.ADDITION);
                break;
            case ARMOR_TOUGHNESS:
                addAttribute(player, Attributes.f_22285_, uuid, labelKey, magnitude,
                        AttributeModifier.Operation.ADDITION);
                break;
            case KNOCKBACK_RESIST:
                addAttribute(player, Attributes.f_22278_, uuid, labelKey, magnitude,
                        AttributeModifier.Operation.ADDITION);
                break;
            case MOVE_SPEED:
                addAttribute(player, Attributes.f_22279_, uuid, labelKey, magnitude,
                        AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            case ATTACK_DAMAGE:
                addAttribute(player, Attributes.f_22281_, uuid, labelKey, magnitude,
                        AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            case ATTACK_SPEED:
                addAttribute(player, Attributes.f_22283_, uuid, labelKey, magnitude,
                        AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            case LUCK:
                addAttribute(player, Attributes.f_22286_, uuid, labelKey, magnitude,
                        AttributeModifier.Operation.ADDITION);
                break;
            case REACH:
                addAttribute(player, ForgeMod.BLOCK_REACH.get(), uuid, labelKey, magnitude,
                        AttributeModifier.Operation.ADDITION);
                addAttribute(player, ForgeMod.ENTITY_REACH.get(), uuid, labelKey, magnitude,
                        AttributeModifier.Operation.ADDITION);
                break;
            case DAMAGE_RESIST:
                bumpNbtFloat(player, NBT_DAMAGE_RESIST, magnitude);
                break;
            case HP_REGEN:
                bumpNbtFloat(player, NBT_HP_REGEN_FRAC, magnitude);
                break;
            case CRIT_CHANCE:
                bumpNbtFloat(player, NBT_CRIT_FRAC, magnitude);
                break;
            case LIFESTEAL:
                bumpNbtFloat(player, NBT_LIFESTEAL_FRAC, magnitude);
                break;
            case DODGE_CHANCE:
                bumpNbtFloat(player, NBT_DODGE_FRAC, magnitude);
                break;
            case THORNS:
                bumpNbtFloat(player, NBT_THORNS_FRACTION, magnitude);
                break;
            case JUMP_HEIGHT:
                bumpNbtFloat(player, NBT_JUMP_FRAC, magnitude);
                break;
            case STEP_HEIGHT:
                bumpNbtFloat(player, NBT_STEP_BONUS, magnitude);
                break;
            case SLOW_FALL:
                bumpNbtFloat(player, NBT_SLOW_FALL_FRAC, magnitude);
                break;
            case SPRINT_SPEED:
                bumpNbtFloat(player, NBT_SPRINT_FRAC, magnitude);
                break;
            case MINING_SPEED:
                bumpNbtFloat(player, NBT_MINING_FRAC, magnitude);
                break;
            case XP_GAIN:
                bumpNbtFloat(player, NBT_XP_FRAC, magnitude);
                break;
            case LOOT_DROP:
                bumpNbtFloat(player, NBT_LOOT_FRAC, magnitude);
                break;
            case FIRE_RESIST:
                bumpNbtFloat(player, NBT_FIRE_RESIST_FRAC, magnitude);
                break;
            case BREATH:
                bumpNbtFloat(player, NBT_BREATH_BONUS, magnitude);
                break;
        }
    }

    // -------------------------------------------------------------------
    // MONOLITH redirect — OFFENSE → THORNS
    // -------------------------------------------------------------------

    /**
     * Converts an offensive stat's magnitude into a thorns contribution:
     * attack damage, crit chance and thorns 1:1, everything else at 50%.
     *
     * <p>The incoming value already has ClassStatScaling applied by
     * {@link #routeWithBudget}, so no scaling is re-applied here.</p>
     */
    private static double monolithThornsConversion(MaterialStat s, double value) {
        switch (s) {
            case ATTACK_DAMAGE: return value * 1.0;
            case ATTACK_SPEED:  return value * 0.5;
            case CRIT_CHANCE:   return value * 1.0;
            case LIFESTEAL:     return value * 0.5;
            case DODGE_CHANCE:  return value * 0.5;
            case THORNS:        return value * 1.0;
            default:
                // Any offensive stat not listed above converts to thorns at half its value.
                return value * 0.5;
        }
    }

    // -------------------------------------------------------------------
    // SHARDBORN redirect — DEFENSE → 50/50 VAMP / EVASION
    // -------------------------------------------------------------------

    /**
     * Converts a defensive stat's magnitude; {@link #route} then splits the result:
     * half becomes lifesteal, half becomes dodge chance.
     */
    private static double shardbornDualConversion(MaterialStat s, double value) {
        // The conversion factors bring flat defensive values into fraction range. Example: ARMOR
        // 10 becomes 0.1 before the split.
        switch (s) {
            case MAX_HEALTH:       return value * 0.05;
            case ARMOR:            return value * 0.01;
            case ARMOR_TOUGHNESS:  return value * 0.01;
            case KNOCKBACK_RESIST: return value * 0.5;
            case DAMAGE_RESIST:    return value * 1.0;
            case HP_REGEN:         return value * 1.0;
            default:
                return value * 0.5;
        }
    }

    // -------------------------------------------------------------------
    // Subclass redirect
    // -------------------------------------------------------------------

    /**
     * Returns the routed (stat,magnitude) entries for a single source stat at the
     * given magnitude, given the player's subclass.
     *
     * <ul>
     *   <li>Zero magnitude → no entries.</li>
     *   <li>MONOLITH + offense → 1 entry on THORNS (magnitude rescaled).</li>
     *   <li>SHARDBORN + defense → 2 entries on LIFESTEAL + DODGE_CHANCE (each
     *       50% of converted defense magnitude), lifesteal first.</li>
     *   <li>Otherwise → 1 entry on the original stat with the raw magnitude.</li>
     * </ul>
     */
    public static List<Map.Entry<MaterialStat, Double>> route(
            IPlayerClassData.Subclass sub, MaterialStat stat, double magnitude) {
        // A zero magnitude yields no entries, so it neither writes anything nor counts toward
        // contributingSlots.
        if (magnitude == 0.0) return List.of();
        // A stat that is neither OFFENSIVE nor DEFENSIVE always passes through unchanged, whatever
        // the subclass.
        boolean offense = stat.category() == MaterialStat.Category.OFFENSIVE;
        boolean defense = stat.category() == MaterialStat.Category.DEFENSIVE;

        // Each stat has exactly one category, so at most one of the two redirects can fire. If
        // THORNS itself is offensive, it maps onto itself unchanged.
        if (sub == IPlayerClassData.Subclass.MONOLITH && offense) {
            double converted = monolithThornsConversion(stat, magnitude);
            return List.of(Map.entry(MaterialStat.THORNS, converted));
        }
        if (sub == IPlayerClassData.Subclass.SHARDBORN && defense) {
            double converted = shardbornDualConversion(stat, magnitude);
            // Example: SHARDBORN with MAX_HEALTH 4.0 converts to 4.0 * 0.05 = 0.2, which becomes
            // 0.1 lifesteal plus 0.1 dodge.
            return List.of(
                    Map.entry(MaterialStat.LIFESTEAL, converted * 0.5),
                    Map.entry(MaterialStat.DODGE_CHANCE, converted * 0.5));
        }
        // Any other subclass/category: identity.
        return List.of(Map.entry(stat, magnitude));
    }

    /**
     * Multiplier applied to a stat's base magnitude from the ClassStatScaling
     * config. Stats without a matching archetype return 1.0.
     *
     * <ul>
     *   <li>{@link MaterialStat#MAX_HEALTH} → {@link ClassStatScaling#health()}</li>
     *   <li>{@link MaterialStat#ARMOR} / {@link MaterialStat#ARMOR_TOUGHNESS} → {@link ClassStatScaling#armor()}</li>
     *   <li>{@link MaterialStat#MOVE_SPEED} / {@link MaterialStat#SPRINT_SPEED} → {@link ClassStatScaling#speed()}</li>
     *   <li>{@link MaterialStat#ATTACK_DAMAGE} → {@link ClassStatScaling#damage()}</li>
     *   <li>everything else → 1.0 (no scaling)</li>
     * </ul>
     */
    private static double configScalar(MaterialStat s) {
        return switch (s) {
            case MAX_HEALTH -> ClassStatScaling.health();
            case ARMOR, ARMOR_TOUGHNESS -> ClassStatScaling.armor();
            case MOVE_SPEED, SPRINT_SPEED -> ClassStatScaling.speed();
            case ATTACK_DAMAGE -> ClassStatScaling.damage();
            default -> 1.0;
        };
    }

    /**
     * Routes a stat list through the subclass hook and accumulates the magnitudes
     * per resulting stat.
     *
     * <p>If routing collapsed several contributing source stats onto fewer distinct
     * stats, every accumulated value is multiplied by
     * {@code contributingSlots / distinctRoutedStats}.</p>
     */
    public static EnumMap<MaterialStat, Double> routeWithBudget(
            IPlayerClassData.Subclass sub,
            Collection<MaterialStat> rawStats,
            int tier,
            double magnitudeMultiplier) {
        EnumMap<MaterialStat, Double> routed = new EnumMap<>(MaterialStat.class);
        if (rawStats == null || rawStats.isEmpty()) return routed;

        int contributingSlots = 0;
        for (MaterialStat s : rawStats) {
            // Per-archetype ClassStatScaling is applied here.
            double mag = s.valueForTier(tier) * magnitudeMultiplier * configScalar(s);
            List<Map.Entry<MaterialStat, Double>> entries = route(sub, s, mag);
            if (entries.isEmpty()) continue;
            // This counts source stats that produced any entry, not routed entries. A SHARDBORN
            // split yields two entries but still counts as one slot, which keeps the budget ratio
            // from rising on a split.
            contributingSlots++;
            // Routed entries from different source stats that land on the same target stat are
            // summed.
            for (Map.Entry<MaterialStat, Double> e : entries) {
                routed.merge(e.getKey(), e.getValue(), Double::sum);
            }
        }
        // Returning when routed is empty also prevents a division by zero in the ratio below.
        if (routed.isEmpty() || contributingSlots == 0) return routed;

        // Scale up only when there are more contributing source stats than routed stats.
        double budgetMult = (double) contributingSlots / routed.size();
        if (budgetMult > 1.0001) {
            routed.replaceAll((k, v) -> v * budgetMult);
        }
        return routed;
    }

    // -------------------------------------------------------------------
    // Attribute helpers
    // -------------------------------------------------------------------

    private static void addAttribute(Player player, Attribute attr, UUID uuid, String key,
                                      double value, AttributeModifier.Operation op) {
        AttributeInstance inst = player.m_21051_(attr);
        if (inst == null) return;
        // The old modifier is removed before the new one is added, so a repeated call replaces the
        // value instead of meeting a UUID that is already on the instance.
        inst.m_22120_(uuid);
        inst.m_22125_(new AttributeModifier(uuid, key, value, op));
    }

    private static void removeModifier(Player player, MaterialStat s, UUID uuid) {
        // REACH is spread over the block and entity reach attributes, so both must be cleared,
        // matching applyDirectStat.
        if (s == MaterialStat.REACH) {
            AttributeInstance block = player.m_21051_(ForgeMod.BLOCK_REACH.get());
            AttributeInstance entity = player.m_21051_(ForgeMod.ENTITY_REACH.get());
            if (block != null) block.m_22120_(uuid);
            if (entity != null) entity.m_22120_(uuid);
            return;
        }
        Attribute vanilla = switch (s) {
            case MAX_HEALTH -> Attributes.f_22276_;
            case ARMOR -> Attributes.f_22284_;
            case ARMOR_TOUGHNESS -> Attributes.f_22285_;
            case KNOCKBACK_RESIST -> Attributes.f_22278_;
            case MOVE_SPEED -> Attributes.f_22279_;
            case ATTACK_DAMAGE -> Attributes.f_22281_;
            case ATTACK_SPEED -> Attributes.f_22283_;
            case LUCK -> Attributes.f_22286_;
            // Stats without an attribute exist only as NBT keys and are removed by the key
            // removals in clear().
            default -> null;
        };
        if (vanilla == null) return;
        AttributeInstance inst = player.m_21051_(vanilla);
        if (inst != null) inst.m_22120_(uuid);
    }

    private static void bumpNbtFloat(Player player, String key, double delta) {
        CompoundTag pd = player.getPersistentData();
        // A missing key reads as 0, so the first bump stores the delta itself. The active and
        // mastery sources landing on the same key are summed here, and the result is kept as a
        // float.
        float current = pd.m_128457_(key);
        pd.m_128350_(key, (float) (current + delta));
    }

    /** Reads one of the NBT fraction keys from the player's persistent data. */
    public static float readFraction(Player player, String key) {
        // A key that is absent reads as 0.
        return player.getPersistentData().m_128457_(key);
    }

    // -------------------------------------------------------------------
    // Reader helpers
    // -------------------------------------------------------------------

    /**
     * One row in the class-effects display — a single resolved (stat, magnitude)
     * with the category-color hook already attached.
     *
     * <p>Magnitudes are post-scaling (ClassStatScaling applied at routeWithBudget).</p>
     */
    public record StatRow(MaterialStat stat, double magnitude) {
        /** Display label from MaterialStat. */
        public String label() { return stat.displayName(); }
        /** Pre-formatted "+12.5%" / "+2" etc. */
        public String formattedValue() { return "+" + formatMagnitude(stat, magnitude); }
        /** Color from MaterialStat.categoryColor(). */
        public int color() { return stat.categoryColor(); }
    }

    /**
     * Aggregates the player's PERMANENT stats — every entry in
     * {@code IPlayerClassData.getMaterialWearTicksMap()} that has reached its
     * tier's mastery threshold. Routed through {@link #routeWithBudget}
     * (subclass-aware), post-ClassStatScaling.
     *
     * <p>Same math as the mastery half of {@link #apply}; the only difference
     * is we accumulate into a returned Map instead of calling {@code applyDirectStat}.</p>
     */
    public static Map<MaterialStat, Double> permanentStats(IPlayerClassData data) {
        // With a null level, the two-argument isMasteredAt is used rather than the level-aware one
        // that apply() calls.
        return permanentStats(data, null);
    }

    /**
     * Level overload of {@link #permanentStats(IPlayerClassData)} — uses the
     * level-aware mastery check when {@code level} is non-null.
     */
    public static Map<MaterialStat, Double> permanentStats(IPlayerClassData data,
            Level level) {
        EnumMap<MaterialStat, Double> agg = new EnumMap<>(MaterialStat.class);
        if (data == null) return agg;
        IPlayerClassData.Subclass sub = data.getSubclass();
        Map<String, Long> wear = data.getMaterialWearTicksMap();
        for (Map.Entry<String, Long> e : wear.entrySet()) {
            String blockId = e.getKey();
            long wearTicks = e.getValue();
            int tier = NumbClass.getMaterialTier(blockId);
            if (tier < 0) continue;
            // This picks between the level-aware and two-argument mastery checks depending on
            // whether a level was given.
            boolean mastered = level != null
                    ? NumbProgression.isMasteredAt(wearTicks, tier, level)
                    : NumbProgression.isMasteredAt(wearTicks, tier);
            if (!mastered) continue;
            EnumMap<MaterialStat, Double> routed = routeWithBudget(
                    sub, MaterialStatRegistry.statsFor(blockId), tier, 1.0);
            for (Map.Entry<MaterialStat, Double> r : routed.entrySet()) {
                agg.merge(r.getKey(), r.getValue(), Double::sum);
            }
        }
        return agg;
    }

    /**
     * Aggregates the player's ACTIVE stats — the stats currently driven by the
     * absorbed source block (i.e. {@code getAbsorbedMaterial()}) and gated by the
     * "still wearing" combination of {@code materialBuffTicks > 0} + {@code HP > 0}.
     * Returns an empty map when no source block is currently being worn.
     */
    public static Map<MaterialStat, Double> activeStats(IPlayerClassData data) {
        EnumMap<MaterialStat, Double> agg = new EnumMap<>(MaterialStat.class);
        if (data == null) return agg;
        String worn = data.getAbsorbedMaterial();
        if (worn == null || worn.isEmpty()) return agg;
        if (data.getMaterialBuffTicks() <= 0) return agg;
        if (data.getCurrentMaterialHp() <= 0f) return agg;
        int tier = NumbClass.getMaterialTier(worn);
        if (tier < 0) return agg;
        double rawMult = NumbClass.rawStatMultiplier(data, worn);
        EnumMap<MaterialStat, Double> routed = routeWithBudget(
                data.getSubclass(), MaterialStatRegistry.statsFor(worn), tier, rawMult);
        for (Map.Entry<MaterialStat, Double> e : routed.entrySet()) {
            // Routed keys are unique and only one material is active, so put is enough and no
            // merge is needed.
            agg.put(e.getKey(), e.getValue());
        }
        return agg;
    }

    /**
     * Aggregates the player's ACTIVELY WORN stats from the single
     * {@code getAbsorbedMaterial()} slot. Returns an empty list when no
     * material is currently being worn (the slot is empty OR
     * {@code materialBuffTicks <= 0} OR {@code currentMaterialHp <= 0}).
     *
     * <p>Like {@link #activeStats(IPlayerClassData)} but returns per-entry
     * {@link StatRow} records.</p>
     */
    public static List<StatRow> describeActive(IPlayerClassData data) {
        if (data == null) return List.of();
        String worn = data.getAbsorbedMaterial();
        if (worn == null || worn.isEmpty()) return List.of();
        if (data.getMaterialBuffTicks() <= 0) return List.of();
        if (data.getCurrentMaterialHp() <= 0f) return List.of();
        int tier = NumbClass.getMaterialTier(worn);
        if (tier < 0) return List.of();
        double rawMult = NumbClass.rawStatMultiplier(data, worn);
        EnumMap<MaterialStat, Double> routed = routeWithBudget(
                data.getSubclass(), MaterialStatRegistry.statsFor(worn), tier, rawMult);
        List<StatRow> rows = new ArrayList<>(routed.size());
        for (Map.Entry<MaterialStat, Double> e : routed.entrySet()) {
            rows.add(new StatRow(e.getKey(), e.getValue()));
        }
        return rows;
    }

    /**
     * Formats a stat magnitude for display based on its {@link MaterialStat#scaleType()}.
     *
     * <ul>
     *   <li>{@link MaterialStat.ScaleType#PERCENT} → "12%" / "12.5%" (one decimal if frac).</li>
     *   <li>{@link MaterialStat.ScaleType#FLAT} → integer if integral, else one decimal.</li>
     * </ul>
     *
     * <p>The {@code +} sign is the caller's responsibility.</p>
     */
    public static String formatMagnitude(MaterialStat stat, double value) {
        return switch (stat.scaleType()) {
            case PERCENT -> {
                // PERCENT magnitudes are held as fractions, so 0.125 is shown as 12.5.
                double pct = value * 100.0;
                // Values within 0.05 of a whole percent print as an integer: 0.1204 gives "12%",
                // while 0.125 gives "12.5%".
                yield Math.abs(pct - Math.round(pct)) < 0.05
                        ? String.format("%d%%", (int) Math.round(pct))
                        : String.format("%.1f%%", pct);
            }
            // FLAT uses the same 0.05 tolerance: 2.03 prints "2", and 2.5 prints "2.5".
            case FLAT -> Math.abs(value - Math.round(value)) < 0.05
                    ? String.format("%d", (int) Math.round(value))
                    : String.format("%.1f", value);
        };
    }
}
