package net.drarerix.sensoryabyss.client.dream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A lightweight Screen shown during a dream. Visuals are painted by
 * {@link DreamRenderHandler} — this class only exists to (a) take the
 * player's input so they can't act while in the dream and (b) remove
 * itself once the dream is no longer active.
 *
 * <p>Dreams don't pause the game, and Escape does not close this screen.
 */
@OnlyIn(Dist.CLIENT)
public final class DreamScreen extends Screen {

    public DreamScreen() {
        super(Component.m_237119_());
    }

    @Override
    protected void m_7856_() { /* stateless */ }

    @Override
    public boolean m_7043_() { return false; }

    /** Escape does not close the dream. */
    @Override
    public boolean m_6913_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // If render clears an expired dream during a frame, this screen closes on the following
        // frame.
        if (!DreamRenderHandler.isActive()) {
            // The dream ended, but this screen is still up. Close ourselves
            // so input goes back to the normal handler.
            m_7379_();
            return;
        }
        DreamRenderHandler.render(g, this.f_96543_, this.f_96544_, partialTick);
    }

    /** Closes this screen. */
    @Override
    public void m_7379_() {
        Minecraft mc = Minecraft.m_91087_();
        // Clears the current screen. Dream state is left untouched here.
        mc.m_91152_(null);
    }
}
