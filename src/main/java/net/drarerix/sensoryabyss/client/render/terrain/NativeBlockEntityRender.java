package net.drarerix.sensoryabyss.client.render.terrain;

import com.mojang.blaze3d.vertex.PoseStack;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientChunkCache;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Live block entities. Inside a frame owned by the native terrain renderer,
 * vanilla's compiled block-entity list is replaced by an empty list through
 * {@link #vanillaBeSource}, and this pass renders the block entities of the
 * visible chunk columns with the same {@code BlockEntityRenderDispatcher},
 * skipping any instance vanilla is still drawing this frame.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class NativeBlockEntityRender {

    private NativeBlockEntityRender() {}

    /**
     * Volatile because the redirect sets it and other code reads it; only ever set to true here.
     */
    private static volatile boolean redirectBound = false;
    private static boolean failed = false;
    private static int lastRendered = 0;
    private static boolean lastBlanked = false;
    private static final LongSet COLUMNS = new LongOpenHashSet();

    /** Redirect target for vanilla's compiled block-entity list: marks the redirect
     * as bound and hands vanilla an empty list inside the owned frame, while the live pass works. */
    public static List<BlockEntity> vanillaBeSource(List<BlockEntity> compiled) {
        redirectBound = true;
        // Blanks only while the live pass has not failed and both hold; otherwise vanilla's list
        // passes through unchanged, so vanilla draws the block entities once the live pass is off.
        if (!failed && NativeTerrainRenderer.owningFrame() && Config.suppressVanillaChunksOn()) return Collections.emptyList();
        return compiled;
    }

    /** Whether the redirected vanilla block-entity source is currently blanked. */
    public static boolean blankingVanilla() {
        // If the redirect never ran, vanilla is not blanked, and render() must skip what vanilla
        // draws.
        return redirectBound && !failed && NativeTerrainRenderer.owningFrame() && Config.suppressVanillaChunksOn();
    }

    public static boolean isRedirectBound() { return redirectBound; }
    public static boolean isFailed() { return failed; }
    public static int lastRenderedCount() { return lastRendered; }
    public static boolean lastFrameBlanked() { return lastBlanked; }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        // Reset both per-frame stats before any early return.
        lastRendered = 0;
        lastBlanked = false;
        // Nothing here clears this flag, so one error turns the pass off for the rest of the run.
        if (failed) return;
        // Only while the native terrain renderer owns the frame with vanilla chunks suppressed.
        if (!NativeTerrainRenderer.owningFrame() || !Config.suppressVanillaChunksOn()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        // The section opened here is closed in finally, so it stays balanced even when render
        // throws.
        mc.m_91307_().m_6180_("sa_native_be");
        try {
            render(mc, event);
        } catch (Throwable t) {
            failed = true;
            SensoryAbyss.LOGGER.error("[NativeBE] live block-entity pass disabled after runtime error (vanilla's compiled-list render resumes): {}", t.toString());
        } finally {
            mc.m_91307_().m_7238_();
        }
    }

    private static void render(Minecraft mc, RenderLevelStageEvent event) {
        boolean blanked = blankingVanilla();
        lastBlanked = blanked;

        // When vanilla still draws its compiled block entities this frame, skip
        // those instances so nothing renders twice.
        Set<BlockEntity> vanillaWillRender = null;
        if (!blanked) {
            // An identity set, so the check matches the exact instance vanilla holds, not an
            // equal-looking one.
            vanillaWillRender = Collections.newSetFromMap(new IdentityHashMap<>());
            for (LevelRenderer.RenderChunkInfo info : mc.f_91060_.f_194297_) {
                vanillaWillRender.addAll(info.f_109839_.m_112835_().m_112773_());
            }
        }
        // This one static set is reused every frame, so it must be cleared first or columns from
        // the previous frame remain.
        COLUMNS.clear();
        if (!NativeTerrainRenderer.visibleColumns(COLUMNS::add)) {
            // No column snapshot this frame: fall back to the columns of
            // vanilla's in-frustum chunks.
            for (LevelRenderer.RenderChunkInfo info : mc.f_91060_.f_194297_) {
                BlockPos o = info.f_109839_.m_112839_();
                // Shifting by 4 turns block coordinates into chunk coordinates and rounds down;
                // block x -17 gives chunk -2.
                COLUMNS.add(ChunkPos.m_45589_(o.m_123341_() >> 4, o.m_123343_() >> 4));
            }
        }
        if (COLUMNS.isEmpty()) return;

        PoseStack poseStack = event.getPoseStack();
        Frustum frustum = event.getFrustum();
        float pt = event.getPartialTick();
        Vec3 cam = event.getCamera().m_90583_();

        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        BlockEntityRenderDispatcher dispatcher = mc.m_167982_();
        ClientChunkCache chunkSource = mc.f_91073_.m_7726_();
        int rendered = 0;

        for (LongIterator it = COLUMNS.iterator(); it.hasNext(); ) {
            long key = it.nextLong();
            // Passing false never loads a chunk; a column that is not loaded comes back null and
            // is skipped.
            LevelChunk chunk = chunkSource.m_62227_(ChunkPos.m_45592_(key), ChunkPos.m_45602_(key), false);
            if (chunk == null) continue;
            Map<BlockPos, BlockEntity> beMap = chunk.m_62954_();
            if (beMap.isEmpty()) continue;
            for (BlockEntity be : beMap.values()) {
                if (be.m_58901_()) continue;
                if (vanillaWillRender != null && vanillaWillRender.contains(be)) continue; // vanilla owns it
                // With no frustum every block entity is drawn.
                if (frustum != null && !frustum.m_113029_(be.getRenderBoundingBox())) continue;

                BlockPos pos = be.m_58899_();
                poseStack.m_85836_();
                // The pose is translated to the block relative to the camera, inside the push/pop,
                // so offsets never carry over to the next block entity.
                poseStack.m_85837_(pos.m_123341_() - cam.f_82479_, pos.m_123342_() - cam.f_82480_, pos.m_123343_() - cam.f_82481_);
                dispatcher.m_112267_(be, pt, poseStack, buffers);
                poseStack.m_85849_();
                rendered++;
            }
        }
        lastRendered = rendered;
    }
}
