package net.drarerix.sensoryabyss.client.effect;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Shared mutable state for the corruption "physical feel" effects (screen flash,
 * camera shake, item awaken). Client-only. Armed from received packets and read
 * per-frame by the effect listeners.
 *
 * All fields decay toward zero between ticks at client tick END.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "sensoryabyss")
@OnlyIn(Dist.CLIENT)
public final class CorruptionFeelState {

    private CorruptionFeelState() {}

    /** Screen flash: intensity, remaining/total ticks and direction. */
    private static float flashIntensity = 0f;
    private static int flashTicks = 0;
    /**
     * Starts at 1 so currentFlashAlpha never divides by zero.
     */
    private static int flashTotalTicks = 1;
    private static int flashDirection = 0;

    /** Remaining camera-shake intensity (0..1). */
    private static float shakeAmp = 0f;
    private static int shakeTicks = 0;

    /** Item-awaken VFX state. */
    private static int itemAwakenStage = 0;
    private static float itemAwakenIntensity = 0f;
    private static int itemAwakenTicks = 0;
    private static final int ITEM_AWAKEN_DURATION = 30; // 1.5 sec

    public static void armFlash(float intensity, int direction) {
        // Intensity is capped at 1 and never lowered by a weaker flash, but the 25-tick timer
        // restarts and the newest direction wins.
        flashIntensity = Math.max(flashIntensity, Math.min(1f, intensity));
        flashTotalTicks = 25;
        flashTicks = flashTotalTicks;
        flashDirection = direction;
    }

    public static void armShake(float intensity) {
        shakeAmp = Math.max(shakeAmp, Math.min(1f, intensity));
        // shakeTicks never exceeds 8, so each arm refills it to 8 while the amplitude keeps the
        // stronger value.
        shakeTicks = Math.max(shakeTicks, 8);
    }

    public static void armItemAwaken(int stage, float intensity) {
        // Stage and intensity only rise while an awaken runs; both drop to 0 when it ends.
        itemAwakenStage = Math.max(itemAwakenStage, stage);
        itemAwakenIntensity = Math.max(itemAwakenIntensity, intensity);
        itemAwakenTicks = ITEM_AWAKEN_DURATION;
    }

    /** Flash alpha: full when armed, fading linearly to 0. */
    public static float currentFlashAlpha() {
        if (flashTicks <= 0) return 0f;
        // Linear fade: 10 of 25 ticks left at intensity 0.8 gives 0.32.
        return flashIntensity * ((float) flashTicks / (float) flashTotalTicks);
    }

    /** Direction given to the last armFlash; 0 once the flash has ended. */
    public static int flashDirection() { return flashDirection; }

    /** Current shake amplitude in [0, 1]. */
    public static float currentShakeAmp() {
        if (shakeTicks <= 0) return 0f;
        // Decays over 8 ticks: amplitude 1 with 4 ticks left gives 0.5.
        return shakeAmp * ((float) shakeTicks / 8f);
    }

    public static float currentItemAwakenAlpha() {
        if (itemAwakenTicks <= 0) return 0f;
        return itemAwakenIntensity * ((float) itemAwakenTicks / (float) ITEM_AWAKEN_DURATION);
    }

    public static int itemAwakenStage() { return itemAwakenStage; }
    public static float itemAwakenProgress01() {
        // Goes from 0 when armed to 1 at the end, and reads 1 while idle.
        return 1f - (float) itemAwakenTicks / (float) ITEM_AWAKEN_DURATION;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts down, so each tick decrements every timer exactly once.
        if (event.phase != TickEvent.Phase.END) return;
        // Freeze state decay while the game is paused.
        if (Minecraft.m_91087_().m_91104_()) return;
        if (flashTicks > 0) {
            flashTicks--;
            // Intensity and direction clear only when the timer hits 0, so a re-arm mid-flash
            // keeps the higher intensity.
            if (flashTicks == 0) { flashIntensity = 0f; flashDirection = 0; }
        }
        if (shakeTicks > 0) {
            shakeTicks--;
            if (shakeTicks == 0) shakeAmp = 0f;
        }
        if (itemAwakenTicks > 0) {
            itemAwakenTicks--;
            if (itemAwakenTicks == 0) { itemAwakenIntensity = 0f; itemAwakenStage = 0; }
        }
    }
}
