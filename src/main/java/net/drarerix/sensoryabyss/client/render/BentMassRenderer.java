package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.numb.BendCommand;
import net.drarerix.sensoryabyss.classes.numb.BendShape;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.numb.BentMassCache;
import net.drarerix.sensoryabyss.client.numb.MonolithStance;
import net.drarerix.sensoryabyss.entity.BoulderEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.event.RenderLevelStageEvent;

/**
 * For the MONOLITH, draws the block outline of the piece of bent stone its stance currently
 * outlines.
 *
 * <p>While a send is held with a target, it also draws the throw the release will make: for most
 * pieces the ballistic arc from {@link BoulderEntity}, with the landing point marked; for rolling
 * pieces, their path along the ground.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class BentMassRenderer {

    private BentMassRenderer() {}

    private static final float R = 0.85f, G = 0.71f, B = 0.36f;

    /** above this many blocks only the piece's bounding box is drawn */
    private static final int PER_BLOCK_LIMIT = 48;

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Only this one stage is handled, so the outline is drawn once per frame, after
        // translucent blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (ClientCache.subclass != IPlayerClassData.Subclass.MONOLITH) return;

        int id = MonolithStance.outlinedId();
        // An id of zero or below means nothing is outlined. byId can still return null when the
        // cache no longer holds that piece.
        if (id <= 0) return;
        BentMassCache.Piece piece = BentMassCache.byId(id);
        if (piece == null) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        Vec3 cam = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        // the blink only runs while the piece is being HELD
        boolean held = MonolithStance.dragging();
        // The alpha stays between 0.55 and 1.0 with a period of π/0.22, about 14.3 ticks. At 0
        // ticks it is 0.55, and at about 7.1 ticks it is 1.0.
        float alpha = held
                ? 0.55f + 0.45f * (float) Math.abs(
                        Math.sin((MonolithStance.dragTicks() + event.getPartialTick()) * 0.22))
                : 0.55f;

        pose.m_85836_();
        // Pieces and targets are in world coordinates; this makes them camera-relative until
        // popPose.
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());
        drawPiece(pose, lines, piece, alpha);
        // the throw is only drawn while a send is held with a target
        if (held && MonolithStance.stance() == BendCommand.SEND && MonolithStance.target() != null) {
            drawSend(pose, lines, piece, MonolithStance.target(), alpha);
        }
        // Flushes the line batch now, so these lines are drawn in this stage.
        buffers.m_109912_(RenderType.m_110504_());
        pose.m_85849_();
    }

    private static void drawPiece(PoseStack pose, VertexConsumer lines, BentMassCache.Piece piece, float alpha) {
        // Above 48 blocks, one box is drawn instead of one per block. Boxes grow 0.02 on each side
        // so lines sit just off the faces.
        if (piece.positions().size() > PER_BLOCK_LIMIT) {
            AABB box = piece.box().m_82400_(0.02);
            LevelRenderer.m_109608_(pose, lines,
                    box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_, R, G, B, alpha);
            return;
        }
        for (BlockPos p : piece.positions()) {
            LevelRenderer.m_109608_(pose, lines,
                    p.m_123341_() - 0.02, p.m_123342_() - 0.02, p.m_123343_() - 0.02,
                    p.m_123341_() + 1.02, p.m_123342_() + 1.02, p.m_123343_() + 1.02,
                    R, G, B, alpha);
        }
    }

    /**
     * The throw the hold will make. Pieces whose shape cannot be sent draw nothing; rolling pieces
     * draw their ground path instead of an arc.
     */
    private static void drawSend(PoseStack pose, VertexConsumer lines,
                                 BentMassCache.Piece piece, Vec3 to, float alpha) {
        Vec3 from = piece.centre();
        BendShape kind = piece.kind();
        // A null kind never stops the send or picks rolling; it falls through to the arc.
        if (kind != null && !kind.sendable()) return;

        if (kind != null && kind.sendStyle() == BendShape.SendStyle.ROLL) {
            drawRoll(pose, lines, piece, from, alpha);
            return;
        }

        // the arc drawn over its full duration, as short segments every two ticks
        int ticks = BoulderEntity.sendTicks(kind, from, to, 0);
        Vec3 v0 = BoulderEntity.arcVelocity(from, to, ticks);
        Vec3 prev = from;
        // Points are sampled every two ticks, so an odd count stops one tick short. For 7 ticks
        // the points are at 2, 4 and 6, and line 121 closes the gap to the target.
        for (int t = 2; t <= ticks; t += 2) {
            Vec3 at = BoulderEntity.arcPointAt(from, v0, t);
            segment(pose, lines, prev, at, alpha * 0.75f);
            prev = at;
        }
        // When ticks is below 2 the loop adds nothing and prev is still from, so no arc is drawn
        // and only the cross remains.
        if (prev != from) segment(pose, lines, prev, to, alpha * 0.75f);

        // the landing point, marked with a small cross in world axes
        double s = 0.45;
        // With s = 0.45, each arm of the cross is 0.9 blocks long.
        segment(pose, lines, to.m_82520_(-s, 0, 0), to.m_82520_(s, 0, 0), alpha);
        segment(pose, lines, to.m_82520_(0, -s, 0), to.m_82520_(0, s, 0), alpha);
        segment(pose, lines, to.m_82520_(0, 0, -s), to.m_82520_(0, 0, s), alpha);
    }

    /** The rolling piece's path along the ground: one line per lane along its horizontal facing */
    private static void drawRoll(PoseStack pose, VertexConsumer lines,
                                 BentMassCache.Piece piece, Vec3 from, float alpha) {
        // the facing flattened onto the ground plane
        Vec3 dir = piece.facing().m_82542_(1, 0, 1);
        // A facing that is straight up or down flattens to nearly zero and has no ground
        // direction.
        if (dir.m_82556_() < 1.0e-6) return;
        dir = dir.m_82541_();
        // dir × up is horizontal and perpendicular to dir; the lanes are spread along it.
        Vec3 across = dir.m_82537_(new Vec3(0, 1, 0));
        if (across.m_82556_() < 1.0e-4) return;
        across = across.m_82541_();

        double range = 18.0;
        // drawn just above the piece's underside
        double y = piece.box().f_82289_ + 0.05;
        int lanes = piece.kind() == null ? 3 : piece.kind().sendCount();
        double LANE = 2.0;
        // The lanes are centred on the piece. With 3 lanes at 2.0 spacing, halfWidth is 2 and the
        // offsets are -2, 0 and 2. With one lane the end line has zero length and is skipped.
        double halfWidth = (lanes - 1) * LANE / 2;

        for (int i = 0; i < lanes; i++) {
            Vec3 off = across.m_82490_(i * LANE - halfWidth);
            Vec3 a = new Vec3(from.f_82479_ + off.f_82479_, y, from.f_82481_ + off.f_82481_);
            segment(pose, lines, a, a.m_82549_(dir.m_82490_(range)), alpha * 0.7f);
        }

        // a line across all lanes at full range
        Vec3 endL = new Vec3(from.f_82479_, y, from.f_82481_).m_82549_(dir.m_82490_(range)).m_82549_(across.m_82490_(-halfWidth));
        segment(pose, lines, endL, endL.m_82549_(across.m_82490_(halfWidth * 2)), alpha);
    }

    private static void segment(PoseStack pose, VertexConsumer lines, Vec3 a, Vec3 b, float alpha) {
        PoseStack.Pose last = pose.m_85850_();
        Vec3 d = b.m_82546_(a);
        // A zero-length segment has no direction to normalise, so it is dropped.
        if (d.m_82556_() < 1.0e-9) return;
        d = d.m_82541_();
        // The lines shader reads the normal as the line's direction, so both ends carry the same
        // unit vector.
        lines.m_252986_(last.m_252922_(), (float) a.f_82479_, (float) a.f_82480_, (float) a.f_82481_)
                .m_85950_(R, G, B, alpha).m_252939_(last.m_252943_(), (float) d.f_82479_, (float) d.f_82480_, (float) d.f_82481_).m_5752_();
        lines.m_252986_(last.m_252922_(), (float) b.f_82479_, (float) b.f_82480_, (float) b.f_82481_)
                .m_85950_(R, G, B, alpha).m_252939_(last.m_252943_(), (float) d.f_82479_, (float) d.f_82480_, (float) d.f_82481_).m_5752_();
    }
}
