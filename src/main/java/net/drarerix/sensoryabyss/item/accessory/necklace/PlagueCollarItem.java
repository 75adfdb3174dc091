/*
 * An epic-tier necklace whose tick removes the MobEffects.f_19614_ effect from the wearer on each
 * call that passes its early return. The on-hit side is only the POISON_ON_HIT_TICKS constant
 * here, and code that handles the wearer's attacks must read it. Equip status comes from the
 * inherited slot check.
 */
package net.drarerix.sensoryabyss.item.accessory.necklace;

import net.drarerix.sensoryabyss.item.accessory.base.NecklaceItem;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Passive: attacks apply Poison I for 5s, and the wearer is immune to Poison.
public class PlagueCollarItem extends NecklaceItem {

    public PlagueCollarItem(Properties p) { super(p); }

    /**
     * 100 ticks is five seconds at 20 ticks per second.
     */
    public static final int POISON_ON_HIT_TICKS = 100; // 5s

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {
        // Returns when player.m_9236_().m_5776_() is true, so the effect is only stripped in the
        // other case.
        if (player.m_9236_().m_5776_()) return;
        // Strip Poison from the wearer.
        if (player.m_21023_(MobEffects.f_19614_)) {
            // Runs only after the presence check above, so ticks without the effect do no removal.
            player.m_21195_(MobEffects.f_19614_);
        }
    }

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{
                "Your attacks inflict Poison I (5s)",
                "Grants immunity to Poison effect"
        };
    }

    @Override public AccessoryTier getTier() { return AccessoryTier.EPIC; }

    public static boolean isEquipped(Player player) {
        return isEquippedInSlot(player, PlagueCollarItem.class);
    }
}
