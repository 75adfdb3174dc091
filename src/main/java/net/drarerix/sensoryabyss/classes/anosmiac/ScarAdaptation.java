/*
 * Tracks how close a player is to immunity against each effect or environment family. Progress is
 * never stored as a total: it is summed on demand from the per-variant survival map and compared
 * to a cap set by rarity, then scaled for shattered players and difficulty. The resulting fraction
 * drives the damage and duration bands. tryGainAdaptation is the only write path here: it checks
 * its gates, derives a gain reduced by lazily decayed saturation, banks whole instances while
 * carrying the remainder, then announces any band it crossed.
 */
package net.drarerix.sensoryabyss.classes.anosmiac;

import java.util.Map;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredEffectHandler;
import net.drarerix.sensoryabyss.difficulty.DifficultyScaling;
import net.drarerix.sensoryabyss.event.ClassProgressionHandler;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class ScarAdaptation {
    private ScarAdaptation() {}

    /** Where an adaptation gain came from (SELF_DOSE only counts for scarred families). */
    public enum GainSource { EFFECT, ENVIRONMENT, SELF_DOSE, VIAL, WORLD }

    // ------------------------------------------------------------------
    // Progress (derived, never stored)
    // ------------------------------------------------------------------

    /** Total adapted instances for a family, summed from the per-variant map. */
    public static int getProgress(IPlayerClassData data, String canonicalKey) {
        if (data instanceof PlayerClassData pd) {
            // The trailing colon limits matches to variants of this exact key, so
            // "effect.minecraft.poison:..." counts but a key such as
            // "effect.minecraft.poisonous:..." does not.
            String base = canonicalKey + ":";
            int sum = 0;
            for (Map.Entry<String, Integer> e : pd.getDebuffSurvivalMap().entrySet()) {
                if (e.getKey().startsWith(base)) sum += e.getValue();
            }
            return sum;
        }
        // Any other IPlayerClassData implementation reports zero progress, so it stays at the
        // lowest band.
        return 0;
    }

    /** Immunity threshold: rarity cap (scarred or unscarred), scaled for shattered
     *  players and by difficulty. Min 1. */
    public static int getImmuneCap(IPlayerClassData data, String canonicalKey, Level level) {
        ScarRarity rarity = ScarClassification.rarityOf(canonicalKey);
        boolean scarred = data instanceof PlayerClassData pd && pd.isScarred(canonicalKey);
        int cap = scarred ? rarity.scarredCap() : rarity.unscarredCap();

        // Shattered players: the cap scales with their adaptation threshold relative to 150.
        if (ForsakenHelper.isShattered(data)) {
            int gate = ShatteredEffectHandler.getAdaptationThreshold(data);
            // Worked example: a cap of 20 with a threshold of 75 gives round(20 × 0.5) = 10, and a
            // threshold of 300 gives 40; the inner max keeps a tiny threshold from rounding the
            // cap to 0.
            cap = Math.max(1, Math.round(cap * (gate / 150f)));
        }

        if (level != null) cap = DifficultyScaling.scaleClassThreshold(level, cap);
        // The floor of 1 also keeps the division in progressFraction from dividing by zero when
        // difficulty scaling shrinks the cap.
        return Math.max(1, cap);
    }

    public static float progressFraction(IPlayerClassData data, String canonicalKey, Level level) {
        // Clamped to 1 so progress beyond the cap reads as exactly immune. For example, 7 banked
        // against a cap of 10 gives 0.7.
        return Math.min(1.0f, (float) getProgress(data, canonicalKey) / getImmuneCap(data, canonicalKey, level));
    }

    public static boolean isImmune(IPlayerClassData data, String canonicalKey, Level level) {
        if (!ScarClassification.isEligible(canonicalKey)) return false;
        return getProgress(data, canonicalKey) >= getImmuneCap(data, canonicalKey, level);
    }

    /** Resistance band: the damage multiplier drops as progress grows, 0 once immune. */
    public static float damageMultiplier(IPlayerClassData data, String canonicalKey, Level level) {
        if (!ScarClassification.isEligible(canonicalKey)) return 1.0f;
        float f = progressFraction(data, canonicalKey, level);
        if (f >= 1.0f) return 0.0f;
        // Bands are checked from highest to lowest, so the first threshold met wins; a fraction of
        // 0.7 falls through to 0.50.
        if (f >= 0.80f) return 0.25f;
        if (f >= 0.40f) return 0.50f;
        if (f >= 0.15f) return 0.75f;
        if (f >= 0.03f) return 0.90f;
        return 1.0f;
    }

    /** Extra effect duration in ticks by progress band; none once immune. */
    public static int durationBonusTicks(IPlayerClassData data, String canonicalKey, Level level) {
        if (!ScarClassification.isEligible(canonicalKey)) return 0;
        float f = progressFraction(data, canonicalKey, level);
        // Immune players are not hurt by the effect at all, so no extra duration applies.
        if (f >= 1.0f) return 0;
        if (f >= 0.80f) return 400;
        if (f >= 0.40f) return 300;
        if (f >= 0.15f) return 200;
        if (f >= 0.03f) return 100;
        return 0;
    }

    // ------------------------------------------------------------------
    // Saturation + progress accrual
    // ------------------------------------------------------------------

    /** Current saturation after lazy decay, without writing (for display). */
    public static float currentSaturation(PlayerClassData pd, String canonicalKey, long nowMs) {
        float stored = pd.getScarSaturation(canonicalKey);
        // Nothing stored means nothing to decay, so the stamp is not read.
        if (stored <= 0.0f) return 0.0f;
        long stamp = pd.getScarSatStamp(canonicalKey);
        // Decay is linear in elapsed seconds and never written back here. Example: stored 0.6,
        // stamped 2000 ms ago, at 0.1 per second gives 0.4.
        double decay = ((nowMs - stamp) / 1000.0) * Config.COMMON.scarSatDecayPerSec.get();
        return (float) Math.max(0.0, stored - decay);
    }

    /**
     * Try to bank one adaptation gain for a family. Applies every gate
     * (eligibility, cleanse lockout, immunity, scar-linked self-dose,
     * saturation). Returns the gain (possibly fractional) that was banked, 0 if gated.
     */
    public static float tryGainAdaptation(ServerPlayer player, PlayerClassData pd,
                                          String canonicalKey, GainSource source) {
        if (canonicalKey == null || canonicalKey.isEmpty()) return 0.0f;
        if (!ScarClassification.isEligible(canonicalKey)) return 0.0f;

        // Wall-clock milliseconds, the same clock used for the lockout and the saturation stamps.
        long now = System.currentTimeMillis();
        if (pd.getCleanseLockout(canonicalKey) > now) return 0.0f;

        Level level = player.m_9236_();
        if (isImmune(pd, canonicalKey, level)) return 0.0f;

        // Self-dosing only adapts an already-scarred family.
        if (source == GainSource.SELF_DOSE && !pd.isScarred(canonicalKey)) return 0.0f;

        // Taken before banking so announceMilestones can tell which thresholds this gain crossed.
        float before = progressFraction(pd, canonicalKey, level);

        float sat = currentSaturation(pd, canonicalKey, now);
        // Example: a base gain of 0.5 at saturation 0.4 banks 0.3; at saturation 1.0 the gain is
        // 0.
        float gain = (float) (ScarClassification.rarityOf(canonicalKey).baseGain() * (1.0 - sat));

        // Exposure raises saturation whether or not it nets progress.
        pd.setScarSaturation(canonicalKey,
                (float) Math.min(1.0, sat + Config.COMMON.scarSatPerEvent.get()), now);

        // Saturation has already been raised above, so repeated exposure while saturated still
        // pushes it toward 1 even when nothing is banked.
        if (gain <= 0.0001f) return 0.0f;

        // Fractional gains accumulate: a stored 0.8 plus 0.3 gives 1.1, so 1 instance is banked
        // and 0.1 is kept for next time.
        float frac = pd.getAdaptFraction(canonicalKey) + gain;
        int whole = (int) frac;
        if (whole > 0) {
            pd.addAdaptationInstances(canonicalKey, whole);
            // Called once per call that banks anything, however many whole instances were added.
            ClassProgressionHandler.awardClassLoopXP(player); // generic class XP still counts
        }
        pd.setAdaptFraction(canonicalKey, frac - whole);

        announceMilestones(player, pd, canonicalKey, before, level);
        return gain;
    }

    /**
     * Ascending lower edges of the damage bands, so the loop below finds the lowest threshold
     * crossed first.
     */
    private static final float[] BANDS = { 0.03f, 0.15f, 0.40f, 0.80f };

    private static void announceMilestones(ServerPlayer player, PlayerClassData pd,
                                           String canonicalKey, float beforeFrac, Level level) {
        float after = progressFraction(pd, canonicalKey, level);
        // Reaching immunity replaces any band message, and subclass unlocks fire only on this
        // transition, not on later calls.
        if (after >= 1.0f && beforeFrac < 1.0f) {
            player.m_5661_(Component.m_237113_("§6✦ IMMUNE: §f")
                    .m_7220_(displayName(canonicalKey))
                    .m_7220_(Component.m_237113_(" §7can no longer affect you!")), true);
            announceSubclassUnlocks(player, pd, canonicalKey);
            return;
        }
        // Only one band message is sent per gain. If a gain jumps several bands, the percentage
        // still reflects the multiplier at the new fraction.
        for (float band : BANDS) {
            if (beforeFrac < band && after >= band) {
                float reduction = (1.0f - damageMultiplier(pd, canonicalKey, level)) * 100f;
                player.m_5661_(Component.m_237113_("§a✦ Adaptation: §f")
                        .m_7220_(displayName(canonicalKey))
                        .m_7220_(Component.m_237113_(" §7→ §e" + String.format("%.0f%%", reduction) + " resistance")), true);
                break;
            }
        }
    }

    private static void announceSubclassUnlocks(ServerPlayer player, PlayerClassData pd, String canonicalKey) {
        var sub = pd.getSubclass();
        // Players in other subclasses get no unlock message.
        if (sub == IPlayerClassData.Subclass.SPOREWEAVER) {
            player.m_5661_(Component.m_237113_("§2✿ Your garden learns it — §a")
                    .m_7220_(displayName(canonicalKey))
                    .m_7220_(Component.m_237113_(" §2is now a carried venom §7(shift+V)")), false);
        } else if (sub == IPlayerClassData.Subclass.MIASMA_WALKER) {
            player.m_5661_(Component.m_237113_("§2⚗ You know it by heart — §a")
                    .m_7220_(displayName(canonicalKey))
                    .m_7220_(Component.m_237113_(" §2bottles on demand now")), false);
        }
    }

    /** Player-facing name: effect name for effects, Title-Cased token for env. keys. */
    public static Component displayName(String canonicalKey) {
        if (canonicalKey.startsWith("effect.")) {
            return Component.m_237115_(canonicalKey);
        }
        // The part after the prefix gets its first letter upper-cased: "sensoryabyss:env_lava"
        // becomes "Lava".
        if (canonicalKey.startsWith("sensoryabyss:env_")) {
            String raw = canonicalKey.substring("sensoryabyss:env_".length());
            return Component.m_237113_(Character.toUpperCase(raw.charAt(0)) + raw.substring(1));
        }
        // Keys matching neither form are shown as the raw key text.
        return Component.m_237113_(canonicalKey);
    }
}
