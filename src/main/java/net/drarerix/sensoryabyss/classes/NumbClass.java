package net.drarerix.sensoryabyss.classes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.mechanics.MaterialAbsorptionMechanic;
import net.drarerix.sensoryabyss.classes.numb.BlockGiftHandler;
import net.drarerix.sensoryabyss.classes.numb.BlockProfile;
import net.drarerix.sensoryabyss.classes.numb.MaterialConfigRegistry;
import net.drarerix.sensoryabyss.classes.numb.NumbProgression;
import net.drarerix.sensoryabyss.classes.numb.NumbShell;
import net.drarerix.sensoryabyss.difficulty.DifficultyScaling;
import net.drarerix.sensoryabyss.event.NumbShellVisualSync;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncNumbMaterialPacket;
import net.drarerix.sensoryabyss.network.packet.SyncNumbStatePacket;
import net.drarerix.sensoryabyss.progression.ElementForgingManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The Numb class - progression through absorbing material blocks and wearing them.
 * 
 * Mechanics:
 * - Materials have tiers and elements (config-registered or built-in)
 * - Only one material is worn at a time
 * - Wear time accrues per material and in a lifetime total
 * - Tier unlocks are gated on total wear time
 */
public class NumbClass extends AfflictionClass {

    /**
     * Legacy count thresholds. Unlock progress is measured in total wear time via
     * {@link NumbProgression}; only the length of {@link #TIER_THRESHOLDS} is used here.
     */
    public static final int TIER_0_THRESHOLD = 0;
    public static final int TIER_1_THRESHOLD = 80;
    public static final int TIER_2_THRESHOLD = 200;
    public static final int TIER_3_THRESHOLD = 450;
    public static final int TIER_4_THRESHOLD = 800;
    public static final int TIER_5_THRESHOLD = 1500;

    /**
     * Its length of 5 bounds unlockTier in checkUnlockProgress to 0..4.
     */
    public static final int[] TIER_THRESHOLDS = {
            TIER_1_THRESHOLD, TIER_2_THRESHOLD, TIER_3_THRESHOLD,
            TIER_4_THRESHOLD, TIER_5_THRESHOLD
    };

    /*
     * === MATERIAL ADAPTATION STAGES ===
     * Each material track (keyed by block ID) matures independently.
     * Absorption count for a block determines its adaptation stage.
     */

    // adaptation thresholds (absorption count per material)
    public static final int ADAPT_RAW_MAX      = 9;   // 0–9 = Raw
    public static final int ADAPT_FAMILIAR_MAX = 49;  // 10–49 = Familiar
    public static final int ADAPT_ADAPTED_MAX  = 119; // 50–119 = Adapted
    public static final int ADAPT_MASTERED     = 120; // 120+ = Mastered

    // wearing flag ticks (10 hours)
    public static final int WEARING_FLAG_TICKS = 720000;

    // +20% max HP bonus, as a fraction
    public static final float EXTENDED_DURATION_HP_BONUS_FRAC = 0.20f;

    // Quick Absorb: ticks taken off the tier channel time
    public static final int QUICK_ABSORB_CHANNEL_REDUCTION = 20;

    // minimum channel time floor (ticks)
    public static final int ABSORB_CHANNEL_MIN_TICKS = 10; // 0.5s

    // Dual Resonance cooldown ticks (60 seconds)
    public static final int DUAL_RESONANCE_COOLDOWN_TICKS = 1200;

    // absorption channel time per tier (ticks)
    // Tier 0: 2.0s, Tier 1: 3.0s, Tier 2: 4.0s, Tier 3: 5.0s, Tier 4: 6.0s, Tier 5: 7.5s
    public static final int CHANNEL_TIER_0 = 40;
    public static final int CHANNEL_TIER_1 = 60;
    public static final int CHANNEL_TIER_2 = 80;
    public static final int CHANNEL_TIER_3 = 100;
    public static final int CHANNEL_TIER_4 = 120;
    public static final int CHANNEL_TIER_5 = 150;

    // indexed by tier for quick lookup
    public static final int[] CHANNEL_TIMES = {
            CHANNEL_TIER_0, CHANNEL_TIER_1, CHANNEL_TIER_2,
            CHANNEL_TIER_3, CHANNEL_TIER_4, CHANNEL_TIER_5
    };

    // material element identifiers
    public static final String ELEM_EARTH   = "earth";
    public static final String ELEM_METAL   = "metal";
    public static final String ELEM_FIRE    = "fire";
    public static final String ELEM_FROST   = "frost";
    public static final String ELEM_CRYSTAL = "crystal";
    public static final String ELEM_ORGANIC = "organic";
    public static final String ELEM_VOID    = "void";

    // Mechanic keys
    public static final String NBT_ABSORBING = "NumbAbsorbing";
    public static final String NBT_ABSORB_TICKS = "NumbAbsorbTicks";
    public static final String NBT_ABSORB_TARGET = "NumbAbsorbTarget";
    public static final String NBT_ABSORB_POS = "NumbAbsorbBlockPos";
    public static final String NBT_ABSORB_COOLDOWN  = "NumbAbsorbCooldown";

