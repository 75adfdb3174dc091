package net.drarerix.sensoryabyss.progression;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.BlindedClass;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.unfed.UnfedMastery;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Brings a player's stored permanent stats in line with the current tuning:
 * Blinded pool totals are recalculated from their pick counts, and Unfed
 * permanent steals are clamped to what the essence log allows.
 */
public final class AccumulatedStatRebaseline {
    /**
     * Differences up to this size count as equal, so float rounding alone never marks a stat as
     * changed or triggers a log line.
     */
    private static final float EPS = 0.0001f;

    private AccumulatedStatRebaseline() {}

    /**
     * The Blinded pass runs before the Unfed pass, and each returns false without touching data
     * when the player lacks that affliction. Reapplying and syncing happen only when Unfed steals
     * were clamped.
     */
    public static void run(ServerPlayer player, IPlayerClassData data) {
        boolean blindedChanged = rebaselineBlindedPools(data);
        boolean unfedChanged = clampUnfedSteals(data);
        if (unfedChanged) {
            // Trims the absorbed output immediately, not just the record
            UnfedMastery.reapplyPermanents(player, data);
            // Sent after reapplying, so the client receives the trimmed values.
            UnfedMastery.syncToClient(player, data);
        }
        if (blindedChanged || unfedChanged) {
            SensoryAbyss.LOGGER.info("Rebaselined stored permanent stats for {} to current tuning "
                    + "(blinded={}, unfed={})",
                    player.m_36316_().getName(), blindedChanged, unfedChanged);
        }
    }

    /**
     * Each Radiant/Shade pick is logged per power ({@code <power>_count}); the
     * entitlement is the sum of that power's tier values (tier capped at 3),
     * times the subclass bonus for exclusive powers. The stored total is
     * adjusted to match that entitlement.
     */
    private static boolean rebaselineBlindedPools(IPlayerClassData data) {
        if (!ForsakenHelper.hasBlinded(data.getAfflictionClass())) return false;
        boolean changed = false;
        changed |= rebaselineGroup(data, BlindedClass.LIGHT_POOL_KEYS, BlindedClass.LIGHT_POOL, false);
        changed |= rebaselineGroup(data, BlindedClass.DARK_POOL_KEYS, BlindedClass.DARK_POOL, false);
        changed |= rebaselineGroup(data, BlindedClass.RADIANT_EXCLUSIVE_KEYS,
                BlindedClass.RADIANT_EXCLUSIVE, true);
        changed |= rebaselineGroup(data, BlindedClass.SHADE_EXCLUSIVE_KEYS,
                BlindedClass.SHADE_EXCLUSIVE, true);
        return changed;
    }

    private static boolean rebaselineGroup(IPlayerClassData data, String[] keys,
                                           float[][] tierTables, boolean exclusive) {
        boolean changed = false;
        // keys and tierTables are parallel arrays: tierTables[s] holds the tiers for keys[s]. Each
        // table needs at least four entries because the tier index reaches 3.
        for (int s = 0; s < keys.length; s++) {
            // The pick count is stored as a float and truncated. A count of zero or less leaves
            // that key's stored total untouched.
            int count = (int) data.getAccumulatedStat(keys[s] + "_count");
            if (count <= 0) continue;
            float[] tiers = tierTables[s];
            float expected = 0f;
            for (int pick = 0; pick < count; pick++) {
                // Picks past the fourth all reuse tiers[3]. Example: count 5 with tiers {1, 2, 3,
                // 4} gives 1 + 2 + 3 + 4 + 4 = 14.
                int tier = Math.min(pick, 3);
                float value = tiers[tier];
                if (exclusive) value *= BlindedClass.getSubclassBonus();
                // A non-positive value falls back to tiers[0] without the subclass bonus, or to
                // 0.01, so every pick adds a positive amount.
                if (value <= 0f) value = tiers[0] > 0f ? tiers[0] : 0.01f;
                expected += value;
            }
            float stored = data.getAccumulatedStat(keys[s]);
            if (Math.abs(expected - stored) > EPS) {
                // The stored total is moved by the difference, not overwritten.
                data.addAccumulatedStat(keys[s], expected - stored);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Recompute the per-stat cap from the essence log and shrink any stored
     * steal that exceeds it. Stats with a stolen entry whose mob is missing
     * from the log are not clamped by that cap.
     */
    private static boolean clampUnfedSteals(IPlayerClassData data) {
        if (!ForsakenHelper.hasUnfed(data.getAfflictionClass())) return false;
        Map<String, Float> steals = data.getPermanentSteals();
        if (steals.isEmpty()) return false;

        Map<String, CompoundTag> log = data.getEssenceDiscoveryLog();
        Map<String, Float> maxByAttr = new HashMap<>();
        Set<String> unverifiable = new HashSet<>();
        for (String key : data.getStolenAttrKeys()) {
            int bar = key.lastIndexOf('|');
            // Keys have the form "<mob>|<attr>" and are split at the last bar. A key with no bar,
            // or with an empty mob part, is ignored.
            if (bar <= 0) continue;
            String mobId = key.substring(0, bar);
            String attrId = key.substring(bar + 1);
            UnfedMastery.StatType dest;
            try {
                dest = UnfedMastery.StatType.valueOf(attrId);
            } catch (IllegalArgumentException e) {
                // An attribute name with no matching StatType adds neither a cap nor an
                // unverifiable mark.
                continue;
            }
            CompoundTag md = log.get(mobId);
            if (md == null) {
                // One mob missing from the log exempts the whole attribute from the log cap, even
                // when other mobs did contribute to it.
                unverifiable.add(attrId);
                continue;
            }
            float best = (float) UnfedMastery.curve(UnfedMastery.statValue(md, dest));
            if (dest == UnfedMastery.StatType.SATURATION) best *= 0.25f;
            // Every cap gets 15% headroom, and saturation is first cut to a quarter. Caps from
            // several mobs are summed. Example: two mobs with curve 2.0 give 2.3 + 2.3 = 4.6.
            best *= 1.15f;
            maxByAttr.merge(attrId, best, Float::sum);
        }

        boolean changed = false;
        // Copying the map keeps the insertion order of steals. The copy is written back only when
        // an entry changed.
        LinkedHashMap<String, Float> out = new LinkedHashMap<>(steals);
        for (Map.Entry<String, Float> e : out.entrySet()) {
            String attrId = e.getKey();
            float stored = e.getValue();
            float capped = stored;
            Float ceiling = maxByAttr.get(attrId);
            // An attribute with no cap entry is never clamped here. Others are clamped only when
            // they exceed the cap by more than EPS.
            if (ceiling != null && !unverifiable.contains(attrId)
                    && capped > ceiling + EPS) {
                capped = ceiling;
            }
            // This saturation ceiling of 12 applies even to unverifiable attributes.
            if (attrId.equals(UnfedMastery.StatType.SATURATION.name())) {
                capped = Math.min(capped, 12.0f);
            }
            if (capped != stored) {
                e.setValue(capped);
                changed = true;
            }
        }
        if (changed) data.setPermanentSteals(out);
        return changed;
    }
}
