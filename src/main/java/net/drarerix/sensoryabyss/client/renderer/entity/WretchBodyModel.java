/*
 * Builds the jointed, long-limbed body that WretchBelowEntity is drawn with, and turns its head
 * toward where the entity looks. createBodyLayer lays out one tree of named parts: hips carry two
 * legs and a belly, the belly carries a chest with ribs and two arms, and the chest carries three
 * neck segments leading to a head with a jaw. The constructor takes the baked tree and keeps its
 * "root" part, plus the head found by following that same chain of names. Each animation call
 * restores the parts and then adds a scaled share of the look angles to the head alone.
 */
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

/**
 * Model for WretchBelowEntity; holds the top part and the head, because only the head is moved
 * after the pose is restored.
 */
public class WretchBodyModel extends HierarchicalModel<WretchBelowEntity> {
	/**
	 * Names the layer by namespace "sensoryabyss", path "wretch_below" and layer name "main".
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
			new ResourceLocation("sensoryabyss", "wretch_below"), "main");
	/**
	 * The texture's layout has to match the offsets in createBodyLayer, which all fall inside a
	 * 128 by 128 sheet.
	 */
	public static final ResourceLocation TEXTURE = new ResourceLocation("sensoryabyss",
			"textures/entity/wretch_below.png");
	/**
	 * Degrees-to-radians factor, π/180, about 0.01745.
	 */
	private static final float DEG = (float) Math.PI / 180f;
	private final ModelPart root;
	private final ModelPart head;

