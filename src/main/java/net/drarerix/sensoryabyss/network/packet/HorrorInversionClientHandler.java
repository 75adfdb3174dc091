/*
 * Shows the client side of a HorrorInversionPacket, choosing by type between an actionbar line, a
 * particle burst, or both. The packet's X, Y and Z mean different things per type. BLINDED_BLIP
 * uses them as a world position and ANOSMIAC_TRAIL uses X and Z as a horizontal direction. The
 * text and warmth cases ignore them and work around the player.
 */
package net.drarerix.sensoryabyss.network.packet;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side consumer for {@link HorrorInversionPacket}. Logic is split
 * by type below: actionbar text and small particle effects.
 */
@OnlyIn(Dist.CLIENT)
public final class HorrorInversionClientHandler {

    private HorrorInversionClientHandler() {}

    public static void apply(HorrorInversionPacket p) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        // Both guards return quietly while there is no player or world, so a packet arriving
        // outside a world does nothing.
        if (player == null) return;
        Level level = player.m_9236_();
        if (level == null) return;

        switch (p.getType()) {
            case DEAFENED_VOICE -> {
                // The voice text gets a leading ellipsis before being shown in gray italics.
                MutableComponent msg = Component.m_237113_("\u2026" + p.getText())
                        .m_130944_(ChatFormatting.ITALIC, ChatFormatting.GRAY);
                player.m_5661_(msg, true);
            }

            case BLINDED_BLIP -> {
                // The count is 3 plus a random value, and each offset is centred on the packet
                // position; for example, a draw of 0.9 gives an x offset of (0.9 - 0.5) * 0.3 =
                // 0.12.
                int count = 3 + level.f_46441_.m_188503_(2);
                for (int i = 0; i < count; i++) {
                    double ox = (level.f_46441_.m_188500_() - 0.5) * 0.3;
                    double oy = level.f_46441_.m_188500_() * 0.5;
                    double oz = (level.f_46441_.m_188500_() - 0.5) * 0.3;
                    level.m_7106_(ParticleTypes.f_235898_,
                            p.getX() + ox, p.getY() + oy, p.getZ() + oz,
                            0, 0.02, 0);
                }
            }

            case ANOSMIAC_TRAIL -> {
                // Short particle trail from the player along the packet's horizontal direction
                Vec3 dir = new Vec3(p.getX(), 0, p.getZ()).m_82541_();
                Vec3 origin = player.m_20182_();
                int steps = 4 + level.f_46441_.m_188503_(2);
                for (int step = 0; step < steps; step++) {
                    // Step 0 sits at the player's position and each step moves one block along
                    // dir, so with that direction step 2 lands at origin plus (1.2, 0.1, 1.6).
                    double fx = origin.f_82479_ + dir.f_82479_ * step;
                    double fy = origin.f_82480_ + 0.1;
                    double fz = origin.f_82481_ + dir.f_82481_ * step;
                    level.m_7106_(ParticleTypes.f_175833_,
                            fx, fy, fz, 0, 0.02, 0);
                }
            }

            case NUMB_WARMTH -> {
                MutableComponent msg = Component.m_237113_(p.getText())
                        .m_130944_(ChatFormatting.ITALIC, ChatFormatting.GOLD);
                player.m_5661_(msg, true);
                int count = 2 + level.f_46441_.m_188503_(2);
                for (int i = 0; i < count; i++) {
                    // Particles spread around the player; a draw of 0.5 gives no sideways offset
                    // and a height of 0.4 + 0.5 * 1.4 = 1.1.
                    double ox = (level.f_46441_.m_188500_() - 0.5) * 1.4;
                    double oy = 0.4 + level.f_46441_.m_188500_() * 1.4;
                    double oz = (level.f_46441_.m_188500_() - 0.5) * 1.4;
                    level.m_7106_(ParticleTypes.f_123745_,
                            player.m_20185_() + ox, player.m_20186_() + oy, player.m_20189_() + oz,
                            0, 0.005, 0);
                }
            }

            case UNFED_TASTE -> {
                // This type shows only text, in dark red, with no particles.
                MutableComponent msg = Component.m_237113_(p.getText())
                        .m_130944_(ChatFormatting.ITALIC, ChatFormatting.DARK_RED);
                player.m_5661_(msg, true);
            }
        }
    }
}
