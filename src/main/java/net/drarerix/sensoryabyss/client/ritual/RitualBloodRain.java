package net.drarerix.sensoryabyss.client.ritual;

import net.drarerix.sensoryabyss.magic.ritual.RitualTheme;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The taste rite's rain: near a Taste rite, the level's rain intensity is
 * raised toward the rite's influence, borrowing the world's own rain
 * rendering instead of drawing its own.
 *
 * <p>Only fires for the {@link RitualTheme.School#TASTE} school.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class RitualBloodRain {

    private RitualBloodRain() {}

    /**
     * Passed as the zone to RitualAmbience.strongest, so influence reaches zero 34 blocks from a
     * rite.
     */
    private static final float ZONE = 34f;

    /**
     * Current blend level of the effect, ramped toward the nearest taste
     * rite's influence so it fades in and out rather than popping.
     */
    private static float strength = 0f;

    /** Rain level this effect last set on the client level, or zero when it set none. */
    private static float applied = 0f;

    /** Current blend level of the rain effect. */
    public static float strength() {
        return strength;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (level == null || player == null) {
            // Reset so a new level never starts with strength left over from the previous one.
            strength = 0f;
            applied = 0f;
            return;
        }

        float target = 0f;
        if (!RitualAmbience.isEmpty()) {
            RitualAmbience.Reading r = RitualAmbience.strongest(player.m_20185_(), player.m_20186_(), player.m_20189_(), level.m_46467_(), ZONE);
            // Only the single strongest rite counts, so a stronger rite of another school nearby
            // leaves the target at zero.
            if (r != null && r.rite().school == RitualTheme.School.TASTE) target = r.influence();
        }

        // Fade in slightly faster than it fades out.
        strength = strength < target
                   ? Math.min(target, strength + 0.02f)
                   : Math.max(target, strength - 0.015f);

        // Near-zero values snap to zero here and return early, handing back any rain level this
        // effect raised, so the rain level is left untouched while the effect is off.
        if (strength <= 0.002f) {
            strength = 0f;
            if (applied > 0f && Math.abs(level.m_46722_(1f) - applied) < 1e-4f) level.m_46734_(0f);
            applied = 0f;
            return;
        }

        // Capped at 0.9; raises the rain level and lowers only what it raised itself,
        // never whatever the weather already is.
        float want = strength * 0.9f;
        float rain = level.m_46722_(1f);
        if (rain < want || (applied > 0f && Math.abs(rain - applied) < 1e-4f)) {
            applied = Mth.m_14036_(want, 0f, 1f);
            level.m_46734_(applied);
        }
    }
}
