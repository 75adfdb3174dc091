package net.drarerix.sensoryabyss.client.model.player;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.rig.PlayerRig;
import net.drarerix.sensoryabyss.client.rig.PlayerRigs;
import net.drarerix.sensoryabyss.client.rig.RigPose;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * {@link PlayerModel} whose parts can also be looked up by {@link BodyPart} and
 * {@link AbyssBodySegment}.
 */
@OnlyIn(Dist.CLIENT)
public class AbyssPlayerModel extends PlayerModel<AbstractClientPlayer> {
    public static final ModelLayerLocation LAYER_DEFAULT = new ModelLayerLocation(new ResourceLocation(
            "sensoryabyss", "player"), "main");
    public static final ModelLayerLocation LAYER_SLIM = new ModelLayerLocation(new ResourceLocation(
            "sensoryabyss", "player_slim"), "main");

    /**
     * Overlay parts paired with their base part as [overlay, base]; the overlay copies the
     * base's pose every frame.
     */
    private ModelPart[][] overlayFollows = new ModelPart[0][];
    private final Map<AbyssBodySegment, ModelPart> segments = new EnumMap<>(AbyssBodySegment.class);

    /** Model part for each non-virtual segment {@link BodyPart}, indexed by {@link BodyPart#index()}. */
    private final ModelPart[] byPart = new ModelPart[BodyPart.COUNT];

    /** Each segment's baked pose as {x, y, z, xRot, yRot, zRot}. */
    private final Map<AbyssBodySegment, float[]> restPose = new EnumMap<>(AbyssBodySegment.class);

    /** Stand-in parts handed out by {@link #getRandomModelPart}, one per stuck piece. */
    private ModelPart[] stuckTargets = new ModelPart[0];
    /** For each stand-in, the chain of live bones whose composed transform it takes. */
    private ModelPart[][] stuckChains = new ModelPart[0][];

    /** Whether this instance was built with slim arms. */
    private final boolean slimArms;

    public AbyssPlayerModel(ModelPart root, boolean slim) {
        super(root, slim);
        this.slimArms = slim;

        // The rest pose is captured from the parts as baked, before any animation touches them.
        // Segments whose bone is not in the mesh are left out of both maps.
        for (AbyssBodySegment seg : AbyssBodySegment.values()) {
            ModelPart part = find(root, seg.boneName());
            if (part != null) {
                segments.put(seg, part);
                restPose.put(seg, new float[] {part.f_104200_, part.f_104201_, part.f_104202_, part.f_104203_, part.f_104204_, part.f_104205_});
            }
        }
        for (BodyPart part : BodyPart.ALL) {
            if (part.isVirtual() || part.kind() != BodyPart.Kind.SEGMENT) {
                // only non-virtual segment parts have a bone of their own
                continue;
            }
            ModelPart mp = find(root, part.partName());
            if (mp != null) {
                byPart[part.index()] = mp;
            }
        }
        buildStuckPool(root, slim);
        // pair every overlay with its base segment so it can follow the base's pose
        List<ModelPart[]> pairs = new ArrayList<>();
        for (AbyssBodySegment seg : AbyssBodySegment.values()) {
            AbyssBodySegment over = seg.overlay();
            if (over == null) {
                continue;
            }
            ModelPart base = find(root, seg.boneName());
            ModelPart skin = find(root, over.boneName());
            if (base == null || skin == null) {
                continue;
            }
            // Stored as [overlay, base], and setupAnim relies on this order.
            pairs.add(new ModelPart[] {skin, base});
        }
        this.overlayFollows = pairs.toArray(new ModelPart[0][]);
    }

    /** Segments hidden for the duration of one draw, set by {@link #beginDrawHidden}. */
    private static final java.util.EnumSet<AbyssBodySegment> DRAW_HIDDEN = java.util.EnumSet.noneOf(AbyssBodySegment.class);

    /**
     * DRAW_HIDDEN is static, so the set applies to every instance and every model passed to
     * applyDrawHidden until endDrawHidden clears it. Each call replaces the previous set, and a
     * call with no arguments just clears it.
     */
    public static void beginDrawHidden(AbyssBodySegment... segments) {
        DRAW_HIDDEN.clear();
        for (AbyssBodySegment seg : segments) {
            DRAW_HIDDEN.add(seg);
            // the segment's overlay is hidden with it
            AbyssBodySegment over = seg.overlay();
            if (over != null) DRAW_HIDDEN.add(over);
        }
    }

    public static void endDrawHidden() {
        DRAW_HIDDEN.clear();
    }

