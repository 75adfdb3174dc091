package net.drarerix.sensoryabyss.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodData;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Enables sprinting while blinded by detecting a rapid double-tap of the
 * forward key, or forward held together with the sprint key.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class BlindedSprintHandler {

    /** Max ticks between two forward presses to count as a double-tap */
    private static final int DOUBLE_TAP_WINDOW = 7;

    private static boolean forwardWasDown = false;
    /**
     * Starting far below zero means the first press after launch gives a delta over 100 and never
     * counts as a double-tap.
     */
    private static int lastForwardPressTick = -100;
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so tickCounter advances once per client tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            forwardWasDown = false;
            return;
        }

        tickCounter++;

        // Only during an actual blindness effect, with no GUI open
        if (!ClientCache.isBlinded() || !player.m_21023_(MobEffects.f_19610_)) {
            forwardWasDown = false;
            return;
        }
        if (mc.f_91080_ != null) {
            forwardWasDown = false;
            return;
        }

        Options opt = mc.f_91066_;
        long handle = mc.m_91268_().m_85439_();
        // Read the physical key state of a bound forward key
        boolean forwardDown = !opt.f_92085_.m_90862_()
                && InputConstants.m_84830_(handle, opt.f_92085_.getKey().m_84873_());
        boolean sprintKeyDown = opt.f_92091_.m_90857_();

        if (forwardDown && !forwardWasDown) {
            int now = tickCounter;
            // With presses at ticks 40 and 45 the delta is 5, which starts a sprint; 40 and 48
            // gives 8, which does not.
            int delta = now - lastForwardPressTick;
            lastForwardPressTick = now;
            if (delta > 0 && delta <= DOUBLE_TAP_WINDOW) {
                tryStartSprint(player);
            }
        }

        // A held forward key plus the sprint key always starts sprinting
        if (forwardDown && sprintKeyDown) {
            tryStartSprint(player);
        }

        // Kept for edge detection, so holding forward counts as one press.
        forwardWasDown = forwardDown;
    }

    private static void tryStartSprint(LocalPlayer player) {
        if (player.m_20142_()) return;
        if (player.m_6117_()) return;
        if (player.m_6144_()) return;
        if (player.m_21255_()) return;
        if (player.m_20143_() && !player.m_20069_()) return;

        FoodData food = player.m_36324_();
        // Food at 6 or below blocks sprinting unless the f_35936_ ability flag is set.
        if (food.m_38702_() <= 6 && !player.m_150110_().f_35936_) return;

        player.m_6858_(true);
    }
}
