package net.drarerix.sensoryabyss.client.effect;

import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.item.ItemCorruptionSystem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives dynamic corruption aura particles around the player's
 * main-hand item when it has reached corruption stage 3 or higher.
 *
 * <p>Stage 3: faint pulse, low frequency.
 * <p>Stage 4: denser corrupt particles with ember sparks.
 * <p>Stage 5: void aura with embers and occasional rune glyphs.
 *
 * <p>Particle spawn positions are offset from the player's position
 * toward the held-item render position,
 * producing an "emanating from the item" effect without
 * modifying the item model or renderer.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "sensoryabyss")
public final class HeldItemAuraTickHandler {

    private HeldItemAuraTickHandler() {}

    /**
     * Shared by every stage and only advanced while the stage is 3+, so after a stage change the
     * first spawn can come sooner than the new interval. At stage 4 that is 5 spawns per 20
     * counted ticks.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91104_()) return;

        AbstractClientPlayer player = mc.f_91074_;
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        int stage = ItemCorruptionSystem.getStage(held);
        if (stage < 3) return;

        // Spawn rate scales with stage: stage 3 = 1/6 ticks, stage 4 = 1/4, stage 5 = 1/2.
        tickCounter++;
        int interval = stage >= 5 ? 2 : stage >= 4 ? 4 : 6;
        if (tickCounter % interval != 0) return;

        // Hand position: beside and in front of the body, below the eye line,
        // on the side of the player's main arm.
        boolean rightHanded = player.m_5737_() == HumanoidArm.RIGHT;
        double yawRad = Math.toRadians(player.f_20883_);
        double cos = Math.cos(yawRad);
        double sin = Math.sin(yawRad);

        // Body-relative offsets: forward, right, and below-eye so we hover at hand depth.
        double right = rightHanded ? 0.4 : -0.4;
        double forward = 0.4;
        // The larger 0.85 drop applies when that player check holds, lowering the point further.
        double yDown = player.m_6047_() ? 0.85 : 0.65;

        // Sine-wave bob matching vanilla swing arc so the aura follows the item during swings.
        float swingProgress = player.m_21324_(1f);
        if (swingProgress > 0f) {
            // Peaks at progress 0.5, where forward becomes 0.75, and is back to 0 at 1.
            double swingArc = Math.sin(swingProgress * Math.PI) * 0.35;
            forward += swingArc;
        }

        // Rotates the body offsets by the angle read above. At 0 degrees sin is 0 and cos 1, so
        // right lands on -X and forward on Z. At 90 degrees forward lands on -X and right on -Z.
        double worldX = -sin * forward - cos * right;
        double worldZ = cos * forward - sin * right;
        double ix = player.m_20185_() + worldX;
        // Eye height minus the drop places the point below the eyes, measured up from the feet.
        double iy = player.m_20186_() + (player.m_20192_() - yDown);
        double iz = player.m_20189_() + worldZ;

        spawnAuraParticles(stage, ix, iy, iz, mc);
    }

    private static void spawnAuraParticles(int stage, double ix, double iy, double iz,
                                           Minecraft mc) {
        RandomSource rng = mc.f_91073_.f_46441_;
        ClientLevel level = mc.f_91073_;

        SimpleParticleType type = switch (stage) {
            case 3 -> ModParticleTypes.MASTERY_PULSE.get();
            case 4 -> ModParticleTypes.MASTERY_CORRUPT.get();
            // Taken for stage 5 and anything higher; the caller has already dropped stages below
            // 3.
            default -> ModParticleTypes.MASTERY_VOID.get();
        };

        // Main aura mote  -  always present at stage 3+, orbiting the item over time.
        double angle = (level.m_46467_() * 0.18) + rng.m_188500_() * 0.4;
        // Game time times 0.18 turns the angle through about one full circle every 35 ticks, at a
        // radius of 0.12 to 0.18.
        double spread = 0.12 + rng.m_188500_() * 0.06;
        double auraX = ix + Math.cos(angle) * spread;
        double auraY = iy + (rng.m_188500_() - 0.5) * 0.14;
        double auraZ = iz + Math.sin(angle) * spread;
        level.m_7106_(type, auraX, auraY, auraZ, 0, 0.008, 0);

        // Ember sparks  -  stage 4+ adds upward embers.
        if (stage >= 4 && rng.m_188501_() < 0.40f) {
            double sparkX = ix + (rng.m_188500_() - 0.5) * 0.35;
            double sparkY = iy - 0.05 + rng.m_188500_() * 0.10;
            double sparkZ = iz + (rng.m_188500_() - 0.5) * 0.35;
            level.m_7106_(ModParticleTypes.MASTERY_EMBER.get(),
                sparkX, sparkY, sparkZ,
                (rng.m_188500_() - 0.5) * 0.02,
                0.015 + rng.m_188500_() * 0.020,
                (rng.m_188500_() - 0.5) * 0.02
            );
        }

        // Void rune glyphs  -  stage 5 only, infrequent.
        if (stage >= 5 && rng.m_188501_() < 0.12f) {
            double runeX = ix + (rng.m_188500_() - 0.5) * 0.35;
            double runeY = iy + 0.10 + rng.m_188500_() * 0.20;
            double runeZ = iz + (rng.m_188500_() - 0.5) * 0.35;
            level.m_7106_(ModParticleTypes.MASTERY_RUNE.get(), runeX, runeY, runeZ, 0, 0, 0);
        }
    }
}
