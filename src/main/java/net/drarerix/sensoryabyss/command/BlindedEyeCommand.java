/*
 * Registers an operator-only (permission level 2) `/sensoryabyss blinded` command tree for
 * inspecting and editing a player's collected, worn, rooted and wheel-assigned eyes. Every
 * executor first resolves the calling `ServerPlayer` and its class-data capability, then either
 * prints state or changes it through `IPlayerClassData` setters or `EyeChannelManager`. Most
 * direct data edits are followed by `EyeChannelManager.sync`. Executors return 1 on success and 0
 * on any rejection, with the rejection reported as a command failure where a message exists.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collections;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.blinded.EyeAttunement;
import net.drarerix.sensoryabyss.classes.blinded.EyeChannelManager;
import net.drarerix.sensoryabyss.classes.blinded.EyeRegistry;
import net.drarerix.sensoryabyss.classes.blinded.EyeWear;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class BlindedEyeCommand {
    private BlindedEyeCommand() {}

    /** Suggests ids from the vanilla eye table; the argument itself still accepts free text. */
    private static final SuggestionProvider<CommandSourceStack> MOB_SUGGEST = (ctx, builder) -> {
        // Input is lowercased and matched as a substring anywhere in the id, not just as a prefix.
        // Typing "man" would offer any id containing it, and empty input offers every id in the
        // table.
        String rem = builder.getRemaining().toLowerCase();
        for (String id : EyeRegistry.vanillaTable().keySet()) {
            if (id.contains(rem) || rem.isEmpty()) builder.suggest(id);
        }
        return builder.buildFuture();
    };

    /**
     * The `mob` argument uses `greedyString`, so it always sits last and takes the rest of the
     * line, spaces included. The slot ranges are 0–5 for `root`, matching the six permanent slots
     * walked elsewhere, and 0–9 for `wheel`. `channel` runs the same paired wear as `pair`.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("sensoryabyss")
            .then(Commands.m_82127_("blinded")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("info").executes(ctx -> info(ctx.getSource())))
                .then(Commands.m_82127_("grant")
                    .then(Commands.m_82129_("eyes", IntegerArgumentType.integer(1))
                        .then(Commands.m_82129_("mob", StringArgumentType.greedyString())
                            .suggests(MOB_SUGGEST)
                            .executes(ctx -> grant(ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "eyes"),
                                StringArgumentType.getString(ctx, "mob"))))))
                .then(Commands.m_82127_("pair")
                    .then(Commands.m_82129_("mob", StringArgumentType.greedyString())
                        .suggests(MOB_SUGGEST)
                        .executes(ctx -> wear(ctx.getSource(),
                            StringArgumentType.getString(ctx, "mob"), true))))
                .then(Commands.m_82127_("single")
                    .then(Commands.m_82129_("mob", StringArgumentType.greedyString())
                        .suggests(MOB_SUGGEST)
                        .executes(ctx -> wear(ctx.getSource(),
                            StringArgumentType.getString(ctx, "mob"), false))))
                .then(Commands.m_82127_("channel")
                    .then(Commands.m_82129_("mob", StringArgumentType.greedyString())
                        .suggests(MOB_SUGGEST)
                        .executes(ctx -> wear(ctx.getSource(),
                            StringArgumentType.getString(ctx, "mob"), true))))
                .then(Commands.m_82127_("root")
                    .then(Commands.m_82129_("slot", IntegerArgumentType.integer(0, 5))
                        .then(Commands.m_82129_("mob", StringArgumentType.greedyString())
                            .suggests(MOB_SUGGEST)
                            .executes(ctx -> root(ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "slot"),
                                StringArgumentType.getString(ctx, "mob"))))))
                .then(Commands.m_82127_("off").executes(ctx -> off(ctx.getSource())))
                .then(Commands.m_82127_("wheel")
                    .then(Commands.m_82129_("slot", IntegerArgumentType.integer(0, 9))
                        .then(Commands.m_82129_("mob", StringArgumentType.greedyString())
                            .suggests(MOB_SUGGEST)
                            .executes(ctx -> wheel(ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "slot"),
                                StringArgumentType.getString(ctx, "mob"))))))
                .then(Commands.m_82127_("clearcooldowns")
                    .executes(ctx -> clearCooldowns(ctx.getSource())))));
    }

    /**
     * Yields null when the capability is not present. Each caller then returns 0 without any
     * message.
     */
    private static IPlayerClassData data(ServerPlayer p) {
        return p.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
    }

    /**
     * Non-player sources, such as the server console, get a "Must be a player" failure and a null
     * result. Callers must stop on that null.
     */
    private static ServerPlayer player(CommandSourceStack source) {
        if (source.m_81373_() instanceof ServerPlayer p) return p;
        source.m_81352_(Component.m_237113_("Must be a player"));
        return null;
    }

    /**
     * Prints one line per collected species with its count against the permanence threshold, then
     * the three sockets, the non-empty permanent slots, usable sockets, cooldowns and torn eyes.
     * Tick values are divided by 20 with integer division, so 39 ticks shows as "1s". The execute
     * fraction is printed as a whole percentage, so 0.35 becomes "35%".
     */
    private static int info(CommandSourceStack source) {
        ServerPlayer p = player(source);
        if (p == null) return 0;
        var cd = data(p);
        if (cd == null) return 0;

        source.m_288197_(() -> Component.m_237113_("§7Eye collection:"), false);
        if (cd.getEyeCountMap().isEmpty())
            source.m_288197_(() -> Component.m_237113_("  §8(no eyes taken)"), false);
        for (var e : cd.getEyeCountMap().entrySet()) {
            String mobId = e.getKey();
            EyeRegistry.EyeChannel c = EyeRegistry.get(mobId);
            int threshold = EyeAttunement.permanenceThreshold(p.m_9236_(), mobId);
            // A species counts as maxed once its count reaches or passes the threshold. For
            // example, 5 of 5 is maxed.
            boolean maxed = e.getValue() >= threshold;
            float exec = EyeAttunement.executeThreshold(p.m_9236_(), cd, mobId);
            int dur = EyeAttunement.channelDurationTicks(p.m_9236_(), cd, mobId) / 20;
            int cool = EyeAttunement.channelCooldownTicks(p.m_9236_(), cd, mobId) / 20;
            source.m_288197_(() -> Component.m_237113_(String.format(
                "  §f%s §8(%s, %s)§7: %d/%d eyes%s · execute %.0f%% · D %ds / C %ds",
                c == null ? "?" : c.displayName(), mobId, c == null ? "?" : c.alignment().name(),
                e.getValue(), threshold, maxed ? " §aMAXED§7" : "",
                exec * 100f, dur, cool)), false);
        }
        // The loop index is copied into `idx` because the message is built in a lambda, which can
        // only capture effectively final locals.
        for (int i = 0; i < 3; i++) {
            String s = cd.getEyeSocket(i);
            int idx = i;
            int ticks = cd.getEyeSocketTicksLeft(i);
            source.m_288197_(() -> Component.m_237113_("§7Socket " + idx + ": §f"
                + (s.isEmpty() ? "empty" : s)
                + (ticks > 0 ? " §8(" + (ticks / 20) + "s left)" : "")), false);
        }
        // A positive root-tick count means the eye is still rooting and shows the remaining
        // seconds. Zero or less shows it as rooted.
        for (int i = 0; i < 6; i++) {
            String s = cd.getPermanentEye(i);
            if (s.isEmpty()) continue;
            int idx = i;
            int root = cd.getPermanentEyeRootTicks(i);
            source.m_288197_(() -> Component.m_237113_("§7Permanent " + idx + ": §f" + s
                + (root > 0 ? " §8(rooting, " + (root / 20) + "s)" : " §6✦ rooted")), false);
        }
        source.m_288197_(() -> Component.m_237113_("§7Sockets usable: §f"
            + EyeWear.availableSockets(cd)
            + (EyeWear.thirdSocketOpen(cd) ? " §8(third eye open)" : "")), false);
        for (var e : cd.getEyeCooldowns().entrySet())
            source.m_288197_(() -> Component.m_237113_("§7Cooldown: §f" + e.getKey() + " §8" + (e.getValue() / 20) + "s"), false);
        for (var e : cd.getTornEyesMap().entrySet())
            source.m_288197_(() -> Component.m_237113_("§7Torn: §f" + e.getKey() + " §8" + (e.getValue() / 20) + "s until it can re-root"), false);
        return 1;
    }

    private static int grant(CommandSourceStack source, int eyes, String mobId) {
        ServerPlayer p = player(source);
        if (p == null) return 0;
        var cd = data(p);
        if (cd == null) return 0;
        // Eyeless species are rejected before anything is added, so no zero-use entry ever lands
        // in the count map.
        if (EyeRegistry.isEyeless(mobId)) {
            source.m_81352_(Component.m_237113_("It has no eyes to take. (" + mobId + ")"));
            return 0;
        }
        // The count is added and synced before `total` is read. That way the feedback shows the
        // new total, for example 3 existing plus 2 granted shows "5/threshold".
        cd.addEyes(mobId, eyes);
        EyeChannelManager.sync(p, cd);
        int total = cd.getEyeCount(mobId);
        int threshold = EyeAttunement.permanenceThreshold(p.m_9236_(), mobId);
        // Passing `true` also broadcasts the feedback to other operators.
        source.m_288197_(() -> Component.m_237113_("§aGranted §f" + eyes + "§a eye(s) of §f" + mobId + "§a — now " + total + "/" + threshold), true);
        return 1;
    }

    private static int wear(CommandSourceStack source, String mobId, boolean pair) {
        ServerPlayer p = player(source);
        if (p == null) return 0;
        var cd = data(p);
        if (cd == null) return 0;
        // The manager returns an error string on refusal and null on success. Success sends no
        // feedback of its own here.
        String err = pair
            ? EyeChannelManager.wearPair(p, cd, mobId)
            : EyeChannelManager.wearSingle(p, cd, mobId);
        if (err != null) {
            source.m_81352_(Component.m_237113_(err));
            return 0;
        }
        return 1;
    }

    private static int root(CommandSourceStack source, int slot, String mobId) {
        ServerPlayer p = player(source);
        if (p == null) return 0;
        var cd = data(p);
        if (cd == null) return 0;
        // A greedy string cannot express an empty id, so the literal two-quote text `""` or the
        // word "empty" (any case) both become the empty id, which is passed on to clear the slot.
        String id = ("\"\"".equals(mobId) || "empty".equalsIgnoreCase(mobId)) ? "" : mobId;
        String err = EyeChannelManager.setPermanentSlot(p, cd, slot, id);
        if (err != null) {
            source.m_81352_(Component.m_237113_(err));
            return 0;
        }
        return 1;
    }

    private static int off(CommandSourceStack source) {
        ServerPlayer p = player(source);
        if (p == null) return 0;
        var cd = data(p);
        if (cd == null) return 0;
        EyeChannelManager.unequipAll(p, cd);
        source.m_288197_(() -> Component.m_237113_("§7The eyes come off."), true);
        return 1;
    }

    private static int wheel(CommandSourceStack source, int slot, String mobId) {
        ServerPlayer p = player(source);
        if (p == null) return 0;
        var cd = data(p);
        if (cd == null) return 0;
        // Only a non-empty id is checked against the registry. Unknown species are refused before
        // the wheel slot is written.
        if (!mobId.isEmpty() && EyeRegistry.get(mobId) == null) {
            source.m_81352_(Component.m_237113_("Unknown species: " + mobId));
            return 0;
        }
        // Unlike `root`, the wheel slot is written straight into the data and then synced by hand.
        cd.setEyeWheelSlot(slot, mobId);
        EyeChannelManager.sync(p, cd);
        source.m_288197_(() -> Component.m_237113_("§aWheel slot " + slot + " → §f" + (mobId.isEmpty() ? "(empty)" : mobId)), true);
        return 1;
    }

    private static int clearCooldowns(CommandSourceStack source) {
        ServerPlayer p = player(source);
        if (p == null) return 0;
        var cd = data(p);
        if (cd == null) return 0;
        // Both maps are replaced wholesale with empty maps rather than cleared entry by entry.
        cd.setEyeCooldowns(Collections.emptyMap());
        cd.setTornEyesMap(Collections.emptyMap());
        // Rooting timers in all six permanent slots are zeroed. `info` will then report every
        // filled permanent slot as rooted.
        for (int i = 0; i < 6; i++) cd.setPermanentEyeRootTicks(i, 0);
        // Syncing after all three resets pushes the cleared cooldown, torn and rooting state to
        // the player in one update.
        EyeChannelManager.sync(p, cd);
        source.m_288197_(() -> Component.m_237113_("§aCooldowns, torn wounds and rooting timers cleared."), true);
        return 1;
    }
}
