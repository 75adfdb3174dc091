/*
 * Turns player activity on the server into class XP and drives the level-up flow. Handlers for
 * kills, ore and crop breaking, chunk and biome entry, damage taken, orb pickup, crafting,
 * advancements, fishing, placing, sleep, breeding and taming each work out a raw amount and pass
 * it to awardXP, as do the public ability and class-loop hooks. awardXP scales the amount, adds it
 * to the player's class-data capability, syncs the client and calls onLevelUp once for each level
 * crossed, and onLevelUp picks the screen for that level through getGuiTypeForLevel. The player's
 * persistent data tag is shared by all of these for chunk counts, discovered biomes, cooldown
 * ticks, stashed augment rolls and ultimate and transcendence flags, and the login handler uses it
 * to resend unclaimed screens.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredChoices;
import net.drarerix.sensoryabyss.difficulty.DifficultyCategory;
import net.drarerix.sensoryabyss.difficulty.DifficultyScaling;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket;
import net.drarerix.sensoryabyss.progression.Augment;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles all XP sources, level-up detection, and augment rolling.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class ClassProgressionHandler {

    // ═════════════════════════════════════════════════════════════════════
    // MOB KILL XP
    // ═════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onMobKill(LivingDeathEvent event) {
        // Only deaths whose source yields a ServerPlayer from m_7639_ count; the pattern both
        // rejects other causes and binds the player who is paid.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        // A player victim never pays anything, whoever landed the kill.
        if (event.getEntity() instanceof Player) return; // no PvP XP
        // The global switch is checked first, then the kill-specific one; either being off stops
        // the award.
        if (!Config.COMMON.enableXpSystem.get())  return;
        if (!Config.COMMON.enableKillXp.get())    return;

        long xp = getKillXP(event.getEntity());
        // getKillXP returns 0 for entities it does not reward, and this guard keeps that 0 away
        // from awardXP, whose Math.max(1, …) would otherwise turn it into 1 XP.
        if (xp <= 0) return;
        awardXP(player, xp);
    }

    /**
     * The first matching instanceof wins, so a more specific type must be tested before any type
     * it also matches. For example, a Witch returns 90 at its own check before it can reach the
     * catch-all Raider test worth 120.
     */
    private static long getKillXP(LivingEntity mob) {
        // Bosses / special entity types (most specific first)
        if (mob instanceof net.minecraft.world.entity.boss.wither.WitherBoss)           return 3000;
        if (mob instanceof net.minecraft.world.entity.boss.enderdragon.EnderDragon)     return 5000;
        if (mob instanceof net.minecraft.world.entity.monster.warden.Warden)            return 3000;
        if (mob instanceof net.minecraft.world.entity.monster.ElderGuardian)            return 1500;
        // Raiders (includes Pillager, Vindicator — watch ordering!)
        if (mob instanceof Raider raider && raider.m_33067_()) return 500;
        if (mob instanceof net.minecraft.world.entity.monster.Witch)                    return 90;
        if (mob instanceof net.minecraft.world.entity.monster.Vindicator
                || mob instanceof net.minecraft.world.entity.monster.Evoker
                || mob instanceof net.minecraft.world.entity.monster.Pillager)          return 110;
        // Any Raider not caught by the tests above lands here at 120.
        if (mob instanceof Raider)                                                      return 120;
        // Nether mobs
        if (mob instanceof net.minecraft.world.entity.monster.Blaze)                   return 150;
        if (mob instanceof net.minecraft.world.entity.monster.Ghast)                   return 200;
        if (mob instanceof net.minecraft.world.entity.monster.WitherSkeleton)           return 180;
        if (mob instanceof net.minecraft.world.entity.monster.ZombifiedPiglin)          return 100;
        // Magma cube XP is chosen by m_33632_: 3 or more gives 120, exactly 2 gives 60, and
        // anything lower gives 20. For example, a value of 4 pays 120 and a value of 1 pays 20.
        if (mob instanceof net.minecraft.world.entity.monster.MagmaCube mc) {
            int size = mc.m_33632_();
            if (size >= 3) return 120;
            if (size == 2) return 60;
            return 20;
        }
        if (mob instanceof net.minecraft.world.entity.monster.hoglin.Hoglin)            return 130;
        if (mob instanceof net.minecraft.world.entity.monster.piglin.Piglin)            return 90;
        // End and other special mobs
        if (mob instanceof net.minecraft.world.entity.monster.Shulker)                  return 200;
        if (mob instanceof net.minecraft.world.entity.monster.Endermite)                return 30;
        if (mob instanceof net.minecraft.world.entity.monster.Guardian)                 return 250;
        if (mob instanceof net.minecraft.world.entity.monster.Silverfish)               return 25;
        // Overworld hostiles
        if (mob instanceof net.minecraft.world.entity.monster.Witch)                    return 90;
        if (mob instanceof net.minecraft.world.entity.monster.EnderMan)                 return 80;
        if (mob instanceof net.minecraft.world.entity.monster.Spider
                || mob instanceof net.minecraft.world.entity.monster.CaveSpider)        return 60;
        if (mob instanceof net.minecraft.world.entity.monster.Drowned)                  return 55;
        // Zombie is tested after Drowned and ZombifiedPiglin, so if those types also match Zombie
        // they still keep their own values.
        if (mob instanceof net.minecraft.world.entity.monster.Zombie)                   return 50;
        if (mob instanceof net.minecraft.world.entity.monster.Skeleton
                || mob instanceof net.minecraft.world.entity.monster.Stray)             return 50;
        if (mob instanceof net.minecraft.world.entity.monster.Creeper)                  return 55;
        if (mob instanceof net.minecraft.world.entity.monster.Vindicator
                || mob instanceof net.minecraft.world.entity.monster.Evoker
                || mob instanceof net.minecraft.world.entity.monster.Pillager)          return 110;
        // Wolves and iron golems give no XP
        if (mob instanceof net.minecraft.world.entity.animal.Wolf
                || mob instanceof net.minecraft.world.entity.animal.IronGolem)          return 0;
        // Generic hostile fallback
        if (mob instanceof Monster)                                                     return 40;
        // Anything that is not a Monster and matched none of the tests above yields 0, which
        // onMobKill treats as no award.
        return 0;
    }

    // ═════════════════════════════════════════════════════════════════════
    // BLOCK BREAK XP  (mining ore + harvesting crops)
    // ═════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Breaks by anything other than a server player are ignored; the pattern also binds the
        // player to pay.
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        // ── Ore mining XP ─────────────────────────────────────────────────
        long oreXP = getOreXP(event.getState());
        // Ore XP requires enableXpSystem but does not read the harvest toggles.
        if (oreXP > 0 && Config.COMMON.enableXpSystem.get()) {
            // The listed ore value goes through awardXP's scaling, so 300 becomes 450 with a
            // global multiplier of 1.5 and a difficulty multiplier of 1.0.
            awardXP(player, oreXP);
            return; // don't double-award if both checks would match
        }

        // ── Crop / plant harvest XP ───────────────────────────────────────
        if (!Config.COMMON.enableXpSystem.get())  return;
        if (!Config.COMMON.enableHarvestXp.get()) return;
        // Only blocks that isMatureCrop accepts pay harvest XP, so breaking an unripe crop gives
        // nothing.
        if (!isMatureCrop(event.getState())) return;
        long harvestXp = Config.COMMON.xpPerHarvest.get().longValue();
        // A configured value of 0 or less turns harvest XP off without touching the toggle; the
        // guard also keeps awardXP's minimum of 1 from paying for it.
        if (harvestXp > 0) awardXP(player, harvestXp);
    }

    /**
     * Returns false for every block that is neither a CropBlock nor a NetherWartBlock, so no other
     * plant ever pays harvest XP.
     */
    private static boolean isMatureCrop(net.minecraft.world.level.block.state.BlockState state) {
        // CropBlock: breaking only grants XP when fully mature
        if (state.m_60734_() instanceof net.minecraft.world.level.block.CropBlock crop) {
            return crop.m_52307_(state);
        }
        // Nether wart: treat as mature at age 3
        if (state.m_60734_() instanceof net.minecraft.world.level.block.NetherWartBlock) {
            return state.m_61143_(net.minecraft.world.level.block.NetherWartBlock.f_54967_) >= 3;
        }
        return false;
    }

    /**
     * Returns XP for breaking one of the listed ore blocks, or 0 otherwise.
     */
    private static long getOreXP(net.minecraft.world.level.block.state.BlockState state) {
        // Blocks are matched one by one and the first match returns, so each ore block maps to
        // exactly one value. Two blocks share 45 on the same line.
        if (state.m_60713_(Blocks.f_50722_))                                    return 300;
        if (state.m_60713_(Blocks.f_152474_))                                   return 120;
        if (state.m_60713_(Blocks.f_50089_))                                    return 80;
        if (state.m_60713_(Blocks.f_152479_))                                   return 130;
        if (state.m_60713_(Blocks.f_50264_))                                    return 100;
        if (state.m_60713_(Blocks.f_152467_) || state.m_60713_(Blocks.f_49998_)) return 45;
        if (state.m_60713_(Blocks.f_49995_))                                    return 30;
        if (state.m_60713_(Blocks.f_152472_))                                   return 50;
        if (state.m_60713_(Blocks.f_50059_))                                    return 35;
        if (state.m_60713_(Blocks.f_152473_))                                   return 35;
        if (state.m_60713_(Blocks.f_50173_))                                    return 25;
        if (state.m_60713_(Blocks.f_152468_))                                   return 28;
        if (state.m_60713_(Blocks.f_49996_))                                    return 20;
        if (state.m_60713_(Blocks.f_152506_))                                   return 18;
        if (state.m_60713_(Blocks.f_152505_))                                   return 13;
        if (state.m_60713_(Blocks.f_152469_))                                   return 14;
        if (state.m_60713_(Blocks.f_49997_))                                    return 10;
        if (state.m_60713_(Blocks.f_50331_))                                    return 20;
        // A result of 0 means the block is not an ore, which lets onBlockBreak go on to the crop
        // check.
        return 0;
    }

    // ═════════════════════════════════════════════════════════════════════
    // CHUNK / BIOME EXPLORATION XP
    // ═════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onChunkEnter(EntityEvent.EnteringSection event) {
        // Only server players are handled; the chunk-change check below means moving between
        // sections of the same chunk never pays.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!event.didChunkChange()) return;
        if (!Config.COMMON.enableXpSystem.get()) return;

        // A player without the capability, or without a class, earns no exploration XP and gets no
        // chunk count.
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!data.hasClass()) return;

            // pd is the same per-player tag that also holds cooldown ticks, augment stashes and
            // progression flags.
            net.minecraft.nbt.CompoundTag pd = player.getPersistentData();

            // Chunk exploration XP; also counts the chunks visited
            if (Config.COMMON.enableChunkEntryXp.get()) {
                // The counter is read, incremented and written back under SA_ChunksVisited. Every
                // chunk change pays xpPerChunkEntry, whether or not the chunk was visited before.
                int chunksVisited = pd.m_128451_("SA_ChunksVisited") + 1;
                pd.m_128405_("SA_ChunksVisited", chunksVisited);
                awardXP(player, Config.COMMON.xpPerChunkEntry.get().longValue());
            }

            // Biome discovery XP (one-time per biome ever)
            if (Config.COMMON.enableBiomeDiscoveryXp.get()) {
                // The key at the end of this chain is turned into a string; when it is absent the
                // result is an empty string, and discovery is then skipped by the check below.
                String biome = player.m_9236_()
                        .m_204166_(player.m_20183_())
                        .m_203543_()
                        .map(k -> k.m_135782_().toString())
                        .orElse("");
                if (!biome.isEmpty()) {
                    String biomeSetKey = "SA_BiomesDiscovered";
                    // The discovered set is a compound holding one true flag per biome string.
                    net.minecraft.nbt.CompoundTag biomes = pd.m_128469_(biomeSetKey);
                    // Once a biome's flag is set, the next visit finds it true and pays nothing,
                    // so each biome pays at most once per player.
                    if (!biomes.m_128471_(biome)) {
                        biomes.m_128379_(biome, true);
                        // The compound is stored back under the same key after adding the flag, so
                        // the new entry is kept on the player's tag.
                        pd.m_128365_(biomeSetKey, biomes);
                        awardXP(player, Config.COMMON.xpPerBiomeDiscovery.get().longValue());
                    }
                }
            }
        });
    }

    // ═════════════════════════════════════════════════════════════════════
    // DAMAGE TAKEN XP  (endurance — fighting through pain)
    // ═════════════════════════════════════════════════════════════════════

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerHurt(LivingDamageEvent event) {
        // This handler runs at LOWEST priority, after listeners at higher priorities, so it reads
        // the damage amount they left behind.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.getAmount() <= 0) return;
        if (!Config.COMMON.enableXpSystem.get())   return;
        if (!Config.COMMON.enableDamageXp.get())   return;

        // Damage is converted to hearts (amount / 2), multiplied by the per-heart rate, truncated,
        // and capped per hit. For example, 7 damage at 10 per heart gives 35; 20 damage gives 100,
        // which a cap of 50 reduces to 50.
        long xp = Math.min(Config.COMMON.xpDamagePerHitCap.get().intValue(),
                (long)(event.getAmount() / 2.0f * Config.COMMON.xpPerDamageHeart.get().intValue()));
        if (xp > 0) awardXP(player, xp);
    }

    // ═════════════════════════════════════════════════════════════════════
    // EXPERIENCE ORB PICKUP XP
    // ═════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onXPPickup(PlayerXpEvent.PickupXp event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Convert xp orb points into class xp
        int orbXP = event.getOrb().m_20801_();
        if (orbXP > 0) awardXP(player, orbXP);
        // Note: we award the xp, but don't cancel pickup so vanilla levels still apply
    }

    // ═════════════════════════════════════════════════════════════════════
    // ITEM CRAFTED XP  (ritual objects, chalks, specialized tools)
    // ═════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // The crafted item's registry key is taken as a string, and only items in the sensoryabyss
        // namespace pay XP.
        String itemId = net.minecraft.core.registries.BuiltInRegistries.f_257033_
                .m_7981_(event.getCrafting().m_41720_()).toString();
        if (!itemId.startsWith("sensoryabyss:")) return;

        // The substring checks run in order and later ones overwrite earlier ones. An id
        // containing both "ritual" and "core" ends at 120, and one containing both "altar" and
        // "chalk" ends at 50.
        long xp = 30; // base for any mod item
        if (itemId.contains("ritual") || itemId.contains("altar") || itemId.contains("pedestal")) xp = 80;
        if (itemId.contains("chalk"))        xp = 50;
        if (itemId.contains("totem") || itemId.contains("medallion") || itemId.contains("core")) xp = 120;

        // The per-item value is multiplied by m_41613_ of the crafted stack, so a chalk id with a
        // value of 4 gives 200 before awardXP scales it.
        awardXP(player, xp * event.getCrafting().m_41613_());
    }

    // ═════════════════════════════════════════════════════════════════════
    // ADVANCEMENT XP
    // ═════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onAdvancement(AdvancementEvent.AdvancementEarnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Ignore root advancements (e.g., minecraft:story/root)
        if (event.getAdvancement().m_138320_() == null) return;
        // Every non-root advancement pays the same fixed 150, and no Config switch is read on this
        // path.
        awardXP(player, 150); // any non-root advancement is worth 150 XP
    }

    // ═════════════════════════════════════════════════════════════════════
    // FISHING XP  (patience is a hunter's virtue)
    // ═════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onFish(net.minecraftforge.event.entity.player.ItemFishedEvent event) {
        // Each catch pays a fixed 15, and no Config switch is read on this path.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Small reward per catch
        awardXP(player, 15);
    }

    // ═════════════════════════════════════════════════════════════════════
    // BLOCK PLACE XP  (building is a form of ritual work)
    // ═════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onBlockPlace(net.minecraftforge.event.level.BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!Config.COMMON.enableXpSystem.get())    return;
        if (!Config.COMMON.enableBlockPlaceXp.get()) return;
        // A configured value of 0 or less turns placement XP off; the guard keeps awardXP's
        // minimum of 1 from paying for it.
        long xp = Config.COMMON.xpPerBlockPlace.get().longValue();
        if (xp > 0) awardXP(player, xp);
    }

    // ═════════════════════════════════════════════════════════════════════
    // SLEEP XP
    // ═════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onSleepFinished(net.minecraftforge.event.level.SleepFinishedTimeEvent event) {
        if (!Config.COMMON.enableXpSystem.get()) return;
        if (!Config.COMMON.enableSleepXp.get())   return;
        // Only server levels are handled, since the player list below comes from the ServerLevel.
        if (!(event.getLevel() instanceof net.minecraft.server.level.ServerLevel level)) return;
        long xp = Config.COMMON.xpPerSleep.get().longValue();
        // Checking the value before the loop avoids walking the player list when sleep XP pays
        // nothing.
        if (xp <= 0) return;
        // Award to all players in the dimension who actually slept
        for (ServerPlayer player : level.m_6907_()) {
            // Only players for whom m_5803_ is true at the moment the event fires are paid; other
            // players in the same level get nothing.
            if (player.m_5803_()) {
                awardXP(player, xp);
            }
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    // ANIMAL BREEDING XP
    // ═════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onAnimalBreed(net.minecraftforge.event.entity.living.BabyEntitySpawnEvent event) {
        // A breed with no causing player, or one caused by a non-server player, fails the pattern
        // and pays nothing.
        if (!(event.getCausedByPlayer() instanceof ServerPlayer player)) return;
        if (!Config.COMMON.enableXpSystem.get())  return;
        if (!Config.COMMON.enableBreedXp.get())   return;
        long xp = Config.COMMON.xpPerBreed.get().longValue();
        if (xp > 0) awardXP(player, xp);
    }

    // ═════════════════════════════════════════════════════════════════════
    // ANIMAL TAME XP
    // ═════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onAnimalTame(net.minecraftforge.event.entity.living.AnimalTameEvent event) {
        // Only server-side tamers are paid; the value guard below works the same way as in the
        // breeding handler.
        if (!(event.getTamer() instanceof ServerPlayer player)) return;
        if (!Config.COMMON.enableXpSystem.get())  return;
        if (!Config.COMMON.enableTameXp.get())    return;
        long xp = Config.COMMON.xpPerTame.get().longValue();
        if (xp > 0) awardXP(player, xp);
    }

    // ═════════════════════════════════════════════════════════════════════
    // ABILITY USE XP  (awarded when a player successfully activates any ability)
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Call this whenever a player activates an ability.
     * A per-player cooldown in game ticks prevents XP spam from
     * rapid-fire ability use.
     */
    public static void awardAbilityXP(ServerPlayer player) {
        if (!Config.COMMON.enableXpSystem.get())   return;
        if (!Config.COMMON.enableAbilityXp.get())  return;
        long xp = Config.COMMON.xpPerAbilityUse.get().longValue();
        if (xp <= 0) return;

        // The cooldown compares the current game tick with the tick of the last paid use. With a
        // cooldown of 100 and a last tick of 1000, a use at 1050 is refused (50 < 100) and a use
        // at 1100 pays and stores 1100.
        long gameTick = player.m_9236_().m_46467_();
        long lastTick = player.getPersistentData().m_128454_("SA_LastAbilityXpTick");
        if (gameTick - lastTick < Config.COMMON.abilityXpCooldownTicks.get().intValue()) return;
        // The tick is stored only when XP is paid, so refused uses inside the cooldown do not push
        // it further back. Disabled sources return before this and never touch the stored tick.
        player.getPersistentData().m_128356_("SA_LastAbilityXpTick", gameTick);
        awardXP(player, xp);
    }

    /**
     * Awards class-loop XP.
     * Includes a per-player cooldown to prevent XP spam.
     */
    public static void awardClassLoopXP(ServerPlayer player) {
        if (!Config.COMMON.enableXpSystem.get())     return;
        if (!Config.COMMON.enableClassLoopXp.get())  return;
        long xp = Config.COMMON.xpPerClassLoop.get().longValue();
        if (xp <= 0) return;

        long gameTick = player.m_9236_().m_46467_();
        // This cooldown has its own key, SA_LastClassLoopXpTick, so it runs independently of the
        // ability-XP cooldown; the tick arithmetic works the same way.
        long lastTick = player.getPersistentData().m_128454_("SA_LastClassLoopXpTick");
        if (gameTick - lastTick < Config.COMMON.classLoopXpCooldownTicks.get().intValue()) return;
        player.getPersistentData().m_128356_("SA_LastClassLoopXpTick", gameTick);
        awardXP(player, xp);
    }

    // ═════════════════════════════════════════════════════════════════════
    // CORE: AWARD XP + DETECT LEVEL-UP
    // ═════════════════════════════════════════════════════════════════════

    public static void awardXP(ServerPlayer player, long amount) {
        // Apply global multiplier
        double mult = Config.COMMON.xpGlobalMultiplier.get();
        // Apply the class-progression difficulty multiplier
        float diffMult = DifficultyScaling.getMultiplier(player.m_9236_(), DifficultyCategory.CLASS_PROGRESSION);
        // The raw amount is multiplied by both multipliers, truncated, and floored at 1. For
        // example, 55 × 1.5 × 0.8 gives 66, while 1 × 0.5 × 1.0 truncates to 0 and is raised to 1,
        // so every call that gets past the checks below pays at least 1.
        long scaledAmount = Math.max(1, (long) (amount * mult * diffMult));

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!data.hasClass()) return;
            // Players without a class, or at level 20 or above, get nothing, and no sync packet is
            // sent for them.
            if (data.getClassLevel() >= 20) return; // max level — no more XP needed

            // addClassXP is what advances the level; this method only compares the level before
            // and after the call to find out how many levels were crossed.
            int levelBefore = data.getClassLevel();
            data.addClassXP(scaledAmount);
            int levelAfter = data.getClassLevel();

            // The sync is sent on every award and before any level-up packet, so the client
            // already has the new level and XP when a screen arrives.
            ModNetworking.sendToPlayer(new SyncClassDataPacket(data), player);

            if (levelAfter > levelBefore) {
                // Handle every level gained (in case of large XP awards)
                for (int lvl = levelBefore + 1; lvl <= levelAfter; lvl++) {
                    onLevelUp(player, data, lvl);
                }
            }
        });
    }

    /**
     * On login, resume any unclaimed level-up screens.
     * This covers the case where a player levels up, doesn't claim, then logs out/server restarts.
     */
    @SubscribeEvent
    public static void onPlayerLogin(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!data.hasClass()) return;
            int currentLevel = data.getClassLevel();
            // Level-up screens start at level 2, so a player below level 2 has nothing to resume.
            if (currentLevel < 2) return; // no level-up screens below level 2

            // Schedule the resume as a server task so the client has joined before GUIs open
            player.m_20194_().execute(() -> {
            // Shattered players whose level 13 is marked resolved without a drafted Ultimate
            // get the level-13 choice reopened.
            if (data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED
                    && currentLevel >= 13
                    && data.hasChoiceForLevel(13)
                    && !hasShatteredUltimateDrafted(data)) {
                // Clearing the choice makes the loop below see level 13 as unresolved, and because
                // levelHasScreen returns true for Shattered at 13, the ultimate screen is resent.
                data.clearChoiceForLevel(13);
                // The sync tells the client that level 13 is no longer marked as chosen.
                ModNetworking.sendToPlayer(new SyncClassDataPacket(data), player);
            }

            // Walk every level from 2 up to current, find ones still unclaimed that have a screen
            int pendingCount = 0;
            // For example, a level 8 player who resolved only levels 2 and 3 is resent the screens
            // for 4 through 8. Level 13 is skipped for non-Shattered players because
            // levelHasScreen returns false for them.
            for (int lvl = 2; lvl <= currentLevel; lvl++) {
                if (lvl == 20) continue; // transcendence is not resent here
                if (data.hasChoiceForLevel(lvl)) continue; // already resolved
                if (!levelHasScreen(data, lvl)) continue;
                // sendLevelScreen schedules its own server task, so each screen is sent after this
                // resume task has run.
                sendLevelScreen(player, data, lvl);
                pendingCount++;
            }

            // The message counts the screens resent in this pass, and uses the plural only when
            // there is more than one.
            if (pendingCount > 0) {
                player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                        "§6✦ §eYou have §6" + pendingCount + " §eunclaimed level-up" + (pendingCount > 1 ? "s" : "") + "!" +
                        " Press §6[L]§e to claim them."));
            }
            }); // end server.execute()
        });
    }

    // ═════════════════════════════════════════════════════════════════════
    // LEVEL-UP HANDLING
    // ═════════════════════════════════════════════════════════════════════

    private static void onLevelUp(ServerPlayer player, IPlayerClassData data, int newLevel) {
        // Action bar notification
        String headline = getLevelUnlockName(newLevel);
        // The headline comes from getLevelUnlockName, which returns an empty string for levels
        // outside 2 to 20.
        player.m_5661_(
                net.minecraft.network.chat.Component.m_237113_("§6✦ Class Level " + newLevel + "! §e" + headline),
                true);

        // Trigger the appropriate level-up GUI or passive
        if (newLevel == 13) {
            // On this path level 13 is not marked as chosen, so while hasChoiceForLevel(13) is
            // false, the next login's walk resends the ultimate screen.
            if (data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED) {
                // Shattered: mark the ultimate unlocked and open the unlock screen
                data.setUltimateUnlocked(true);
                // The unlock is recorded both on the capability and as a flag in the persistent
                // tag.
                player.getPersistentData().m_128379_("UltimateUnlocked", true);
                ModNetworking.sendToPlayer(new net.drarerix.sensoryabyss.network.packet.OpenGuiPacket(
                        net.drarerix.sensoryabyss.network.packet.OpenGuiPacket.GuiType.ULTIMATE_UNLOCK, newLevel), player);
            } else {
                // grantUltimateAbility also marks level 13 as chosen, so for these classes the
                // login walk never resends a level-13 screen.
                grantUltimateAbility(player, data);
                // Also show the fanfare screen so it doesn't silently disappear
                ModNetworking.sendToPlayer(new net.drarerix.sensoryabyss.network.packet.OpenGuiPacket(
                        net.drarerix.sensoryabyss.network.packet.OpenGuiPacket.GuiType.ULTIMATE_UNLOCK, newLevel), player);
            }
        } else if (newLevel == 20) {
            // Transcendence — reset for ritual completion.
            // The TRANSCENDENCE_CHOICE GUI is not opened automatically on level-up.
            // Notify the player of the full requirements instead.
            player.getPersistentData().m_128473_("TranscendenceRitualDone");
            // Shattered players are told to bring all five totems, and every other class only its
            // own class totem.
            boolean isShattered = data.getAfflictionClass() == net.drarerix.sensoryabyss.capability.player.IPlayerClassData.AfflictionClass.THE_SHATTERED;
            String totemReq = isShattered
                    ? "§8 • §fAll 5 Totems §8(Void, Echo, Iron, Plague, Blood)\n"
                    : "§8 • §fYour class Totem\n";
            // Because TranscendenceRitualDone was cleared just above, sendLevelUpPacket will not
            // open the level-20 screen until that flag is set again. TranscendenceReady is set
            // after this message.
            player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                    "§4☠ §cYou have reached the pinnacle. §4☠\n" +
                    "§7The final transformation requires a ritual:\n" +
                    "§8 • §f250 Corrupted Essence\n" +
                    "§8 • §f5 Nether Stars\n" +
                    "§8 • §f1 Dragon Egg\n" +
                    totemReq +
                    "§7Bring these to a Ritual Altar and §cright-click §7to transcend.\n" +
                    "§8(See the §6Transcendence Ritual§8 page in the Abyss Journal.)"));
            // Flag that the transcendence ritual is now available
            player.getPersistentData().m_128379_("TranscendenceReady", true);
        } else {
            // Every level other than 13 and 20 goes through the GUI-type table.
            sendLevelUpPacket(player, data, newLevel);
        }
    }

    /**
     * Sends the appropriate level-up GUI packet for this level, given the player's current subclass.
     * Used for real-time level-ups and to resume unclaimed level-up screens.
     */
    public static void sendLevelUpPacket(ServerPlayer player, IPlayerClassData data, int level) {
        // A null type, for level 1, 13 or anything above 20, sends nothing.
        net.drarerix.sensoryabyss.network.packet.OpenGuiPacket.GuiType type = getGuiTypeForLevel(level);
        if (type != null) {
            // Level 20 opens only once the ritual flag is present on the persistent tag.
            if (level == 20 && !player.getPersistentData().m_128471_("TranscendenceRitualDone")) {
                // Skip auto-opening transcendence GUI if ritual hasn't been done
                return;
            }
            // Defer level-up GUI opening to a server task
            player.m_20194_().execute(() -> {
                // Only the AUGMENT_CHOICE levels (6, 10, 14 and 18) carry rolled choices in the
                // packet.
                if (type == net.drarerix.sensoryabyss.network.packet.OpenGuiPacket.GuiType.AUGMENT_CHOICE) {
                    // Roll augments ONCE and stash them per-level in persistent data.
                    // This prevents the re-roll exploit where closing the screen and reopening
                    // generates fresh augments. If choices already exist for this level,
                    // resend them instead of rolling new ones.
                    String stashKey = "PendingAugments_" + level;
                    // Each augment level has its own stash key, for example PendingAugments_10, so
                    // rolls for different levels never mix.
                    net.minecraft.nbt.ListTag stash = player.getPersistentData().m_128437_(stashKey, 8); // 8 = string tags
                    java.util.List<String> choices;
                    // A non-empty stash is resent in its stored order, so closing and reopening
                    // the screen shows the same choices.
                    if (stash != null && !stash.isEmpty()) {
                        // Resend the existing (already-rolled) choices
                        choices = new java.util.ArrayList<>();
                        for (int i = 0; i < stash.size(); i++) {
                            choices.add(stash.m_128778_(i));
                        }
                    } else {
                        // First time opening — roll and stash
                        choices = rollAugments(data, level);
                        net.minecraft.nbt.ListTag toSave = new net.minecraft.nbt.ListTag();
                        for (String c : choices) toSave.add(net.minecraft.nbt.StringTag.m_129297_(c));
                        // The roll is stored before the packet is sent, so any later resend for
                        // this level finds the stash and reuses it.
                        player.getPersistentData().m_128365_(stashKey, toSave);
                    }
                    net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                            new net.drarerix.sensoryabyss.network.packet.OpenGuiPacket(type, level, choices), player);
                } else {
                    // The packets for other screen types carry only the type and level, with no
                    // choice list.
                    net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                            new net.drarerix.sensoryabyss.network.packet.OpenGuiPacket(type, level), player);
                }
            });
        }
    }

    /** Public: roll augments for a given level. */
    public static java.util.List<String> rollAugmentsPublic(IPlayerClassData data, int level) {
        // This wrapper bypasses the per-level stash, so each call rolls a fresh set.
        return rollAugments(data, level);
    }

    /** Public wrapper: run the level-up handling for a given level+data. */
    public static void awardLevelUpEffects(ServerPlayer player, IPlayerClassData data, int level) {
        // This runs the full onLevelUp path, including the action-bar message, flag changes and
        // screen packets for that level.
        onLevelUp(player, data, level);
    }

    private static java.util.List<String> rollAugments(IPlayerClassData data, int level) {
        // Roll augments from pools based on level, weighted by tier, skipping owned ones.
        // For Shattered players: slots weighted-rolled from Shattered tier pools.
        java.util.Random rng = new java.util.Random();
        // The owned set collects the augment ids in the player's slots, skipping null and empty
        // slots, so the rolls never offer something already owned.
        java.util.Set<String> owned = new java.util.HashSet<>();
        for (int i = 0; i < data.getAugmentCount(); i++) {
            String existing = data.getAugment(i);
            if (existing != null && !existing.isEmpty()) owned.add(existing);
        }

        // ── Shattered path: weighted roll across Shattered pools T1/T2/T3 ──
        if (data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED) {
            return rollShatteredAugments(level, rng, owned);
        }

        // The universal roll is expected to contain one SUBCLASS_SPECIFIC entry, which the code
        // below replaces or removes.
        java.util.List<String> choices = Augment.rollChoices(level, rng, owned);
        // One slot is the "SUBCLASS_SPECIFIC" placeholder.
        // Replace it with a rolled subclass-exclusive augment (different pool).
        java.util.Set<String> allPicked = new java.util.HashSet<>(owned);
        // allPicked holds the owned augments plus everything rolled so far, so neither the
        // subclass roll nor the fallback can repeat an augment already owned or already on the
        // screen.
        for (String c : choices) {
            if (!c.equals("SUBCLASS_SPECIFIC")) allPicked.add(c);
        }
        SubclassAugment subclassAug = SubclassAugment.rollForSubclass(data.getSubclass(), level, rng, allPicked, allPicked);
        if (subclassAug != null) {
            int placeholderIdx = choices.indexOf("SUBCLASS_SPECIFIC");
            // Prefix picked subclass-specific with "SC:" so handlers know the category
            choices.set(placeholderIdx, "SC:" + subclassAug.name());
        } else {
            // No subclass-specific available — fallback to a universal pick
            Augment fallback = rollFallbackUniversal(level, rng, allPicked);
            if (fallback != null) {
                int placeholderIdx = choices.indexOf("SUBCLASS_SPECIFIC");
                choices.set(placeholderIdx, fallback.name());
            } else {
                // When both the subclass pool and the universal pools are exhausted, the
                // placeholder is dropped and the screen gets one choice fewer.
                choices.remove("SUBCLASS_SPECIFIC");
            }
        }
        return choices;
    }

    /**
     * Up to three slots are filled, each from a tier rolled with level-based weights. The set of
     * picked ids grows with each slot, so the three choices are distinct and none is already
     * owned.
     */
    private static java.util.List<String> rollShatteredAugments(int level, java.util.Random rng, java.util.Set<String> owned) {
        // Shattered Augments: up to 3 weighted tier rolls (T1/T2/T3).
        java.util.List<String> choices = new java.util.ArrayList<>();
        java.util.Set<String> picked = new java.util.HashSet<>(owned);
        for (int s = 0; s < 3; s++) {
            int tier = ShatteredChoices.ShatteredAugment.rollWeightedTier(level, rng);
            // If tier has no remaining options, fall back to next available tier
            java.util.List<net.drarerix.sensoryabyss.classes.shattered.ShatteredChoices.ShatteredAugment> pool = null;
            // The rolled tier is tried first, then the fallback order: tier 3 falls back to 2 then
            // 1, tier 2 to 1 then 3, and tier 1 to 2 then 3.
            int[] tierOrder = (tier == 3) ? new int[]{3,2,1} : (tier == 2) ? new int[]{2,1,3} : new int[]{1,2,3};
            boolean gotPool = false;
            for (int t : tierOrder) {
                pool = ShatteredChoices.ShatteredAugment.getPoolForTier(t);
                pool.removeIf(a -> picked.contains(a.id));
                if (!pool.isEmpty()) { gotPool = true; break; }
            }
            // When all three tiers are empty the loop stops early, so the list can hold fewer than
            // three ids or none at all.
            if (!gotPool) break;
            // Shuffling and then taking the first entry gives a uniform pick within the chosen
            // tier.
            java.util.Collections.shuffle(pool, rng);
            String newId = pool.get(0).id;
            choices.add(newId);
            picked.add(newId);
        }
        return choices;
    }

    /** Fallback universal pick only when subclass-specific pool is exhausted. Returns null if even that's empty. */
    private static Augment rollFallbackUniversal(int level, java.util.Random rng, java.util.Set<String> excluded) {
        // This uses the same tier fallback order as the Shattered roll, excluding by augment name,
        // and returns null only when every tier is empty once the exclusions are removed.
        int tier = Augment.rollWeightedTier(level, rng);
        int[] tierOrder = (tier == 3) ? new int[]{3,2,1} : (tier == 2) ? new int[]{2,1,3} : new int[]{1,2,3};
        for (int tryTier : tierOrder) {
            java.util.List<Augment> pool = Augment.getPoolForTier(tryTier);
            pool.removeIf(a -> excluded.contains(a.name()));
            if (!pool.isEmpty()) {
                java.util.Collections.shuffle(pool, rng);
                return pool.get(0);
            }
        }
        return null;
    }

    public static net.drarerix.sensoryabyss.network.packet.OpenGuiPacket.GuiType getGuiTypeForLevel(int level) {
        return switch (level) {
            // The four stat-choice levels share one screen type; level 17's different label comes
            // only from getLevelUnlockName.
            case 2, 7, 12, 17 -> net.drarerix.sensoryabyss.network.packet.OpenGuiPacket.GuiType.STAT_CHOICE;
            case 3 -> net.drarerix.sensoryabyss.network.packet.OpenGuiPacket.GuiType.SUBCLASS_SELECTION;
            case 4 -> net.drarerix.sensoryabyss.network.packet.OpenGuiPacket.GuiType.COMBAT_STYLE_CHOICE;
            case 5 -> net.drarerix.sensoryabyss.network.packet.OpenGuiPacket.GuiType.SUBCLASS_PASSIVE;
            case 6, 10, 14, 18 -> net.drarerix.sensoryabyss.network.packet.OpenGuiPacket.GuiType.AUGMENT_CHOICE;
            case 8, 15, 19 -> net.drarerix.sensoryabyss.network.packet.OpenGuiPacket.GuiType.CORRUPTION_CHOICE;
            case 9 -> net.drarerix.sensoryabyss.network.packet.OpenGuiPacket.GuiType.ABILITY_MODIFIER;
            case 11 -> net.drarerix.sensoryabyss.network.packet.OpenGuiPacket.GuiType.SPEC_PATH_CHOICE;
            case 16 -> net.drarerix.sensoryabyss.network.packet.OpenGuiPacket.GuiType.MASTERY_CHOICE;
            case 20 -> net.drarerix.sensoryabyss.network.packet.OpenGuiPacket.GuiType.TRANSCENDENCE_CHOICE;
            // Level 1, level 13 and levels above 20 have no screen type here; level 13 is handled
            // separately by onLevelUp and sendLevelScreen.
            default -> null;
        };
    }

    /**
     * True if the level-up screen for this level has interactive content the player needs to see.
     */
    public static boolean levelHasScreen(IPlayerClassData data, int level) {
        // A null data object, or any non-Shattered class, gets no level-13 screen.
        if (level == 13) {
            // Level 13 only has a screen for Shattered players
            return data != null && data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED;
        }
        return getGuiTypeForLevel(level) != null;
    }

    /** Sends the appropriate level-up screen (or ultimate fanfare for Level 13 Shattered). */
    public static void sendLevelScreen(ServerPlayer player, IPlayerClassData data, int level) {
        // At level 13 nothing is sent for non-Shattered players; for Shattered players the
        // ULTIMATE_UNLOCK screen is sent in a server task, just as sendLevelUpPacket defers its
        // own packets.
        if (level == 13) {
            if (data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED) {
                player.m_20194_().execute(() ->
                    net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                        new net.drarerix.sensoryabyss.network.packet.OpenGuiPacket(
                            net.drarerix.sensoryabyss.network.packet.OpenGuiPacket.GuiType.ULTIMATE_UNLOCK, 13),
                        player));
            }
            return;
        }
        sendLevelUpPacket(player, data, level);
    }

    /** True if the player has already drafted an Ultimate-tier ability. */
    private static boolean hasShatteredUltimateDrafted(IPlayerClassData data) {
        // Ids that fromId cannot resolve return null and are skipped, so only a resolved
        // ULTIMATE-tier ability counts.
        for (String id : data.getDraftedAbilities()) {
            net.drarerix.sensoryabyss.classes.shattered.ShatteredAbility a =
                net.drarerix.sensoryabyss.classes.shattered.ShatteredAbility.fromId(id);
            if (a != null && a.tier == net.drarerix.sensoryabyss.classes.shattered.ShatteredAbility.Tier.ULTIMATE) {
                return true;
            }
        }
        return false;
    }

    /**
     * These labels are for the action-bar message only; they do not affect which screen is opened.
     */
    private static String getLevelUnlockName(int level) {
        return switch (level) {
            case 2  -> "Stat Choice unlocked";
            case 3  -> "Subclass Choice unlocked";
            case 4  -> "Combat Style unlocked";
            case 5  -> "Subclass Passive unlocked";
            case 6  -> "Augment #1 available";
            case 7  -> "Stat Choice unlocked";
            case 8  -> "Deepen a Sense unlocked";
            case 9  -> "Ability Modifier unlocked";
            case 10 -> "Augment #2 available";
            case 11 -> "Specialization Path unlocked";
            case 12 -> "Stat Choice unlocked";
            case 13 -> "Ultimate Ability unlocked!";
            case 14 -> "Augment #3 available";
            case 15 -> "Deepen a Sense unlocked";
            case 16 -> "Mastery Choice unlocked";
            case 17 -> "Enhanced Stat Choice unlocked";
            case 18 -> "Augment #4 available";
            case 19 -> "Deepen a Sense unlocked";
            case 20 -> "TRANSCENDENCE — You have reached the pinnacle";
            default -> "";
        };
    }

    /**
     * This is used for non-Shattered classes at level 13. It sets the unlock on both the
     * capability and the tag and marks level 13 as chosen in the same call.
     */
    private static void grantUltimateAbility(ServerPlayer player, IPlayerClassData data) {
        data.setUltimateUnlocked(true);
        data.markChoiceMade(13); // mark level 13 as resolved so re-login doesn't reopen it
        player.getPersistentData().m_128379_("UltimateUnlocked", true);
        String ultimateName = getUltimateName(data.getSubclass());
        player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                "§4⚡ §cULTIMATE UNLOCKED: §6" + ultimateName +
                "\n§7Fire it from the Ability Wheel [C] (the U slot), or bind Ultimate in Controls."));
    }

    /** Human-readable ultimate ability name per subclass, for the unlock message. */
    private static String getUltimateName(IPlayerClassData.Subclass subclass) {
        // Subclasses not listed here fall to the generic "Ultimate" name.
        return switch (subclass) {
            case RADIANT         -> "Nova";
            case SHADE           -> "Blackout";
            case FREQUENCY_RIDER -> "Overcharge";
            case HARMONIC        -> "Finale";
            case SPOREWEAVER     -> "The Land Answers";
            case MIASMA_WALKER   -> "Catastrophic Reaction";
            case MONOLITH        -> "Petrify";
            case SHARDBORN       -> "Cataclysm";
            case CORPSE_EATER    -> "Apex Ascendant";
            case NECROMANCER     -> "The Dead March";
            default              -> "Ultimate";
        };
    }

    // ═════════════════════════════════════════════════════════════════════
    // CHALK CRAFTING — set corresponding bit in chalkCraftedFlags
    // ═════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onChalkCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // This runs alongside onItemCrafted for the same craft event, so a chalk craft both pays
        // XP there and sets its flag here.
        net.minecraft.world.item.Item crafted = event.getCrafting().m_41720_();
        // Each chalk colour maps to a fixed bit from 0 to 4; any other item leaves bit at -1 and
        // is ignored.
        int bit = -1;
        if      (crafted == ModItems.WHITE_CHALK.get())    bit = 0;
        else if (crafted == ModItems.LAVENDER_CHALK.get()) bit = 1;
        else if (crafted == ModItems.GREEN_CHALK.get())    bit = 2;
        else if (crafted == ModItems.BLUE_CHALK.get())     bit = 3;
        else if (crafted == ModItems.RED_CHALK.get())      bit = 4;
        if (bit < 0) return;
        final int finalBit = bit;
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // The bit is set and the client synced only the first time that colour is crafted;
            // repeat crafts send nothing.
            if (!data.hasChalkCraftedBit(finalBit)) {
                data.setChalkCraftedBit(finalBit);
                ModNetworking.sendToPlayer(new SyncClassDataPacket(data), player);
            }
        });
    }
}
