package net.drarerix.sensoryabyss.client.vfx.decal;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.client.particle.AffectedParticle;
import net.drarerix.sensoryabyss.client.vfx.curve.VfxMath;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Vec3i;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Client-only lifecycle + render loop for {@link SurfaceDecal}s.
 * <p>
 * <b>Draw order + caps</b> — decals draw at {@code AFTER_TRANSLUCENT_BLOCKS}. Depth WRITE is
 * disabled; the world depth TEST stays on so walls/props occlude. The live list is capped
 * ({@code MAX}); at the cap the oldest decal is dropped.
 * <p>
 * <b>Teardown</b> — {@code ACTIVE} clears on {@code LevelEvent.Unload} of a client level, and
 * each entry is removed once its lifetime has run out.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
@OnlyIn(Dist.CLIENT)
public final class DecalManager {

    /** Live decal list; only touched from the client thread. */
    private static final List<SurfaceDecal> ACTIVE = new ArrayList<>();

    /** Max simultaneous decals — a safety net against bursts (each entry is small, but
     *  thousands of quads/frame would spike). Oldest dropped at capacity. */
    private static final int MAX = 300;

    private DecalManager() {}

    public static void clear() {
        ACTIVE.clear();
    }

    /** Append, honouring {@link #MAX} by discarding the oldest entry when full. */
    public static void add(SurfaceDecal d) {
        // Checked here as well as in the spawners, so decals added directly without a sprite never
        // reach render.
        if (d.sprite == null) {
            return; // no sprite to draw with — silently drop.
        }
        // The entry at index 0 is dropped before appending, so the list never holds more than MAX
        // entries.
        if (ACTIVE.size() >= MAX) {
            ACTIVE.remove(0);
        }
        ACTIVE.add(d);
    }

    // ------------------------------------------------------------------
    // Public API
    // ------------------------------------------------------------------

    /**
     * Spawn one decal at a given position on a surface with the given normal.
     * <p>
     * Wall-side hits (|ny| &lt; 0.5) become a STREAK 65% of the time, otherwise a SPLAT.
     * <p>
     * Colors are pre-darkened so the stain reads as a wet/stained patch, not a bright tag.
     *
     * @param texture    particle texture whose first sprite is used for the decal
     * @param sizeMul    multiplier over the particle's own size
     * @param baseLife   ticks; jittered slightly for organic fade variance
     */
    public static void stickFrom(ClientLevel level, RandomSource random,
                                  double cx, double cy, double cz,
                                  float nx, float ny, float nz,
                                  float pr, float pg, float pb, float pSize,
                                  String texture, float sizeMul, int baseLife) {
        // An unresolvable texture spawns nothing.
        TextureAtlasSprite sprite = AffectedParticle.firstSprite(texture);
        if (sprite == null) {
            return;
        }

        // A normal with |ny| < 0.5 counts as a wall-side hit, where streaks are allowed.
        boolean wallSide = Math.abs(ny) < 0.5f;
        // Only wall-side hits can roll a streak. Floors and ceilings always splat.
        SurfaceDecal.Kind kind = wallSide && random.m_188501_() < 0.65f
                ? SurfaceDecal.Kind.STREAK : SurfaceDecal.Kind.SPLAT;

        // Size: scale the quad up so the stain reads as a surface feature.
        float size = pSize * sizeMul * (2.6f + random.m_188501_() * 1.4f);
        // The bound is floored at 1 so it stays positive for small lifetimes. baseLife 40 adds 0
        // to 9 ticks. SurfaceDecal still raises any lifetime below 20 to 20.
        int life = baseLife + random.m_188503_(Math.max(1, baseLife / 4)); // +0..25% jitter

        // Colors at 82% of the particle's, with alpha 0.85, give the darker stain. The spin angle
        // is uniform over a full turn.
        add(new SurfaceDecal(kind, cx, cy, cz, nx, ny, nz,
                random.m_188501_() * VfxMath.TAU,
                size,
                pr * 0.82f, pg * 0.82f, pb * 0.82f, 0.85f,
                life, sprite));
    }