	public WretchBodyModel(ModelPart root) {
		// Stores the "root" child, not the argument itself, so m_142109_ hands out this child.
		this.root = root.m_171324_("root");
		// Follows the same name chain built in createBodyLayer (root, hips, belly, chest, cv0,
		// cv1, cv2, head); renaming or re-parenting any link breaks this lookup.
		this.head = root.m_171324_("root").m_171324_("hips").m_171324_("belly").m_171324_("chest")
				.m_171324_("cv0").m_171324_("cv1").m_171324_("cv2").m_171324_("head");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition parts = mesh.m_171576_();
		// An empty part at offset 24 on y; every other part hangs from it, so moving it moves the
		// whole body.
		PartDefinition root = parts.m_171599_("root", CubeListBuilder.m_171558_(), PartPose.m_171419_(0f, 24f, 0f));

		// Hips sit 12 up from root at absolute y 12; legs and belly branch from here.
		PartDefinition hips = root.m_171599_("hips",
				CubeListBuilder.m_171558_().m_171514_(0, 29).m_171481_(-3.2f, -3.2f, -2f, 6.4f, 3.6f, 4f),
				PartPose.m_171423_(0f, -12f, 0f, 0f, 0.05f, 0f));

		// Right leg at x -2.9, left at +2.9 with mirrored roll (0.05 / -0.05); sizes match, only
		// texture offsets differ.
		PartDefinition thighR = hips.m_171599_("thigh_r",
				CubeListBuilder.m_171558_().m_171514_(12, 16).m_171481_(-1.5f, 0f, -1.6f, 3f, 7.5f, 3.2f),
				PartPose.m_171423_(-2.9f, 0.4f, 0f, 0.1f, 0f, 0.05f));
		// The shin pivot at 7.5 equals the thigh box height, so the knee sits at the thigh's
		// bottom; ignoring rotations the leg runs hips 12, thigh 12.4, shin 19.9, foot 24.9.
		PartDefinition shinR = thighR.m_171599_("shin_r",
				CubeListBuilder.m_171558_().m_171514_(22, 29).m_171481_(-1.2f, 0f, -1.2f, 2.4f, 5f, 2.4f),
				PartPose.m_171423_(0f, 7.5f, 0f, -0.14f, 0f, 0f));
		// The foot box reaches 5.4 forward in z, so the toes placed at z -5.4 start at its front
		// edge.
		PartDefinition footR = shinR.m_171599_("foot_r",
				CubeListBuilder.m_171558_().m_171514_(40, 16).m_171481_(-1.4f, -1.8f, -5.4f, 2.8f, 1.8f, 6.4f),
				PartPose.m_171423_(0f, 5f, 0f, 0f, -0.1f, 0f));
		// Three toes at x -0.9, 0 and 0.9 with yaw -0.1, 0 and 0.1 fan outward from the foot's
		// front.
		footR.m_171599_("toer0",
				CubeListBuilder.m_171558_().m_171514_(112, 29).m_171481_(-0.34f, 0f, -2.6f, 0.68f, 1.3f, 2.6f),
				PartPose.m_171423_(-0.9f, -1.6f, -5.4f, 0f, -0.1f, 0f));
		footR.m_171599_("toer1",
				CubeListBuilder.m_171558_().m_171514_(120, 29).m_171481_(-0.34f, 0f, -2.6f, 0.68f, 1.3f, 2.6f),
				PartPose.m_171419_(0f, -1.6f, -5.4f));
		footR.m_171599_("toer2",
				CubeListBuilder.m_171558_().m_171514_(0, 37).m_171481_(-0.34f, 0f, -2.6f, 0.68f, 1.3f, 2.6f),
				PartPose.m_171423_(0.9f, -1.6f, -5.4f, 0f, 0.1f, 0f));

		// Mirror of the right leg; only x, roll and texture offsets change.
		PartDefinition thighL = hips.m_171599_("thigh_l",
				CubeListBuilder.m_171558_().m_171514_(26, 16).m_171481_(-1.5f, 0f, -1.6f, 3f, 7.5f, 3.2f),
				PartPose.m_171423_(2.9f, 0.4f, 0f, 0.1f, 0f, -0.05f));
		PartDefinition shinL = thighL.m_171599_("shin_l",
				CubeListBuilder.m_171558_().m_171514_(34, 29).m_171481_(-1.2f, 0f, -1.2f, 2.4f, 5f, 2.4f),
				PartPose.m_171423_(0f, 7.5f, 0f, -0.14f, 0f, 0f));
		PartDefinition footL = shinL.m_171599_("foot_l",
				CubeListBuilder.m_171558_().m_171514_(60, 16).m_171481_(-1.4f, -1.8f, -5.4f, 2.8f, 1.8f, 6.4f),
				PartPose.m_171423_(0f, 5f, 0f, 0f, 0.1f, 0f));
		footL.m_171599_("toel0",
				CubeListBuilder.m_171558_().m_171514_(8, 37).m_171481_(-0.34f, 0f, -2.6f, 0.68f, 1.3f, 2.6f),
				PartPose.m_171423_(-0.9f, -1.6f, -5.4f, 0f, -0.1f, 0f));
		footL.m_171599_("toel1",
				CubeListBuilder.m_171558_().m_171514_(16, 37).m_171481_(-0.34f, 0f, -2.6f, 0.68f, 1.3f, 2.6f),
				PartPose.m_171419_(0f, -1.6f, -5.4f));
		footL.m_171599_("toel2",
				CubeListBuilder.m_171558_().m_171514_(24, 37).m_171481_(-0.34f, 0f, -2.6f, 0.68f, 1.3f, 2.6f),
				PartPose.m_171423_(0.9f, -1.6f, -5.4f, 0f, 0.1f, 0f));

		// The belly box spans y -8 to 0, so the chest placed at -8 stacks on its top.
		PartDefinition belly = hips.m_171599_("belly",
				CubeListBuilder.m_171558_().m_171514_(60, 0).m_171481_(-3.4f, -8f, -2.2f, 6.8f, 8f, 4.4f),
				PartPose.m_171423_(0f, 0f, 0f, 0.04f, 0f, 0f));
		// The chest box rises 9.5, and the first neck segment at -9.7 sits just above it.
		PartDefinition chest = belly.m_171599_("chest",
				CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4f, -9.5f, -2.6f, 8f, 9.5f, 5.2f),
				PartPose.m_171423_(0f, -8f, 0f, -0.1f, 0f, 0f));
		// Four ribs step up by 2.3 (-1.6, -3.9, -6.2, -8.5) on the chest's front face at z -2.6,
		// with roll alternating between -0.04 and 0.04.
		chest.m_171599_("rib0",
				CubeListBuilder.m_171558_().m_171514_(32, 42).m_171481_(-3.6f, -0.7f, -0.5f, 7.2f, 1.4f, 0.8f),
				PartPose.m_171423_(0f, -1.6f, -2.6f, 0f, 0f, -0.04f));
		chest.m_171599_("rib1",
				CubeListBuilder.m_171558_().m_171514_(50, 42).m_171481_(-3.6f, -0.7f, -0.5f, 7.2f, 1.4f, 0.8f),
				PartPose.m_171423_(0f, -3.9f, -2.6f, 0f, 0f, 0.04f));
		chest.m_171599_("rib2",
				CubeListBuilder.m_171558_().m_171514_(68, 42).m_171481_(-3.6f, -0.7f, -0.5f, 7.2f, 1.4f, 0.8f),
				PartPose.m_171423_(0f, -6.2f, -2.6f, 0f, 0f, -0.04f));
		chest.m_171599_("rib3",
				CubeListBuilder.m_171558_().m_171514_(86, 42).m_171481_(-3.6f, -0.7f, -0.5f, 7.2f, 1.4f, 0.8f),
				PartPose.m_171423_(0f, -8.5f, -2.6f, 0f, 0f, 0.04f));

