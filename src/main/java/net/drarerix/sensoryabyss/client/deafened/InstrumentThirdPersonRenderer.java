package net.drarerix.sensoryabyss.client.deafened;

import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.item.InstrumentItem;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Makes gripping an instrument read on the body, not just in the hotbar. While a player holds a horn
 * their held items are temporarily swapped so the player renderer draws the horn instead of whatever's
 * in hand. Real items are restored right after the body is drawn.
 *
 * Two cases:
 *  - self, while Instrument Mode is on → a stack for the selected role
 *  - any other player → their horn index, taken from ClientCache into a throwaway stack
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class InstrumentThirdPersonRenderer {
    private InstrumentThirdPersonRenderer() {}

    /**
     * One pending swap at a time. Each Pre that swaps must reach its Post before another player's
     * Pre runs, or these saved stacks are overwritten.
     */
    private static ItemStack savedMain = ItemStack.f_41583_;
    private static ItemStack savedOff = ItemStack.f_41583_;
    private static boolean swapped = false;

    @SubscribeEvent(priority = EventPriority.LOWEST) // innermost swap — closest to the actual draw
    public static void onRenderPre(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        InstrumentRole role = heldRole(player);
        if (role == null) return;
        ItemStack stack = InstrumentItem.stackFor(role);
        // No swap for an empty stack, so the real items stay in hand and Post does nothing.
        if (stack.m_41619_()) return;
        savedMain = player.m_21205_();
        savedOff = player.m_21206_();
        // The flag is set before the slots change so Post knows to restore them.
        swapped = true;
        player.m_8061_(EquipmentSlot.MAINHAND, stack);
        // The offhand is cleared so only the horn shows on the body.
        player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST) // restore before other Post handlers run
    public static void onRenderPost(RenderPlayerEvent.Post event) {
        if (!swapped) return;
        // The flag is cleared first so a repeated Post cannot restore stale stacks.
        swapped = false;
        Player player = event.getEntity();
        player.m_8061_(EquipmentSlot.MAINHAND, savedMain);
        player.m_8061_(EquipmentSlot.OFFHAND, savedOff);
        // Dropping the references keeps the real stacks from being held between frames.
        savedMain = ItemStack.f_41583_;
        savedOff = ItemStack.f_41583_;
    }

    /** null = not holding an instrument (or self case outside Instrument Mode). */
    private static InstrumentRole heldRole(Player player) {
        Minecraft mc = Minecraft.m_91087_();
        // The local player is driven by Instrument Mode, not ClientCache; everyone else comes from
        // the cache.
        if (player == mc.f_91074_) {
            return ClientInstrumentMode.isActive() ? ClientInstrumentMode.selectedRole() : null;
        }
        Integer idx = ClientCache.heldInstruments.get(player.m_19879_());
        return idx == null ? null : InstrumentRole.byIndex(idx);
    }
}