    /**
     * Burst of splatters fanning out from a center in mixed directions, each traced to the
     * nearest block within {@code range}.
     */
    public static void splatter(ClientLevel level, Vec3 center, Vec3 dir,
                                 int count, double range,
                                 float r, float g, float b,
                                 float size, int baseLife, String texture) {
        TextureAtlasSprite sprite = AffectedParticle.firstSprite(texture);
        if (sprite == null) {
            return;
        }
        // Draws from the level's own random source, so splatter rolls advance its sequence.
        RandomSource random = level.f_46441_;

        for (int i = 0; i < count; i++) {
            Vec3 ray;
            // Even indices spray along dir and odd ones spray downward, so an odd count gets one
            // extra forward ray.
            if ((i & 1) == 0) {
                // Forward spray cone (half the splatters) along the given direction.
                ray = dir.m_82520_(
                        (random.m_188500_() - 0.5) * 0.9,
                        (random.m_188500_() - 0.5) * 0.9,
                        (random.m_188500_() - 0.5) * 0.9
                ).m_82541_();
            } else {
                // Downward floor spray - biased straight down plus jitter.
                ray = new Vec3(
                        (random.m_188500_() - 0.5) * 1.2,
                        -1.0,
                        (random.m_188500_() - 0.5) * 1.2
                ).m_82541_();
            }

            // Each ray is normalized first, so range is the reach in blocks along it.
            Vec3 end = center.m_82549_(ray.m_82490_(range));
            // Only collision shapes are hit and fluids are ignored, so rays pass through water to
            // the block beneath.
            BlockHitResult hit = level.m_45547_(new ClipContext(center, end,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null));
            // Rays that reach no block within range are skipped, so fewer than count decals can
            // result.
            if (hit.m_6662_() != HitResult.Type.BLOCK) {
                continue;
            }

            Vec3 at = hit.m_82450_();
            // The face normal is an axis-aligned unit vector, so a zero y component means a side
            // face.
            Vec3i n = hit.m_82434_().m_122436_();
            float dsize = size * (0.7f + random.m_188501_() * 0.8f);
            boolean wall = n.m_123342_() == 0;
            SurfaceDecal.Kind k = wall && random.m_188501_() < 0.6f
                    ? SurfaceDecal.Kind.STREAK : SurfaceDecal.Kind.SPLAT;
            // Unlike stickFrom, the colors here are used as given, not darkened.
            add(new SurfaceDecal(k,
                    at.f_82479_, at.f_82480_, at.f_82481_,
                    n.m_123341_(), n.m_123342_(), n.m_123343_(),
                    random.m_188501_() * VfxMath.TAU,
                    dsize, r, g, b, 0.85f,
                    baseLife + random.m_188503_(Math.max(1, baseLife / 4)),
                    sprite));
        }
    }

    // ------------------------------------------------------------------
    // Client tick - lifetime management
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Ticking only in the END phase ages each decal once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Pause leaves the world intact; just don't tick decals so they freeze in place.
        if (mc.m_91104_() || mc.f_91073_ == null || ACTIVE.isEmpty()) {
            return;
        }
        // Iterating backwards keeps the removal correct. The elements shifted down into slot i and
        // above come from higher indices that were already ticked, so nothing is ticked twice or
        // skipped.
        for (int i = ACTIVE.size() - 1; i >= 0; i--) {
            SurfaceDecal d = ACTIVE.get(i);
            d.tick(mc.f_91073_);
            if (d.expired()) {
                // Order-preserving remove: add() relies on index 0 holding the oldest decal.
                ACTIVE.remove(i);
            }
        }
    }

    // ------------------------------------------------------------------
    // Render - AFTER_TRANSLUCENT_BLOCKS, after the world's own translucent pass
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        if (ACTIVE.isEmpty()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // Decals emit camera-relative vertices, so the camera position is passed to each render.
        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        Matrix4f mat = event.getPoseStack().m_85850_().m_252922_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);    // decals never write depth: don't punch holes
        // Culling is off so a quad shows whichever way its corners wind.
        RenderSystem.disableCull();
        // This shader, the vertex format begun below, and SurfaceDecal.quad's per-vertex elements
        // (position, texture, color, light) must stay in step.
        RenderSystem.setShader(GameRenderer::m_172829_);
        RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
        // Paired with the matching call after the draw, so the enable and disable bracket only the
        // decal pass.
        mc.f_91063_.m_109154_().m_109896_();

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        for (SurfaceDecal d : ACTIVE) {
            d.render(buf, mat, cam);
        }
        // All live decals go out in one batched draw.
        tess.m_85914_();

        mc.f_91063_.m_109154_().m_109891_();

        // Restores depth writes, culling and blending for whatever draws after this stage.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    // ------------------------------------------------------------------
    // World unload - clear so decals from one session can't show in the next
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Only client-side levels clear the list. A server level unloading leaves it alone.
        if (event.getLevel().m_5776_()) {
            clear();
        }
    }
}
