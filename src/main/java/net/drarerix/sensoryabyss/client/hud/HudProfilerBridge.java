package net.drarerix.sensoryabyss.client.hud;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Opens a section on Minecraft's scoped profiler around every GUI overlay and around
 * the {@code RenderGuiEvent} Pre/Post handlers, so each shows up as its own entry in
 * the profiler.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class HudProfilerBridge {

    private HudProfilerBridge() {
    }

    /** Memoised per-element Profiler section label. Computed once per overlay id. */
    private static final java.util.Map<ResourceLocation, String> NAMES = new HashMap<>();

    /** Profiler section label for an overlay id, cached so the per-frame path
     * allocates nothing. The id is mangled (":" → ".") so the profiler's ':'-delimited
     * path stack reads cleanly. */
    private static String name(ResourceLocation id) {
        // NAMES is a plain HashMap, so calls must stay on one thread. Example: "sensoryabyss:mana"
        // becomes "overlay_sensoryabyss.mana".
        return NAMES.computeIfAbsent(id, r -> "overlay_" + r.toString().replace(':', '.'));
    }

    /** Pushes a profiler section named after the overlay that is about to render. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void overlayPre(RenderGuiOverlayEvent.Pre event) {
        // LOWEST priority opens the section after every other Pre handler. Each push here must be
        // matched by exactly one pop in overlayPost, or the profiler's section stack goes out of
        // balance.
        Minecraft.m_91087_().m_91307_().m_6180_(name(event.getOverlay().id()));
    }

    /** Pops the section pushed by {@link #overlayPre}. */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void overlayPost(RenderGuiOverlayEvent.Post event) {
        // receiveCanceled makes the pop run even when another handler cancels Post, so the push
        // from overlayPre is always closed.
        Minecraft.m_91087_().m_91307_().m_7238_();
    }

    // Each RenderGuiEvent phase is wrapped in its own section: pushed by the first
    // handler (HIGHEST) and popped by the last (LOWEST).

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void guiPreStart(RenderGuiEvent.Pre event) {
        // HIGHEST opens the section before any other Pre handler. receiveCanceled on both ends
        // means a cancel between them cannot leave this push unpopped.
        Minecraft.m_91087_().m_91307_().m_6180_("sa_gui_event_pre");
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void guiPreEnd(RenderGuiEvent.Pre event) {
        // LOWEST closes the section after every other handler has run. Without receiveCanceled, a
        // cancel in between would leak the push.
        Minecraft.m_91087_().m_91307_().m_7238_();
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void guiPostStart(RenderGuiEvent.Post event) {
        Minecraft.m_91087_().m_91307_().m_6180_("sa_gui_event_post");
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void guiPostEnd(RenderGuiEvent.Post event) {
        Minecraft.m_91087_().m_91307_().m_7238_();
    }
}
