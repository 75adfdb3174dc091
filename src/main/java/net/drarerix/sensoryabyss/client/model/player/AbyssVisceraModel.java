package net.drarerix.sensoryabyss.client.model.player;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.client.rig.RigPose;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Humanoid model holding the player's organs, each on its own part hung from the body bones.
 * Joint bones follow an {@link AbyssPlayerModel} through {@link #copyJointsFrom}.
 */
@OnlyIn(Dist.CLIENT)
public class AbyssVisceraModel extends HumanoidModel<AbstractClientPlayer> {
    public static final ModelLayerLocation LAYER_DEFAULT = new ModelLayerLocation(
            new ResourceLocation("sensoryabyss", "player_viscera"), "main");
    public static final ModelLayerLocation LAYER_SLIM = new ModelLayerLocation(
            new ResourceLocation("sensoryabyss", "player_viscera_slim"), "main");

    /** The organ texture. */
    public static final ResourceLocation TEXTURE = new ResourceLocation("sensoryabyss",
            "textures/entity/viscera.png");

    /** Joint bones whose pose and visibility are copied from the player model by {@link #copyJointsFrom}. */
    private static final String[] JOINT_BONES = {
            "abdomen",
            "right_forearm", "left_forearm", "right_shin", "left_shin",
            "head_right", "head_left", "body_right", "body_left",
            "abdomen_right", "abdomen_left"};
    /**
     * This is parallel to JOINT_BONES, and an entry is null when this mesh lacks that bone.
     */
    private final ModelPart[] joints = new ModelPart[JOINT_BONES.length];

    private final Map<BodyOrgan, ModelPart> organs = new EnumMap<>(BodyOrgan.class);

    /** Each built organ part's y offset as created by createMesh. */
    private final Map<BodyOrgan, Float> builtY = new EnumMap<>(BodyOrgan.class);

    public AbyssVisceraModel(ModelPart root) {
        super(root, RenderType::m_110446_);
        for (int i = 0; i < JOINT_BONES.length; i++) {
            joints[i] = find(root, JOINT_BONES[i]);
        }
        for (BodyOrgan organ : BodyOrgan.values()) {
            ModelPart part = find(root, partName(organ));
            if (part != null) {
                organs.put(organ, part);
                builtY.put(organ, part.f_104201_);
            }
        }
    }

    /** The part name of an organ. */
    public static String partName(BodyOrgan organ) {
        // Locale.ROOT keeps the lowercasing independent of the user's locale, so FOO_BAR always
        // gives foo_bar. createMesh names parts with this same method, so lookups match what was
        // built.
        return organ.name().toLowerCase(Locale.ROOT);
    }

    /** A child of {@code from} with the given name, or of any part beneath it; null if none. */
    @Nullable
    private static ModelPart find(ModelPart from, String name) {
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

    /** Shows or hides an organ's part, if it was built. */
    public void setOrganVisible(BodyOrgan organ, boolean visible) {
        ModelPart part = organs.get(organ);
        if (part != null) {
            part.f_104207_ = visible;
        }
    }

    /** Sets an organ part's position, if it was built. */
    public void setOrganOffset(BodyOrgan organ, float x, float y, float z) {
        ModelPart part = organs.get(organ);
        if (part == null) {
            return;
        }
        // applyPose resets every organ's position, so an offset set before it is lost. Call this
        // afterwards to keep it.
        part.f_104200_ = x;
        part.f_104201_ = y;
        part.f_104202_ = z;
    }

    /**
     * Resets every organ part to its built position with no rotation and unit scale, then applies the
     * pose's entry for its body part unless that is at rest.
     */
    public void applyPose(RigPose pose) {
        // Resetting first stops the last frame's pose from carrying over to an organ whose body
        // part is now at rest.
        for (Map.Entry<BodyOrgan, ModelPart> e : organs.entrySet()) {
            ModelPart part = e.getValue();
            part.f_104200_ = 0f;
            part.f_104201_ = builtY.get(e.getKey());
            part.f_104202_ = 0f;
            part.f_104203_ = 0f;
            part.f_104204_ = 0f;
            part.f_104205_ = 0f;
            part.f_233553_ = 1f;
            part.f_233554_ = 1f;
            part.f_233555_ = 1f;
            BodyPart bp = BodyPart.of(e.getKey());
            if (!pose.isRest(bp)) {
                pose.applyTo(bp, part);
            }
        }
    }

    /** The organs this model has parts for, as an unmodifiable copy. */
    public List<BodyOrgan> builtOrgans() {
        // The order follows BodyOrgan's declaration order, which EnumMap keeps.
        return List.copyOf(organs.keySet());
    }

    /** Copies pose and visibility of each joint bone from the player model. */
    public void copyJointsFrom(AbyssPlayerModel source) {
        for (int i = 0; i < joints.length; i++) {
            ModelPart mine = joints[i];
            if (mine == null) {
                continue;
            }
            // bone() tries BodyPart names before segment bone names. A joint missing on either
            // model is skipped and keeps its last pose.
            ModelPart theirs = source.bone(JOINT_BONES[i]);
            if (theirs == null) {
                continue;
            }
            // copyFrom leaves visibility alone, so it is copied separately. A hidden joint also
            // hides the organs hung from it.
            mine.m_104315_(theirs);
            mine.f_104207_ = theirs.f_104207_;
        }
    }

    public static LayerDefinition createBodyLayer(boolean slim) {
        // Organs use their own 128×128 texture, not the 64×64 skin layout.
        return LayerDefinition.m_171565_(createMesh(slim), 128, 128);
    }

    private static MeshDefinition createMesh(boolean slim) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        java.util.Map<String, PartDefinition> bones = BodyMeshBuilder.buildBones(root, slim);

        // one part per organ, collecting its cubes from the layout table
        java.util.Map<BodyOrgan, CubeListBuilder> built = new java.util.EnumMap<>(BodyOrgan.class);
        for (PlayerVisceraLayout.VisceraBox box : PlayerVisceraLayout.boxes(slim)) {
            // All boxes for one organ go into a single builder, so each organ becomes one part
            // however many boxes it has.
            built.computeIfAbsent(box.organ(), k -> CubeListBuilder.m_171558_())
                    .m_171514_(box.texU(), box.texV())
                    .m_171481_(box.ox(), box.oy(), box.oz(), box.w(), box.h(), box.d());
        }
        // an organ whose bone is not built hangs on the joint's parent bone, offset by the
        // joint's split; organs with neither are skipped
        for (java.util.Map.Entry<BodyOrgan, CubeListBuilder> e : built.entrySet()) {
            String boneName = e.getKey().boneName();
            PartDefinition bone = bones.get(boneName);
            PartPose pose = PartPose.f_171404_;
            // jointSplitOf gives a y offset in pixels from the parent bone.
            if (bone == null) {
                String parentBone = PlayerBodyLayout.jointParentOf(boneName);
                if (parentBone != null) {
                    bone = bones.get(parentBone);
                    pose = PartPose.m_171419_(0.0f, PlayerBodyLayout.jointSplitOf(boneName), 0.0f);
                }
            }
            // An organ skipped here has no part, so the organ setters ignore it.
            if (bone == null) {
                continue;
            }
            bone.m_171599_(partName(e.getKey()), e.getValue(), pose);
        }
        // empty hat part
        root.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        return mesh;
    }
}