		// The shoulder at x -4.4 sits just outside the chest's half width of 4; the roll of 0.2
		// (and -0.2 on the left) tips the arm outward.
		PartDefinition armR = chest.m_171599_("upper_r",
				CubeListBuilder.m_171558_().m_171514_(84, 0).m_171481_(-1.4f, -1.2f, -1.4f, 2.8f, 10f, 2.8f),
				PartPose.m_171423_(-4.4f, -8.2f, 0f, 0.12f, 0f, 0.2f));
		PartDefinition foreR = armR.m_171599_("fore_r",
				CubeListBuilder.m_171558_().m_171514_(96, 0).m_171481_(-1.15f, 0f, -1.15f, 2.3f, 9.5f, 2.3f),
				PartPose.m_171423_(0f, 9.6f, 0f, 0.16f, 0f, 0f));
		PartDefinition handR = foreR.m_171599_("hand_r",
				CubeListBuilder.m_171558_().m_171514_(88, 29).m_171481_(-1.5f, 0f, -1.3f, 3f, 2.4f, 2.6f),
				PartPose.m_171423_(0f, 9.2f, 0f, 0.1f, 0f, 0f));
		// Each claw sits where its finger ends: y 2.4 plus finger length 5.35 gives 7.75, and 2.4
		// plus 6.05 gives 8.45. Claws are children of the hand, not of their finger, so turning a
		// finger leaves its claw in place.
		handR.m_171599_("fgr0",
				CubeListBuilder.m_171558_().m_171514_(72, 29).m_171481_(-0.34f, 0f, -0.34f, 0.68f, 5.35f, 0.68f),
				PartPose.m_171423_(-1.05f, 2.4f, -0.4f, 0.2f, 0f, -0.14f));
		handR.m_171599_("clr0",
				CubeListBuilder.m_171558_().m_171514_(32, 37).m_171481_(-0.26f, 0f, -0.26f, 0.52f, 2.6f, 0.52f),
				PartPose.m_171423_(-1.05f, 7.75f, -0.4f, 0.3f, 0f, -0.14f));
		handR.m_171599_("fgr1",
				CubeListBuilder.m_171558_().m_171514_(120, 0).m_171481_(-0.34f, 0f, -0.34f, 0.68f, 6.05f, 0.68f),
				PartPose.m_171423_(-0.35f, 2.4f, -0.4f, 0.2f, 0f, -0.04f));
		handR.m_171599_("clr1",
				CubeListBuilder.m_171558_().m_171514_(36, 37).m_171481_(-0.26f, 0f, -0.26f, 0.52f, 2.6f, 0.52f),
				PartPose.m_171423_(-0.35f, 8.45f, -0.4f, 0.3f, 0f, -0.04f));
		handR.m_171599_("fgr2",
				CubeListBuilder.m_171558_().m_171514_(124, 0).m_171481_(-0.34f, 0f, -0.34f, 0.68f, 6.05f, 0.68f),
				PartPose.m_171423_(0.35f, 2.4f, -0.4f, 0.2f, 0f, 0.04f));
		handR.m_171599_("clr2",
				CubeListBuilder.m_171558_().m_171514_(40, 37).m_171481_(-0.26f, 0f, -0.26f, 0.52f, 2.6f, 0.52f),
				PartPose.m_171423_(0.35f, 8.45f, -0.4f, 0.3f, 0f, 0.04f));
		handR.m_171599_("fgr3",
				CubeListBuilder.m_171558_().m_171514_(76, 29).m_171481_(-0.34f, 0f, -0.34f, 0.68f, 5.35f, 0.68f),
				PartPose.m_171423_(1.05f, 2.4f, -0.4f, 0.2f, 0f, 0.14f));
		handR.m_171599_("clr3",
				CubeListBuilder.m_171558_().m_171514_(44, 37).m_171481_(-0.26f, 0f, -0.26f, 0.52f, 2.6f, 0.52f),
				PartPose.m_171423_(1.05f, 7.75f, -0.4f, 0.3f, 0f, 0.14f));

