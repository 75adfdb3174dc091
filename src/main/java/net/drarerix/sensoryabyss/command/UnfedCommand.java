/*
 * Registers the unfed branch of the sensoryabyss command, a set of tools that read and change a
 * player's Unfed mastery data. Each handler resolves the calling ServerPlayer and its
 * IPlayerClassData capability, and returns 0 with a message if either is missing. Except for info
 * and clearstates, each handler also requires the named mob to be a key of the essence discovery
 * log. add calls addMastery directly, while the other changing handlers delegate to UnfedMastery
 * methods that return an error string or null, and sync runs only on success. Mob-name suggestions
 * come from the caller's own discovery log.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Map;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket;
import net.drarerix.sensoryabyss.unfed.EssenceAbility;
import net.drarerix.sensoryabyss.unfed.UnfedMastery;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Unfed system commands.
 *
 * <pre>
 *  /sensoryabyss unfed info                          — mastery table + active boosts
 *  /sensoryabyss unfed add &lt;amount&gt; &lt;mob&gt;            — grant mastery in a mob
 *  /sensoryabyss unfed minor &lt;mob&gt;                   — activate a minor boost from a mob
 *  /sensoryabyss unfed steal &lt;dest&gt; &lt;src&gt; &lt;mob&gt;      — claim a permanent steal from mastery
 *  /sensoryabyss unfed passive &lt;ability&gt; &lt;mob&gt;       — activate a passive ability from a mob
 *  /sensoryabyss unfed gorge &lt;mob&gt;                   — gorge into a mob
 *  /sensoryabyss unfed clearstates                   — clear all active Unfed states
 * </pre>
 */
public final class UnfedCommand {

    /**
     * Not instantiable; registration, suggestions and handlers are all static.
     */
    private UnfedCommand() {
    }

    // Suggestion provider for mob IDs the player has discovered
    private static final SuggestionProvider<CommandSourceStack> MOB_SUGGEST = (ctx, builder) -> {
        // Suggests nothing when the source is not a player or has no class data. Otherwise every
        // discovery-log key is offered verbatim, which is exactly the key the handlers look up.
        Entity entity = ctx.getSource().m_81373_();
        if (entity instanceof ServerPlayer p) {
            IPlayerClassData cd = data(p);
            if (cd != null) {
                cd.getEssenceDiscoveryLog().keySet().forEach(builder::suggest);
            }
        }
        return builder.buildFuture();
    };

    /**
     * Offers the StatType enum names in upper case; steal upper-cases its input with Locale.ROOT,
     * so typing in lower case also parses.
     */
    private static final SuggestionProvider<CommandSourceStack> STAT_SUGGEST = (ctx, builder) -> {
        for (UnfedMastery.StatType t : UnfedMastery.StatType.values()) builder.suggest(t.name());
        return builder.buildFuture();
    };

    /**
     * Same pattern for the EssenceAbility names, which passive matches through valueOf.
     */
    private static final SuggestionProvider<CommandSourceStack> ABILITY_SUGGEST = (ctx, builder) -> {
        for (EssenceAbility a : EssenceAbility.values()) builder.suggest(a.name());
        return builder.buildFuture();
    };

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Every leaf below sits under one unfed node, and that node's requires predicate with
        // argument 2 applies to all of them. The mob argument always comes last and is a greedy
        // string, so it takes the rest of the input, spaces included. Stat and ability names are
        // single words. amount must be at least 1, so zero or a negative value fails parsing
        // before add runs.
        dispatcher.register(
                Commands.m_82127_("sensoryabyss")
                        .then(Commands.m_82127_("unfed")
                                .requires(s -> s.m_6761_(2))

                                // /unfed info
                                .then(Commands.m_82127_("info")
                                        .executes(ctx -> info(ctx.getSource())))

                                // /unfed add <amount> <mob>
                                .then(Commands.m_82127_("add")
                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                                .then(Commands.m_82129_("mob", StringArgumentType.greedyString())
                                                        .suggests(MOB_SUGGEST)
                                                        .executes(ctx -> add(
                                                                ctx.getSource(),
                                                                IntegerArgumentType.getInteger(ctx, "amount"),
                                                                StringArgumentType.getString(ctx, "mob"))))))

                                // /unfed minor <mob>
                                .then(Commands.m_82127_("minor")
                                        .then(Commands.m_82129_("mob", StringArgumentType.greedyString())
                                                .suggests(MOB_SUGGEST)
                                                .executes(ctx -> minor(
                                                        ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "mob")))))

