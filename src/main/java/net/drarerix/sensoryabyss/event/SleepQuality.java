package net.drarerix.sensoryabyss.event;

import java.util.HashSet;
import java.util.Set;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.util.ModTags;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Bed-quality scoring.
 *
 * <p>Range 0.0–1.0 with default 0.5 (basic bed = neutral night). Higher is
 * better rest.
 *
 * <h2>Positive factors (each +0.1)</h2>
 * <ul>
 *   <li>Bright ambient near the bed (light level &gt; 10).</li>
 *   <li>One or more of the home-quality upgrades nearby
 *       ({@link ModTags.Blocks#BED_UPGRADE}). Capped at +0.3 across 3
 *       distinct upgrades in range.</li>
 *   <li>Sanity at the bed &gt; 60.</li>
 *   <li>No hostile mobs within 16 blocks.</li>
 *   <li>No cursed bindings on the player's corruption data.</li>
 * </ul>
 *
 * <h2>Negative factors</h2>
 * <ul>
 *   <li>Slept during day: −0.2.</li>
 *   <li>Repeat sleep on the same in-game day: −0.1 per prior
 *       sleep this day ({@link IPlayerSanityData#getSleepsThisDay()
 *       sleepsThisDay} − 1, so the first sleep doesn't carry a penalty).</li>
 * </ul>
 *
 * <p>Sleep-aura source blocks within 16 blocks of the bed add +0.1 and
 * sanctuary source blocks add +0.1 in the same range.
 *
 * <p>Result is clamped to {@code [0.0, 1.0]}.
 */
public final class SleepQuality {

    private static final int LIGHT_SCAN_RADIUS = 4;
    private static final int UPGRADE_SCAN_RADIUS = 3;
    private static final int UPGRADE_BONUS_CAP = 3;
    private static final double AURA_SCAN_RADIUS = 16.0;

    private SleepQuality() {}

    public static float computeQuality(Player player, BlockPos bedPos) {
        // A null player or bed position gives the neutral 0.5 without scanning anything.
        if (player == null || bedPos == null) return 0.5f;
        Level level = player.m_9236_();
        float quality = 0.5f;

        // ── Positive: ambient light ──
        int maxLight = 0;
        // Scans a 9x9x9 cube (radius 4, 729 positions) and keeps the brightest value. Only the
        // value found matters, not where it was.
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        for (int dx = -LIGHT_SCAN_RADIUS; dx <= LIGHT_SCAN_RADIUS; dx++) {
            for (int dy = -LIGHT_SCAN_RADIUS; dy <= LIGHT_SCAN_RADIUS; dy++) {
                for (int dz = -LIGHT_SCAN_RADIUS; dz <= LIGHT_SCAN_RADIUS; dz++) {
                    scratch.m_122154_(bedPos, dx, dy, dz);
                    int light = level.m_46803_(scratch);
                    if (light > maxLight) maxLight = light;
                    // 15 is treated as the ceiling, so once it is reached the remaining z
                    // positions in this row are skipped.
                    if (maxLight >= 15) break;
                }
            }
        }
        // Only a peak above 10 earns the bonus. A brightest spot of exactly 10 adds nothing.
        if (maxLight > 10) quality += 0.1f;

        // ── Positive: cozy upgrades (unique, capped) ──
        int distinctUpgrades = countDistinctUpgrades(level, bedPos);
        if (distinctUpgrades > 0) {
            // Worst case before clamping: 0.5 plus 0.1 for light, 0.3 for upgrades and 0.1 each
            // for sanity, hostiles, bindings, aura and sanctuary is 1.4. The clamp below brings it
            // back to 1.0.
            quality += 0.1f * Math.min(distinctUpgrades, UPGRADE_BONUS_CAP);
        }

        // ── Positive: high sanity at bedtime ──
        LazyOptional<IPlayerSanityData> sanityCap = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA);
        // A missing sanity capability gives neither the sanity bonus nor the repeat-sleep penalty
        // further down.
        IPlayerSanityData sanity = sanityCap.orElse(null);
        if (sanity != null && sanity.getSanity() > 60) quality += 0.1f;

        // ── Positive: no hostiles in 16 blocks at bedtime ──
        AABB hostileBox = new AABB(bedPos).m_82400_(AURA_SCAN_RADIUS);
        // The single bed block is grown by 16 on each side. That makes a 33-block box, not a
        // sphere, so corners reach further than 16.
        boolean anyHostile = !level.m_6443_(Monster.class, hostileBox, m -> m.m_6084_()).isEmpty();
        if (!anyHostile) quality += 0.1f;

        // ── Positive: no cursed bindings on the player ──
        IPlayerCorruptionData corruption =
                player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).orElse(null);
        // A missing corruption capability counts as no bindings and still earns the bonus.
        if (corruption == null || corruption.getCursedBindings().isEmpty()) {
            quality += 0.1f;
        }

        // ── Positive: blocks tagged as nearby good sources ──
        if (hasTaggedBlockNearby(level, bedPos, ModTags.Blocks.SLEEP_AURA_SOURCE, AURA_SCAN_RADIUS)) {
            quality += 0.1f;
        }
        if (hasTaggedBlockNearby(level, bedPos, ModTags.Blocks.SANCTUARY_SOURCE, AURA_SCAN_RADIUS)) {
            quality += 0.1f;
        }

        // ── Negative: day-sleep ──
        long dayTime = level.m_46468_() % 24000L;
        // Everything in the first half of the 24000-tick cycle counts as day. For example, time
        // 36500 gives 12500, which is not penalised.
        if (dayTime < 12000L) quality -= 0.2f;

        // ── Negative: repeat-sleep penalty this in-game day ──
        if (sanity != null) {
            // The first sleep of the day is free. With sleepsThisDay = 3, prior is 2 and 0.2 is
            // taken off. A count of 0 is held at 0 so it can't add quality.
            int prior = Math.max(0, sanity.getSleepsThisDay() - 1);
            quality -= 0.1f * prior;
        }

        if (quality < 0.0f) quality = 0.0f;
        if (quality > 1.0f) quality = 1.0f;
        return quality;
    }

    /**
     * Counts unique {@link ModTags.Blocks#BED_UPGRADE} blocks within
     * {@link #UPGRADE_SCAN_RADIUS} blocks of the bed, stopping once the cap is reached.
     */
    private static int countDistinctUpgrades(Level level, BlockPos bedPos) {
        // Distinct blocks, not positions, are counted. Ten copies of one upgrade block still count
        // as 1.
        Set<Block> found = new HashSet<>(4);
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        for (int dx = -UPGRADE_SCAN_RADIUS; dx <= UPGRADE_SCAN_RADIUS; dx++) {
            for (int dy = -UPGRADE_SCAN_RADIUS; dy <= UPGRADE_SCAN_RADIUS; dy++) {
                for (int dz = -UPGRADE_SCAN_RADIUS; dz <= UPGRADE_SCAN_RADIUS; dz++) {
                    scratch.m_122154_(bedPos, dx, dy, dz);
                    BlockState state = level.m_8055_(scratch);
                    if (state.m_204336_(ModTags.Blocks.BED_UPGRADE)) {
                        found.add(state.m_60734_());
                        // Stops scanning the 7x7x7 cube as soon as the cap is met, since more
                        // upgrades can't raise the bonus.
                        if (found.size() >= UPGRADE_BONUS_CAP) return found.size();
                    }
                }
            }
        }
        return found.size();
    }

    /**
     * Scans for any tagged block within {@code radius} of the bed
     * (horizontal circle, narrower vertical band).
     */
    private static boolean hasTaggedBlockNearby(Level level, BlockPos bedPos, TagKey<Block> tag, double radius) {
        // For radius 16, r = 16 and rv = 8. That gives a 33x17x33 box trimmed to a circle, where
        // dx²+dz² must be at most 256.
        int r = (int) Math.ceil(radius);
        // rv never drops below 2, so small radii still look at least 2 blocks up and down.
        int rv = Math.max(2, r / 2);   // narrower vertical band
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        double r2 = radius * radius;
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -rv; dy <= rv; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dz * dz > r2) continue;
                    scratch.m_122154_(bedPos, dx, dy, dz);
                    if (level.m_8055_(scratch).m_204336_(tag)) return true;
                }
            }
        }
        return false;
    }
}