    // post-absorb cooldowns (ticks) by phase
    public static final int COOLDOWN_RAW      = 9600;  // 8 minutes — Raw phase
    public static final int COOLDOWN_FAMILIAR = 7200;  // 6 minutes — Familiar phase
    public static final int COOLDOWN_ADAPTED  = 4800;  // 4 minutes — Adapted phase
    public static final int COOLDOWN_MASTERED = 2400;  // 2 minutes — Mastered phase

    // total absorb thresholds for cooldown reduction phase transitions
    public static final int COOLDOWN_FAMILIAR_AT = 25;   // total absorbs to reach Familiar cooldown
    public static final int COOLDOWN_ADAPTED_AT  = 100;  // total absorbs to reach Adapted cooldown
    public static final int COOLDOWN_MASTERED_AT = 300;  // total absorbs to reach Mastered cooldown

    /**
     * @deprecated cooldown based on the total absorb count.
     */
    @Deprecated
    public static int getPostAbsorbCooldown(int totalAbsorbs) {
        // Checks run from the highest phase down: 24 absorbs give 9600, 25 give 7200, 100 give
        // 4800, and 300 or more give 2400.
        if (totalAbsorbs >= COOLDOWN_MASTERED_AT) {
            return COOLDOWN_MASTERED;
        } else if (totalAbsorbs >= COOLDOWN_ADAPTED_AT) {
            return COOLDOWN_ADAPTED;
        } else if (totalAbsorbs >= COOLDOWN_FAMILIAR_AT) {
            return COOLDOWN_FAMILIAR;
        }
        return COOLDOWN_RAW;
    }

    // Stat multiplier while the material is still in its raw wear window (-50%).
    public static final double RAW_STAT_MULTIPLIER = 0.50D;
    // Extra damage taken fraction while raw (+5%).
    public static final float RAW_EXTRA_DAMAGE_TAKEN = 0.05f;

    public NumbClass() {
        super(IPlayerClassData.AfflictionClass.THE_NUMB);
    }

    @Override
    public void tick(Player player, IPlayerClassData classData) {
        if (player.m_9236_().m_5776_()) {
            return;
        }

        if (player instanceof ServerPlayer sp && sp.getPersistentData().m_128441_(NBT_ABSORB_TICKS)) {
            tickAbsorbChannel(sp, classData);
            syncState(sp, classData);
        }
        // The recovery a shed starts runs out one tick at a time.
        if (classData.getNumbAbsorbCooldown() > 0) {
            classData.setNumbAbsorbCooldown(classData.getNumbAbsorbCooldown() - 1);
        }

        /*
         * === WEAR TIME ACCUMULATION (AFK-gated) ===
         * A material's Wear Time accrues only while it is actually worn (material buff
         * ticks > 0 and material HP left). Fractional ticks accumulate in a persistent
         * carry so the AFK 0.5× gate integrates exactly over time — otherwise whole-tick
         * truncation would permanently starve a half-rate player.
         */
        String worn = classData.getAbsorbedMaterial();
        // Wearing needs all three conditions: a non-empty id, HP above 0 and buff ticks above 0.
        // An empty string counts as no material.
        boolean isWearing = worn != null && !worn.isEmpty()
                && classData.getCurrentMaterialHp() > 0.0f
                && classData.getMaterialBuffTicks() > 0;

        if (isWearing && player instanceof ServerPlayer sp) {
            // AFK rule: 0.5× wear after 60s stationary; Ancient Patience wears 1.25× faster.
            float gainMul = (isAfk(sp) ? 0.5f : 1.0f) * BlockGiftHandler.wearGainMultiplier(classData);

            CompoundTag pd = sp.getPersistentData();
            // The carry keeps the fractional wear left over from earlier ticks. At the AFK rate of
            // 0.5 it goes 0.5 → 1.0, which gives one whole wear tick every two server ticks and
            // stores 0.0 back. At full rate every tick yields exactly 1.
            float carry = pd.m_128457_("NumbWearCarry") + gainMul;
            int whole = (int) carry;
            pd.m_128350_("NumbWearCarry", carry - whole);

            if (whole > 0) {
                int tier = getMaterialTier(worn);
                long before = classData.getMaterialWearTicks(worn);
                long afterRaw = tier >= 0 ? rawWindowTicks(tier) : 0L;
                // Mastery wear cap. Unknown-tier materials fall back to an unbounded cap.
                long masteryCap = tier >= 0
                        ? NumbProgression.masteryTicksFor(tier, player.m_9236_())
                        : Long.MAX_VALUE;
                // Past the cap, per-material wear stops growing; the excess still feeds the
                // lifetime total.
                long deltaWorn = Math.max(0L, Math.min(whole, masteryCap - before));
                // deltaWorn is clamped to 0..whole. With before = cap - 1 and whole = 1 it is 1.
                // If before is already at or above the cap, cap - before is zero or negative and
                // clamps to 0, so the whole tick goes to excess.
                if (deltaWorn > 0L) {
                    classData.addMaterialWearTicks(worn, deltaWorn);
                }
                // Example: once the cap is reached, deltaWorn is 0 and excess = 1 - 0 = 1 per
                // whole tick.
                long excess = whole - deltaWorn;
                if (excess > 0L) {
                    classData.setTotalMaterialWearTicks(classData.getTotalMaterialWearTicks() + excess);
                }
                long after = before + deltaWorn;
                // Both crossings require before to be under the threshold, so each fires only on
                // the one tick where wear moves from below it to at or above it, never on later
                // ticks. For an unknown tier afterRaw is 0 and the cap is Long.MAX_VALUE, so
                // neither can fire.
                boolean crossRaw = before < afterRaw && after >= afterRaw;
                boolean crossCap = before < masteryCap && after >= masteryCap;
                // Leaving the raw window or reaching mastery re-applies element forging.
                if (crossRaw || crossCap) {
                    // The mastery cap here is the level-aware one, so crossCap is judged against
                    // the same cap that limited deltaWorn.
                    ElementForgingManager.apply(sp, classData);
                }
            }
        } else {
            if (player instanceof ServerPlayer sp) {
                // Dropping the carry when nothing is worn keeps a leftover half tick from being
                // credited to the next material put on.
                sp.getPersistentData().m_128473_("NumbWearCarry");
            }

            // Buff ticks remain but the material is gone or its HP is spent: drop the live
            // material and re-apply element forging.
            if (classData.getMaterialBuffTicks() > 0 && (worn == null || worn.isEmpty() || classData.getCurrentMaterialHp() <= 0.0f)) {
                // These fields are cleared before ElementForgingManager.apply, so it receives
                // class data with no live material. Current material HP is left as it is.
                classData.setMaterialBuffTicks(0);
                classData.setAbsorbedMaterial("");
                classData.setCurrentMaterialMaxHp(0.0f);
                ElementForgingManager.apply(player, classData);
            }
        }

        // Runs on every tick that gets past the check at the top, whichever branch ran above.
        applyPassives(player, classData);
    }

