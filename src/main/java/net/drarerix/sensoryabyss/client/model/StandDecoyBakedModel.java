/*
 * Builds a block model for the stand decoy out of entity model parts. On first use it poses an
 * armor-stand layer and two leather-armor layers for each pose in StandStalkerEntity.poseBank(),
 * at each of 16 yaw steps, and records the emitted vertices as baked quads through
 * CapturingConsumer. getQuads and the particle getter both call ensureBuilt, which runs build once
 * under a lock. getQuads then returns one cached list picked with the supplied random source. Each
 * captured face is stored twice with opposite winding.
 */
package net.drarerix.sensoryabyss.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.drarerix.sensoryabyss.entity.horror.hunter.StandStalkerEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.IDynamicBakedModel;
import net.minecraftforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

public class StandDecoyBakedModel implements IDynamicBakedModel {

    /**
     * Number of evenly spaced facings baked per pose; each step turns the model by 360/16 = 22.5
     * degrees, so yaw index 4 gives 90 degrees.
     */
    private static final int YAWS = 16;
    /**
     * Plain RGB tint for both armor layers, converted by packColor before it goes into vertex
     * data.
     */
    private static final int LEATHER_RGB = 0xA06540;
    /**
     * Height the pose stack is lifted before rotating and flipping, in block units; it works
     * together with the -1 scale on x and y in build.
     */
    private static final float FOOT_OFFSET = 1.5f;

    private final ResourceLocation woodTex = new ResourceLocation("minecraft", "entity/armorstand/wood");
    private final ResourceLocation leatherTex = new ResourceLocation("minecraft", "models/armor/leather_layer_1");
    private final ResourceLocation leatherTex2 = new ResourceLocation("minecraft", "models/armor/leather_layer_2");

