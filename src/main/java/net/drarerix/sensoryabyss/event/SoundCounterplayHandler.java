package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.sense.SoundManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sound counterplay: swap items to create noise that can bait hostiles.
 *
 * <p>Mechanic: track the player's currently-selected hotbar slot in a
 * server-only persistent data field; on change, generate a sound event
 * at the player's position with intensity scaled by the new item's
 * tier (netherite / diamond / iron produce louder swaps than wood).
 *
 * <p>Sound intensity: netherite = 13, diamond = 11, iron = 9, stone = 6,
 * gold = 5, wood = 4, anything else = 3. The sound is generated
 * via {@link SoundManager#generateSound} so hostiles respond.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SoundCounterplayHandler {

    private static final String NBT_LAST_SLOT = "SaLastHotbarSlot";

    private SoundCounterplayHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        // Skips the side for which m_5776_() is true.
        if (player.m_9236_().m_5776_()) return;

        int currentSlot = player.m_150109_().f_35977_;
        // Seeding the field on the first tick makes lastSlot equal currentSlot, so joining or
        // respawning makes no swap sound.
        if (!player.getPersistentData().m_128441_(NBT_LAST_SLOT)) {
            // First tick: remember the slot so later changes are detected.
            player.getPersistentData().m_128405_(NBT_LAST_SLOT, currentSlot);
        }
        int lastSlot = player.getPersistentData().m_128441_(NBT_LAST_SLOT)
                ? player.getPersistentData().m_128451_(NBT_LAST_SLOT)
                : currentSlot;
        if (currentSlot == lastSlot) return;
        // The new slot is saved before the volume check, so a swap to an empty slot is recorded
        // once and not retried every tick.
        player.getPersistentData().m_128405_(NBT_LAST_SLOT, currentSlot);

        // Slot change. Generate sound based on the new slot's item tier.
        ItemStack drawn = player.m_150109_().m_8020_(currentSlot);
        int volume = swapVolumeFor(drawn);
        // Only an empty stack yields 0. Every other item makes at least volume 3.
        if (volume <= 0) return;

        SoundManager.generateSound(player.m_9236_(), player.m_20183_(),
                volume, player, "item.swap");
    }

    /** Volume scales with item tier (netherite loudest). */
    private static int swapVolumeFor(ItemStack stack) {
        // An empty stack is silent, which lets the caller skip the sound.
        if (stack.m_41619_()) return 0;
        if (stack.m_41720_() instanceof TieredItem tiered) {
            Tier tier = tiered.m_43314_();
            if (tier == Tiers.NETHERITE) return 13;
            if (tier == Tiers.DIAMOND)   return 11;
            if (tier == Tiers.IRON)      return 9;
            if (tier == Tiers.STONE)     return 6;
            if (tier == Tiers.GOLD)      return 5;
            if (tier == Tiers.WOOD)      return 4;
        }
        // Non-tiered items (food, blocks, books) still make a small swap
        // sound — floor value.
        return 3;
    }
}
