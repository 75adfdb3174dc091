package net.drarerix.sensoryabyss.client.gui;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Shared helpers for GUIs that are opened by a {@link KeyMapping}
 * in a radial-wheel style.
 */
@OnlyIn(Dist.CLIENT)
public interface RadialWheelScreen {

    /**
     * Returns true if the {@link KeyMapping}'s bound key is a
     * keyboard key with the given key code.
     */
    static boolean isOpenKeyboardKey(KeyMapping openKey, int keyCode) {
        // Checking the type matters because a keyboard key code and a mouse button number can be
        // equal.
        var key = openKey.getKey();
        return key.m_84868_() == InputConstants.Type.KEYSYM
                && key.m_84873_() == keyCode;
    }

    /**
     * Mouse-button analogue — returns true if the binding is a mouse
     * button with the matching button number.
     */
    static boolean isOpenMouseButton(KeyMapping openKey, int button) {
        // A keyboard binding with the same number as button never matches here.
        var key = openKey.getKey();
        return key.m_84868_() == InputConstants.Type.MOUSE
                && key.m_84873_() == button;
    }
}