		// Mirror of the right arm, with the roll and the finger and claw roll signs reversed.
		PartDefinition armL = chest.m_171599_("upper_l",
				CubeListBuilder.m_171558_().m_171514_(108, 0).m_171481_(-1.4f, -1.2f, -1.4f, 2.8f, 10f, 2.8f),
				PartPose.m_171423_(4.4f, -8.2f, 0f, 0.12f, 0f, -0.2f));
		PartDefinition foreL = armL.m_171599_("fore_l",
				CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-1.15f, 0f, -1.15f, 2.3f, 9.5f, 2.3f),
				PartPose.m_171423_(0f, 9.6f, 0f, 0.16f, 0f, 0f));
		PartDefinition handL = foreL.m_171599_("hand_l",
				CubeListBuilder.m_171558_().m_171514_(100, 29).m_171481_(-1.5f, 0f, -1.3f, 3f, 2.4f, 2.6f),
				PartPose.m_171423_(0f, 9.2f, 0f, 0.1f, 0f, 0f));
		handL.m_171599_("fgl0",
				CubeListBuilder.m_171558_().m_171514_(80, 29).m_171481_(-0.34f, 0f, -0.34f, 0.68f, 5.35f, 0.68f),
				PartPose.m_171423_(-1.05f, 2.4f, -0.4f, 0.2f, 0f, -0.14f));
		handL.m_171599_("cll0",
				CubeListBuilder.m_171558_().m_171514_(48, 37).m_171481_(-0.26f, 0f, -0.26f, 0.52f, 2.6f, 0.52f),
				PartPose.m_171423_(-1.05f, 7.75f, -0.4f, 0.3f, 0f, -0.14f));
		handL.m_171599_("fgl1",
				CubeListBuilder.m_171558_().m_171514_(122, 16).m_171481_(-0.34f, 0f, -0.34f, 0.68f, 6.05f, 0.68f),
				PartPose.m_171423_(-0.35f, 2.4f, -0.4f, 0.2f, 0f, -0.04f));
		handL.m_171599_("cll1",
				CubeListBuilder.m_171558_().m_171514_(52, 37).m_171481_(-0.26f, 0f, -0.26f, 0.52f, 2.6f, 0.52f),
				PartPose.m_171423_(-0.35f, 8.45f, -0.4f, 0.3f, 0f, -0.04f));
		handL.m_171599_("fgl2",
				CubeListBuilder.m_171558_().m_171514_(46, 29).m_171481_(-0.34f, 0f, -0.34f, 0.68f, 6.05f, 0.68f),
				PartPose.m_171423_(0.35f, 2.4f, -0.4f, 0.2f, 0f, 0.04f));
		handL.m_171599_("cll2",
				CubeListBuilder.m_171558_().m_171514_(56, 37).m_171481_(-0.26f, 0f, -0.26f, 0.52f, 2.6f, 0.52f),
				PartPose.m_171423_(0.35f, 8.45f, -0.4f, 0.3f, 0f, 0.04f));
		handL.m_171599_("fgl3",
				CubeListBuilder.m_171558_().m_171514_(84, 29).m_171481_(-0.34f, 0f, -0.34f, 0.68f, 5.35f, 0.68f),
				PartPose.m_171423_(1.05f, 2.4f, -0.4f, 0.2f, 0f, 0.14f));
		handL.m_171599_("cll3",
				CubeListBuilder.m_171558_().m_171514_(60, 37).m_171481_(-0.26f, 0f, -0.26f, 0.52f, 2.6f, 0.52f),
				PartPose.m_171423_(1.05f, 7.75f, -0.4f, 0.3f, 0f, 0.14f));

		// Neck segments stack 1.8 apart and each pitches -0.04, so the bend adds up along the
		// chain; the constructor's head lookup runs through all three.
		PartDefinition cv0 = chest.m_171599_("cv0",
				CubeListBuilder.m_171558_().m_171514_(64, 37).m_171481_(-0.9f, -1.3f, -0.9f, 1.8f, 1.3f, 1.8f),
				PartPose.m_171423_(0f, -9.7f, 0f, -0.04f, 0f, 0f));
		// Each segment carries a flat plate at y -1.1; plate widths shrink up the neck (3.06,
		// 2.85, 2.65).
		cv0.m_171599_("cv0p",
				CubeListBuilder.m_171558_().m_171514_(104, 42).m_171481_(-1.53f, 0f, -0.68f, 3.06f, 0.9f, 1.37f),
				PartPose.m_171419_(0f, -1.1f, 0f));
		PartDefinition cv1 = cv0.m_171599_("cv1",
				CubeListBuilder.m_171558_().m_171514_(72, 37).m_171481_(-0.84f, -1.3f, -0.84f, 1.67f, 1.3f, 1.67f),
				PartPose.m_171423_(0f, -1.8f, 0f, -0.04f, 0f, 0f));
		cv1.m_171599_("cv1p",
				CubeListBuilder.m_171558_().m_171514_(116, 42).m_171481_(-1.42f, 0f, -0.64f, 2.85f, 0.9f, 1.27f),
				PartPose.m_171419_(0f, -1.1f, 0f));
		PartDefinition cv2 = cv1.m_171599_("cv2",
				CubeListBuilder.m_171558_().m_171514_(80, 37).m_171481_(-0.78f, -1.3f, -0.78f, 1.56f, 1.3f, 1.56f),
				PartPose.m_171423_(0f, -1.8f, 0f, -0.04f, 0f, 0f));
		cv2.m_171599_("cv2p",
				CubeListBuilder.m_171558_().m_171514_(0, 46).m_171481_(-1.32f, 0f, -0.59f, 2.65f, 0.9f, 1.18f),
				PartPose.m_171419_(0f, -1.1f, 0f));

		// The head pivots 1.5 above cv2 and its box runs from z -7 forward to 3 behind, so most of
		// it lies ahead of the neck.
		PartDefinition head = cv2.m_171599_("head",
				CubeListBuilder.m_171558_().m_171514_(28, 0).m_171481_(-2.6f, -3.6f, -7f, 5.2f, 3.6f, 10f),
				PartPose.m_171423_(0f, -1.5f, 0f, 0.1f, 0f, 0f));
		head.m_171599_("crest",
				CubeListBuilder.m_171558_().m_171514_(80, 16).m_171481_(-0.7f, -1.6f, -1f, 1.4f, 1.6f, 7f),
				PartPose.m_171419_(0f, -3.6f, -5f));
		// The gum and the tu parts share y -0.2 near the head's front, and the tu boxes hang
		// downward from there.
		head.m_171599_("gum",
				CubeListBuilder.m_171558_().m_171514_(98, 16).m_171481_(-2.3f, 0f, -0.5f, 4.6f, 1.6f, 6.6f),
				PartPose.m_171419_(0f, -0.2f, -6.4f));
		head.m_171599_("tu0",
				CubeListBuilder.m_171558_().m_171514_(88, 37).m_171481_(-0.52f, 0f, -0.52f, 1.04f, 1.41f, 1.04f),
				PartPose.m_171423_(-1.85f, -0.2f, -5.98f, 0.02f, 0f, 0f));
		head.m_171599_("tu1",
				CubeListBuilder.m_171558_().m_171514_(96, 37).m_171481_(-0.53f, 0f, -0.53f, 1.05f, 1.45f, 1.05f),
				PartPose.m_171423_(-0.87f, -0.2f, -6.17f, 0.01f, 0f, 0.1f));
		head.m_171599_("tu2",
				CubeListBuilder.m_171558_().m_171514_(104, 37).m_171481_(-0.5f, 0f, -0.5f, 1.01f, 1.29f, 1.01f),
				PartPose.m_171423_(-0.34f, -0.2f, -5.9f, -0.04f, 0f, 0.08f));
		head.m_171599_("tu3",
				CubeListBuilder.m_171558_().m_171514_(112, 37).m_171481_(-0.56f, 0f, -0.56f, 1.11f, 1.7f, 1.11f),
				PartPose.m_171423_(0.24f, -0.2f, -6.49f, -0.04f, 0f, 0.14f));
		head.m_171599_("tu4",
				CubeListBuilder.m_171558_().m_171514_(120, 37).m_171481_(-0.58f, 0f, -0.58f, 1.16f, 1.9f, 1.16f),
				PartPose.m_171423_(0.72f, -0.2f, -6.42f, -0.1f, 0f, -0f));
		head.m_171599_("tu5",
				CubeListBuilder.m_171558_().m_171514_(0, 42).m_171481_(-0.53f, 0f, -0.53f, 1.06f, 1.47f, 1.06f),
				PartPose.m_171423_(0.98f, -0.2f, -6.03f, -0.02f, 0f, -0.06f));
		head.m_171599_("tu6",
				CubeListBuilder.m_171558_().m_171514_(8, 42).m_171481_(-0.59f, 0f, -0.59f, 1.19f, 2f, 1.19f),
				PartPose.m_171423_(1.99f, -0.2f, -6.5f, -0.04f, 0f, -0.04f));
		// The jaw pivots 1.4 below the head and is pitched 0.22 so it starts slightly open; its tl
		// boxes extend upward from y 0, meeting the downward tu boxes.
		PartDefinition jaw = head.m_171599_("jaw",
				CubeListBuilder.m_171558_().m_171514_(50, 29).m_171481_(-2.2f, 0f, -6f, 4.4f, 1.6f, 6f),
				PartPose.m_171423_(0f, 1.4f, -0.6f, 0.22f, 0f, 0f));
		jaw.m_171599_("tl0",
				CubeListBuilder.m_171558_().m_171514_(16, 42).m_171481_(-0.59f, -1.9f, -0.59f, 1.17f, 1.9f, 1.17f),
				PartPose.m_171423_(-1.59f, 0.1f, -5.72f, -0.1f, 0f, -0.08f));
		jaw.m_171599_("tl1",
				CubeListBuilder.m_171558_().m_171514_(14, 46).m_171481_(-0.45f, -0.89f, -0.45f, 0.9f, 0.89f, 0.9f),
				PartPose.m_171423_(-1.04f, 0.1f, -5.73f, 0.09f, 0f, -0.03f));
		jaw.m_171599_("tl2",
				CubeListBuilder.m_171558_().m_171514_(24, 42).m_171481_(-0.56f, -1.71f, -0.56f, 1.12f, 1.71f, 1.12f),
				PartPose.m_171423_(-0.23f, 0.1f, -5.75f, -0.05f, 0f, 0.1f));
		jaw.m_171599_("tl3",
				CubeListBuilder.m_171558_().m_171514_(18, 46).m_171481_(-0.45f, -0.87f, -0.45f, 0.89f, 0.87f, 0.89f),
				PartPose.m_171423_(0.66f, 0.1f, -5.64f, 0.03f, 0f, 0.13f));
		jaw.m_171599_("tl4",
				CubeListBuilder.m_171558_().m_171514_(10, 46).m_171481_(-0.48f, -1.14f, -0.48f, 0.97f, 1.14f, 0.97f),
				PartPose.m_171423_(0.86f, 0.1f, -5.76f, 0f, 0f, 0.02f));
		jaw.m_171599_("tl5",
				CubeListBuilder.m_171558_().m_171514_(22, 46).m_171481_(-0.44f, -0.82f, -0.44f, 0.88f, 0.82f, 0.88f),
				PartPose.m_171423_(1.9f, 0.1f, -5.85f, 0.06f, 0f, 0.09f));

		// Passes the whole mesh with 128 and 128, the same sheet the texture offsets above are
		// laid out on.
		return LayerDefinition.m_171565_(mesh, 128, 128);
	}

	/**
	 * Returns the stored "root" child, the part whose restored pose is the base for each animation
	 * call.
	 */
	@Override
	public ModelPart m_142109_() {
		return root;
	}

	/**
	 * Only netHeadYaw and headPitch shape the pose here.
	 */
	@Override
	public void m_6973_(WretchBelowEntity entity, float limbSwing, float limbSwingAmount,
			float ageInTicks, float netHeadYaw, float headPitch) {
		// Restores every part before the head edits; the two += lines below depend on this, or
		// each frame would add to the last frame's rotation.
		root.m_171331_().forEach(ModelPart::m_233569_);
		// Applies 60% of the look angle: a yaw of 50 degrees gives 50 × 0.01745 × 0.6 ≈ 0.524
		// radians, about 30 degrees.
		this.head.f_104204_ += netHeadYaw * DEG * 0.6f;
		// Pitch is scaled the same way: -30 degrees gives about -0.314 radians, added to the
		// head's built-in pitch of 0.1.
		this.head.f_104203_ += headPitch * DEG * 0.6f;
	}
}
