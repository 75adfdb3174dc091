/*
 * Builds a player-shaped dressing mesh pushed out by STANDOFF and keeps its joint bones posed like
 * an AbyssPlayerModel. The constructor resolves each named joint bone once into joints.
 * copyJointsFrom copies the source's current pose and visibility across by name, so it must run
 * after the source model has been posed. Default and slim-armed meshes get separate layer
 * locations, each baked by createBodyLayer.
 */
package net.drarerix.sensoryabyss.client.model.player;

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

@OnlyIn(Dist.CLIENT)
public class AbyssDressingModel extends HumanoidModel<AbstractClientPlayer> {

    public static final ModelLayerLocation LAYER_DEFAULT = new ModelLayerLocation(
            new ResourceLocation("sensoryabyss", "player_dressing"), "main");
    public static final ModelLayerLocation LAYER_SLIM = new ModelLayerLocation(
            new ResourceLocation("sensoryabyss", "player_dressing_slim"), "main");

    /**
     * Passed to BodyMeshBuilder.build as the offset; it is positive here, while the flesh model
     * passes a negative inset.
     */
    public static final float STANDOFF = 0.5f;

    /**
     * Index-aligned with joints; copyJointsFrom also looks up each name on the source model.
     */
    private static final String[] JOINT_BONES = {
            "abdomen", "right_forearm", "left_forearm", "right_shin", "left_shin",
            "head_right", "head_left", "body_right", "body_left",
            "abdomen_right", "abdomen_left",
    };
    private final ModelPart[] joints;

    public AbyssDressingModel(ModelPart root) {
        super(root, RenderType::m_110458_);
        this.joints = new ModelPart[JOINT_BONES.length];
        for (int i = 0; i < JOINT_BONES.length; i++) {
            this.joints[i] = find(root, JOINT_BONES[i]);
        }
    }

    @Nullable
    private static ModelPart find(ModelPart from, String name) {
        // Checks the root for a direct child of that name, then each part in the root's part
        // stream other than the root itself; returns null when no part has one.
        if (from.m_233562_(name)) return from.m_171324_(name);
        for (var child : from.m_171331_().toList()) {
            if (child != from && child.m_233562_(name)) return child.m_171324_(name);
        }
        return null;
    }

    public void copyJointsFrom(AbyssPlayerModel source) {
        for (int i = 0; i < this.joints.length; i++) {
            var mine = this.joints[i];
            // Skipped when this mesh has no such bone, and below when the source lacks it.
            if (mine == null) continue;
            var theirs = source.bone(JOINT_BONES[i]);
            if (theirs == null) continue;
            mine.m_104315_(theirs);
            mine.f_104207_ = theirs.f_104207_;
        }
    }

    public static LayerDefinition createBodyLayer(boolean slim) {
        return LayerDefinition.m_171565_(createMesh(slim), 64, 64);
    }

    private static MeshDefinition createMesh(boolean slim) {
        var mesh = new MeshDefinition();
        var root = mesh.m_171576_();
        net.drarerix.sensoryabyss.client.model.player.BodyMeshBuilder.build(root, slim, STANDOFF, net.drarerix.sensoryabyss.client.model.player.BodyMeshBuilder.RowFilter.BASE_ONLY);
        // HumanoidModel's constructor looks up a hat part, so an empty one keeps that lookup from
        // failing.
        root.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        return mesh;
    }
}
