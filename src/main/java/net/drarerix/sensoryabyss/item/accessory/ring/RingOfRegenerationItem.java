/*
 * Keeps the effect MobEffects.f_19605_ on the wearer by topping it up from the tick hook. It skips
 * the work when the world check m_5776_() is true and leaves a static isEquipped scan for other
 * code.
 */
package net.drarerix.sensoryabyss.item.accessory.ring;

import net.drarerix.sensoryabyss.item.accessory.base.RingItem;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class RingOfRegenerationItem extends RingItem {

    public RingOfRegenerationItem(Properties properties) {
        super(properties);
    }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {
        if (player.m_9236_().m_5776_()) return;
        MobEffectInstance regen = player.m_21124_(MobEffects.f_19605_);
        // Re-applying only when the effect is absent or m_19557_() is under 40 avoids replacing it
        // every tick. At 39, a new instance is added with 100, amplifier 0 and both boolean flags
        // false; at 40, nothing happens.
        if (regen == null || regen.m_19557_() < 40) {
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19605_, 100, 0, false, false
            ));
        }
    }

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{"Constant Regeneration I"};
    }

    @Override
    public AccessoryTier getTier() {
        return AccessoryTier.RARE;
    }

    public static boolean isEquipped(Player player) {
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof RingOfRegenerationItem) return true;
        }
        return false;
    }
}
