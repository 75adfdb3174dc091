package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.progression.Augment;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Treasure Hunter augment:
 * - Duplicates every item drop of a mob killed by the player
 * - 50% chance per drop for an extra half-size copy
 * Corrupted Essence drops from notable mobs are added for any player kill.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class TreasureHunterHandler {

    /**
     * Runs only when the damage source's m_7639_ is a ServerPlayer. A non-Monster with no drops
     * gets nothing, not even essence. Turning off enableTreasureHunter also stops essence drops,
     * because that check comes before them.
     */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // Only apply to players
        if (!(event.getSource().m_7639_() instanceof ServerPlayer)) {
            return;
        }

        // The checks below run in order: drop-possible mob, then config. Only after both does
        // essence get added.
        ServerPlayer player = (ServerPlayer) event.getSource().m_7639_();

        // Only drop-possible mobs
        if (event.getEntity() instanceof net.minecraft.world.entity.player.Player) return;
        if (event.getDrops().isEmpty() && !(event.getEntity() instanceof net.minecraft.world.entity.monster.Monster)) {
            return;
        }

        // Only apply when config allows
        if (!Config.COMMON.enableTreasureHunter.get())
            return;

        // Corrupted essence drops are independent of class/augment
        addCorruptedEssenceDrops(player, event);

        // Essence is already in the drop list at this point, so a Treasure Hunter kill duplicates
        // it too and may add a half-size bonus of it.
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // Players without a class still keep the essence drop, but they never get duplicates.
            if (!data.hasClass()) return;

            // Check if player has Treasure Hunter augment
            boolean hasTreasureHunter = false;
            // Null augment slots are skipped, and the first TREASURE_HUNTER match ends the scan.
            for (int i = 0; i < data.getAugmentCount(); i++) {
                String augmentId = data.getAugment(i);
                if (augmentId != null) {
                    Augment augment = Augment.fromId(augmentId);
                    if (augment == Augment.TREASURE_HUNTER) {
                        hasTreasureHunter = true;
                        break;
                    }
                }
            }

            if (!hasTreasureHunter) return;

            // TREASURE HUNTER ACTIVE
            // Duplicate all drops, with a 50% chance of an extra half stack each
            java.util.List<ItemEntity> toAdd = new java.util.ArrayList<>();
            for (ItemEntity item : event.getDrops()) {
                ItemStack stack = item.m_32055_();
                if (stack.m_41619_()) continue;

                // Duplicate the drop with proper entity properties
                ItemStack copy = stack.m_41777_();
                // Each copy spawns at the original's position, in the original's level.
                ItemEntity newItem = new ItemEntity(item.m_9236_(), item.m_20185_(), item.m_20186_(), item.m_20189_(), copy);
                newItem.m_32060_(); // Set pickup delay to prevent immediate re-pickup
                // New entities are held in toAdd and only added after the loop, so the list being
                // walked is not changed mid-iteration.
                toAdd.add(newItem);

                // 50% chance for additional item from same stack
                if (player.m_9236_().f_46441_.m_188501_() < 0.5f) {
                    ItemStack bonus = stack.m_41777_();
                    // The bonus is half the source stack, rounded down, but never less than one: 5
                    // gives 2 and 1 gives 1.
                    bonus.m_41764_(Math.max(1, stack.m_41613_() / 2));
                    ItemEntity bonusItem = new ItemEntity(item.m_9236_(), item.m_20185_(), item.m_20186_(), item.m_20189_(), bonus);
                    bonusItem.m_32060_();
                    toAdd.add(bonusItem);
                }
            }

            // Add all new items to the drop list at once (after iteration is complete)
            event.getDrops().addAll(toAdd);
        });
    }

    /**
     * Drops Corrupted Essence from notable mobs:
     * - Boss mobs: guaranteed drops (8-20)
     * - Tough nether and structure mobs: moderate chance (1-8)
     * - Other mobs: lower chance (1-3)
     * Amounts are scaled by the Looting level.
     */
    private static void addCorruptedEssenceDrops(ServerPlayer player, LivingDropsEvent event) {
        // Looting scales the boss amounts and the Blaze-to-Guardian amounts. Witch, Enderman,
        // Spider, Creeper, Drowned and Raider amounts ignore it. The multiplier is 1 + 0.15 per
        // level and is truncated after multiplying. With Looting 3 it is 1.45, so a Wither roll of
        // 15 gives 21 (21.75) and a roll of 12 gives 17. The range comments show values before the
        // multiplier.
        LivingEntity entity = event.getEntity();
        RandomSource random = player.m_9236_().f_46441_;

        // scale based on Looting
        float lootMultiplier = 1.0f + (event.getLootingLevel() * 0.15f);

        // Zero means no drop. The chance branches leave it at zero when their roll fails.
        int amount = 0;

        // Bosses - guaranteed
        if (entity instanceof net.minecraft.world.entity.boss.wither.WitherBoss) {
            // The first matching type wins, so a subclass listed after its parent type would never
            // be reached.
            amount = (int)((12 + random.m_188503_(4)) * lootMultiplier); // 12-15
        } else if (entity instanceof net.minecraft.world.entity.boss.enderdragon.EnderDragon) {
            amount = (int)((15 + random.m_188503_(6)) * lootMultiplier); // 15-20
        } else if (entity instanceof net.minecraft.world.entity.monster.ElderGuardian) {
            amount = (int)((8 + random.m_188503_(3)) * lootMultiplier); // 8-10
        } else if (entity instanceof net.minecraft.world.entity.monster.warden.Warden) {
            amount = (int)((10 + random.m_188503_(6)) * lootMultiplier); // 10-15
        }
        // Warped/unstable/tough nether mobs - moderate chance
        else if (entity instanceof net.minecraft.world.entity.monster.Blaze) {
            if (random.m_188501_() < 0.35f) amount = (int)((3 + random.m_188503_(3)) * lootMultiplier); // 3-5
        } else if (entity instanceof net.minecraft.world.entity.monster.Ghast) {
            if (random.m_188501_() < 0.40f) amount = (int)((4 + random.m_188503_(5)) * lootMultiplier); // 4-8
        } else if (entity instanceof net.minecraft.world.entity.monster.WitherSkeleton) {
            if (random.m_188501_() < 0.30f) amount = (int)((3 + random.m_188503_(4)) * lootMultiplier); // 3-6
        } else if (entity instanceof net.minecraft.world.entity.monster.hoglin.Hoglin) {
            if (random.m_188501_() < 0.25f) amount = (int)((2 + random.m_188503_(3)) * lootMultiplier); // 2-4
        } else if (entity instanceof net.minecraft.world.entity.monster.MagmaCube magma) {
            if (magma.m_33632_() >= 3 && random.m_188501_() < 0.20f) amount = (int)((1 + random.m_188503_(3)) * lootMultiplier); // 1-3 for bigger cubes
        } else if (entity instanceof net.minecraft.world.entity.monster.Shulker) {
            if (random.m_188501_() < 0.30f) amount = (int)((2 + random.m_188503_(4)) * lootMultiplier); // 2-5
        }
        // Erratic/odd mobs - lower chance
        else if (entity instanceof net.minecraft.world.entity.monster.Guardian) {
            if (random.m_188501_() < 0.20f) amount = (int)((1 + random.m_188503_(3)) * lootMultiplier); // 1-3
        } else if (entity instanceof net.minecraft.world.entity.monster.Witch && random.m_188501_() < 0.12f) {
            // A witch that misses this roll still gets the raider check below
            amount = 1 + random.m_188503_(2); // 1-2
        } else if (entity instanceof net.minecraft.world.entity.monster.EnderMan) {
            if (random.m_188501_() < 0.10f) amount = 1 + random.m_188503_(2); // 1-2
        } else if (entity instanceof net.minecraft.world.entity.monster.Spider || entity instanceof net.minecraft.world.entity.monster.CaveSpider) {
            if (random.m_188501_() < 0.05f) amount = 1; // rare single unit
        } else if (entity instanceof net.minecraft.world.entity.monster.Creeper) {
            if (random.m_188501_() < 0.06f) amount = 1;
        } else if (entity instanceof net.minecraft.world.entity.monster.Drowned) {
            if (random.m_188501_() < 0.06f) amount = 1;
        } else if (entity instanceof net.minecraft.world.entity.raid.Raider raider) {
            // Occasional drop from patrol leaders
            if (raider.m_33067_() && random.m_188501_() < 0.15f) {
                // Only Raiders for which m_33067_ is true can roll here.
                amount = 1 + random.m_188503_(3); // 1-3
            }
        }

        if (amount > 0) {
            // The essence spawns at the killed mob's position, in the player's level.
            ItemStack stack = new ItemStack(ModItems.CORRUPTED_ESSENCE.get(), amount);
            ItemEntity drop = new ItemEntity(player.m_9236_(),
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), stack);
            drop.m_32060_();
            event.getDrops().add(drop);
        }
    }
}
