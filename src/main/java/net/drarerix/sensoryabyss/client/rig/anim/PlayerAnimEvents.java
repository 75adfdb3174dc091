/*
 * Registers three named animation event handlers with BodyAnimEvents, each of which plays a
 * vanilla sound at the player's position through playAt. The registered flag makes every call to
 * bootstrap after the first return at once. The handlers ignore the tick and progress arguments
 * they receive.
 */
package net.drarerix.sensoryabyss.client.rig.anim;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Registers the player's animation event sounds once. */
@OnlyIn(Dist.CLIENT)
public final class PlayerAnimEvents {

    private static boolean registered;

    private PlayerAnimEvents() {}

    public static void bootstrap() {
        if (registered) return;
        // The flag is set before the handlers are registered, so a second call returns at once.
        registered = true;

        BodyAnimEvents.register("swing_commit", (player, tick, prog) ->
                playAt(player, SoundEvents.f_12317_, 0.7f, 0.75f));

        // a low chime for the settle and a higher one for the bloom
        BodyAnimEvents.register("mend_settle", (player, tick, prog) ->
                playAt(player, SoundEvents.f_144243_, 0.35f, 0.6f));
        // Same sound as mend_settle, louder and at more than twice the pitch (1.25 against 0.6).
        BodyAnimEvents.register("mend_bloom", (player, tick, prog) ->
                playAt(player, SoundEvents.f_144243_, 0.5f, 1.25f));
    }

    private static void playAt(Player player, SoundEvent sound, float volume, float pitch) {
        Minecraft mc = Minecraft.m_91087_();
        // No sound is played while f_91073_ is null.
        if (mc.f_91073_ == null) return;
        // Volume and pitch are passed through as given, and the sound is placed at the player's
        // coordinates with the second one raised by 1.0.
        mc.m_91106_().m_120367_(new SimpleSoundInstance(
                sound.m_11660_(), SoundSource.PLAYERS, volume, pitch,
                net.minecraft.util.RandomSource.m_216327_(), false, 0,
                SoundInstance.Attenuation.LINEAR, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), false));
    }
}
