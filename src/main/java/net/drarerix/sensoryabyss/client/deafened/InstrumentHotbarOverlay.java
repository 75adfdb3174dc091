package net.drarerix.sensoryabyss.client.deafened;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.item.InstrumentItem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Replaces the player's hotbar while Instrument Mode is active with a compact Deafened toolbar showing
 * one slot per instrument role, the selected slot, and (for the selected horn) songs learned + mana.
 * When the mode is off the vanilla hotbar is left untouched.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class InstrumentHotbarOverlay {
    private InstrumentHotbarOverlay() {}

    /**
     * Slot box edge in pixels. Slots sit 2px apart, so with four roles the bar is 4*22 + 3*2 =
     * 94px wide.
     */
    private static final int SLOT = 22;          // slot box size (px)
    private static final int COL_SLOT_BG = 0xD8100C16;
    private static final int COL_SLOT_EDGE = 0xFF3A2E52;
    private static final int COL_SELECTED = 0xFFB9A5E8;
    private static final int COL_MANA = 0xFF9A6FE8;
    private static final int COL_MANA_BG = 0xFF241A33;

    @SubscribeEvent
    public static void onOverlayPre(RenderGuiOverlayEvent.Pre event) {
        // With the mode off nothing is cancelled, so the vanilla hotbar draws as usual.
        if (!ClientInstrumentMode.isActive()) return;
        // cancel vanilla hotbar drawing while we show our own
        if (event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            event.setCanceled(true);
            drawBar(event.getGuiGraphics());
        }
    }

    @SubscribeEvent
    public static void onOverlayPost(RenderGuiOverlayEvent.Post event) {
        if (!ClientInstrumentMode.isActive()) return;
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;
        drawBar(event.getGuiGraphics());
    }

    private static void drawBar(GuiGraphics g) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        IPlayerClassData data = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (data == null) return;

        InstrumentRole[] roles = InstrumentRole.values();
        int barW = roles.length * SLOT + (roles.length - 1) * 2;
        int x0 = (g.m_280182_() - barW) / 2;
        // Bar bottom sits 2px above the screen's bottom edge.
        int y0 = g.m_280206_() - SLOT - 2;
        InstrumentRole selected = ClientInstrumentMode.selectedRole();

        for (int i = 0; i < roles.length; i++) {
            InstrumentRole role = roles[i];
            InstrumentState st = data.getInstrument(role); // may be null
            // Slot stride is SLOT + 2 = 24px, so slot i starts at x0 + 24*i.
            int x = x0 + i * (SLOT + 2);
            // slot box
            g.m_280509_(x, y0, x + SLOT, y0 + SLOT, COL_SLOT_BG);
            int edge = role == selected ? COL_SELECTED : COL_SLOT_EDGE;
            g.m_280637_(x, y0, SLOT, SLOT, edge);
            // icon
            g.m_280480_(InstrumentItem.stackFor(role), x + 3, y0 + 2);
            // number hint
            g.m_280056_(mc.f_91062_, String.valueOf(i + 1), x + 2, y0 + 1, 0xFF6E6680, false);
            // mana bar along the bottom of each horn
            if (st != null && st.manaCap() > 0) {
                // Inner bar width is SLOT - 4 = 18px; mana 5 of cap 10 gives round(18 * 0.5) =
                // 9px. The float cast keeps the fraction from truncating to 0, and the manaCap > 0
                // check above keeps it from dividing by zero.
                int fillW = Math.round((SLOT - 4) * (st.mana() / (float) st.manaCap()));
                g.m_280509_(x + 2, y0 + SLOT - 3, x + SLOT - 2, y0 + SLOT - 1, COL_MANA_BG);
                // A zero-width fill is skipped, leaving only the dark track.
                if (fillW > 0) g.m_280509_(x + 2, y0 + SLOT - 3, x + 2 + fillW, y0 + SLOT - 1, COL_MANA);
            }
        }

        // selected-horn info strip just above the bar
        InstrumentState st = data.getInstrument(selected);
        String info;
        if (st == null) info = ""; // no state for the selected horn — skip
        else {
            int known = 0;
            // Only unlocked slots are counted, and a null spell marks an empty slot.
            for (int s = 0; s < st.unlockedSlots(); s++) if (st.spell(s) != null) known++;
            info = known > 0
                    ? "§f" + known + (known == 1 ? " song" : " songs") + " §8· " + ((int) st.mana()) + "/" + st.manaCap() + " mana · hold use, play one · tap = songbook"
                    : "§8no songs yet · shift+tap use to compose";
        }
        // An empty string means no state for the selected horn, so no strip is drawn.
        if (!info.isEmpty()) {
            int w = mc.f_91062_.m_92895_(info);
            // The strip is centred and placed 11px above the top of the bar.
            g.m_280488_(mc.f_91062_, info, (g.m_280182_() - w) / 2, y0 - 11, 0xFFCFC8DC);
        }
    }
}
