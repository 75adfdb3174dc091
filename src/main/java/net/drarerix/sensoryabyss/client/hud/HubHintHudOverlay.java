/*
 * Draws a 60×60 tile showing the name of the hub key binding above the caption "abyss hub". Its
 * position, scale and rotation come from HudLayoutManager, and the work is wrapped in the
 * m_286007_ call on GuiGraphics. In the vanilla skin it draws a recessed slot with flat gray text.
 * Otherwise it draws a baked base plate, a pulsing outline, a bone corner and outlined text.
 * beginScaleAndRotate is called before any drawing, and each path that follows it ends with
 * endScale.
 */
package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.drarerix.sensoryabyss.client.hud.chrome.BakedPlate;
import net.drarerix.sensoryabyss.client.keybinds.ModKeybindings;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public final class HubHintHudOverlay {

    public static final int BASE_W = 60;
    public static final int BASE_H = 60;

    private static final BakedPlate TILE = new BakedPlate("hub_hint", BASE_W, BASE_H);

    private HubHintHudOverlay() {}

    public static void render(GuiGraphics g, int screenW, int screenH) {
        g.m_286007_(() -> renderBatched(g, screenW, screenH));
    }

    private static void renderBatched(GuiGraphics g, int screenW, int screenH) {
        // Returns before any transform is pushed when the element is hidden, there is no player,
        // or the f_92062_ option is set, so no endScale is owed.
        if (!HudLayoutManager.isVisible(HudElement.HUB_HINT)) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91066_.f_92062_) return;

        int anchorX = HudLayoutManager.resolveX(HudElement.HUB_HINT, screenW);
        int anchorY = HudLayoutManager.resolveY(HudElement.HUB_HINT, screenH);
        // Both branches below must call endScale before returning, or the pushed transform would
        // leak into later HUD drawing.
        HudLayoutManager.beginScaleAndRotate(g.m_280168_(), HudElement.HUB_HINT, anchorX, anchorY);

        if (HudLayoutManager.isVanilla()) {
            renderVanilla(g, anchorX, anchorY);
            HudLayoutManager.endScale(g.m_280168_());
            return;
        }

        int accent = 0xFF8E1C14;
        // The base plate is drawn through a callback given to BakedPlate.draw, in the plate's own
        // coordinates starting at 0,0.
        TILE.draw(g, anchorX, anchorY, 0L, ink ->
            HudTheme.drawSlotTileBase(ink, 0, 0, BASE_W, BASE_H, accent, 1f, true));

        // Because & binds looser than +, the whole sum is masked; anchor (10, 20) gives 90 & 255 =
        // 90, a phase of about 0.353. A br of 0.5 sets the outline alpha to 0x38 + 0x20 = 0x58.
        float br = HudTheme.breathe(2200f, (anchorX * 7 + anchorY & 0xFF) / 255f);
        HudTheme.outline(g, anchorX + 1, anchorY + 1, BASE_W - 2, BASE_H - 2,
                HudTheme.alpha(accent, 0x38 + (int) (br * 0x40)));
        HudTheme.drawBoneCorner(g, anchorX + 1, anchorY + 1, accent, false);

        int outline = 0xFF1A0C04;
        drawStackedLabels(g, mc.f_91062_, anchorX, anchorY,
                0xFFCFCFCF, 0xFFA0A0A0, outline);

        HudLayoutManager.endScale(g.m_280168_());
    }

    private static void renderVanilla(GuiGraphics g, int anchorX, int anchorY) {
        VanillaHudSkin.recessedSlot(g, anchorX, anchorY, BASE_W, BASE_H);
        // An outline color of 0 turns off the outline pass in drawScaledLine, giving plain dark
        // text.
        drawStackedLabels(g, Minecraft.m_91087_().f_91062_, anchorX, anchorY, 0xFF404040, 0xFF404040, 0);
    }

    private static String keyName() {
        return ModKeybindings.KEY_OPEN_HUB.m_90863_().getString().toUpperCase(Locale.ROOT);
    }

    private static void drawStackedLabels(GuiGraphics g, Font font, int anchorX, int anchorY,
                                          int keyFill, int captionFill, int outline) {
        String key = keyName();
        String caption = "abyss hub";

        float keyMax = 48f, capMax = 52f, gap = 2f;
        // The key is scaled to fit 48 units wide but never above 2x: a 6-wide name gets 2.0 and a
        // 60-wide name gets 0.8. The caption fits 52 units and is capped at 0.75.
        float keyScale = Math.min(2.0f, keyMax / font.m_92895_(key));
        float capScale = Math.min(0.75f, capMax / font.m_92895_(caption));
        float keyH = font.f_92710_ * keyScale;
        float capH = font.f_92710_ * capScale;
        // Centers the key line, the 2-unit gap and the caption line vertically inside the 60-unit
        // tile.
        float top = anchorY + (BASE_H - (keyH + gap + capH)) * 0.5f;

        drawScaledLine(g, font, key, anchorX, top, keyScale, keyFill, outline);
        drawScaledLine(g, font, caption, anchorX, top + keyH + gap, capScale, captionFill, outline);
    }

    private static void drawScaledLine(GuiGraphics g, Font font, String text, int anchorX,
                                       float y, float scale, int fill, int outline) {
        // Centers the scaled width horizontally; for example, text 40 wide at 0.75 takes 30 units,
        // so gx is anchorX + 15.
        float gx = anchorX + (BASE_W - font.m_92895_(text) * scale) * 0.5f;
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(gx, y, 0f);
        pose.m_85841_(scale, scale, 1f);
        // Four copies offset by 1 unit in the outline color are drawn before the fill, so the fill
        // sits on top; the offsets are in scaled units, so the outline grows with the text.
        if (outline != 0) {
            g.m_280056_(font, text, -1, 0, outline, false);
            g.m_280056_(font, text, 1, 0, outline, false);
            g.m_280056_(font, text, 0, -1, outline, false);
            g.m_280056_(font, text, 0, 1, outline, false);
        }
        g.m_280056_(font, text, 0, 0, fill, false);
        pose.m_85849_();
    }
}
