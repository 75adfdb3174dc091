/*
 * Shows a single-stack vial whose display name and tooltip are built from the MixData read off the
 * stack. The name prefers a reaction name, then falls back to "Bottled" plus one or two effect
 * names. With no data or no base, it uses the default item name. The tooltip lists base effects,
 * potency and seconds, catalysts, payload lines and the reaction. Effect keys become text by
 * looking up a MobEffect first and otherwise prettifying the key itself.
 */
package net.drarerix.sensoryabyss.item.alchemy;

import java.util.List;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.classes.anosmiac.ScarManager;
import net.drarerix.sensoryabyss.classes.anosmiac.mix.MixData;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** The bottled sickness: a single potion-like vial whose whole identity is its {@link MixData}. */
public class MixVialItem extends Item {

    public MixVialItem(Item.Properties props) {
        super(props.m_41487_(1));
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        MixData mix = MixData.of(stack);
        // A missing mix or an empty base falls back to the default name, so the name never reads
        // "Bottled " with nothing after it.
        if (mix == null || mix.base.isEmpty()) return super.m_7626_(stack);
        // A non-empty reaction name replaces the whole "Bottled ..." form.
        if (!mix.reactionName.isEmpty()) {
            return Component.m_237113_(mix.reactionName).m_130940_(ChatFormatting.LIGHT_PURPLE);
        }
        MutableComponent name = Component.m_237113_("Bottled ").m_7220_(effectDisplayName(mix.base));
        // base2 is optional; when present the name reads "Bottled A & B".
        if (!mix.base2.isEmpty()) {
            name.m_7220_(Component.m_237113_(" & "));
            name.m_7220_(effectDisplayName(mix.base2));
        }
        return name;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        MixData mix = MixData.of(stack);
        // Without MixData only this line is shown. Unlike the name, an empty base still goes on to
        // the full tooltip.
        if (mix == null) {
            tooltip.add(Component.m_237113_("Inert dregs.").m_130940_(ChatFormatting.DARK_GRAY));
            return;
        }

        MutableComponent baseLine = Component.m_237113_("Base: ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(effectDisplayName(mix.base));
        if (!mix.base2.isEmpty()) {
            baseLine.m_7220_(Component.m_237113_(" + ").m_130940_(ChatFormatting.GRAY)).m_7220_(effectDisplayName(mix.base2));
        }
        tooltip.add(baseLine);
        // Potency is a fraction shown as a rounded percentage, and duration is in ticks shown as
        // whole seconds. Potency 0.375 with duration 610 gives "Potency 38%  ·  30s", since 610 /
        // 20 truncates to 30.
        tooltip.add(Component.m_237113_(String.format("Potency %d%%  \u00b7  %ds",
                Math.round(mix.potency * 100), mix.duration / 20)).m_130940_(ChatFormatting.DARK_GREEN));

        if (!mix.catalysts.isEmpty()) {
            tooltip.add(Component.m_237113_("Ground in: " + String.join(", ",
                            mix.catalysts.stream().map(MixVialItem::shortId).toList()))
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
        // Each payload id gets its own bullet line, in stored order; ids with no known phrase
        // still appear through payloadLine's fallback.
        for (String payload : mix.payloads) {
            tooltip.add(Component.m_237113_("\u2022 " + payloadLine(payload)).m_130940_(ChatFormatting.GREEN));
        }
        if (!mix.reactionName.isEmpty()) {
            tooltip.add(Component.m_237113_("\u2726 " + mix.reactionName).m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
        tooltip.add(Component.m_237113_("Belt it [B], then Drink or Throw from the Ability Wheel.")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    private static Component effectDisplayName(String canonicalKey) {
        // Keys that resolve to a MobEffect use its translatable name, so the text follows the
        // game's language.
        MobEffect fx = ScarManager.effectByDescriptionId(canonicalKey);
        if (fx != null) return Component.m_237115_(fx.m_19481_());
        // Keys without a matching MobEffect (e.g. environmental ones) are prettified as a fallback.
        String raw = canonicalKey;
        // The fallback keeps the part after the last dot, then after the last colon, drops every
        // "env_" and turns underscores into spaces. For example, "effect.x.env_cold_snap" becomes
        // "cold snap". If nothing is left, "?" is shown.
        int dot = raw.lastIndexOf('.');
        if (dot >= 0) raw = raw.substring(dot + 1);
        int colon = raw.lastIndexOf(':');
        if (colon >= 0) raw = raw.substring(colon + 1);
        raw = raw.replace("env_", "").replace('_', ' ');
        return Component.m_237113_(raw.isEmpty() ? "?" : raw);
    }

    private static String shortId(String itemId) {
        // Strips only the namespace up to the first colon, so "minecraft:blaze_powder" becomes
        // "blaze powder"; an id without a colon is kept whole.
        int colon = itemId.indexOf(':');
        return (colon >= 0 ? itemId.substring(colon + 1) : itemId).replace('_', ' ');
    }

    private static String payloadLine(String payload) {
        // Known payload ids map to fixed phrases; any other id is shown as-is with underscores
        // turned into spaces.
        return switch (payload) {
            case "impact_burst" -> "Detonates on impact";
            case "lingering" -> "Leaves a lingering cloud";
            case "bounce" -> "Splash bounces once";
            case "drink_heal" -> "Drinking also mends 2\u2665";
            case "inverted" -> "Polarity inverted (buff throws, debuff drinks)";
            case "haste_splash" -> "Splash travels fast and flat";
            case "wide_splash" -> "Wider splash";
            case "long_duration" -> "Extended duration";
            case "high_potency" -> "Concentrated potency";
            default -> payload.replace('_', ' ');
        };
    }
}
