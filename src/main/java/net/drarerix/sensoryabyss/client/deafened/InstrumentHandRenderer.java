package net.drarerix.sensoryabyss.client.deafened;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.drarerix.sensoryabyss.item.InstrumentItem;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The handheld instruments. While the Deafened song loop is raised, the
 * ordinary hands are replaced with the selected instrument, rendered through
 * the vanilla first-person item renderer.
 *
 * <p>Playing animates what is held: a clean beat kicks the instrument, a
 * missed one shudders it, and performing raises and tilts it. The normal
 * hands return the moment the loop drops.</p>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class InstrumentHandRenderer {

    private InstrumentHandRenderer() {}

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        if (!ClientInstrumentMode.isActive()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Cancelled for both hands while the loop is raised; with an empty stack nothing is drawn
        // at all.
        event.setCanceled(true);

        // Both hand passes are hidden; the instrument is drawn in the main hand's pass.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        ItemStack stack = InstrumentItem.stackFor(ClientInstrumentMode.selectedRole());
        if (stack.m_41619_()) return;

        PoseStack pose = event.getPoseStack();
        HumanoidArm arm = mc.f_91074_.m_5737_();
        boolean right = arm == HumanoidArm.RIGHT;
        // Mirrors the X offset for a left main arm.
        float side = right ? 1f : -1f;

        // Popped after rendering so these offsets do not leak into later drawing.
        pose.m_85836_();
        // Raised while performing.
        float raise = ClientInstrumentMode.isPerforming() ? 0.12f : 0f;
        float equip = event.getEquipProgress();
        // A clean beat kicks the instrument forward; a missed one shudders it.
        float kick = ClientInstrumentMode.strikeKick(event.getPartialTick());
        boolean clean = ClientInstrumentMode.lastStrikeClean();
        float punch = clean ? kick * 0.10f : 0f;
        // sin over 3π gives one and a half wobbles as kick decays from 1 to 0, up to 0.045
        // sideways.
        float shudder = clean ? 0f
                : (float) Math.sin(kick * Math.PI * 3.0) * 0.045f;

        // At full kick a clean strike sits 0.10 forward and 0.05 lower.
        pose.m_252880_(side * (0.56f + shudder), -0.52f - equip * 0.6f + raise - punch * 0.5f, -0.72f + punch);
        // Rests at -12 degrees; full kick gives +2 on a clean beat, -20 on a miss.
        if (ClientInstrumentMode.isPerforming()) {
            // Tilt the instrument; a clean strum sweeps up, a missed one
            // heaves back the other way.
            pose.m_252781_(Axis.f_252529_.m_252977_(-12f + kick * (clean ? 14f : -8f)));
        }

        // !right tells the item renderer the held side is the left hand.
        mc.m_91290_().m_234586_().m_269530_(
                mc.f_91074_, stack,
                right ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                !right,
                pose, event.getMultiBufferSource(), event.getPackedLight());
        pose.m_85849_();
    }
}
