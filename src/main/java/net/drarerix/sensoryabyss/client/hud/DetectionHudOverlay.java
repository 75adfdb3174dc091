/*
 * Registers a HUD layer above the hotbar that draws a one-line wind readout when HudLayoutManager
 * reports DETECTION_HUD visible. For an OVERBURDENED weight tier it adds a warning row ROW_SPACING
 * pixels lower. renderAll picks the styled HudTheme renderers or the plain VanillaHudSkin ones by
 * HudLayoutManager.isVanilla(). It draws both rows inside one scale-and-rotate transform anchored
 * at the resolved position. Wind and weather data come from ClientCache, and warningPulse is the
 * one animation phase shared by the gust and warning colours.
 */
package net.drarerix.sensoryabyss.client.hud;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.sense.PlayerWeightManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class DetectionHudOverlay {

    static final int ROW_SPACING = 16;

    /**
     * Animation phase advanced on each renderAll call and wrapped at 100; only the styled
     * renderers read it.
     */
    private static float warningPulse = 0.0F;

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {

        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "sensory_indicators",
                (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
                    Minecraft mc = Minecraft.m_91087_();
                    LocalPlayer player = mc.f_91074_;

                    // Nothing is drawn without a player or while mc.f_91066_.f_92062_ is set.
                    if (player == null || mc.f_91066_.f_92062_) return;

                    if (!HudLayoutManager.isVisible(HudElement.DETECTION_HUD)) return;

                    guiGraphics.m_286007_(() -> renderAll(guiGraphics, screenWidth, screenHeight, player, partialTick));
                });
    }

    private static void renderAll(GuiGraphics graphics, int screenWidth, int screenHeight,
                                  LocalPlayer player, float partialTick) {
        // The phase grows by 0.04 times partialTick per rendered frame, so pulse speed follows
        // frame rate and partial tick, not game ticks.
        updateAnimations(partialTick);

        int x = HudLayoutManager.resolveX(HudElement.DETECTION_HUD, screenWidth);
        int baseY = HudLayoutManager.resolveY(HudElement.DETECTION_HUD, screenHeight);

        // Both rows are drawn inside this one transform, so the warning row scales and rotates
        // with the wind row around (x, baseY).
        HudLayoutManager.beginScaleAndRotate(graphics.m_280168_(), HudElement.DETECTION_HUD, x, baseY);

        boolean vanilla = HudLayoutManager.isVanilla();

        if (vanilla) {
            renderVanillaWind(graphics, x, baseY, player);
        } else {
            renderWindCompass(graphics, x, baseY, player);
        }

        PlayerWeightManager.WeightTier tier = PlayerWeightManager.getWeightTier(player);
        if (tier == PlayerWeightManager.WeightTier.OVERBURDENED) {
            if (vanilla) {
                renderVanillaOverburdened(graphics, x, baseY + ROW_SPACING);
            } else {
                renderOverburdenedWarning(graphics, x, baseY + ROW_SPACING);
            }
        }

        // Closes the transform opened above; no branch between them returns early, so the pair
        // always matches.
        HudLayoutManager.endScale(graphics.m_280168_());
    }

    static void renderWindCompass(GuiGraphics graphics, int x, int y, LocalPlayer player) {
        Minecraft mc = Minecraft.m_91087_();

        ResourceKey<Level> dim = player.m_9236_().m_46472_();
        // In the dimensions Level.f_46429_ and Level.f_46430_ a fixed italic label replaces the
        // readout and ClientCache is not read.
        if (dim == Level.f_46429_) {
            HudTheme.drawText(graphics, mc.f_91062_, "§ostagnant heat", x, y, -7463916);
            return;
        } else if (dim == Level.f_46430_) {
            HudTheme.drawText(graphics, mc.f_91062_, "§ovoid drift", x, y, -9474193);
            return;
        }

        float windAngle = ClientCache.windAngle;
        float windStrength = ClientCache.windStrength;
        boolean gusting = ClientCache.windGustActive;
        String weatherName = ClientCache.weatherStateName;

        String cardinal = getCardinalDirection(windAngle);

        float playerYaw = player.m_146908_();
        // The arrow shows wind relative to facing: windAngle 0 with yaw 270 gives -270, which
        // normalises to 90 and draws ←.
        float relAngle = windAngle - playerYaw;
        String arrow = getRelativeArrow(relAngle);

        String stateLabel;
        int stateColor;

        // Unknown names fall back to the calm label and colour; the string switch needs
        // weatherName to be non-null.
        switch (weatherName) {
            case "CALM" -> { stateLabel = "calm"; stateColor = -9474193; }
            case "BREEZY" -> { stateLabel = "breezy"; stateColor = -6250336; }
            case "WINDY" -> { stateLabel = "windy"; stateColor = -3158065; }
            case "FOGGY" -> { stateLabel = "foggy"; stateColor = -6250336; }
            case "DRIZZLE" -> { stateLabel = "drizzle"; stateColor = -9474193; }
            case "DOWNPOUR" -> { stateLabel = "downpour"; stateColor = -6250336; }
            case "THUNDERSTORM" -> { stateLabel = "storm"; stateColor = -7463916; }
            case "EERIE_CALM" -> { stateLabel = "eerie calm"; stateColor = -10873842; }
            case "MIASMA" -> { stateLabel = "miasma"; stateColor = -12972536; }
            case "ASH_FALL" -> { stateLabel = "ash fall"; stateColor = -9474193; }
            default -> { stateLabel = "calm"; stateColor = -9474193; }
        }

        // A gust overrides the weather label and colour; gustPulse stays between 0.2 and 1.0, so
        // the colour never sits fully on the first endpoint.
        if (gusting) {
            stateLabel = "gust";
            float gustPulse = (float)(0.6 + 0.4 * Math.sin(warningPulse * 3.0));
            stateColor = HudTheme.lerpColor(-7463916, -4184040, gustPulse);
        }

        // Strength above 0.7 gives the arrow the same colour as the storm label.
        int arrowColor = windStrength > 0.7f ? -7463916 : -9474193;

        HudTheme.drawText(graphics, mc.f_91062_, arrow, x, y, arrowColor);
        HudTheme.drawText(graphics, mc.f_91062_, cardinal, x + 10, y, -3158065);

        // The label starts 4 px after the measured cardinal width, so one- and two-letter
        // directions never overlap it; x to x+10 holds the arrow.
        int cardinalEnd = x + 10 + mc.f_91062_.m_92895_(cardinal);
        HudTheme.drawText(graphics, mc.f_91062_, "§o" + stateLabel, cardinalEnd + 4, y, stateColor);
    }

    static void renderOverburdenedWarning(GuiGraphics graphics, int x, int y) {
        Minecraft mc = Minecraft.m_91087_();
        // pulse spans the full 0..1 range at 2.5 times the phase, slightly slower than the gust
        // pulse at 3.0.
        float pulse = (float)(0.5 + 0.5 * Math.sin(warningPulse * 2.5));
        int color = HudTheme.lerpColor(-7463916, -4184040, pulse);

        // Two chain links 5 px apart come before the text at x+16.
        HudTheme.drawChainLink(graphics, x, y + 1, color);
        HudChainSpacer(graphics, x + 5, y + 1, color);
        HudTheme.drawText(graphics, mc.f_91062_, "§oover-burdened", x + 16, y, color);
    }

    /**
     * Draws the second link by delegating to HudTheme.drawChainLink.
     */
    private static void HudChainSpacer(GuiGraphics graphics, int x, int y, int color) {
        HudTheme.drawChainLink(graphics, x, y, color);
    }

    private static void renderVanillaWind(GuiGraphics graphics, int x, int y, LocalPlayer player) {
        Minecraft mc = Minecraft.m_91087_();
        ResourceKey<Level> dim = player.m_9236_().m_46472_();

        if (dim == Level.f_46429_) {
            VanillaHudSkin.text(graphics, mc.f_91062_, "stagnant heat", x, y, -5592406);
            return;
        } else if (dim == Level.f_46430_) {
            VanillaHudSkin.text(graphics, mc.f_91062_, "void drift", x, y, -5592406);
            return;
        }

        float angle = ClientCache.windAngle;
        String cardinal = getCardinalDirection(angle);
        float playerYaw = player.m_146908_();
        String arrow = getRelativeArrow(angle - playerYaw);

        boolean gusting = ClientCache.windGustActive;
        String name = ClientCache.weatherStateName;
        // weatherWord yields the same words as renderWindCompass's switch, with gust taking
        // priority.
        String label = gusting ? "gust" : weatherWord(name);
        // Colour priority: gust, THUNDERSTORM or MIASMA first, then WINDY or DOWNPOUR, else the
        // default.
        int labelColor = (gusting || name.equals("THUNDERSTORM") || name.equals("MIASMA"))
                ? -43691
                : (name.equals("WINDY") || name.equals("DOWNPOUR"))
                ? -1
                : -5592406;

        int arrowColor = ClientCache.windStrength > 0.7f ? -1 : -5592406;

        VanillaHudSkin.text(graphics, mc.f_91062_, arrow, x, y, arrowColor);
        VanillaHudSkin.text(graphics, mc.f_91062_, cardinal, x + 10, y, -1);
        int cardinalEnd = x + 10 + mc.f_91062_.m_92895_(cardinal);
        VanillaHudSkin.text(graphics, mc.f_91062_, label, cardinalEnd + 4, y, labelColor);
    }

    private static void renderVanillaOverburdened(GuiGraphics graphics, int x, int y) {
        Minecraft mc = Minecraft.m_91087_();
        // The plain skin shows a fixed label with no pulse, so warningPulse has no effect here.
        VanillaHudSkin.text(graphics, mc.f_91062_, "Overburdened!", x, y, -43691);
    }

    private static String weatherWord(String name) {
        // CALM and any unknown name both yield "calm" through the default branch.
        return switch (name) {
            case "BREEZY" -> "breezy";
            case "WINDY" -> "windy";
            case "FOGGY" -> "foggy";
            case "DRIZZLE" -> "drizzle";
            case "DOWNPOUR" -> "downpour";
            case "THUNDERSTORM" -> "storm";
            case "EERIE_CALM" -> "eerie calm";
            case "MIASMA" -> "miasma";
            case "ASH_FALL" -> "ash fall";
            default -> "calm";
        };
    }

    private static void updateAnimations(float partialTick) {
        warningPulse += 0.04F * partialTick;
        // Wrapping at 100 keeps the phase from growing without bound.
        if (warningPulse > 100.0F) warningPulse -= 100.0F;
    }

    private static String getCardinalDirection(float angle) {
        // Normalising handles negative and over-360 input, e.g. -30 becomes 330 and returns SE;
        // 45-degree sectors are centred on 0 (S), 90 (W), 180 (N) and 270 (E).
        angle = ((angle % 360) + 360) % 360;
        if (angle < 22.5f || angle >= 337.5f) return "S";
        if (angle < 67.5f) return "SW";
        if (angle < 112.5f) return "W";
        if (angle < 157.5f) return "NW";
        if (angle < 202.5f) return "N";
        if (angle < 247.5f) return "NE";
        if (angle < 292.5f) return "E";
        return "SE";
    }

    private static String getRelativeArrow(float relAngle) {
        // Uses the same 45-degree sectors as getCardinalDirection: 0 gives ↓, 90 gives ← and 180
        // gives ↑.
        relAngle = ((relAngle % 360) + 360) % 360;
        if (relAngle < 22.5f || relAngle >= 337.5f) return "↓";
        if (relAngle < 67.5f) return "↙";
        if (relAngle < 112.5f) return "←";
        if (relAngle < 157.5f) return "↖";
        if (relAngle < 202.5f) return "↑";
        if (relAngle < 247.5f) return "↗";
        if (relAngle < 292.5f) return "→";
        return "↘";
    }

}
