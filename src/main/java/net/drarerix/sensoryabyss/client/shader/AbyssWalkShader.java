/*
 * Fades a dark full-screen overlay, darker and closer fog, and slowly rising motes in and out
 * while the player's echo-data capability reports isInAbyssWalk. onClientTick, run once per tick
 * at END, is the only writer of the shared static state: it moves intensity up or down, advances
 * time, and spawns, ages and removes motes. The fog-distance, fog-colour and hotbar-overlay
 * handlers only read that state, and each does nothing while intensity is 0.01 or below. The mote
 * list is emptied only once intensity has fallen all the way to zero.
 */
package net.drarerix.sensoryabyss.client.shader;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerEchoData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class AbyssWalkShader {

    /**
     * Kept in [0,1] by the clamps in onClientTick. From 0 it takes 17 ticks to reach 1 (16 × 0.06
     * = 0.96, and the next step is clamped). Falling back to 0 takes 13 ticks at 0.08 per tick.
     */
    private static float intensity = 0.0f;
    /**
     * Advances only while walking and is never reset. It feeds the per-mote flicker phase in
     * onRenderOverlay.
     */
    private static float time = 0.0f;

    private static final Random rng = new Random();
    // {x, y, unused, dy, ageTicks, lifeTicks, size}; x and y are screen fractions
    private static final List<float[]> motes = new ArrayList<>();
    /**
     * Game time of the last spawn roll. It allows at most one spawn roll per distinct m_46467_
     * value.
     */
    private static long lastMoteTick = 0;

    public static void setPhase(Object phase) {}

    /**
     * Uses the same 0.01 cut-off as the render handlers, so this reports true exactly when they
     * draw.
     */
    public static boolean isActive() {
        return intensity > 0.01f;
    }

    public static float getIntensity() {
        return intensity;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Filtering to END keeps the ramp and the mote ageing to a single step per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // If the capability is absent, the player is treated as not walking, and the effect fades
        // out.
        boolean inWalk = mc.f_91074_.getCapability(ModCapabilities.PLAYER_ECHO_DATA)
                .map(IPlayerEchoData::isInAbyssWalk).orElse(false);

        if (inWalk) {
            intensity = Math.min(1.0f, intensity + 0.06f);
            time += 0.04f;

            if (mc.f_91073_ != null && mc.f_91073_.m_46467_() != lastMoteTick) {
                lastMoteTick = mc.f_91073_.m_46467_();
                // Spawning stops at 10 live motes, and each game tick has a 12% chance of one
                // spawn, which averages one mote about every 8 ticks.
                if (motes.size() < 10 && rng.nextFloat() < 0.12f) {
                    float x    = 0.1f + rng.nextFloat() * 0.8f;
                    float y    = 1.05f; // starts just below screen bottom
                    // The speed is 0.002 to 0.004 screen-heights per tick, upward. Even at the
                    // fastest speed and the longest life (199 ticks), a mote only climbs 0.796,
                    // from 1.05 to about 0.25. So motes normally expire by age rather than by
                    // leaving the top.
                    float dy   = -(0.002f + rng.nextFloat() * 0.002f);
                    float life = 120 + rng.nextInt(80);
                    float size = 1.0f + rng.nextFloat() * 1.2f;
                    motes.add(new float[]{x, y, 0f, dy, 0f, life, size});
                }
            }
        } else {
            intensity = Math.max(0.0f, intensity - 0.08f);
            // Clearing waits until intensity reaches exactly 0, so motes keep drifting throughout
            // the fade-out.
            if (intensity <= 0.0f) motes.clear();
        }

        // Runs whether or not the walk is active, so existing motes keep ageing while the effect
        // fades.
        Iterator<float[]> it = motes.iterator();
        while (it.hasNext()) {
            float[] m = it.next();
            m[1] += m[3];
            m[4]++;
            // A mote is removed once its age reaches its life, or once it rises above -0.1, just
            // past the top edge.
            if (m[4] >= m[5] || m[1] < -0.1f) it.remove();
        }
    }

    private static final float ABYSSWALK_FOG_FAR  = 10.0f;
    private static final float ABYSSWALK_FOG_NEAR = 0.5f;

    @SubscribeEvent
    public static void onFogDensity(ViewportEvent.RenderFog event) {
        if (intensity <= 0.01f) return;
        float t = intensity;
        float fogFar  = Mth.m_14179_(t, event.getFarPlaneDistance(),  ABYSSWALK_FOG_FAR);
        float fogNear = Mth.m_14179_(t, event.getNearPlaneDistance(), ABYSSWALK_FOG_NEAR);
        event.setNearPlaneDistance(fogNear);
        event.setFarPlaneDistance(fogFar);
        // Forge applies the changed near and far plane distances only when RenderFog is cancelled.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (intensity <= 0.01f) return;
        // All three channels target 0, weighted by intensity in the same way as the fog distances.
        event.setRed(Mth.m_14179_(intensity,   event.getRed(),   0.0f));
        event.setGreen(Mth.m_14179_(intensity, event.getGreen(), 0.0f));
        event.setBlue(Mth.m_14179_(intensity,  event.getBlue(),  0.0f));
    }

    /**
     * receiveCanceled lets the darkening still draw when another handler has cancelled the hotbar
     * overlay.
     */
    @SubscribeEvent(receiveCanceled = true)
    public static void onRenderOverlay(RenderGuiOverlayEvent.Pre event) {
        // Drawing is tied to the overlay whose id path is "hotbar", so it runs once per frame at
        // that point in the overlay order.
        if (!event.getOverlay().id().m_135815_().equals("hotbar")) return;
        if (intensity <= 0.01f) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        GuiGraphics gui = event.getGuiGraphics();
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();

        // Depth testing is turned off and blending on so the translucent quads layer over whatever
        // is already on screen. Both states are restored at the end of the method.
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator t = Tesselator.m_85913_();
        BufferBuilder buf = t.m_85915_();

        // Taking the GUI pose matrix makes every vertex follow the same transform as the rest of
        // the GUI.
        Matrix4f mat = gui.m_280168_().m_85850_().m_252922_();

        // Near-total black overlay; the motes are drawn on top of it.
        int a = (int)(intensity * 220);
        // The alpha scales with intensity: 0.5 gives 110 and full intensity gives 220 of 255, so
        // the world stays faintly visible behind the overlay.
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        buf.m_252986_(mat, 0, 0, 0).m_6122_(2, 2, 4, a).m_5752_();
        buf.m_252986_(mat, w, 0, 0).m_6122_(2, 2, 4, a).m_5752_();
        buf.m_252986_(mat, w, h, 0).m_6122_(2, 2, 4, a).m_5752_();
        buf.m_252986_(mat, 0, h, 0).m_6122_(2, 2, 4, a).m_5752_();
        t.m_85914_();

        // The second batch is skipped entirely when there are no motes.
        if (!motes.isEmpty()) {
            buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            for (float[] m : motes) {
                float sx    = m[0] * w;
                float sy    = m[1] * h;
                // age is normalised to the range 0 to 1 of the mote's lifetime.
                float age   = m[4] / m[5];
                // Size is scaled by intensity, so motes shrink as the effect fades out.
                float size  = m[6] * intensity;
                // Alpha fades in over the first 15% of life and out over the last 20%. For
                // example, age 0.9 gives (1 − 0.9) / 0.2 = 0.5.
                float alpha = age < 0.15f ? age / 0.15f : age > 0.8f ? (1f - age) / 0.2f : 1f;
                // The m[0] × 20 phase offset puts motes at different x positions out of step, so
                // they do not flicker together.
                alpha *= (0.85f + 0.15f * Mth.m_14031_(time * 0.5f + m[0] * 20f));

                // This is a faint outer glow with alpha at most 15 and a half-width four times the
                // size. For example, size 2 gives a 16-unit square.
                int ga = (int)(alpha * 15);
                float gs = size * 4f;
                buf.m_252986_(mat, sx-gs, sy-gs, 0).m_6122_(200, 170, 100, ga).m_5752_();
                buf.m_252986_(mat, sx+gs, sy-gs, 0).m_6122_(200, 170, 100, ga).m_5752_();
                buf.m_252986_(mat, sx+gs, sy+gs, 0).m_6122_(200, 170, 100, ga).m_5752_();
                buf.m_252986_(mat, sx-gs, sy+gs, 0).m_6122_(200, 170, 100, ga).m_5752_();

                // The brighter core is drawn after the glow, on top of it, with alpha up to 70 and
                // a half-width equal to size.
                int ca = (int)(alpha * 70);
                buf.m_252986_(mat, sx-size, sy-size, 0).m_6122_(240, 230, 200, ca).m_5752_();
                buf.m_252986_(mat, sx+size, sy-size, 0).m_6122_(240, 230, 200, ca).m_5752_();
                buf.m_252986_(mat, sx+size, sy+size, 0).m_6122_(240, 230, 200, ca).m_5752_();
                buf.m_252986_(mat, sx-size, sy+size, 0).m_6122_(240, 230, 200, ca).m_5752_();
            }
            t.m_85914_();
        }

        // Restores the depth test and blend state that the overlay changed at the start of the
        // method.
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }
}
