/*
 * Shows the consent panel and waits for one of two answers. Allow stores consent in the client
 * config, grants it to VoiceCaptureManager, starts capture and returns to the parent screen.
 * Decline stores false for both the consent and the capture-enabled options, then returns. Closing
 * the screen before answering goes through the decline path, and the answered flag keeps that from
 * happening twice.
 */
package net.drarerix.sensoryabyss.client.voice;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.gui.GuiUtils;
import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.theme.RitualButton;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Asks the player, before any microphone capture, whether the mod may record short clips of
 * their voice. Accepting records the consent in the client config and starts capture; declining
 * (or closing the screen) turns voice capture off again.
 */
@OnlyIn(Dist.CLIENT)
public class VoiceConsentScreen extends Screen {

    private static final String[] TEXT = {
            "Voice capture is switched on.",
            "The mod would listen to your microphone and keep a few short clips of your voice",
            "in memory, to play them back, distorted, during play.",
            "Nothing is saved to disk or sent anywhere; the clips are dropped when you leave",
            "the world or switch voice capture off.",
    };

    private final Screen parent;
    /**
     * Set by either button before the screen switches away, so a later close is handled by super
     * instead of declining again.
     */
    private boolean answered = false;

    public VoiceConsentScreen(Screen parent) {
        super(Component.m_237113_("Voice Capture"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int cx = this.f_96543_ / 2;
        // The buttons sit 50 px below the centre, inside the panel, which spans height/2 - 70 to
        // height/2 + 76.
        int by = this.f_96544_ / 2 + 50;
        // Allow covers cx - 104 to cx - 4 and decline covers cx + 4 to cx + 104, so the pair is
        // centred with an 8 px gap.
        m_142416_(new RitualButton(cx - 104, by, 100, 18, Component.m_237113_("allow"), b -> accept()));
        m_142416_(new RitualButton(cx + 4, by, 100, 18, Component.m_237113_("decline"), b -> decline(), 0xFF454545));
    }

    private void accept() {
        answered = true;
        Config.CLIENT.voiceConsentGiven.set(true);
        // Consent must be granted first, because startCapture returns without doing anything when
        // consent is missing.
        VoiceCaptureManager.grantConsent();
        VoiceCaptureManager.startCapture();
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void decline() {
        answered = true;
        Config.CLIENT.voiceConsentGiven.set(false);
        Config.CLIENT.voiceCaptureEnabled.set(false);
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        // The panel is capped at 440 px wide and keeps a 10 px margin on narrow screens. For
        // example, a width of 300 gives panelW 280 and panelX 10.
        int panelW = Math.min(this.f_96543_ - 20, 440);
        int panelX = (this.f_96543_ - panelW) / 2;
        int panelY = this.f_96544_ / 2 - 70;
        HubTheme.drawParchmentPanel(g, panelX, panelY, panelW, 146, HubTheme.BLOOD_DRIED);
        int cx = this.f_96543_ / 2;
        GuiUtils.drawFitCenteredString(g, this.f_96547_, "§lVoice Capture", cx, panelY + 10, panelW - 16, 1.0f,
                HubTheme.INK_TITLE, false);
        // The five text lines are drawn 12 px apart, so the last one is at panelY + 80.
        int y = panelY + 32;
        for (String line : TEXT) {
            GuiUtils.drawFitCenteredString(g, this.f_96547_, line, cx, y, panelW - 16, 1.0f, HubTheme.INK_VALUE, false);
            y += 12;
        }
        // Super is called last so the buttons are drawn on top of the panel.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** Closing without an answer counts as declining. */
    @Override
    public void m_7379_() {
        if (!answered) {
            decline();
            return;
        }
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return true;
    }
}
