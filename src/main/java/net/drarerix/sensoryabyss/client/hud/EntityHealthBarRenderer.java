/*
 * Draws a small health bar above other living entities on the client, right after each one is
 * rendered, if it is within 48 units of the local player and passes the m_6084_, m_20177_ and
 * m_20163_ checks. A bar is shown when the local player has a RingOfDetectionItem in one of the
 * first eight accessory slots, or wears a helmet with Observer's Lens at level 1 or more, or
 * BlindedClientVictims holds an entry for the entity's id. The bar is built in the entity's pose
 * space: it is raised, turned by the camera orientation and scaled. It is then sent as colored
 * quads in one tesselator batch, with depth testing off.
 */
package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IAccessoryData;
import net.drarerix.sensoryabyss.client.blinded.BlindedClientVictims;
import net.drarerix.sensoryabyss.init.ModEnchantments;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfDetectionItem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class EntityHealthBarRenderer {

    /**
     * Kept squared so it can be compared directly with the squared distance from m_20280_ without
     * a square root: 48 * 48 = 2304.
     */
    private static final double MAX_DISTANCE_SQ = 48.0 * 48.0;
    /**
     * Given in the scaled local units of renderBar, so at a scale of 0.025 the 40-unit bar spans
     * 1.0 world unit.
     */
    private static final float BAR_WIDTH = 40f;
    private static final float BAR_HEIGHT = 3f;

    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;
        LivingEntity entity = event.getEntity();
        if (entity == player) return;
        if (!entity.m_6084_()) return;
        if (entity.m_20177_(player)) return;
        if (entity.m_20163_()) return;
        if (player.m_20280_(entity) > MAX_DISTANCE_SQ) return;

        if (!shouldShowFor(player, entity)) return;

        float maxHp = entity.m_21233_();
        // A zero or negative maximum would make the division below give infinity or NaN, so no bar
        // is drawn.
        if (maxHp <= 0) return;
        // Clamped to [0, 1] so health above the maximum or below zero still gives a valid width;
        // for example, 15 of 20 gives 0.75.
        float frac = Math.max(0f, Math.min(1f, entity.m_21223_() / maxHp));

        float yOffset = entity.m_20206_() + 0.55f;
        renderBar(event.getPoseStack(), yOffset, frac);
    }

    /**
     * Any one of the three sources is enough, and the checks stop at the first match, so the
     * blinded-victim lookup runs only when neither the ring nor the lens applies.
     */
    private static boolean shouldShowFor(LocalPlayer player, LivingEntity entity) {
        if (hasRingOfDetection(player)) return true;
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        int lensLevel = EnchantmentHelper.m_44843_(ModEnchantments.OBSERVERS_LENS.get(), helmet);
        if (lensLevel >= 1) return true;
        return BlindedClientVictims.get(entity.m_19879_()) != null;
    }

    private static boolean hasRingOfDetection(LocalPlayer player) {
        LazyOptional<IAccessoryData> dataOpt = player.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA);
        if (!dataOpt.isPresent()) return false;
        // Presence was checked just above, so this orElseThrow does not throw.
        IAccessoryData data = dataOpt.orElseThrow(IllegalStateException::new);
        // Only slots 0 to 7 are scanned, and empty stacks are skipped before the item type test.
        for (int i = 0; i < 8; i++) {
            ItemStack stack = data.getSlot(i);
            if (!stack.m_41619_() && stack.m_41720_() instanceof RingOfDetectionItem) return true;
        }
        return false;
    }

    private static void renderBar(PoseStack pose, float yOffset, float frac) {
        Minecraft mc = Minecraft.m_91087_();
        pose.m_85836_();
        pose.m_85837_(0.0, yOffset, 0.0);
        pose.m_252781_(mc.m_91290_().m_253208_());
        // The negative X and Y scale flips both axes so local y grows downward, and 0.025 shrinks
        // each local unit to 1/40 of a world unit.
        pose.m_85841_(-0.025f, -0.025f, 0.025f);
        Matrix4f m = pose.m_85850_().m_252922_();

        float halfW = BAR_WIDTH / 2f;
        // Because y is flipped, a top of -10 sits 10 * 0.025 = 0.25 world units above the
        // translated point, and the bottom at -7 sits 0.175 above it.
        float top = -10f;
        float bot = top + BAR_HEIGHT;

        // Passes 1 - frac as the blend amount, so the blend toward the second color grows as
        // health drops.
        int fillArgb = HudTheme.lerpColor(0xFF8E1C14, 0xFFC02818, 1f - frac);

        // Depth testing and depth writes are turned off so the bar draws over whatever is in front
        // of it and leaves no depth behind; both are restored after the flush.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // The quads are painted in order: a border 1 unit larger on every side, a dark background,
        // the fill, then a 1-unit highlight strip along the top of the fill. With depth off, each
        // later quad covers the earlier ones.
        addQuadArgb(buf, m, -halfW - 1f, top - 1f, halfW + 1f,  bot + 1f, HudTheme.alpha(0xFF1A0608, 0xDD));
        addQuadArgb(buf, m, -halfW, top, halfW, bot, HudTheme.alpha(0xEE040406, 0xE0));
        float fillEnd = -halfW + BAR_WIDTH * frac;
        // When frac is 0, fillEnd equals -halfW, so no zero-width fill quads are emitted.
        if (fillEnd > -halfW) {
            addQuadArgb(buf, m, -halfW, top, fillEnd, bot, fillArgb);
            addQuadArgb(buf, m, -halfW, top, fillEnd, top + 1f, HudTheme.alpha(0xFFC02818, 0xCC));
        }

        // Flushes all the queued quads in one draw before the render state is put back.
        tess.m_85914_();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        // Matches the push at the start of the method so later renders see the pose stack
        // unchanged.
        pose.m_85849_();
    }

    /**
     * Splits the packed ARGB into channels; for example, 0xFF8E1C14 gives a=255, r=142, g=28,
     * b=20. The four corners are emitted in the order (x0,y0), (x0,y1), (x1,y1), (x1,y0).
     */
    private static void addQuadArgb(BufferBuilder buf, Matrix4f m,
                                     float x0, float y0, float x1, float y1, int argb) {
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >>  8) & 0xFF;
        int b =  argb        & 0xFF;
        buf.m_252986_(m, x0, y0, 0f).m_6122_(r, g, b, a).m_5752_();
        buf.m_252986_(m, x0, y1, 0f).m_6122_(r, g, b, a).m_5752_();
        buf.m_252986_(m, x1, y1, 0f).m_6122_(r, g, b, a).m_5752_();
        buf.m_252986_(m, x1, y0, 0f).m_6122_(r, g, b, a).m_5752_();
    }
}
