package net.drarerix.sensoryabyss.util;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Helpers that keep a vanilla night vision effect topped up for as long as a continuous source
 * (a worn item, an aura) is active.
 *
 * <p>Duration values (in ticks):</p>
 * <ul>
 *   <li>{@link #FLICKER_THRESHOLD} 200</li>
 *   <li>{@link #SAFE_REFRESH_THRESHOLD} 600 — the visible variant re-applies below this remaining duration.</li>
 *   <li>{@link #CONTINUOUS_DURATION} 1200 — duration applied by the visible variant.</li>
 *   <li>{@link #SILENT_DURATION} 270 — duration applied by the silent variant.</li>
 *   <li>{@link #SILENT_REFRESH_THRESHOLD} 255 — the silent variant re-applies below this remaining duration.</li>
 * </ul>
 */
public final class NightVisionUtil {

    private NightVisionUtil() {}

    // Duration thresholds
    public static final int FLICKER_THRESHOLD = 200;
    /** The visible refresh fires only when the remaining duration has dropped below this. */
    public static final int SAFE_REFRESH_THRESHOLD = 600;
    /** Duration applied by the visible refresh. */
    public static final int CONTINUOUS_DURATION = 1200;
    /** Duration applied by the silent refresh: short, but above FLICKER_THRESHOLD, where the screen pulses. */
    public static final int SILENT_DURATION = FLICKER_THRESHOLD + 70;
    /** The silent refresh fires only when the remaining duration has dropped below this. */
    public static final int SILENT_REFRESH_THRESHOLD = FLICKER_THRESHOLD + 55;

    /**
     * Keeps a short, hidden night vision effect alive: no particles and no icon.
     */
    public static void refreshContinuous(LivingEntity entity) {
        MobEffectInstance nv = entity.m_21124_(MobEffects.f_19611_);
        // An existing night vision at or above the threshold, from any source, is left untouched.
        if (nv == null || nv.m_19557_() < SILENT_REFRESH_THRESHOLD) {
            entity.m_7292_(new MobEffectInstance(
                    MobEffects.f_19611_,
                    SILENT_DURATION, 0,
                    false, false, false));
        }
    }

    /**
     * Keeps a long night vision effect alive for the duration of the source.
     *
     * @param entity       the entity to refresh
     * @param showIcon     {@code true} to show particles and the icon; {@code false} to hide both.
     */
    public static void refreshContinuous(LivingEntity entity, boolean showIcon) {
        MobEffectInstance nv = entity.m_21124_(MobEffects.f_19611_);
        // showIcon only affects the instance applied here. A change becomes visible only once the
        // remaining duration drops below 600 and the effect is refreshed.
        if (nv == null || nv.m_19557_() < SAFE_REFRESH_THRESHOLD) {
            entity.m_7292_(new MobEffectInstance(
                    MobEffects.f_19611_,
                    CONTINUOUS_DURATION, 0,
                    false,          // not ambient
                    showIcon,       // particles
                    showIcon));     // effect icon
        }
    }
}
