package net.drarerix.sensoryabyss.client.vfx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side camera shake for sensory ability impacts.
 *
 * <p>Camera-only: it adjusts the view angles and touches nothing else.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class AbilityShockFx {

    /** Hard ceiling on total camera shake (degrees) so stacked hits can't spin the view. */
    private static final float MAX_DEG           = 3.2f;
    /**
     * Jolt lifetime in game ticks, also used as the divisor of the decay curve.
     */
    private static final int   DURATION          = 12;

    /** One impact-driven camera jolt, fading out over {@link #DURATION} ticks. */
    private record Jolt(double x, double y, double z, float strength, float range, long startTick) {}

    private static final List<Jolt> ACTIVE = new ArrayList<>();

    private AbilityShockFx() {}

    /**
     * Drive the camera jolt. {@code range} is the falloff radius in blocks — the shake of every
     * jolt within range of the player is summed (up to a hard cap). At most 16 jolts are active.
     */
    public static void jolt(Vec3 origin, float strength, float range) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // Jolts beyond 16 are dropped, not queued or merged.
        if (ACTIVE.size() >= 16) return;
        ACTIVE.add(new Jolt(origin.f_82479_, origin.f_82480_, origin.f_82481_, strength, range, mc.f_91073_.m_46467_()));
    }

    // ── Ticking ─────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        // Without a level the start ticks have no time to compare against, so every jolt is
        // discarded.
        if (mc.f_91073_ == null) { ACTIVE.clear(); return; }
        long now = mc.f_91073_.m_46467_();
        // A jolt is pruned once it is more than DURATION ticks old; at exactly DURATION its decay
        // is already zero.
        ACTIVE.removeIf(j -> now - j.startTick > DURATION);
    }

    // ── Camera shake ────────────────────────────────────────────────────────

    /**
     * Per-axis sine shake added on top of the camera's existing angles, with a different
     * frequency and phase on each axis.
     */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (ACTIVE.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        // Adding the partial tick lets the sine and the decay advance smoothly between game ticks.
        double t = mc.f_91073_.m_46467_() + event.getPartialTick();
        double px = mc.f_91074_.m_20185_(), py = mc.f_91074_.m_20186_(), pz = mc.f_91074_.m_20189_();
        float amp = 0f;
        for (Jolt j : ACTIVE) {
            float age = (float) (t - j.startTick);
            // Ages outside [0, DURATION] contribute nothing.
            if (age < 0 || age > DURATION) continue;
            // Age 6 of 12 gives 0.5, which squares to 0.25.
            float decay = 1f - age / DURATION;
            decay *= decay; // ease out so the tail is soft, the hit crisp
            double dx = px - j.x, dy = py - j.y, dz = pz - j.z;
            float dist = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Linear falloff, so 2 blocks away with range 8 gives 0.75. A range of 0 or less
            // always yields 0, so the division is never reached with it.
            float prox = dist >= j.range ? 0f : 1f - (dist / j.range);
            amp += j.strength * decay * prox;
        }
        if (amp < 0.01f) return;
        // With the cap, pitch swings at most 3.2°, yaw 2.56° and roll 1.44°.
        amp = Math.min(amp, MAX_DEG); // hard cap — repeat hits can't violently spin the view
        float ft = (float) t;
        event.setPitch(event.getPitch() + Mth.m_14031_(ft * 5.10f) * amp);
        event.setYaw  (event.getYaw()   + Mth.m_14031_(ft * 6.70f + 1.3f) * amp * 0.8f);
        event.setRoll (event.getRoll()  + Mth.m_14031_(ft * 4.30f + 2.6f) * amp * 0.45f);
    }
}
