package net.drarerix.sensoryabyss.item.armor;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Wool-padded leather armour that scales the wearer's sound emission by a per-piece multiplier.
 *
 * <p>Implements {@link IPaddedArmor}. Uses vanilla {@link ArmorMaterials#LEATHER} so defence,
 * enchantability and repair ingredient are inherited.
 */
public class PaddedLeatherArmorItem extends ArmorItem implements IPaddedArmor {

    private final float soundMult;

    public PaddedLeatherArmorItem(ArmorItem.Type type, float soundMult, Item.Properties props) {
        super(ArmorMaterials.LEATHER, type, props);
        // A per-piece value that replaces the interface default of 0.85.
        this.soundMult = soundMult;
    }

    @Override
    public float soundEmissionMultiplier() { return soundMult; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        // Vanilla tooltip lines come first, then the padding line.
        super.m_7373_(stack, level, tooltip, flag);
        // The shown percentage is the reduction, e.g. 0.85 gives 15 and the text "−15%".
        int pct = Math.round((1.0f - soundMult) * 100);
        tooltip.add(Component.m_237113_("Wool padding muffles \u2212" + pct + "% sound.")
                .m_130940_(ChatFormatting.GRAY));
    }
}
