/*
 * Picks a tint for each vial stack and draws a pulsing, additively blended quad behind the
 * container slots that hold one. onContainerBackground converts each slot to screen coordinates
 * and calls draw. draw asks colorFor for an 0xRRGGBB value and stops on -1, then changes global
 * blend and shader-colour state and restores it before returning.
 */
package net.drarerix.sensoryabyss.client.gui;

import net.drarerix.sensoryabyss.classes.anosmiac.ScarManager;
import net.drarerix.sensoryabyss.classes.anosmiac.mix.MixData;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Softly glows behind vials in container slots, tinted by the vial's contents.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class VialGlow {

    private VialGlow() {}

    /** 0xRRGGBB or -1 = no glow. */
    public static int colorFor(ItemStack st) {
        // Stacks that are neither an EMPTY_VIAL nor a MIX_VIAL get -1, and only MIX_VIAL stacks go
        // on to read MixData.
        if (st.m_41619_()) return -1;
        if (st.m_150930_(ModItems.EMPTY_VIAL.get())) return 0x5E7A3C; // empty vial
        if (!st.m_150930_(ModItems.MIX_VIAL.get())) return -1;
        MixData d = MixData.of(st);
        // Missing MixData or an empty base still glows, with a fallback tint rather than -1.
        if (d == null || d.base.isEmpty()) return 0x8AA05A;
        // An effect found by description id wins over the env_fire and env_freeze suffix checks
        // below.
        MobEffect e = ScarManager.effectByDescriptionId(d.base);
        if (e != null) return e.m_19484_();
        if (d.base.endsWith("env_fire")) return 0xE25822;
        if (d.base.endsWith("env_freeze")) return 0x9CD8FF;
        return 0x6FB852;
    }

    /** Draw a soft pulsing glow quad around a slot position on screen. */
    public static void draw(GuiGraphics g, int sx, int sy, net.minecraft.world.item.ItemStack st) {
        int c = colorFor(st);
        if (c < 0) return;
        // Taking the time modulo 100000 before dividing by 320 keeps the float argument below
        // 312.5, so it stays precise however large the time value grows.
        float pulse = 0.8f + 0.2f * Mth.m_14031_((net.minecraft.Util.m_137550_() % 100_000L) / 320.0f);
        // Empty vials get half the alpha of mix vials, 0.35 against 0.7 when the pulse is 1.0.
        float a = (st.m_150930_(ModItems.EMPTY_VIAL.get()) ? 0.35f : 0.7f) * pulse;
        // The 24-pixel size is 4 + 16 + 4, which leaves a 4-pixel margin on each side of the
        // 16-pixel slot area.
        int x = sx - 4, y = sy - 4, w = 24, h = 24;
        // a translucent tinted quad slightly larger than the slot
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.blendFunc(
                com.mojang.blaze3d.platform.GlStateManager.SourceFactor.SRC_ALPHA,
                com.mojang.blaze3d.platform.GlStateManager.DestFactor.ONE); // additive
        // Each channel is scaled to 0..1; for 0xE25822 the red byte is 0xE2 = 226, giving 226/255
        // ≈ 0.886.
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(((c >> 16) & 0xFF) / 255f,
                ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f, a);
        g.m_280411_(TEX, x, y, w, h, 0, 0, 32, 32, 32, 32);
        // Restoring white and the default blend keeps later GUI draws from inheriting the tint and
        // the additive mode.
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1, 1, 1, 1);
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
    }

    private static final net.minecraft.resources.ResourceLocation TEX =
            new net.minecraft.resources.ResourceLocation("sensoryabyss", "textures/gui/vial_slot_glow.png");

    @SubscribeEvent
    public static void onContainerBackground(
            net.minecraftforge.client.event.ContainerScreenEvent.Render.Background e) {
        var screen = e.getContainerScreen();
        for (var slot : screen.m_6262_().f_38839_) {
            if (!slot.m_6659_() || !slot.m_6657_()) continue;
            // Slot positions are relative to the container, so the GUI's left and top edges are
            // added.
            int sx = screen.getGuiLeft() + slot.f_40220_;
            int sy = screen.getGuiTop() + slot.f_40221_;
            draw(e.getGuiGraphics(), sx, sy, slot.m_7993_());
        }
    }
}
