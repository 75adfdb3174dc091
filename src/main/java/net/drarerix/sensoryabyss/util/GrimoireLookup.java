package net.drarerix.sensoryabyss.util;

import java.util.Optional;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IAccessoryData;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Centralised grimoire lookup — the one place that knows where the grimoire can live.
 */
public final class GrimoireLookup {

    private GrimoireLookup() {}

    /** Returns the first grimoire found in main hand → off hand → inventory → accessory slot 4, or an empty stack. */
    public static ItemStack find(Player player) {
        // A null player gives the empty stack, so has(null) is false.
        if (player == null) return ItemStack.f_41583_;

        // This search order decides which stack is returned when several grimoires are carried.
        // The hands win over the inventory.
        ItemStack main = player.m_21205_();
        if (main.m_150930_(ModItems.GRIMOIRE.get())) return main;

        ItemStack off = player.m_21206_();
        if (off.m_150930_(ModItems.GRIMOIRE.get())) return off;

        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_150930_(ModItems.GRIMOIRE.get())) return s;
        }

        // Without this capability the accessory slot is skipped and the empty stack is returned.
        Optional<IAccessoryData> cap = player.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA).resolve();
        if (cap.isPresent()) {
            ItemStack s = cap.get().getSlot(4);
            if (!s.m_41619_() && s.m_150930_(ModItems.GRIMOIRE.get())) return s;
        }

        return ItemStack.f_41583_;
    }

    /** Convenience — true if the player currently holds a grimoire anywhere. */
    public static boolean has(Player player) {
        return !find(player).m_41619_();
    }
}
