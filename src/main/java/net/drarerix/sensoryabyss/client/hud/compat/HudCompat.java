package net.drarerix.sensoryabyss.client.hud.compat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/**
 * Single place where HUD draws are mounted as GUI layers: an old-style
 * 5-argument overlay draw is adapted onto a {@link LayeredDraw.Layer} and
 * registered under the mod's namespace.
 */
public final class HudCompat {

    private HudCompat() {
    }

    /** A HUD draw in the classic overlay shape: a gui, a graphics pass, a partial tick, and the screen size. */
    @FunctionalInterface
    public interface OldStyleOverlay {
        /**
         * gui is typed Object and wrap always passes null, so draws must not use it.
         */
        void render(Object gui, GuiGraphics graphics, float partialTick, int screenW, int screenH);
    }

    /** Adapts an old-style draw: the gui is passed as null, the size comes from the graphics. */
    private static LayeredDraw.Layer wrap(OldStyleOverlay func) {
        return (graphics, deltaTracker) -> {
            // Uses the same false argument as the event bridge, so adapted draws and compat events
            // see the same partial tick.
            float pt = deltaTracker.getGameTimeDeltaPartialTick(false);
            // The size is the scaled GUI size from the graphics, not the window's pixel size.
            func.render(null, graphics, pt, graphics.guiWidth(), graphics.guiHeight());
        };
    }

    /** Mounts a HUD draw immediately above the layer identified by {@code aboveLayer}. */
    public static void registerAbove(RegisterGuiLayersEvent event, ResourceLocation aboveLayer,
                                     String name, OldStyleOverlay func) {
        // Every id goes under the sensoryabyss namespace, so name must be a valid resource path
        // and unique among this mod's layers.
        ResourceLocation ourId = ResourceLocation.fromNamespaceAndPath("sensoryabyss", name);
        event.registerAbove(aboveLayer, ourId, wrap(func));
    }

    /** Mounts a HUD draw immediately below the layer identified by {@code belowLayer}. */
    public static void registerBelow(RegisterGuiLayersEvent event, ResourceLocation belowLayer,
                                     String name, OldStyleOverlay func) {
        ResourceLocation ourId = ResourceLocation.fromNamespaceAndPath("sensoryabyss", name);
        event.registerBelow(belowLayer, ourId, wrap(func));
    }

    /** Mounts a HUD draw as the top layer. */
    public static void registerAboveAll(RegisterGuiLayersEvent event, String name, OldStyleOverlay func) {
        ResourceLocation ourId = ResourceLocation.fromNamespaceAndPath("sensoryabyss", name);
        event.registerAboveAll(ourId, wrap(func));
    }
}
