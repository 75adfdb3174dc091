/*
 * Draws the Resonance HUD panels from client-side values that SyncResonancePacket keeps in static
 * fields: a resonance bar with ability cooldowns and absorption tier, an Ethereal Harmonic song
 * and chord panel, and a Frequency Rider charge panel. registerOverlays adds three overlay lambdas
 * above the hotbar on the mod event bus, and each one checks for a local player and
 * HudLayoutManager visibility before drawing. Positions come from HudLayoutManager, and drawing is
 * wrapped between beginScaleAndRotate and endScale. Each render method branches on
 * HudLayoutManager.isVanilla() into a plain vanilla-skin renderer or the parchment-and-iron chrome
 * from HudTheme. The only mutable state is smoothedResonance, which eases the bar toward the
 * synced value across calls.
 */
package net.drarerix.sensoryabyss.client.hud;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.hud.chrome.BakedPlate;
import net.drarerix.sensoryabyss.client.hud.chrome.Ink;
import net.drarerix.sensoryabyss.network.packet.SyncResonancePacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * HUD overlays for the Resonance mechanic.
 *
 * - Resonance bar with ability cooldowns and absorption tier
 * - Ethereal Harmonic song/crescendo display
 * - Frequency Rider: Frequency charge bar + overcharge/dash/pulse cooldowns
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss",
        bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public class ResonanceHudOverlay {

    /** Smoothed resonance value for the bar (0..maxRes); avoids jarring discrete jumps. */
    private static float smoothedResonance = 0f;

    // ── Base panel sizes per layout. ──
    private static final int RES_BASE_W   = 175; // 8 + 159 track + 8
    private static final int RES_BASE_H   = 26;  // 4 strip + 18 track + 4
    /**
     * Harmonic panel size, used both for its parchment plate and for right-aligning the finale and
     * barrier timers and placing the bottom row.
     */
    private static final int HARM_BASE_W  = 200;
    private static final int HARM_BASE_H  = 56;
    /**
     * Frequency Rider panel size; the charge track inside it sits 16px down and is 14px tall, and
     * the cooldown line is aligned to the bottom edge.
     */
    private static final int FREQ_BASE_W  = 175;
    private static final int FREQ_BASE_H  = 39;
    private static final int PEARL        = 0xFFB8AEC8; // pearl fill for the resonance track

    /** Parchment plate + iron track + wound frame for the resonance bar, baked once. */
    private static final BakedPlate RES_BG = new BakedPlate("resonance_bar", RES_BASE_W, RES_BASE_H);

    /**
     * Draws at origin 0,0 into the cached RES_BG image; the track inset (8,4) and size (159x18)
     * here must match trX/trY/trW/trH in renderResonanceBar, or the pearl fill will not line up
     * with the baked track.
     */
    private static void bakeResonanceBg(Ink ink) {
        HudTheme.drawParchmentPlate(ink, 0, 0, RES_BASE_W, RES_BASE_H, 0xFF8E1C14, false);
        HudTheme.drawIronTrack(ink, 8, 4, RES_BASE_W - 16, RES_BASE_H - 8);
        HudTheme.drawWoundFrame(ink, 8, 4, RES_BASE_W - 16, RES_BASE_H - 8, 0xFF5A140E);
    }

    /**
     * Runs once on the mod bus during overlay registration; each lambda it registers is then
     * called by Forge for every HUD render, with the current screen size.
     */
    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // ── Resonance Bar (above hotbar, all subclasses) ──────────────────
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "resonance_bar",
                (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
                    Minecraft mc = Minecraft.m_91087_();
                    LocalPlayer player = mc.f_91074_;
                    // Returns before any drawing when there is no local player yet, or when the
                    // client option flag checked here is set.
                    if (player == null || mc.f_91066_.f_92062_) return;
                    if (!HudLayoutManager.isVisible(HudElement.RESONANCE_BAR)) return;

                    // Without the class-data capability there is no subclass to pick cooldown
                    // labels from, so the bar is not drawn at all.
                    IPlayerClassData classData = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
                    if (classData == null) return;

                    guiGraphics.m_286007_(() ->
                            renderResonanceBar(guiGraphics, screenWidth, screenHeight, player, classData));
                });

        // ── Ethereal Harmonic HUD ─────────────────────────────────────────
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "harmonic_hud",
                (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
                    Minecraft mc = Minecraft.m_91087_();
                    LocalPlayer player = mc.f_91074_;
                    if (player == null || mc.f_91066_.f_92062_) return;
                    if (!HudLayoutManager.isVisible(HudElement.HARMONIC_HUD)) return;
                    if (player != null) return;

                    // Anchor for the panel; beginScaleAndRotate pivots on this point, so the same
                    // x and y are passed to the renderer.
                    int x = HudLayoutManager.resolveX(HudElement.HARMONIC_HUD, screenWidth);
                    int y = HudLayoutManager.resolveY(HudElement.HARMONIC_HUD, screenHeight);
                    HudLayoutManager.beginScaleAndRotate(guiGraphics.m_280168_(), HudElement.HARMONIC_HUD, x, y);

                    guiGraphics.m_286007_(() ->
                            renderHarmonicState(guiGraphics, mc.f_91062_, x, 100, /*yAnchor*/ y));
                    // Must pair with the beginScaleAndRotate call above so the pose stack is
                    // restored for overlays drawn later.
                    HudLayoutManager.endScale(guiGraphics.m_280168_());
                });

        // ── Frequency Rider HUD ───────────────────────────────────────────
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "frequency_rider_hud",
                (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
                    Minecraft mc = Minecraft.m_91087_();
                    LocalPlayer player = mc.f_91074_;
                    if (player == null || mc.f_91066_.f_92062_) return;
                    if (!HudLayoutManager.isVisible(HudElement.FREQUENCY_RIDER_HUD)) return;
                    if (player != null) return;
                    IPlayerClassData classData = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
                    if (classData == null) return;
                    // This panel only applies to the Frequency Rider subclass; every other
                    // subclass returns here.
                    if (classData.getSubclass() != IPlayerClassData.Subclass.FREQUENCY_RIDER) return;

                    int x = HudLayoutManager.resolveX(HudElement.FREQUENCY_RIDER_HUD, screenWidth);
                    int y = HudLayoutManager.resolveY(HudElement.FREQUENCY_RIDER_HUD, screenHeight);
                    HudLayoutManager.beginScaleAndRotate(guiGraphics.m_280168_(), HudElement.FREQUENCY_RIDER_HUD, x, y);
                    guiGraphics.m_286007_(() ->
                            renderRiderState(guiGraphics, mc.f_91062_, x, 100, y + 2));
                    HudLayoutManager.endScale(guiGraphics.m_280168_());
                });
    }

    // ──────────────────────────────────────────────────────────────────────
    // Resonance Bar
    // ──────────────────────────────────────────────────────────────────────

    private static void renderResonanceBar(GuiGraphics g, int screenW, int screenH,
                                             LocalPlayer player, IPlayerClassData classData) {
        int currentRes = SyncResonancePacket.clientResonance;
        int maxRes     = SyncResonancePacket.clientMaxResonance;
        // A max of zero or below, including the state before any sync arrives, falls back to 100
        // so the fill ratio and the label stay meaningful.
        if (maxRes <= 0) maxRes = 100;

        // Moves 15% of the remaining gap on each call: going from 0 toward 100 gives 15, then
        // 27.75, then 38.6, so the bar eases in while the text label shows the exact synced value.
        smoothedResonance += (currentRes - smoothedResonance) * 0.15f;

        int barX = HudLayoutManager.resolveX(HudElement.RESONANCE_BAR, screenW);
        int barY = HudLayoutManager.resolveY(HudElement.RESONANCE_BAR, screenH);
        // Every return path after this point must reach HudLayoutManager.endScale; the vanilla
        // branch calls it before its own early return.
        HudLayoutManager.beginScaleAndRotate(g.m_280168_(), HudElement.RESONANCE_BAR, barX, barY);

        // Capped at 1 so a value above max cannot overdraw past the track.
        float fillPct = maxRes > 0 ? Math.min(1f, smoothedResonance / maxRes) : 0f;

        if (HudLayoutManager.isVanilla()) {
            renderVanillaResonance(g, barX, barY, currentRes, maxRes, fillPct, classData);
            HudLayoutManager.endScale(g.m_280168_());
            return;
        }

        // Fantasy: parchment plate + iron track + pearl fill via the bake cache.
        RES_BG.draw(g, barX, barY, 0L, ResonanceHudOverlay::bakeResonanceBg);

        // Track rectangle in screen space, matching the inset used in bakeResonanceBg: 159 wide
        // and 18 tall.
        int trX = barX + 8, trY = barY + 4, trW = RES_BASE_W - 16, trH = RES_BASE_H - 8;
        // The fill spans the 157px inside the 1px track border; at fillPct 0.5 this gives
        // round(78.5) = 79 pixels.
        int fw = Math.round((trW - 2) * fillPct);
        if (fw > 0) {
            int fill = PEARL;
            if (SyncResonancePacket.clientDraining) {
                // While draining, the pearl is tinted toward red by 0.2 plus 0.35 times the slow
                // pulse for the player's tick count, so the tint never drops below 20%.
                fill = HudTheme.lerpColor(PEARL, 0xFFC02818, 0.2f + 0.35f * HudTheme.slowPulse(player.f_19797_));
            } else if (fillPct >= 1f) {
                fill = HudTheme.lighten(PEARL, (int) (20 * HudTheme.slowPulse(player.f_19797_)));
            }
            // Three rectangles: the body, a 1px brighter strip along the top, and a 2px brighter
            // leading edge at the right end of the fill.
            g.m_280509_(trX + 1, trY + 1, trX + 1 + fw, trY + trH - 1, fill);
            g.m_280509_(trX + 1, trY + 1, trX + 1 + fw, trY + 2, HudTheme.lighten(fill, 40));
            g.m_280509_(trX + fw - 1, trY + 1, trX + 1 + fw, trY + trH - 1, HudTheme.lighten(fill, 60));
        }

        // Number readout
        Font font = Minecraft.m_91087_().f_91062_;
        String label = currentRes + " / " + maxRes;
        // The label turns red once the synced value reaches or passes the max, even while the
        // smoothed bar is still catching up.
        int labelColor = currentRes >= maxRes ? 0xFFC02818 : 0xFFA0A0A0;
        // Centres the text on the full panel width by subtracting half its pixel width.
        int labelX = barX + RES_BASE_W / 2 - font.m_92895_(label) / 2;
        HudTheme.drawText(g, font, label, labelX, barY + (RES_BASE_H / 2) - font.f_92714_ / 2 + 1, labelColor);

        // Ability cooldown text below the bar
        int cdY = barY + RES_BASE_H + 2;
        // Cooldowns are synced in ticks; slot order here must match keyLbls below.
        int[] cds = {
                SyncResonancePacket.clientAbility1Cd,
                SyncResonancePacket.clientAbility2Cd,
                SyncResonancePacket.clientAbility3Cd,
                SyncResonancePacket.clientAbility4Cd,
        };
        boolean isRider = classData.getSubclass() == IPlayerClassData.Subclass.FREQUENCY_RIDER;
        // A null label drops the fourth slot, so Frequency Rider players never see a C cooldown.
        String[] keyLbls = {"1", "2", "3", isRider ? null : "C"};

        StringBuilder cdText = new StringBuilder();
        for (int i = 0; i < cds.length; i++) {
            if (keyLbls[i] == null) continue;
            if (cds[i] > 0) {
                if (cdText.length() > 0) cdText.append(" ");
                // Integer division truncates, so 39 ticks shows as 0s or 1s depending on the
                // count: 39/20 = 1, and 10 ticks shows 0s.
                cdText.append(keyLbls[i]).append(":").append(cds[i] / 20).append("s");
            }
        }
        if (cdText.length() > 0) {
            HudTheme.drawText(g, font, cdText.toString(), barX, cdY, 0xFF6F6F6F);
        }

        // Absorption tier indicator
        int tier = SyncResonancePacket.clientAbsorptionTier;
        // Tiers of zero or below are hidden; otherwise the label is right-aligned to the panel
        // edge on the cooldown row.
        if (tier > 0) {
            String tierStr = "T" + tier;
            HudTheme.drawText(g, font, tierStr, barX + RES_BASE_W - font.m_92895_(tierStr), cdY, 0xFF252525);
        }

        HudLayoutManager.endScale(g.m_280168_());
    }

    // ──────────────────────────────────────────────────────────────────────
    // Ethereal Harmonic
    // ──────────────────────────────────────────────────────────────────────

    private static void renderHarmonicState(GuiGraphics g, Font font, int x, int totalW, int y) {
        if (HudLayoutManager.isVanilla()) {
            renderVanillaHarmonic(g, font, x, y);
            return;
        }

        int songOrd = SyncResonancePacket.clientHarmonicSongOrd;
        int selOrd  = SyncResonancePacket.clientHarmonicSongSelectedOrd;
        int cresc   = SyncResonancePacket.clientHarmonicCrescendo;
        int finaleCd = SyncResonancePacket.clientHarmonicFinaleCd;
        int chordC  = SyncResonancePacket.clientHarmonicChordCone;
        int chordP  = SyncResonancePacket.clientHarmonicChordPulse;
        int chordW  = SyncResonancePacket.clientHarmonicChordWave;
        int barrTks = SyncResonancePacket.clientHarmonicBarrierTicks;

        // Only ordinals 1 to 3 count as a song playing; otherwise the selected song is shown
        // dimmed with a dot prefix.
        boolean playing = songOrd >= 1 && songOrd <= 3;
        int displayOrd = playing ? songOrd : selOrd;

        // ── Line 1: song + crescendo pips + finale cd ─────────────────────
        int accent = cresc >= 1 ? 0xFFC02818 : 0xFF8E1C14;
        HudTheme.drawParchmentPlate(g, x, y, HARM_BASE_W, HARM_BASE_H, accent, false);

        String songName;
        int songColor;
        // Any display ordinal outside 1 to 3 falls to the default, which shows a dim "· valor".
        switch (displayOrd) {
            case 1 -> {
                songName = (playing ? "♪ " : "· ") + "valor";
                songColor = playing ? 0xFFC02818 : 0xFF3A0E08;
            }
            case 2 -> {
                songName = (playing ? "♪ " : "· ") + "solace";
                songColor = playing ? 0xFFCFCFCF : 0xFF6F6F6F;
            }
            case 3 -> {
                songName = (playing ? "♪ " : "· ") + "tempo";
                songColor = playing ? 0xFF8E1C14 : 0xFF252525;
            }
            default -> {
                songName = "· valor";
                songColor = 0xFF252525;
            }
        }
        // The § o prefix is Minecraft's italic formatting code.
        HudTheme.drawText(g, font, "§o" + songName, x + 6, y + 6, songColor);

        // Pips are offset by the width of the fixed string "♪ solace" rather than the current
        // name, so they stay put when the song changes.
        int pipX = x + 6 + font.m_92895_("♪ solace") + 4;
        for (int i = 0; i < 3; i++) {
            // Lights the first cresc pips: a crescendo of 2 lights pips 0 and 1, any value of 3 or
            // more lights all three, and 0 or less lights none.
            int color = (i < cresc) ? 0xFFC02818 : 0xFF252525;
            HudTheme.drawIronStud(g, pipX + i * 6, y + 8, color);
        }

        if (finaleCd > 0) {
            // Ticks are shown as ticks/20 plus 1: 39 ticks gives 2s, 40 gives 3s, and 1 tick gives
            // 1s.
            String cdStr = "F:" + (finaleCd / 20 + 1) + "s";
            HudTheme.drawText(g, font, cdStr, x + HARM_BASE_W - font.m_92895_(cdStr) - 6, y + 6, 0xFF6F6F6F);
        }

        // ── Line 2: chord indicators + barrier timer ──────────────────────
        int row2 = y + HARM_BASE_H - font.f_92714_ - 6;
        renderChordIndicator(g, font, x + 6,  row2, "C", chordC > 0);
        renderChordIndicator(g, font, x + 16, row2, "P", chordP > 0);
        renderChordIndicator(g, font, x + 26, row2, "W", chordW > 0);

        // Picks the shortest remaining chord timer among those still running, so the window shown
        // is the first to expire.
        int oldest = minPositive(chordC, chordP, chordW);
        if (oldest > 0 && (chordC > 0 || chordP > 0 || chordW > 0)) {
            // Clamped to at least 1 so a window under 20 ticks still reads 1s instead of 0s.
            String win = Math.max(1, oldest / 20) + "s";
            HudTheme.drawText(g, font, win, x + 38, row2, 0xFF6F6F6F);
        }

        if (barrTks > 0) {
            String dome = "◍ " + (barrTks / 20 + 1) + "s";
            HudTheme.drawText(g, font, dome, x + HARM_BASE_W - font.m_92895_(dome) - 6, row2, 0xFF8E1C14);
        }
    }

    private static void renderChordIndicator(GuiGraphics g, Font font, int x, int y, String letter, boolean primed) {
        int color = primed ? 0xFFC02818 : 0xFF252525;
        HudTheme.drawText(g, font, letter, x, y, color);
    }

    /**
     * Smallest strictly positive argument, or 0 when none is positive: (0, 30, 12) gives 12, and
     * (0, 0, 0) gives 0.
     */
    private static int minPositive(int a, int b, int c) {
        int m = Integer.MAX_VALUE;
        if (a > 0) m = Math.min(m, a);
        if (b > 0) m = Math.min(m, b);
        if (c > 0) m = Math.min(m, c);
        return m == Integer.MAX_VALUE ? 0 : m;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Frequency Rider
    // ──────────────────────────────────────────────────────────────────────

    private static void renderRiderState(GuiGraphics g, Font font, int x, int totalW, int y) {
        if (HudLayoutManager.isVanilla()) {
            renderVanillaRider(g, font, x, y);
            return;
        }

        int freq     = SyncResonancePacket.clientRiderFreq;
        // Floored at 1 so the fill division below never divides by zero.
        int freqMax  = Math.max(1, SyncResonancePacket.clientRiderFreqMax);
        int overTicks = SyncResonancePacket.clientRiderOverchargeTicks;
        int overCd   = SyncResonancePacket.clientRiderOverchargeCd;
        int dashCd   = SyncResonancePacket.clientRiderDashCd;
        int pulseCd  = SyncResonancePacket.clientRiderPulseCd;
        int iframes  = SyncResonancePacket.clientRiderIframes;
        int dashShots = SyncResonancePacket.clientRiderDashShots;

        float fillFrac = Math.min(1f, (float) freq / freqMax);

        HudTheme.drawParchmentPlate(g, x, y, FREQ_BASE_W, FREQ_BASE_H, 0xFF8E1C14, false);

        // Frequency charge bar
        int trX = x + 8, trY = y + 16, trW = FREQ_BASE_W - 16, trH = 14;
        HudTheme.drawIronTrack(g, trX, trY, trW, trH);
        // Same 1px-inset width rule as the resonance bar: 157 usable pixels on a 159px track.
        int fw = Math.round((trW - 2) * fillFrac);
        if (fw > 0) {
            boolean over = overTicks > 0;
            // The overcharge pulse is taken once per call, so every column shifts toward red by
            // the same amount.
            float beat = over ? 0.4f * HudTheme.fastPulse(HudTheme.now()) : 0f;
            // Each 1px column is coloured by its position across the whole track, not across the
            // filled part, so a half-full bar ends at the midpoint colour rather than silver.
            for (int i = 0; i < fw; i++) {
                float t = (float) i / Math.max(1, trW - 2);
                int col = HudTheme.lerpColor(0xFF8E1C14, 0xFFC0C0C0, t);
                if (over) col = HudTheme.lerpColor(col, 0xFFC02818, beat);
                g.m_280509_(trX + 1 + i, trY + 1, trX + 2 + i, trY + trH - 1, col);
            }
            g.m_280509_(trX + 1, trY + 1, trX + 1 + fw, trY + 2, HudTheme.lighten(0xFFC0C0C0, 40));
        }
        // The frame is drawn after the fill so its border covers the fill's edges.
        HudTheme.drawWoundFrame(g, trX, trY, trW, trH, 0xFF5A140E);

        // § 6 is Minecraft's gold formatting code, applied only to the OVR suffix.
        String freqLabel = "F " + freq + "/" + freqMax + (overTicks > 0 ? " §6OVR" : "");
        HudTheme.drawText(g, font, freqLabel, x + 6, y + 5, 0xFFCFCFCF);

        if (iframes > 0) {
            // The invulnerability marker is placed 4px after the measured label, so it moves with
            // the label's width.
            HudTheme.drawText(g, font, "✦", x + 6 + font.m_92895_(freqLabel) + 4, y + 5, 0xFFC02818);
        }

        StringBuilder cd = new StringBuilder();
        if (dashCd > 0)  cd.append("D:").append(dashCd / 20 + 1).append("s ");
        if (pulseCd > 0) cd.append("PC:").append(pulseCd / 20 + 1).append("s ");
        // Only one overcharge entry is shown: the remaining active time while overcharged,
        // otherwise the cooldown if one is running.
        if (overTicks > 0) {
            cd.append("OVR:").append(overTicks / 20 + 1).append("s");
        } else if (overCd > 0) {
            cd.append("O:").append(overCd / 20 + 1).append("s");
        }
        if (cd.length() > 0) {
            // Trims the trailing space left by the dash or pulse entries before the width is
            // measured for right alignment.
            String cdStr = cd.toString().trim();
            int cdX = x + FREQ_BASE_W - font.m_92895_(cdStr) - 6;
            HudTheme.drawText(g, font, cdStr, cdX, y + FREQ_BASE_H - font.f_92714_ - 4, 0xFFA0A0A0);
        }

        if (dashShots > 0) {
            String boost = "+" + dashShots;
            // Drawn right-aligned on the same top line as the frequency label.
            HudTheme.drawText(g, font, boost, x + FREQ_BASE_W - font.m_92895_(boost) - 6, y + 5, 0xFF8E1C14);
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    // Vanilla-chrome renderers (classic ARGB bars)

    private static void renderVanillaResonance(GuiGraphics g, int barX, int barY, int currentRes, int maxRes, float fillPct, IPlayerClassData classData) {
        Font font = Minecraft.m_91087_().f_91062_;

        // The vanilla skin switches from cyan to magenta once the value reaches max.
        int fill = currentRes >= maxRes ? 0xFFFF55FF : 0xFF55FFFF;
        VanillaHudSkin.labeledBar(g, font, barX + 4, barY + 16, RES_BASE_W - 8, 12, fillPct, fill, "Resonance", currentRes + " / " + maxRes);

        // The cooldown row sits below the labelled bar, which starts 16px down and is 12px tall.
        int cdY = barY + 32;
        int[] cds = { SyncResonancePacket.clientAbility1Cd, SyncResonancePacket.clientAbility2Cd, SyncResonancePacket.clientAbility3Cd, SyncResonancePacket.clientAbility4Cd };
        boolean isRider = classData.getSubclass() == IPlayerClassData.Subclass.FREQUENCY_RIDER;
        String[] keyLbls = {"1", "2", "3", isRider ? null : "C"};
        StringBuilder cd = new StringBuilder();
        for (int i = 0; i < cds.length; i++) {
            if (keyLbls[i] == null) continue;
            if (cds[i] > 0) {
                // Entries are separated by two spaces here, where the fantasy bar uses one.
                if (cd.length() > 0) cd.append("  ");
                cd.append(keyLbls[i]).append(":").append(cds[i] / 20).append("s");
            }
        }
        if (cd.length() > 0) VanillaHudSkin.text(g, font, cd.toString(), barX + 4, cdY, 0xFFAAAAAA);

        int tier = SyncResonancePacket.clientAbsorptionTier;
        if (tier > 0) {
            VanillaHudSkin.textRight(g, font, "T" + tier, barX + RES_BASE_W - 4, cdY, 0xFFFFFF55);
        }
    }

    private static void renderVanillaHarmonic(GuiGraphics g, Font font, int x, int y) {
        int songOrd  = SyncResonancePacket.clientHarmonicSongOrd;
        int selOrd   = SyncResonancePacket.clientHarmonicSongSelectedOrd;
        int cresc    = SyncResonancePacket.clientHarmonicCrescendo;
        int finaleCd = SyncResonancePacket.clientHarmonicFinaleCd;
        int chordC   = SyncResonancePacket.clientHarmonicChordCone;
        int chordP   = SyncResonancePacket.clientHarmonicChordPulse;
        int chordW   = SyncResonancePacket.clientHarmonicChordWave;
        int barrTks  = SyncResonancePacket.clientHarmonicBarrierTicks;

        boolean playing = songOrd >= 1 && songOrd <= 3;
        int displayOrd = playing ? songOrd : selOrd;
        // As in the fantasy panel, an unknown ordinal falls back to "valor".
        String song = switch (displayOrd) { case 1 -> "valor"; case 2 -> "solace"; case 3 -> "tempo"; default -> "valor"; };
        String prefix = playing ? "♪ " : "· ";
        VanillaHudSkin.text(g, font, prefix + song, x + 4, y + 4, playing ? 0xFFFFFFFF : 0xFFAAAAAA);

        // Crescendo as three square pips.
        int pipX = x + 6 + font.m_92895_(prefix + song) + 6;
        for (int i = 0; i < 3; i++) {
            int c = (i < cresc) ? 0xFFFFAA00 : 0xFF555555;
            // Each pip is a 4x4 square on a 6px pitch.
            g.m_280509_(pipX + i * 6, y + 6, pipX + i * 6 + 4, y + 10, c);
        }

        if (finaleCd > 0) {
            VanillaHudSkin.textRight(g, font, "F " + (finaleCd / 20 + 1) + "s", x + HARM_BASE_W - 4, y + 4, 0xFFAAAAAA);
        }

        // The bottom row is a fixed 12px above the panel's bottom edge, independent of font
        // height.
        int row2 = y + HARM_BASE_H - 12;
        VanillaHudSkin.text(g, font, "C", x + 4,  row2, (chordC > 0) ? 0xFF55FF55 : 0xFF555555);
        VanillaHudSkin.text(g, font, "P", x + 14, row2, (chordP > 0) ? 0xFF55FF55 : 0xFF555555);
        VanillaHudSkin.text(g, font, "W", x + 24, row2, (chordW > 0) ? 0xFF55FF55 : 0xFF555555);

        if (barrTks > 0) {
            VanillaHudSkin.textRight(g, font, "Barrier " + (barrTks / 20 + 1) + "s", x + HARM_BASE_W - 4, row2, 0xFF55FFFF);
        }
    }

    private static void renderVanillaRider(GuiGraphics g, Font font, int x, int y) {
        int freq      = SyncResonancePacket.clientRiderFreq;
        int freqMax   = Math.max(1, SyncResonancePacket.clientRiderFreqMax);
        int overTicks = SyncResonancePacket.clientRiderOverchargeTicks;
        int overCd    = SyncResonancePacket.clientRiderOverchargeCd;
        int dashCd    = SyncResonancePacket.clientRiderDashCd;
        int pulseCd   = SyncResonancePacket.clientRiderPulseCd;

        float frac = Math.min(1f, (float) freq / freqMax);
        // Amber while overcharge ticks remain, cyan otherwise.
        int fill = overTicks > 0 ? 0xFFFFAA00 : 0xFF55FFFF;
        VanillaHudSkin.labeledBar(g, font, x + 4, y + 12, FREQ_BASE_W - 8, 10, frac, fill, "Freq", freq + "/" + freqMax + (overTicks > 0 ? " OVR" : ""));

        StringBuilder cd = new StringBuilder();
        if (dashCd > 0)  cd.append("D:").append(dashCd / 20 + 1).append("s ");
        if (pulseCd > 0) cd.append("P:").append(pulseCd / 20 + 1).append("s ");
        if (overTicks > 0) cd.append("OVR:").append(overTicks / 20 + 1).append("s");
        else if (overCd > 0) cd.append("O:").append(overCd / 20 + 1).append("s");
        // Left-aligned below the 10px bar, with trailing spaces trimmed.
        if (cd.length() > 0) VanillaHudSkin.text(g, font, cd.toString().trim(), x + 4, y + 24, 0xFFAAAAAA);
    }
}
