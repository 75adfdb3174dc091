package net.drarerix.sensoryabyss.client.voice;

import com.mojang.logging.LogUtils;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Client-side event handler that monitors the voice capture toggle.
 * Shows consent dialog when enabled and consent hasn't been given.
 * Stops capture and purges all clips when player disconnects.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class VoiceSetupHandler {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static boolean wasEnabled = false;
    private static boolean consentScreenShown = false;
    private static boolean initialized = false; // track if we've init'd for this session

    /**
     * On player join, read the current config state to set wasEnabled
     * so we don't immediately trigger consent if already enabled.
     */
    @SubscribeEvent
    public static void onPlayerJoin(ClientPlayerNetworkEvent.LoggingIn event) {
        initialized = true;
        consentScreenShown = false;
        // If already enabled with consent, auto-start capture
        if (Config.CLIENT.voiceCaptureEnabled.get() && Config.CLIENT.voiceConsentGiven.get()) {
            VoiceCaptureManager.grantConsent();
            VoiceCaptureManager.startCapture();
            wasEnabled = true;
            LOGGER.info("Voice capture auto-started (previously consented)");
        } else {
            wasEnabled = Config.CLIENT.voiceCaptureEnabled.get();
        }
    }
    /**
     * Handle disconnect: stop capture and purge clips.
     */
    @SubscribeEvent
    public static void onPlayerDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        VoiceCaptureManager.stopAndPurge();
        initialized = false;
        consentScreenShown = false;
        wasEnabled = false;
        LOGGER.info("Voice capture stopped on disconnect — clips purged");
    }
    /**
     * Monitor config changes each client tick and react to
     * enable/disable transitions.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!initialized) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        boolean currentlyEnabled = Config.CLIENT.voiceCaptureEnabled.get();
        boolean hasConsent = Config.CLIENT.voiceConsentGiven.get();

        // Detect transition from disabled → enabled
        if (currentlyEnabled && !wasEnabled) {
            if (!hasConsent) {
                // Show consent screen
                if (!consentScreenShown && mc.f_91080_ == null) {
                    mc.m_91152_(new VoiceConsentScreen(null));
                    consentScreenShown = true;
                    LOGGER.info("Showing voice capture consent screen");
                }
            } else {
                // Already consented — start immediately
                VoiceCaptureManager.grantConsent();
                VoiceCaptureManager.startCapture();
            }
            // While another screen is open the consent screen waits; the transition is kept
            // until it has been shown.
            wasEnabled = hasConsent || consentScreenShown;
        }

        // Detect transition from enabled → disabled
        if (!currentlyEnabled && wasEnabled) {
            VoiceCaptureManager.stopAndPurge();
            // Reset consent so it needs to be re-asked
            Config.CLIENT.voiceConsentGiven.set(false);
            consentScreenShown = false;
            wasEnabled = false;
            LOGGER.info("Voice capture disabled by player — clips purged, consent reset");
        }
    }
}
