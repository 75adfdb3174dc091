/*
 * A rare-tier necklace that restores sanity on a per-wearer timer. Each call to onEquippedTick
 * bumps that player's counter in a WeakHashMap. When the counter reaches 1200 it is reset, and one
 * sanity point is added through the player's sanity capability if the player is below maximum.
 * BONUS_MAX_SANITY is only a constant here, and the tick code never reads it.
 */
package net.drarerix.sensoryabyss.item.accessory.necklace;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.item.accessory.base.NecklaceItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import java.util.Map;
import java.util.WeakHashMap;

// Passive: +15 bonus max sanity, +1 sanity per minute.
public class AmuletOfClarityItem extends NecklaceItem {

    public static final int BONUS_MAX_SANITY = 15;

    private int regenTimer = 0;
    /**
     * Per-player tick counters, so each wearer regenerates on their own schedule.
     */
    private final Map<Player, Integer> regenTimers = new WeakHashMap<>();
    /**
     * 1200 ticks is one minute at 20 ticks per second, which matches the per-minute tooltip.
     */
    public static final int SANITY_REGEN_INTERVAL = 1200;
    public static final int SANITY_REGEN_AMOUNT = 1;

    public AmuletOfClarityItem(Properties p) { super(p); }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {
        // Returns before touching the counter when player.m_9236_().m_5776_() is true, so only
        // calls past this test advance the timer.
        if (player.m_9236_().m_5776_()) return;

        // Periodic sanity regen, only while below max
        int timer = this.regenTimers.merge(player, 1, Integer::sum);
        // merge stores 1 for a new player, or otherwise adds 1 and returns the new count. At 1200
        // the entry resets to 0 before the sanity check, so the next restore is another 1200 calls
        // away.
        if (timer >= SANITY_REGEN_INTERVAL) {
            this.regenTimers.put(player, 0);
            // If the capability is absent, ifPresent skips the body, and that interval passes with
            // no effect.
            player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(s -> {
                // Skips the add when sanity is at or above max, so an interval that ends while
                // full is used up, not saved.
                if (s.getSanity() < s.getMaxSanity()) {
                    s.addSanity(SANITY_REGEN_AMOUNT);
                }
            });
        }
    }

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{"+15 maximum sanity cap", "+1 sanity regen per minute"};
    }

    @Override public AccessoryTier getTier() { return AccessoryTier.RARE; }

    public static boolean isEquipped(Player player) {
        for (ItemStack s : player.m_150109_().f_35974_) if (s.m_41720_() instanceof AmuletOfClarityItem) return true;
        return false;
    }
}
