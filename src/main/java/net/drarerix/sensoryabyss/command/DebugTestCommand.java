/*
 * Registers a permission-gated Brigadier tree under "sensoryabyss test" whose leaves call private
 * static handlers that read or overwrite a player's capability data, force or bias weather, spawn
 * tagged corpses or apply effects. Most handlers resolve the executing ServerPlayer, fetch the
 * PLAYER_CLASS_DATA capability, change it, then send a SyncClassDataPacket so the client copy
 * matches the server. Debuff counts are written straight into PlayerClassData's private
 * debuffSurvivalCounts map by reflection, through setDebuffSurvivalDirect and
 * setAnosmiacTestInstances. Handlers return 1 or 0 as the Brigadier result, but a failure found
 * inside an ifPresent lambda only sends a message and the handler still returns 1. fullInfoDump
 * reuses weatherInfo and masteryInfo, so changes to their output also change the dump.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.classes.AnosmiacClass;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * /sensoryabyss test — debug suite.
 *
 * Subcommands:
 *
 *   WEATHER:
 *     /sensoryabyss test weather set <state>     — force an atmospheric weather state
 *     /sensoryabyss test weather info            — current weather/fog/wind values
 *     /sensoryabyss test weather cycle           — bias the weather toward fog
 *
 *   MASTERY:
 *     /sensoryabyss test mastery set <amount>    — set class mastery progress
 *     /sensoryabyss test mastery max             — max out all mastery values for current class
 *     /sensoryabyss test mastery reset           — reset all mastery to 0
 *     /sensoryabyss test mastery info            — print current mastery values and thresholds
 *
 *   SUBCLASS:
 *     /sensoryabyss test subclass <name>         — force-set subclass
 *     /sensoryabyss test picks <passive> <spec> <mastery>  — set subclass path picks (0/1/2/-1)
 *
 *   CORPSE:
 *     /sensoryabyss test corpse [mob]            — spawn a corpse entity for Unfed testing
 *
 *   DEBUFF COUNTS:
 *     /sensoryabyss test debuff add <effect> <count>   — set debuff survival count
 *     /sensoryabyss test debuff clear            — clear all debuff tracking
 *     /sensoryabyss test debuff list             — list all tracked debuffs and counts
 *     /sensoryabyss test debuff filltest         — pre-fill 12 test debuffs at various levels
 *
 *   EFFECT:
 *     /sensoryabyss test apply <effect> [duration] [amplifier]  — apply a vanilla effect
 *
 *   INFO:
 *     /sensoryabyss test info                    — full debug dump of all perception state
 */
public class DebugTestCommand {

