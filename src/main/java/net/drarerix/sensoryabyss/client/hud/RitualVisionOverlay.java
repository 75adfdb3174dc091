/*
 * Draws a translucent full-screen fill, registered above the hotbar layer, while the client's
 * ritual ambience holds a rite. Each frame, render asks RitualAmbience for the strongest reading
 * at the player's position and the level's game time, with 30 as the final argument. It multiplies
 * that reading's influence by a per-school peak opacity and fills the screen with the school's
 * tint at the resulting alpha. Nothing is drawn when the player or level is missing, the checked
 * option flag is set, or the influence or alpha is too small.
 */
package net.drarerix.sensoryabyss.client.hud;

import net.drarerix.sensoryabyss.client.ritual.RitualAmbience;
import net.drarerix.sensoryabyss.magic.ritual.RitualTheme;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A full-screen wash in the strongest nearby rite's school colour, its
 * strength following how strongly the player stands in that rite
 * (read from {@link RitualAmbience}).
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class RitualVisionOverlay {

    private RitualVisionOverlay() {
    }

    /** Peak opacity per school. */
    private static float peak(RitualTheme.School school) {
        // Every school has a case and there is no default, so adding a school constant stops
        // compilation until it gets a peak. Example: TOUCH at influence 0.5 gives 0.10 opacity,
        // alpha 25.
        return switch (school) {
            case TOUCH -> 0.20f;
            case SMELL -> 0.19f;
            case TASTE -> 0.17f;
            case SOUND -> 0.11f;
            case SIGHT -> 0.10f;
        };
    }

    /**
     * Only RGB is returned; render keeps the low 24 bits and supplies the alpha byte itself.
     */
    private static int tint(RitualTheme.School school) {
        return switch (school) {
            case TOUCH -> 0xD8ECF8;
            case SMELL -> 0x3E5A1A;
            case TASTE -> 0x8E1218;
            case SOUND -> 0x6A54A0;
            case SIGHT -> 0xE0C070;
        };
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(),
                "sensoryabyss_ritual_vision",
                (gui, g, partialTick, screenW, screenH) -> render(g, screenW, screenH));
    }

    private static void render(GuiGraphics g, int screenW, int screenH) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91066_.f_92062_) {
            return;
        }
        if (RitualAmbience.isEmpty()) {
            return;
        }

        RitualAmbience.Reading reading = RitualAmbience.strongest(
                mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
                mc.f_91073_.m_46467_(), 30f);
        // A reading below 0.03 influence draws nothing, so very faint rites leave the screen
        // untouched.
        if (reading == null || reading.influence() < 0.03f) {
            return;
        }
        RitualTheme.School school = reading.rite().school;
        // Influence can be large enough to pass 1 once scaled, so the product is clamped. For
        // example, TOUCH at influence 6 gives 1.2, which is clamped to 1 and becomes alpha 255.
        float a = Math.min(1f, reading.influence() * peak(school));
        int alpha = (int) (a * 255f);
        // Alpha is truncated, so small products vanish. Example: SIGHT at influence 0.1 gives 0.01
        // × 255 = 2.55, which truncates to 2 and is skipped.
        if (alpha <= 2) {
            return;
        }
        // The alpha is shifted into the top byte of an ARGB colour. For example, alpha 25 with
        // TASTE yields 0x198E1218, filled from 0,0 to screenW,screenH.
        g.m_280509_(0, 0, screenW, screenH, (alpha << 24) | (tint(school) & 0xFFFFFF));
    }
}
