package net.drarerix.sensoryabyss.client.gui;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.drarerix.sensoryabyss.client.visual.AbyssPalette;
import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.ModListScreen;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A replacement for vanilla's {@link TitleScreen}: the same main-menu buttons
 * (Singleplayer / Multiplayer / Options / Mods / Quit Game) and actions, but
 * drawn in the abyss aesthetic — a dark surface with drifting embers and motes.
 *
 * <p>Installed via a client {@link ScreenEvent.Opening} hook, and only when the
 * custom main menu is enabled in the client config.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class AbyssTitleScreen extends Screen {

    /** Replace the vanilla title screen with ours. Subscribed on the Forge
     *  event bus (auto-registered via {@link Mod.EventBusSubscriber}). */
    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        Screen next = event.getNewScreen();
        // Exact class match, so subclasses of TitleScreen are left alone, and this screen, not
        // being a TitleScreen, is never replaced again. The null check skips events that carry no
        // new screen.
        if (next != null && next.getClass() == TitleScreen.class && customMenuEnabled()) {
            event.setNewScreen(new AbyssTitleScreen());
        }
    }

    private static boolean customMenuEnabled() {
        try {
            return Config.CLIENT.customMainMenu.get();
        } catch (Throwable t) {
            return true; // config not ready yet — default to the new menu
        }
    }

    /**
     * Goes from 0 to 1 in steps of 0.04 per tick, so 25 ticks to full. Every alpha on this screen
     * is scaled by it.
     */
    private float fadeIn = 0f;
    private int tick = 0;
    private float scale = 1f;
    private final List<Mote> motes = new ArrayList<>();
    private final Random rng = new Random();

    public AbyssTitleScreen() {
        super(Component.m_237113_("Sensory Abyss"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Everything below is sized from this scale, and the 160/18/3 floors keep buttons usable
        // when it is small: at scale 0.5, 200*0.5 = 100 clamps to 160.
        scale = GuiUtils.computeScale(this.f_96543_, this.f_96544_);
        Minecraft mc = this.f_96541_;

        final int bw = Math.max(160, (int) (200 * scale));
        final int bh = Math.max(18, (int) (20 * scale));
        final int gap = Math.max(3, (int) (4 * scale));
        int bx = this.f_96543_ / 2 - bw / 2;
        // The stack starts at mid-height and grows downward. At scale 1 the five buttons take 5*20
        // + 4*4 = 116 px.
        int by = (int) (this.f_96544_ * 0.5f);

        // Single Player & Multiplayer — crimson; Options & Mods — muted; Quit — grey.
        addBtn(bx, by, bw, bh, Component.m_237115_("menu.singleplayer"),
                b -> mc.m_91152_(new SelectWorldScreen(this)), 0xFF8E1C14);
        by += bh + gap;
        // The options flag picks the screen: JoinMultiplayerScreen when set, SafetyScreen
        // otherwise.
        addBtn(bx, by, bw, bh, Component.m_237115_("menu.multiplayer"),
                b -> mc.m_91152_(mc.f_91066_.f_92083_ ? new JoinMultiplayerScreen(this) : new SafetyScreen(this)), 0xFF8E1C14);
        by += bh + gap;
        addBtn(bx, by, bw, bh, Component.m_237115_("menu.options"),
                b -> mc.m_91152_(new OptionsScreen(this, mc.f_91066_)), 0xFF7A3868);
        by += bh + gap;
        addBtn(bx, by, bw, bh, Component.m_237115_("fml.menu.mods"),
                b -> mc.m_91152_(new ModListScreen(this)), 0xFF7A3868);
        by += bh + gap;
        addBtn(bx, by, bw, bh, Component.m_237115_("menu.quit"),
                b -> mc.m_91395_(), 0xFF454545);

        // Seeds 40 motes across the whole screen only the first time. Later calls to this method
        // keep the motes already drifting.
        if (motes.isEmpty()) {
            for (int i = 0; i < 40; i++) motes.add(newMote(true));
        }
    }

    private void addBtn(int x, int y, int w, int h, Component label, Button.OnPress onPress, int accent) {
        this.m_142416_(new RitualButton(x, y, w, h, label, onPress, accent));
    }

    @Override
    public void m_86600_() {
        // Drives the spawn cadence below.
        tick++;
        if (fadeIn < 1f) fadeIn = Math.min(1f, fadeIn + 0.04f);

        // Update and recycle motes.
        motes.removeIf(m -> m.life <= 0f);
        for (Mote m : motes) m.tick();
        // One new mote every third tick, capped at 95 live motes.
        if (tick % 3 == 0 && motes.size() < 95) motes.add(newMote(false));
    }

    @Override
    public void m_88315_(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        final int cx = this.f_96543_ / 2;
        final int alpha = (int) (255 * fadeIn);
        final long t = RitualChrome.now();

        // Background — a far darker gradient than vanilla's panorama.
        gui.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0xFF070406, 0xFF1A0608);

        // Stains, slow-drifting fog bands, hanging chains and a ritual
        // inscription behind the title.
        HubTheme.drawStains(gui, 0, 0, this.f_96543_, this.f_96544_, Math.max(18, (this.f_96543_ + this.f_96544_) / 36));
        drawFogBands(gui, t);
        drawChains(gui, t);
        drawInscription(gui, cx, (int) (this.f_96544_ * 0.31f), t);

        // Motes below UI.
        renderMotes(gui);

        // Vignettes — the bottom one breathes slowly.
        int band = Math.max(40, this.f_96544_ / 4);
        gui.m_280024_(0, 0, this.f_96543_, band, 0x99000000, 0x00000000);
        // Shifted into the alpha byte only, so the bottom vignette stays black and only its
        // opacity breathes.
        int botA = 0x99 + (int) (0x22 * RitualChrome.pulse(5200f, 0f));
        gui.m_280024_(0, this.f_96544_ - band, this.f_96543_, this.f_96544_, 0x00000000, botA << 24);

        // ── The ritual frame — geometry generated, not clip-arted ──────────────────
        drawBorderFrame(gui, t);
        drawCandleRow(gui);

        // Ritualized title: a breathing glow behind the wordmark,
        // a drip hanging off it, then the tagline, and a rule
        // with a slow ember traveling its length. All geometry, no art.
        final int titleY = (int) (this.f_96544_ * 0.15f);
        final float titleScale = 2.40f * scale;
        final float br = RitualChrome.pulse(3600f, 0.2f);
        // Multiplied by fadeIn, so the glow fades in with the rest of the title.
        final int glowA = (int) ((22 + 24 * br) * fadeIn);
        int gw = (int) (150 * scale), gh = (int) (22 * scale);
        gui.m_280024_(cx - gw, titleY - gh / 2, cx + gw, titleY + gh, 0x00000000, HubTheme.alpha(0xFF3A0E08, glowA));
        // Shadow pass, one pixel down-right. It must be drawn before the coloured title so the
        // title sits on top.
        GuiUtils.drawCenteredScaledString(gui, this.f_96547_, "§lSENSORY ABYSS", cx + 1, titleY + 1, titleScale, applyA(0x1A0608, alpha));
        int titleCol = AbyssPalette.mix(0xFFC02818, 0xFF8E1C14, br);
        GuiUtils.drawCenteredScaledString(gui, this.f_96547_, "§lSENSORY ABYSS", cx, titleY, titleScale, applyA(titleCol, alpha));

        // A drip running off the title.
        drawWeepingDrip(gui, cx + (int) (30 * scale), titleY + (int) (14 * scale), t);

        // Tagline below the wordmark.
        GuiUtils.drawCenteredScaledString(gui, this.f_96547_, "§othe senses, traded away",
                cx, titleY + (int) (24 * scale), scale, applyA(0x8E8E8E, alpha));

        // Rule: a dim line, with one ember traveling slowly.
        int lw = Math.max(120, (int) (220 * scale));
        int dy = titleY + (int) (38 * scale);
        gui.m_280509_(cx - lw / 2, dy, cx + lw / 2, dy + 1, applyA(0x5A140E, alpha));
        // Progress along the rule from 0 to 1, repeating every 4200 of t. With lw 220 at 0.5, eX
        // lands on cx.
        float dprog = (t % 4200L) / 4200f;
        int eX = cx - lw / 2 + Math.round(lw * dprog);
        gui.m_280509_(eX - 1, dy - 1, eX + 2, dy + 2, applyA(0xC02818, (int) (0xCC * fadeIn)));

        // Widgets are drawn after all the decoration so the buttons sit above it. The corner
        // credits follow and draw over everything.
        super.m_88315_(gui, mouseX, mouseY, partialTick);

        // Vanilla-style corner credit.
        gui.m_280056_(this.f_96547_, "§8minecraft " + SharedConstants.m_183709_().m_132493_(),
                10, this.f_96544_ - 12, 0xFF555555, false);
        String credit = "§8sensory abyss";
        // Right-aligned: the text's own width plus a 10 px margin from the right edge.
        gui.m_280056_(this.f_96547_, credit,
                this.f_96543_ - this.f_96547_.m_92895_(credit) - 10, this.f_96544_ - 12, 0xFF555555, false);
    }

    /** Slow drifting fog bands deep in the screen. */
    private void drawFogBands(GuiGraphics gui, long t) {
        for (int i = 0; i < 3; i++) {
            // Three bands at 30%, 50% and 70% of the height. Their alpha swings between 10 and 28
            // on a sine, each band phase-shifted.
            int bandY = (int) (this.f_96544_ * (0.30f + i * 0.20f));
            int bandH = Math.max(24, this.f_96544_ / 7);
            int a = 10 + (int) (18 * (0.5f + 0.5f * (float) Math.sin(t * 0.0008 + i * 1.3)));
            gui.m_280024_(0, bandY, this.f_96543_, bandY + bandH,
                    HubTheme.alpha(0x120608, a), 0x00000000);
        }
    }

    /** Two chains hanging from the top, gently swaying, ending in wax seals. */
    private void drawChains(GuiGraphics gui, long t) {
        float[] fx = {0.12f, 0.88f};
        for (int i = 0; i < fx.length; i++) {
            int x = (int) (this.f_96543_ * fx[i]);
            int len = (int) (this.f_96544_ * 0.26f);
            // Sways at most 2 px either way. The phase offset keeps the two chains out of step.
            int sway = Math.round((float) Math.sin(t * 0.0011 + i * 2.1) * 2);
            int xc = x + sway;
            RitualChrome.drawHangingChain(gui, xc, 7, 7 + len,
                    HubTheme.alpha(0xFF8E8E8E, 0xAA));
            RitualChrome.drawWaxSeal(gui, xc, 7 + len + 3, 3,
                    0xFF6E4A22, 0xFF8E1C14);
        }
    }

    /** A ritual circle behind the title: rough halo rings, a rotating tick ring
     *  and a counter-rotating inner ring of dots. */
    private void drawInscription(GuiGraphics gui, int cx, int cy, long t) {
        int r = Math.max(44, (int) (80 * scale));
        // Breathing halo ring.
        float pulse = RitualChrome.pulse(4200f, 0f);
        for (int k = 0; k < 3; k++) {
            // Dividing by k+1 halves, then thirds, the alpha for each outer ring.
            int a = (int) ((22 + 22 * pulse) / (k + 1));
            RitualChrome.roughCircle(gui, cx, cy, r + 6 + k * 5,
                    HubTheme.alpha(0xFF3A0E08, a),
                    RitualChrome.seed(cx, cy, r + k, 7));
        }
        // Rotating tick ring.
        double rot = t * 0.00035;
        int ring = r + 14;
        for (int i = 0; i < 18; i++) {
            double a = rot + 2 * Math.PI * i / 18.0;
            int px = cx + (int) Math.round(Math.cos(a) * ring);
            int py = cy + (int) Math.round(Math.sin(a) * ring);
            // Six of the 18 positions get a 4 px scratch line pointing inward. The rest get
            // single-pixel dots.
            if (i % 3 == 0) {
                int qx = cx + (int) Math.round(Math.cos(a) * (ring - 4));
                int qy = cy + (int) Math.round(Math.sin(a) * (ring - 4));
                RitualChrome.scratchLine(gui, qx, qy, px, py,
                        HubTheme.alpha(0xFF8E1C14, 0x90),
                        RitualChrome.seed(i, cx, cy, r));
            } else {
                gui.m_280509_(px, py, px + 1, py + 1,
                        HubTheme.alpha(0xFF6E6868, 0x70));
            }
        }
        // Counter-rotating rune dots on an inner ring.
        double rot2 = -t * 0.00055;
        // Floored at 6 so the inner ring never collapses onto the centre.
        int ring2 = Math.max(6, r - 9);
        for (int i = 0; i < 24; i++) {
            double a = rot2 + 2 * Math.PI * i / 24.0;
            int px = cx + (int) Math.round(Math.cos(a) * ring2);
            int py = cy + (int) Math.round(Math.sin(a) * ring2);
            gui.m_280509_(px, py, px + 1, py + 1,
                    HubTheme.alpha(0xFF6E6868, 0x4A));
        }
        RitualChrome.drawRitualCircle(gui, cx, cy, r,
                HubTheme.alpha(0xFF8E1C14, 0x70),
                true);
    }

    /** The ritual frame: a chipped inset rectangle, corner plates, dripping
     *  blood along the top seam, and a rune strip along the bottom edge. */
    private void drawBorderFrame(GuiGraphics gui, long t) {
        int m = 5;                       // frame inset
        int w = this.f_96543_, h = this.f_96544_;
        // Seed depends only on inset and screen size, not on t, so the drips stay in place frame
        // to frame.
        long seed = RitualChrome.seed(m, m, w, h);

        // The frame's edge.
        RitualChrome.chippedRect(gui, m, m, w - 2 * m, h - 2 * m,
                HubTheme.alpha(0xFF1A0608, 0xDD), 0);

        // Hairline top seam with a pulse.
        int ca = 0x80 + (int) (0x3A * RitualChrome.pulse(4600f, 0.3f));
        gui.m_280509_(m + 10, m + 2, w - m - 10, m + 3,
                HubTheme.alpha(0xFF8E1C14, ca));
        // Blood drips along the seam.
        RitualChrome.drawBloodDrips(gui, m + 14, m + 3, w - 2 * m - 28,
                7, seed, 0xFF8E1C14);

        // Corner plates at the frame corners.
        int ps = 12;
        RitualChrome.drawCornerPlate(gui, m + 1, m + 1, ps, 0xFF8E1C14, false, false);
        // Right and bottom plates are offset by the plate size plus 1, keeping every plate inside
        // the inset frame.
        RitualChrome.drawCornerPlate(gui, w - m - 1 - ps, m + 1, ps, 0xFF8E1C14, true, false);
        RitualChrome.drawCornerPlate(gui, m + 1, h - m - 1 - ps, ps, 0xFF8E1C14, false, true);
        RitualChrome.drawCornerPlate(gui, w - m - 1 - ps, h - m - 1 - ps, ps, 0xFF8E1C14, true, true);

        // Rune strip centered along the bottom lip.
        int runeW = Math.min(w / 3, 180);
        RitualChrome.drawRuneStrip(gui, (w - runeW) / 2, h - m - 9,
                runeW, RitualChrome.seed(m, h, w, h),
                HubTheme.alpha(0xFF6E6868, 0x44));
    }

    /** A row of lit wax candles along the bottom edge; flames from the
     *  procedural {@link RitualChrome#drawCandle}. */
    private void drawCandleRow(GuiGraphics gui) {
        int n = 5;
        int baseY = this.f_96544_ - 26;
        int margin = Math.max(40, (int) (this.f_96543_ * 0.16f));
        int span = this.f_96543_ - 2 * margin;
        for (int i = 0; i < n; i++) {
            // Dividing by n-1 puts the first and last candles exactly on the margins. With width
            // 500: margin 80, span 340, x = 80, 165, 250, 335, 420. n must stay at least 2.
            int x = margin + span * i / (n - 1);
            // Alternates body heights 9 and 14.
            int bodyH = 9 + (i % 2) * 5;
            RitualChrome.drawCandle(gui, x, baseY, bodyH,
                    RitualChrome.seed(x, baseY, i + 1, 3));
        }
    }

    /** An occasional blood drip dangling off the title. */
    private void drawWeepingDrip(GuiGraphics gui, int x, int y, long t) {
        long p = t % 7000L;
        // The drip shows for the first 3200 of each 7000 cycle. Its length grows to 3200/140 = 22
        // px, then it vanishes.
        if (p > 3200L) return;
        int len = (int) (p / 140L);                 // falls, then feeds the next cycle
        int a = (int) (0xCC * fadeIn);
        gui.m_280509_(x, y, x + 1, y + len, applyA(0xC02818, a));
        gui.m_280509_(x - 1, y + len, x + 2, y + len + 2, applyA(0x8E1C14, a));
    }

    private void renderMotes(GuiGraphics gui) {
        // Additive glow over the dark background.
        RenderSystem.enableBlend();
        // Additive blending. It must be restored after the loop, or everything drawn later
        // (vignettes, frame, title) would also add.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        for (Mote m : motes) {
            // Clamped so the alpha stays within 0..1 whatever life holds.
            float a = Math.max(0f, Math.min(1f, m.life / m.maxLife));
            int rgb = m.color & 0x00FFFFFF;
            int s = Math.max(1, (int) m.size);
            int x = (int) m.x, y = (int) m.y;
            if (m.glow) {
                // Glowing motes get a faint cross whose arms reach s pixels out each side.
                int ha = (int) (a * 0x22);
                gui.m_280509_(x - s, y, x + s + 1, y + 1, (ha << 24) | rgb);
                gui.m_280509_(x, y - s, x + 1, y + s + 1, (ha << 24) | rgb);
            }
            int ca = (int) (a * (m.glow ? 0x82 : 0x40));
            gui.m_280509_(x, y, x + s, y + s, (ca << 24) | rgb);
        }
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    private Mote newMote(boolean anywhere) {
        Mote m = new Mote();
        // About 55% of motes are embers, which glow, rise faster and die sooner.
        boolean ember = rng.nextInt(100) < 55;
        m.x = rng.nextFloat() * this.f_96543_;
        // Motes spawned later start 4 px below the bottom edge and rise via the negative vy.
        m.y = anywhere ? rng.nextFloat() * this.f_96544_ : this.f_96544_ + 4;
        m.vy = ember ? -(0.18f + rng.nextFloat() * 0.5f) : -(0.05f + rng.nextFloat() * 0.18f);
        // Life counts ticks: 130..289 for embers, 220..379 for the rest.
        m.maxLife = (ember ? 130 : 220) + rng.nextInt(160);
        m.life = m.maxLife;
        m.size = ember ? 1f + rng.nextFloat() * 1.6f : 1f + rng.nextFloat();
        m.glow = ember;
        // Embers are red or dark brown; the rest a faint grey drift.
        m.color = ember ? (rng.nextInt(3) == 0 ? 0xFFC02818 : 0xFF3A0E08) : 0xFF6E6868;
        return m;
    }

    private static final class Mote {
        float x, y, vy, life, maxLife, size;
        boolean glow;
        int color;

        void tick() {
            this.y += this.vy;
            // Horizontal wobble follows height, so a mote's path is a fixed sine for its column.
            this.x += (float) Math.sin(this.y * 0.02f) * 0.2f;
            this.life -= 1f;
        }
    }

    private static int applyA(int rgb, int alpha) {
        // Clamping keeps an out-of-range alpha from spilling into the colour bits.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0x00FFFFFF);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

}
