/*
 * Registers two subcommands under /sensoryabyss shattered that rewrite a player's Shattered draft
 * pool and six-slot loadout, both held in the PLAYER_CLASS_DATA capability. Each handler first
 * requires the command source to be a ServerPlayer, then changes the capability data. Only after
 * that change does it send a SyncShatteredDraftPacket built from the same data, so the client copy
 * matches the server.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredAbility;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncShatteredDraftPacket;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Op command for the Shattered class:
 *   /sensoryabyss shattered draftall   — add every ability to the draft and fill the loadout
 *   /sensoryabyss shattered clear      — empty the draft and the loadout
 */
public class ShatteredCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires check sits on the shattered node, so draftall and clear both inherit it and
        // a source that fails it can run neither branch.
        dispatcher.register(Commands.m_82127_("sensoryabyss")
                .then(Commands.m_82127_("shattered")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82127_("draftall").executes(ctx -> draftAll(ctx.getSource())))
                        .then(Commands.m_82127_("clear").executes(ctx -> clear(ctx.getSource())))));
    }

    private static int draftAll(CommandSourceStack source) {
        // Any source whose entity is not a ServerPlayer gets the failure text and result 0 before
        // any capability is touched.
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("Must be a player"));
            return 0;
        }
        // If the capability is absent the lambda never runs, so nothing changes and no reply is
        // sent.
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (data.getAfflictionClass() != IPlayerClassData.AfflictionClass.THE_SHATTERED) {
                source.m_81352_(Component.m_237113_("§cNot a Shattered player."));
                return;
            }
            // 1. Drop every ability into the draft pool
            for (ShatteredAbility ab : ShatteredAbility.values()) {
                // Every enum constant is added whether active or not; whether adding an id that is
                // already drafted makes a duplicate depends on addDraftedAbility.
                data.addDraftedAbility(ab.id);
            }
            // 2. Fill the 6 loadout slots with active abilities, in enum order (V/C/U/1/2/3)
            int slot = 0;
            // Only active abilities take slots, assigned to indices 0 to 5 in declaration order.
            // With eight active constants, the first six land in slots 0–5 and the slot > 5 break
            // stops the rest. With fewer than six, the remaining slots keep their old contents.
            for (ShatteredAbility ab : ShatteredAbility.values()) {
                if (slot > 5) break;
                if (ab.isActive()) data.setLoadoutSlot(slot++, ab.id);
            }
            ModNetworking.sendToPlayer(new SyncShatteredDraftPacket(data), player);
            // The reply counts values().length, the number of enum constants, not the number of
            // loadout slots filled.
            source.m_288197_(() -> Component.m_237113_(
                    "§d✦ Granted all " + ShatteredAbility.values().length +
                            " abilities + filled the loadout (V/C/U/1/2/3)."), false);
        });
        return 1;
    }

    private static int clear(CommandSourceStack source) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("Must be a player"));
            return 0;
        }
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // Unlike draftall, clear does not check the affliction class, so it acts on any player
            // that has the capability.
            data.clearDraftedAbilities();
            // Writes an empty string into each index 0–5, the same six indices that draftall
            // fills.
            for (int i = 0; i < 6; i++) data.setLoadoutSlot(i, "");
            ModNetworking.sendToPlayer(new SyncShatteredDraftPacket(data), player);
            source.m_288197_(() -> Component.m_237113_("§7Cleared Shattered draft + loadout."), false);
        });
        return 1;
    }
}
