/*
 * A common-tier charm that exposes a 0.15 damage-reduction constant, two tooltip lines and a
 * static equip check. Its tick hook is empty, so nothing in this class applies the reduction
 * itself; any code that wants the effect must call isEquipped and scale by
 * SENSORY_DAMAGE_REDUCTION.
 */
package net.drarerix.sensoryabyss.item.accessory.charm;

import net.drarerix.sensoryabyss.item.accessory.base.CharmItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Passive: -15% damage taken from abyssal sources.
public class CharmOfEnduranceItem extends CharmItem {

    public CharmOfEnduranceItem(Properties p) { super(p); }

    /**
     * A fraction, not a percent: a hit of 20 scaled by (1 - 0.15) becomes 17.
     */
    public static final float SENSORY_DAMAGE_REDUCTION = 0.15f;

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {
    }

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{
                "-15% damage from abyssal sources",
                "(sonic, poison gas, void, frostbite, sanity…)"
        };
    }

    @Override public AccessoryTier getTier() { return AccessoryTier.COMMON; }

    public static boolean isEquipped(Player player) {
        // Uses the inherited isEquippedInSlot check keyed on this class, where several sibling
        // items scan the inventory list instead.
        return isEquippedInSlot(player, CharmOfEnduranceItem.class);
    }
}
