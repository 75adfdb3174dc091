package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.vertex.PoseStack;

import net.drarerix.sensoryabyss.enchantment.sight.ObserversLensEnchantment;
import net.drarerix.sensoryabyss.init.ModEnchantments;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Renders the Observer's Lens ({@link ObserversLensEnchantment}) "exact health"
 * readout: a floating {@code current / max} label above every other living entity
 * that is rendered, drawn from Forge's {@link RenderLivingEvent.Post}. Shown only
 * while the player's helmet has a lens level that shows exact health.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class ObserversLensHpRenderer {

    /**
     * This fires for every rendered living entity, every frame, so the helmet lookup repeats per
     * entity.
     */
    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        int lensLevel = EnchantmentHelper.m_44843_(
                ModEnchantments.OBSERVERS_LENS.get(), player.m_6844_(EquipmentSlot.HEAD));
        if (!ObserversLensEnchantment.showsExactHealth(lensLevel)) return;

        LivingEntity entity = event.getEntity();
        if (entity == player) return;                       // no self-label
        if (entity.m_20163_()) return;
        if (!entity.m_6084_()) return;

        float hp = entity.m_21223_();
        float maxHp = entity.m_21233_();
        // Also guards the hp / maxHp division.
        if (maxHp <= 0.0F) return;

        // light grey at full health, shifting to red as it drains
        float frac = hp / maxHp;
        // Example: 5 of 20 hp puts the colour 75% of the way to red.
        int color = HudTheme.lerpColor(0xFFCFCFCF, 0xFFC02818, 1.0F - frac);
        String text = String.format("%.1f / %.1f", hp, maxHp);
        Component comp = Component.m_237113_(text);

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource bufferSource = event.getMultiBufferSource();
        int packedLight = event.getPackedLight();
        Font font = mc.f_91062_;
        // float the label just above the entity's head
        float yOffset = entity.m_20206_() + 0.85F;

        // This push must stay paired with the pop at the end. The pose stack belongs to the entity
        // renderer.
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, yOffset, 0.0D);
        poseStack.m_252781_(mc.m_91290_().m_253208_());
        // Negative X and Y flip the font's y-down screen axes into world space. 0.025 shrinks one
        // font pixel to a small fraction of a block.
        float scale = -0.025F;
        poseStack.m_85841_(scale, scale, -scale);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        float bgAlpha = mc.f_91066_.m_92141_(0.25F);
        // bgAlpha is in 0..1 and is moved into the alpha byte. Example: 0.25 gives 63 << 24.
        int bgColor = (int) (bgAlpha * 255.0F) << 24;
        int textWidth = font.m_92852_(comp);
        // Starting half the text width to the left centres the label over the entity.
        float x = -textWidth / 2.0F;

        font.m_272077_(comp, x, 0.0F, color, false, matrix, bufferSource,
                Font.DisplayMode.NORMAL, bgColor, packedLight);

        poseStack.m_85849_();
    }
}
