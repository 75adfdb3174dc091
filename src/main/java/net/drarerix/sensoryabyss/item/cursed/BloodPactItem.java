/*
 * Defines an item tied to one CursedPetVariant given at construction and configured with
 * Rarity.RARE. Its tooltip is built from that variant's display name and its perk and con
 * summaries. It extends Item directly, so it neither implements CursedItem nor registers with
 * CurseRegistry, and getVariant exposes the bound variant.
 */
package net.drarerix.sensoryabyss.item.cursed;

import java.util.List;

import net.drarerix.sensoryabyss.entity.cursed.CursedPetVariant;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Blood Pact item — bound to a single {@link CursedPetVariant}; used on a wild
 * pet of that variant to bind it. Excluded from {@link CurseRegistry} because
 * it does not implement {@link CursedItem}.
 */
public class BloodPactItem extends Item {

    /**
     * Fixed per instance, so each variant needs its own BloodPactItem.
     */
    private final CursedPetVariant variant;

    public BloodPactItem(Item.Properties props, CursedPetVariant variant) {
        super(props.m_41497_(Rarity.RARE).m_41487_(1));
        this.variant = variant;
    }

    public CursedPetVariant getVariant() { return variant; }

    @Override
    public boolean m_5812_(ItemStack stack) { return true; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Blood Pact: " + variant.getDisplayName()).m_130940_(ChatFormatting.DARK_RED));
        // The display name is lower-cased for use mid-sentence; for example, a display name of
        // "Crow" gives "Right-click on a wild crow to bind."
        tooltip.add(Component.m_237113_("Right-click on a wild " + variant.getDisplayName().toLowerCase() + " to bind.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237119_());
        // Each label and its summary are separate components joined together, so the label keeps
        // its green or red colour while the summary text is white.
        tooltip.add(Component.m_237113_("Perk: ").m_130940_(ChatFormatting.GREEN)
            .m_7220_(Component.m_237113_(variant.getPerkSummary()).m_130940_(ChatFormatting.WHITE)));
        tooltip.add(Component.m_237113_("Con: ").m_130940_(ChatFormatting.RED)
            .m_7220_(Component.m_237113_(variant.getConSummary()).m_130940_(ChatFormatting.WHITE)));
    }
}
