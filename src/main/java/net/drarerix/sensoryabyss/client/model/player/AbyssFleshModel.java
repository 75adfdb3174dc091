/*
 * Builds a player-shaped flesh mesh shrunk by INSET and keeps its joint bones posed like an
 * AbyssPlayerModel. The constructor finds each joint bone once and stores it by index.
 * copyJointsFrom then copies the source's current pose and visibility onto those bones, so it has
 * to follow the source's own posing. jointBones reports which joint names the baked mesh really
 * contains, and separate layer locations cover default and slim arms.
 */
package net.drarerix.sensoryabyss.client.model.player;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Player body mesh inset by {@link #INSET}, whose joint bones follow {@link AbyssPlayerModel}.
 */
@OnlyIn(Dist.CLIENT)
public class AbyssFleshModel extends HumanoidModel<AbstractClientPlayer> {

    public static final ModelLayerLocation LAYER_DEFAULT = new ModelLayerLocation(
            new ResourceLocation("sensoryabyss", "player_flesh"), "main");
    public static final ModelLayerLocation LAYER_SLIM = new ModelLayerLocation(
            new ResourceLocation("sensoryabyss", "player_flesh_slim"), "main");

    /**
     * Negated when passed to BodyMeshBuilder.build, so the offset is -0.25, opposite in sign to
     * the dressing model's STANDOFF.
     */
    public static final float INSET = 0.25f;

    /**
     * Index-aligned with joints and with the names jointBones returns, so both depend on this
     * order.
     */
    private static final String[] JOINT_BONES = {
            "abdomen", "right_forearm", "left_forearm", "right_shin", "left_shin",
            "head_right", "head_left", "body_right", "body_left",
            "abdomen_right", "abdomen_left",
    };
    private final ModelPart[] joints;

    public AbyssFleshModel(ModelPart root) {
        super(root, RenderType::m_110458_);
        this.joints = new ModelPart[JOINT_BONES.length];
        for (int i = 0; i < JOINT_BONES.length; i++) {
            this.joints[i] = find(root, JOINT_BONES[i]);
        }
    }

    @Nullable
    private static ModelPart find(ModelPart from, String name) {
        // Searches the root, then every part in its part stream except the root, for a direct
        // child of that name, and returns null when none has one.
        if (from.m_233562_(name)) return from.m_171324_(name);
        for (var child : from.m_171331_().toList()) {
            if (child != from && child.m_233562_(name)) return child.m_171324_(name);
        }
        return null;
    }

    /** Copies pose and visibility of the joint bones from the source model; missing bones on either side are skipped. */
    public void copyJointsFrom(AbyssPlayerModel source) {
        for (int i = 0; i < this.joints.length; i++) {
            var mine = this.joints[i];
            if (mine == null) continue;
            var theirs = source.bone(JOINT_BONES[i]);
            if (theirs == null) continue;
            mine.m_104315_(theirs);
            mine.f_104207_ = theirs.f_104207_;
        }
    }

    public static LayerDefinition createBodyLayer(boolean slim) {
        // Baked at a 64 by 64 texture size, the standard player skin size.
        return LayerDefinition.m_171565_(createMesh(slim), 64, 64);
    }

    private static MeshDefinition createMesh(boolean slim) {
        var mesh = new MeshDefinition();
        var root = mesh.m_171576_();
        BodyMeshBuilder.build(root, slim, -INSET, BodyMeshBuilder.RowFilter.BASE_ONLY);
        // An empty hat part, since HumanoidModel's constructor requires one to exist.
        root.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        return mesh;
    }

    /** Bones this mesh actually has a piece for. */
    public List<String> jointBones() {
        var out = new ArrayList<String>(JOINT_BONES.length);
        // A null entry means the mesh had no such bone, so the result can be shorter than
        // JOINT_BONES; a new list is built on each call.
        for (int i = 0; i < JOINT_BONES.length; i++) if (this.joints[i] != null) out.add(JOINT_BONES[i]);
        return out;
    }
}
