/*
 * Registers a season command tree that reports the season calendar, shifts it, and edits a
 * per-dimension set of season-bypassed block positions. Setting a season derives a new anchor day
 * from the overworld's season day time, stores it in SeasonSavedData and then broadcasts the
 * clock, while the status report reads that same clock and the config values. The bypass
 * subcommands paint a square of positions around the block the player looks at into the
 * SeasonBypassData of the player's level, or count or clear that set. Each executor returns a
 * count, or 0 on refusal and 1 on success, as the command result.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.season.Season;
import net.drarerix.sensoryabyss.season.SeasonBypassData;
import net.drarerix.sensoryabyss.season.SeasonClock;
import net.drarerix.sensoryabyss.season.SeasonDayCycle;
import net.drarerix.sensoryabyss.season.SeasonHooks;
import net.drarerix.sensoryabyss.season.SeasonSavedData;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Season calendar controls. Shifting only moves the anchor day persisted in
 * {@link SeasonSavedData} and then broadcasts the clock.
 */
public final class SeasonCommand {
    private SeasonCommand() {}

    /**
     * The set subtree is built first with one literal per Season key, each with an optional day
     * argument. Without that argument -1 is passed, which makes setSeason pick the middle of the
     * season. The day argument's bound of 999 is not the season length, so setSeason still checks
     * the day against the configured days per season.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        var setTree = Commands.m_82127_("set").requires(source -> source.m_6761_(2));
        for (Season season : Season.values()) {
            setTree = setTree.then(Commands.m_82127_(season.key())
                    .executes(context -> setSeason(context.getSource(), season, -1))
                    .then(Commands.m_82129_("day", IntegerArgumentType.integer(0, 999))
                            .executes(context -> setSeason(context.getSource(), season,
                                    IntegerArgumentType.getInteger(context, "day")))));
        }

        // A bare season literal runs the status report with no extra requirement, while set and
        // bypass each carry a requirement check at level 2.
        dispatcher.register(Commands.m_82127_("sensoryabyss")
                .then(Commands.m_82127_("season")
                        .executes(context -> status(context.getSource()))
                        .then(setTree)
                        .then(Commands.m_82127_("bypass")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82127_("add")
                                        .executes(context -> paintBypass(context.getSource(), 0, true))
                                        .then(Commands.m_82129_("radius", IntegerArgumentType.integer(0, 16))
                                                .executes(context -> paintBypass(context.getSource(),
                                                        IntegerArgumentType.getInteger(context, "radius"), true))))
                                .then(Commands.m_82127_("remove")
                                        .executes(context -> paintBypass(context.getSource(), 0, false))
                                        .then(Commands.m_82129_("radius", IntegerArgumentType.integer(0, 16))
                                                .executes(context -> paintBypass(context.getSource(),
                                                        IntegerArgumentType.getInteger(context, "radius"), false))))
                                .then(Commands.m_82127_("count").executes(context -> {
                                    // The count itself is returned, so the command result equals
                                    // the number of bypassed blocks in the source's dimension.
                                    int n = SeasonBypassData.get(context.getSource().m_81372_()).size();
                                    context.getSource().m_288197_(() -> Component.m_237113_(
                                            "§7Season-bypassed blocks in this dimension: §f" + n), false);
                                    return n;
                                })).then(Commands.m_82127_("clear").executes(context -> {
                                    // Clearing returns the number of entries removed, which is
                                    // also reported in the message.
                                    int n = SeasonBypassData.get(context.getSource().m_81372_()).clear();
                                    context.getSource().m_288197_(() -> Component.m_237113_(
                                            "§aCleared §f" + n + "§a season-bypassed blocks"), true);
                                    return n;
                                })))));
    }

    /**
     * Adds or removes a square of season-bypassed blocks centered on the block
     * the player is looking at (8-block reach).
     */
    private static int paintBypass(CommandSourceStack source, int radius, boolean add) {
        // Non-player sources, such as the console, get an error and a result of 0 because painting
        // needs a view ray.
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("Must be a player"));
            return 0;
        }
        HitResult result = player.m_19907_(8.0d, 0.0f, false);
        // Both tests are needed: the result must be a block hit, and its type must also be BLOCK,
        // otherwise the command refuses.
        if (!(result instanceof BlockHitResult hit) || result.m_6662_() != HitResult.Type.BLOCK) {
            source.m_81352_(Component.m_237113_("Look at the land block to paint (within 8 blocks)"));
            return 0;
        }
        ServerLevel level = player.m_284548_();
        SeasonBypassData set = SeasonBypassData.get(level);
        BlockPos center = hit.m_82425_();
        int changed = 0;
        // The square lies on the hit block's y level and has side 2·radius+1. A radius of 0
        // touches only the hit block, and a radius of 16 touches 33×33 = 1089 positions.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos pos = center.m_7918_(dx, 0, dz);
                // Only calls that return true are counted, so the reported number can be smaller
                // than the square's area.
                if (add ? set.add(pos) : set.remove(pos)) {
                    changed++;
                }
            }
        }
        // The lambda below needs an effectively final copy of the counter.
        final int n = changed;
        source.m_288197_(() -> Component.m_237113_(String.format("§a%s §f%d§a block(s) %s the season-bypass set at (%d, %d, %d)",
                add ? "Added" : "Removed", n, add ? "to" : "from",
                center.m_123341_(), center.m_123342_(), center.m_123343_())), true);
        return n;
    }

    private static int status(CommandSourceStack source) {
        // When seasons are disabled, the report says so and returns 0 without reading any clock
        // data.
        if (!SeasonClock.enabled()) {
            source.m_288197_(() -> Component.m_237113_(
                    "§7Seasons are §cdisabled§7 (config seasons.enable_seasons = false)."), false);
            return 0;
        }
        // The calendar is always read from the overworld, whatever dimension the caller is in.
        ServerLevel level = source.m_81377_().m_129783_();
        Season season = SeasonClock.season(level);
        float progress = SeasonClock.progress(level);
        int days = Config.COMMON.seasonLengthDays.get();
        float daylight = SeasonDayCycle.blendedDaylightTicks(level);
        // The snow line reports whether winter snow is currently forced everywhere,
        // armed by the winter_global_snow config, or off.
        source.m_288197_(() -> Component.m_237113_(String.format(
                "§2═══ Season Calendar ═══\n"
                        + "§7Season: §f%s §8(day %d of %d, %.1f%%)\n"
                        + "§7Anchor day: §f%d §8| §7Paused while empty: §f%.1f days\n"
                        + "§7Tint strength: §f%.2f\n"
                        + "§7Daylight: §f%d§7/24000 ticks%s §8| §7Winter snow everywhere: §f%s",
                season.key(),
                SeasonClock.dayOfSeason(level) + 1, days, progress * 100.0f,
                SeasonSavedData.get(level).anchorDay(), SeasonSavedData.get(level).offlineDayTicks() / 24000.0d,
                Config.COMMON.seasonTintStrength.get(),
                Math.round(daylight),
                Config.COMMON.seasonalDaylight.get() ? "" : " §8(daylight warp off)",
                SeasonHooks.winterEverywhere() ? "ACTIVE"
                        : Config.COMMON.winterGlobalSnow.get() ? "armed (not winter)" : "off")), false);
        return 1;
    }

    private static int setSeason(CommandSourceStack source, Season season, int day) {
        if (!SeasonClock.enabled()) {
            source.m_81352_(Component.m_237113_("Seasons are disabled (config seasons.enable_seasons = false)."));
            return 0;
        }
        int days = Config.COMMON.seasonLengthDays.get();
        // With no explicit day, the middle day is chosen: with 10 days per season, targetDay is 5
        // and the message shows day 6.
        int targetDay = day >= 0 ? day : days / 2;
        // An explicit day past the season is refused. For example, day 12 fails when the season
        // has 10 days.
        if (targetDay >= days) {
            source.m_81352_(Component.m_237113_(
                    "Day " + targetDay + " is past the season (days_per_season = " + days + ")."));
            return 0;
        }
        ServerLevel overworld = source.m_81377_().m_129783_();
        // Integer division turns the season day time into a whole count of days.
        long today = SeasonClock.seasonDayTime(overworld) / 24000L;
        // Days that must have passed since the anchor for `season` to be on `targetDay` today.
        int seasonsElapsed = Math.floorMod(season.ordinal() - Config.COMMON.startingSeason.get().ordinal(), 4);
        // Example with today = 100, 10 days per season and a target two seasons after the start on
        // day 5: the anchor is 100 − 20 − 5 = 75.
        long anchor = today - (long) seasonsElapsed * days - targetDay;
        SeasonSavedData.get(overworld).setAnchorDay(anchor);
        // The broadcast runs after the new anchor is stored, so it carries the shifted calendar.
        SeasonClock.broadcast(source.m_81377_());
        source.m_288197_(() -> Component.m_237113_(String.format(
                "§aCalendar shifted: today is now day %d of %s.", targetDay + 1, season.key())), true);
        return 1;
    }
}