    /** Hides the draw-scoped segments on the given model, which may be any humanoid model. */
    public static void applyDrawHidden(HumanoidModel<?> model) {
        // There is nothing to do when no draw is scoped or no model is given.
        if (DRAW_HIDDEN.isEmpty() || model == null) return;
        for (AbyssBodySegment seg : DRAW_HIDDEN) {
            ModelPart part = partOn(model, seg);
            if (part != null) part.f_104207_ = false;
        }
    }

    /**
     * The part for a segment on any humanoid model: the seven vanilla parts directly, any other
     * segment by searching beneath them.
     */
    @Nullable
    private static ModelPart partOn(HumanoidModel<?> model, AbyssBodySegment seg) {
        ModelPart[] roots = {model.f_102808_, model.f_102809_, model.f_102810_, model.f_102811_, model.f_102812_,
                model.f_102813_, model.f_102814_};
        String name = seg.boneName();
        // The seven vanilla parts come straight from the model's fields. Other segments are
        // searched under each of those parts in turn, and the first match wins.
        return switch (seg) {
            case HEAD -> model.f_102808_;
            case HAT -> model.f_102809_;
            case BODY -> model.f_102810_;
            case RIGHT_ARM -> model.f_102811_;
            case LEFT_ARM -> model.f_102812_;
            case RIGHT_LEG -> model.f_102813_;
            case LEFT_LEG -> model.f_102814_;
            default -> {
                for (ModelPart root : roots) {
                    if (root == null) continue;
                    ModelPart found = find(root, name);
                    if (found != null) yield found;
                }
                yield null;
            }
        };
    }

    /** A child of {@code from} with the given name, or of any part beneath it; null if none. */
    @Nullable
    private static ModelPart find(ModelPart from, String name) {
        // A direct child is checked first. Otherwise the whole subtree is walked, and when a name
        // repeats, the first match in getAllParts order wins. getAllParts includes from itself,
        // hence the check below.
        if (from.m_233562_(name)) {
            return from.m_171324_(name);
        }
        for (ModelPart child : from.m_171331_().toList()) {
            if (child != from && child.m_233562_(name)) {
                return child.m_171324_(name);
            }
        }
        return null;
    }

    /** The baked pose of a segment, or null if this model has no such segment. */
    @Nullable
    public float[] restPoseOf(AbyssBodySegment seg) {
        // The stored array itself is returned, not a copy.
        return restPose.get(seg);
    }

    /** Whether this instance was built with slim arms. */
    public boolean isSlim() {
        return slimArms;
    }

