/*
 * Builds the hover tooltip for fuel items from the FuelType that FuelRegistry.forItem finds for
 * this item, adding one coloured Component line per stat. vesselTimes and appendVessel scale the
 * fuel's base burn ticks by each light-source tier's duration multiplier to show minutes per
 * vessel. The sanity, sense-effect, weather and tag lines appear only when their values call for
 * them. An item with no registered fuel gets a single red line instead.
 */
package net.drarerix.sensoryabyss.item.fuel;

import java.util.List;

import net.drarerix.sensoryabyss.fuel.FuelRegistry;
import net.drarerix.sensoryabyss.fuel.FuelType;
import net.drarerix.sensoryabyss.fuel.LightSourceRegistry;
import net.drarerix.sensoryabyss.fuel.LightSourceTier;
import net.drarerix.sensoryabyss.fuel.SenseEffect;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Base item class for consumable fuel items.
 *
 * Tooltip format:
 *   Burn [minutes] min base · Light [n] · Radius [n]b
 *   Vessel burn times
 *   Sanity line (only if non-zero)
 *   Sense effect lines (only if present)
 *   Weather callout and tag list
 */
public class FuelItem extends Item {

    public FuelItem(Properties properties) {
        super(properties);
    }

    /**
     * Formats a burn time row showing how long this fuel lasts in each vessel.
     */
    private static String vesselTimes(FuelType fuel) {
        // Vessels are listed in this fixed order; appendVessel skips any tier that is not
        // registered, so the result can be an empty string.
        StringBuilder sb = new StringBuilder();
        appendVessel(sb, "Candle",   LightSourceRegistry.CANDLE,   fuel);
        appendVessel(sb, "Lantern",  LightSourceRegistry.LANTERN,  fuel);
        appendVessel(sb, "Brazier",  LightSourceRegistry.BRAZIER,  fuel);
        appendVessel(sb, "Campfire", LightSourceRegistry.CAMPFIRE, fuel);
        return sb.toString();
    }

    private static void appendVessel(StringBuilder sb, String label,
                                     ResourceLocation tierId,
                                     FuelType fuel) {
        LightSourceTier tier = LightSourceRegistry.get(tierId).orElse(null);
        if (tier == null) return; // tier not registered — omit silently
        // Ticks become minutes by dividing by 20 ticks per second times 60. Example: 6000 base
        // ticks in a tier with multiplier 1.5 gives 9000 / 1200 = 7.5, which Math.round makes 8,
        // shown as "Lantern 8m".
        int mins = Math.round((fuel.baseBurnTicks() * tier.burnDurationMultiplier()) / (20f * 60f));
        // The separator is added only before the second and later entries, so a skipped first tier
        // leaves no leading dot.
        if (sb.length() > 0) sb.append(" · ");
        sb.append(label).append(" ").append(mins).append("m");
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                 List<Component> tooltip, TooltipFlag flag) {
        var fuelOpt = FuelRegistry.forItem(this);
        // With no FuelType for this item, only the red placeholder is shown and every stat line is
        // skipped.
        if (fuelOpt.isEmpty()) {
            tooltip.add(Component.m_237113_("(unregistered fuel)").m_130940_(ChatFormatting.RED));
            return;
        }
        FuelType fuel = fuelOpt.get();

        // Line 1: burn, light, radius
        int baseMins = fuel.baseBurnTicks() / (20 * 60);
        // Base minutes come from integer division and truncate, so 1799 ticks shows "1 min base",
        // while the vessel row rounds its minutes.
        tooltip.add(Component.m_237113_("Burn ").m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_(baseMins + " min base").m_130940_(ChatFormatting.WHITE))
            .m_7220_(Component.m_237113_(" · Light "))
            .m_7220_(Component.m_237113_(String.valueOf(fuel.lightEmission())).m_130940_(ChatFormatting.WHITE))
            .m_7220_(Component.m_237113_(" · Radius "))
            .m_7220_(Component.m_237113_(fuel.effectRadiusBlocks() + "b").m_130940_(ChatFormatting.WHITE)));

        // Line 2: vessel burn times
        String vessels = vesselTimes(fuel);
        // vesselTimes returns an empty string when no tier is registered, and this check keeps a
        // blank line out of the tooltip.
        if (!vessels.isEmpty()) {
            tooltip.add(Component.m_237113_(vessels).m_130940_(ChatFormatting.DARK_GRAY));
        }

        // Line 3: sanity (only if non-zero)
        if (fuel.sanityPerMin() != 0.0f) {
            // Only positive rates get an explicit plus; a negative float already prints its own
            // minus, so -0.5f shows "-0.5/min" in red.
            String sign = fuel.sanityPerMin() > 0 ? "+" : "";
            ChatFormatting col = fuel.sanityPerMin() > 0 ? ChatFormatting.AQUA : ChatFormatting.RED;
            tooltip.add(Component.m_237113_("Sanity ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(sign + fuel.sanityPerMin() + "/min").m_130940_(col)));
        }

        // Line 4+: sense effects
        for (SenseEffect eff : fuel.senseEffects()) {
            // The switch expression has no default, so every SenseEffect kind needs its own label
            // here.
            String kindLabel = switch (eff.kind()) {
                case SUPPRESS -> "suppress";
                case REVEAL   -> "reveal";
            };
            // The cast truncates toward zero, so a magnitude of 0.255 shows as 25%.
            int pct = (int)(eff.magnitude() * 100);
            tooltip.add(Component.m_237113_(eff.sense().getDisplayName() + " " + kindLabel + " ")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(pct + "%").m_130940_(ChatFormatting.WHITE)));
        }

        // Weather vulnerability callout
        if (fuel.weatherVulnerability() == 0.0f) {
            // Only a vulnerability of exactly zero counts as immune; values below 0.3 are labelled
            // resistant, and 0.3 or more add no weather line.
            tooltip.add(Component.m_237113_("Weather-immune").m_130940_(ChatFormatting.DARK_AQUA));
        } else if (fuel.weatherVulnerability() < 0.3f) {
            tooltip.add(Component.m_237113_("Weather-resistant").m_130940_(ChatFormatting.DARK_AQUA));
        }

        // Tags if present
        if (!fuel.tags().isEmpty()) {
            // All tags go on one comma-separated line, and each ResourceLocation is reduced by
            // m_135815_ before joining.
            tooltip.add(Component.m_237113_("Tags: " + String.join(", ",
                fuel.tags().stream().map(r -> r.m_135815_()).toList()))
                .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
