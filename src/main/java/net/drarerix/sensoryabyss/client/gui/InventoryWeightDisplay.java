package net.drarerix.sensoryabyss.client.gui;

import net.drarerix.sensoryabyss.client.gui.hub.HubTheme;
import net.drarerix.sensoryabyss.client.gui.theme.GuiTheme;
import net.drarerix.sensoryabyss.sense.PlayerWeightManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders the player's current weight + tier in a panel just below the
 * survival inventory ({@link InventoryScreen}).
 *
 * Layout (top -> bottom):
 *   <p>- Header row - "Weight" label on the left, "56.8 / 72 lb" next to it,
 *     tier name on the right in the tier's color.</p>
 *   <p>- Slim progress bar - 6px tall - filled with the tier color.</p>
 *   <p>Tick marks at the light/medium threshold positions let the
 *     player see how close they are to the next tier.</p>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class InventoryWeightDisplay {

    private static final int INV_H = 166;
    private static final int PANEL_W = 176;
    private static final int PANEL_H = 36;
    /**
     * Panel sits 4px below the 166px-tall inventory frame.
     */
    private static final int PANEL_OFFSET_Y = INV_H + 4;

    @SubscribeEvent
    public static void onRenderPost(ScreenEvent.Render.Post event) {
        // Post render draws on top of the finished inventory screen.
        if (!(event.getScreen() instanceof InventoryScreen invScreen)) return;

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        // Nothing to show without a local player.
        if (player == null) return;

        int panelX = invScreen.getGuiLeft();
        int panelY = invScreen.getGuiTop() + PANEL_OFFSET_Y;
        renderWeightPanel(event.getGuiGraphics(), mc.f_91062_, player, panelX, panelY);
    }

    private static void renderWeightPanel(GuiGraphics g, Font font, Player player,
                                          int x, int y) {
        PlayerWeightManager.WeightTier tier = PlayerWeightManager.getWeightTier(player);
        float weight = PlayerWeightManager.getWeight(player);
        float maxWeight = PlayerWeightManager.getMaxWeight(player);
        // Capped at 1 so weight over the maximum just fills the bar, and max(1, …) avoids dividing
        // by zero. Example: 56.8 / 72 = 0.789.
        float pct = Math.min(weight / Math.max(1f, maxWeight), 1f);
        int tierColor = themedTierColor(tier);
        String tierName = PlayerWeightManager.getTierDisplayName(tier);

        HubTheme.drawParchmentPanel(g, x, y, PANEL_W, PANEL_H, tierColor);

        // ---- Header row: "Weight    56.8 / 72 lb    Heavy" -----------
        int textY = y + 11;
        // Left side: weight label
        String leftLabel = "Weight";
        g.m_280056_(font, leftLabel, x + 8, textY, 0xFF6F6F6F, false);
        int leftLabelW = font.m_92895_(leftLabel);
        // Numeric "56.8 / 72 lb" in light grey, after the label.
        String numeric = formatWeight(weight) + " / " + formatWeight(maxWeight) + " lb";
        // Numeric text starts 6px after the measured label width.
        g.m_280056_(font, numeric, x + 8 + leftLabelW + 6, textY, 0xFFA0A0A0, false);
        // Right side: tier name in tier color
        int tierW = font.m_92895_(tierName);
        // Right-aligned 8px in from the panel edge.
        g.m_280056_(font, tierName, x + PANEL_W - 8 - tierW, textY, tierColor, false);

        // ---- Progress bar -------------------------------------------------
        // Thin 6px strip the tier color fills.
        int barX = x + 8;
        int barY = y + 23;
        int barW = PANEL_W - 16;
        int barH = 6;
        GuiTheme.drawProgressBar(g, barX, barY, barW, barH, pct, tierColor);

        // Tick marks at light / medium boundaries (relative to maxWeight).
        drawTick(g, barX, barW, barY, barH,
                PlayerWeightManager.getLightThreshold(player) / maxWeight);
        drawTick(g, barX, barW, barY, barH,
                PlayerWeightManager.getMediumThreshold(player) / maxWeight);
    }

    private static void drawTick(GuiGraphics g, int barX, int barW, int barY, int barH,
                                 float pct) {
        // A 1px tick extending 1px above and below the bar.
        int tx = barX + (int) (barW * pct);
        g.m_280509_(tx, barY - 1, tx + 1, barY + barH + 1, 0xFF454545);
    }

    private static String formatWeight(float w) {
        // From 100 upward the decimal is dropped. Example: 112.4 gives "112", and 56.84 gives
        // "56.8". The decimal separator follows the default locale.
        if (w >= 100) return String.format("%.0f", w);
        return String.format("%.1f", w);
    }

    private static int themedTierColor(PlayerWeightManager.WeightTier tier) {
        // A switch expression over the enum has no default, so adding a tier fails to compile
        // until it gets a color here.
        return switch (tier) {
            case LIGHT        -> 0xFF4E5A40;
            case MEDIUM       -> 0xFF8E8E8E;
            case HEAVY        -> 0xFFA82820;
            case OVERBURDENED -> 0xFFC02818;
        };
    }
}
