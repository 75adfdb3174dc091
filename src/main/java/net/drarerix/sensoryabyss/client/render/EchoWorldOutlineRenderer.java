package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx;
import net.drarerix.sensoryabyss.client.blinded.BlindedPossessionClient;
import net.drarerix.sensoryabyss.client.blinded.ProjectionClientState;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws the projection eye motes ({@link ProjectionClientState}) over the world
 * while the echo wireframe is active, and logs the block outline cue count
 * ({@link BlindedVisionShader#blockOutlinePoints()}) whenever it changes.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class EchoWorldOutlineRenderer {

    private EchoWorldOutlineRenderer() {}

    /**
     * Starts at -1, which no list size can equal, so the first frame always logs, even with zero
     * cues.
     */
    private static int lastLoggedCount = -1;

    // Runs after particles at the lowest priority: resets the shader color and
    // draws the motes into the XRAY_GLOW buffer.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // This handler sees every stage, so all but one return here at once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        if (!EchoWireframeRenderer.active()) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || mc.f_91074_ == null) return;

        List<float[]> pts = BlindedVisionShader.blockOutlinePoints();
        BlindedVisionShader.hazardOutlinePoints();
        // Logs only when the count changes, not once per frame.
        if (pts.size() != lastLoggedCount) {
            lastLoggedCount = pts.size();
            SensoryAbyss.LOGGER.info("[Blinded] echo block outlines: {} cues (active eyes: '{}')",
                    pts.size(), ActiveEyeFx.activeKey());
        }
        if (ProjectionClientState.motes().isEmpty()) return;

        // Resets the global shader tint to white so a tint left by an earlier pass does not
        // recolour the motes.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        Vec3 cam = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        List<float[]> motes = ProjectionClientState.motes();
        if (!motes.isEmpty()) drawMotes(mc, level, pose, buffers, cam, motes);

        // Flush the glow quads.
        buffers.m_109912_(EchoLineRenderType.XRAY_GLOW);
    }

    /**
     * The glowing eye motes: layered camera-facing glow fans, thin rays drifting
     * downward past each mote, and small glints orbiting it.
     *
     * @param motes each {@code {x, y, z, kind}} in world space
     */
    private static void drawMotes(Minecraft mc, ClientLevel level, PoseStack pose,
                                  MultiBufferSource.BufferSource buffers,
                                  Vec3 cam, List<float[]> motes) {
        // The mote nearest the player's line of sight is brightened. Kind 3
        // motes are never picked.
        int popIdx = -1;
        if (mc.f_91074_ != null) {
            Vec3 eye = mc.f_91074_.m_146892_();
            Vec3 look = mc.f_91074_.m_20154_();
            // Starts below -1, the lowest cosine between two unit directions, so the first
            // eligible mote always takes the slot.
            double bestDot = -2;
            for (int i = 0; i < motes.size(); i++) {
                float[] m = motes.get(i);
                if ((int) m[3] == 3) continue;
                Vec3 to = new Vec3(m[0] - eye.f_82479_, m[1] - eye.f_82480_, m[2] - eye.f_82481_);
                // Skips motes within 0.01 blocks of the eye (squared length 1e-4), where
                // normalizing gives no usable direction.
                if (to.m_82556_() < 1e-4) continue;
                // The largest dot product is the smallest angle to the look direction, so the pick
                // goes by angle, not distance.
                double dot = to.m_82541_().m_82526_(look);
                if (dot > bestDot) { bestDot = dot; popIdx = i; }
            }
        }

        // Billboard frame: the camera's own axes, so every mote's glow faces the view.
        Camera camera = mc.f_91063_.m_109153_();
        Vector3f toLeft = camera.m_252775_();
        Vector3f toUp = camera.m_253028_();

        long time = level.m_46467_();
        float pt = mc.m_91296_();
        // Swings between 0.64 and 1.00 with a period of about 57 ticks; adding the partial tick
        // keeps it smooth between ticks.
        float breathe = 0.82f + 0.18f * (float) Math.sin((time + pt) * 0.11);
        boolean possessing = BlindedPossessionClient.isActive();

        VertexConsumer glow = buffers.m_6299_(EchoLineRenderType.XRAY_GLOW);

        for (int i = 0; i < motes.size(); i++) {
            float[] m = motes.get(i);
            int kind = (int) m[3];
            // Kind 2 motes are not drawn while possessing.
            if (possessing && kind == 2) continue;
            // Per kind: core fan radius, halo radius, base alpha and ray count.
            float core, halo, alpha;
            int rays;
            // Any kind outside 1 to 4, including 0, gets the default look.
            switch (kind) {
                case 1 -> { core = 0.10f; halo = 0.45f; alpha = 0.22f; rays = 0; }
                case 2 -> { core = 0.22f; halo = 1.25f; alpha = 0.95f; rays = 5; }
                case 3 -> { core = 1.10f; halo = 6.50f; alpha = 1.00f; rays = 14; }
                case 4 -> { core = 0.14f; halo = 0.75f; alpha = 0.55f; rays = 2; }
                default -> { core = 0.18f; halo = 1.05f; alpha = 0.90f; rays = 4; }
            }
            boolean popTarget = i == popIdx;
            // Can exceed 1: kind 2 at peak breath as gaze target gives 0.95 × 1.35 ≈ 1.28.
            float glowAlpha = alpha * breathe * (popTarget ? 1.35f : 1f); // gaze target = brighter

            // Vertices are emitted relative to the camera position, so every draw below takes
            // these offsets, not world coordinates.
            float wx = (float) (m[0] - cam.f_82479_), wy = (float) (m[1] - cam.f_82480_), wz = (float) (m[2] - cam.f_82481_);
            // Three overlapping fans: warm outer aura, mid gold, bright core.
            glowFan(glow, pose, toLeft, toUp, wx, wy, wz, halo,        1f, 0.78f, 0.35f, glowAlpha * 0.20f);             // outer warm aura
            glowFan(glow, pose, toLeft, toUp, wx, wy, wz, halo * 0.45f, 1f, 0.85f, 0.45f, glowAlpha * 0.45f);             // mid gold
            glowFan(glow, pose, toLeft, toUp, wx, wy, wz, core,        1f, popTarget ? 0.98f : 0.93f, popTarget ? 0.95f : 0.70f, glowAlpha);  // bright core

            // Rays: thin streaks drifting down past the mote, fading in and out
            // over each cycle.
            for (int r = 0; r < rays; r++) {
                // Seeded from x and z only, so a mote's rays are stable from frame to frame, and
                // motes stacked vertically share a layout.
                float seed = m[0] * 13f + m[2] * 7f + r * 37f;
                // Rays are spread evenly around the circle and turned by the seed; the max keeps
                // the division finite even with zero rays.
                double ang = seed * 0.7 + r * (Math.PI * 2 / Math.max(1, rays));
                // (r·31) % 7 runs 0 to 6, so the ring radius is 0.35 to 0.65 of the halo; for r =
                // 1 it is 0.5.
                float ringR = halo * (0.35f + 0.35f * ((r * 31) % 7 / 7f));
                float ox = (float) Math.cos(ang) * ringR, oz = (float) Math.sin(ang) * ringR;
                float span = halo * 1.6f;
                // Length is 0.45 to 0.61 of the halo, since (r·17) % 5 / 5 runs 0 to 0.8.
                float rayLen = halo * (0.45f + 0.2f * ((r * 17) % 5 / 5f));
                // Speed factor is 0.7, 0.9 or 1.1 by r % 3.
                float cycle = (((time + pt) * 0.02f * (0.7f + (r % 3) * 0.2f)) + seed) % 1f;
                // Java's % keeps the dividend's sign, so a negative seed from negative x or z
                // gives a negative remainder; this folds it back into [0, 1).
                if (cycle < 0) cycle += 1f;
                // Sweeps from span above the mote to span below it; a halo of 1.25 gives +2 down
                // to -2.
                float top = wy + span - cycle * (span * 2f);
                // sin(cycle·π) is 0 at both ends of the cycle, which hides the jump when the ray
                // wraps back to the top.
                float fade = (float) Math.sin(cycle * Math.PI);
                glowRay(glow, pose, toLeft, wx + ox, top, wz + oz, rayLen, 0.035f, 1f, 0.86f, 0.5f, glowAlpha * 0.55f * fade);
            }

            // Glints orbiting the mote; kind 3 gets more of them.
            int glints = kind == 3 ? 10 : 3;
            for (int g = 0; g < glints; g++) {
                // Even glints orbit one way and odd ones the other; adding x offsets the phase per
                // mote.
                double ga = (time + pt) * 0.045 * (g % 2 == 0 ? 1 : -1) + g * (Math.PI * 2 / glints) + m[0];
                float gr = halo * 0.7f;
                float gx = wx + (float) Math.cos(ga) * gr, gz = wz + (float) Math.sin(ga) * gr;
                float gy = wy + (float) Math.sin(ga * 1.7) * halo * 0.25f;
                glowFan(glow, pose, toLeft, toUp, gx, gy, gz, 0.06f, 1f, 0.95f, 0.8f, glowAlpha * 0.9f);
            }
        }

        // Flush the glow quads as their own draw call.
        buffers.m_109912_(EchoLineRenderType.XRAY_GLOW);
    }

    /** Camera-facing triangle fan centred at the offset, full alpha at the centre fading to the rim. */
    private static void glowFan(VertexConsumer vc, PoseStack pose, Vector3f leftV, Vector3f upV,
                                float x, float y, float z, float radius,
                                float r, float g, float b, float alpha) {
        Matrix4f mat = pose.m_85850_().m_252922_();
        // Each segment emits three separate vertices, so the buffer is fed plain triangles, 36 per
        // fan.
        final int SEGS = 12;
        for (int i = 0; i < SEGS; i++) {
            double a0 = i * (Math.PI * 2 / SEGS), a1 = (i + 1) * (Math.PI * 2 / SEGS);
            float c0 = (float) Math.cos(a0) * radius, s0 = (float) Math.sin(a0) * radius;
            float c1 = (float) Math.cos(a1) * radius, s1 = (float) Math.sin(a1) * radius;
            // Left and up span the plane facing the camera, so the disc faces the viewer from any
            // angle.
            float x0 = x + leftV.x() * c0 + upV.x() * s0, y0 = y + leftV.y() * c0 + upV.y() * s0, z0 = z + leftV.z() * c0 + upV.z() * s0;
            float x1 = x + leftV.x() * c1 + upV.x() * s1, y1 = y + leftV.y() * c1 + upV.y() * s1, z1 = z + leftV.z() * c1 + upV.z() * s1;
            // Only the centre is opaque; the rim vertices' alpha of 0 blends into a radial fade.
            vc.m_252986_(mat, x, y, z).m_85950_(r, g, b, alpha).m_5752_();
            vc.m_252986_(mat, x0, y0, z0).m_85950_(r, g, b, 0f).m_5752_();
            vc.m_252986_(mat, x1, y1, z1).m_85950_(r, g, b, 0f).m_5752_();
        }
    }

    /** One ray: a vertical strip from top to bottom, fading at both ends. */
    private static void glowRay(VertexConsumer vc, PoseStack pose, Vector3f leftV,
                                float x, float topY, float z, float length, float halfWidth,
                                float r, float g, float b, float alpha) {
        Matrix4f mat = pose.m_85850_().m_252922_();
        // Width runs along the camera's left axis, so the strip shows its face, not its edge.
        float lx = leftV.x() * halfWidth, ly = leftV.y() * halfWidth, lz = leftV.z() * halfWidth;
        // Two stacked quads (top fade → core, core → bottom fade): the vertical
        // midpoint sits at full alpha.
        float midY = topY - length * 0.5f, botY = topY - length;
        // top (invisible) → mid (bright)
        vc.m_252986_(mat, x - lx, topY - ly, z - lz).m_85950_(r, g, b, 0f).m_5752_();
        // Six vertices per half make two triangles.
        vc.m_252986_(mat, x + lx, topY + ly, z + lz).m_85950_(r, g, b, 0f).m_5752_();
        vc.m_252986_(mat, x + lx, midY + ly, z + lz).m_85950_(r, g, b, alpha).m_5752_();
        vc.m_252986_(mat, x - lx, topY - ly, z - lz).m_85950_(r, g, b, 0f).m_5752_();
        vc.m_252986_(mat, x + lx, midY + ly, z + lz).m_85950_(r, g, b, alpha).m_5752_();
        vc.m_252986_(mat, x - lx, midY - ly, z - lz).m_85950_(r, g, b, alpha).m_5752_();
        // mid (bright) → bottom (invisible)
        vc.m_252986_(mat, x - lx, midY - ly, z - lz).m_85950_(r, g, b, alpha).m_5752_();
        vc.m_252986_(mat, x + lx, midY + ly, z + lz).m_85950_(r, g, b, alpha).m_5752_();
        vc.m_252986_(mat, x + lx, botY + ly, z + lz).m_85950_(r, g, b, 0f).m_5752_();
        vc.m_252986_(mat, x - lx, midY - ly, z - lz).m_85950_(r, g, b, alpha).m_5752_();
        vc.m_252986_(mat, x + lx, botY + ly, z + lz).m_85950_(r, g, b, 0f).m_5752_();
        vc.m_252986_(mat, x - lx, botY - ly, z - lz).m_85950_(r, g, b, 0f).m_5752_();
    }

}
