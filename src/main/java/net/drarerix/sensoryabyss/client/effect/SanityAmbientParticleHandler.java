package net.drarerix.sensoryabyss.client.effect;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sanity-driven ambient motes.
 *
 * <p>Below {@link #SANITY_ONSET} it scatters peripheral motes at random points
 * around the player, more often and in greater number as sanity falls, with a
 * darker particle pool at each lower tier. There is deliberately no mote at or
 * above the onset, so a healthy mind still sees empty air.
 *
 * <p>Like every ambient handler it is read-only and cosmetic: it scatters
 * particles and touches no game state.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class SanityAmbientParticleHandler {

    private SanityAmbientParticleHandler() {}

    /**
     * The sanity value at and above which the mind is steady and nothing
     * glimpses at the eye's edge.
     */
    private static final float SANITY_ONSET = 70f;

    /**
     * Ticks until the next glimpse. Counts down on each eligible client tick;
     * seeded 0 so the first sighting can land soon after the mind first frays,
     * then set to a fresh interval each time one fires.
     */
    private static int nextGlimpseIn = 0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91104_()) return;

        float sanity = ClientCache.sanity;
        if (sanity >= SANITY_ONSET) {
            // Reset so a glimpse can come right after sanity drops below the onset.
            nextGlimpseIn = 0;
            return;
        }
        // These checks come after the reset, so while effects are off the countdown neither resets
        // nor runs down; it resumes where it stopped.
        if (!Config.CLIENT.enableSanityEffects.get()) return;
        if (!Config.CLIENT.showHorrorParticles.get()) return;
        float density = AmbientParticleSupport.densityScale();
        // Only a density of zero or less stops glimpses; the value is not used further here.
        if (density <= 0f) return;

        // [0,1] where 1 = sanity 0. The glimpse gap shortens and the motes
        // multiply with this.
        float dread = (SANITY_ONSET - sanity) / SANITY_ONSET;

        // A counter of n skips n ticks, so the glimpse lands on tick n+1.
        if (nextGlimpseIn > 0) {
            nextGlimpseIn--;
            return;
        }
        // Gap shrinks as the mind frays: ~12s at the onset, ~2s at zero,
        // jittered so it never lands on a readable grid.
        int meanGap = (int) Mth.m_14179_(dread, 240f, 40f);
        // The factor runs 0.5 to 1.8 for draws from 0 to 1, so the 240-tick mean at the onset
        // gives 120 to 432 ticks.
        nextGlimpseIn = (int) (meanGap * (0.5f + AmbientParticleSupport.RNG.m_188501_() * 1.3f));
        spawnGlimpse(mc.f_91074_, mc.f_91073_, dread);
    }

    private static void spawnGlimpse(LocalPlayer p, ClientLevel level,
                                     float dread) {
        // The peripheral noticing: a few motes 4-9 blocks out, beside and
        // behind the player; more of them the deeper the dread.
        RandomSource rng = AmbientParticleSupport.RNG;
        // One mote below dread 0.5 (sanity above 35), two from there up to just under 1, and three
        // only at dread 1 (sanity 0).
        int motes = 1 + (int) (dread * 2f);
        double facing = Math.toRadians(p.m_146908_());
        for (int i = 0; i < motes; i++) {
            // 100 to 260 degrees off facing: never within 100 degrees of straight ahead, with 180
            // straight behind.
            double a = facing + Math.toRadians(100 + rng.m_188500_() * 160);
            double dist = 4 + rng.m_188500_() * 5;
            double x = p.m_20185_() + (-Math.sin(a)) * dist;
            double z = p.m_20189_() + (Math.cos(a)) * dist;
            // Within 1.5 blocks of eye height.
            double y = p.m_20188_() + (rng.m_188500_() - 0.5) * 3;
            level.m_7106_(pickParticle(dread, rng), x, y, z, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Escalating, varied mote: the lower tiers carry several registered
     * particles so the noticing never reads as one repeating sprite.
     */
    private static ParticleOptions pickParticle(float dread, RandomSource rng) {
        // The tiers use strict >, so a dread exactly on a boundary takes the milder tier.
        if (dread > 0.857f) { // ~ below sanity 10
            return switch (rng.m_188503_(3)) {
                case 0 -> ModParticleTypes.VOID_SEEP.get();
                case 1 -> ModParticleTypes.DREAD_PULSE.get();
                default -> ModParticleTypes.MADNESS_FLICKER.get();
            };
        } else if (dread > 0.571f) { // ~ below sanity 30: cracking
            return switch (rng.m_188503_(3)) {
                case 0 -> ModParticleTypes.CORRUPTION_SEEP.get();
                case 1 -> ModParticleTypes.MADNESS_FLICKER.get();
                default -> ModParticleTypes.WHISPER_WISP.get();
            };
        } else if (dread > 0.286f) { // ~ below sanity 50: something is at the edge
            return rng.m_188499_()
                    ? ModParticleTypes.SHADOW_MOTE.get()
                    : ModParticleTypes.WHISPER_WISP.get();
        } else { // the first frays: there is something out there
            return rng.m_188499_()
                    ? ModParticleTypes.PARANOIA_MOTE.get()
                    : ModParticleTypes.PERIPHERAL_GHOST.get();
        }
    }
}
