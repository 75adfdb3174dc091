package net.drarerix.sensoryabyss.client.sound;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.LightLayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.TickEvent;

/**
 * The <em>Ringing</em> channel: while deafened, a looping tone plays whose volume swells with the
 * world noise reported by {@link DeafenedConduction} and whose pitch climbs as an unlit monster
 * draws near.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class DeafenedRinging {

    private DeafenedRinging() {
    }

    /** How far (blocks) the ringing notices a hostile mob drawing near. */
    private static final double RANGE = 16.0;
    /** Highest block light at a monster's position for it to count as an unlit threat. */
    private static final int UNLIT_MAX = 7;
    /** Ticks between the entity scans that re-aim the tone. */
    private static final int SCAN_PERIOD = 10;
    /**
     * Most pitch rise above calm, reached at touching range. A monster 8 blocks off gives threat
     * 0.5, which adds 0.275.
     */
    private static final float PITCH_CLIMB = 0.55f;
    /**
     * Per-tick pitch step, so a full 0.55 climb takes about 10 ticks.
     */
    private static final float PITCH_SLEW = 0.06f;

    /** Volume slew (per tick): the resting hum fades both up and down slowly so it never clicks. */
    private static final float VOL_RISE = 0.010f;
    /**
     * Falls more slowly than it rises. Dropping 0.3 takes 100 ticks, and rising 0.3 takes 30.
     */
    private static final float VOL_FALL = 0.003f;

    private static Ringing live;

    private static float calmPitch() {
        return Config.CLIENT.ringingTonePitch.get().floatValue();
    }

    private static float restingVolume() {
        return Config.CLIENT.ringingRestingVolume.get().floatValue();
    }

    private static float peakVolume() {
        return Config.CLIENT.ringingPeakVolume.get().floatValue();
    }

    private static float silencedVolume() {
        // Quiet level is 0.03, but never louder than the configured resting volume.
        return Math.min(0.03f, restingVolume());
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;

        boolean wanted = player != null && mc.f_91073_ != null && player.m_6084_()
                && ClientCache.isDeafened()
                && DistortedSoundHandler.deafenedMuteEnabled();

        if (!wanted) {
            if (live != null) {
                live.retire();
                live = null;
            }
            return;
        }
        // A stopped instance can't be played again, so a fresh one replaces it whenever the tone
        // is wanted.
        if (live == null || live.m_7801_()) {
            live = new Ringing();
            mc.m_91106_().m_120367_(live);
        }
    }

    /** Infinite, relative (follows the player, attenuation NONE) tone whose pitch tracks nearby threat. */
    private static final class Ringing extends AbstractTickableSoundInstance {

        /**
         * Starts at the period so the first tick scans at once.
         */
        private int sinceScan = SCAN_PERIOD; // rescan on the first tick
        private float targetPitch = calmPitch();

        private Ringing() {
            // MASTER source, so DeafenedConduction passes this tone through unchanged.
            super(ModSoundEvents.DEAFENED_RINGING.get(), SoundSource.MASTER, RandomSource.m_216327_());
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            this.f_119575_ = 0;
            this.f_119576_ = 0;
            this.f_119577_ = 0;
            this.f_119573_ = restingVolume();
            this.f_119574_ = calmPitch();
        }

        void retire() {
            this.m_119609_();
        }

        @Override
        public void m_7788_() {
            Minecraft mc = Minecraft.m_91087_();
            LocalPlayer player = mc.f_91074_;
            // The tone stops itself once the player or world is gone or deafness ends.
            // onClientTick starts a new one when it is wanted again.
            if (player == null || mc.f_91073_ == null || !player.m_6084_() || !ClientCache.isDeafened()) {
                this.m_119609_();
                return;
            }

            // In a silence zone the tone settles to its calm pitch and a quiet volume.
            float wantVolume;
            if (ClientCache.inSilenceZone) {
                targetPitch = calmPitch();
                wantVolume = silencedVolume();
            } else {
                // Volume swells from resting toward peak with the world noise being heard.
                float floor = restingVolume();
                wantVolume = floor + (peakVolume() - floor) * DeafenedConduction.ambientLoudness();

                // Pitch climbs as the nearest unlit monster draws near.
                if (++sinceScan >= SCAN_PERIOD) {
                    sinceScan = 0;
                    targetPitch = calmPitch() + PITCH_CLIMB * nearestUnlitThreat(mc, player);
                }
            }

            // Rising uses VOL_RISE and falling uses VOL_FALL, so swells come quickly and fade
            // slowly.
            this.f_119573_ = Mth.m_14121_(this.f_119573_, wantVolume, wantVolume > this.f_119573_ ? VOL_RISE : VOL_FALL);
            this.f_119574_ = Mth.m_14121_(this.f_119574_, targetPitch, PITCH_SLEW);
        }

        /**
         * How close the nearest unlit monster is, as 0..1 (1 = touching range). Only monsters
         * standing in block light of at most {@link #UNLIT_MAX} count.
         */
        private float nearestUnlitThreat(Minecraft mc, LocalPlayer player) {
            double bestSqr = Double.MAX_VALUE;
            for (Monster m : mc.f_91073_.m_45976_(Monster.class, player.m_20191_().m_82400_(RANGE))) {
                if (!m.m_6084_()) continue;
                if (mc.f_91073_.m_45517_(LightLayer.BLOCK, m.m_20183_()) > UNLIT_MAX) continue;
                double d = m.m_20280_(player);
                if (d < bestSqr) bestSqr = d;
            }
            // Sentinel still set means no unlit monster was found.
            if (bestSqr == Double.MAX_VALUE) return 0f;
            double dist = Math.sqrt(bestSqr);
            // The inflated box reaches past RANGE at its corners, so distance is checked again. A
            // monster 16 blocks out on two axes is about 22.6 away and gives 0.
            if (dist >= RANGE) return 0f;
            return (float) (1.0 - dist / RANGE);
        }
    }
}
