/*
 * Registers operator-only subcommands under "sensoryabyss deafened" that read or change the
 * calling player's instrument states through their class-data capability. Each handler first
 * resolves the player and then the data with the two helpers at the bottom. A helper that fails
 * reports its own error and returns null, so the handler returns 0 at once. The starter, tier and
 * refill handlers change the data and then call InstrumentSync.sync so the client sees the new
 * state, while info only reads. Every handler returns 1 on success and 0 on failure.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.deafened.ComposedSpell;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentSync;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentTuning;
import net.drarerix.sensoryabyss.classes.deafened.StarterSongs;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Deafened instrument commands (operators).
 *
 * <pre>
 *  /sensoryabyss deafened info                    — tier, mana and songs of each instrument
 *  /sensoryabyss deafened starter                 — replace every song with the starter songs
 *  /sensoryabyss deafened tier &lt;role&gt; &lt;tier&gt;      — set one instrument's tier (0..2)
 *  /sensoryabyss deafened refill                  — fill every instrument's mana
 * </pre>
 */
public final class DeafenedCommand {

    private DeafenedCommand() {
    }

    /**
     * Offers each role's id, the same strings that tier looks up with InstrumentRole.byId.
     * Suggestions do not restrict typing, so an unknown word still reaches tier and is rejected
     * there.
     */
    private static final SuggestionProvider<CommandSourceStack> ROLE_SUGGEST = (ctx, builder) -> {
        for (InstrumentRole r : InstrumentRole.values()) builder.suggest(r.id());
        return builder.buildFuture();
    };

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission requirement sits on the "deafened" node, so it covers all four children
        // and no leaf repeats it. The integer parser rejects tiers outside
        // 0..InstrumentTuning.MAX_TIER before tier() is ever called.
        dispatcher.register(
                Commands.m_82127_("sensoryabyss")
                        .then(Commands.m_82127_("deafened")
                                .requires(s -> s.m_6761_(2))
                                .then(Commands.m_82127_("info")
                                        .executes(ctx -> info(ctx.getSource())))
                                .then(Commands.m_82127_("starter")
                                        .executes(ctx -> starter(ctx.getSource())))
                                .then(Commands.m_82127_("tier")
                                        .then(Commands.m_82129_("role", StringArgumentType.word())
                                                .suggests(ROLE_SUGGEST)
                                                .then(Commands.m_82129_("tier", IntegerArgumentType.integer(0, InstrumentTuning.MAX_TIER))
                                                        .executes(ctx -> tier(ctx.getSource(),
                                                                StringArgumentType.getString(ctx, "role"),
                                                                IntegerArgumentType.getInteger(ctx, "tier"))))))
                                .then(Commands.m_82127_("refill")
                                        .executes(ctx -> refill(ctx.getSource())))));
    }

    /**
     * Prints a header, then one line per role that has a state, followed by one line per unlocked
     * song slot.
     */
    private static int info(CommandSourceStack source) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        IPlayerClassData data = data(source, player);
        if (data == null) return 0;
        source.m_288197_(() -> Component.m_237113_("§6═══ Instruments ═══"), false);
        for (InstrumentRole role : InstrumentRole.values()) {
            InstrumentState state = data.getInstrument(role);
            // A role with no state is skipped quietly instead of failing the whole listing.
            if (state == null) continue;
            // Mana is printed with %.0f, so a fractional value is rounded for display (37.6 shows
            // as "38"), while the cap prints as a whole number.
            source.m_288197_(() -> Component.m_237113_(String.format("§f%s §7— %s §8(tier %d)§7, mana §b%.0f§7/§b%d",
                    role.displayName(), InstrumentTuning.TIER_NAMES[state.tier()], state.tier(),
                    state.mana(), state.manaCap())), false);
            // Only slots below unlockedSlots() are listed, and a slot holding no spell is shown as
            // "(empty)".
            for (int slot = 0; slot < state.unlockedSlots(); slot++) {
                ComposedSpell spell = state.spell(slot);
                // Gives the lambda an effectively final copy of the loop index and makes the
                // numbering 1-based, so slot 0 is shown as "1".
                int shown = slot + 1;
                source.m_288197_(() -> Component.m_237113_("  §7" + shown + ": "
                        + (spell == null ? "§8(empty)" : "§f" + spell.name() + " §8" + spell.sequenceString())), false);
            }
        }
        return 1;
    }

    private static int starter(CommandSourceStack source) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        IPlayerClassData data = data(source, player);
        if (data == null) return 0;
        // The songs are granted before the sync so the packet carries the new songs.
        StarterSongs.grant(data);
        InstrumentSync.sync(player, data);
        source.m_288197_(() -> Component.m_237113_("§aStarter songs written to every instrument."), false);
        return 1;
    }

    private static int tier(CommandSourceStack source, String roleId, int tier) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        IPlayerClassData data = data(source, player);
        if (data == null) return 0;
        InstrumentRole role = InstrumentRole.byId(roleId);
        // An unknown id (byId gives null) and a known role with no state both end in the same
        // "Unknown instrument" error.
        InstrumentState state = role == null ? null : data.getInstrument(role);
        if (state == null) {
            source.m_81352_(Component.m_237113_("Unknown instrument: " + roleId));
            return 0;
        }
        // The confirmation reads the tier back from the state after setTier, not from the
        // argument.
        state.setTier(tier);
        InstrumentSync.sync(player, data);
        source.m_288197_(() -> Component.m_237113_("§a" + role.displayName() + " §7is now §f"
                + InstrumentTuning.TIER_NAMES[state.tier()] + "§7."), false);
        return 1;
    }

    private static int refill(CommandSourceStack source) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        IPlayerClassData data = data(source, player);
        if (data == null) return 0;
        // Each role that has a state gets mana equal to its cap, and roles without a state are
        // left alone.
        for (InstrumentRole role : InstrumentRole.values()) {
            InstrumentState state = data.getInstrument(role);
            if (state != null) state.setMana(state.manaCap());
        }
        // One sync after the loop sends all the refilled instruments together.
        InstrumentSync.sync(player, data);
        source.m_288197_(() -> Component.m_237113_("§aEvery instrument's mana is full."), false);
        return 1;
    }

    private static ServerPlayer player(CommandSourceStack source) {
        // Only a ServerPlayer source passes. The console or a command block gets the failure
        // message and a null result.
        if (source.m_81373_() instanceof ServerPlayer p) return p;
        source.m_81352_(Component.m_237113_("Must be run by a player."));
        return null;
    }

    private static IPlayerClassData data(CommandSourceStack source, ServerPlayer player) {
        // An absent capability becomes null here, so callers can test it with a single null check.
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (data == null) source.m_81352_(Component.m_237113_("No class data."));
        return data;
    }
}
