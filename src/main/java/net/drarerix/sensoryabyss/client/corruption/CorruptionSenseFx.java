package net.drarerix.sensoryabyss.client.corruption;

import java.util.Random;

import net.drarerix.sensoryabyss.sense.SenseCorruption;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sense-corruption <em>feeling</em>. While a sense is afflicted the true signal
 * still arrives but the <em>experience</em> lies a little. Affliction only: this
 * class no-ops the moment {@link SenseCorruption#afflictionIntensity} is {@code 0}.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class CorruptionSenseFx {

    private CorruptionSenseFx() {}

    private static final Random RANDOM = new Random();

    /**
     * Sight corruption: how desaturated the world render should read.
     * Rises to {@code 0.8} at full sight affliction.
     */
    public static float sightDesat01() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return 0f;
        // The value is linear in affliction, so half affliction gives 0.4.
        return 0.8f * SenseCorruption.afflictionIntensity(player, SenseType.SIGHT);
    }

    // Touch corruption: whether the incoming-damage hurt cue should be muted.
    // The mute chance rises with touch affliction. Rolled once per player tick
    // on player.f_19797_ so every query within the same tick gets the same answer.
    private static int painRollTick = Integer.MIN_VALUE;
    private static boolean painRollMuted = false;

    public static boolean mutePainCue() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return false;
        // painRollTick starts at Integer.MIN_VALUE, so the first call always rolls.
        if (player.f_19797_ != painRollTick) {
            painRollTick = player.f_19797_;
            float aff = SenseCorruption.afflictionIntensity(player, SenseType.TOUCH);
            // The chance is 0.85 × affliction, so full touch affliction mutes 85% of ticks and
            // half affliction mutes 42.5%. At zero affliction no random number is drawn.
            painRollMuted = aff > 0f && RANDOM.nextFloat() < 0.85f * aff;
        }
        return painRollMuted;
    }

    /**
     * Sound corruption: while SOUND is afflicted, threat cues (hostile and
     * cave-ambient sounds) are sometimes swallowed before they play — true
     * dropouts, not volume attenuation.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlaySound(PlaySoundEvent event) {
        // LOWEST priority runs this after other handlers, so it judges the sound they settled on.
        // An earlier handler may already have nulled it.
        SoundInstance sound = event.getSound();
        if (sound == null) return;
        if (!isThreatCue(sound)) return;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        float aff = SenseCorruption.afflictionIntensity(player, SenseType.SOUND);
        if (aff <= 0f) return;
        // The drop chance is 0.75 × affliction, for example 37.5% at half sound affliction.
        if (RANDOM.nextFloat() < 0.75f * aff) {
            event.setSound(null);
        }
    }

    private static boolean isThreatCue(SoundInstance sound) {
        // Hostile sounds always count as threats; among ambient sounds, only cave ambience does.
        if (sound.m_8070_() == SoundSource.HOSTILE) return true;
        // cave ambience rides the neutral ambient stream
        return sound.m_8070_() == SoundSource.AMBIENT
                && sound.m_7904_().m_135815_().startsWith("ambient.cave");
    }
}
