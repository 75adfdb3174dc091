package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.hunter.WretchBelowEntity;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

public class WretchBodyModel extends HierarchicalModel<WretchBelowEntity> {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
			new ResourceLocation("sensoryabyss", "wretch_below"), "main");
	public static final ResourceLocation TEXTURE = new ResourceLocation("sensoryabyss",
			"textures/entity/wretch_below.png");
	/**
	 * This is the degrees-to-radians factor, π/180.
	 */
	private static final float DEG = (float) Math.PI / 180f;
	private final ModelPart root;
	private final ModelPart head;

	public WretchBodyModel(ModelPart root) {
		// The field keeps the "root" child, not the mesh root passed in. setupAnim resets
		// everything under it, and root() hands it to the renderer.
		this.root = root.m_171324_("root");
		// This path must match the part names in createBodyLayer exactly. Renaming or re-parenting
		// any link from hips to head breaks this lookup when the model is built.
		this.head = root.m_171324_("root").getChild("hips").getChild("belly").getChild("chest")
				.getChild("cv0").getChild("cv1").getChild("cv2").getChild("head");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition parts = mesh.m_171576_();
		// The offset of 24 puts the hips' pivot, at -12 below, 12 units above this origin.
		PartDefinition root = parts.addOrReplaceChild("root", CubeListBuilder.m_171558_(), PartPose.m_171419_(0f, 24f, 0f));

		PartDefinition hips = root.addOrReplaceChild("hips",
				CubeListBuilder.m_171558_().texOffs(0, 29).addBox(-3.2f, -3.2f, -2f, 6.4f, 3.6f, 4f),
				PartPose.m_171423_(0f, -12f, 0f, 0f, 0.05f, 0f));

		PartDefinition thighR = hips.addOrReplaceChild("thigh_r",
				CubeListBuilder.m_171558_().texOffs(12, 16).addBox(-1.5f, 0f, -1.6f, 3f, 7.5f, 3.2f),
				PartPose.m_171423_(-2.9f, 0.4f, 0f, 0.1f, 0f, 0.05f));
		// The shin pivot at 7.5 equals the thigh length, so the knee sits at the end of the thigh.
		// The foot pivot at 5 likewise equals the shin length.
		PartDefinition shinR = thighR.addOrReplaceChild("shin_r",
				CubeListBuilder.m_171558_().texOffs(22, 29).addBox(-1.2f, 0f, -1.2f, 2.4f, 5f, 2.4f),
				PartPose.m_171423_(0f, 7.5f, 0f, -0.14f, 0f, 0f));
		PartDefinition footR = shinR.addOrReplaceChild("foot_r",
				CubeListBuilder.m_171558_().texOffs(40, 16).addBox(-1.4f, -1.8f, -5.4f, 2.8f, 1.8f, 6.4f),
				PartPose.m_171423_(0f, 5f, 0f, 0f, -0.1f, 0f));
		// Toes start at z -5.4, the front face of the foot box, with the outer two angled ±0.1 rad
		// outward.
		footR.addOrReplaceChild("toer0",
				CubeListBuilder.m_171558_().texOffs(112, 29).addBox(-0.34f, 0f, -2.6f, 0.68f, 1.3f, 2.6f),
				PartPose.m_171423_(-0.9f, -1.6f, -5.4f, 0f, -0.1f, 0f));
		footR.addOrReplaceChild("toer1",
				CubeListBuilder.m_171558_().texOffs(120, 29).addBox(-0.34f, 0f, -2.6f, 0.68f, 1.3f, 2.6f),
				PartPose.m_171419_(0f, -1.6f, -5.4f));
		footR.addOrReplaceChild("toer2",
				CubeListBuilder.m_171558_().texOffs(0, 37).addBox(-0.34f, 0f, -2.6f, 0.68f, 1.3f, 2.6f),
				PartPose.m_171423_(0.9f, -1.6f, -5.4f, 0f, 0.1f, 0f));

		// This is the mirror of thigh_r: x offset and z rotation are negated, and every part has a
		// separate texture offset.
		PartDefinition thighL = hips.addOrReplaceChild("thigh_l",
				CubeListBuilder.m_171558_().texOffs(26, 16).addBox(-1.5f, 0f, -1.6f, 3f, 7.5f, 3.2f),
				PartPose.m_171423_(2.9f, 0.4f, 0f, 0.1f, 0f, -0.05f));
		PartDefinition shinL = thighL.addOrReplaceChild("shin_l",
				CubeListBuilder.m_171558_().texOffs(34, 29).addBox(-1.2f, 0f, -1.2f, 2.4f, 5f, 2.4f),
				PartPose.m_171423_(0f, 7.5f, 0f, -0.14f, 0f, 0f));
		PartDefinition footL = shinL.addOrReplaceChild("foot_l",
				CubeListBuilder.m_171558_().texOffs(60, 16).addBox(-1.4f, -1.8f, -5.4f, 2.8f, 1.8f, 6.4f),
				PartPose.m_171423_(0f, 5f, 0f, 0f, 0.1f, 0f));
		footL.addOrReplaceChild("toel0",
				CubeListBuilder.m_171558_().texOffs(8, 37).addBox(-0.34f, 0f, -2.6f, 0.68f, 1.3f, 2.6f),
				PartPose.m_171423_(-0.9f, -1.6f, -5.4f, 0f, -0.1f, 0f));
		footL.addOrReplaceChild("toel1",
				CubeListBuilder.m_171558_().texOffs(16, 37).addBox(-0.34f, 0f, -2.6f, 0.68f, 1.3f, 2.6f),
				PartPose.m_171419_(0f, -1.6f, -5.4f));
		footL.addOrReplaceChild("toel2",
				CubeListBuilder.m_171558_().texOffs(24, 37).addBox(-0.34f, 0f, -2.6f, 0.68f, 1.3f, 2.6f),
				PartPose.m_171423_(0.9f, -1.6f, -5.4f, 0f, 0.1f, 0f));

		PartDefinition belly = hips.addOrReplaceChild("belly",
				CubeListBuilder.m_171558_().texOffs(60, 0).addBox(-3.4f, -8f, -2.2f, 6.8f, 8f, 4.4f),
				PartPose.m_171423_(0f, 0f, 0f, 0.04f, 0f, 0f));
		// The chest pivot at -8 is the top of the belly box, which is 8 tall.
		PartDefinition chest = belly.addOrReplaceChild("chest",
				CubeListBuilder.m_171558_().texOffs(0, 0).addBox(-4f, -9.5f, -2.6f, 8f, 9.5f, 5.2f),
				PartPose.m_171423_(0f, -8f, 0f, -0.1f, 0f, 0f));
		// Rib rows sit 2.3 apart (-1.6, -3.9, -6.2, -8.5) on the chest front (z -2.6), with z
		// tilts alternating in sign.
		chest.addOrReplaceChild("rib0",
				CubeListBuilder.m_171558_().texOffs(32, 42).addBox(-3.6f, -0.7f, -0.5f, 7.2f, 1.4f, 0.8f),
				PartPose.m_171423_(0f, -1.6f, -2.6f, 0f, 0f, -0.04f));
		chest.addOrReplaceChild("rib1",
				CubeListBuilder.m_171558_().texOffs(50, 42).addBox(-3.6f, -0.7f, -0.5f, 7.2f, 1.4f, 0.8f),
				PartPose.m_171423_(0f, -3.9f, -2.6f, 0f, 0f, 0.04f));
		chest.addOrReplaceChild("rib2",
				CubeListBuilder.m_171558_().texOffs(68, 42).addBox(-3.6f, -0.7f, -0.5f, 7.2f, 1.4f, 0.8f),
				PartPose.m_171423_(0f, -6.2f, -2.6f, 0f, 0f, -0.04f));
		chest.addOrReplaceChild("rib3",
				CubeListBuilder.m_171558_().texOffs(86, 42).addBox(-3.6f, -0.7f, -0.5f, 7.2f, 1.4f, 0.8f),
				PartPose.m_171423_(0f, -8.5f, -2.6f, 0f, 0f, 0.04f));

		PartDefinition armR = chest.addOrReplaceChild("upper_r",
				CubeListBuilder.m_171558_().texOffs(84, 0).addBox(-1.4f, -1.2f, -1.4f, 2.8f, 10f, 2.8f),
				PartPose.m_171423_(-4.4f, -8.2f, 0f, 0.12f, 0f, 0.2f));
		PartDefinition foreR = armR.addOrReplaceChild("fore_r",
				CubeListBuilder.m_171558_().texOffs(96, 0).addBox(-1.15f, 0f, -1.15f, 2.3f, 9.5f, 2.3f),
				PartPose.m_171423_(0f, 9.6f, 0f, 0.16f, 0f, 0f));
		PartDefinition handR = foreR.addOrReplaceChild("hand_r",
				CubeListBuilder.m_171558_().texOffs(88, 29).addBox(-1.5f, 0f, -1.3f, 3f, 2.4f, 2.6f),
				PartPose.m_171423_(0f, 9.2f, 0f, 0.1f, 0f, 0f));
		// Claws hang from the hand, not the finger, so they do not follow a finger's rotation.
		// Each claw's y is the finger pivot plus the finger length: 2.4 + 5.35 = 7.75 for the
		// outer fingers and 2.4 + 6.05 = 8.45 for the inner ones. Changing a finger length means
		// moving its claw to match.
		handR.addOrReplaceChild("fgr0",
				CubeListBuilder.m_171558_().texOffs(72, 29).addBox(-0.34f, 0f, -0.34f, 0.68f, 5.35f, 0.68f),
				PartPose.m_171423_(-1.05f, 2.4f, -0.4f, 0.2f, 0f, -0.14f));
		handR.addOrReplaceChild("clr0",
				CubeListBuilder.m_171558_().texOffs(32, 37).addBox(-0.26f, 0f, -0.26f, 0.52f, 2.6f, 0.52f),
				PartPose.m_171423_(-1.05f, 7.75f, -0.4f, 0.3f, 0f, -0.14f));
		handR.addOrReplaceChild("fgr1",
				CubeListBuilder.m_171558_().texOffs(120, 0).addBox(-0.34f, 0f, -0.34f, 0.68f, 6.05f, 0.68f),
				PartPose.m_171423_(-0.35f, 2.4f, -0.4f, 0.2f, 0f, -0.04f));
		handR.addOrReplaceChild("clr1",
				CubeListBuilder.m_171558_().texOffs(36, 37).addBox(-0.26f, 0f, -0.26f, 0.52f, 2.6f, 0.52f),
				PartPose.m_171423_(-0.35f, 8.45f, -0.4f, 0.3f, 0f, -0.04f));
		handR.addOrReplaceChild("fgr2",
				CubeListBuilder.m_171558_().texOffs(124, 0).addBox(-0.34f, 0f, -0.34f, 0.68f, 6.05f, 0.68f),
				PartPose.m_171423_(0.35f, 2.4f, -0.4f, 0.2f, 0f, 0.04f));
		handR.addOrReplaceChild("clr2",
				CubeListBuilder.m_171558_().texOffs(40, 37).addBox(-0.26f, 0f, -0.26f, 0.52f, 2.6f, 0.52f),
				PartPose.m_171423_(0.35f, 8.45f, -0.4f, 0.3f, 0f, 0.04f));
		handR.addOrReplaceChild("fgr3",
				CubeListBuilder.m_171558_().texOffs(76, 29).addBox(-0.34f, 0f, -0.34f, 0.68f, 5.35f, 0.68f),
				PartPose.m_171423_(1.05f, 2.4f, -0.4f, 0.2f, 0f, 0.14f));
		handR.addOrReplaceChild("clr3",
				CubeListBuilder.m_171558_().texOffs(44, 37).addBox(-0.26f, 0f, -0.26f, 0.52f, 2.6f, 0.52f),
				PartPose.m_171423_(1.05f, 7.75f, -0.4f, 0.3f, 0f, 0.14f));

		// This is the mirror of upper_r: x offset and z rotation are negated, and it has its own
		// texture region.
		PartDefinition armL = chest.addOrReplaceChild("upper_l",
				CubeListBuilder.m_171558_().texOffs(108, 0).addBox(-1.4f, -1.2f, -1.4f, 2.8f, 10f, 2.8f),
				PartPose.m_171423_(4.4f, -8.2f, 0f, 0.12f, 0f, -0.2f));
		PartDefinition foreL = armL.addOrReplaceChild("fore_l",
				CubeListBuilder.m_171558_().texOffs(0, 16).addBox(-1.15f, 0f, -1.15f, 2.3f, 9.5f, 2.3f),
				PartPose.m_171423_(0f, 9.6f, 0f, 0.16f, 0f, 0f));
		PartDefinition handL = foreL.addOrReplaceChild("hand_l",
				CubeListBuilder.m_171558_().texOffs(100, 29).addBox(-1.5f, 0f, -1.3f, 3f, 2.4f, 2.6f),
				PartPose.m_171423_(0f, 9.2f, 0f, 0.1f, 0f, 0f));
		// This mirrors the right hand: x offsets and z rotations keep their signs per position,
		// and only the texture offsets differ.
		handL.addOrReplaceChild("fgl0",
				CubeListBuilder.m_171558_().texOffs(80, 29).addBox(-0.34f, 0f, -0.34f, 0.68f, 5.35f, 0.68f),
				PartPose.m_171423_(-1.05f, 2.4f, -0.4f, 0.2f, 0f, -0.14f));
		handL.addOrReplaceChild("cll0",
				CubeListBuilder.m_171558_().texOffs(48, 37).addBox(-0.26f, 0f, -0.26f, 0.52f, 2.6f, 0.52f),
				PartPose.m_171423_(-1.05f, 7.75f, -0.4f, 0.3f, 0f, -0.14f));
		handL.addOrReplaceChild("fgl1",
				CubeListBuilder.m_171558_().texOffs(122, 16).addBox(-0.34f, 0f, -0.34f, 0.68f, 6.05f, 0.68f),
				PartPose.m_171423_(-0.35f, 2.4f, -0.4f, 0.2f, 0f, -0.04f));
		handL.addOrReplaceChild("cll1",
				CubeListBuilder.m_171558_().texOffs(52, 37).addBox(-0.26f, 0f, -0.26f, 0.52f, 2.6f, 0.52f),
				PartPose.m_171423_(-0.35f, 8.45f, -0.4f, 0.3f, 0f, -0.04f));
		handL.addOrReplaceChild("fgl2",
				CubeListBuilder.m_171558_().texOffs(46, 29).addBox(-0.34f, 0f, -0.34f, 0.68f, 6.05f, 0.68f),
				PartPose.m_171423_(0.35f, 2.4f, -0.4f, 0.2f, 0f, 0.04f));
		handL.addOrReplaceChild("cll2",
				CubeListBuilder.m_171558_().texOffs(56, 37).addBox(-0.26f, 0f, -0.26f, 0.52f, 2.6f, 0.52f),
				PartPose.m_171423_(0.35f, 8.45f, -0.4f, 0.3f, 0f, 0.04f));
		handL.addOrReplaceChild("fgl3",
				CubeListBuilder.m_171558_().texOffs(84, 29).addBox(-0.34f, 0f, -0.34f, 0.68f, 5.35f, 0.68f),
				PartPose.m_171423_(1.05f, 2.4f, -0.4f, 0.2f, 0f, 0.14f));
		handL.addOrReplaceChild("cll3",
				CubeListBuilder.m_171558_().texOffs(60, 37).addBox(-0.26f, 0f, -0.26f, 0.52f, 2.6f, 0.52f),
				PartPose.m_171423_(1.05f, 7.75f, -0.4f, 0.3f, 0f, 0.14f));

		// Vertebrae are 1.3 tall but spaced 1.8 apart, leaving gaps that the cv*p plates at -1.1
		// partly cover. Each one adds -0.04 rad, so the neck bends -0.12 in total before the head
		// adds +0.1.
		PartDefinition cv0 = chest.addOrReplaceChild("cv0",
				CubeListBuilder.m_171558_().texOffs(64, 37).addBox(-0.9f, -1.3f, -0.9f, 1.8f, 1.3f, 1.8f),
				PartPose.m_171423_(0f, -9.7f, 0f, -0.04f, 0f, 0f));
		cv0.addOrReplaceChild("cv0p",
				CubeListBuilder.m_171558_().texOffs(104, 42).addBox(-1.53f, 0f, -0.68f, 3.06f, 0.9f, 1.37f),
				PartPose.m_171419_(0f, -1.1f, 0f));
		PartDefinition cv1 = cv0.addOrReplaceChild("cv1",
				CubeListBuilder.m_171558_().texOffs(72, 37).addBox(-0.84f, -1.3f, -0.84f, 1.67f, 1.3f, 1.67f),
				PartPose.m_171423_(0f, -1.8f, 0f, -0.04f, 0f, 0f));
		cv1.addOrReplaceChild("cv1p",
				CubeListBuilder.m_171558_().texOffs(116, 42).addBox(-1.42f, 0f, -0.64f, 2.85f, 0.9f, 1.27f),
				PartPose.m_171419_(0f, -1.1f, 0f));
		PartDefinition cv2 = cv1.addOrReplaceChild("cv2",
				CubeListBuilder.m_171558_().texOffs(80, 37).addBox(-0.78f, -1.3f, -0.78f, 1.56f, 1.3f, 1.56f),
				PartPose.m_171423_(0f, -1.8f, 0f, -0.04f, 0f, 0f));
		cv2.addOrReplaceChild("cv2p",
				CubeListBuilder.m_171558_().texOffs(0, 46).addBox(-1.32f, 0f, -0.59f, 2.65f, 0.9f, 1.18f),
				PartPose.m_171419_(0f, -1.1f, 0f));

		// The head pivot is 1.5 above cv2. The neck's bend comes before headPitch is applied.
		PartDefinition head = cv2.addOrReplaceChild("head",
				CubeListBuilder.m_171558_().texOffs(28, 0).addBox(-2.6f, -3.6f, -7f, 5.2f, 3.6f, 10f),
				PartPose.m_171423_(0f, -1.5f, 0f, 0.1f, 0f, 0f));
		head.addOrReplaceChild("crest",
				CubeListBuilder.m_171558_().texOffs(80, 16).addBox(-0.7f, -1.6f, -1f, 1.4f, 1.6f, 7f),
				PartPose.m_171419_(0f, -3.6f, -5f));
		head.addOrReplaceChild("gum",
				CubeListBuilder.m_171558_().texOffs(98, 16).addBox(-2.3f, 0f, -0.5f, 4.6f, 1.6f, 6.6f),
				PartPose.m_171419_(0f, -0.2f, -6.4f));
		// Upper teeth hang downward from just under the snout, which spans z -7 to 3. Their sizes
		// and angles vary on purpose.
		head.addOrReplaceChild("tu0",
				CubeListBuilder.m_171558_().texOffs(88, 37).addBox(-0.52f, 0f, -0.52f, 1.04f, 1.41f, 1.04f),
				PartPose.m_171423_(-1.85f, -0.2f, -5.98f, 0.02f, 0f, 0f));
		head.addOrReplaceChild("tu1",
				CubeListBuilder.m_171558_().texOffs(96, 37).addBox(-0.53f, 0f, -0.53f, 1.05f, 1.45f, 1.05f),
				PartPose.m_171423_(-0.87f, -0.2f, -6.17f, 0.01f, 0f, 0.1f));
		head.addOrReplaceChild("tu2",
				CubeListBuilder.m_171558_().texOffs(104, 37).addBox(-0.5f, 0f, -0.5f, 1.01f, 1.29f, 1.01f),
				PartPose.m_171423_(-0.34f, -0.2f, -5.9f, -0.04f, 0f, 0.08f));
		head.addOrReplaceChild("tu3",
				CubeListBuilder.m_171558_().texOffs(112, 37).addBox(-0.56f, 0f, -0.56f, 1.11f, 1.7f, 1.11f),
				PartPose.m_171423_(0.24f, -0.2f, -6.49f, -0.04f, 0f, 0.14f));
		head.addOrReplaceChild("tu4",
				CubeListBuilder.m_171558_().texOffs(120, 37).addBox(-0.58f, 0f, -0.58f, 1.16f, 1.9f, 1.16f),
				PartPose.m_171423_(0.72f, -0.2f, -6.42f, -0.1f, 0f, -0f));
		head.addOrReplaceChild("tu5",
				CubeListBuilder.m_171558_().texOffs(0, 42).addBox(-0.53f, 0f, -0.53f, 1.06f, 1.47f, 1.06f),
				PartPose.m_171423_(0.98f, -0.2f, -6.03f, -0.02f, 0f, -0.06f));
		head.addOrReplaceChild("tu6",
				CubeListBuilder.m_171558_().texOffs(8, 42).addBox(-0.59f, 0f, -0.59f, 1.19f, 2f, 1.19f),
				PartPose.m_171423_(1.99f, -0.2f, -6.5f, -0.04f, 0f, -0.04f));
		// The rest xRot of 0.22 keeps the jaw hanging open. The tl* teeth point upward from it,
		// since their boxes run from negative y to 0.
		PartDefinition jaw = head.addOrReplaceChild("jaw",
				CubeListBuilder.m_171558_().texOffs(50, 29).addBox(-2.2f, 0f, -6f, 4.4f, 1.6f, 6f),
				PartPose.m_171423_(0f, 1.4f, -0.6f, 0.22f, 0f, 0f));
		jaw.addOrReplaceChild("tl0",
				CubeListBuilder.m_171558_().texOffs(16, 42).addBox(-0.59f, -1.9f, -0.59f, 1.17f, 1.9f, 1.17f),
				PartPose.m_171423_(-1.59f, 0.1f, -5.72f, -0.1f, 0f, -0.08f));
		jaw.addOrReplaceChild("tl1",
				CubeListBuilder.m_171558_().texOffs(14, 46).addBox(-0.45f, -0.89f, -0.45f, 0.9f, 0.89f, 0.9f),
				PartPose.m_171423_(-1.04f, 0.1f, -5.73f, 0.09f, 0f, -0.03f));
		jaw.addOrReplaceChild("tl2",
				CubeListBuilder.m_171558_().texOffs(24, 42).addBox(-0.56f, -1.71f, -0.56f, 1.12f, 1.71f, 1.12f),
				PartPose.m_171423_(-0.23f, 0.1f, -5.75f, -0.05f, 0f, 0.1f));
		jaw.addOrReplaceChild("tl3",
				CubeListBuilder.m_171558_().texOffs(18, 46).addBox(-0.45f, -0.87f, -0.45f, 0.89f, 0.87f, 0.89f),
				PartPose.m_171423_(0.66f, 0.1f, -5.64f, 0.03f, 0f, 0.13f));
		jaw.addOrReplaceChild("tl4",
				CubeListBuilder.m_171558_().texOffs(10, 46).addBox(-0.48f, -1.14f, -0.48f, 0.97f, 1.14f, 0.97f),
				PartPose.m_171423_(0.86f, 0.1f, -5.76f, 0f, 0f, 0.02f));
		jaw.addOrReplaceChild("tl5",
				CubeListBuilder.m_171558_().texOffs(22, 46).addBox(-0.44f, -0.82f, -0.44f, 0.88f, 0.82f, 0.88f),
				PartPose.m_171423_(1.9f, 0.1f, -5.85f, 0.06f, 0f, 0.09f));

		// UVs are divided by 128 in both directions, so every texOffs region must fit inside a
		// 128x128 sheet.
		return LayerDefinition.m_171565_(mesh, 128, 128);
	}

	@Override
	public ModelPart m_142109_() {
		return root;
	}

	@Override
	public void m_6973_(WretchBelowEntity entity, float limbSwing, float limbSwingAmount,
			float ageInTicks, float netHeadYaw, float headPitch) {
		// resetPose puts every part back to its layer pose before the head rotations are added.
		// Without it the += below would pile up each frame and the head would keep turning. The
		// head is the only part moved here, so all other parts always stay at their rest pose.
		root.m_171331_().forEach(ModelPart::m_233569_);
		// The yaw is turned into radians and scaled by 0.6, so the head follows the look direction
		// only partly. For example, 50 degrees becomes 50 * 0.01745 * 0.6 ≈ 0.52 rad, about 30
		// degrees. This is added to the rest yRot of 0.
		this.head.f_104204_ += netHeadYaw * DEG * 0.6f;
		// Pitch is added to the rest tilt of 0.1 rad. For example, -30 degrees gives 0.1 - 0.314 ≈
		// -0.21 rad.
		this.head.f_104203_ += headPitch * DEG * 0.6f;
	}
}
