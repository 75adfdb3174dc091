/*
 * Draws a client HUD block for the material layer, shown only while ClientCache reports numb or
 * shattered: a channel progress bar, the absorbed material's name, tier, HP bar and HP numbers, up
 * to three stat rows, and a tier/hours progression readout. registerOverlay adds a lambda above
 * the vanilla health overlay, and that lambda calls renderMaterialHud on each render.
 * renderMaterialHud reads ClientCache and the local player's class-data capability, and wraps all
 * its drawing in one HudLayoutManager begin/end scale pair. blend and getElementColor only pick
 * the HP bar's fill color.
 */
package net.drarerix.sensoryabyss.client.hud;

import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.NumbClass;
import net.drarerix.sensoryabyss.classes.numb.MaterialStatApplier;
import net.drarerix.sensoryabyss.classes.numb.NumbProgression;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * HUD overlay for material layer information:
 * - Channeling progress bar
 * - Absorbed material name, tier + HP bar
 * - Active stat breakdown
 * - Progression summary (unlocked tier, total wear hours)
 *
 * Registered above PLAYER_HEALTH.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class PhantomHeartOverlay {

    /**
     * Element colors for the HP bar fill, chosen by getElementColor; ORing in 0xFF000000 keeps the
     * alpha byte fully opaque whatever the literal holds.
     */
    private static final int COLOR_EARTH    = 0xFF8B6914 | 0xFF000000; // brown
    private static final int COLOR_METAL    = 0xFFA0A0B0 | 0xFF000000; // silver
    private static final int COLOR_FIRE     = 0xFFFF6600 | 0xFF000000; // orange
    private static final int COLOR_FROST    = 0xFF55CCEE | 0xFF000000; // sky blue
    private static final int COLOR_CRYSTAL  = 0xFF9955DD | 0xFF000000; // purple
    private static final int COLOR_ORGANIC  = 0xFF44BB44 | 0xFF000000; // green
    private static final int COLOR_VOID     = 0xFF5500AA | 0xFF000000; // indigo
    private static final int COLOR_DEFAULT  = 0xFF888888 | 0xFF000000;

    @SubscribeEvent
    public static void registerOverlay(RegisterGuiOverlaysEvent event) {
        event.registerAbove(
                VanillaGuiOverlay.PLAYER_HEALTH.id(),
                "material_absorption",
                (gui, graphics, partialTick, screenWidth, screenHeight) ->
                        renderMaterialHud(graphics, screenWidth, screenHeight)
        );
    }

    /**
     * Every early return comes before beginScale and nothing returns after it, so each beginScale
     * is matched by the endScale at the bottom; a return added between them would leave the scale
     * applied.
     */
    private static void renderMaterialHud(GuiGraphics graphics, int screenWidth, int screenHeight) {
        // Visibility gating. Disabled -> never draw. Scale applied via HudLayoutManager.
        if (!HudLayoutManager.isVisible(HudElement.PHANTOM_HEARTS)) return;
        if (!ClientCache.isNumb() && !ClientCache.isShattered()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Base anchor above the health bar.
        int barX = screenWidth / 2 - 91;
        // Worked anchor: on a 480x270 screen, barX is 240 - 91 = 149 and barY is 270 - 51 = 219;
        // the channel bar sits 6 px above barY and the material name 10 px above.
        int barY = screenHeight - 39 - 12;

        float scale = HudLayoutManager.resolveScale(HudElement.PHANTOM_HEARTS);
        // The same anchor handed to beginScale is the origin every element below is laid out from.
        HudLayoutManager.beginScale(graphics.m_280168_(), barX, barY, scale);

        // === Channel progress bar ===
        if (ClientCache.numbIsChanneling && ClientCache.numbChannelProgress > 0f) {
            int channelW = 91;
            int channelH = 3;
            int channelX = barX;
            int channelY = barY - 6;

            graphics.m_280509_(channelX, channelY, channelX + channelW, channelY + channelH, 0xFF222222);

            // The cast truncates, so a progress of 0.5 fills 45 of the 91 pixels.
            int fillW = (int)(channelW * ClientCache.numbChannelProgress);
            graphics.m_280509_(channelX, channelY, channelX + fillW, channelY + channelH, 0xFFFFCC00);

            graphics.m_280056_(mc.f_91062_, "§eAbsorbing...", channelX + channelW + 4, channelY - 1, 0xFFFFCC00, false);
        }

        // === Material layer indicator ===
        String material = ClientCache.numbAbsorbedMaterial;
        int buffTicks = ClientCache.numbMaterialBuffTicks;
        // The material block draws only when a material id is set and its buff still has ticks
        // left; otherwise only the progression readout below appears.
        if (material != null && !material.isEmpty() && buffTicks > 0) {
            int tier = ClientCache.numbMaterialTier;

            String element = NumbClass.getMaterialElement(material);
            int elemColor = getElementColor(element);

            // Display name: drop any namespace before the first colon, turn underscores into
            // spaces and capitalize each word, so "minecraft:iron_ore" becomes "Iron Ore"; doubled
            // underscores yield empty words that are skipped, collapsing the gap.
            String matName = material.contains(":") ? material.substring(material.indexOf(':') + 1) : material;
            matName = matName.replace('_', ' ');
            StringBuilder sb = new StringBuilder();
            for (String word : matName.split(" ")) {
                if (!word.isEmpty()) sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(' ');
            }
            matName = sb.toString().trim();

            // Values used when the capability is absent: 0 HP over a max of 1, so the bar stays
            // empty and the text reads 0/1.
            float matHp = 0f;
            float matMaxHp = 1f;
            LazyOptional<IPlayerClassData> capOpt = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA);
            if (capOpt.isPresent()) {
                IPlayerClassData cap = capOpt.orElse(null);
                if (cap != null) {
                    matHp = cap.getCurrentMaterialHp();
                    matMaxHp = cap.getCurrentMaterialMaxHp();
                    // A non-positive stored max falls back to the maximum NumbProgression gives
                    // for this material id.
                    if (matMaxHp <= 0f) matMaxHp = NumbProgression.maxMaterialHp(material);
                }
            }

            float hpPct = matMaxHp > 0 ? Math.max(0f, Math.min(1f, matHp / matMaxHp)) : 0f;

            int barW = 91;
            int barH = 4;

            graphics.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF222222);

            int fillW = (int)(barW * hpPct);
            if (fillW > 0) {
                int color = elemColor;
                // Below 25% the fill is solid red, from 25% up to 50% a blend from the element
                // color toward red, and at 50% or more the plain element color. At 37.5%, t = 1 -
                // 0.125 * 4 = 0.5, an even mix; t is 0 at 50% and 1 at 25%, so the bands meet
                // without a jump.
                if (hpPct < 0.25f) color = 0xFFCC3333;
                else if (hpPct < 0.5f) {
                    float t = 1f - (hpPct - 0.25f) * 4f;
                    color = blend(elemColor, 0xFFCC3333, t);
                }
                graphics.m_280509_(barX, barY, barX + fillW, barY + barH, color);
            }

            String tierStr = "T" + tier;
            graphics.m_280056_(mc.f_91062_, "§f" + matName + " §8[" + tierStr + "]",
                    barX, barY - 10, COLOR_DEFAULT, false);

            String hpText = String.format("%.0f/%.0f", matHp, matMaxHp);
            graphics.m_280056_(mc.f_91062_, hpText, barX + barW + 3, barY - 1, 0xFFAAAAAA, false);

            // === Active stat breakdown (top 3) ===
            if (capOpt.isPresent()) {
                IPlayerClassData cap = capOpt.orElse(null);
                if (cap != null) {
                    List<MaterialStatApplier.StatRow> rows = MaterialStatApplier.describeActive(cap);
                    // Rows start just under the 4 px bar and step 9 px; only the first three from
                    // describeActive are drawn, in its order, and the rest are counted, so five
                    // rows show three plus "+2 more".
                    int rowY = barY + 6;
                    int shown = 0;
                    final int max = 3;
                    for (MaterialStatApplier.StatRow row : rows) {
                        if (shown >= max) break;
                        graphics.m_280056_(mc.f_91062_,
                                "§7" + row.label() + ": §r" + row.formattedValue(),
                                barX, rowY, row.color(), false);
                        rowY += 9;
                        shown++;
                    }
                    int hidden = rows.size() - shown;
                    if (hidden > 0) {
                        graphics.m_280056_(mc.f_91062_,
                                "§8+" + hidden + " more  §8[J]",
                                barX, rowY, COLOR_DEFAULT, false);
                    }
                }
            }
        }

        // === Class progression summary (unlocked tier, lifetime hours) ===
        LazyOptional<IPlayerClassData> capOpt = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA);
        // Fetched again outside the material block so the progression readout shows even when no
        // material is active.
        if (capOpt.isPresent()) {
            IPlayerClassData cap = capOpt.orElse(null);
            if (cap != null) {
                long totalTicks = cap.getTotalMaterialWearTicks();
                int unlockedTier = NumbProgression.unlockedTier(totalTicks, mc.f_91073_);
                double totalHours = NumbProgression.ticksToHours(totalTicks);
                String progStr = String.format("T%d · %.1fh", unlockedTier, totalHours);
                // The readout shares the HP text's row, shifted right past the 91 px bar, a 4 px
                // gap, the width of "9999/9999" and another 4 px, so it stays clear of HP text up
                // to that width.
                int totalsX = barX + 91 + 4 + mc.f_91062_.m_92895_("9999/9999") + 4;
                graphics.m_280056_(mc.f_91062_, progStr, totalsX, barY - 1, 0xFF666666, false);
            }
        }

        HudLayoutManager.endScale(graphics.m_280168_());
    }

    /**
     * Linear per-channel mix of two ARGB ints: amount 0 returns from, 1 returns to, and
     * out-of-range amounts are clamped first. Each channel truncates, e.g. red halfway from 0x44
     * to 0xCC is 0x44 + 0x88 * 0.5 = 0x88.
     */
    private static int blend(int from, int to, float amount) {
        amount = Math.max(0f, Math.min(1f, amount));
        int fromAlpha = (from >>> 24) & 0xFF;
        int fromRed = (from >>> 16) & 0xFF;
        int fromGreen = (from >>> 8) & 0xFF;
        int fromBlue = from & 0xFF;
        int toAlpha = (to >>> 24) & 0xFF;
        int toRed = (to >>> 16) & 0xFF;
        int toGreen = (to >>> 8) & 0xFF;
        int toBlue = to & 0xFF;
        int mixAlpha = (int)(fromAlpha + (toAlpha - fromAlpha) * amount);
        int mixRed = (int)(fromRed + (toRed - fromRed) * amount);
        int mixGreen = (int)(fromGreen + (toGreen - fromGreen) * amount);
        int mixBlue = (int)(fromBlue + (toBlue - fromBlue) * amount);
        return (mixAlpha << 24) | (mixRed << 16) | (mixGreen << 8) | mixBlue;
    }

    private static int getElementColor(String element) {
        if (element == null) return COLOR_DEFAULT;
        return switch (element) {
            case "earth"    -> COLOR_EARTH;
            case "metal"    -> COLOR_METAL;
            case "fire"     -> COLOR_FIRE;
            case "frost"    -> COLOR_FROST;
            case "crystal"  -> COLOR_CRYSTAL;
            case "organic"  -> COLOR_ORGANIC;
            case "void"     -> COLOR_VOID;
            default         -> COLOR_DEFAULT;
        };
    }
}
