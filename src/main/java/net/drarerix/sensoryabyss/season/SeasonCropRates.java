package net.drarerix.sensoryabyss.season;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.AbstractGlassBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.StainedGlassPaneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Season-scaled crop growth, applied as a probability on Forge's crop-grow events.
 *
 * <p>With {@code enableSeasons} off, crops are left alone. A rate above 1 forces growth on
 * some ticks; a rate below 1 denies growth on some ticks. Crops whose ground block (found by
 * looking down past stacked same-type blocks) or block below is in {@link SeasonBypassData}
 * grow at the spring rate. With {@code greenhouseRule}, winter and autumn crops under glass
 * use the previous season's rate.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SeasonCropRates {
    private SeasonCropRates() {}

    /** How many blocks above a crop are scanned for a greenhouse roof. */
    private static final int GREENHOUSE_SCAN_UP = 8;

    @SubscribeEvent
    public static void onCropGrowPre(BlockEvent.CropGrowEvent.Pre event) {
        if (!SeasonClock.enabled()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // Computed on every grow event, even when the result is exactly 1.0.
        double rate = growthRate(level, event.getPos(), event.getState());
        if (rate >= 1.0) {
            // rate > 1: force growth on a (rate - 1) fraction of ticks.
            // rate == 1: leave the event untouched (pure vanilla).
            if (rate > 1.0 && level.f_46441_.m_188501_() < rate - 1.0) {
                event.setResult(Event.Result.ALLOW);
            }
        } else if (level.f_46441_.m_188501_() >= rate) {
            // rate < 1 (incl. 0): deny growth on a (1 - rate) fraction of ticks.
            event.setResult(Event.Result.DENY);
        }
    }

    /** Effective growth rate for a crop: the spring rate if exempt, else the (greenhouse-adjusted) season's rate. */
    private static double growthRate(ServerLevel level, BlockPos plantPos, BlockState plantState) {
        SeasonBypassData bypass = SeasonBypassData.get(level);
        // walk down past stacked blocks of the same type to reach the ground block
        BlockPos groundPos = plantPos.m_7495_();
        // Stacked plants such as a column of the same block are traced down to the first different
        // block, so one exemption covers the whole column.
        while (level.m_8055_(groundPos).m_60713_(plantState.m_60734_())) {
            groundPos = groundPos.m_7495_();
        }
        // Both the ground under the stack and the block directly under this plant count, so either
        // can be exempted.
        if (bypass.contains(groundPos) || bypass.contains(plantPos.m_7495_())) {
            return rateFor(Season.SPRING);
        }

        Season season = SeasonClock.season(level);
        if (Config.COMMON.greenhouseRule.get()
                && (season == Season.WINTER || season == Season.AUTUMN)
                && hasGlassAbove(level, plantPos)) {
            // Glass shifts the season back by one: winter uses the autumn rate and autumn uses the
            // summer rate.
            season = (season == Season.WINTER) ? Season.AUTUMN : Season.SUMMER;
        }
        return rateFor(season);
    }

    private static double rateFor(Season season) {
        return switch (season) {
            case SPRING -> Config.COMMON.springGrowthMultiplier.get();
            case SUMMER -> Config.COMMON.summerGrowthMultiplier.get();
            case AUTUMN -> Config.COMMON.autumnGrowthMultiplier.get();
            case WINTER -> Config.COMMON.winterGrowthMultiplier.get();
        };
    }

    /** Scans up to {@link #GREENHOUSE_SCAN_UP} blocks above the position; the first non-air
     * block decides whether there is a glass roof. */
    private static boolean hasGlassAbove(ServerLevel level, BlockPos pos) {
        // Uses a mutable cursor so the up-to-8 steps allocate no new positions.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        for (int i = 0; i < GREENHOUSE_SCAN_UP; i++) {
            cursor.m_122184_(0, 1, 0);
            BlockState state = level.m_8055_(cursor);
            // Air is skipped; the first solid or non-air block decides, so a leaf or slab under
            // the glass means no greenhouse.
            if (state.m_60795_()) continue;

            Block block = state.m_60734_();
            return state.m_204336_(Tags.Blocks.GLASS)
                    || state.m_204336_(Tags.Blocks.GLASS_PANES)
                    || block instanceof AbstractGlassBlock
                    || block instanceof StainedGlassPaneBlock;
        }
        // Open sky for all 8 blocks counts as no roof.
        return false;
    }
}
