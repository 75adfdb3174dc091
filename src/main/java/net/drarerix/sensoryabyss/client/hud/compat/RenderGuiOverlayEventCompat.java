package net.drarerix.sensoryabyss.client.hud.compat;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Compat shim reproducing the older {@code RenderGuiOverlayEvent} shape:
 * {@link Bridge} reposts each {@link RenderGuiLayerEvent.Pre}/{@code Post}
 * as a {@link Pre}/{@link Post} on the NeoForge event bus, and cancelling
 * the {@link Pre} cancels the layer.
 */
public class RenderGuiOverlayEventCompat extends Event {

    /**
     * Fields are final: listeners get the values captured when the layer event fired.
     */
    private final GuiGraphics guiGraphics;
    private final Window window;
    /** The id of the layer this event fired for. */
    private final ResourceLocation overlay;
    private final float partialTick;

    public RenderGuiOverlayEventCompat(GuiGraphics guiGraphics, Window window, ResourceLocation overlay, float partialTick) {
        this.guiGraphics = guiGraphics;
        this.window = window;
        this.overlay = overlay;
        this.partialTick = partialTick;
    }

    public GuiGraphics getGuiGraphics() {
        return guiGraphics;
    }

    public Window getWindow() {
        return window;
    }

    public ResourceLocation getOverlay() {
        return overlay;
    }

    public float getPartialTick() {
        return partialTick;
    }

    /** Fired before a layer draws; cancelling it cancels that layer. */
    public static class Pre extends RenderGuiOverlayEventCompat implements ICancellableEvent {
        public Pre(GuiGraphics guiGraphics, Window window, ResourceLocation overlay, float partialTick) {
            super(guiGraphics, window, overlay, partialTick);
        }
    }

    /** Fired after a layer has drawn. */
    public static class Post extends RenderGuiOverlayEventCompat {
        public Post(GuiGraphics guiGraphics, Window window, ResourceLocation overlay, float partialTick) {
            super(guiGraphics, window, overlay, partialTick);
        }
    }

    /** Bridges the layer events into the legacy shapes. */
    @EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
    public static final class Bridge {
        private Bridge() {
        }

        @SubscribeEvent
        public static void onLayerPre(RenderGuiLayerEvent.Pre layerEvent) {
            // The window comes from Minecraft, not from the layer event.
            Window window = Minecraft.getInstance().getWindow();
            float pt = layerEvent.getPartialTick().getGameTimeDeltaPartialTick(false);
            // getName() is the layer id, so listeners can compare getOverlay() with
            // VanillaGuiOverlayCompat ids.
            Pre compat = new Pre(layerEvent.getGuiGraphics(), window,
                    layerEvent.getName(), pt);
            // The post runs synchronously before the layer draws, so any listener cancelling the
            // compat Pre does so before the check below.
            NeoForge.EVENT_BUS.post(compat);
            // Cancellation is copied one way only, onto the layer event. A layer event that an
            // earlier listener already cancelled does not show as cancelled on the compat event.
            if (compat.isCanceled()) {
                layerEvent.setCanceled(true);
            }
        }

        @SubscribeEvent
        public static void onLayerPost(RenderGuiLayerEvent.Post layerEvent) {
            Window window = Minecraft.getInstance().getWindow();
            float pt = layerEvent.getPartialTick().getGameTimeDeltaPartialTick(false);
            // Post is not cancellable, so listeners can only draw after the layer.
            NeoForge.EVENT_BUS.post(new Post(layerEvent.getGuiGraphics(), window,
                    layerEvent.getName(), pt));
        }
    }
}