                                // /unfed steal <dest> <src> <mob>
                                .then(Commands.m_82127_("steal")
                                        .then(Commands.m_82129_("dest", StringArgumentType.word())
                                                .suggests(STAT_SUGGEST)
                                                .then(Commands.m_82129_("source", StringArgumentType.word())
                                                        .suggests(STAT_SUGGEST)
                                                        .then(Commands.m_82129_("mob", StringArgumentType.greedyString())
                                                                .suggests(MOB_SUGGEST)
                                                                .executes(ctx -> steal(
                                                                        ctx.getSource(),
                                                                        StringArgumentType.getString(ctx, "dest"),
                                                                        StringArgumentType.getString(ctx, "source"),
                                                                        StringArgumentType.getString(ctx, "mob")))))))

                                // /unfed passive <ability> <mob>
                                .then(Commands.m_82127_("passive")
                                        .then(Commands.m_82129_("ability", StringArgumentType.word())
                                                .suggests(ABILITY_SUGGEST)
                                                .then(Commands.m_82129_("mob", StringArgumentType.greedyString())
                                                        .suggests(MOB_SUGGEST)
                                                        .executes(ctx -> passive(
                                                                ctx.getSource(),
                                                                StringArgumentType.getString(ctx, "ability"),
                                                                StringArgumentType.getString(ctx, "mob"))))))