    /** A part by name: a {@link BodyPart} name first, then a segment bone name; null when absent. */
    @Nullable
    public ModelPart bone(String name) {
        // A BodyPart name wins over a segment bone name. If it names a part with no bone on this
        // model, the segment bone names are tried next.
        BodyPart part = BodyPart.byName(name);
        if (part != null) {
            ModelPart mp = byPart[part.index()];
            if (mp != null) {
                return mp;
            }
        }
        // fall back to the segments by their bone name
        for (Map.Entry<AbyssBodySegment, ModelPart> e : segments.entrySet()) {
            if (e.getKey().boneName().equals(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** The model part for a body part, or null if it has none on this model. */
    @Nullable
    public ModelPart part(BodyPart part) {
        // Virtual and non-segment body parts always give null.
        return byPart[part.index()];
    }

    /** The model part for a segment, or null if absent. */
    @Nullable
    public ModelPart segment(AbyssBodySegment seg) {
        return segments.get(seg);
    }

    /** Hides a segment, its overlay and, recursively, every segment below it. */
    public void hide(AbyssBodySegment seg) {
        // This follows below() until it returns null, hiding each lower segment and its overlay.
        // Only visibility changes and the pose is left alone.
        ModelPart part = segments.get(seg);
        if (part != null) {
            part.f_104207_ = false;
        }
        AbyssBodySegment over = seg.overlay();
        if (over != null) {
            ModelPart o = segments.get(over);
            if (o != null) {
                o.f_104207_ = false;
            }
        }
        AbyssBodySegment next = seg.below();
        if (next != null) {
            hide(next);
        }
    }

    /** Makes every segment visible again. */
    public void showAllSegments() {
        for (ModelPart part : segments.values()) {
            part.f_104207_ = true;
        }
    }

    /**
     * Also shows every segment before the vanilla parts take the argument (a hidden part hides the
     * segments below it), and resets every segment's scale.
     */
    @Override
    public void m_8009_(boolean visible) {
        showAllSegments();
        super.m_8009_(visible);
        for (ModelPart part : segments.values()) {
            part.f_233553_ = 1.0F;
            part.f_233554_ = 1.0F;
            part.f_233555_ = 1.0F;
        }
    }

    /**
     * Order matters here. The baked pose is restored so rig offsets do not pile up across frames.
     * The rig then writes over the vanilla pose, and overlays copy their base after both. Hiding
     * and displacement come last so nothing here overwrites them.
     */
    @Override
    public void m_6973_(AbstractClientPlayer entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // start every frame from the baked pose
        restoreBakedPose();
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        applyRig(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // overlays take their base part's pose
        for (ModelPart[] pair : overlayFollows) {
            // pair[0] is the overlay and pair[1] its base, so the overlay takes the base's pose
            // after the rig has moved it.
            pair[0].m_104315_(pair[1]);
        }
        // segments lost to body damage
        for (AbyssBodySegment seg : BodyDamageClientState.hidden(entity.m_20148_())) {
            // Hiding is never undone in this method, so a hidden segment stays hidden on later
            // frames until showAllSegments or setAllVisible runs.
            hide(seg);
        }
        // segments hidden for the current draw
        for (AbyssBodySegment seg : DRAW_HIDDEN) {
            hide(seg);
        }

        // displacement is applied last
        BodyDisplace.apply(entity.m_20148_(), this);
    }

    /** Resets every segment to its baked pose. */
    private void restoreBakedPose() {
        for (ModelPart part : segments.values()) {
            part.m_233569_();
        }
    }

    private void applyRig(AbstractClientPlayer entity, float limbSwing, float limbSwingAmount,
            float ageInTicks, float netHeadYaw, float headPitch) {
        // When the rig is disabled it is not fed either, so noteSwing sees no frames.
        if (!Config.COMMON.enablePlayerRig.get()) {
            return;
        }

        PlayerRig rig = PlayerRigs.of(entity);
        // lastPose is read only after this frame's input has been noted.
        rig.noteSwing(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        RigPose pose = rig.lastPose();

        // only bones the rig moves off rest are written
        for (BodyPart bone : BodyPart.ALL) {
            ModelPart mp = byPart[bone.index()];
            // Bones at rest keep the pose the vanilla animation gave them.
            if (mp == null || pose.isRest(bone)) {
                continue;
            }
            pose.applyTo(bone, mp);
        }
    }

    public ModelPart getRandomModelPart(RandomSource random) {
        // pick a stuck piece and pose its stand-in from its live bone chain
        int i = random.m_188503_(stuckTargets.length);
        compose(stuckChains[i], stuckTargets[i]);
        return stuckTargets[i];
    }

    /**
     * Builds the stand-ins from {@link StuckPool}, skipping pieces whose bone chain is missing on
     * this model; if none resolve, one body-sized block on the root is used.
     */
    private void buildStuckPool(ModelPart root, boolean slim) {
        List<ModelPart> pool = new ArrayList<>(16);
        List<ModelPart[]> chains = new ArrayList<>(16);
        for (StuckPool.Piece piece : StuckPool.plan(slim)) {
            ModelPart[] chain = resolve(root, piece.chain());
            if (chain == null) {
                continue;
            }
            pool.add(standIn(piece.box()));
            chains.add(chain);
        }
        if (pool.isEmpty()) {
            // The fallback block has texture offset 16,16, origin -4,0,-2 and a size of 8×12×4
            // pixels, and is posed by the root alone.
            pool.add(standIn(16, 16, -4.0F, 0.0F, -2.0F, 8, 12, 4, 0.0F));
            chains.add(new ModelPart[] {root});
        }
        this.stuckTargets = pool.toArray(new ModelPart[0]);
        this.stuckChains = chains.toArray(new ModelPart[0][]);
    }

    /** A live bone chain by name, base-to-part, or null if any link is missing on this model. */
    @Nullable
    private static ModelPart[] resolve(ModelPart root, List<String> names) {
        // Each name is searched from the root on its own, not beneath the previous link.
        ModelPart[] chain = new ModelPart[names.size()];
        for (int i = 0; i < chain.length; i++) {
            ModelPart part = find(root, names.get(i));
            if (part == null) {
                return null;
            }
            chain[i] = part;
        }
        return chain;
    }

    /** A fresh part holding only the piece's cube. */
    private static ModelPart standIn(PlayerBodyLayout.BodyBox box) {
        return standIn(box.texU(), box.texV(), box.ox(), box.oy(), box.oz(),
                box.w(), box.h(), box.d(), box.grow());
    }

    /** A fresh part holding one cube with the given texture offset, origin, size and growth. */
    private static ModelPart standIn(int texU, int texV, float ox, float oy, float oz,
            int w, int h, int d, float grow) {
        return new ModelPart(List.of(new ModelPart.Cube(texU, texV, ox, oy, oz, w, h, d,
                grow, grow, grow, false, 64f, 64f, Set.of())), Map.of());
    }

    /**
     * This scratch state is shared by every instance, so compose must not run on two threads at
     * once.
     */
    private static final Matrix4f CHAIN = new Matrix4f();
    /** Scratch matrix for extracting the rotation without altering {@link #CHAIN}. */
    private static final Matrix4f CHAIN_BASIS = new Matrix4f();
    private static final Vector3f CHAIN_POS = new Vector3f();
    private static final Vector3f CHAIN_SCALE = new Vector3f();

    /**
     * Writes the composed transform of {@code chain} into {@code out} as position, scale and
     * ZYX Euler rotation. A single-part chain is copied directly.
     */
    private static void compose(ModelPart[] chain, ModelPart out) {
        // A one-part chain takes that part's own local pose, with no parent transform.
        if (chain.length == 1) {
            out.m_104315_(chain[0]);
            return;
        }
        Matrix4f m = CHAIN.identity();
        for (ModelPart part : chain) {
            // translate, rotate ZYX, then scale, part by part
            m.translate(part.f_104200_ / 16.0F, part.f_104201_ / 16.0F, part.f_104202_ / 16.0F);
            // Zero rotation and unit scale are skipped, since they would leave the matrix
            // unchanged.
            if (part.f_104203_ != 0.0F || part.f_104204_ != 0.0F || part.f_104205_ != 0.0F) {
                m.rotateZYX(part.f_104205_, part.f_104204_, part.f_104203_);
            }
            if (part.f_233553_ != 1.0F || part.f_233554_ != 1.0F || part.f_233555_ != 1.0F) {
                m.scale(part.f_233553_, part.f_233554_, part.f_233555_);
            }
        }

        // This converts back to pixels, so a translation of 0.75 becomes 12.
        m.getTranslation(CHAIN_POS);
        out.f_104200_ = CHAIN_POS.x * 16.0F;
        out.f_104201_ = CHAIN_POS.y * 16.0F;
        out.f_104202_ = CHAIN_POS.z * 16.0F;

        m.getScale(CHAIN_SCALE);
        out.f_233553_ = CHAIN_SCALE.x;
        out.f_233554_ = CHAIN_SCALE.y;
        out.f_233555_ = CHAIN_SCALE.z;

        // take the scale out of the basis before reading angles, unless an axis is near zero
        Matrix4f rot = CHAIN_BASIS.set(m);
        // Dividing by a scale near zero would blow up the basis, so such a chain keeps its scale
        // in the matrix when the angles are read.
        if (CHAIN_SCALE.x > 1.0e-6f && CHAIN_SCALE.y > 1.0e-6f && CHAIN_SCALE.z > 1.0e-6f) {
            rot.scale(1.0f / CHAIN_SCALE.x, 1.0f / CHAIN_SCALE.y, 1.0f / CHAIN_SCALE.z);
        }

        // CHAIN_POS is reused here because the position was already copied out above.
        rot.getEulerAnglesZYX(CHAIN_POS);
        out.f_104203_ = CHAIN_POS.x;
        out.f_104204_ = CHAIN_POS.y;
        out.f_104205_ = CHAIN_POS.z;
    }

    public static LayerDefinition createBodyLayer(boolean slim) {
        return LayerDefinition.m_171565_(createMesh(slim), 64, 64);
    }

    private static MeshDefinition createMesh(boolean slim) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The ear and cloak are added after the body mesh and replace any part of the same name.
        // PlayerModel's constructor looks both up by name.
        BodyMeshBuilder.build(root, slim, 0.0f, BodyMeshBuilder.RowFilter.ALL);

        // ear and cloak parts
        root.m_171599_("ear", CubeListBuilder.m_171558_().m_171514_(24, 0)
                .m_171488_(-3.0f, -6.0f, -1.0f, 6.0f, 6.0f, 1.0f, CubeDeformation.f_171458_), PartPose.f_171404_);

        root.m_171599_("cloak", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171496_(-5.0f, 0.0f, -1.0f, 10.0f, 16.0f, 1.0f, CubeDeformation.f_171458_, 1.0f, 0.5f),
                PartPose.m_171419_(0.0f, 0.0f, 0.0f));
        return mesh;
    }
}
