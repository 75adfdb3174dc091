/*
 * Each call to m_214106_ samples six key bindings straight from the window handle. It turns the
 * opposite movement pairs into -1, 0 or 1 impulses and scales those impulses when moving slowly.
 */
package net.drarerix.sensoryabyss.client.gui;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.player.Input;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Movement input read directly from the raw key state of the movement,
 * jump and sneak bindings. Bindings that are unbound or not on the keyboard
 * never count as held.
 */
@OnlyIn(Dist.CLIENT)
public class WheelMovementInput extends Input {
    private final long window;
    private final Options options;

    public WheelMovementInput(long window, Options options) {
        this.window = window;
        this.options = options;
    }

    @Override
    public void m_214106_(boolean isMovingSlowly, float movementSlowdown) {
        this.f_108568_ = held(options.f_92085_);
        this.f_108569_ = held(options.f_92087_);
        this.f_108570_ = held(options.f_92086_);
        this.f_108571_ = held(options.f_92088_);
        // The impulses are derived from the held flags set just above, so these lines must follow
        // those four assignments.
        this.f_108567_ = impulse(this.f_108568_, this.f_108569_);
        this.f_108566_ = impulse(this.f_108570_, this.f_108571_);
        this.f_108572_ = held(options.f_92089_);
        this.f_108573_ = held(options.f_92090_);
        // Slowdown scales both impulses, for example 1 × 0.3 = 0.3; the two flags set from
        // f_92089_ and f_92090_ are unaffected.
        if (isMovingSlowly) {
            this.f_108566_ = this.f_108566_ * movementSlowdown;
            this.f_108567_ = this.f_108567_ * movementSlowdown;
        }
    }

    private static float impulse(boolean positive, boolean negative) {
        // Holding both keys of a pair, or neither, cancels to 0, and holding only one gives +1 or
        // -1.
        return positive == negative ? 0 : (positive ? 1 : -1);
    }

    private boolean held(KeyMapping km) {
        if (km.m_90862_()) return false; // unbound -> never held
        InputConstants.Key key = km.getKey();
        // Bindings that are not KEYSYM, such as mouse buttons, return false because the key code
        // is only polled as a keyboard key.
        if (key.m_84868_() != InputConstants.Type.KEYSYM) return false;
        return InputConstants.m_84830_(window, key.m_84873_());
    }
}
