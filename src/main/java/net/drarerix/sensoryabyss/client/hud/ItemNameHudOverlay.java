package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.ItemStack;

/**
 * Held-item name plate. Shows the main-hand stack's display name when the selection
 * changes, then fades out over its last 10 ticks.
 *
 * <p>Unlike the gauges this has <b>no drawn chrome plate</b> — just styled text
 * drawn with the native rarity/italic formatting. It rides the shared
 * drag/rotate/scale pipeline ({@link HudLayoutManager}) and centres horizontally on
 * its resolved X. Tracked behind {@link HudElement#ITEM_NAME}.
 */
public final class ItemNameHudOverlay {

    private ItemNameHudOverlay() {
    }

    /** Reference to detect mainhand slot state changes */
    private static ItemStack lastStack = ItemStack.f_41583_;
    /** Number of ticks to show the item name after a selection change */
    private static int displayTicks = 0;
    /** last game tick we ticked the display timer, so N frames at one tick decrement once */
    private static long lastTickRead = -1L;

    /**
     * Renders the held-item name plate for this frame. Gated solely by the per-element
     * visibility toggle.
     */
    public static void render(GuiGraphics g, int screenW, int screenH) {
        if (!HudLayoutManager.isVisible(HudElement.ITEM_NAME)) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91066_.f_92062_) return;

        ItemStack mainHand = player.m_21205_();

        // Check if currently selected item has changed
        if (!ItemStack.m_41728_(mainHand, lastStack)) {
            // Any change to a different stack arms the timer, even a change to empty. An empty
            // hand is still hidden further down.
            if (!mainHand.m_41619_() || !lastStack.m_41619_()) {
                // At 20 TPS this gives 30 ticks at full opacity, then a fade over the last 10.
                displayTicks = 40; // ~2 seconds at 20 TPS
            }
            lastStack = mainHand.m_41777_();
        }

        // Count down once per game tick, however many frames render in it
        long currentTick = player.f_19797_;
        // The countdown is keyed on the player's tick counter, not on frames. At 60 fps, three
        // frames share one tick and only the first decrements. The -1 start value means the first
        // call always decrements.
        if (lastTickRead != currentTick) {
            if (displayTicks > 0) {
                displayTicks--;
            }
            lastTickRead = currentTick;
        }

        if (displayTicks <= 0 || mainHand.m_41619_()) {
            return;
        }

        // Example: 5 ticks left gives alpha 0.5, which becomes alphaByte 127.
        float alpha = displayTicks > 10 ? 1.0f : (float) displayTicks / 10.0f;
        int alphaByte = (int) (alpha * 255) & 0xFF;
        // Font treats a colour whose top alpha bits are all zero as opaque, so alphas 0–3 would
        // flash at full strength. Drawing stops instead.
        if (alphaByte < 4) return;

        // Plate centre-top anchor (element centres on X; grows downward from Y).
        int anchorX = HudLayoutManager.resolveX(HudElement.ITEM_NAME, screenW);
        int anchorY = HudLayoutManager.resolveY(HudElement.ITEM_NAME, screenH);

        PoseStack ps = g.m_280168_();
        HudLayoutManager.beginScaleAndRotate(ps, HudElement.ITEM_NAME, anchorX, anchorY);

        Font font = mc.f_91062_;

        MutableComponent nameComp = mainHand.m_41786_().m_6881_();

        // Custom-named items render italic
        if (mainHand.m_41788_()) {
            nameComp = nameComp.m_130940_(ChatFormatting.ITALIC);
        }
        
        // Apply the item's rarity style
        Component finalComp = nameComp.m_130948_(mainHand.m_41791_().getStyleModifier().apply(Style.f_131099_));

        int textW = font.m_92852_(finalComp);
        // The text's centre lands on anchorX plus half the element's width at scale 1. Example:
        // textW 60 and width 100 gives textX = anchorX + 20.
        int textX = anchorX - textW / 2 + HudElement.ITEM_NAME.getScaledW(1f) / 2;
        int textY = anchorY;

        // Blending has to be on for the faded alpha to show.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Draw with shadow and alpha fade-out
        int color = (alphaByte << 24) | 0xFFFFFF;
        g.m_280614_(font, finalComp, textX, textY, color, true);

        RenderSystem.disableBlend();

        // This must pair with beginScaleAndRotate. Every early return sits before that call, so
        // the pose stack stays balanced.
        HudLayoutManager.endScale(ps);
    }
}