    /**
     * Volatile so a thread that sees true in the unlocked check in ensureBuilt also sees the quads
     * and particle written before it.
     */
    private volatile boolean built = false;
    /**
     * Quad lists indexed [pose][yaw], filled once by build and only read afterwards.
     */
    private List<BakedQuad>[][] quads;
    private TextureAtlasSprite particle;


    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand,
                                    ModelData data, @Nullable RenderType renderType) {
        // All quads are stored as unculled, so culled-face requests get nothing.
        if (side != null) return Collections.emptyList();
        // Only the one render type also reported by getRenderTypes gets quads; a null type falls
        // through and gets them too.
        if (renderType != null && !renderType.equals(RenderType.m_110463_())) return Collections.emptyList();
        ensureBuilt();
        int poses = quads.length;
        // An empty pose bank leaves a zero-length array, so there is nothing to pick from.
        if (poses == 0) return Collections.emptyList();
        // Pose and yaw are drawn independently from rand, so the choice follows whatever state the
        // caller's random source is in.
        int pose = rand.m_188503_(poses);
        int yaw = rand.m_188503_(YAWS);
        return quads[pose][yaw];
    }

    /**
     * Double-checked lazy build: the unlocked read skips the lock once built is true, and the
     * second check inside the lock stops two threads that both passed the first from building
     * twice.
     */
    private void ensureBuilt() {
        if (built) return;
        synchronized (this) {
            if (built) return;
            build();
            built = true;
        }
    }

    private void build() {
        Minecraft mc = Minecraft.m_91087_();
        TextureAtlas atlas = mc.m_91304_().m_119428_(TextureAtlas.f_118259_);
        TextureAtlasSprite wood = atlas.m_118316_(woodTex);
        TextureAtlasSprite leather = atlas.m_118316_(leatherTex);
        TextureAtlasSprite leatherLegs = atlas.m_118316_(leatherTex2);
        this.particle = wood;
        // The same three ModelPart objects are reposed and rendered for every pose and yaw, so
        // each pose method sets every rotation it relies on before rendering.
        ModelPart stand = mc.m_167973_().m_171103_(ModelLayers.f_171155_);
        ModelPart armor = mc.m_167973_().m_171103_(ModelLayers.f_171261_);
        ModelPart armorInner = mc.m_167973_().m_171103_(ModelLayers.f_171208_);
        float[][][] bank = StandStalkerEntity.poseBank();
        // Raw array creation since Java forbids generic arrays; one row per pose, one column per
        // yaw step.
        this.quads = new List[bank.length][YAWS];
        for (int p = 0; p < bank.length; p++) {
            float[][] pose = bank[p];
            for (int y = 0; y < YAWS; y++) {
                List<BakedQuad> out = new ArrayList<>();
                PoseStack ps = new PoseStack();
                // Moves the origin to the horizontal centre of the block, raised by FOOT_OFFSET.
                ps.m_85837_(0.5D, FOOT_OFFSET, 0.5D);
                // Rotates by y * 22.5 degrees about Axis.f_252436_; for y = 3 that is 67.5
                // degrees.
                ps.m_252781_(Axis.f_252436_.m_252977_(y * 360f / (float)YAWS));
                // As the last transform pushed, this flip of x and y acts on the part's vertices
                // before the rotation and the lift.
                ps.m_85841_(-1.0F, -1.0F, 1.0F);
                poseStand(stand, pose);
                // The colour arguments passed here are ignored by CapturingConsumer, which writes
                // its own colour, white for the wood.
                stand.m_104306_(ps, new CapturingConsumer(out, wood, 0xFFFFFFFF), 0xF000F0,
                        OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
                poseArmor(armor, pose);
                armor.m_104306_(ps, new CapturingConsumer(out, leather, packColor(LEATHER_RGB)),
                        0xF000F0, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
                // The inner layer is drawn with the second leather texture and only its body and
                // legs visible.
                poseArmorInner(armorInner, pose);
                armorInner.m_104306_(ps, new CapturingConsumer(out, leatherLegs, packColor(LEATHER_RGB)),
                        0xF000F0, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
                // Every vertex from all three layers for this pose and facing ends up in one list.
                quads[p][y] = out;
            }
        }
    }


    /**
     * Expects pose rows 0 to 5 as head, body, right arm, left arm, right leg, left leg, each an
     * {x, y, z} triple in degrees; the three sticks follow the body row and the base plate is held
     * unrotated whatever the pose.
     */
    private static void poseStand(ModelPart root, float[][] pose) {
        setRot(child(root, "head"), pose[0]);
        setRot(child(root, "body"), pose[1]);
        setRot(child(root, "right_arm"), pose[2]);
        setRot(child(root, "left_arm"), pose[3]);
        setRot(child(root, "right_leg"), pose[4]);
        setRot(child(root, "left_leg"), pose[5]);
        setRot(child(root, "right_body_stick"), pose[1]);
        setRot(child(root, "left_body_stick"), pose[1]);
        setRot(child(root, "shoulder_stick"), pose[1]);
        ModelPart plate = child(root, "base_plate");
        if (plate != null) {
            plate.f_104203_ = 0f;
            plate.f_104204_ = 0f;
            plate.f_104205_ = 0f;
        }
        hide(root, "hat");
    }

    /**
     * Same row layout as poseStand for the outer armor layer, with its hat part hidden.
     */
    private static void poseArmor(ModelPart root, float[][] pose) {
        setRot(child(root, "head"), pose[0]);
        setRot(child(root, "body"), pose[1]);
        setRot(child(root, "right_arm"), pose[2]);
        setRot(child(root, "left_arm"), pose[3]);
        setRot(child(root, "right_leg"), pose[4]);
        setRot(child(root, "left_leg"), pose[5]);
        hide(root, "hat");
    }

    /**
     * Visibility is set explicitly both ways because the part objects are shared by all
     * iterations, so every render starts from the same flags.
     */
    private static void poseArmorInner(ModelPart root, float[][] pose) {
        setRot(child(root, "head"), pose[0]);
        setRot(child(root, "body"), pose[1]);
        setRot(child(root, "right_arm"), pose[2]);
        setRot(child(root, "left_arm"), pose[3]);
        setRot(child(root, "right_leg"), pose[4]);
        setRot(child(root, "left_leg"), pose[5]);
        setVisible(root, "head", false);
        setVisible(root, "hat", false);
        setVisible(root, "right_arm", false);
        setVisible(root, "left_arm", false);
        setVisible(root, "body", true);
        setVisible(root, "right_leg", true);
        setVisible(root, "left_leg", true);
    }


    /**
     * Returns null instead of throwing when the layer has no part by that name, so the pose and
     * visibility helpers skip missing parts rather than abort the build.
     */
    @Nullable
    private static ModelPart child(ModelPart root, String name) {
        try {
            return root.m_171324_(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Converts each degree value to radians with pi/180; 90 degrees becomes about 1.5708. The
     * triple needs at least three entries.
     */
    private static void setRot(@Nullable ModelPart part, float[] deg) {
        if (part == null) return;
        part.f_104203_ = deg[0] * 0.017453292f;
        part.f_104204_ = deg[1] * 0.017453292f;
        part.f_104205_ = deg[2] * 0.017453292f;
    }

    private static void hide(ModelPart root, String name) { setVisible(root, name, false); }

    private static void setVisible(ModelPart root, String name, boolean visible) {
        ModelPart p = child(root, name);
        if (p != null) p.f_104207_ = visible;
    }


    // RGB -> packed ABGR vertex colour, fully opaque
    private static int packColor(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        // Example: 0xA06540 gives r = 0xA0, g = 0x65, b = 0x40 and returns 0xFF4065A0.
        return 0xFF000000 | (b << 16) | (g << 8) | r;
    }

    @Override public boolean m_7541_() { return false; }
    @Override public boolean m_7539_() { return false; }
    @Override public boolean m_7547_() { return true; }
    @Override public boolean m_7521_() { return false; }

    @Override
    public TextureAtlasSprite m_6160_() {
        // particle is only assigned in build, so it must run first or this would return null.
        ensureBuilt();
        return particle;
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        return ChunkRenderTypeSet.of(RenderType.m_110463_());
    }

    @Override public ItemOverrides m_7343_() { return ItemOverrides.f_111734_; }
    @Override public ItemTransforms m_7442_() { return ItemTransforms.f_111786_; }


    /**
     * Takes the place of the renderer's vertex buffer: it keeps position, UV and normal of each
     * vertex, discards colour, overlay and light input, and turns every group of four finished
     * vertices into two BakedQuads appended to out.
     */
    private static final class CapturingConsumer implements VertexConsumer {
        private final List<BakedQuad> out;
        private final TextureAtlasSprite sprite;
        private final int color;

        /**
         * Attributes of the vertex being built; each setter overwrites them and m_5752_ copies
         * them into slot idx.
         */
        private double px, py, pz;
        private float u, v, nx, ny, nz;

        /**
         * Up to four finished vertices of the current face; idx counts how many are filled.
         */
        private final double[][] pos = new double[4][3];
        private final float[][] uvs = new float[4][2];
        private final float[][] nrm = new float[4][3];
        private int idx = 0;

        CapturingConsumer(List<BakedQuad> out, TextureAtlasSprite sprite, int color) {
            this.out = out;
            this.sprite = sprite;
            this.color = color;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            px = x; py = y; pz = z; return this;
        }

        @Override
        public VertexConsumer m_7421_(float pU, float pV) {
            u = pU; v = pV; return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            nx = x; ny = y; nz = z; return this;
        }

        @Override
        public void m_5752_() {
            pos[idx][0] = px; pos[idx][1] = py; pos[idx][2] = pz;
            uvs[idx][0] = u; uvs[idx][1] = v;
            nrm[idx][0] = nx; nrm[idx][1] = ny; nrm[idx][2] = nz;
            idx++;
            // Only a complete group of four becomes quads; idx then wraps to 0 for the next face.
            if (idx == 4) {
                // emit both windings so the face is visible from either side
                emitQuad(false);
                emitQuad(true);
                idx = 0;
            }
        }

        private void emitQuad(boolean reversed) {
            // Eight ints per vertex: x, y, z as float bits, packed colour, u, v, a zero slot, then
            // the packed normal.
            int[] data = new int[32];
            float snx = 0, sny = 0, snz = 0;
            for (int k = 0; k < 4; k++) {
                // Reversed order 3, 2, 1, 0 flips the winding, and the normal is negated to match.
                int src = reversed ? (3 - k) : k;
                int o = k * 8;
                data[o + 0] = Float.floatToRawIntBits((float) pos[src][0]);
                data[o + 1] = Float.floatToRawIntBits((float) pos[src][1]);
                data[o + 2] = Float.floatToRawIntBits((float) pos[src][2]);
                data[o + 3] = color;
                // Maps the part's 0..1 UV into the sprite's rectangle on the atlas; u = 0.5 lands
                // halfway between the sprite's two u bounds.
                data[o + 4] = Float.floatToRawIntBits(sprite.m_118409_() +
                        uvs[src][0] * (sprite.m_118410_() - sprite.m_118409_()));
                data[o + 5] = Float.floatToRawIntBits(sprite.m_118411_() +
                        uvs[src][1] * (sprite.m_118412_() - sprite.m_118411_()));
                data[o + 6] = 0;
                float f = reversed ? -1f : 1f;
                // Per-vertex normals are summed to choose the quad's Direction afterwards.
                snx += nrm[src][0] * f;
                sny += nrm[src][1] * f;
                snz += nrm[src][2] * f;
                data[o + 7] = packNormal(nrm[src][0] * f, nrm[src][1] * f, nrm[src][2] * f);
            }
            Direction dir = Direction.m_122372_(snx, sny, snz);
            // Tint index -1 keeps block colour handlers from tinting it, and shading is enabled.
            out.add(new BakedQuad(data, -1, dir, sprite, true));
        }

        /**
         * Scales each component to -127..127 and keeps the low byte: x in bits 0-7, y in 8-15, z
         * in 16-23, top byte zero; (0, -1, 0) packs to 0x8100.
         */
        private static int packNormal(float x, float y, float z) {
            int nx = (int)(x * 127f) & 0xFF;
            int ny = (int)(y * 127f) & 0xFF;
            int nz = (int)(z * 127f) & 0xFF;
            return nx | (ny << 8) | (nz << 16);
        }

        /**
         * Renderer colour, overlay and light values are dropped; colour comes from the constructor
         * and the light slot is written as zero.
         */
        @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
        @Override public VertexConsumer m_7122_(int u, int v) { return this; }
        @Override public VertexConsumer m_7120_(int u, int v) { return this; }
        @Override public void m_7404_(int r, int g, int b, int a) {}
        @Override public void m_141991_() {}
    }
}
