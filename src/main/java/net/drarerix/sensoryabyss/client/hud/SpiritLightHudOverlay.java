package net.drarerix.sensoryabyss.client.hud;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Spirit-light ping: a short-lived pulsing glow at the element's HUD anchor,
 * tinted differently for light and for darkness.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SpiritLightHudOverlay {
    /**
     * Only holds static state and methods.
     */
    private SpiritLightHudOverlay() {}

    private static final long TTL_MS = 1500;
    private static boolean dark;
    private static long expiryMs;

    /** Start (or replace) the ping. */
    public static void ping(boolean isDark) {
        // A new ping replaces the tint and restarts the full 1500 ms window; pings don't stack.
        dark = isDark;
        expiryMs = System.currentTimeMillis() + TTL_MS;
    }

    private static boolean active() {
        // expiryMs starts at 0, so nothing shows until the first ping.
        return System.currentTimeMillis() < expiryMs;
    }

    public static final int BASE_W = 18;
    public static final int BASE_H = 18;

    @SubscribeEvent
    public static void register(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "spirit_light", (gui, g, partialTick, sw, sh) -> {
            Minecraft mc = Minecraft.m_91087_();
            // Layout is resolved only while a ping is live.
            if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || !active()) return;
            if (!HudLayoutManager.isVisible(HudElement.SPIRIT_LIGHT)) return;
            g.m_286007_(() -> render(g, sw, sh));
        });
    }

    private static void render(GuiGraphics g, int sw, int sh) {
        int baseX = HudLayoutManager.resolveX(HudElement.SPIRIT_LIGHT, sw);
        int baseY = HudLayoutManager.resolveY(HudElement.SPIRIT_LIGHT, sh);
        HudLayoutManager.beginScaleAndRotate(g.m_280168_(), HudElement.SPIRIT_LIGHT, baseX, baseY);
        // Centres the glow in the 18×18 box, 9 px in from baseX and baseY.
        drawDoor(g, baseX + BASE_W / 2, baseY + BASE_H / 2);
        HudLayoutManager.endScale(g.m_280168_());
    }

    /**
     * Pulsing glow: breathing outer halo rings, radial rings blending from the
     * base tint at the edge to the core tint at the center, and a bright center dot.
     */
    private static void drawDoor(net.minecraft.client.gui.GuiGraphics g, int cx, int cy) {
        int warm = dark ? 0xFF8A3CC0 : 0xFFE0A030;
        int ember = dark ? 0xFFE6C8FF : 0xFFFFF1C8;
        int r = 7;
        // Breathing factor for the halo.
        float beat = HudTheme.breathe(2000, 0);
        // Outer halo rings, breathing.
        HudTheme.drawArc(g, cx, cy, r + 4, 0, 359, HudTheme.alpha(warm, 24 + (int) (34 * beat)));
        HudTheme.drawArc(g, cx, cy, r + 2, 0, 359, HudTheme.alpha(warm, 56 + (int) (48 * beat)));
        // Radial rings: base tint at the edge → core tint toward the center.
        for (int rr = r; rr >= 1; rr--) {
            // t runs from 0 at the edge ring to 6/7 at rr = 1, so no ring reaches the pure core
            // tint; the centre dot supplies it.
            float t = (float) (r - rr) / r;
            int c = HudTheme.lerpColor(warm, ember, t);
            int a = 208;
            HudTheme.drawArc(g, cx, cy, rr, 0, 359, HudTheme.alpha(c, a));
        }
        // A 2×2 fill at full opacity covers the centre that the rings leave.
        g.m_280509_(cx - 1, cy - 1, cx + 1, cy + 1, HudTheme.alpha(ember, 255));
        HudTheme.drawArc(g, cx, cy, r + 1, 0, 359, HudTheme.alpha(ember, 80));
    }
}
