package net.drarerix.sensoryabyss.client.cursed;

import java.lang.ref.WeakReference;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side screen shake.
 * {@link #add(int)} extends the shake end time if it lies further out; {@link #isShaking()}
 * reports whether a shake is active; {@link #currentJitter()} returns a small signed random offset.
 */
@OnlyIn(Dist.CLIENT)
public final class CursedPetScreenShake {
    private static long expiryTick = 0L;
    private static WeakReference<Object> expiryLevel = new WeakReference<>(null);
    private static final Random RNG = new Random();

    private CursedPetScreenShake() {}

    public static void add(int durationTicks) {
        if (Minecraft.m_91087_().f_91073_ == null) return;
        if (expiryLevel.get() != Minecraft.m_91087_().f_91073_) {
            expiryLevel = new WeakReference<>(Minecraft.m_91087_().f_91073_);
            expiryTick = 0L;
        }
        long target = Minecraft.m_91087_().f_91073_.m_46467_() + durationTicks;
        // Only ever extends the end time, so overlapping shakes run until the latest one ends.
        if (target > expiryTick) expiryTick = target;
    }

    public static boolean isShaking() {
        if (Minecraft.m_91087_().f_91073_ == null) return false;
        if (expiryLevel.get() != Minecraft.m_91087_().f_91073_) return false;
        // The initial 0 means no shake. Strict comparison ends the shake on its expiry tick.
        return expiryTick > Minecraft.m_91087_().f_91073_.m_46467_();
    }

    public static float currentJitter() {
        if (!isShaking()) return 0f;
        // nextFloat is in [0, 1), so the result lies in [-0.8, 0.8).
        return (RNG.nextFloat() * 2f - 1f) * 0.8f;
    }
}