    /**
     * The channel StartAbsorptionPacket opened. It stops when the absorb key was let go, the block
     * there is no longer the target or the player is past the packet's 7-block range. When its
     * ticks run out the block is consumed and worn in place of any worn material: a full shell,
     * the wearing flag's ticks, one more absorption of it counted.
     */
    private static void tickAbsorbChannel(ServerPlayer sp, IPlayerClassData data) {
        CompoundTag pd = sp.getPersistentData();
        Level level = sp.m_9236_();
        BlockPos pos = BlockPos.m_122022_(pd.m_128454_(NBT_ABSORB_POS));
        String target = pd.m_128461_(NBT_ABSORB_TARGET);
        boolean stop = !pd.m_128471_(NBT_ABSORBING)
                || !target.equals(BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(pos).m_60734_()).toString())
                || sp.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 7.0 * 7.0;
        int left = pd.m_128451_(NBT_ABSORB_TICKS) - 1;
        if (!stop && left > 0) {
            pd.m_128405_(NBT_ABSORB_TICKS, left);
            return;
        }
        for (String key : new String[]{NBT_ABSORBING, NBT_ABSORB_TICKS, NBT_ABSORB_TARGET, NBT_ABSORB_POS}) {
            pd.m_128473_(key);
        }
        if (stop) return;

