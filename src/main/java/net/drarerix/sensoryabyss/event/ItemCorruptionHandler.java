/*
 * Feeds three kinds of player activity into ItemCorruptionSystem, each gated by the
 * item-corruption config flag. A kill whose source entity is a player records against that
 * player's m_21205_ stack. A block break records against the breaking player's m_21205_ stack.
 * Positive damage taken by a player records against each non-empty armor piece.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.item.ItemCorruptionSystem;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class ItemCorruptionHandler {

    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        // Kills whose m_7639_ entity is not a player, or is null, return before the config is
        // read.
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        if (!Config.COMMON.enableItemCorruption.get()) return;
        ItemStack weapon = player.m_21205_();
        ItemCorruptionSystem.recordKill(weapon, player);
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() == null) return;
        if (!Config.COMMON.enableItemCorruption.get()) return;
        ItemStack tool = event.getPlayer().m_21205_();
        ItemCorruptionSystem.recordBlockMined(tool, event.getPlayer());
    }

    @SubscribeEvent
    public static void onDamageTaken(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Zero or negative hurt amounts are not counted.
        if (event.getAmount() <= 0) return;
        if (!Config.COMMON.enableItemCorruption.get()) return;

        // Only the four armor slots are checked. One hurt event credits each non-empty slot once,
        // so a single hit can record on up to four items.
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET
        }) {
            ItemStack armor = player.m_6844_(slot);
            if (!armor.m_41619_()) {
                ItemCorruptionSystem.recordDamageTaken(armor, player);
            }
        }
    }
}