    /**
     * Builds the whole tree in one register call; each then nests its argument as a child, so the
     * nesting of parentheses decides which node an argument or executes belongs to. Optional
     * trailing arguments work by putting executes on both the parent and the child node, as corpse
     * and apply do, with the parent passing fixed defaults.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires predicate sits on the "test" literal, so every subcommand beneath it
        // inherits the same check and none of them repeat it.
        dispatcher.register(Commands.m_82127_("sensoryabyss")
            .then(Commands.m_82127_("test")
                .requires(s -> s.m_6761_(2))

                // ── WEATHER ────────────────────────────────────────────────────
                .then(Commands.m_82127_("weather")
                    .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("state", StringArgumentType.word())
                            .suggests((ctx, builder) -> {
                                // Suggestions are the lowercase enum names; setWeather matches
                                // them back with equalsIgnoreCase, so suggestion and parsing agree
                                // as long as both use name().
                                for (var s : net.drarerix.sensoryabyss.sense.WeatherEventSystem.AtmosphericState.values())
                                    builder.suggest(s.name().toLowerCase());
                                return builder.buildFuture();
                            })
                            .executes(ctx -> setWeather(ctx.getSource(),
                                StringArgumentType.getString(ctx, "state")))))
                    .then(Commands.m_82127_("info")
                        .executes(ctx -> weatherInfo(ctx.getSource())))
                    .then(Commands.m_82127_("cycle")
                        .executes(ctx -> weatherCycle(ctx.getSource())))
                )

                // ── MASTERY ────────────────────────────────────────────────────
                .then(Commands.m_82127_("mastery")
                    .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                            .executes(ctx -> setMastery(ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "amount")))))
                    .then(Commands.m_82127_("max")
                        .executes(ctx -> setMasteryMax(ctx.getSource())))
                    .then(Commands.m_82127_("reset")
                        .executes(ctx -> setMastery(ctx.getSource(), 0)))
                    .then(Commands.m_82127_("info")
                        .executes(ctx -> masteryInfo(ctx.getSource())))
                )

                // ── SUBCLASS ───────────────────────────────────────────────────
                .then(Commands.m_82127_("subclass")
                    .then(Commands.m_82129_("name", StringArgumentType.word())
                        .suggests((ctx, builder) -> {
                            // NONE is left out of the suggestions because setSubclass rejects any
                            // name that resolves to NONE.
                            for (var sc : IPlayerClassData.Subclass.values())
                                if (sc != IPlayerClassData.Subclass.NONE)
                                    builder.suggest(sc.getName());
                            return builder.buildFuture();
                        })
                        .executes(ctx -> setSubclass(ctx.getSource(),
                            StringArgumentType.getString(ctx, "name")))))

                // ── PATH PICKS ─────────────────────────────────────────────────
                .then(Commands.m_82127_("picks")
                    .then(Commands.m_82129_("passive", IntegerArgumentType.integer(-1, 2))
                        .then(Commands.m_82129_("spec", IntegerArgumentType.integer(-1, 2))
                            .then(Commands.m_82129_("mastery", IntegerArgumentType.integer(-1, 2))
                                .executes(ctx -> setPicks(ctx.getSource(),
                                    IntegerArgumentType.getInteger(ctx, "passive"),
                                    IntegerArgumentType.getInteger(ctx, "spec"),
                                    IntegerArgumentType.getInteger(ctx, "mastery")))))))

                // ── CORPSE ─────────────────────────────────────────────────────
                .then(Commands.m_82127_("corpse")
                    .executes(ctx -> spawnCorpse(ctx.getSource(), "zombie"))
                    .then(Commands.m_82129_("mob", StringArgumentType.word())
                        .suggests((ctx, builder) -> {
                            // These are only suggestions; spawnCorpse accepts any word and maps
                            // anything it does not recognise to the zombie type.
                            for (var s : new String[]{"zombie","skeleton","creeper","spider",
                                     "enderman","witch","blaze","piglin","phantom","drowned","husk","stray"})
                                builder.suggest(s);
                            return builder.buildFuture();
                        })
                        .executes(ctx -> spawnCorpse(ctx.getSource(),
                            StringArgumentType.getString(ctx, "mob")))))

                // ── DEBUFF ─────────────────────────────────────────────────────
                .then(Commands.m_82127_("debuff")
                    .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("effect", StringArgumentType.string())
                            .suggests((ctx, builder) -> {
                                // Names starting with env_ become "sensoryabyss:" ids in
                                // setDebuffCount and all others become "effect.minecraft." ids.
                                // This argument uses string() rather than word(), so quoted input
                                // is also accepted; the count below is limited to 1..500.
                                for (var s : new String[]{"poison","slowness","weakness","wither","mining_fatigue",
                                         "blindness","hunger","env_fire","env_lava","env_drown","env_hunger","env_freeze"})
                                    builder.suggest(s);
                                return builder.buildFuture();
                            })
                            .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 500))
                                .executes(ctx -> setDebuffCount(ctx.getSource(),
                                    StringArgumentType.getString(ctx, "effect"),
                                    IntegerArgumentType.getInteger(ctx, "count"))))))
                    .then(Commands.m_82127_("clear")
                        .executes(ctx -> clearDebuffs(ctx.getSource())))
                    .then(Commands.m_82127_("list")
                        .executes(ctx -> listDebuffs(ctx.getSource())))
                    .then(Commands.m_82127_("filltest")
                        .executes(ctx -> fillTestDebuffs(ctx.getSource())))
                )

                // ── APPLY EFFECT ───────────────────────────────────────────────
                .then(Commands.m_82127_("apply")
                    .then(Commands.m_82129_("effect", StringArgumentType.word())
                        .suggests((ctx, builder) -> {
                            // Without a duration the handler gets 600 ticks and amplifier 0; with
                            // a duration but no amplifier, the amplifier stays 0. Names are looked
                            // up only in the minecraft namespace by applyEffect.
                            for (var s : new String[]{"poison","slowness","weakness","wither","speed","strength",
                                     "regeneration","fire_resistance","water_breathing","night_vision","haste","absorption"})
                                builder.suggest(s);
                            return builder.buildFuture();
                        })
                        .executes(ctx -> applyEffect(ctx.getSource(),
                            StringArgumentType.getString(ctx, "effect"), 600, 0))
                        .then(Commands.m_82129_("duration", IntegerArgumentType.integer(1, 6000))
                            .executes(ctx -> applyEffect(ctx.getSource(),
                                StringArgumentType.getString(ctx, "effect"),
                                IntegerArgumentType.getInteger(ctx, "duration"), 0))
                            .then(Commands.m_82129_("amplifier", IntegerArgumentType.integer(0, 9))
                                .executes(ctx -> applyEffect(ctx.getSource(),
                                    StringArgumentType.getString(ctx, "effect"),
                                    IntegerArgumentType.getInteger(ctx, "duration"),
                                    IntegerArgumentType.getInteger(ctx, "amplifier")))))))

                // ── FULL INFO DUMP ─────────────────────────────────────────────
                .then(Commands.m_82127_("info")
                    .executes(ctx -> fullInfoDump(ctx.getSource())))
            )
        );
    }

    // ── WEATHER COMMANDS ───────────────────────────────────────────────────────

    private static int setWeather(CommandSourceStack source, String stateName) {
        // A linear scan is used instead of valueOf, so matching ignores case and an unknown name
        // leaves target null rather than throwing.
        net.drarerix.sensoryabyss.sense.WeatherEventSystem.AtmosphericState target = null;
        for (var s : net.drarerix.sensoryabyss.sense.WeatherEventSystem.AtmosphericState.values())
            if (s.name().equalsIgnoreCase(stateName)) { target = s; break; }
        // Returning 0 marks the command as failed for Brigadier; no weather is forced in that
        // case.
        if (target == null) {
            source.m_81352_(Component.m_237113_("§cUnknown state: " + stateName));
            return 0;
        }
        // target is reassigned inside the loop, so it is not effectively final; this copy is what
        // lets the message lambda capture it.
        final var finalTarget = target;
        net.drarerix.sensoryabyss.sense.WeatherEventSystem.forceWeatherState(
            source.m_81372_(), finalTarget, 400); // 20s transition
        source.m_288197_(() -> Component.m_237113_(
            "§aForced weather → §f" + finalTarget.displayName + " §7(20s transition)"), false);
        return 1;
    }

    /**
     * The states and progress are read into locals once, before any line is sent, so all printed
     * lines describe the same moment.
     */
    private static int weatherInfo(CommandSourceStack source) {
        var level = source.m_81372_();
        // Three states are printed separately: the one labelled Effective, plus the from and to
        // ends of the transition whose progress is read next.
        var state      = net.drarerix.sensoryabyss.sense.WeatherEventSystem.getState(level);
        var fromState  = net.drarerix.sensoryabyss.sense.WeatherEventSystem.getCurrentStateRaw(level);
        var toState    = net.drarerix.sensoryabyss.sense.WeatherEventSystem.getTargetState(level);
        float progress = net.drarerix.sensoryabyss.sense.WeatherEventSystem.getTransitionProgress(level);
        source.m_288197_(() -> Component.m_237113_("§6=== Weather Info ==="), false);
        source.m_288197_(() -> Component.m_237113_("§7Effective: §f" + state.displayName), false);
        source.m_288197_(() -> Component.m_237113_("§7From: §f" + fromState.displayName +
            " §7→ To: §f" + toState.displayName), false);
        // progress is scaled by 100 and printed to one decimal, so 0.25 shows as "25.0%".
        source.m_288197_(() -> Component.m_237113_(String.format(
            "§7Transition: §f%.1f%%", progress * 100f)), false);
        // The fog and wind modifiers are fetched inside the message lambda rather than stored
        // first.
        source.m_288197_(() -> Component.m_237113_(
            "§7Fog mod: §f" + net.drarerix.sensoryabyss.sense.WeatherEventSystem.getMobVisualRangeMod(level) +
            " §7Wind: §f" + net.drarerix.sensoryabyss.sense.WeatherEventSystem.getWindStrengthMod(level)), false);
        return 1;
    }

