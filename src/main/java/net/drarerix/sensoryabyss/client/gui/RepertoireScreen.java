/*
 * Draws a read-only panel of the local player's instruments, their mana and written songs, and the
 * glyphs they own. Everything is read from the player's class data capability on each draw. With
 * no player or no data, only the background, plate and title are drawn. Each instrument role gets
 * a column, each unlocked slot a two-line row, and the footer lists the known owned glyphs.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.Set;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.deafened.ComposedSpell;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentTuning;
import net.drarerix.sensoryabyss.classes.deafened.NoteGrammar;
import net.drarerix.sensoryabyss.client.deafened.BeatDisplay;
import net.drarerix.sensoryabyss.client.gui.hub.HubReturnScreen;
import net.drarerix.sensoryabyss.client.hud.HudTheme;
import net.drarerix.sensoryabyss.client.visual.MacabreDraw;
import net.drarerix.sensoryabyss.item.InstrumentItem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The repertoire: every instrument and every song you have learned to make.
 * Each song shows its name, then its beat sheet, cost and practice progress.
 */
@OnlyIn(Dist.CLIENT)
public class RepertoireScreen extends HubReturnScreen {

    /**
     * Panel size. Columns are COL_W wide with a 6-pixel gap, so they advance by 132.
     */
    private static final int PANEL_W = 404;
    private static final int PANEL_H = 268;
    private static final int COL_W = 126;

    public RepertoireScreen() {
        super(Component.m_237113_("Repertoire"));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        int x0 = (f_96543_ - PANEL_W) / 2;
        int y0 = (f_96544_ - PANEL_H) / 2;
        HudTheme.drawParchmentPlate(g, x0, y0, PANEL_W, PANEL_H, 0xFF7A3868, true);
        HudTheme.drawText(g, f_96547_, "♪ REPERTOIRE", x0 + 10, y0 + 6, 0xFFB9A5E8);

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        IPlayerClassData data = player == null ? null
                : player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        // Stops after the header when there is no player or capability, which also skips the super
        // draw at the end.
        if (data == null) return;

        HudTheme.drawTextRight(g, f_96547_, "lifetime sound: " + data.getTotalSoundsAbsorbed(),
                x0 + PANEL_W - 10, y0 + 6, 0xFF6F6F6F);

        // One column per instrument, each with its song list.
        InstrumentRole[] roles = InstrumentRole.values();
        for (int c = 0; c < roles.length; c++) {
            InstrumentRole role = roles[c];
            InstrumentState st = data.getInstrument(role);
            // A role with no state leaves its column blank but keeps the other columns in place,
            // since each offset comes from the role's index.
            if (st == null) continue;
            // Columns step by 132 pixels. A third column would start at x0 + 274 and end at x0 +
            // 400, inside the 404-wide panel.
            int cx = x0 + 10 + c * 132;
            int cy = y0 + 24;

            // item icon + name
            g.m_280203_(InstrumentItem.stackFor(role), cx, cy - 2);
            HudTheme.drawText(g, f_96547_, role.displayName(), cx + 18, cy, 0xFFCFCFCF);
            // tier() indexes TIER_NAMES directly, so it must stay within that array. The mana bar
            // below fills to mana over cap, or 0 when the cap is 0 or less; 30 of 120 fills a
            // quarter.
            HudTheme.drawText(g, f_96547_, InstrumentTuning.TIER_NAMES[st.tier()]
                    + " · " + (int) st.mana() + "/" + st.manaCap(), cx + 18, cy + 9, 0xFF6F6F6F);

            // mana bar
            MacabreDraw.carvedBar(g, cx, cy + 20, COL_W, 5,
                    st.manaCap() <= 0 ? 0 : st.mana() / st.manaCap(),
                    0xFF0A0A0A, 0xFF584060, 0xFF7A3868, 0xFF1A0608);

            // Song rows begin 30 pixels below the column top. Each slot, written or not, takes 20
            // pixels: the name at sy, the details at sy + 9.
            int sy = cy + 30;
            // Only unlocked slots are listed; spell(i) returning null marks a slot with no song
            // yet.
            for (int i = 0; i < st.unlockedSlots(); i++) {
                ComposedSpell song = st.spell(i);
                if (song == null) {
                    HudTheme.drawText(g, f_96547_, "\u00a78" + (i + 1) + ". (unwritten)", cx, sy, 0xFF252525);
                    sy += 20;
                    continue;
                }
                boolean byHeart = st.isByHeart(i);
                // Song name first, then its beat sheet, cost and practice progress.
                HudTheme.drawText(g, f_96547_, (byHeart ? "§d" : "§7") + (i + 1) + ". " + song.name()
                        + (byHeart ? " ♪" : ""), cx, sy, 0xFFCFCFCF);
                String sheet = BeatDisplay.sequence(song);
                // Songs not yet by heart show perfect casts against the threshold. For example, 3
                // perfect casts with a threshold of 5 reads "3/5".
                String practice = byHeart ? "by heart" : st.perfectCasts(i) + "/"
                        + InstrumentTuning.byHeartThreshold();
                HudTheme.drawText(g, f_96547_, "\u00a78" + sheet + " · " + song.cost() + "m · " + practice,
                        cx + 6, sy + 9, 0xFF6F6F6F);
                sy += 20;
            }
        }

        // Glyphs the player owns.
        Set<String> owned = data.getOwnedGlyphs();
        StringBuilder learned = new StringBuilder();
        // Names that Glyph.byName does not recognise are skipped. The separator goes before every
        // entry but the first, so two known glyphs A and B give "§dA§8, §dB".
        for (String name : owned) {
            NoteGrammar.Glyph gl = NoteGrammar.Glyph.byName(name);
            if (gl == null) continue;
            if (learned.length() > 0) learned.append("§8, ");
            learned.append("§d").append(gl.displayName);
        }
        HudTheme.drawText(g, f_96547_, "Learned glyphs:", x0 + 10, y0 + PANEL_H - 26, 0xFF6F6F6F);
        // An empty result, whether from no owned glyphs or none recognised, shows the placeholder
        // hint instead.
        HudTheme.drawText(g, f_96547_, learned.length() == 0 ? "§8none yet — they come with your subclass"
                : learned.toString(), x0 + 10, y0 + PANEL_H - 16, 0xFFA0A0A0);
        HudTheme.drawTextRight(g, f_96547_, "§8perfect casts teach songs by heart — mastered songs ride the wheel",
                x0 + PANEL_W - 10, y0 + PANEL_H - 26, 0xFF252525);

        // Called last, so whatever the parent draws is layered over the panel.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }
}
