/*
 * Plays the client side of a corruption pulse packet. Depending on the packet type, it arms a
 * flash, a shake or an item-awaken effect in CorruptionFeelState and plays sounds locally at the
 * player's position. Nothing happens until both the player and the level exist. A purple flash
 * also plays a sting whose sound depends on the stage.
 */
package net.drarerix.sensoryabyss.client.effect;

import net.drarerix.sensoryabyss.network.packet.CorruptionPulsePacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class CorruptionPulseClient {

    private CorruptionPulseClient() {}

    public static void apply(CorruptionPulsePacket p) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        LocalPlayer player = mc.f_91074_;

        switch (p.getType()) {
            case PURPLE_FLASH -> {
                // The flash intensity is capped at 1 and can only rise while a flash is running;
                // the direction is simply overwritten.
                CorruptionFeelState.armFlash(p.getIntensity(), p.getDirection());
                // Stage-escalating sting; direction < 0 plays its own sound.
                playStageStingSound(p.getStage(), p.getDirection());
            }
            // The shake amplitude keeps the larger of the current and new intensity and lasts at
            // least 8 ticks.
            case CAMERA_SHAKE -> CorruptionFeelState.armShake(p.getIntensity());
            // The volume follows intensity: intensity 1 gives 0.65, and intensity 0.5 gives 0.325.
            case HEARTBEAT_HIT -> {
                // Heart-thump played to the local player only.
                player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_215762_, SoundSource.AMBIENT,
                    0.65f * p.getIntensity(), 0.45f, false);
            }
            // The pitch rises by 0.1 per stage and is not clamped here, so stage 2 plays at 0.8
            // and stage 6 at 1.2.
            case ITEM_AWAKEN -> {
                // Soft "life" sting — like an item being touched/awakened
                player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_144243_, SoundSource.PLAYERS,
                    0.65f, 0.6f + 0.1f * p.getStage(), false);
                // Stage and intensity only ever rise while the effect runs, and each call restarts
                // the 30-tick timer.
                CorruptionFeelState.armItemAwaken(p.getStage(), p.getIntensity());
            }
        }
    }

    /**
     * Stage-escalating sting sound (stage clamped to 1..4). When direction &lt; 0 a single
     * fixed sting plays instead.
     */
    private static void playStageStingSound(int stage, int direction) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        LocalPlayer p = mc.f_91074_;
        // A negative direction is checked before the stage, so the stage has no effect on this
        // sting.
        if (direction < 0) {
            p.m_9236_().m_7785_(p.m_20185_(), p.m_20186_(), p.m_20189_(),
                SoundEvents.f_276532_, SoundSource.PLAYERS,
                0.55f, 1.4f, false);
            return;
        }
        // The stage is clamped into 1..4, so stage 0 plays the stage 1 sound and stage 7 plays the
        // stage 4 sounds.
        switch (Math.max(1, Math.min(4, stage))) {
            case 1 ->
                p.m_9236_().m_7785_(p.m_20185_(), p.m_20186_(), p.m_20189_(),
                    SoundEvents.f_215738_, SoundSource.PLAYERS, 0.50f, 0.95f, false);
            case 2 ->
                p.m_9236_().m_7785_(p.m_20185_(), p.m_20186_(), p.m_20189_(),
                    SoundEvents.f_215750_, SoundSource.PLAYERS, 0.30f, 1.4f, false);
            case 3 -> // same thump as the heartbeat hit, louder
                p.m_9236_().m_7785_(p.m_20185_(), p.m_20186_(), p.m_20189_(),
                    SoundEvents.f_215762_, SoundSource.PLAYERS, 0.85f, 0.55f, false);
            // Plays two sounds in the same call so they overlap.
            case 4 -> // two layered sounds
                {
                    p.m_9236_().m_7785_(p.m_20185_(), p.m_20186_(), p.m_20189_(),
                        SoundEvents.f_215776_, SoundSource.PLAYERS, 0.90f, 0.45f, false);
                    p.m_9236_().m_7785_(p.m_20185_(), p.m_20186_(), p.m_20189_(),
                        SoundEvents.f_12554_, SoundSource.PLAYERS, 0.40f, 0.55f, false);
                }
        }
    }
}
