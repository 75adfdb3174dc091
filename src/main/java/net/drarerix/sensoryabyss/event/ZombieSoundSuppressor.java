/*
 * Mutes the ambient and step sounds of zombies, husks and zombie villagers on the client when a
 * dormant zombie stands near where the sound plays. Each PlaySoundEvent passes through both config
 * switches and the deafened-kill flag, then an exact match against six sound names, then a query
 * of the client world using ZombieAIEventHandler.isZombieDormant; clearing the event's sound stops
 * it from playing.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.sound.DistortedSoundHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class ZombieSoundSuppressor {
    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        if (event.getSound() == null) return;

        if (!Config.COMMON.enableMobAiOverrides.get()) return;
        if (!Config.COMMON.enableZombieSoundSuppressor.get()) return;

        if (DistortedSoundHandler.deafenedSoundKillActive) return;

        String path = event.getSound().m_7904_().m_135815_();

        // Exact string comparison on the m_135815_ value, so other zombie sounds such as hurt or
        // death always pass through unchanged.
        boolean isSuppressible =
                path.equals("entity.zombie.ambient")
                        || path.equals("entity.zombie.step")
                        || path.equals("entity.husk.ambient")
                        || path.equals("entity.husk.step")
                        || path.equals("entity.zombie_villager.ambient")
                        || path.equals("entity.zombie_villager.step");

        if (!isSuppressible) return;

        double sx = event.getSound().m_7772_();
        double sy = event.getSound().m_7780_();
        double sz = event.getSound().m_7778_();

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        // Mute ambient and step sounds coming from a dormant zombie at the sound's position.
        boolean isSleepingZombie = !mc.f_91073_
                .m_6443_(Zombie.class,
                        new AABB(sx - 1.0, sy - 1.0, sz - 1.0,
                                 sx + 1.0, sy + 1.0, sz + 1.0),
                        ZombieAIEventHandler::isZombieDormant)
                .isEmpty();

        if (isSleepingZombie) {
            event.setSound(null);
        }
    }
}