                                // /unfed gorge <mob>
                                .then(Commands.m_82127_("gorge")
                                        .then(Commands.m_82129_("mob", StringArgumentType.greedyString())
                                                .suggests(MOB_SUGGEST)
                                                .executes(ctx -> gorge(
                                                        ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "mob")))))

                                // /unfed clearstates
                                .then(Commands.m_82127_("clearstates")
                                        .executes(ctx -> clearStates(ctx.getSource())))));
    }

    // ── /unfed info ───────────────────────────────────────────────────────────

    private static int info(CommandSourceStack source) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        IPlayerClassData cd = data(player);
        if (cd == null) {
            source.m_81352_(Component.m_237113_("No class data."));
            return 0;
        }

        // The § sequences are Minecraft formatting codes that colour each chat line.
        source.m_288197_(() -> Component.m_237113_("§6═══ Unfed Mastery ═══"), false);

        Map<String, Integer> mastery = cd.getMasteryMap();
        if (mastery.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("§7No mastery yet — consume a mob."), false);
        } else {
            // For each mob with mastery, the boss flag is true only when the mob also has a
            // discovery tag and isBoss accepts it. nextThreshold then picks the next steal
            // threshold from the mob's steal count and that flag, so a mastered mob missing from
            // the log is treated as a non-boss.
            mastery.forEach((mob, pts) -> {
                CompoundTag md = cd.getEssenceDiscoveryLog().get(mob);
                boolean boss = md != null && UnfedMastery.isBoss(md);
                int threshold = UnfedMastery.nextThreshold(cd.getMobStealCount(mob), boss);
                source.m_288197_(() -> Component.m_237113_(
                        String.format("§f%s§7: §e%d §8mastery §7(next steal @ §e%d§7%s)", mob, pts,
                                threshold, boss ? " §8[boss]" : "")), false);
            });
        }

        // permanent steals
        Map<String, Float> perms = cd.getPermanentSteals();
        // The steals section is printed only when at least one permanent steal exists, and each
        // amount is shown with one decimal, so 4 prints as +4.0.
        if (!perms.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("§6Permanent steals:"), false);
            perms.forEach((attr, amt) -> source.m_288197_(
                    () -> Component.m_237113_(String.format("  §a+%.1f §7%s", amt, attr)), false));
        }

        // active minor boost
        String stat = cd.getActiveStatMob();
        // The minor boost line appears only when getActiveStatMob returns a non-empty mob id.
        if (!stat.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("§7Active minor boost: §f" + stat), false);
        }

        // info only reads data, so it never calls sync.
        return 1;
    }

    // ── /unfed add <amount> <mob> ─────────────────────────────────────────────

    private static int add(CommandSourceStack source, int amount, String mob) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        IPlayerClassData cd = data(player);
        if (cd == null) {
            source.m_81352_(Component.m_237113_("No class data."));
            return 0;
        }
        // add checks only that the mob key exists; it does not use the discovery tag or go through
        // UnfedMastery.
        if (!cd.getEssenceDiscoveryLog().containsKey(mob)) {
            source.m_81352_(Component.m_237113_("No essence discovered for '" + mob + "' — consume one first."));
            return 0;
        }
        cd.addMastery(mob, amount);
        sync(player, cd);
        // The total is read after addMastery and sync, so the message shows the stored value
        // including this grant.
        int total = cd.getMastery(mob);
        source.m_288197_(() -> Component.m_237113_(
                "§a+" + amount + " §7mastery of §f" + mob + " §8(now " + total + ")"), false);
        return 1;
    }

    // ── /unfed minor <mob> ────────────────────────────────────────────────────

    private static int minor(CommandSourceStack source, String mob) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        IPlayerClassData cd = data(player);
        if (cd == null) {
            source.m_81352_(Component.m_237113_("No class data."));
            return 0;
        }
        // This discovery tag is what spendMinor, claimSteal, spendPassive and spendGorge receive,
        // so all four are refused here for an undiscovered mob before any state is touched.
        CompoundTag md = cd.getEssenceDiscoveryLog().get(mob);
        if (md == null) {
            source.m_81352_(Component.m_237113_("No essence discovered for '" + mob + "'."));
            return 0;
        }
        // A non-null return is the reason for the refusal and is shown in red. null means the
        // boost was applied and must be synced.
        String err = UnfedMastery.spendMinor(player, cd, md);
        if (err != null) {
            source.m_81352_(Component.m_237113_("§c" + err));
            return 0;
        }
        sync(player, cd);
        source.m_288197_(() -> Component.m_237113_("§aMinor boost active: §f" + mob), false);
        return 1;
    }

    // ── /unfed steal <dest> <src> <mob> ──────────────────────────────────────

    private static int steal(CommandSourceStack source, String destStr, String sourceStr, String mob) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        IPlayerClassData cd = data(player);
        if (cd == null) {
            source.m_81352_(Component.m_237113_("No class data."));
            return 0;
        }
        CompoundTag md = cd.getEssenceDiscoveryLog().get(mob);
        if (md == null) {
            source.m_81352_(Component.m_237113_("No essence discovered for '" + mob + "'."));
            return 0;
        }
        UnfedMastery.StatType dest, src;
        try {
            // Both names are parsed in one try, so a bad dest and a bad source give the same
            // message. Locale.ROOT keeps upper-casing independent of the server locale, so
            // 'health' still maps to HEALTH under a locale with special casing rules for i.
            dest = UnfedMastery.StatType.valueOf(destStr.toUpperCase(java.util.Locale.ROOT));
            src = UnfedMastery.StatType.valueOf(sourceStr.toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException e) {
            source.m_81352_(Component.m_237113_("Stats must be HEALTH / ARMOR / DAMAGE / SPEED / SATURATION."));
            return 0;
        }
        String err = UnfedMastery.claimSteal(player, cd, md, dest, src);
        if (err != null) {
            source.m_81352_(Component.m_237113_("§c" + err));
            return 0;
        }
        sync(player, cd);
        // gained is the cumulative permanent steal for dest after this claim, or 0 if the map has
        // no entry. It is not the amount added by this single steal.
        float gained = cd.getPermanentSteals().getOrDefault(dest.name(), 0f);
        source.m_288197_(() -> Component.m_237113_(
                String.format("§aStole §f%s§a from §f%s §7(total %s now §a+%.1f§7)",
                        dest, mob, dest, gained)), false);
        return 1;
    }

    // ── /unfed passive <ability> <mob> ───────────────────────────────────────

    private static int passive(CommandSourceStack source, String abilityStr, String mob) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        IPlayerClassData cd = data(player);
        if (cd == null) {
            source.m_81352_(Component.m_237113_("No class data."));
            return 0;
        }
        CompoundTag md = cd.getEssenceDiscoveryLog().get(mob);
        if (md == null) {
            source.m_81352_(Component.m_237113_("No essence discovered for '" + mob + "'."));
            return 0;
        }
        EssenceAbility ability;
        try {
            // Ability names are matched case-insensitively against the EssenceAbility constants;
            // an unknown name is reported and returns 0.
            ability = EssenceAbility.valueOf(abilityStr.toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException e) {
            source.m_81352_(Component.m_237113_("Unknown ability: " + abilityStr));
            return 0;
        }
        String err = UnfedMastery.spendPassive(player, cd, md, ability);
        if (err != null) {
            source.m_81352_(Component.m_237113_("§c" + err));
            return 0;
        }
        sync(player, cd);
        source.m_288197_(() -> Component.m_237113_(
                "§aPassive active: §f" + ability.name() + " §7from §f" + mob), false);
        return 1;
    }

    // ── /unfed gorge <mob> ───────────────────────────────────────────────────

    private static int gorge(CommandSourceStack source, String mob) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        IPlayerClassData cd = data(player);
        if (cd == null) {
            source.m_81352_(Component.m_237113_("No class data."));
            return 0;
        }
        CompoundTag md = cd.getEssenceDiscoveryLog().get(mob);
        if (md == null) {
            source.m_81352_(Component.m_237113_("No essence discovered for '" + mob + "'."));
            return 0;
        }
        // spendGorge decides whether the gorge is allowed. The duration text in the success
        // message depends on isBoss for the same discovery tag.
        String err = UnfedMastery.spendGorge(player, cd, md);
        if (err != null) {
            source.m_81352_(Component.m_237113_("§c" + err));
            return 0;
        }
        sync(player, cd);
        boolean boss = UnfedMastery.isBoss(md);
        source.m_288197_(() -> Component.m_237113_(
                "§aGorged into §f" + mob + (boss ? " §7(boss — 10 min)" : " §7(until death)")), false);
        return 1;
    }

    // ── /unfed clearstates ───────────────────────────────────────────────────

    private static int clearStates(CommandSourceStack source) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        IPlayerClassData cd = data(player);
        if (cd == null) {
            source.m_81352_(Component.m_237113_("No class data."));
            return 0;
        }
        // clearstates needs no mob and no discovery check, and it always syncs after clearing,
        // even if nothing was active.
        UnfedMastery.clearActiveStates(player, cd);
        sync(player, cd);
        source.m_288197_(() -> Component.m_237113_("§7Cleared all active Unfed states."), false);
        return 1;
    }

    // ── Utilities ─────────────────────────────────────────────────────────────

    private static ServerPlayer player(CommandSourceStack source) {
        // A non-player source gets this message and null, so each handler just returns 0.
        if (source.m_81373_() instanceof ServerPlayer p) return p;
        source.m_81352_(Component.m_237113_("Must be run by a player."));
        return null;
    }

    private static IPlayerClassData data(ServerPlayer player) {
        // resolve() turns the capability's LazyOptional into an Optional, so a player without
        // PLAYER_CLASS_DATA yields null instead of throwing.
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
    }

    /**
     * Sends the whole class data in a SyncClassDataPacket, then lets UnfedMastery push its own
     * client state. Handlers call this only after a change succeeds.
     */
    private static void sync(ServerPlayer player, IPlayerClassData cd) {
        ModNetworking.sendToPlayer(new SyncClassDataPacket(cd), player);
        UnfedMastery.syncToClient(player, cd);
    }
}
