/*
 * Makes the bonus depend on the wearer's surroundings. getDamageMultiplier combines isEquipped
 * with isInDarkness, which reads m_46803_ at the player's m_20183_() position and compares the
 * result with DARKNESS_THRESHOLD.
 */
package net.drarerix.sensoryabyss.item.accessory.ring;

import net.drarerix.sensoryabyss.item.accessory.base.RingItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class RingOfShadowsItem extends RingItem {

    public static final float DARKNESS_DAMAGE_BONUS = 0.15f;
    public static final int DARKNESS_THRESHOLD = 5;

    public RingOfShadowsItem(Properties properties) {
        super(properties);
    }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {}

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{"+15% damage in darkness", "(Light level < 5)"};
    }

    @Override
    public AccessoryTier getTier() {
        return AccessoryTier.UNCOMMON;
    }

    public static boolean isInDarkness(Player player) {
        // The comparison is strict: a reading of 4 counts as darkness, a reading of 5 does not.
        return player.m_9236_().m_46803_(player.m_20183_()) < DARKNESS_THRESHOLD;
    }

    public static float getDamageMultiplier(Player player) {
        // isEquipped is checked first, so without the ring the world lookup never runs. With the
        // ring and in darkness the result is 1.15; otherwise it is 1.0.
        if (!isEquipped(player) || !isInDarkness(player)) return 1.0f;
        return 1.0f + DARKNESS_DAMAGE_BONUS;
    }

    public static boolean isEquipped(Player player) {
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41720_() instanceof RingOfShadowsItem) return true;
        }
        return false;
    }
}
