/*
 * Screen base class that can hold one screen to switch to when m_7379_ runs, and otherwise behaves
 * like its superclass.
 */
package net.drarerix.sensoryabyss.client.gui.hub;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public abstract class HubReturnScreen extends Screen {
    private Screen returnScreen;

    protected HubReturnScreen(Component title) {
        super(title);
    }

    public void setReturnScreen(Screen parent) {
        this.returnScreen = parent;
    }

    @Override
    public void m_7379_() {
        if (returnScreen != null && f_96541_ != null) {
            // The stored screen is copied and cleared before the switch, so it is used once; a
            // later m_7379_ call falls through to super.
            Screen dest = returnScreen;
            returnScreen = null;
            f_96541_.m_91152_(dest);
        } else {
            super.m_7379_();
        }
    }
}
