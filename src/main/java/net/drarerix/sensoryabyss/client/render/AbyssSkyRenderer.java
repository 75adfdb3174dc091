package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Replaces the vanilla overworld sky with a plain dome, sun, moon and star field while the
 * native lighting overhaul is enabled and no shader pack is active. Low sanity darkens and
 * dulls the whole sky.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class AbyssSkyRenderer {

    private AbyssSkyRenderer() {}

    // Midday sky blue, scaled by sun height and weather...
    private static final Vector3f DAY_SKY = new Vector3f(0.32f, 0.50f, 0.82f);
    // ...and the low-sanity tone it shifts toward: a murky grey.
    private static final Vector3f DAY_SKY_DREAD = new Vector3f(0.24f, 0.26f, 0.30f);
    // Sun disc colours, normal and at full dread, and the sun's corona colour.
    private static final Vector3f SUN_COL = new Vector3f(1.00f, 0.90f, 0.62f);
    private static final Vector3f SUN_COL_DREAD = new Vector3f(0.80f, 0.62f, 0.40f);
    private static final Vector3f CORONA = new Vector3f(0.50f, 0.38f, 0.16f);
    // Moon disc colours, normal and at full dread, and the moon's corona colour.
    private static final Vector3f MOON_BLUE = new Vector3f(0.10f, 0.16f, 0.40f);
    private static final Vector3f MOON_BLUE_DREAD = new Vector3f(0.05f, 0.08f, 0.24f);
    private static final Vector3f MOON_CORONA = new Vector3f(0.05f, 0.09f, 0.20f);

    // Sun disc radius, width of its fading rim and the corona's outer radius.
    private static final float SUN_RADIUS = 9.0f;
    private static final float SUN_SOFT_RIM = 3.0f;
    private static final float CORONA_RADIUS = 30.0f;
    // The same for the moon.
    private static final float MOON_RADIUS = 6.5f;
    private static final float MOON_SOFT_RIM = 2.0f;
    private static final float MOON_CORONA_RADIUS = 22.0f;
    private static final int DISC_SEGMENTS = 40;
    private static float dread = 0f; // 0 at sanity 70 and above, 1 at sanity 10 and below; eased each tick
    private static VertexBuffer skyDisc;
    private static VertexBuffer darkDisc;
    private static VertexBuffer stars;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Sanity 40 gives a target of 0.5, and sanity 10 gives 1.
        float target = Mth.m_14036_((70f - ClientCache.sanity) / 60f, 0f, 1f);
        // Each tick closes 2% of the remaining gap. Going from 0 toward 1, dread is 0.02 after one
        // tick and about 0.64 after 50 ticks.
        dread += (target - dread) * 0.02f;
    }

    /**
     * True if the Abyss sky replaces the vanilla one: the overhaul is enabled, the level is the
     * overworld, no shader pack is active and the blinded-vision shader is not suppressing the sky.
     */
    public static boolean active(ClientLevel level) {
        return Config.nativeLightingOverhaulOn()
                && level.m_46472_() == Level.f_46428_
                && !ShaderDetector.isShaderActive()
                && !BlindedVisionShader.shouldSuppressVanillaSky();
    }

    // Replaces vanilla's sky colour with the dome colour while active.
    public static Vec3 overrideSkyColor(ClientLevel level, Vec3 vanilla, float partialTick) {
        if (!active(level)) return vanilla;
        return domeColor(level, partialTick);
    }

    // Matches the fog colour to the sky colour while the camera is in open air.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || !active(level)) return;
        Camera camera = event.getCamera();
        // Only in open air; under water and the like, the fog colour is left as computed.
        if (camera.m_167685_() != FogType.NONE
                || mobEffectBlocksSky(camera)) {
            return;
        }
        Vec3 dome = level.m_171660_(camera.m_90583_(), (float) event.getPartialTick());
        event.setRed((float) dome.f_82479_);
        event.setGreen((float) dome.f_82480_);
        event.setBlue((float) dome.f_82481_);
    }

    // Sky colour from sun height, rain, thunder and dread.
    private static Vec3 domeColor(ClientLevel level, float partialTick) {
        float sunVis = sunVisibility(level, partialTick);
        // Squaring dims the dome faster than the sun fades: sunVis 0.5 gives a multiplier of 0.25.
        float mul = sunVis * sunVis;
        mul *= 1f - 0.4f * level.m_46722_(partialTick);  // Rain darkens the sky.
        // Under full rain and thunder the dome keeps 0.6 × 0.5 = 0.3 of its clear-sky brightness.
        mul *= 1f - 0.5f * level.m_46661_(partialTick);    // Thunder darkens it further.

        return new Vec3(
                Mth.m_14179_(dread, DAY_SKY.x, DAY_SKY_DREAD.x) * mul,
                Mth.m_14179_(dread, DAY_SKY.y, DAY_SKY_DREAD.y) * mul,
                Mth.m_14179_(dread, DAY_SKY.z, DAY_SKY_DREAD.z) * mul);
    }

    // 0 with the sun below the horizon band, 1 above it, linear in between.
    private static float sunVisibility(ClientLevel level, float partialTick) {
        float sunAlt = Mth.m_14089_(level.m_46490_(partialTick));
        // The horizon band is sunAlt from -0.0625 to +0.0625. For example, -0.0625 gives 0, 0
        // gives 0.5 and 0.0625 gives 1.
        return Mth.m_14036_((sunAlt + 0.0625f) / 0.125f, 0f, 1f);
    }

    /**
     * Draws the dome, the sun, the moon and the star field. Returns false when inactive, in
     * which case the caller renders vanilla. Returns true otherwise, also when the sky is left
     * undrawn under thick fog, in powder snow or lava, or under blindness or darkness.
     */
    public static boolean renderSky(ClientLevel level, PoseStack poseStack, Matrix4f projectionMatrix,
            float partialTick, Camera camera, boolean isFoggy, Runnable fogSetup) {
        if (!active(level)) {
            return false;
        }
        // Fog is set up before the isFoggy return, so it is in place even when nothing is drawn.
        fogSetup.run();
        if (isFoggy) {
            return true;
        }
        // No sky inside powder snow or lava, or under blindness or darkness.
        FogType fluid = camera.m_167685_();
        if (fluid == FogType.POWDER_SNOW
                || fluid == FogType.LAVA
                || mobEffectBlocksSky(camera)) {
            // Returning true here still keeps the caller from drawing the vanilla sky.
            return true;
        }
        ensureBuffers();
        Minecraft mc = Minecraft.m_91087_();
        Vec3 dome = level.m_171660_(mc.f_91063_.m_109153_().m_90583_(), partialTick);
        float rainFade = 1f - level.m_46722_(partialTick);
        float sunVis = sunVisibility(level, partialTick);
        float sunVis2 = sunVis * sunVis;

        FogRenderer.m_109036_();
        // The sky writes no depth, so world geometry drawn afterwards is not hidden behind it.
        RenderSystem.depthMask(false);

        // Upper dome in the sky colour, lower dome in black.
        RenderSystem.setShaderColor((float) dome.f_82479_, (float) dome.f_82480_, (float) dome.f_82481_, 1f);
        Matrix4f skyPose = poseStack.m_85850_().m_252922_();
        skyDisc.m_85921_();
        skyDisc.m_253207_(skyPose, projectionMatrix, GameRenderer.m_172808_());
        VertexBuffer.m_85931_();
        RenderSystem.setShaderColor(0f, 0f, 0f, 1f);
        darkDisc.m_85921_();
        darkDisc.m_253207_(skyPose, projectionMatrix, GameRenderer.m_172808_());
        VertexBuffer.m_85931_();
        // This resets the tint to white, so the vertex colours of the sun and moon show unchanged.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        RenderSystem.enableBlend();
        // The rotations below apply only to the sun, moon and stars. The matching pop restores the
        // pose before returning.
        poseStack.m_85836_();
        // Rotate with the time of day for the sun, moon and stars.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90f));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(level.m_46942_(partialTick) * 360f));
        Matrix4f mat = poseStack.m_85850_().m_252922_();

        // Additive corona, then the sun disc on top.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        // In clear midday with dread 0 this is 0.5; at full dread it halves to 0.25.
        float coronaA = 0.5f * sunVis2 * rainFade * (1f - 0.5f * dread);
        // Draws whose alpha is 0.003 or less would be invisible, so they are skipped.
        if (coronaA > 0.003f) {
            drawCorona(mat, coronaA);
        }
        // Normal alpha blending lets the opaque disc centre cover the dome and corona.
        RenderSystem.defaultBlendFunc();
        float sunA = sunVis * rainFade; // rain hides the sun
        if (sunA > 0.003f) {
            drawSunDisc(mat, sunA);
        }

        // The moon fades in as the sun goes down.
        float moonVis = (1f - sunVis) * rainFade;
        if (moonVis > 0.003f) {
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            float moonCoronaA = 0.4f * moonVis * (1f - 0.5f * dread);
            if (moonCoronaA > 0.003f) {
                drawMoonCorona(mat, moonCoronaA);
            }
            RenderSystem.defaultBlendFunc();
            // At full dread the moon keeps 65% of its alpha.
            drawMoonDisc(mat, moonVis * (1f - 0.35f * dread));
        }

        // Stars, dimmed by rain and dread.
        float starA = level.m_104811_(partialTick) * rainFade * (1f - 0.6f * dread);
        if (starA > 0.003f) {
            // The star buffer holds positions only, so their brightness comes entirely from this
            // shader colour.
            RenderSystem.setShaderColor(starA, starA, starA, starA);
            FogRenderer.m_109017_();
            stars.m_85921_();
            stars.m_253207_(mat, projectionMatrix, GameRenderer.m_172808_());
            VertexBuffer.m_85931_();
            fogSetup.run(); // restore the fog the stars were drawn without
        }

        poseStack.m_85849_();
        // Blend, tint and depth writes are put back so later rendering starts from the usual
        // state.
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.depthMask(true);
        return true;
    }

    private static boolean mobEffectBlocksSky(Camera camera) {
        return camera.m_90592_() instanceof LivingEntity le
                && (le.m_21023_(MobEffects.f_19610_) || le.m_21023_(MobEffects.f_216964_));
    }

    // The geometry never changes: build it once, rebuild only if a buffer was closed.
    private static void ensureBuffers() {
        // All three buffers must be open to skip the rebuild; if any one is closed, all three are
        // built again.
        if (skyDisc != null && !skyDisc.m_231230_()
                && darkDisc != null && !darkDisc.m_231230_()
                && stars != null && !stars.m_231230_()) {
            return;
        }
        // Only buffers that are still open are closed, so one already closed is not closed twice.
        // All three are then rebuilt together.
        if (skyDisc != null && !skyDisc.m_231230_()) skyDisc.close();
        if (darkDisc != null && !darkDisc.m_231230_()) darkDisc.close();
        if (stars != null && !stars.m_231230_()) stars.close();
        skyDisc = buildDisc(16f);
        darkDisc = buildDisc(-16f);
        stars = buildStars();
    }

    private static VertexBuffer buildDisc(float y) {
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        // The sign of y mirrors x for the lower disc. That reverses the fan's winding, so it faces
        // the opposite way to the upper one. y must not be zero, or every rim vertex collapses
        // onto the x = 0 line.
        float skirt = Math.signum(y) * 512f;
        buf.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85814_);
        buf.m_5483_(0, y, 0).m_5752_();
        // Nine rim vertices from -180 to 180 degrees; the first and last coincide and close the
        // eight-triangle fan.
        for (int deg = -180; deg <= 180; deg += 45) {
            buf.m_5483_(skirt * Mth.m_14089_(deg * 0.017453292f), y, 512f * Mth.m_14031_(deg * 0.017453292f)).m_5752_();
        }
        VertexBuffer vb = new VertexBuffer(VertexBuffer.Usage.STATIC);
        vb.m_85921_();
        vb.m_231221_(buf.m_231175_());
        VertexBuffer.m_85931_();
        return vb;
    }

    private static VertexBuffer buildStars() {
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        // The seed is fixed, so every rebuild gives the same star field.
        RandomSource random = RandomSource.m_216335_(10842L);
        for (int i = 0; i < 1500; i++) {
            float x = random.m_188501_() * 2f - 1f;
            float y = random.m_188501_() * 2f - 1f;
            float z = random.m_188501_() * 2f - 1f;
            float size = 0.15f + random.m_188501_() * 0.1f;
            float len2 = x * x + y * y + z * z;
            // Rejection sampling keeps only points inside the unit ball, so directions are spread
            // evenly over the sphere. Points near the centre are dropped too. About half of the
            // 1500 tries survive, so the field has roughly 780 stars.
            if (len2 >= 1f || len2 <= 0.01f) continue;
            Vector3f dir = new Vector3f(x, y, z).normalize(100f);
            // dir has length 100, so |y| > 98 means nearly vertical. Crossing with the up axis
            // there would give a near-zero tangent, so the x axis is used instead.
            Vector3f ref = Math.abs(dir.y()) > 98f ? new Vector3f(1f, 0f, 0f) : new Vector3f(0f, 1f, 0f);
            Vector3f t1 = new Vector3f(dir).cross(ref).normalize(size);
            Vector3f t2 = new Vector3f(dir).cross(t1).normalize(size);
            float ang = random.m_188501_() * 6.2831855f;
            float ca = Mth.m_14089_(ang);
            float sa = Mth.m_14031_(ang);
            // Rotating the tangent pair by a random angle gives each star its own tilt. a and b
            // stay perpendicular and of length size (0.15 to 0.25). The four corners -a, +b, +a,
            // -b form a square.
            Vector3f a = new Vector3f(t1).mul(ca).add(new Vector3f(t2).mul(sa));
            Vector3f b = new Vector3f(t1).mul(-sa).add(new Vector3f(t2).mul(ca));
            buf.m_5483_(dir.x - a.x, dir.y - a.y, dir.z - a.z).m_5752_();
            buf.m_5483_(dir.x + b.x, dir.y + b.y, dir.z + b.z).m_5752_();
            buf.m_5483_(dir.x + a.x, dir.y + a.y, dir.z + a.z).m_5752_();
            buf.m_5483_(dir.x - b.x, dir.y - b.y, dir.z - b.z).m_5752_();
        }
        VertexBuffer vb = new VertexBuffer(VertexBuffer.Usage.STATIC);
        vb.m_85921_();
        vb.m_231221_(buf.m_231175_());
        VertexBuffer.m_85931_();
        return vb;
    }

    // Solid disc with a rim that fades out to transparent.
    private static void drawSunDisc(Matrix4f mat, float alpha) {
        float cr = Mth.m_14179_(dread, SUN_COL.x, SUN_COL_DREAD.x);
        float cg = Mth.m_14179_(dread, SUN_COL.y, SUN_COL_DREAD.y);
        float cb = Mth.m_14179_(dread, SUN_COL.z, SUN_COL_DREAD.z);
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();

        buf.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
        buf.m_252986_(mat, 0, 100, 0).m_85950_(cr, cg, cb, alpha).m_5752_();
        // The loop runs to DISC_SEGMENTS inclusive, so 41 rim vertices are written and the last
        // one closes the fan.
        for (int i = 0; i <= DISC_SEGMENTS; i++) {
            float a = i / (float) DISC_SEGMENTS * 6.2831855f;
            buf.m_252986_(mat, Mth.m_14089_(a) * SUN_RADIUS, 100,
                    Mth.m_14031_(a) * SUN_RADIUS).m_85950_(cr, cg, cb, alpha).m_5752_();
        }
        BufferUploader.m_231202_(buf.m_231175_());

        buf.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
        // The strip pairs an inner vertex at full alpha with an outer one at 0. This fades the rim
        // from radius 9 to 12.
        for (int i = 0; i <= DISC_SEGMENTS; i++) {
            float a = i / (float) DISC_SEGMENTS * 6.2831855f;
            float ca = Mth.m_14089_(a);
            float sa = Mth.m_14031_(a);
            buf.m_252986_(mat, ca * SUN_RADIUS, 100, sa * SUN_RADIUS).m_85950_(cr, cg, cb, alpha).m_5752_();
            buf.m_252986_(mat, ca * (SUN_RADIUS + SUN_SOFT_RIM), 100, sa * (SUN_RADIUS + SUN_SOFT_RIM)).m_85950_(cr, cg, cb, 0f).m_5752_();
        }
        BufferUploader.m_231202_(buf.m_231175_());
    }

    private static void drawCorona(Matrix4f mat, float alpha) {
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
        buf.m_252986_(mat, 0, 100, 0).m_85950_(CORONA.x, CORONA.y, CORONA.z, alpha).m_5752_();
        for (int i = 0; i <= DISC_SEGMENTS; i++) {
            float a = i / (float) DISC_SEGMENTS * 6.2831855f;
            buf.m_252986_(mat, Mth.m_14089_(a) * CORONA_RADIUS, 100,
                    Mth.m_14031_(a) * CORONA_RADIUS).m_85950_(CORONA.x, CORONA.y, CORONA.z, 0f).m_5752_();
        }
        BufferUploader.m_231202_(buf.m_231175_());
    }

    // Like the sun disc, on the opposite side of the sky.
    private static void drawMoonDisc(Matrix4f mat, float alpha) {
        float cr = Mth.m_14179_(dread, MOON_BLUE.x, MOON_BLUE_DREAD.x);
        float cg = Mth.m_14179_(dread, MOON_BLUE.y, MOON_BLUE_DREAD.y);
        float cb = Mth.m_14179_(dread, MOON_BLUE.z, MOON_BLUE_DREAD.z);
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();

        buf.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
        buf.m_252986_(mat, 0, -100, 0).m_85950_(cr, cg, cb, alpha).m_5752_();
        for (int i = 0; i <= DISC_SEGMENTS; i++) {
            float a = i / (float) DISC_SEGMENTS * 6.2831855f;
            buf.m_252986_(mat, Mth.m_14089_(a) * MOON_RADIUS, -100,
                    -Mth.m_14031_(a) * MOON_RADIUS).m_85950_(cr, cg, cb, alpha).m_5752_();
        }
        BufferUploader.m_231202_(buf.m_231175_());

        buf.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
        // Same fading rim as the sun, from radius 6.5 to 8.5.
        for (int i = 0; i <= DISC_SEGMENTS; i++) {
            float a = i / (float) DISC_SEGMENTS * 6.2831855f;
            float ca = Mth.m_14089_(a);
            float sa = -Mth.m_14031_(a);
            buf.m_252986_(mat, ca * MOON_RADIUS, -100, sa * MOON_RADIUS).m_85950_(cr, cg, cb, alpha).m_5752_();
            buf.m_252986_(mat, ca * (MOON_RADIUS + MOON_SOFT_RIM), -100, sa * (MOON_RADIUS + MOON_SOFT_RIM)).m_85950_(cr, cg, cb, 0f).m_5752_();
        }
        BufferUploader.m_231202_(buf.m_231175_());
    }

    private static void drawMoonCorona(Matrix4f mat, float alpha) {
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
        buf.m_252986_(mat, 0, -100, 0).m_85950_(MOON_CORONA.x, MOON_CORONA.y, MOON_CORONA.z, alpha).m_5752_();
        for (int i = 0; i <= DISC_SEGMENTS; i++) {
            float a = i / (float) DISC_SEGMENTS * 6.2831855f;
            buf.m_252986_(mat, Mth.m_14089_(a) * MOON_CORONA_RADIUS, -100,
                    -Mth.m_14031_(a) * MOON_CORONA_RADIUS).m_85950_(MOON_CORONA.x, MOON_CORONA.y, MOON_CORONA.z, 0f).m_5752_();
        }
        BufferUploader.m_231202_(buf.m_231175_());
    }
}