        level.m_7471_(pos, false);
        float hp = NumbShell.maxHp(data, target, level);
        data.setAbsorbedMaterial(target);
        data.setMaterialBuffTicks(WEARING_FLAG_TICKS);
        data.setCurrentMaterialMaxHp(hp);
        data.setCurrentMaterialHp(hp);
        data.addMaterialAdaptation(target);
        data.setTotalMaterialsAbsorbed(data.getTotalMaterialsAbsorbed() + 1);
        ElementForgingManager.apply(sp, data);
        NumbShellVisualSync.onAbsorbed(sp);
        ModNetworking.sendToPlayer(new SyncClassDataPacket(data), sp);
        ModNetworking.sendToPlayer(new SyncNumbMaterialPacket(data), sp);
        sp.m_5661_(Component.m_237113_("§7You now wear §f" + BlockProfile.of(target).prettyName() + "§7."), true);
    }

    /** Tells the HUD the worn material and how far the absorbing channel has run. */
    private void syncState(ServerPlayer sp, IPlayerClassData data) {
        CompoundTag pd = sp.getPersistentData();
        String worn = data.getAbsorbedMaterial();
        float progress = 1f - (float) pd.m_128451_(NBT_ABSORB_TICKS)
                / getChannelTicks(getMaterialTier(pd.m_128461_(NBT_ABSORB_TARGET)));
        ModNetworking.sendToPlayer(new SyncNumbStatePacket(worn, data.getMaterialBuffTicks(), getMaterialTier(worn),
                getAdaptationStage(data, worn), data.getTotalMaterialsAbsorbed(), getUnlockedMaterialTier(data, sp.m_9236_()),
                pd.m_128471_(NBT_ABSORBING), progress), sp);
    }

    /**
     * Returns true if the given server player has neither moved beyond a small position
     * tolerance nor turned their head for at least {@code AFK_TICKS} consecutive ticks.
     *
     * Uses persistent NBT keys to track last-seen position, rotation and afk timer.
     */
    private static boolean isAfk(ServerPlayer sp) {
        final int AFK_TICKS = 20 * 60; // 60s stationary = AFK
        final double TOLERANCE = 0.05; // blocks — considered stationary

        CompoundTag pd = sp.getPersistentData();
        double lastX = pd.m_128441_("NumbAfkX") ? pd.m_128459_("NumbAfkX") : Double.NaN;
        double lastY = pd.m_128441_("NumbAfkY") ? pd.m_128459_("NumbAfkY") : Double.NaN;
        double lastZ = pd.m_128441_("NumbAfkZ") ? pd.m_128459_("NumbAfkZ") : Double.NaN;
        float lastYaw = pd.m_128441_("NumbAfkYaw") ? pd.m_128457_("NumbAfkYaw") : Float.NaN;
        float lastPit = pd.m_128441_("NumbAfkPit") ? pd.m_128457_("NumbAfkPit") : Float.NaN;

        double dx = sp.m_20185_() - lastX;
        double dy = sp.m_20186_() - lastY;
        double dz = sp.m_20189_() - lastZ;

        // A missing X key reads as NaN, so the first call always counts as moved and seeds the
        // baseline.
        boolean moved = Double.isNaN(lastX) || Math.abs(dx) > TOLERANCE || Math.abs(dy) > TOLERANCE || Math.abs(dz) > TOLERANCE;
        // Also consider head rotation as movement so small head moves count against AFK
        if (!moved) {
            // A difference above 1.0 in either stored rotation value resets the AFK timer even
            // when the position hasn't changed.
            if (Math.abs(sp.m_146908_() - lastYaw) > 1.0f || Math.abs(sp.m_146909_() - lastPit) > 1.0f) {
                moved = true;
            }
        }

        // On any move the baseline is reset to the current position and rotation, so drift is
        // measured from the last move, not per tick. Creeping 0.01 blocks a tick still counts as
        // moved after six ticks (0.06 > 0.05).
        if (moved) {
            pd.m_128405_("NumbAfkTicks", 0);
            pd.m_128347_("NumbAfkX", sp.m_20185_());
            pd.m_128347_("NumbAfkY", sp.m_20186_());
            pd.m_128347_("NumbAfkZ", sp.m_20189_());
            pd.m_128350_("NumbAfkYaw", sp.m_146908_());
            pd.m_128350_("NumbAfkPit", sp.m_146909_());
            return false;
        } else {
            int afk = pd.m_128451_("NumbAfkTicks") + 1;
            pd.m_128405_("NumbAfkTicks", afk);
            // True from the 1200th consecutive stationary tick onward. The counter keeps climbing
            // while the player stays still.
            return afk >= AFK_TICKS;
        }
    }

    @Override
    public void onClassSelected(Player player, IPlayerClassData classData) {
        // Every Numb field is reset here, and a fresh map replaces the wear map. The wear carry
        // and AFK keys in persistent data are not touched.
        classData.setTotalMaterialsAbsorbed(0);
        classData.setAbsorbedMaterial("");
        classData.setMaterialBuffTicks(0);
        classData.setMaterialWearTicksMap(new HashMap<>());
        classData.setTotalMaterialWearTicks(0L);
        classData.setCurrentMaterialHp(0.0f);
        classData.setCurrentMaterialMaxHp(0.0f);
    }

    @Override
    public void applyPassives(Player player, IPlayerClassData classData) {
    }

    @Override
    public boolean checkUnlockProgress(Player player, IPlayerClassData classData, int unlockTier) {
        if (unlockTier < 0 || unlockTier >= TIER_THRESHOLDS.length) return false;

        // Unlocks live on total Wear Time: tier N unlocks once the total reaches
        // Tn_UNLOCK_TICKS scaled by the difficulty's class threshold.
        long wear = classData.getTotalMaterialWearTicks();
        // unlockTier is zero-based while the constants are one-based, so unlockTier 0 checks
        // T1_UNLOCK_TICKS. The guard above limits unlockTier to 0..4, so the default arm is not
        // reached.
        long base = switch (unlockTier) {
            case 0 -> NumbProgression.T1_UNLOCK_TICKS;
            case 1 -> NumbProgression.T2_UNLOCK_TICKS;
            case 2 -> NumbProgression.T3_UNLOCK_TICKS;
            case 3 -> NumbProgression.T4_UNLOCK_TICKS;
            case 4 -> NumbProgression.T5_UNLOCK_TICKS;
            default -> Long.MAX_VALUE;
        };
        // Reaching the scaled value exactly counts as unlocked.
        return wear >= DifficultyScaling.scaleClassThreshold(player, base);
    }

    @Override
    public ClassAbility getPrimaryAbility() {
        return new MaterialAbsorptionMechanic();
    }

    @Override
    public String getProgressionDisplay(IPlayerClassData classData) {
        String mat = classData.getAbsorbedMaterial();
        String matDisplay = mat.isEmpty() ? "None" : mat;
        double totalH = NumbProgression.ticksToHours(classData.getTotalMaterialWearTicks());
        // Example output: "Material: minecraft:stone | Tier: 1 | Total Wear: 2.5h", with hours
        // rounded to one decimal. The tier comes from the level-less getUnlockedMaterialTier.
        return String.format("Material: %s | Tier: %d | Total Wear: %.1fh", matDisplay, getUnlockedMaterialTier(classData), totalH);
    }

    @Override
    public long[] getProgressionThresholds() {
        // Tier-unlock thresholds as accumulated wear ticks (see NumbProgression).
        return new long[]{
                NumbProgression.T1_UNLOCK_TICKS,
                NumbProgression.T2_UNLOCK_TICKS,
                NumbProgression.T3_UNLOCK_TICKS,
                NumbProgression.T4_UNLOCK_TICKS,
                NumbProgression.T5_UNLOCK_TICKS
        };
    }

    /**
     * Gets the maximum material tier the player can access.
     */
    public int getUnlockedMaterialTier(IPlayerClassData classData) {
        return NumbProgression.unlockedTier(classData.getTotalMaterialWearTicks());
    }

    /**
     * Level-aware variant. Use server-side where the {@link Level} is known.
     */
    public int getUnlockedMaterialTier(IPlayerClassData classData, Level level) {
        return NumbProgression.unlockedTier(classData.getTotalMaterialWearTicks(), level);
    }

    /**
     * Gets the tier of a material by block ID, preferring the config-registered tier
     * over the built-in table.
     * Returns -1 if not a valid absorbable material.
     */
    public static int getMaterialTier(String blockId) {
        // A config tier of 0 or more overrides the built-in table. A negative result falls through
        // to the table, and ids in neither get -1.
        int cfg = MaterialConfigRegistry.tierFor(blockId);
        if (cfg >= 0) {
            return cfg;
        }
        Integer tier = MATERIAL_TIERS.get(blockId);
        return tier != null ? tier : -1;
    }

    /**
     * Gets the element type of a material by block ID. Config-registered element wins,
     * then the built-in table, defaulting to {@link #ELEM_EARTH}.
     *
     * @return element constant (one of the {@code ELEM_*} values)
     */
    public static String getMaterialElement(String blockId) {
        // A null from the config falls through to the built-in table. Ids found in neither,
        // including non-absorbable ones, still get earth.
        String cfg = MaterialConfigRegistry.elementFor(blockId);
        if (cfg != null) {
            return cfg;
        }
        String elem = MATERIAL_ELEMENTS.get(blockId);
        return elem != null ? elem : ELEM_EARTH;
    }

    /**
     * Checks if the player can absorb a material of the given tier.
     */
    public boolean canAbsorbTier(IPlayerClassData classData, int materialTier) {
        // Uses <=, so materials at the unlocked tier itself can be absorbed.
        return materialTier <= getUnlockedMaterialTier(classData);
    }

    /** Level-aware variant. */
    public boolean canAbsorbTier(IPlayerClassData classData, int materialTier, Level level) {
        return materialTier <= getUnlockedMaterialTier(classData, level);
    }

    /**
     * Gets the absorption channel time (ticks) for a given tier.
     */
    public static int getChannelTicks(int tier) {
        // Tiers outside 0..5 fall back to the tier-0 time of 40 ticks.
        return switch (tier) {
            case 0 -> CHANNEL_TIER_0;
            case 1 -> CHANNEL_TIER_1;
            case 2 -> CHANNEL_TIER_2;
            case 3 -> CHANNEL_TIER_3;
            case 4 -> CHANNEL_TIER_4;
            case 5 -> CHANNEL_TIER_5;
            default -> CHANNEL_TIER_0;
        };
    }

    /**
     * Gets the adaptation stage for a material under the given player's class data.
     *
     * @return 0=Raw, 1=Familiar, 2=Adapted, 3=Mastered
     */
    public static int getAdaptationStage(IPlayerClassData classData, String blockId) {
        int count = classData.getMaterialAdaptationCount(blockId);
        // Counts map to stages as 9 → Raw, 10 → Familiar, 50 → Adapted, 119 → Adapted and 120 →
        // Mastered.
        if (count >= ADAPT_MASTERED) return 3;
        if (count > ADAPT_FAMILIAR_MAX)  return 2;
        if (count > ADAPT_RAW_MAX)   return 1;
        return 0;
    }

    /**
     * Gets the adaptation stage from a raw absorption count.
     */
    public static int getAdaptationStageFromCount(int count) {
        // Same boundaries as getAdaptationStage. The two must change together or the stages will
        // disagree.
        if (count >= ADAPT_MASTERED) return 3;
        if (count > ADAPT_FAMILIAR_MAX)  return 2;
        if (count > ADAPT_RAW_MAX)   return 1;
        return 0;
    }

    /**
     * Returns the human-readable name for an adaptation stage.
     */
    public static String getAdaptationName(int stage) {
        return switch (stage) {
            case 0 -> "Raw";
            case 1 -> "Familiar";
            case 2 -> "Adapted";
            case 3 -> "Mastered";
            default -> "Unknown";
        };
    }

    /**
     * Returns the channel time in ticks for a material tier (0-5), falling back to the
     * tier-0 time for out-of-range tiers.
     */
    public static int getChannelTime(int materialTier) {
        // Valid tiers are 0..5, the length of CHANNEL_TIMES. A tier of -1 or 6 yields the tier-0
        // time of 40 ticks.
        if (materialTier < 0 || materialTier >= CHANNEL_TIMES.length) return CHANNEL_TIER_0;
        return CHANNEL_TIMES[materialTier];
    }

    /**
     * Returns whether the player has the Raw penalty on a specific material.
     * The Raw penalty applies when adaptation stage is 0 (Raw).
     */
    public static boolean hasPenalty(int adaptationStage) {
        return adaptationStage == 0;
    }

    /**
     * Length of a tier's Raw window in wear ticks: 10 minutes × (tier + 1). A negative
     * tier counts as tier 0.
     */
    public static long rawWindowTicks(int tier) {
        // Tier 2 gives 10 × 3 = 30 minutes. Tier -1 is raised to 0 and gives 10 minutes.
        int t = Math.max(0, tier);
        return NumbProgression.minutesToTicks(
                10.0 * (t + 1));
    }

    /**
     * Maturity derived from the accumulated wear of {@code blockId}, measured against its
     * tier's raw window and the mastery wear cap {@link NumbProgression#masteryTicksFor}.
     * <ul>
     *   <li>0 → still inside the raw window (Raw)</li>
     *   <li>1 → past raw, under half the mastery cap (Familiar)</li>
     *   <li>2 → at least half the mastery cap (Adapted)</li>
     *   <li>3 → at/past the mastery wear cap (Mastered)</li>
     * </ul>
     *
     * @param level world to take the mastery cap from, or {@code null} for the default cap
     */
    public static int getAdaptationStageByWear(IPlayerClassData classData, String blockId,
                                                Level level) {
        // Null data, a null or empty id and unknown tiers all report Raw (0), while isInRawWindow
        // reports false for the same inputs.
        if (classData == null || blockId == null || blockId.isEmpty()) return 0;
        int tier = getMaterialTier(blockId);
        if (tier < 0) return 0;
        long wear = classData.getMaterialWearTicks(blockId);
        long rawEnd = rawWindowTicks(tier);
        long mastery = level != null
                ? NumbProgression.masteryTicksFor(tier, level)
                : NumbProgression.masteryTicksFor(tier); // default cap
        // Checks run from Mastered down, so the highest threshold the wear meets decides. Wear at
        // half the cap returns 2 even if rawEnd were larger than half the cap.
        if (wear >= mastery) return 3;
        if (wear >= mastery / 2) return 2;
        if (wear >= rawEnd) return 1;
        return 0;
    }

    /**
     * True while the accumulated wear of {@code blockId} is still below its tier's raw
     * window. Unknown or empty materials are never in the raw window.
     */
    public static boolean isInRawWindow(IPlayerClassData classData, String blockId) {
        if (classData == null || blockId == null || blockId.isEmpty()) return false;
        int tier = getMaterialTier(blockId);                 // unknown tier → no Raw penalty
        if (tier < 0) return false;
        // The test is strictly below, so wear equal to the window length is already past Raw. A
        // tier-0 material has a 10-minute window.
        return classData.getMaterialWearTicks(blockId) < rawWindowTicks(tier);
    }

    /**
     * Raw-material stat multiplier: {@link #RAW_STAT_MULTIPLIER} while inside the raw
     * window, 1.0 otherwise.
     */
    public static double rawStatMultiplier(IPlayerClassData classData, String blockId) {
        // With the 0.50 multiplier, a stat of 10 reads as 5 while raw.
        return isInRawWindow(classData, blockId) ? RAW_STAT_MULTIPLIER : 1.0;
    }

    // === MATERIAL TIER MAPPINGS ===
    // Tier 0 = most common, Tier 5 = extremely rare / end-game materials.

    private static final Map<String, Integer> MATERIAL_TIERS = new HashMap<>();
    private static final Map<String, String> MATERIAL_ELEMENTS = new HashMap<>();

    static {
        // === TIER 0 - Surface naturals, wood, dirt ===
        // earth - soil & sand
        registerMaterials(0, ELEM_EARTH,   "minecraft:dirt", "minecraft:grass_block",
            "minecraft:podzol", "minecraft:mycelium", "minecraft:mud",
            "minecraft:farmland", "minecraft:rooted_dirt");
        registerMaterials(0, ELEM_EARTH,   "minecraft:sand", "minecraft:red_sand", "minecraft:gravel");

        // organic - wood, leaves
        registerMaterials(0, ELEM_ORGANIC, "minecraft:oak_log", "minecraft:spruce_log",
            "minecraft:birch_log", "minecraft:jungle_log", "minecraft:acacia_log",
            "minecraft:dark_oak_log", "minecraft:mangrove_log", "minecraft:cherry_log",
            "minecraft:oak_planks", "minecraft:spruce_planks", "minecraft:birch_planks",
            "minecraft:jungle_planks", "minecraft:acacia_planks", "minecraft:dark_oak_planks");
        registerMaterials(0, ELEM_ORGANIC, "minecraft:oak_leaves", "minecraft:spruce_leaves",
            "minecraft:birch_leaves", "minecraft:jungle_leaves", "minecraft:acacia_leaves",
            "minecraft:dark_oak_leaves", "minecraft:vine", "minecraft:moss_block",
            "minecraft:moss_carpet", "minecraft:azalea", "minecraft:lily_pad");
        registerMaterials(0, ELEM_ORGANIC, "minecraft:white_wool", "minecraft:cobweb",
            "minecraft:hay_block");

        // frost - snow
        registerMaterials(0, ELEM_FROST,   "minecraft:snow_block", "minecraft:powder_snow");

        // organic - fungal growth, nether wart, mushroom blocks
        registerMaterials(0, ELEM_ORGANIC, "minecraft:brown_mushroom_block",
            "minecraft:red_mushroom_block", "minecraft:mushroom_stem",
            "minecraft:shroomlight", "minecraft:nether_wart_block", "minecraft:warped_wart_block");

        // earth - clay
        registerMaterials(0, ELEM_EARTH,   "minecraft:clay", "minecraft:terracotta");

        // === TIER 1 - Stone and common subterranean blocks ===
        // earth - stone family
        registerMaterials(1, ELEM_EARTH,   "minecraft:stone", "minecraft:cobblestone",
            "minecraft:smooth_stone", "minecraft:stone_bricks", "minecraft:mossy_stone_bricks",
            "minecraft:mossy_cobblestone", "minecraft:cracked_stone_bricks");
        registerMaterials(1, ELEM_EARTH,   "minecraft:granite", "minecraft:diorite",
            "minecraft:andesite", "minecraft:polished_granite", "minecraft:polished_diorite",
            "minecraft:polished_andesite");
        registerMaterials(1, ELEM_EARTH,   "minecraft:deepslate", "minecraft:cobbled_deepslate",
            "minecraft:deepslate_bricks", "minecraft:deepslate_tiles", "minecraft:polished_deepslate",
            "minecraft:cracked_deepslate_bricks", "minecraft:cracked_deepslate_tiles");
        registerMaterials(1, ELEM_EARTH,   "minecraft:sandstone", "minecraft:red_sandstone",
            "minecraft:cut_sandstone", "minecraft:smooth_sandstone", "minecraft:chiseled_sandstone");
        registerMaterials(1, ELEM_EARTH,   "minecraft:bricks", "minecraft:mud_bricks");
        registerMaterials(1, ELEM_EARTH,   "minecraft:calcite", "minecraft:tuff",
            "minecraft:tuff_bricks");
        registerMaterials(1, ELEM_EARTH,   "minecraft:dripstone_block", "minecraft:pointed_dripstone");

        // === TIER 2 - Iron, copper, coal, amethyst, mid-deep minerals ===
        // fire - coal
        registerMaterials(2, ELEM_FIRE,    "minecraft:coal_ore", "minecraft:deepslate_coal_ore",
            "minecraft:coal_block");

        // metal - copper, iron
        registerMaterials(2, ELEM_METAL,   "minecraft:copper_ore", "minecraft:deepslate_copper_ore",
            "minecraft:copper_block", "minecraft:lightning_rod");
        registerMaterials(2, ELEM_METAL,   "minecraft:iron_ore", "minecraft:deepslate_iron_ore",
            "minecraft:iron_block", "minecraft:chain", "minecraft:iron_bars", "minecraft:iron_door",
            "minecraft:iron_trapdoor");

        // crystal - amethyst
        registerMaterials(2, ELEM_CRYSTAL, "minecraft:amethyst_block", "minecraft:amethyst_cluster",
            "minecraft:budding_amethyst");

        // frost - ice
        registerMaterials(2, ELEM_FROST,   "minecraft:ice", "minecraft:packed_ice",
            "minecraft:blue_ice");

        // organic - bone
        registerMaterials(2, ELEM_ORGANIC, "minecraft:bone_block");

        // organic - coral
        registerMaterials(2, ELEM_ORGANIC, "minecraft:tube_coral_block", "minecraft:brain_coral_block",
            "minecraft:bubble_coral_block", "minecraft:fire_coral_block", "minecraft:horn_coral_block");

        // crystal - prismarine
        registerMaterials(2, ELEM_CRYSTAL, "minecraft:prismarine", "minecraft:prismarine_bricks",
            "minecraft:dark_prismarine", "minecraft:sea_lantern");

        // === TIER 3 - Gold, redstone, lapis, quartz, glowstone ===
        // metal - gold
        registerMaterials(3, ELEM_METAL,   "minecraft:gold_ore", "minecraft:deepslate_gold_ore",
            "minecraft:gold_block", "minecraft:gilded_blackstone");

        // crystal - redstone
        registerMaterials(3, ELEM_CRYSTAL, "minecraft:redstone_ore", "minecraft:deepslate_redstone_ore",
            "minecraft:redstone_block");

        // crystal - lapis
        registerMaterials(3, ELEM_CRYSTAL, "minecraft:lapis_ore", "minecraft:deepslate_lapis_ore",
            "minecraft:lapis_block");

        // crystal - quartz
        registerMaterials(3, ELEM_CRYSTAL, "minecraft:nether_quartz_ore", "minecraft:quartz_block",
            "minecraft:smooth_quartz", "minecraft:chiseled_quartz_block", "minecraft:quartz_pillar");

        // crystal - glowstone
        registerMaterials(3, ELEM_CRYSTAL, "minecraft:glowstone");

        // void - soul sand / soul soil
        registerMaterials(3, ELEM_VOID,    "minecraft:soul_sand", "minecraft:soul_soil");

        // organic - honeycomb
        registerMaterials(3, ELEM_ORGANIC, "minecraft:honeycomb_block");

        // fire - nether brick family
        registerMaterials(3, ELEM_FIRE,    "minecraft:nether_bricks", "minecraft:red_nether_bricks",
            "minecraft:chiseled_nether_bricks");

        // === TIER 4 - Lava, obsidian, nether terrain ===
        registerMaterials(4, ELEM_FIRE,    "minecraft:lava");
        registerMaterials(4, ELEM_VOID,    "minecraft:obsidian");
        registerMaterials(4, ELEM_VOID,    "minecraft:crying_obsidian");
        registerMaterials(4, ELEM_FIRE,    "minecraft:magma_block");
        registerMaterials(4, ELEM_FIRE,    "minecraft:netherrack", "minecraft:crimson_nylium",
            "minecraft:warped_nylium");
        registerMaterials(4, ELEM_EARTH,   "minecraft:blackstone", "minecraft:polished_blackstone",
            "minecraft:polished_blackstone_bricks", "minecraft:chiseled_polished_blackstone");
        registerMaterials(4, ELEM_FIRE,    "minecraft:basalt", "minecraft:smooth_basalt",
            "minecraft:polished_basalt");

        // === TIER 5 - Diamond, emerald, netherite, End, sculk ===
        registerMaterials(5, ELEM_EARTH,   "minecraft:end_stone", "minecraft:end_stone_bricks");
        registerMaterials(5, ELEM_VOID,    "minecraft:purpur_block", "minecraft:purpur_pillar");
        registerMaterials(5, ELEM_VOID,    "minecraft:sculk", "minecraft:sculk_catalyst",
            "minecraft:sculk_sensor", "minecraft:sculk_shrieker", "minecraft:sculk_vein");
        registerMaterials(5, ELEM_CRYSTAL, "minecraft:diamond_ore", "minecraft:deepslate_diamond_ore",
            "minecraft:diamond_block");
        registerMaterials(5, ELEM_CRYSTAL, "minecraft:emerald_ore", "minecraft:deepslate_emerald_ore",
            "minecraft:emerald_block");
        registerMaterials(5, ELEM_METAL,   "minecraft:netherite_block");
        registerMaterials(5, ELEM_METAL,   "minecraft:ancient_debris");
    }

    /**
     * Helper to register a batch of materials at a given tier and element.
     */
    private static void registerMaterials(int tier, String element, String... blockIds) {
        for (String id : blockIds) {
            // A later put for the same id overwrites both tier and element, so the last
            // registration in the static block wins.
            MATERIAL_TIERS.put(id, tier);
            MATERIAL_ELEMENTS.put(id, element);
        }
    }

    /**
     * Returns all absorbable material block IDs: built-in plus config-registered.
     */
    public static Set<String> getAllRegisteredMaterials() {
        // effective set = built-in ∪ config-registered
        Set<ResourceLocation> configured =
                MaterialConfigRegistry.configuredBlocks();
        if (configured.isEmpty()) {
            // With no configured blocks this returns the built-in map's own key view, not a copy.
            // Otherwise it returns a new HashSet in which config ids are added as namespace:path
            // strings, matching the built-in id format, and duplicates collapse.
            return MATERIAL_TIERS.keySet();
        }
        Set<String> union = new HashSet<>(MATERIAL_TIERS.keySet());
        for (ResourceLocation rl : configured) {
            union.add(rl.toString());
        }
        return union;
    }

    /**
     * Checks whether a block ID is a valid absorbable material — config-registered or
     * built-in.
     */
    public static boolean isAbsorbable(String blockId) {
        // Matches getMaterialTier: an id is absorbable exactly when that method would return 0 or
        // more.
        return MATERIAL_TIERS.containsKey(blockId) || MaterialConfigRegistry.tierFor(blockId) >= 0;
    }

}
