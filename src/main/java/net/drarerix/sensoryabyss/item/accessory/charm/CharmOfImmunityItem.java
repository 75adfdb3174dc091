/*
 * A rare-tier charm whose only behaviour is a tooltip line and a static equip check that scans the
 * inventory; its tick hook is empty, so no effect is removed here.
 */
package net.drarerix.sensoryabyss.item.accessory.charm;

import net.drarerix.sensoryabyss.item.accessory.base.CharmItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Passive: immune to Poison and Wither.
public class CharmOfImmunityItem extends CharmItem {

    public CharmOfImmunityItem(Properties p) { super(p); }

    @Override public void onEquippedTick(Player player, ItemStack stack) {}

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{"Immune to Poison & Wither"};
    }

    @Override public AccessoryTier getTier() { return AccessoryTier.RARE; }

    public static boolean isEquipped(Player player) {
        // Returns true on the first stack in player.m_150109_().f_35974_ whose item is an instance
        // of this class, so any one copy in that list counts, and so does a subclass.
        for (ItemStack stack : player.m_150109_().f_35974_)
            if (stack.m_41720_() instanceof CharmOfImmunityItem) return true;
        return false;
    }
}
