/*
 * Draws a HUD panel with the selected grimoire spell's name and its cooldown state, registered
 * above the hotbar on the client. Each frame, the overlay lambda gates on player presence and
 * layout visibility, then renderInner finds the quick-cast spell, computes the remaining cooldown
 * ticks and picks the vanilla or abyss style. Both styles share trimName for the name line, and
 * drawing sits between the layout manager's begin and end transform calls on the same pose stack.
 */
package net.drarerix.sensoryabyss.client.hud;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.item.ISpellbookData;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.magic.spell.SpellRegistry;
import net.drarerix.sensoryabyss.util.GrimoireLookup;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class SpellStateHudOverlay {

    public static final int BASE_W = 70;   // diameter + padding
    public static final int BASE_H = 120;

    @SubscribeEvent
    public static void register(RegisterGuiOverlaysEvent event) {
        // The lambda runs every frame and draws nothing unless all guards pass.
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "spell_state", (gui, g, partialTick, sw, sh) -> {
            Minecraft mc = Minecraft.m_91087_();
            LocalPlayer player = mc.f_91074_;
            // Skips when there is no local player or when the client option flag checked here is
            // set.
            if (player == null || mc.f_91066_.f_92062_) return;
            if (!HudLayoutManager.isVisible(HudElement.SPELL_COOLDOWN)) return;
            render(g, sw, sh, player);
        });
    }

    private static void render(GuiGraphics g, int sw, int sh, LocalPlayer player) {
        // The inner drawing is handed to g as a callback rather than run directly.
        g.m_286007_(() -> renderInner(g, sw, sh, player));
    }

    private static void renderInner(GuiGraphics g, int sw, int sh, LocalPlayer player) {
        // Null when no grimoire, no spellbook capability or no quick-cast spell is found; the
        // registry lookup is skipped then.
        ResourceLocation spellId = findSelectedSpellId(player);
        AbstractSpell spell = spellId == null ? null : SpellRegistry.getSpell(spellId);

        long remaining = 0;
        if (spell != null) {
            // The persistent-data key is built from the spell id with colons replaced by
            // underscores, so any writer of cast times must use this same format.
            String key = "spell_cooldown_" + spellId.toString().replace(":", "_");
            long lastCast = player.getPersistentData().m_128454_(key);
            long now = player.m_9236_().m_46467_();
            // A stored value of zero counts as never cast, so remaining stays 0. Example: a
            // cooldown of 100 ticks, cast 30 ticks ago, gives 100 - 30 = 70 remaining; clamping at
            // zero keeps stale casts from going negative.
            if (lastCast != 0) remaining = Math.max(0, spell.baseCooldownTicks - (now - lastCast));
        }
        // onCd is computed before the null return below, but that return means both styles only
        // ever see a non-null spell.
        boolean onCd = spell != null && remaining > 0;

        // Only ever show for a selected spell, whatever the style.
        if (spell == null) return;

        int baseX = HudLayoutManager.resolveX(HudElement.SPELL_COOLDOWN, sw);
        int baseY = HudLayoutManager.resolveY(HudElement.SPELL_COOLDOWN, sh);
        // The early return above sits before this call, so every begin here is matched by the
        // endScale below.
        HudLayoutManager.beginScaleAndRotate(g.m_280168_(), HudElement.SPELL_COOLDOWN, baseX, baseY);
        if (HudLayoutManager.isVanilla()) renderVanilla(g, baseX, baseY, spell, onCd, remaining);
        else renderAbyss(g, baseX, baseY, spell, onCd, remaining);
        HudLayoutManager.endScale(g.m_280168_());
    }

    /**
     * VANILLA — the spell name, and a charge bar with the remaining seconds while on cooldown.
     */
    private static void renderVanilla(GuiGraphics g, int bx, int by, AbstractSpell spell, boolean onCd, long remaining) {
        net.minecraft.client.gui.Font font = Minecraft.m_91087_().f_91062_;
        int cx = bx + BASE_W / 2;
        int barX = bx + 6;
        int barW = BASE_W - 12;
        // Layout is relative to BASE_W = 70: the bar runs from 6 px to 64 px, leaving 6 px
        // margins, and sits 60 px below the anchor.
        int barY = by + 60;
        if (spell != null) {
            VanillaHudSkin.textCentered(g, font, trimName(font, spell.getName()), cx, by + 6, 0xFFFFFFFF);
            if (onCd) {
                // Progress rises from 0 to 1 as the cooldown runs out; with 70 of 100 ticks left
                // it is 1 - 0.7 = 0.3, and a zero cooldown avoids division by showing a full bar.
                // Seconds are remaining / 20, so 70 ticks print as 3.5s.
                float prog = spell.baseCooldownTicks > 0 ? (1f - Math.min(1f, (float) remaining / spell.baseCooldownTicks)) : 1f;
                VanillaHudSkin.bar(g, barX, barY, barW, 8, prog, 0xFF5555FF);
                VanillaHudSkin.textCentered(g, font, String.format("%.1fs", remaining / 20f), cx, barY + 11, 0xFFFF5555);
            } else {
                VanillaHudSkin.textCentered(g, font, "READY", cx, barY, 0xFF55FF55);
            }
        }
    }

    /**
     * ABYSS — sconce, mast and a wax seal that fills as the cooldown pours,
     * showing an eye inside once the spell is ready.
     */
    private static void renderAbyss(GuiGraphics g, int bx, int by, AbstractSpell spell, boolean onCd, long remaining) {
        net.minecraft.client.gui.Font font = Minecraft.m_91087_().f_91062_;
        final int DISC_R = 28;

        int cx = bx + BASE_W / 2;
        int discCy = by + 40;
        int textY1 = discCy + DISC_R + 10;
        int textY2 = textY1 + 14;

        // Called once before any themed drawing so the later breathe timing reads a timebase taken
        // for this frame.
        HudTheme.now(); // prime the render-frame timebase
        // Sconce + mast: scaffolding is always iron-grey.
        HudTheme.outline(g, cx - 4, by + 2, 8, 8,
                HudTheme.alpha(0xFF8E8E8E, 0xC0));
        g.m_280509_(cx - 1, by + 9, cx + 1, discCy - DISC_R,
                HudTheme.alpha(0xFF4A4A4A, 0xA0));

        if (onCd) {
            // Same fill fraction as the vanilla bar, passed to drawWaxSeal as how full the seal
            // is.
            float poured = spell.baseCooldownTicks > 0
                    ? 1f - Math.min(1f, (float) remaining / spell.baseCooldownTicks) : 1f;
            HudTheme.drawWaxSeal(g, cx, discCy, DISC_R, poured, 0xFF4A4A4A);
            // Faint ring around the filling seal.
            HudTheme.drawArc(g, cx, discCy, DISC_R + 2, 0, 359, HudTheme.alpha(0xFF8E8E8E, 0x40));
            drawCentered(g, font, trimName(font, spell.getName()), cx, textY1, 0xFFCFCFCF);
            drawCentered(g, font, String.format("%.1fs", remaining / 20f), cx, textY2, 0xFF8E1C14);
        } else {
            // The breath value scales the halo alpha from 0x40 upward by up to another 0x40.
            float breath = HudTheme.breathe(2600, 0);
            HudTheme.drawWaxSeal(g, cx, discCy, DISC_R, 1f, 0xFF5A140E);

            // Interior glow eye
            int eyeR = 10;
            HudTheme.drawEye(g, cx, discCy, eyeR, 0.85f, 0xFF8E1C14);

            // Breathing halo hugging the ring.
            HudTheme.drawArc(g, cx, discCy, DISC_R + 2, 0, 359,
                    HudTheme.alpha(0xFF5A140E, 0x40 + (int) (0x40 * breath)));

            drawCentered(g, font, trimName(font, spell.getName()), cx, textY1, 0xFFCFCFCF);
            drawCentered(g, font, "READY", cx, textY2, 0xFFC0C0C0);
        }
    }

    /** Truncate a name to fit within 66 px. */
    private static String trimName(net.minecraft.client.gui.Font font, String name) {
        // Characters are dropped from the end one at a time until the width is at most 66 px, but
        // at least one character is always kept even if it is still too wide; a null name becomes
        // an empty string.
        final int MAX_TEXT = 66;
        if (name == null) return "";
        String n = name;
        while (font.m_92895_(n) > MAX_TEXT && n.length() > 1) n = n.substring(0, n.length() - 1);
        return n;
    }

    private static void drawCentered(GuiGraphics g, net.minecraft.client.gui.Font font,
                                      String text, int centerX, int y, int color) {
        // The text is centred by subtracting half its measured width from centerX.
        int w = font.m_92895_(text);
        int x = centerX - w / 2;
        int abyss = 0xFF101010;
        // Four dark copies offset by one pixel draw an outline first; the coloured text must come
        // last so it sits on top.
        g.m_280056_(font, text, x - 1, y, abyss, false);
        g.m_280056_(font, text, x + 1, y, abyss, false);
        g.m_280056_(font, text, x, y - 1, abyss, false);
        g.m_280056_(font, text, x, y + 1, abyss, false);
        g.m_280056_(font, text, x, y, color, false);
    }

    private static ResourceLocation findSelectedSpellId(LocalPlayer player) {
        ItemStack grimoire = GrimoireLookup.find(player);
        // An empty stack means no grimoire was found, giving null.
        if (grimoire.m_41619_()) return null;
        ISpellbookData sb = grimoire.getCapability(ModCapabilities.SPELLBOOK_DATA).resolve().orElse(null);
        if (sb == null) return null;
        return readSelected(sb);
    }

    private static ResourceLocation readSelected(ISpellbookData data) {
        // Reads the quick-cast spell stored in the spellbook's currently selected slot.
        return data.getQuickCastSpell(data.getSelectedSlot());
    }
}