    /**
     * Unlike setWeather, this does not force a state; it only asks requestWeatherBias for FOGGY
     * with weight 1.0f, so the visible result depends on how WeatherEventSystem honours that bias.
     */
    private static int weatherCycle(CommandSourceStack source) {
        var level = source.m_81372_();
        var states = new net.drarerix.sensoryabyss.sense.WeatherEventSystem.AtmosphericState[]{
            net.drarerix.sensoryabyss.sense.WeatherEventSystem.AtmosphericState.CALM,
            net.drarerix.sensoryabyss.sense.WeatherEventSystem.AtmosphericState.FOGGY,
            net.drarerix.sensoryabyss.sense.WeatherEventSystem.AtmosphericState.BREEZY,
            net.drarerix.sensoryabyss.sense.WeatherEventSystem.AtmosphericState.WINDY,
            net.drarerix.sensoryabyss.sense.WeatherEventSystem.AtmosphericState.DRIZZLE,
            net.drarerix.sensoryabyss.sense.WeatherEventSystem.AtmosphericState.DOWNPOUR,
            net.drarerix.sensoryabyss.sense.WeatherEventSystem.AtmosphericState.THUNDERSTORM,
            net.drarerix.sensoryabyss.sense.WeatherEventSystem.AtmosphericState.EERIE_CALM
        };
        for (int i = 0; i < states.length; i++) {
            var s = states[i];
            final int delay = i * 200;
            level.m_7654_().execute(() -> {});
        }
        // Bias the weather toward fog
        net.drarerix.sensoryabyss.sense.WeatherEventSystem.requestWeatherBias(
            level, net.drarerix.sensoryabyss.sense.WeatherEventSystem.AtmosphericState.FOGGY, 1.0f);
        // The reply points the user to weather set; only names that setWeather finds in
        // AtmosphericState are accepted there.
        source.m_288197_(() -> Component.m_237113_(
            "§aStarting fog. Use §f/sa test weather set <state> §ato switch.\n" +
            "§7States: calm, foggy, breezy, windy, drizzle, downpour, thunderstorm, eerie_calm, miasma, ash_fall"), false);
        return 1;
    }

    // ── SUBCLASS COMMANDS ──────────────────────────────────────────────────────

