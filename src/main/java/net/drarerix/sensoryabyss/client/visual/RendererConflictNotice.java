package net.drarerix.sensoryabyss.client.visual;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Makes the frame-owner decision visible in chat.
 *
 * <ul>
 *   <li><b>On join</b>, after a short settle, it calls {@link RendererArbiter#enforceOwnership()}
 *       and then reports a conflict if there is one.</li>
 *   <li><b>On a conflict</b> it prints the reason once per session unless forced.</li>
 *   <li>{@link #onModeChanged()} re-enforces and prints the current owner when the option changes.</li>
 * </ul>
 *
 * <p>Messages go to the chat box ({@code overlay=false}) rather than the action bar.</p>
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class RendererConflictNotice {

    private RendererConflictNotice() {}

    /** Client ticks to wait after {@code LoggingIn} before enforcing ownership and announcing. */
    private static final int SETTLE_TICKS = 20;

    /**
     * -1 means no announcement is pending; a positive value counts client ticks down to one.
     */
    private static int joinCountdown = -1;
    private static boolean noticeShown = false;

    public static void announce(boolean force) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;               // not in a world — nothing to advise

        String conflict = RendererArbiter.conflictReason();
        if (conflict == null && !force) return;        // no conflict: silent unless forced

        // A conflict is reported once per session unless forced.
        if (conflict != null && noticeShown && !force) return;
        // Marked before printing, so a forced announcement of a conflict also uses up the
        // once-per-session notice.
        if (conflict != null) noticeShown = true;

        RendererOwner owner = RendererArbiter.effective();
        RendererOwner want  = RendererArbiter.configured();

        if (conflict != null) {
            mc.f_91074_.m_5661_(Component.m_237113_("\u00A76[Renderer] \u00A77You chose \u00A7fSensory Abyss\u00A77 rendering, but it could not take the frame."), false);
            mc.f_91074_.m_5661_(Component.m_237113_("\u00A77" + conflict), false);
            mc.f_91074_.m_5661_(Component.m_237113_("\u00A78Now running: " + owner.displayName() + " \u2014 change it in Video Settings > Sensory Abyss Renderer."), false);
        } else {
            // Only AUTO gets a detail; an explicit choice without a conflict prints just the
            // owner.
            String detail = want == RendererOwner.AUTO
                    ? " \u00A78(automatic \u2014 "
                        + (owner == RendererOwner.SENSORY_ABYSS ? "nothing else claimed the frame)" : "yielding to " + describeExternal() + ")")
                    : "";
            mc.f_91074_.m_5661_(Component.m_237113_("\u00A76[Renderer] \u00A77Frame owner: \u00A7f" + owner.displayName() + "\u00A77." + detail), false);
        }
    }

    /** What the active external renderer is, for the AUTO status line. */
    private static String describeExternal() {
        // Checked in the same order as resolve(): chunk-pipeline replacers before shaders.
        List<String> chunkMods = RendererArbiter.blockingChunkRenderers();
        if (!chunkMods.isEmpty()) return String.join(", ", chunkMods);
        if (ShaderDetector.isOculusLoaded()) return "an Oculus shaderpack";
        if (ShaderDetector.isOptifineLoaded()) return "an OptiFine shaderpack";
        return "an external renderer";
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // A fresh session: re-arm the notice and schedule a settled enforce.
        joinCountdown = SETTLE_TICKS;
        noticeShown = false;
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Cancels an announcement that is still counting down from the login.
        joinCountdown = -1;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both START and END phases; counting only END advances the countdown
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (joinCountdown < 0) return;
        // With SETTLE_TICKS 20, enforcement runs on the 20th END tick after login.
        if (--joinCountdown > 0) return;
        joinCountdown = -1;
        RendererArbiter.enforceOwnership();
        announce(false);
    }

    /** Re-enforces and re-announces immediately when the mode changes mid-session. */
    public static void onModeChanged() {
        // Re-armed first, so the new choice gets its own shader switch-off attempt.
        RendererArbiter.resetEnforcement();
        RendererArbiter.enforceOwnership();
        // Forced, so the new owner is printed even when there is no conflict or one was already
        // shown.
        announce(true);
    }
}
