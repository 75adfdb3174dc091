/*
 * Dispatches a received CursedPetEffectPacket by its type string. outline_hostiles marks hostile
 * mobs in a cube around the packet position, screen_shake extends the shake by the packet
 * duration, and audio_ping plays a sound at the local player. glow_traps and unknown types do
 * nothing. apply returns at once while f_91074_ or f_91073_ is null.
 */
package net.drarerix.sensoryabyss.client.cursed;

import java.util.UUID;

import net.drarerix.sensoryabyss.network.packet.CursedPetEffectPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Applies a {@link CursedPetEffectPacket} on the client. */
@OnlyIn(Dist.CLIENT)
public final class CursedPetEffectClientHandler {

    private CursedPetEffectClientHandler() {}

    public static void apply(CursedPetEffectPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        switch (packet.getType()) {
            case "outline_hostiles" -> outlineHostiles(packet);
            case "screen_shake"     -> CursedPetScreenShake.add(packet.getDurationTicks());
            case "audio_ping"       -> audioPing(packet);
            case "glow_traps"       -> { /* nothing to do on the client */ }
            default                 -> { /* unknown type */ }
        }
    }

    private static void outlineHostiles(CursedPetEffectPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        // This box is a cube of half-width radius centred on the packet point: radius 8 at
        // (0,64,0) spans x and z from -8 to 8 and y from 56 to 72.
        AABB box = new AABB(
            packet.getX() - packet.getRadius(), packet.getY() - packet.getRadius(), packet.getZ() - packet.getRadius(),
            packet.getX() + packet.getRadius(), packet.getY() + packet.getRadius(), packet.getZ() + packet.getRadius());

        // ownerId is null when f_91074_ is null, so no tamed animal then matches the ownership
        // test.
        UUID ownerId = mc.f_91074_ == null ? null : mc.f_91074_.m_20148_();
        for (LivingEntity e : mc.f_91073_.m_6443_(LivingEntity.class, box, le -> isHostileLike(le, ownerId))) {
            CursedPetClientOutlines.mark(e.m_19879_(), packet.getDurationTicks());
        }
    }

    private static boolean isHostileLike(LivingEntity e, UUID ownerId) {
        if (!(e instanceof Mob)) return false;
        // A tamed TamableAnimal whose m_21805_ equals the local player's id is excluded even if it
        // is an Enemy. Every other Mob passes only if it implements Enemy.
        if (e instanceof TamableAnimal t && t.m_21824_() && t.m_21805_() != null
            && t.m_21805_().equals(ownerId)) {
            return false;
        }
        return e instanceof Enemy;
    }

    private static void audioPing(CursedPetEffectPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Volume 0.4 and pitch 1.6 are fixed, and no packet field is read here.
        mc.f_91074_.m_5496_(SoundEvents.f_215670_, 0.4f, 1.6f);
    }
}