    private static int setSubclass(CommandSourceStack source, String name) {
        // The pattern match both checks and binds the player; a source whose entity is not a
        // ServerPlayer is refused with result 0.
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("§cMust be a player")); return 0;
        }
        // Any result of NONE is treated as an unknown name, so NONE itself can never be set
        // through this command.
        var sub = IPlayerClassData.Subclass.fromName(name);
        if (sub == IPlayerClassData.Subclass.NONE) {
            source.m_81352_(Component.m_237113_("§cUnknown subclass '" + name + "'")); return 0;
        }
        // If the capability is absent nothing happens and no message is sent, yet the method still
        // returns 1.
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // Ensure the correct affliction class is set first
            data.setAfflictionClass(sub.getParentClass());
            data.setSubclass(sub);
            // The packet is built after both setters have run, so it carries the new class and
            // subclass together.
            net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                new net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket(data), player);
            source.m_288197_(() -> Component.m_237113_(
                "§aSubclass -> §e" + sub.getName() + " §7(" + sub.getParentClass() + ")"), false);
        });
        return 1;
    }

    /**
     * The three picks arrive already range-checked to -1..2 by their integer argument types, so no
     * bounds check is needed here.
     */
    private static int setPicks(CommandSourceStack source, int passive, int spec, int mastery) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("§cMust be a player")); return 0;
        }
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // Picks are only written once a subclass exists; because the error is sent from inside
            // the lambda, the command still returns 1.
            if (!data.hasSubclass()) {
                source.m_81352_(Component.m_237113_("§cNo subclass — run §e/sa test subclass <name>§c first"));
                return;
            }

            // All three picks are overwritten together, and the ultimate flag is set true on every
            // successful run, so this command cannot leave the ultimate locked.
            data.setSubclassPassiveChoice(passive);
            data.setSpecPathChoice(spec);
            data.setMasteryChoice(mastery);
            data.setUltimateUnlocked(true); // also unlock ultimate

            net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                new net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket(data), player);
            source.m_288197_(() -> Component.m_237113_(
                "§a" + data.getSubclass().getName() + " picks -> §7passive §e" + passive +
                "§7, spec §e" + spec + "§7, mastery §e" + mastery + " §8(ultimate unlocked)"), false);
        });
        return 1;
    }

    // ── MASTERY COMMANDS ───────────────────────────────────────────────────────

    private static int setMastery(CommandSourceStack source, int amount) {
        // Shared by "mastery set" and "mastery reset" (amount 0); setMasteryMax also calls it for
        // every class other than The Shattered.
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("§cMust be a player")); return 0;
        }
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // The class check returns only from the lambda, so no sync is sent and the method
            // still returns 1.
            if (!data.hasClass()) {
                source.m_81352_(Component.m_237113_("§cNo class selected")); return;
            }
            var cls = data.getAfflictionClass();
            // Each class keeps progress in different counters, so the single amount is translated
            // per class; classes that fall to default are left unchanged but still synced and
            // reported.
            switch (cls) {
                case THE_BLINDED -> {
                    // The amount is split between light and dark, with the odd unit going to dark:
                    // 7 gives light 3 and dark 4, so the two still add up to 7.
                    data.setLightUpgradeCount(amount / 2);
                    data.setDarkUpgradeCount(amount - amount / 2);
                }
                case THE_DEAFENED -> data.setTotalSoundsAbsorbed(amount);
                case THE_NUMB -> {
                    // For this class the amount is read as hours and converted to ticks by
                    // NumbProgression.hoursToTicks.
                    data.setTotalMaterialWearTicks(
                        net.drarerix.sensoryabyss.classes.numb.NumbProgression.hoursToTicks(amount));
                    // A reset to zero also empties the per-material wear map, which is reachable
                    // only through the concrete PlayerClassData type.
                    if (amount == 0 && data instanceof PlayerClassData pcd) {
                        pcd.setMaterialWearTicksMap(java.util.Collections.emptyMap());
                    }
                }
                case THE_ANOSMIAC -> {
                    // Anosmiac progress is the sum of debuff survival counts, so it is rebuilt by
                    // refilling the map rather than stored as one number; if data is not a
                    // PlayerClassData nothing changes.
                    if (data instanceof PlayerClassData pcd) setAnosmiacTestInstances(pcd, amount);
                }
                case THE_UNFED -> data.setEssencesConsumed(amount);
                case THE_SHATTERED -> {
                    // The Shattered gets the same amount on every track at once, using the same
                    // per-class conversions as the cases above.
                    int half = amount / 2;
                    data.setLightUpgradeCount(half);
                    data.setDarkUpgradeCount(amount - half);
                    data.setTotalSoundsAbsorbed(amount);
                    data.setTotalMaterialWearTicks(
                        net.drarerix.sensoryabyss.classes.numb.NumbProgression.hoursToTicks(amount));
                    data.setEssencesConsumed(amount);
                    if (data instanceof PlayerClassData pcd) {
                        setAnosmiacTestInstances(pcd, amount);
                        if (amount == 0) pcd.setMaterialWearTicksMap(java.util.Collections.emptyMap());
                    }
                }
                default -> {}
            }
            // The sync is sent even when the switch changed nothing, for example for a class
            // handled by default.
            net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                new net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket(data), player);
            source.m_288197_(() -> Component.m_237113_(
                "§aMastery set to §f" + amount + " §afor §f" + cls.getName()), false);
        });
        return 1;
    }

    /**
     * Returns 0 with no message when the source is not a player, unlike setMastery, which explains
     * the refusal.
     */
    private static int setMasteryMax(CommandSourceStack source) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) return 0;
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!data.hasClass()) { source.m_81352_(Component.m_237113_("§cNo class selected")); return; }
            // The Shattered has 5 tracks — max all of them
            if (data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED) {
                // These are the per-class maxima used below, with Blinded's 50 split 25 and 25,
                // except the Numb track, which is set to T5_UNLOCK_TICKS directly instead of going
                // through hoursToTicks.
                data.setLightUpgradeCount(25);
                data.setDarkUpgradeCount(25);
                data.setTotalSoundsAbsorbed(1500);
                data.setTotalMaterialWearTicks(net.drarerix.sensoryabyss.classes.numb.NumbProgression.T5_UNLOCK_TICKS);
                data.setEssencesConsumed(1800);
                if (data instanceof PlayerClassData pcd) setAnosmiacTestInstances(pcd, 2000);
                net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                    new net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket(data), player);
                source.m_288197_(() -> Component.m_237113_("§fAll 5 mastery tracks maxed for The Shattered."), true);
                return;
            }
            // For other classes the max is given in the unit setMastery expects: Blinded's 50
            // becomes 25 light and 25 dark, and Numb's 400 is hours. The default of 0 makes this
            // act like a reset.
            int max = switch (data.getAfflictionClass()) {
                case THE_BLINDED  -> 50;
                case THE_DEAFENED -> 1500;
                case THE_NUMB     -> 400;
                case THE_ANOSMIAC -> 2000;
                case THE_UNFED    -> 1800;
                default           -> 0;
            };
            // setMastery runs inside this lambda and fetches the capability again, then syncs and
            // sends its own message, so this branch sends nothing itself.
            setMastery(source, max);
        });
        return 1;
    }

    /**
     * Prints in two passes over the class: first the raw progress counters, then one tick or cross
     * line per tier threshold.
     */
    private static int masteryInfo(CommandSourceStack source) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) return 0;
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!data.hasClass()) { source.m_81352_(Component.m_237113_("§cNo class selected")); return; }
            var cls = data.getAfflictionClass();
            source.m_288197_(() -> Component.m_237113_("§6=== Mastery: " + cls.getName() + " ==="), false);
            switch (cls) {
                case THE_BLINDED -> {
                    // Blinded progress is shown as getTotalAbsorptionCycles next to the light and
                    // dark counts that setMastery writes.
                    int total = data.getTotalAbsorptionCycles();
                    source.m_288197_(() -> Component.m_237113_("§7Cycles: §f" + total +
                        " §7(Light: §f" + data.getLightUpgradeCount() + "§7, Dark: §f" + data.getDarkUpgradeCount() + "§7)"), false);
                }
                case THE_DEAFENED -> {
                    source.m_288197_(() -> Component.m_237113_("§7Sounds: §f" + data.getTotalSoundsAbsorbed()), false);
                }
                case THE_NUMB -> {
                    // Wear is stored in ticks; hours, tier and recovery cooldown are all derived
                    // from it by NumbProgression, and the cooldown is divided by 20.0 to print
                    // seconds, so 100 ticks shows as 5.0s.
                    long wearTicks = data.getTotalMaterialWearTicks();
                    double wearHours = net.drarerix.sensoryabyss.classes.numb.NumbProgression.ticksToHours(wearTicks);
                    int currentTier = net.drarerix.sensoryabyss.classes.numb.NumbProgression.unlockedTier(wearTicks);
                    int cooldown = net.drarerix.sensoryabyss.classes.numb.NumbProgression.recoveryCooldownTicks(wearTicks);
                    source.m_288197_(() -> Component.m_237113_(String.format(
                        "§7Wear: §f%.2fh §8(%,d ticks) §7| Tier: §f%d §7| Recovery: §f%.1fs",
                        wearHours, wearTicks, currentTier, cooldown / 20.0)), false);
                }
                case THE_ANOSMIAC -> {
                    // The second line compares getTrackedDebuffCount with the cap AnosmiacClass
                    // derives from the total instance count.
                    source.m_288197_(() -> Component.m_237113_("§7Instances: §f" + data.getTotalDebuffInstances() + "/2,000"), false);
                    source.m_288197_(() -> Component.m_237113_("§7Tracked: §f" + data.getTrackedDebuffCount() + "/" + AnosmiacClass.getMaxTrackedDebuffsForTotal(data.getTotalDebuffInstances())), false);
                }
                case THE_UNFED -> {
                    // This line reads progress through getMechanicValue with the key
                    // "essences_consumed_total", while the threshold pass below uses
                    // getEssencesConsumed.
                    source.m_288197_(() -> Component.m_237113_("§7Essences: §f" +
                        data.getMechanicValue("essences_consumed_total") + "/1,800"), false);
                }
                default -> {}
            }
            // Print threshold status for each tier
            switch (cls) {
                // In every tier list a tier counts as unlocked when the value is at least its
                // threshold, so a value equal to the threshold is ticked.
                case THE_BLINDED -> {
                    int[] t = net.drarerix.sensoryabyss.classes.BlindedClass.THRESHOLDS;
                    int val = data.getTotalAbsorptionCycles();
                    // The locals are copied into finals inside the loop because the message lambda
                    // can capture only effectively final values, and i changes each pass.
                    for (int i=0;i<t.length;i++) { final boolean u=val>=t[i]; final int tier=i+1, th=t[i]; source.m_288197_(() -> Component.m_237113_((u?"  §a✓ ":"  §c✗ ")+"Tier "+tier+" §8["+th+" cycles]"), false); }
                }
                case THE_DEAFENED -> {
                    int[] t = net.drarerix.sensoryabyss.classes.DeafenedClass.TOTAL_THRESHOLDS;
                    int val = data.getTotalSoundsAbsorbed();
                    for (int i=0;i<t.length;i++) { final boolean u=val>=t[i]; final int tier=i+1, th=t[i]; source.m_288197_(() -> Component.m_237113_((u?"  §a✓ ":"  §c✗ ")+"Tier "+tier+" §8["+th+"]"), false); }
                }
                case THE_NUMB -> {
                    // The Numb gates are tick constants; each is converted back to hours only for
                    // display, rounded to one decimal.
                    long[] gates = {
                        net.drarerix.sensoryabyss.classes.numb.NumbProgression.T1_UNLOCK_TICKS,
                        net.drarerix.sensoryabyss.classes.numb.NumbProgression.T2_UNLOCK_TICKS,
                        net.drarerix.sensoryabyss.classes.numb.NumbProgression.T3_UNLOCK_TICKS,
                        net.drarerix.sensoryabyss.classes.numb.NumbProgression.T4_UNLOCK_TICKS,
                        net.drarerix.sensoryabyss.classes.numb.NumbProgression.T5_UNLOCK_TICKS,
                    };
                    // Check wear against tick gates, show each gate in hours
                    long wear = data.getTotalMaterialWearTicks();
                    for (int i = 0; i < gates.length; i++) {
                        // The comparison is done on raw ticks, so rounding in the hour conversion
                        // never changes which tiers are ticked.
                        final boolean u = wear >= gates[i];
                        final int tier = i + 1;
                        final double hours = net.drarerix.sensoryabyss.classes.numb.NumbProgression.ticksToHours(gates[i]);
                        source.m_288197_(() -> Component.m_237113_(String.format(
                            "%s Tier %d §8[%.1fh]", u ? "  §a✓" : "  §c✗", tier, hours)), false);
                    }
                }
                case THE_ANOSMIAC -> {
                    int[] t = net.drarerix.sensoryabyss.classes.AnosmiacClass.THRESHOLDS;
                    int val = data.getTotalDebuffInstances();
                    for (int i=0;i<t.length;i++) { final boolean u=val>=t[i]; final int tier=i+1, th=t[i]; source.m_288197_(() -> Component.m_237113_((u?"  §a✓ ":"  §c✗ ")+"Tier "+tier+" §8["+th+"]"), false); }
                }
                case THE_UNFED -> {
                    // Unfed thresholds are a local array here rather than a class constant; for
                    // example 450 essences ticks tiers 1 to 3 (80, 200, 400) and crosses out 650,
                    // 900 and 1800.
                    int[] t = {80, 200, 400, 650, 900, 1800};
                    int val = data.getEssencesConsumed();
                    for(int i=0;i<t.length;i++){final boolean u=val>=t[i];final int tier=i+1, th=t[i];source.m_288197_(()->Component.m_237113_((u?"  §a✓ ":"  §c✗ ")+"Tier "+tier+" §8["+th+"]"),false);}
                }
                default -> {}
            }
        });
        return 1;
    }

    // ── CORPSE COMMANDS ────────────────────────────────────────────────────────

    private static int spawnCorpse(CommandSourceStack source, String mobName) {
        // Returns 0 with no message when the source is not a player; the level is taken from the
        // player, not from the source.
        if (!(source.m_81373_() instanceof ServerPlayer player)) return 0;
        ServerLevel level = (ServerLevel) player.m_9236_();

        // Matching ignores case, and any unknown word falls through to the default type while the
        // reply still echoes the typed name.
        EntityType<?> type = switch (mobName.toLowerCase()) {
            case "skeleton"  -> EntityType.f_20524_;
            case "creeper"   -> EntityType.f_20558_;
            case "spider"    -> EntityType.f_20479_;
            case "enderman"  -> EntityType.f_20566_;
            case "witch"     -> EntityType.f_20495_;
            case "blaze"     -> EntityType.f_20551_;
            case "piglin"    -> EntityType.f_20511_;
            case "phantom"   -> EntityType.f_20509_;
            case "drowned"   -> EntityType.f_20562_;
            case "husk"      -> EntityType.f_20458_;
            case "stray"     -> EntityType.f_20481_;
            default          -> EntityType.f_20501_; // zombie
        };

        // A null result aborts with result 0 before anything is placed or added to the level.
        Entity entity = type.m_20615_(level);
        if (entity == null) { source.m_81352_(Component.m_237113_("§cFailed to create " + mobName)); return 0; }

        // Place 3 blocks in front of player
        double lookX = -Math.sin(Math.toRadians(player.m_146908_()));
        // Yaw is in degrees; -sin and cos of it give a unit horizontal vector, so yaw 0 gives (0,
        // 1) and yaw 90 gives (-1, 0). Scaling by 3 offsets the spawn 3 blocks along that vector
        // at the player's own height.
        double lookZ =  Math.cos(Math.toRadians(player.m_146908_()));
        entity.m_6034_(player.m_20185_() + lookX * 3, player.m_20186_(), player.m_20189_() + lookZ * 3);

        // The entity is added to the level before the living-entity branch, so non-living types
        // are still spawned, just without any corpse tags.
        level.m_7967_(entity);

        // Kill it and tag it as a corpse (400 ticks)
        if (entity instanceof LivingEntity living) {
            CompoundTag mobData = new CompoundTag();
            // The tag stores the display name and the registry id of the type, both as strings.
            mobData.m_128359_("mob_name", entity.m_7755_().getString());
            mobData.m_128359_("mob_id",
                net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7981_(type).toString());
            living.getPersistentData().m_128365_("SA_CorpseMobData", mobData);
            // The corpse tags sit in persistent data under SA_CorpseMobData and SA_CorpseTicks
            // with a count of 400; any code reading them must use these exact keys.
            living.getPersistentData().m_128405_("SA_CorpseTicks", 400);
            // Health is zeroed only after both tags are written, so the tags are already present
            // when the next call on the entity runs.
            living.m_21153_(0f);
            living.m_6667_(living.m_269291_().m_269264_());
        }

        final String name = mobName;
        source.m_288197_(() -> Component.m_237113_("§aSpawned §f" + name + " §acorpse. Right-click to consume (Unfed only)."), false);
        return 1;
    }

    // ── DEBUFF COMMANDS ────────────────────────────────────────────────────────

    private static int setDebuffCount(CommandSourceStack source, String effectName, int count) {
        // Writes one key directly into the survival map and ignores any other state
        // PlayerClassData keeps.
        if (!(source.m_81373_() instanceof ServerPlayer player)) return 0;
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!(data instanceof PlayerClassData pcd)) return;
            // "poison" gives the key "effect.minecraft.poison:0" and "env_fire" gives
            // "sensoryabyss:env_fire:0"; the trailing ":0" is the suffix that listDebuffs strips
            // off again.
            String effectId = effectName.startsWith("env_")
                ? "sensoryabyss:" + effectName : "effect.minecraft." + effectName;
            String key = effectId + ":0";
            // Write the count via reflection
            setDebuffSurvivalDirect(pcd, key, count);
            // The threshold is computed from the id without the suffix and only decides the
            // wording of the reply: IMMUNE when count reaches it, otherwise the value still
            // needed.
            int immuneAt = AnosmiacClass.getScaledImmuneThreshold(data, effectId, player.m_9236_());
            source.m_288197_(() -> Component.m_237113_("§aSet §f" + effectName + " §ato §f" + count +
                (count >= immuneAt ? " §a(IMMUNE)" : " §7(immune at " + immuneAt + ")")), false);
            net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                new net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket(data), player);
        });
        return 1;
    }

    private static int clearDebuffs(CommandSourceStack source) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) return 0;
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!(data instanceof PlayerClassData pcd)) return;
            pcd.getDebuffSurvivalMap();
            // Clear via reflection (field access for test purposes)
            try {
                // The map is reached by its private field name, so renaming debuffSurvivalCounts
                // makes this throw at run time; the exception message is then sent and no sync
                // happens.
                var field = PlayerClassData.class.getDeclaredField("debuffSurvivalCounts");
                field.setAccessible(true);
                ((java.util.Map<?,?>) field.get(pcd)).clear();
            } catch (Exception e) {
                source.m_81352_(Component.m_237113_("§cCould not clear debuffs: " + e.getMessage()));
                return;
            }
            net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                new net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket(data), player);
            source.m_288197_(() -> Component.m_237113_("§aCleared all debuff tracking"), false);
        });
        return 1;
    }

    private static int listDebuffs(CommandSourceStack source) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) return 0;
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!(data instanceof PlayerClassData pcd)) return;
            // The method reads the map through its public getter, while the other debuff commands
            // write it by reflection.
            var map = pcd.getDebuffSurvivalMap();
            if (map.isEmpty()) {
                source.m_288197_(() -> Component.m_237113_("§7No debuffs tracked"), false);
                return;
            }
            source.m_288197_(() -> Component.m_237113_("§6=== Tracked Debuffs (" + map.size() + ") ==="), false);
            source.m_288197_(() -> Component.m_237113_("§7Total instances: §f" +
                data.getTotalDebuffInstances()), false);
            // Entries are sorted by count, highest first, before printing.
            map.entrySet().stream()
                .sorted((a, b) -> Integer.compare(b.getValue(), a.getValue()))
                .forEach(e -> {
                    // The suffix after the last colon is dropped to get the effect id, so
                    // "sensoryabyss:env_fire:0" becomes "sensoryabyss:env_fire"; colon > 0 keeps a
                    // key with no colon, or only a leading one, whole.
                    int colon = e.getKey().lastIndexOf(':');
                    String effectId = colon > 0 ? e.getKey().substring(0, colon) : e.getKey();
                    // Both the cap and the immunity check take the stripped id, so keys differing
                    // only in suffix share one cap; immune entries print [IMMUNE] instead of the
                    // cap.
                    int cap = AnosmiacClass.getScaledImmuneThreshold(data, effectId, player.m_9236_());
                    boolean immune = net.drarerix.sensoryabyss.classes.anosmiac.ScarAdaptation
                        .isImmune(data, effectId, player.m_9236_());
                    String color = immune ? "§a" : "§f";
                    source.m_288197_(() -> Component.m_237113_("  " + color + e.getKey() +
                        " §7= §f" + e.getValue() + (immune ? " §a[IMMUNE]" : "/" + cap)), false);
                });
        });
        return 1;
    }

    /**
     * Adds or overwrites these twelve keys without clearing the map first, so any other keys
     * already present stay.
     */
    private static int fillTestDebuffs(CommandSourceStack source) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) return 0;
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!(data instanceof PlayerClassData pcd)) return;
            // Fill a set of test debuffs at various levels
            setDebuffSurvivalDirect(pcd, "effect.minecraft.poison:0",           200);
            setDebuffSurvivalDirect(pcd, "effect.minecraft.slowness:0",         145);
            setDebuffSurvivalDirect(pcd, "effect.minecraft.slowness:1",          80);
            setDebuffSurvivalDirect(pcd, "effect.minecraft.weakness:0",          55);
            setDebuffSurvivalDirect(pcd, "effect.minecraft.wither:0",            30);
            setDebuffSurvivalDirect(pcd, "effect.minecraft.hunger:0",            12);
            setDebuffSurvivalDirect(pcd, "sensoryabyss:env_fire:0",              95);
            setDebuffSurvivalDirect(pcd, "sensoryabyss:env_lava:0",              40);
            setDebuffSurvivalDirect(pcd, "sensoryabyss:env_drown:0",            200);
            setDebuffSurvivalDirect(pcd, "sensoryabyss:env_freeze:0",             8);
            setDebuffSurvivalDirect(pcd, "effect.minecraft.mining_fatigue:0",     3);
            setDebuffSurvivalDirect(pcd, "effect.minecraft.blindness:0",         25);
            net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                new net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket(data), player);
            source.m_288197_(() -> Component.m_237113_("§aFilled 12 test debuffs at various levels. Use §f/sa test debuff list §ato see."), false);
        });
        return 1;
    }

    // ── EFFECT COMMANDS ────────────────────────────────────────────────────────

    private static int applyEffect(CommandSourceStack source, String effectName,
                                   int durationTicks, int amplifier) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) return 0;
        // The namespace is fixed to minecraft, so only effects registered there can be found.
        var rl = new net.minecraft.resources.ResourceLocation("minecraft", effectName);
        var effect = net.minecraft.core.registries.BuiltInRegistries.f_256974_.m_7745_(rl);
        // A null lookup means no effect under that id; the command fails with 0 and nothing is
        // applied.
        if (effect == null) {
            source.m_81352_(Component.m_237113_("§cUnknown effect: " + effectName)); return 0;
        }
        // The effect goes only to the executing player; there is no target argument.
        player.m_7292_(new MobEffectInstance(effect, durationTicks, amplifier));
        final String n = effectName; final int d = durationTicks; final int a = amplifier;
        // The amplifier is zero-based, so it is shown plus one and only when above 0 (amplifier 1
        // shows as "2"). Duration uses integer division by 20, so 600 ticks shows as "30s" and 30
        // ticks as "1s".
        source.m_288197_(() -> Component.m_237113_("§aApplied §f" + n +
            (a > 0 ? " " + (a+1) : "") + " §afor §f" + (d/20) + "s"), false);
        return 1;
    }

    // ── FULL INFO DUMP ─────────────────────────────────────────────────────────

    private static int fullInfoDump(CommandSourceStack source) {
        // Output order is header, class, sanity, mana, weather, then mastery; any capability that
        // is absent just skips its line.
        if (!(source.m_81373_() instanceof ServerPlayer player)) return 0;
        source.m_288197_(() -> Component.m_237113_("§6=== Full Debug Dump ==="), false);

        // Class state
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // getAfflictionClass is called only when hasClass is true, so no class name is looked
            // up for a player without a class.
            source.m_288197_(() -> Component.m_237113_("§7Class: §f" + (data.hasClass() ? data.getAfflictionClass().getName() : "None")), false);
            source.m_288197_(() -> Component.m_237113_("§7Level: §f" + data.getClassLevel() + " §7XP: §f" + data.getClassXP()), false);
        });

        // Sanity
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(s ->
            source.m_288197_(() -> Component.m_237113_("§7Sanity: §f" + s.getSanity() + "/" + s.getMaxSanity()), false));

        // Mana
        player.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(m ->
            source.m_288197_(() -> Component.m_237113_("§7Mana: §f" + m.getMana() + "/" + m.getMaxMana()), false));

        // Weather
        weatherInfo(source);

        // Mastery
        masteryInfo(source);

        return 1;
    }

    // ── Reflection helpers ─────────────────────────────────────────────────────

    private static void setDebuffSurvivalDirect(PlayerClassData pcd, String key, int count) {
        // Fetches the private map on each call; any exception is swallowed, so callers cannot tell
        // whether the write happened and go on to sync and report success.
        try {
            var field = PlayerClassData.class.getDeclaredField("debuffSurvivalCounts");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            var map = (java.util.Map<String, Integer>) field.get(pcd);
            // put replaces an existing count for the same key rather than adding to it.
            map.put(key, count);
        } catch (Exception ignored) {}
    }


    /**
     * Replaces the tracked debuff counts with {@code totalTarget} instances spread
     * across a fixed set of test debuff keys, at most 200 per key. Any leftover
     * goes to the first key.
     */
    private static void setAnosmiacTestInstances(PlayerClassData pcd, int totalTarget) {
        try {
            var field = PlayerClassData.class.getDeclaredField("debuffSurvivalCounts");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            var map = (java.util.Map<String, Integer>) field.get(pcd);
            // The map is cleared before the zero check, so a target of 0 or less leaves it empty,
            // which is how a mastery reset clears Anosmiac progress.
            map.clear();

            if (totalTarget <= 0) return;

            String[] debuffs = {"effect.minecraft.poison:0", "effect.minecraft.slowness:0",
                "effect.minecraft.weakness:0", "sensoryabyss:env_fire:0", "effect.minecraft.wither:0",
                "sensoryabyss:env_lava:0", "effect.minecraft.slowness:1", "effect.minecraft.hunger:0",
                "sensoryabyss:env_drown:0", "effect.minecraft.blindness:0"};

            int remaining = totalTarget;
            for (int i = 0; i < debuffs.length && remaining > 0; i++) {
                // Each share is totalTarget divided by the number of keys left including this one,
                // at least 1 and never more than what remains. Because the divisor uses
                // totalTarget rather than remaining, small totals run out early: 50 gives 5, 5, 6,
                // 7, 8, 10 and 9 to the first seven keys and nothing to the last three, and 3
                // gives 1 to each of the first three.
                int share = Math.min(remaining, Math.max(1, totalTarget / (debuffs.length - i)));
                // With 2000 every key reaches the cap exactly, giving 10 × 200 = 2000 with nothing
                // left over.
                share = Math.min(share, 200);
                map.put(debuffs[i], share);
                remaining -= share;
            }

            // Leftover beyond the per-key limit goes into the first key.
            if (remaining > 0) {
                // Beyond 2000 all ten keys are capped, so the rest lands on the first key: 3000
                // leaves 1000 over, and merge adds it to the existing 200, ending the poison key
                // at 1200.
                map.merge(debuffs[0], remaining, Integer::sum);
            }
        } catch (Exception ignored) {}
    }

}
