package net.drarerix.sensoryabyss.item.accessory.charm;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.item.accessory.base.CharmItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import java.util.Map;
import java.util.WeakHashMap;

// Passive: +2 sanity regen per minute while in light (light level ≥ 8).
public class CharmOfSanityItem extends CharmItem {

    /**
     * This counter is a field of the item object, not of the stack or the player; the per-player
     * timers in regenTimers are used instead, and only advance on ticks that pass the early return.
     */
    private int regenTimer = 0;
    private final Map<Player, Integer> regenTimers = new WeakHashMap<>();

    // Regen: 2 sanity per minute → 1 per 600 ticks
    public static final int SANITY_REGEN_INTERVAL = 600;
    public static final int SANITY_REGEN_AMOUNT = 1;
    public static final int LIGHT_THRESHOLD = 8;

    public CharmOfSanityItem(Properties p) { super(p); }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {
        if (player.m_9236_().m_5776_()) return;

        int timer = this.regenTimers.getOrDefault(player, 0) + 1;
        // The timer resets whether or not the light check passes, so a dark moment at the interval
        // loses that interval's regen.
        if (timer >= SANITY_REGEN_INTERVAL) {
            timer = 0;
            int light = player.m_9236_().m_46803_(player.m_20183_());
            // A light level of exactly 8 qualifies.
            if (light >= LIGHT_THRESHOLD) {
                player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                        .ifPresent(s -> s.addSanity(SANITY_REGEN_AMOUNT));
            }
        }
        this.regenTimers.put(player, timer);
    }

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{
                "+2 sanity regen per minute in light",
                "(Requires light level ≥ 8)"
        };
    }

    @Override public AccessoryTier getTier() { return AccessoryTier.COMMON; }

    public static boolean isEquipped(Player player) {
        for (ItemStack stack : player.m_150109_().f_35974_)
            if (stack.m_41720_() instanceof CharmOfSanityItem) return true;
        return false;
    }
}
