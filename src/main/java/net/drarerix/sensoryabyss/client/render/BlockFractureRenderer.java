package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.render.deferred.HdrScene;
import net.drarerix.sensoryabyss.client.vfx.BlockBreakFx;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Renders {@link BlockBreakFx} strains as crack quads over each straining block: every visible
 * face of the block's shape gets a quad lifted a hair off the face, textured with the current
 * crack stage from a horizontal strip of ten stages, and lit by the light on the exposed side.
 * The quads fade in when a strain starts and read a touch stronger right after a stage change.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class BlockFractureRenderer {

    private BlockFractureRenderer() {}

    private static final ResourceLocation FRACTURE =
            SensoryAbyss.id("textures/misc/block_fracture.png");

    /** Outward lift past the face plane, just enough to avoid z-fighting. */
    private static final float LIFT = 0.0035f;

    /** How close to a face a box must sit to count as "the block is flush there". */
    private static final double FLUSH = 1.0e-4;

    /** Ticks for a fresh strain to fade in. */
    private static final float FADE_IN = 3f;

    /** Quads drawn on the last frame. */
    private static int lastQuads = 0;
    public static int lastQuads() { return lastQuads; }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (!Config.blockBreakFxOn()) return;
        // With the native lighting overhaul on (and no shaderpack) draw after weather, otherwise
        // right after translucent blocks.
        boolean postRelight = Config.nativeLightingOverhaulOn() && !ShaderDetector.isShaderActive();
        RenderLevelStageEvent.Stage wanted =
                postRelight ? RenderLevelStageEvent.Stage.AFTER_WEATHER
                            : RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS;
        // Runs once per frame, at whichever stage the lighting setup picks.
        if (event.getStage() != wanted) return;
        List<BlockBreakFx.Strain> strains = BlockBreakFx.strains();
        if (strains.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) return;

        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        Matrix4f mat = event.getPoseStack().m_85850_().m_252922_();
        float partial = event.getPartialTick();

        // draw into the HDR scene target while it is live
        boolean floatMode = HdrScene.isLive();
        if (floatMode) HdrScene.target().m_83947_(true);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);          // translucent pass: reads depth, writes colour only
        RenderSystem.disableCull();             // quads are visible from both sides
        // The particle shader matches the PARTICLE vertex format: position, uv, colour and light.
        RenderSystem.setShader(GameRenderer::m_172829_);
        RenderSystem.setShaderTexture(0, FRACTURE);

        // the particle shader samples the lightmap
        mc.f_91063_.m_109154_().m_109896_();

        // the quads are already transformed by the event's model-view matrix
        PoseStack mv = RenderSystem.getModelViewStack();
        mv.m_85836_();
        // vert already multiplies each corner by the event's matrix. An identity model-view keeps
        // that transform from being applied twice.
        mv.m_166856_();
        RenderSystem.applyModelViewMatrix();

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        // Reset every frame. It counts faces emitted, not faces that end up visible on screen.
        lastQuads = 0;
        for (BlockBreakFx.Strain s : strains) emit(buf, mat, cam, level, s, partial);

        BufferUploader.m_231202_(buf.m_231175_());

        mv.m_85849_();
        // Puts the restored model-view back into the shader state before other draws.
        RenderSystem.applyModelViewMatrix();
        mc.f_91063_.m_109154_().m_109891_();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();

        // Called on both paths, whether or not the HDR target was bound above.
        HdrScene.bindScene(mc);
    }

    // ---- emission ------------------------------------------------------------------------------

    private static void emit(BufferBuilder buf, Matrix4f mat, Vec3 cam, ClientLevel level,
                             BlockBreakFx.Strain s, float partial) {
        BlockState state = s.state;
        if (state == null || state.m_60795_()) return;
        // only ordinary block models get cracks
        if (state.m_60799_() != RenderShape.MODEL) return;

        // Limited to the ten tiles of the strip, 0 to 9.
        int stage = Mth.m_14045_(s.stage, 0, 9);

        // the block's shape, falling back to its occlusion shape and then a full cube
        VoxelShape shape = state.m_60808_(level, s.pos);
        // Blocks with no collision shape still crack, using the occlusion shape or a full cube.
        if (shape.m_83281_()) shape = state.m_60768_(level, s.pos);
        if (shape.m_83281_()) shape = Shapes.m_83144_();

        float alpha = alphaFor(s, partial);
        // A strain this faint skips all its faces.
        if (alpha <= 0.01f) return;

        float tile = 0.1f;
        float inset = tile * 0.002f;                            // keep sampling inside the stage's tile
        // Each tile is 0.1 wide, inset by 0.0002 on each side. Stage 3 spans u from 0.3002 to
        // 0.3998, so sampling never bleeds into a neighbouring stage.
        float tu0 = stage * tile + inset, tu1 = (stage + 1) * tile - inset;

        // Subtracting the camera in double before the float cast keeps precision far from the
        // world origin.
        double bx = s.pos.m_123341_() - cam.f_82479_, by = s.pos.m_123342_() - cam.f_82480_, bz = s.pos.m_123343_() - cam.f_82481_;

        for (AABB box : shape.m_83299_()) {
            for (Direction d : Direction.values()) {
                if (buried(level, s.pos, box, d)) continue;     // adjacent solid hides that face anyway
                face(buf, mat, level, s.pos, box, d, bx, by, bz, tu0, tu1, alpha);
                lastQuads++;
            }
        }
    }

    /** Fade in over the first {@value #FADE_IN} ticks of a strain. */
    private static float alphaFor(BlockBreakFx.Strain s, float partial) {
        // Fades in linearly. At age 1.5 ticks, in is 0.5.
        float in = Mth.m_14036_((s.age + partial) / FADE_IN, 0f, 1f);
        // bite falls from 1 to 0 over the 4 ticks after a stage change, so the factor goes from
        // 1.0 down to 0.82. At sinceStage 2, bite is 0.5 and the factor is 0.865.
        float bite = 1f - Mth.m_14036_((s.sinceStage + partial) / 4.0f, 0f, 1f);
        // a touch stronger right after a stage change
        return in * (0.82f + 0.18f * bite * bite);
    }

    /** True when a block-flush face of the box meets a solid-rendering block in the direction it
     *  faces, so it can never be seen. Faces not flush with the block stay visible. */
    private static boolean buried(ClientLevel level, BlockPos pos, AABB box, Direction d) {
        boolean flush = switch (d) {
            // Box coordinates are relative to the block's origin, so a flush face lies within
            // FLUSH of 0 or 1.
            case UP    -> box.f_82292_ >= 1.0 - FLUSH;
            case DOWN  -> box.f_82289_ <= FLUSH;
            case SOUTH -> box.f_82293_ >= 1.0 - FLUSH;
            case NORTH -> box.f_82290_ <= FLUSH;
            case EAST  -> box.f_82291_ >= 1.0 - FLUSH;
            case WEST  -> box.f_82288_ <= FLUSH;
        };
        if (!flush) return false;
        BlockPos n = pos.m_121945_(d);
        // Only a neighbour that renders as a solid cube hides the face; any other neighbour leaves
        // it drawn.
        return level.m_8055_(n).m_60804_(level, n);
    }

    private static void face(BufferBuilder buf, Matrix4f mat, ClientLevel level, BlockPos pos,
                             AABB box, Direction d, double bx, double by, double bz,
                             float tu0, float tu1, float alpha) {
        // camera-relative bounds; the box is relative to the block's origin
        float x0 = (float) (bx + box.f_82288_), x1 = (float) (bx + box.f_82291_);
        float y0 = (float) (by + box.f_82289_), y1 = (float) (by + box.f_82292_);
        float z0 = (float) (bz + box.f_82290_), z1 = (float) (bz + box.f_82293_);

        // the four corners of the face, lifted outward along its normal
        float[] c = switch (d) {
            // Corners 0 and 1 get v1, and corners 2 and 3 get v0. On side faces that maps v1 to
            // the bottom edge unless flipV is set.
            case UP    -> { float y = y1 + LIFT; yield new float[]{ x0,y,z0 , x1,y,z0 , x1,y,z1 , x0,y,z1 }; }
            case DOWN  -> { float y = y0 - LIFT; yield new float[]{ x0,y,z1 , x1,y,z1 , x1,y,z0 , x0,y,z0 }; }
            case SOUTH -> { float z = z1 + LIFT; yield new float[]{ x0,y0,z , x1,y0,z , x1,y1,z , x0,y1,z }; }
            case NORTH -> { float z = z0 - LIFT; yield new float[]{ x1,y0,z , x0,y0,z , x0,y1,z , x1,y1,z }; }
            case EAST  -> { float x = x1 + LIFT; yield new float[]{ x,y0,z1 , x,y0,z0 , x,y1,z0 , x,y1,z1 }; }
            case WEST  -> { float x = x0 - LIFT; yield new float[]{ x,y0,z0 , x,y0,z1 , x,y1,z1 , x,y1,z0 }; }
        };

        // light from the block on the exposed side
        int light = LevelRenderer.m_109541_(level, pos.m_121945_(d));

        // per-face flips from a hash of position and direction, so neighbouring cracks don't repeat
        int h = hash(pos, d);
        // The two low bits of the hash give the four flip combinations.
        boolean flipU = (h & 1) != 0, flipV = (h & 2) != 0;
        float u0 = flipU ? tu1 : tu0, u1 = flipU ? tu0 : tu1;
        // v always spans 0 to 1, because the strip has a single row.
        float v0 = flipV ? 1f : 0f, v1 = flipV ? 0f : 1f;

        vert(buf, mat, c, 0, u0, v1, alpha, light);
        vert(buf, mat, c, 1, u1, v1, alpha, light);
        vert(buf, mat, c, 2, u1, v0, alpha, light);
        vert(buf, mat, c, 3, u0, v0, alpha, light);
    }

    private static void vert(BufferBuilder buf, Matrix4f mat, float[] c, int i, float u, float v,
                             float alpha, int light) {
        buf.m_252986_(mat, c[i * 3], c[i * 3 + 1], c[i * 3 + 2])
                .m_7421_(u, v)
                .m_85950_(1f, 1f, 1f, alpha)
                .m_85969_(light)
                .m_5752_();
    }

    private static int hash(BlockPos pos, Direction d) {
        // Int overflow wraps in Java; the multiply and shifts rely on that for mixing.
        int h = pos.m_123341_() * 31 + pos.m_123342_() * 131 + pos.m_123343_() * 17 + d.ordinal() * 7;
        h ^= h >>> 13;
        h *= 0x5bd1e995;
        h ^= h >>> 15;
        // The mask keeps the result non-negative; face only reads bits 0 and 1.
        return h & 0x7fffffff;
    }
}
