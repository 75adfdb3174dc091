package net.drarerix.sensoryabyss.client.vfx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Makes the main-hand item shiver: a small jittering sideways/vertical
 * offset plus roll, applied to the hand render for a set number of ticks.
 * A new trigger restarts the shiver; a trigger without ticks lets the
 * current one wind down over a few ticks instead of cutting it off.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class WeaponShiverFx {
    /**
     * Decremented once per unpaused client tick. The shiver renders only while this is above zero.
     */
    private static int ticksLeft = 0;
    private static int ticksTotal = 0;
    private static float amplitude = 0f;

    private WeaponShiverFx() {}

    /**
     * @param ticks duration in ticks; zero or less winds down the current
     *     shiver instead.
     * @param amp   peak jitter amplitude.
     */
    public static void trigger(int ticks, float amp) {
        // Math.min only ever shortens the shiver. An idle shiver stays at 0, one with 10 ticks
        // left drops to 3, and one with 2 left keeps 2. Amplitude and total are left as they were.
        if (ticks <= 0) {
            // Let the current shiver wind down over a few ticks instead of
            // a hard cut.
            ticksLeft = Math.min(ticksLeft, 3);
            return;
        }
        // ticksTotal is kept so the ramp-in can count the ticks elapsed since this trigger.
        ticksLeft = ticks;
        ticksTotal = ticks;
        amplitude = amp;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91104_()) return;
        if (ticksLeft > 0) ticksLeft--;
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        if (ticksLeft <= 0 || amplitude <= 0f) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        // Short in/out ramp so it blends in/out of the regular hand render.
        float ramp = 4f;
        // Envelope example with ticksTotal 10: ticksLeft 10 gives in 0, so nothing is drawn; 8
        // gives in 0.5; 2 gives out 0.5. After a wind-down to 3, out is 0.75.
        float in = Math.min(1f, (ticksTotal - ticksLeft) / ramp);
        float out = Math.min(1f, ticksLeft / ramp);
        float env = Math.min(in, out);
        if (env <= 0f) return;

        // The long counter is wrapped below 100000 before becoming a float, so the added partial
        // tick keeps its fraction. The wrap causes a one-frame jump in phase.
        float time = (mc.f_91073_.m_46467_() % 100_000L) + event.getPartialTick();
        float a = amplitude * env;
        // Two mixed sine waves per channel so the jitter doesn't settle into
        // a visible loop: sideways offset, vertical offset and roll.
        float ax = (Mth.m_14031_(time * 2.9f) * 0.55f + Mth.m_14031_(time * 7.3f + 1.1f) * 0.45f) * a;
        float ay = (Mth.m_14031_(time * 3.7f + 1.7f) * 0.5f + Mth.m_14031_(time * 9.1f + 0.6f) * 0.5f) * a;
        // Roll gets 2.2 times the offset amplitude.
        float az = (Mth.m_14031_(time * 5.3f + 2.4f) * 0.6f + Mth.m_14031_(time * 11.7f) * 0.4f) * a * 2.2f;

        PoseStack pose = event.getPoseStack();
        pose.m_252880_(ax, ay, 0.0f);
        pose.m_252781_(Axis.f_252403_.m_252961_(az));
    }
}
