/*
 * A rare-tier necklace holding echolocation tuning constants, a tooltip that reports the computed
 * range and a slot-based equip check. Its tick hook is empty, so pinging and outlining happen only
 * where other code reads these constants after isEquipped.
 */
package net.drarerix.sensoryabyss.item.accessory.necklace;

import net.drarerix.sensoryabyss.item.accessory.base.NecklaceItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Passive: echolocation — outlines hostile mobs within 16 blocks.
public class EchoPendantItem extends NecklaceItem {

    public static final int DETECTION_RANGE_BONUS = 8;
    public static final int BASE_PING_RANGE = 8;
    /**
     * 8 base plus an 8 bonus gives 16 blocks; changing either input also changes the tooltip text.
     */
    public static final int PING_RANGE = BASE_PING_RANGE + DETECTION_RANGE_BONUS;
    /**
     * 40 ticks is two seconds at 20 ticks per second.
     */
    public static final int PING_INTERVAL = 40;  // 2s
    /**
     * 30 reveal ticks is shorter than the 40-tick interval, so a reveal would end 10 ticks before
     * the next ping.
     */
    public static final int PING_REVEAL_TICKS = 30;

    public EchoPendantItem(Properties p) { super(p); }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {
    }

    @Override
    public String[] getEffectDescriptions() {
        // String concatenation inserts PING_RANGE, so this line reads "Range: 16 blocks".
        return new String[]{"Echolocation: outlines nearby hostile mobs", "Range: " + PING_RANGE + " blocks"};
    }

    @Override public AccessoryTier getTier() { return AccessoryTier.RARE; }

    public static boolean isEquipped(Player player) {
        return isEquippedInSlot(player, EchoPendantItem.class);
    }
}
