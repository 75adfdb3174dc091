package net.drarerix.sensoryabyss.client.malady;

import java.util.Set;

import net.drarerix.sensoryabyss.sense.mind.Malady;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Briefly hides the health, hunger and experience overlays while the player is in a fog
 * (THE_FOG, or INTRUSIVE_WHISPER at reduced weight), by cancelling their overlay render events
 * during some fixed-length "blink windows".
 *
 * <p>The chance that a window blinks and the share of the window that stays hidden both grow
 * with the fog strength. Below {@link #ONSET} nothing is hidden at all.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class MaladyHudDisruptor {
    private MaladyHudDisruptor() {}

    /** Minimum fog strength at which any bar is hidden. */
    private static final float ONSET = 0.15f;

    /** Length of one blink window in client ticks. */
    private static final int WINDOW = 14;

    /**
     * Each set lists both path names for one bar. Only the id's path is compared, never its
     * namespace.
     */
    private static final Set<String> HEALTH_PATHS = Set.of("sa_v_health", "player_health");
    private static final Set<String> HUNGER_PATHS = Set.of("sa_v_hunger", "food_level");
    private static final Set<String> XP_PATHS = Set.of("sa_v_xp", "experience_bar");

    /**
     * The seeds only need to differ, so each bar draws independently within the same window.
     */
    private static final int SEED_HEALTH = 0x9E37;
    private static final int SEED_HUNGER = 0x5C1B;
    private static final int SEED_XP = 0x1F3D;

    /** True while the health bar is currently hidden, so other renderers can blank in sync.
     *  Same formula {@link #onPre} applies; see {@link #blinkedOut}. */
    public static boolean healthBlinked() { return zoneBlinked(SEED_HEALTH); }
    /** See {@link #healthBlinked()} -- hunger/XP variants, same shared formula. */
    public static boolean hungerBlinked() { return zoneBlinked(SEED_HUNGER); }
    public static boolean xpBlinked() { return zoneBlinked(SEED_XP); }

    /** Shared gate for the health/hunger/XP checks above. */
    private static boolean zoneBlinked(int seed) {
        float fog = fogStrength();
        // Uses the same ONSET gate as onPre, so this check and the actual cancel always agree.
        return fog >= ONSET && blinkedOut(seed, fog);
    }

    /** How strongly the fog currently acts: THE_FOG, or INTRUSIVE_WHISPER at reduced weight. */
    private static float fogStrength() {
        return Math.max(MaladyClientState.presented(Malady.THE_FOG),
            MaladyClientState.presented(Malady.INTRUSIVE_WHISPER) * 0.55f);
    }

    /** Cancels the health/hunger/XP overlays while their blink window is active. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPre(RenderGuiOverlayEvent.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;

        float fog = fogStrength();
        if (fog < ONSET) return;

        NamedGuiOverlay overlay = event.getOverlay();
        if (overlay == null) return;
        String path = overlay.id().m_135815_();
        int seed;
        if (HEALTH_PATHS.contains(path)) seed = SEED_HEALTH;
        else if (HUNGER_PATHS.contains(path)) seed = SEED_HUNGER;
        else if (XP_PATHS.contains(path)) seed = SEED_XP;
        else return;

        if (blinkedOut(seed, fog)) event.setCanceled(true);
    }

    /** Deterministic per-(window, seed) check rather than per-frame randomness: every caller in
     *  the same tick window with the same seed gets the same answer, while each bar's seed gives
     *  it an independent draw. A blinking window hides the bar for its first part only. */
    private static boolean blinkedOut(int seed, float fog) {
        long tick = MaladyClientState.ticks();
        // The window index changes every 14 ticks. Every call within one window gets the same hash
        // for a given seed.
        long window = tick / WINDOW;
        int h = hash(window, seed);
        // The low 16 bits scaled to the range [0,1].
        float r = (h & 0xFFFF) / 65535f;
        // Example: fog 0.15 gives a blink chance of 0.1675 and hides 5 of 14 ticks. Fog 1.0 gives
        // 0.55 and hides 9.
        float blinkChance = 0.1f + fog * 0.45f;
        if (r > blinkChance) return false;
        // The hidden part is always the start of the window, followed by the visible remainder.
        long into = tick % WINDOW;
        float offFraction = 0.3f + fog * 0.4f;
        return into < (long) (WINDOW * offFraction);
    }

    private static int hash(long window, int seed) {
        // Long overflow wraps by Java rules, and the mixing relies on that. The int cast keeps the
        // low 32 bits, of which only 16 are used.
        long x = window * 0x9E3779B97F4A7C15L + seed;
        x ^= (x >>> 30);
        x *= 0xBF58476D1CE4E5B9L;
        x ^= (x >>> 27);
        return (int) (x ^ (x >>> 31));
    }
}
