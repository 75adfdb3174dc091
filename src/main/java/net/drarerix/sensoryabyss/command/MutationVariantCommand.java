/*
 * Registers the mutationvariant root with list, set and reset, letting a player choose among the
 * MutationVariant values tied to their current CorruptionPath. pathOf reads that path from the
 * PLAYER_CLASS_DATA capability and gives NONE for non-players or players without it. Every
 * executor rejects non-player sources first. set and reset write the choice through applyAndSync,
 * which stores it and then pushes it to the owner and to players tracking them. reset stores null,
 * which list shows as the path default.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.event.MutationVisualSync;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket;
import net.drarerix.sensoryabyss.progression.CorruptionPath;
import net.drarerix.sensoryabyss.progression.MutationVariant;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * /mutationvariant list              — list your available variants with active highlighted
 * /mutationvariant set <name>        — set your active variant (must match your current path)
 * /mutationvariant reset             — revert to the default appearance
 */
public class MutationVariantCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("mutationvariant")
                .then(Commands.m_82127_("list")
                    .executes(ctx -> listVariants(ctx.getSource()))
                )
                .then(Commands.m_82127_("set")
                    .then(Commands.m_82129_("name", StringArgumentType.word())
                        // Suggest only variants on the player's current path
                        .suggests((ctx, builder) -> {
                            // Suggestions are texturePrefix strings, the same token that
                            // setVariant later passes to MutationVariant.fromName. Because the
                            // argument is word(), only a single unquoted token is accepted.
                            CorruptionPath path = pathOf(ctx.getSource());
                            if (path != CorruptionPath.NONE) {
                                for (MutationVariant v : MutationVariant.variantsForPath(path)) {
                                    builder.suggest(v.texturePrefix);
                                }
                            } else {
                                // Not a mutated player — suggest everything (the executor
                                // then rejects with a clear error)
                                for (MutationVariant v : MutationVariant.values()) {
                                    builder.suggest(v.texturePrefix);
                                }
                            }
                            return builder.buildFuture();
                        })
                        .executes(ctx -> setVariant(
                            ctx.getSource(),
                            StringArgumentType.getString(ctx, "name")
                        ))
                    )
                )
                .then(Commands.m_82127_("reset")
                    .executes(ctx -> resetVariant(ctx.getSource()))
                )
        );
    }

    // ── Implementation ──────────────────────────────────────────────────────────

    private static int listVariants(CommandSourceStack source) {
        // Returns the number of variants listed for the path, or 0 when it refuses.
        ServerPlayer player = source.m_81373_() instanceof ServerPlayer p ? p : null;
        if (player == null) {
            source.m_81352_(Component.m_237113_("§cThis command must be run by a player."));
            return 0;
        }

        CorruptionPath path = pathOf(source);
        if (path == CorruptionPath.NONE) {
            source.m_81352_(Component.m_237113_("§cYou don't have a corruption path yet."));
            return 0;
        }

        MutationVariant[] variants = MutationVariant.variantsForPath(path);
        // resolve() turns the capability into an Optional, so a missing capability and an unset
        // variant both become null. A stored variant whose parentPath differs from the current
        // path is treated like no choice, and the path default is marked active instead.
        MutationVariant current = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
            .resolve()
            .map(IPlayerClassData::getMutationVariant)
            .orElse(null);

        // Effective variant shown as active (defaults to path default)
        MutationVariant effective = (current != null && current.parentPath == path)
            ? current
            : MutationVariant.defaultForPath(path);

        source.m_288197_(() -> Component.m_237113_(
            "§6§l── Mutation Variants ── §7(" + path.displayName + ")"), false);

        // Each variant prints two lines, its name with its texturePrefix and then its description.
        // Only the one identical to effective gets the marker and the "(active)" suffix.
        for (MutationVariant v : variants) {
            boolean active = (v == effective);
            String prefix = active ? "§a▸ " : "§7  ";
            String suffix = active ? " §a(active)" : "";
            source.m_288197_(() -> Component.m_237113_(
                prefix + "§f" + v.displayName + " §8(" + v.texturePrefix + ")" + suffix), false);
            source.m_288197_(() -> Component.m_237113_("    §7" + v.description), false);
        }

        return variants.length;
    }

    private static int setVariant(CommandSourceStack source, String name) {
        ServerPlayer player = source.m_81373_() instanceof ServerPlayer p ? p : null;
        if (player == null) {
            source.m_81352_(Component.m_237113_("§cThis command must be run by a player."));
            return 0;
        }

        // The checks run in a fixed order: player source, known name, existing path, then matching
        // path. Nothing is written until all four pass, so any failed call leaves the stored
        // variant unchanged.
        MutationVariant variant = MutationVariant.fromName(name);
        if (variant == null) {
            source.m_81352_(Component.m_237113_(
                "§cUnknown variant: §f" + name + "§c. Use §f/mutationvariant list§c to see options."));
            return 0;
        }

        CorruptionPath path = pathOf(source);
        if (path == CorruptionPath.NONE) {
            source.m_81352_(Component.m_237113_("§cYou don't have a corruption path yet."));
            return 0;
        }

        if (variant.parentPath != path) {
            source.m_81352_(Component.m_237113_(
                "§c" + variant.displayName + " §cis for §f" + variant.parentPath.displayName
                    + "§c, but you're on §f" + path.displayName + "§c."));
            return 0;
        }

        applyAndSync(player, variant);
        source.m_288197_(() -> Component.m_237113_(
            "§aMutation variant set to §f" + variant.displayName + "§a."), false);
        return 1;
    }

    private static int resetVariant(CommandSourceStack source) {
        ServerPlayer player = source.m_81373_() instanceof ServerPlayer p ? p : null;
        if (player == null) {
            source.m_81352_(Component.m_237113_("§cThis command must be run by a player."));
            return 0;
        }

        // Storing null clears the explicit choice. listVariants then treats the path default as
        // active.
        applyAndSync(player, null);
        source.m_288197_(() -> Component.m_237113_(
            "§aMutation variant reset to default."), false);
        return 1;
    }

    /**
     * Both packets are sent only inside ifPresent, so a player without the capability gets no
     * write and no packet. The owner receives the full class data through SyncClassDataPacket, and
     * broadcastToTrackers covers other players tracking this one.
     */
    private static void applyAndSync(ServerPlayer player, MutationVariant variant) {
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            data.setMutationVariant(variant);
            // Sync the class data to the owner
            ModNetworking.sendToPlayer(new SyncClassDataPacket(data), player);
            // Tell everyone else who's tracking them
            MutationVisualSync.broadcastToTrackers(player);
        });
    }

    /**
     * Takes the source rather than a player so that the suggestion provider can use it before any
     * player check has run. Non-player sources and a missing capability both give NONE.
     */
    private static CorruptionPath pathOf(CommandSourceStack source) {
        if (source.m_81373_() instanceof ServerPlayer player) {
            return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(cap -> cap.getCorruptionPath())
                .orElse(CorruptionPath.NONE);
        }
        return CorruptionPath.NONE;
    }
}
