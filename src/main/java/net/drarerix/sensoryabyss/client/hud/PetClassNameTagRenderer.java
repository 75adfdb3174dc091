/*
 * Draws a floating label above wolves and cats that carry a pet class, hooked to the post-render
 * event of each living entity on the client. The event handler filters entities and reads the
 * class, tier, XP and pending-choice flag from the capability, then hands them to render. render
 * draws the coloured label and, only when the local player is the owner and the tier is below 3,
 * an XP bar built from quads in the same transformed space as the text. xpFractionForTier,
 * colorFor and classRgb supply the bar fill and matching colours.
 */
package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Renders a class-type name tag above tamed wolf/cat pets. The tag shows the
 * pet's class name, its current tier, and a small XP progress bar for the
 * local owner's pet.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class PetClassNameTagRenderer {

    private static final double MAX_DISTANCE_SQ = 32.0 * 32.0;
    private static final float BAR_WIDTH = 36.0f;
    private static final float BAR_HEIGHT = 2.0f;

    private PetClassNameTagRenderer() {}

    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        LivingEntity entity = event.getEntity();
        if (entity instanceof TamableAnimal tamable) {
            // Only Wolf and Cat instances go further; other tamable animals get no tag.
            if (!(tamable instanceof Wolf) && !(tamable instanceof Cat)) return;
            if (!tamable.m_21824_()) return;
            if (entity.m_20177_(player)) return;
            if (entity.m_20163_()) return;
            if (player.m_20280_(entity) > MAX_DISTANCE_SQ) return;

            LazyOptional<IPetClassData> capOpt = tamable.getCapability(ModCapabilities.PET_CLASS_DATA);
            // Presence is checked first, so the orElseThrow below cannot throw on this path.
            if (!capOpt.isPresent()) return;
            IPetClassData data = capOpt.orElseThrow(IllegalStateException::new);
            PetClassType cls = data.getPetClass();
            if (cls == PetClassType.NONE) return;

            // A null result from m_21805_ makes isOwner false rather than failing the equals call.
            boolean isOwner = tamable.m_21805_() != null && tamable.m_21805_().equals(player.m_20148_());
            render(event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(),
                entity.m_20206_() + 0.85f, cls, data.getTier(), data.getXP(),
                data.isPendingAugmentChoice(), isOwner);
        }
    }

    private static void render(PoseStack pose, MultiBufferSource bufferSource, int packedLight,
                               float yOffset, PetClassType cls, int tier, int xp,
                               boolean pendingChoice, boolean isOwner) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        ChatFormatting color = colorFor(cls);
        // Tier 3 or above reads "MAX"; for example, an owner's FERAL pet at tier 1 with a pending
        // choice is labelled "FERAL T1 !".
        String tierLabel = (tier >= 3) ? "MAX" : "T" + tier;
        String suffix = (isOwner && pendingChoice) ? " !" : "";
        Component label = Component.m_237113_(cls.getDisplayName().toUpperCase(java.util.Locale.ROOT) + " " + tierLabel + suffix).m_130940_(color);

        // This push is matched by the pop at the end of the method; without the pop, later renders
        // would inherit this translation and scale.
        pose.m_85836_();
        pose.m_85837_(0, yOffset, 0);
        pose.m_252781_(mc.m_91290_().m_253208_());
        // The tiny scale maps font pixels to world units, and the negated x and y flip the font's
        // axes. The matrix m taken next is shared by the text and the bar quads.
        pose.m_85841_(-0.025F, -0.025F, 0.025F);
        Matrix4f m = pose.m_85850_().m_252922_();

        float bgAlpha = mc.f_91066_.m_92141_(0.25f);
        // Only the alpha byte is set, so the background is black. If m_92141_ returns 0.25, (int)
        // 63.75 gives 63, which is 0x3F000000.
        int bgColor = (int) (bgAlpha * 255.0F) << 24;
        int textWidth = font.m_92852_(label);
        // Shifting by half the label width centres the text on x = 0.
        float textX = -textWidth / 2.0f;
        font.m_272077_(label, textX, 0.0F, 0xFFFFFFFF, false, m, bufferSource,
            Font.DisplayMode.NORMAL, bgColor, packedLight);

        // XP progress bar (owner's pet only)
        if (isOwner && tier < 3) {
            float frac = xpFractionForTier(tier, xp);
            float halfW = BAR_WIDTH / 2f;
            // The bar starts one unit below f_92710_ and is BAR_HEIGHT tall.
            float top = font.f_92710_ + 1f;
            float bot = top + BAR_HEIGHT;
            // Depth test and depth writes are turned off while the quads are drawn, and both are
            // turned back on after the flush.
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(GameRenderer::m_172811_);
            Tesselator tess = Tesselator.m_85913_();
            BufferBuilder buf = tess.m_85915_();
            // Each addQuad call adds four position-and-colour vertices to this QUADS batch;
            // nothing is drawn until m_85914_ flushes it.
            buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            // Border and background
            addQuad(buf, m, -halfW - 1, top - 1, halfW + 1, bot + 1, 0, 0, 0, 200);
            addQuad(buf, m, -halfW, top, halfW, bot, 30, 30, 30, 220);
            // Fill
            float fillEnd = -halfW + (BAR_WIDTH * Math.max(0f, Math.min(1f, frac)));
            // When the fraction is zero or less, no fill quad is added.
            if (fillEnd > -halfW) {
                int[] rgb = classRgb(cls);
                addQuad(buf, m, -halfW, top, fillEnd, bot, rgb[0], rgb[1], rgb[2], 230);
            }
            tess.m_85914_();
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.disableBlend();
        }
        pose.m_85849_();
    }

    /**
     * The XP thresholds between tiers are 0, 150, 400 and 800. Any other tier falls to the default
     * branch, where floor equals ceil, and the result is 1. The result is not clamped, so XP
     * outside the span gives values below 0 or above 1.
     */
    private static float xpFractionForTier(int currentTier, int xp) {
        int floor = switch (currentTier) {
            case 0 -> 0;
            case 1 -> 150;
            case 2 -> 400;
            default -> 800;
        };
        int ceil = switch (currentTier) {
            case 0 -> 150;
            case 1 -> 400;
            case 2 -> 800;
            default -> 800;
        };
        if (ceil <= floor) return 1f;
        return (float) (xp - floor) / (float) (ceil - floor);
    }

    private static ChatFormatting colorFor(PetClassType cls) {
        return switch (cls) {
            case FERAL -> ChatFormatting.RED;
            case ECHO -> ChatFormatting.AQUA;
            case SHADE -> ChatFormatting.DARK_PURPLE;
            case WARDEN -> ChatFormatting.BLUE;
            case TRACKER -> ChatFormatting.GREEN;
            // NONE and any unlisted class fall back to gray.
            default -> ChatFormatting.GRAY;
        };
    }

    /**
     * Gives each class the RGB of its bar fill, next to the text colours in colorFor. A new array
     * is returned on every call.
     */
    private static int[] classRgb(PetClassType cls) {
        return switch (cls) {
            case FERAL -> new int[]{220, 70, 70};
            case ECHO -> new int[]{80, 200, 230};
            case SHADE -> new int[]{150, 80, 200};
            case WARDEN -> new int[]{90, 130, 220};
            case TRACKER -> new int[]{90, 200, 90};
            default -> new int[]{150, 150, 150};
        };
    }

    /**
     * Emits the corners in the order (x0,y0), (x0,y1), (x1,y1), (x1,y0), each transformed by m. It
     * must be called only while the builder has an open batch.
     */
    private static void addQuad(BufferBuilder buf, Matrix4f m, float x0, float y0, float x1, float y1,
                                int r, int g, int b, int a) {
        buf.m_252986_(m, x0, y0, 0).m_6122_(r, g, b, a).m_5752_();
        buf.m_252986_(m, x0, y1, 0).m_6122_(r, g, b, a).m_5752_();
        buf.m_252986_(m, x1, y1, 0).m_6122_(r, g, b, a).m_5752_();
        buf.m_252986_(m, x1, y0, 0).m_6122_(r, g, b, a).m_5752_();
    }
}
