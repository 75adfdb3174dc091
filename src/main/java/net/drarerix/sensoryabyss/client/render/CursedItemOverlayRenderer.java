package net.drarerix.sensoryabyss.client.render;

import java.util.Set;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.item.cursed.ModCurses;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Per-binding particle overlays for players carrying cursed bindings.
 *
 * <p><b>Server-side particle emission only.</b> Once per second the server
 * level sends particles around each affected player, so every nearby
 * player sees them.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class CursedItemOverlayRenderer {

    private CursedItemOverlayRenderer() {}

    // ============ Particle tints ============

    /** Soft brown rat-fur tint, used for Gnawing Charm. */
    private static final DustParticleOptions RAT_FUR = new DustParticleOptions(
        new Vector3f(0.36f, 0.22f, 0.14f), 0.85f);
    private static final DustParticleOptions RAT_FUR_RED = new DustParticleOptions(
        new Vector3f(0.45f, 0.18f, 0.16f), 0.75f);

    // ============ Per-binding cadence ============

    /** Rat particles per burst. */
    private static final int RAT_COUNT = 6;

    /** Minimum radius of the rat ring around the player. */
    private static final double RAT_INNER_R = 0.45;

    /** Outward scurry speed of each rat particle. */
    private static final double RAT_SCURRY_V = 0.06;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // END only, so each player is handled once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Only the server-side player emits particles. The server sends them to nearby clients, so
        // client copies must not add a second set.
        if (!(event.player instanceof ServerPlayer sp)) return;
        if (!(sp.m_9236_() instanceof ServerLevel level)) return;
        // Only counter values divisible by 20 pass. The once-per-second cadence depends on this.
        if (sp.f_19797_ % 20 != 0) return;

        // A player without the capability gets an empty set and returns here.
        Set<ResourceLocation> bindings = sp.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .map(c -> c.getCursedBindings())
                .orElse(Set.of());
        if (bindings.isEmpty()) return;

        double px = sp.m_20185_();
        double py = sp.m_20186_();
        double pz = sp.m_20189_();

        // ============ Gnawing Charm: rats scurrying around the feet ============
        if (bindings.contains(ModCurses.GNAWING_CHARM)) {
            // Scurry pattern: particles in a small ring with random
            // angular jitter, rotating slowly over time.
            RandomSource rng = level.f_46441_;
            // The ring turns 0.7 rad each time the counter advances by 20. For example, a counter
            // of 200 gives a phase of 7.0.
            double phase = (sp.f_19797_ / 20.0) * 0.7;
            for (int i = 0; i < RAT_COUNT; i++) {
                // Six rats are spaced 60 degrees apart, each with up to ±0.2 rad of random jitter.
                double a = phase + i * (2 * Math.PI / RAT_COUNT) + (rng.m_188500_() - 0.5) * 0.4;
                // The radius falls between 0.45 and 0.70.
                double r = RAT_INNER_R + rng.m_188500_() * 0.25;
                double dx = Math.cos(a) * r;
                double dz = Math.sin(a) * r;
                // Outward velocity = scurry direction
                double vx = Math.cos(a) * RAT_SCURRY_V + (rng.m_188500_() - 0.5) * 0.02;
                double vz = Math.sin(a) * RAT_SCURRY_V + (rng.m_188500_() - 0.5) * 0.02;
                // About one rat in five uses the red tint.
                DustParticleOptions fur = rng.m_188503_(5) == 0 ? RAT_FUR_RED : RAT_FUR;
                level.m_8767_(fur, px + dx, py + 0.1, pz + dz,
                    0, vx, 0, vz, 1);
            }
            // Small extra burst at the feet with each pulse
            level.m_8767_(ParticleTypes.f_123762_, px, py + 0.02, pz,
                2, 0.4, 0.0, 0.4, 0.002);
        }

        // ============ Ember Leech: particles behind the player ============
        if (bindings.contains(ModCurses.EMBER_LEECH)) {
            // A single particle at a fixed offset from the player's facing,
            // once per second.
            float yawRad = (float) Math.toRadians(sp.m_146908_());
            // Pointing against the facing puts the particle behind the player. For example, yaw 0
            // gives offX 0 and offZ -0.35.
            double offX = Math.sin(yawRad) * 0.35;
            double offZ = -Math.cos(yawRad) * 0.35;
            level.m_8767_(ParticleTypes.f_123744_,
                px + offX, py + 1.2, pz + offZ,
                1, 0.05, 0.05, 0.05, 0.01);
        }

        // ============ Ghostmelt Mantle ============
        if (bindings.contains(ModCurses.GHOSTMELT_MANTLE)) {
            level.m_8767_(ParticleTypes.f_123760_,
                px, py + 1.0, pz,
                3, 0.3, 0.7, 0.3, 0.05);
        }

        // ============ Spindleheart ============
        if (bindings.contains(ModCurses.SPINDLEHEART)) {
            level.m_8767_(ParticleTypes.f_123798_,
                px, py + 1.3, pz,
                2, 0.25, 0.05, 0.25, 0.0);
        }
    }
}
