/*
 * Listens for the mod's curse-bound and curse-severed events and sends chat lines to the affected
 * player for any curse that has a BurdenedJournalRegistry entry. Binding sends a header plus the
 * full journal body, and severing sends a short notice. A curse id without an entry produces no
 * output.
 */
package net.drarerix.sensoryabyss.event.cursed;

import net.drarerix.sensoryabyss.lore.BurdenedJournalRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Delivers Burdened Journal content through chat when a curse is bound or severed.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class BurdenedJournalUnlockHandler {

    private BurdenedJournalUnlockHandler() {
    }

    @SubscribeEvent
    public static void onCurseBound(CurseBoundEvent event) {
        ServerPlayer sp = event.getPlayer();
        BurdenedJournalRegistry.Entry entry = BurdenedJournalRegistry.entryFor(event.getCurseId());
        if (entry == null) {
            return;
        }

        MutableComponent header = Component.m_237113_("§4§l═ Burdened: " + entry.title() + " ═")
                .m_130940_(ChatFormatting.DARK_RED);
        sp.m_213846_(header);

        // Render the body line-by-line. Empty lines preserve paragraph breaks.
        for (String line : entry.body().split("\n")) {
            // Splitting on newline keeps inner empty lines, so "A\n\nB" gives three messages with
            // an empty one in the middle. Trailing empty lines are dropped by split. Blank lines
            // are sent as empty components instead of styled text.
            if (line.isBlank()) {
                sp.m_213846_(Component.m_237113_(""));
            } else {
                sp.m_213846_(Component.m_237113_("§7" + line)
                        .m_130940_(ChatFormatting.GRAY));
            }
        }
    }

    @SubscribeEvent
    public static void onCurseSevered(CurseSeveredEvent event) {
        ServerPlayer sp = event.getPlayer();
        BurdenedJournalRegistry.Entry entry = BurdenedJournalRegistry.entryFor(event.getCurseId());
        if (entry == null) {
            return;
        }

        sp.m_213846_(Component.m_237113_("§a§lSevered: " + entry.title())
                .m_130940_(ChatFormatting.GREEN));

        // This extra line is sent only when the event reports that the price was rolled.
        if (event.wasPriceRolled()) {
            // Tell the player a price was taken.
            sp.m_213846_(Component.m_237113_("§8§oThe altar took its price. The seam closes.")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
