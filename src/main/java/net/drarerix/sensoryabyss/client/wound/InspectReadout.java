/*
 * Draws a three-line readout below the crosshair after the vanilla crosshair overlay, but only
 * while inspecting and with a region chosen. The first line names the region, the second
 * summarises its wounds and the healing cost still owed, and the third says what the main-hand
 * item would do. Wounds come fresh each frame from ClientWoundView.injuriesIn. The third line's
 * text and colour come from verdictFor and verdictColour, which both rely on pick, so a "would
 * treat" message always appears in the mending colour.
 */
package net.drarerix.sensoryabyss.client.wound;

import java.util.List;

import net.drarerix.sensoryabyss.item.medical.DressingItem;
import net.drarerix.sensoryabyss.wound.BodyRegion;
import net.drarerix.sensoryabyss.wound.Dressing;
import net.drarerix.sensoryabyss.wound.Wound;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.fml.common.Mod;

/**
 * Names the body part under the cursor while the player is {@linkplain InspectStanceClient inspecting},
 * summarises its wounds, and says what the dressing item in the main hand would do there.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "sensoryabyss")
public final class InspectReadout {

    /** Same hurt colour as the body outline. */
    private static final int HURT = 0xFF8C2A22;
    private static final int WHOLE = 0xFFC9C2B4;
    private static final int DIM = 0xFF6E6656;
    /** Used when the held dressing would treat a wound here. */
    private static final int MENDING = 0xFF6E8055;

    /** Below the crosshair, where the eye already is. */
    private static final int DROP = 14;
    private static final int LINE = 11;

    private InspectReadout() {}

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (event.getOverlay() != VanillaGuiOverlay.CROSSHAIR.type()) return;
        if (!InspectStanceClient.isActive()) return;

        var mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_) return;
        var player = mc.f_91074_;
        BodyRegion region = InspectStanceClient.region();
        if (player == null || region == null) return;

        // Read every frame, not cached, so a fresh dressing shows at once.
        java.util.List<Wound> here = ClientWoundView.injuriesIn(player.m_20148_(), region);

        GuiGraphics g = event.getGuiGraphics();
        Font font = mc.f_91062_;
        int cx = mc.m_91268_().m_85445_() / 2;
        // The readout starts DROP pixels below the vertical centre, and each line moves down by
        // LINE. For a scaled height of 240, the lines sit at 134, 145 and 156.
        int y = mc.m_91268_().m_85446_() / 2 + DROP;

        // A wounded region gets a HURT title over a WHOLE summary; a whole region gets a WHOLE
        // title over a DIM summary.
        boolean hurt = !here.isEmpty();

        centred(g, font, Component.m_237115_(region.translationKey()), cx, y, hurt ? HURT : WHOLE);
        y += LINE;

        centred(g, font, describe(here), cx, y, hurt ? WHOLE : DIM);
        y += LINE;

        Component verdict = verdictFor(player.m_21205_(), here);
        // verdictFor returns null only when the region has no wounds, so the third line is drawn
        // only when there are wounds.
        if (verdict != null) centred(g, font, verdict, cx, y, verdictColour(player.m_21205_(), here));
    }

    /**
     * Each wound counts as either internal or open, while dressed wounds are counted separately. A
     * dressed wound is therefore counted twice, once by type and once as dressed.
     */
    private static Component describe(java.util.List<Wound> here) {
        if (here.isEmpty()) return Component.m_237115_("sensoryabyss.healing.readout.clean");

        int open = 0;
        int internal = 0;
        int dressed = 0;
        float owed = 0f;
        for (Wound w : here) {
            if (w.isInternal()) internal++;
            else open++;
            if (w.isDressed()) dressed++;
            // Owed is the cost not yet healed; a wound of cost 4 at progress 0.25 adds 3.0.
            owed += w.cost() * (1f - w.progress());
        }

        Component what;
        if (open > 0 && internal > 0) {
            what = Component.m_237110_("sensoryabyss.healing.readout.mixed", open, internal);
        } else if (internal > 0) {
            what = Component.m_237110_("sensoryabyss.healing.readout.internal", internal);
        } else {
            what = Component.m_237110_("sensoryabyss.healing.readout.open", open);
        }

        // Clamped at zero so progress above 1 cannot show a negative cost; shown to one decimal
        // place.
        String stake = String.format("%.1f", Math.max(0f, owed));
        // When nothing is dressed, the third argument is an empty component, so the dressed clause
        // disappears from the line.
        return Component.m_237110_("sensoryabyss.healing.readout.line", what, stake,
                dressed > 0 ? Component.m_237110_("sensoryabyss.healing.readout.dressed", dressed) : Component.m_237119_());
    }

    /**
     * What the held item would do here, or {@code null} when the region has no wounds.
     */
    private static Component verdictFor(net.minecraft.world.item.ItemStack held, java.util.List<Wound> here) {
        // When the held dressing suits some undressed wound, the verdict names the held stack,
        // whichever wound pick chose.
        if (held.m_41720_() instanceof DressingItem item) {
            Dressing d = item.dressing();
            Wound target = pick(here, d);
            if (target != null) {
                return Component.m_237110_("sensoryabyss.healing.readout.would_treat", held.m_41786_());
            }
            // Holding the wrong dressing: name what the first undressed wound needs instead.
            for (Wound w : here) {
                if (w.isDressed()) continue;
                return Component.m_237115_(w.isInternal()
                        ? "sensoryabyss.healing.readout.wrong_needs_splint"
                        : "sensoryabyss.healing.readout.wrong_needs_dressing");
            }
            // Reached when holding a dressing and either there are no wounds or every wound here
            // is already dressed.
            return here.isEmpty() ? null : Component.m_237115_("sensoryabyss.healing.readout.all_dressed");
        }
        return here.isEmpty() ? null : Component.m_237115_("sensoryabyss.healing.readout.need_dressing");
    }

    private static int verdictColour(net.minecraft.world.item.ItemStack held, java.util.List<Wound> here) {
        if (held.m_41720_() instanceof DressingItem item) {
            // MENDING when pick finds a target, HURT when the held dressing has nothing to treat
            // here, and DIM for any item that is not a dressing.
            return pick(here, item.dressing()) != null ? MENDING : HURT;
        }
        return DIM;
    }

    /**
     * Picks the costliest undressed wound the dressing can treat, or null if none. Because the
     * comparison is strict, a tie keeps the earlier wound.
     */
    private static Wound pick(java.util.List<Wound> here, Dressing dressing) {
        Wound best = null;
        for (Wound w : here) {
            if (w.isDressed() || !dressing.treats(w.kind())) continue;
            if (best == null || w.cost() > best.cost()) best = w;
        }
        return best;
    }

    private static void centred(GuiGraphics g, Font font, Component text, int cx, int y, int colour) {
        // Centres the text by shifting left by half its pixel width, rounded down by integer
        // division, and draws it with a drop shadow.
        g.m_280614_(font, text, cx - font.m_92852_(text) / 2, y, colour, true);
    }
}
