/*
 * Replaces the first-person hand of a Shardborn player in stance with the primary shape's weapon
 * item, once per hand event. The event is cancelled before the later bail-outs, so in stance the
 * vanilla hand never shows even when no weapon gets drawn. The main hand uses
 * ShardbornWeaponItem.stackFor and the off hand offStackFor, and a pose built from equip and swing
 * progress places the item on the matching arm.
 */
package net.drarerix.sensoryabyss.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.numb.ShardbornArsenal;
import net.drarerix.sensoryabyss.classes.numb.ShardbornLoadout;
import net.drarerix.sensoryabyss.item.ShardbornWeaponItem;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.event.RenderHandEvent;

@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class ShardbornHandRenderer {

    private ShardbornHandRenderer() {}

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (ClientCache.subclass != IPlayerClassData.Subclass.SHARDBORN) return;
        // If any of these checks fails the event is left alone, so the hand is drawn as usual.
        if (!ShardbornLoadout.inStance(mc.f_91074_)) return;

        // In stance the vanilla hand is never drawn; the weapon is drawn in its place.
        event.setCanceled(true);

        // When m_150108_ holds on the player nothing is drawn at all, since the event is already
        // cancelled.
        if (mc.f_91074_.m_150108_()) return;

        ShardbornArsenal.Shape shape = ShardbornLoadout.primary(mc.f_91074_);
        boolean main = event.getHand() == InteractionHand.MAIN_HAND;
        ItemStack stack = main
                ? ShardbornWeaponItem.stackFor(shape)
                : ShardbornWeaponItem.offStackFor(shape);
        if (stack.m_41619_()) return;

        // The main hand goes to the player's main arm and the off hand to the opposite one; s then
        // mirrors the x offsets and the s-scaled rotations for a left arm.
        HumanoidArm arm = main ? mc.f_91074_.m_5737_() : mc.f_91074_.m_5737_().m_20828_();
        boolean rightArm = arm == HumanoidArm.RIGHT;
        int s = rightArm ? 1 : -1;

        float equip = event.getEquipProgress();
        // The off-hand of a dual shape reads its swing progress live from the player
        // rather than through the event.
        float swing;
        if (!main && shape.dualWielded()) {
            swing = mc.f_91074_.m_21324_(event.getPartialTick());
        } else {
            swing = event.getSwingProgress();
        }

        PoseStack pose = event.getPoseStack();
        // Every early return comes before this push, so each push here is matched by the pop at
        // the end.
        pose.m_85836_();

        // Swing translate belongs to the arm in motion.
        float sx = -0.4f * Mth.m_14031_(Mth.m_14116_(swing) * (float) Math.PI);
        float sy = 0.2f * Mth.m_14031_(Mth.m_14116_(swing) * ((float) Math.PI * 2));
        float sz = -0.2f * Mth.m_14031_(swing * (float) Math.PI);
        pose.m_252880_(s * sx, sy, sz);

        // Resting offset, with equip progress lowering the weapon: y is -0.52 at progress 0 and
        // -1.12 at progress 1.
        pose.m_252880_(s * 0.56f, -0.52f + equip * -0.6f, -0.72f);

        float dip = Mth.m_14031_(swing * swing * (float) Math.PI);
        pose.m_252781_(Axis.f_252436_.m_252977_(s * (45.0f + dip * -20.0f)));
        float lift = Mth.m_14031_(Mth.m_14116_(swing) * (float) Math.PI);
        pose.m_252781_(Axis.f_252403_.m_252977_(s * lift * -20.0f));
        pose.m_252781_(Axis.f_252529_.m_252977_(lift * -80.0f));
        // The s*45 turn before the lift and this s*-45 turn about the same axis bracket the lift
        // rotations, so the lift tilts in a frame turned 45 degrees, mirrored per arm.
        pose.m_252781_(Axis.f_252436_.m_252977_(s * -45.0f));

        // The left hand renders mirrored.
        mc.m_91290_().m_234586_().m_269530_(
                mc.f_91074_, stack,
                rightArm ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                        : ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                !rightArm, pose, event.getMultiBufferSource(), event.getPackedLight());

        pose.m_85849_();
    }
}
