package net.drarerix.sensoryabyss.client.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.drarerix.sensoryabyss.classes.apex.ApexMutation;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Quaternionf;

/**
 * Renders the accepted mutations' body parts from the
 * {@link ApexPartsVisualCache}'s live slots, keyed by the player's UUID.
 * Nothing is drawn for spectators or invisible players. Each live slot's
 * attachment box is drawn in the anchor part's own pose, and its structures
 * grow out of it; each part grows in over a 14-tick morph.
 */
public class ApexPartsLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /** How far a structure's root stays sunk inside the attachment box. */
    private static final float ROOT_SINK = 0.45F;

    public ApexPartsLayer(
            RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (player.m_5833_() || player.m_20145_()) return;
        ApexPartsVisualCache.Body body = ApexPartsVisualCache.get(player.m_20148_());
        if (body == null) return;

        Minecraft mc = Minecraft.m_91087_();
        // Without a level, now is 0; parts whose changedAt is MIN_VALUE still draw fully grown.
        long now = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0L;
        // Uses the player's own hurt overlay so the parts tint along with the body.
        int overlay = LivingEntityRenderer.m_115338_(player, 0.0F);

        for (int part = 0; part < body.live.length; part++) {
            ApexMutation mutation = body.live[part];
            if (mutation == null) continue;
            ApexPartLayout.Growth g = ApexPartLayout.of(mutation);
            if (g == null) continue;
            // changedAt == MIN_VALUE marks a part that is already fully grown:
            // no morph. Otherwise grow over 14 ticks, per part, from that
            // part's own change time.
            float grow = body.changedAt[part] == Long.MIN_VALUE
                    ? 1F
                    : BodyPartGeometry.clamp01((now - body.changedAt[part] + partialTick) / 14F);
            // grow runs from 0 to 1 over 14 ticks. If the part changed at tick 100, with now 107
            // and partialTick 0.5, grow is 7.5 / 14 ≈ 0.54. Below 0.01, roughly the first 0.14
            // tick, nothing is drawn.
            if (grow <= 0.01F) continue;

            // Jitter is seeded from the mutation id, not the player, so a given mutation looks the
            // same on every player.
            String key = mutation.id;
            drawGrowth(mc, buffer, poseStack, g, key, false, grow, ageInTicks, packedLight, overlay);
            if (g.mirrored())
                drawGrowth(mc, buffer, poseStack, g, key, true, grow, ageInTicks, packedLight, overlay);
        }
    }

    /** One complete set of a mutation's body parts on one side. The mirrored
     * set uses the opposite anchor and flips x. All sizes are in the part's
     * own 16-px model units. */
    private void drawGrowth(Minecraft mc, MultiBufferSource buffer, PoseStack poseStack,
                            ApexPartLayout.Growth g, String key, boolean mirror, float grow,
                            float ageInTicks, int packedLight, int overlay) {
        ShellPlateLayout.Anchor anchor = mirror ? ApexPartLayout.mirrorOf(g.anchor()) : g.anchor();
        ModelPart part = partFor(anchor);
        // A hidden anchor part hides this side's set too.
        if (part == null || !part.f_104207_) return;
        float sx = mirror ? -1F : 1F;

        // The attachment box's half-extents swell from 55% to full size as
        // the part grows in.
        float hx, hy, hz, px, py, pz;
        if (g.baseBand()) {
            // A band wrapping the part, inflated past its surface on x and z.
            float grow2 = 0.55F + 0.45F * grow;
            hx = (g.bw() * 0.5F + 0.22F) * grow2;
            hy = g.bh() * 0.5F * grow2;
            hz = (g.bd() * 0.5F + 0.22F) * grow2;
            px = g.bx() * sx;
            py = g.by();
            pz = g.bz();
        } else {
            hx = g.bw() * 0.5F * (0.55F + 0.45F * grow);
            hy = g.bh() * 0.5F * (0.55F + 0.45F * grow);
            hz = g.bd() * 0.5F * (0.55F + 0.45F * grow);
            px = g.bx() * sx;
            py = g.by();
            pz = g.bz();
            // Seat the box outward along its normal: by its half-extent along
            // the normal, minus a small overlap so it stays attached.
            float half = Math.abs(g.bnx()) * hx + Math.abs(g.bny()) * hy + Math.abs(g.bnz()) * hz;
            // The box centre moves out by its half-extent along the normal, less 0.08 px. For
            // FEAST (normal 0, 0, -1, bd 1.6), fully grown hz is 0.8 and the centre moves 0.72 px
            // toward -z. The max stops tiny boxes from moving inward.
            float seat = Math.max(0F, half - 0.08F);
            px += g.bnx() * sx * seat;
            py += g.bny() * seat;
            pz += g.bnz() * seat;
        }
        // The phase is offset by by, so parts at different heights bob out of step; the amplitude
        // is ±0.1 px.
        float breathe = (float) Math.sin(ageInTicks * 0.09F + g.by()) * 0.1F;
        py += breathe;

        poseStack.m_85836_();
        // The anchor part's own model transform, so the box follows the posed mesh.
        part.m_104299_(poseStack);
        // Offsets are in 16-px model units; dividing by 16 gives the pose's block units.
        poseStack.m_252880_(px / 16F, py / 16F, pz / 16F);
        // Attachment box first, then the structures growing out of it.
        renderBlockModel(mc, ApexPartLayout.FLESH_STATE, poseStack, buffer, hx, hy, hz,
                1F, 1F, 1F, packedLight, overlay);
        drawGrowths(mc, buffer, poseStack, g, key, mirror, sx, grow, hx, hy, hz, packedLight, overlay);
        poseStack.m_85849_();
    }

    /** The structures of one set. Each one starts at an origin inside the
     * attachment box, follows its ray out to just inside the box surface and
     * grows from there along that ray as a tapering, curving shard, with a
     * jittered tilt and roll. They spread in one fan across the box unless
     * {@code arcDeg > 0}, which spreads them in a ring around the growth
     * direction. Per-structure hashes vary length and width. */
    private void drawGrowths(Minecraft mc, MultiBufferSource buffer, PoseStack poseStack,
                             ApexPartLayout.Growth g, String key, boolean mirror, float sx,
                             float grow,
                             float hx, float hy, float hz,
                             int packedLight, int overlay) {
        int n = g.count();
        if (n <= 0) return;
        BlockState growthState =
                g.boneGrown() ? ApexPartLayout.BONE_STATE : ApexPartLayout.FLESH_STATE;
        // The average growth direction.
        float dx = g.gdx() * sx, dy = g.gdy(), dz = g.gdz();
        float dl = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A zero count or a zero direction leaves only the attachment box drawn.
        if (dl < 1e-4F) return;
        dx /= dl;
        dy /= dl;
        dz /= dl;
        boolean ring = g.arcDeg() > 0;

        // The fan axis is the box axis with the widest extent across the
        // growth direction.
        float ax = 0, ay = 0, az = 0;
        // Each axis is weighted by its extent times how little the direction points along it. For
        // direction (0, 0.8, -0.6) in a (2.22, 1, 2.22) band, this gives wx 2.22, wy 0.2 and wz
        // 0.888, so the fan runs along x.
        float wx = (1F - Math.abs(dx)) * hx, wy = (1F - Math.abs(dy)) * hy, wz = (1F - Math.abs(dz)) * hz;
        float spread; // the attachment box's extent along the fan axis
        if (wx >= wy && wx >= wz) {
            ax = 1;
            spread = hx;
        } else if (wy >= wz) {
            ay = 1;
            spread = hy;
        } else {
            az = 1;
            spread = hz;
        }

        float horiz = (float) Math.sqrt(dx * dx + dz * dz);
        float baseAngle = (float) Math.atan2(dz, dx);
        float halfArc = (float) Math.toRadians(g.arcDeg() * 0.5F);
        boolean full = g.arcDeg() >= 359F;
        // The mirrored set uses different jitter seeds, so it is not an exact copy.
        int seedBase = mirror ? 977 : 0;

        for (int j = 0; j < n; j++) {
            // t in [-1, 1): the structure's position across the fan or arc.
            int seed = seedBase + j * 31;
            // For n = 3 without a full ring, t is -0.667, 0 and 0.667. A full ring uses j / n so
            // the last structure does not land on the first at +1.
            float t = n == 1 ? 0F : (full ? (float) j / n * 2F - 1F : (j + 0.5F) / n * 2F - 1F);

            // Centre structures are longest: the grade is 1.1 at t = 0 and 0.86 at t = ±0.667.
            float grade = n >= 2 && !full
                    ? 0.74F + 0.36F * (1F - Math.abs(t))
                    : 1F;
            float len = g.len() * grade * grow * (0.94F + 0.12F * posOf(key, seed, 20));
            if (len <= 0.05F) continue; // too short to draw yet

            float gx, gy, gz;
            float ox, oy, oz;
            if (ring) {
                float phi = baseAngle + halfArc * t;
                float rx = (float) Math.cos(phi);
                float rz = (float) Math.sin(phi);
                // The floor on lean keeps rings around a near-vertical direction splayed outward
                // instead of collapsing onto the axis.
                float lean = Math.max(horiz, 0.3F);
                gx = rx * lean;
                gy = dy;
                gz = rz * lean;
                // the origins spread around the ring so the bases don't merge
                ox = rx * hx * 0.55F;
                oy = 0;
                oz = rz * hz * 0.55F;
            } else { // fan: origins and directions splay along the fan axis
                ox = ax * t * spread * 0.62F;
                oy = ay * t * spread * 0.62F;
                oz = az * t * spread * 0.62F;
                float fan = t * g.fan();
                gx = dx + ax * fan;
                gy = dy + ay * fan;
                gz = dz + az * fan;
            }
            if (g.alternate() && (j & 1) == 1) {
                gy = -gy;
                oy = -oy;
            }
            float gl = (float) Math.sqrt(gx * gx + gy * gy + gz * gz);
            if (gl < 1e-4F) continue;
            gx /= gl;
            gy /= gl;
            gz /= gl;

            // The root sits ROOT_SINK inside the box along the ray.
            float exit = BodyPartGeometry.rayBoxExit(ox, oy, oz, gx, gy, gz, hx, hy, hz);
            // If the origin is less than ROOT_SINK from the surface along the ray, the root stays
            // at the origin rather than moving backward.
            float reach = Math.max(0F, exit - ROOT_SINK);

            poseStack.m_85836_();
            poseStack.m_252880_((ox + gx * reach) / 16F, (oy + gy * reach) / 16F, (oz + gz * reach) / 16F);
            // Rotate the shard's +Y axis onto the ray, then jitter its tilt and roll.
            poseStack.m_252781_(new Quaternionf().rotationTo(0, 1, 0, gx, gy, gz));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(jit(key, seed, 24) * 5F));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(jit(key, seed, 25) * 5F));
            float w = g.width() * (0.9F + 0.2F * posOf(key, seed, 26));
            posOf(key, seed, 27);
            posOf(key, seed, 28);
            // The mirrored set bends the other way when the growth has a sideways component.
            var man = mirror && g.gdx() != 0F ? -g.curveDeg() : g.curveDeg();
            renderShardModel(mc, growthState, poseStack, buffer, w, w * 0.12F, len,
                    0.7F, man, packedLight, overlay);
            // Optional emissive overlay around the shard.
            if (g.glowColor() != 0) {
                // Only the low 24 bits are read; the alpha byte is ignored and each channel is
                // halved.
                float gr = (g.glowColor() >> 16 & 0xFF) / 255F;
                float gg = (g.glowColor() >> 8 & 0xFF) / 255F;
                float gb = (g.glowColor() & 0xFF) / 255F;
                poseStack.m_252880_(0, len * 0.5F / 16F, 0);
                renderGlowModel(mc, growthState, poseStack, buffer, w, len * 0.5F, w, gr * 0.5F, gg * 0.5F, gb * 0.5F, 0.08F);
            }
            poseStack.m_85849_();
        }
    }

    private static float jit(String key, int seed, int ch) {
        return BodyPartGeometry.jitter(key, seed, ch);
    }

    private static float posOf(String key, int seed, int ch) {
        return BodyPartGeometry.pos(BodyPartGeometry.jitter(key, seed, ch));
    }

    /**
     * The switch has no default, so any new Anchor constant must be added here for this to
     * compile.
     */
    private ModelPart partFor(ShellPlateLayout.Anchor anchor) {
        PlayerModel<AbstractClientPlayer> model = m_117386_();
        return switch (anchor) {
            case HEAD -> model.f_102808_;
            case BODY -> model.f_102810_;
            case RIGHT_ARM -> model.f_102811_;
            case LEFT_ARM -> model.f_102812_;
            case RIGHT_LEG -> model.f_102813_;
            case LEFT_LEG -> model.f_102814_;
        };
    }

    private static void renderBlockModel(
            Minecraft mc, BlockState state,
            PoseStack poseStack, MultiBufferSource buffer,
            float hx, float hy, float hz, float r, float g, float b,
            int packedLight, int overlay) {

        BakedModel model = mc.m_91289_().m_110910_(state);

        RenderType rt =
                ItemBlockRenderTypes.m_109284_(state, false);

        poseStack.m_85836_();
        // The block model spans 0 to 1. Scaling and then shifting by -0.5 in scaled units centres
        // it on the origin with half-extents hx, hy, hz px.
        poseStack.m_85841_(hx * 2F / 16F, hy * 2F / 16F, hz * 2F / 16F);
        poseStack.m_252880_(-0.5F, -0.5F, -0.5F);

        mc.m_91289_().m_110937_().m_111067_(
                poseStack.m_85850_(), buffer.m_6299_(rt), state, model,
                r, g, b, packedLight, overlay
        );

        poseStack.m_85849_();
    }

    private static void renderGlowModel(
            Minecraft mc,
            BlockState state,
            PoseStack poseStack,
            MultiBufferSource buffer,
            float hx, float hy, float hz,
            float r, float g, float b,
            float inflation
    ) {
        BakedModel model = mc.m_91289_().m_110910_(state);

        poseStack.m_85836_();
        poseStack.m_85841_((hx + inflation) * 2F / 16F, (hy + inflation) * 2F / 16F, (hz + inflation) * 2F / 16F);
        poseStack.m_252880_(-0.5F, -0.5F, -0.5F);

        mc.m_91289_().m_110937_().m_111067_(
                poseStack.m_85850_(),
                buffer.m_6299_(RenderType.m_234338_(InventoryMenu.f_39692_)),
                state,
                model,
                r, g, b,
                15728880,
                OverlayTexture.f_118083_
        );

        poseStack.m_85849_();
    }

    /**
     * A tapering shard along +Y, built from eight stacked block segments.
     * The width eases from {@code rootR} to {@code tipR}, the root starts
     * {@code sink} below the origin, and {@code manStroke} degrees of curve
     * are spread evenly over the segments as a rotation about X.
     */
    private static void renderShardModel(
            Minecraft mc,
            BlockState state,
            PoseStack poseStack,
            MultiBufferSource buffer,
            float rootR,
            float tipR,
            float length,
            float sink,
            float manStroke,
            int packedLight,
            int overlay
    ) {
        int segs = 8;
        // The segments cover length plus sink, because the first sink px sit below the origin. For
        // len 4.4, each segment is 5.1 / 8 = 0.6375 px.
        float segLen = (length + sink) / segs;
        float half = segLen * 0.5F;
        float step = manStroke / segs;

        poseStack.m_85836_();
        // the root sinks back into the attachment box
        poseStack.m_252880_(0, -sink / 16F, 0);
        for (int i = 0; i < segs; i++) {
            float t = (i + 0.5F) / segs;
            // The 1.6 power keeps the shard thick near the root and narrows it faster toward the
            // tip.
            float k = (float) Math.pow(t, 1.6);
            float hw = rootR + (tipR - rootR) * k;
            poseStack.m_85836_();
            poseStack.m_252880_(0, half / 16F, 0);
            renderBlockModel(mc, state, poseStack, buffer, hw, half, hw, 1, 1, 1, packedLight, overlay);
            poseStack.m_85849_();

            // The bend is applied after each segment, so rotations accumulate: 62° over 8 segments
            // bends 7.75° at each joint.
            poseStack.m_252880_(0, segLen / 16F, 0);
            if (step != 0F) poseStack.m_252781_(Axis.f_252529_.m_252977_(step));
        }
        poseStack.m_85849_();
    }

}
