/*
 * Draws a button as a carved tile from RitualChrome in its accent color, then writes the label
 * centered over it. The label color depends on the button's state: a fixed dark grey when f_93623_
 * is false, the accent mixed with a light grey when the tile is hot, and plain grey otherwise.
 */
package net.drarerix.sensoryabyss.client.gui.theme;

import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.visual.AbyssPalette;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The hub's carved button: a carved tile in the accent color with the label centered on it, the label
 * tinted toward a light tone while hovered and dimmed while inactive.
 */
@OnlyIn(Dist.CLIENT)
public class RitualButton extends Button {
    private final int accent;

    public RitualButton(int x, int y, int w, int h, Component message, OnPress onPress) {
        this(x, y, w, h, message, onPress, 0xFF8E1C14);
    }

    public RitualButton(int x, int y, int w, int h, Component message, OnPress onPress, int accent) {
        super(x, y, w, h, message, onPress, f_252438_);
        this.accent = accent;
    }

    @Override
    public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Hot needs both f_93623_ and m_198029_, so a button with f_93623_ false never gets the
        // hot tile or the mixed label color, even under the mouse.
        boolean hot = this.f_93623_ && this.m_198029_();
        RitualChrome.drawCarvedTile(g, this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, accent, hot, false);
        int color;
        if (!this.f_93623_) {
            color = 0xFF454545;
        } else if (hot) {
            color = AbyssPalette.mix(accent, 0xFFA8A0A0, 0.65f);
        } else {
            color = 0xFFA0A0A0;
        }
        Font font = Minecraft.m_91087_().f_91062_;
        int tw = font.m_92852_(this.m_6035_());
        // Centering halves with integer division. For a 100 px wide button and a 37 px label, the
        // text starts 31 px in. A label wider than the button gets a negative offset and starts
        // left of the tile, and 8 is taken as the text height.
        g.m_280614_(font, this.m_6035_(), this.m_252754_() + (this.f_93618_ - tw) / 2,
                this.m_252907_() + (this.f_93619_ - 8) / 2, color, false);
    }
}
