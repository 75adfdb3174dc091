package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side feedback for the <b>Numb</b> state.
 *
 * <p>While the player is Numb, player hurt sounds played close to the local player are
 * cancelled ({@link PlaySoundEvent}), so the pain lands without the usual audible cue.</p>
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "sensoryabyss")
public final class NumbFeedbackHandler {

    private NumbFeedbackHandler() {}

    /** "Close proximity" — within ~3 blocks, squared. */
    private static final double OWN_HURT_RADIUS_SQ = 9.0D;

    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        // Nothing is checked, and every sound plays, unless the player is Numb.
        if (!ClientCache.isNumb()) return;

        SoundInstance sound = event.getSound();
        if (sound == null) return;

        ResourceLocation loc = sound.m_7904_();
        if (loc == null) return;
        // Only player hurt sounds are affected; everything else plays normally.
        if (!loc.m_135815_().startsWith("entity.player.hurt")) return;

        Minecraft mc = Minecraft.m_91087_();
        // Without a local player, sounds are left untouched.
        if (mc.f_91074_ == null) return;

        double dx = sound.m_7772_() - mc.f_91074_.m_20185_();
        double dy = sound.m_7780_() - mc.f_91074_.m_20186_();
        double dz = sound.m_7778_() - mc.f_91074_.m_20189_();
        // 9.0 is 3 blocks squared. Example: a sound offset (2, 2, 0) gives 8, so it is silenced.
        if (dx * dx + dy * dy + dz * dz <= OWN_HURT_RADIUS_SQ) {
            // Silence hurt sounds close to the local player.
            event.setSound(null);
        }
    }
}
