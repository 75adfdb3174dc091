package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ClassRegistry;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.pet.PetPartyTracking;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredEffectHandler;
import net.drarerix.sensoryabyss.fear.FearEventDispatcher;
import net.drarerix.sensoryabyss.horror.pacing.StressTracker;
import net.drarerix.sensoryabyss.magic.casting.SpellCastingManager;
import net.drarerix.sensoryabyss.magic.mana.SpellKillManaHandler;
import net.drarerix.sensoryabyss.migration.PlayerDataMigration;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.OpenGuiPacket;
import net.drarerix.sensoryabyss.network.packet.SyncAccessoryPacket;
import net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncEchoDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncManaDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncNumbMaterialPacket;
import net.drarerix.sensoryabyss.network.packet.SyncPartyDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncPetPartyTrackedPacket;
import net.drarerix.sensoryabyss.network.packet.SyncSanityDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncScentDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncSenseDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncWeatherStatePacket;
import net.drarerix.sensoryabyss.party.ClassSynergyHandler;
import net.drarerix.sensoryabyss.party.PartyManager;
import net.drarerix.sensoryabyss.party.ProximityBuffHandler;
import net.drarerix.sensoryabyss.progression.ElementForgingManager;
import net.drarerix.sensoryabyss.progression.ProgressionAttributeHandler;
import net.drarerix.sensoryabyss.sense.BodyResponseManager;
import net.drarerix.sensoryabyss.sense.PlayerWeightManager;
import net.drarerix.sensoryabyss.sense.ScentManager;
import net.drarerix.sensoryabyss.sense.VibrationManager;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge event subscriber for per-player server logic. The periodic tasks are keyed on each
 * player's own f_19797_, so their phase differs per player: mana sync every 4 ticks, vibration
 * every 10, full sync every 20, party status every 40, backups and sanity every 100, attribute
 * check every 600.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class PlayerEventHandler {

    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled; without this check every step below would run twice per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        // PlayerWeightManager.tick runs whatever m_5776_() returns; everything after the return
        // below runs only when it is false.
        PlayerWeightManager.tick(player);

        if (!player.m_9236_().m_5776_()) {
            BodyResponseManager.tickPlayer(player);
        }
        if (player.m_9236_().m_5776_()) return;

        // Lock player effects until class is chosen
        boolean chosen = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(cap -> cap.hasChosenClass()).orElse(true);
        // Because of orElse(true), a player without the class capability counts as having chosen
        // and is never locked. The early return also skips the backups, sanity, vibration and
        // periodic syncAllData below for players who haven't chosen.
        if (!chosen) {
            // Lock hunger at full
            player.m_36324_().m_38705_(20);
            player.m_36324_().m_38717_(20.0f);
            // Lock health to max
            if (player.m_21223_() < player.m_21233_()) {
                player.m_21153_(player.m_21233_());
            }
            return;
        }

        // Backup class and sense data to persistent NBT every 5 seconds for recovery
        if (player.f_19797_ % 100 == 0) {
            // Here class data is backed up only once a class is chosen, so an empty capability
            // cannot overwrite a good backup. Sense data is written every time.
            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
                if (cap.hasChosenClass()) {
                    player.getPersistentData().m_128365_("SA_ClassDataBackup", cap.serializeNBT());
                }
            });
            player.getCapability(ModCapabilities.PLAYER_SENSE_DATA).ifPresent(cap -> {
                player.getPersistentData().m_128365_("SA_SenseDataBackup", cap.serializeNBT());
            });
        }

        // Tick class-specific data
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
            if (cap.hasClass()) {
                net.drarerix.sensoryabyss.classes.AfflictionClass afflictionClass =
                    ClassRegistry.getClass(cap.getAfflictionClass());
                if (afflictionClass != null) {
                    afflictionClass.tick(player, cap);

                    // Blinded: tick down the mark cooldown
                    if (ForsakenHelper.hasBlinded(cap.getAfflictionClass())) {
                        // Counts down one per tick and stops at 0. The value lives in persistent
                        // data, not in the capability.
                        int cd = player.getPersistentData().m_128451_("MarkCooldownTicks");
                        if (cd > 0) player.getPersistentData().m_128405_("MarkCooldownTicks", cd - 1);
                    }
                }
            }
        });

        // Mana regeneration
        player.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(cap -> {
            // While getRegenTimer() is 0, no mana packet is sent here, and the client gets mana
            // only from the full sync every 20 ticks.
            cap.tickRegen();
            // Only sync every 4 ticks (~5 times/sec) to reduce packet volume
            if (cap.getRegenTimer() > 0 && (player.f_19797_ % 4 == 0) && player instanceof ServerPlayer sp) {
                ModNetworking.sendToPlayer(new SyncManaDataPacket(cap), sp);
            }
        });

        // Sanity regeneration and degradation (every 5 seconds)
        if (player.f_19797_ % 100 == 0 && Config.COMMON.enableSanitySystem.get()) {
            // Runs on the same ticks as the backup above. Since 100 is a multiple of 20, those are
            // full-sync ticks as well. This cycle runs first, so syncAllData sends the updated
            // sanity.
            player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(cap -> {
                cap.tickRegen();

                // Post-respawn grace period: suppress darkness drain right after respawning
                int graceTicks = player.getPersistentData().m_128451_("SanityRespawnGrace");
                // The cycle runs every 100 ticks and subtracts 100, so the 100 set on respawn
                // skips exactly one cycle. The return also skips safe-area recovery, the Dark
                // Comfort bonus and the sanity packet for that cycle, but tickRegen has already
                // run.
                if (graceTicks > 0) {
                    player.getPersistentData().m_128405_("SanityRespawnGrace", graceTicks - 100);
                    return; // Skip all darkness drain during grace period
                }

                // Apply fractional sanity drain from darkness/enemies.
                // SanityDrainAccum ticks up by the fractional amount each cycle and
                // fires a whole-point drain once it crosses 1.0.
                double drainAccum = player.getPersistentData().m_128459_("SanityDrainAccum");
                double drainThisFire = 0.0;

                boolean nearbySafe = true;
                boolean holdingLight = isHoldingLightSource(player);

                // Blinded classes are immune to darkness-based drain.
                boolean blindDarkImmune = false;
                // Blinded immunity clears all three darkness flags and also lifts the
                // light-level-8 requirement for safe-area recovery.
                IPlayerClassData cdBlind = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                    .resolve().orElse(null);
                if (cdBlind != null) {
                    blindDarkImmune = ForsakenHelper.hasBlinded(cdBlind.getAfflictionClass());
                }
                int lightLevel = player.m_9236_().m_46803_(player.m_20183_());
                ResourceKey<Level> dimKey = player.m_9236_().m_46472_();
                // In the two excluded dimensions all three darkness flags are false, so only
                // hostiles can make a spot unsafe there.
                boolean darknessDim = dimKey != Level.f_46429_ && dimKey != Level.f_46430_;
                // Darkness only counts outside the Nether and End. Holding a light
                // avoids the drain but the area is still unsafe at light level 4 or below.
                boolean trueDark = !blindDarkImmune && darknessDim && !holdingLight && lightLevel <= 1;
                // The thresholds nest: trueDark (level 1 or below) implies dimLight (level 5 or
                // below). The else-if below therefore only matters between levels 2 and 5 without
                // a light, or at level 4 or below with one.
                boolean dimLight = !blindDarkImmune && darknessDim && !holdingLight && lightLevel <= 5;
                boolean torchInDark = !blindDarkImmune && darknessDim && holdingLight && lightLevel <= 4;

                double darkFrac = 0.0;
                double threatFrac = 0.0;

                if (trueDark) {
                    // Sanity Effect 1: Darkness, ≈1/12 per cycle
                    drainThisFire += 0.083;
                    darkFrac += 0.083;
                    nearbySafe = false;
                } else if (dimLight || torchInDark) {
                    // Dim light or a light held in the dark: no drain, but not safe
                    nearbySafe = false;
                }

                // Sanity Effect 2: Hostile monsters within 10 blocks.
                // 3+ or 6+ add drain in true darkness; any hostile makes the area unsafe.
                long nearbyHostiles = player.m_9236_().m_6443_(
                        Monster.class,
                        player.m_20191_().m_82400_(10.0),
                        m -> m.m_6084_()
                ).size();

                // The bands are exclusive. 6 or more adds 0.083 and 3 to 5 adds 0.041, each only
                // in true darkness. 1 or 2 only mark the spot unsafe.
                if (nearbyHostiles >= 6) {                 // major
                    // ≈1/12 per cycle, only in true darkness
                    if (trueDark) {
                        drainThisFire += 0.083;
                        threatFrac += 0.083;
                    }
                    nearbySafe = false;
                } else if (nearbyHostiles >= 3) {          // moderate
                    // ≈1/24 per cycle, only in true darkness
                    if (trueDark) {
                        drainThisFire += 0.041;
                        threatFrac += 0.041;
                    }
                    nearbySafe = false;
                } else if (nearbyHostiles >= 1) {          // minor (1-2 hostiles)
                    nearbySafe = false;
                }

                // Record the sources of this cycle's drain.
                if (darkFrac > 0.0) cap.tallyLoss(SanityLossSource.DARKNESS, (float) darkFrac);
                if (threatFrac > 0.0) cap.tallyLoss(SanityLossSource.PREDATION, (float) threatFrac);

                // Sanity Recovery with no hostiles nearby:
                //   light level ≥ 8 (or Blinded) → +3 holding a light, +2 at level ≥ 12, +1 otherwise
                //   dimmer spot while holding a light → +2
                boolean inSafeArea = nearbySafe && (lightLevel >= 8 || blindDarkImmune);
                boolean inDimFeedSpot = nearbySafe && holdingLight; // hostile-free + lit
                // The capability is marked safe for both kinds of recovery spot, including one
                // that only qualifies through a held light.
                cap.setInSafeArea(inSafeArea || inDimFeedSpot);
                if (inSafeArea) {
                    int sanityGain;
                    if (holdingLight) {
                        sanityGain = 3;
                    } else if (lightLevel >= 12) {
                        sanityGain = 2;
                    } else {
                        sanityGain = 1;
                    }
                    cap.addSanity(sanityGain);
                } else if (inDimFeedSpot) {
                    // Dim-but-lit: holding a light in a hostile-free spot
                    cap.addSanity(2);
                }

                // Apply accumulated drain as whole points; the remainder decays
                // while not draining.
                if (drainThisFire > 0.0) {
                    // Shattered Will: -30% sanity drain.
                    IPlayerClassData classDataOpt = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                        .resolve().orElse(null);
                    // The reduction needs both isShattered and hasShatteredWill. It is applied
                    // before the fraction enters the bucket, so the carried remainder is already
                    // reduced.
                    if (classDataOpt != null
                            && ForsakenHelper.isShattered(classDataOpt)
                            && ShatteredEffectHandler.hasShatteredWill(classDataOpt)) {
                        drainThisFire *= 0.70;
                    }
                    // At 0.083 per cycle the bucket reaches 0.996 after 12 cycles and first
                    // removes a point on the 13th, about 1300 ticks into true darkness. With 6 or
                    // more hostiles as well it is 0.166 per cycle, and the 7th cycle removes the
                    // first point. Shattered Will turns 0.083 into about 0.058.
                    drainAccum += drainThisFire;
                    if (drainAccum >= 1.0) {
                        // The cast floors, so a bucket of 1.07 removes one point and carries 0.07
                        // into the next cycle.
                        int wholeDrain = (int) drainAccum;
                        cap.removeSanity(wholeDrain);
                        drainAccum -= wholeDrain;
                    }
                } else if (drainAccum > 0.0) {
                    // Decay the sub-point bucket when not actively draining
                    drainAccum = Math.max(0.0, drainAccum - 0.05);
                }
                // Written back on every cycle that gets past the grace check; the grace return
                // above leaves the stored value as it was.
                player.getPersistentData().m_128347_("SanityDrainAccum", drainAccum);

                // Shattered Dark Comfort: +1 sanity/cycle when safe at
                // light level 5 or below.
                IPlayerClassData classDataOpt2 = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                    .resolve().orElse(null);
                // Runs after drain and recovery are settled, so its +1 adds on top of any gain
                // above.
                if (classDataOpt2 != null
                        && ForsakenHelper.isShattered(classDataOpt2)
                        && ShatteredEffectHandler.hasDarkComfort(classDataOpt2)
                        && lightLevel <= 5
                        && nearbySafe) {
                    cap.addSanity(1);
                }

                // Sent on every cycle that gets past the grace check, in addition to the sanity
                // packet in syncAllData.
                if (player instanceof ServerPlayer sp) {
                    ModNetworking.sendToPlayer(new SyncSanityDataPacket(cap), sp);
                }
            });
        }

        // Periodic vibration generation from movement
        if (player.f_19797_ % 10 == 0 && player.m_20184_().m_82556_() > 0.001) {
            // Every 10 ticks, and only while m_82556_() of the motion exceeds 0.001, so standing
            // still generates nothing.
            VibrationManager.generateMovementVibration(player);
        }

        // Sync capability data to client every 20 ticks
        if (player instanceof ServerPlayer serverPlayer) {
            // Login and dimension change also call syncAllData directly, outside this 20-tick
            // period.
            if (player.f_19797_ % 20 == 0) {
                syncAllData(serverPlayer);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        if (event.getEntity() instanceof Player player) {
            if (player.m_9236_().m_5776_()) return;

            // Prevent damage if player hasn't chosen a class yet
            boolean chosen = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(cap -> cap.hasChosenClass()).orElse(true);
            // Same default as the tick lock: a missing capability counts as chosen. Cancelling
            // also skips the damage scent below.
            if (!chosen) {
                event.setCanceled(true);
                return;
            }

            // Every damage event on a player past the class check adds 6.0 scent.
            ScentManager.generateScent(player, 6.0f);
            BodyResponseManager.onPlayerDamaged(player, event.getSource(), event.getAmount());
            if (player instanceof ServerPlayer serverPlayer) StressTracker.onDamage(serverPlayer, event.getAmount());
        }
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (event.getEntity() instanceof Player player)
            event.setDistance(BodyResponseManager.onPlayerFall(player, event.getDistance()));
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getSource().m_7639_() instanceof Player killer) {
            if (killer.m_9236_().m_5776_()) return;

            LivingEntity killedEntity = event.getEntity();

            killer.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
                if (ForsakenHelper.hasBlinded(cap.getAfflictionClass())) {
                }
            });

            // Kill mana is handled only when the killer is a ServerPlayer.
            if (killer instanceof ServerPlayer serverKiller) {
                SpellKillManaHandler.onPlayerKill(serverKiller, killedEntity, event.getSource());
            }

            // Kills by fire spike the killer's scent further
            if (event.getSource().m_269533_(DamageTypeTags.f_268745_)) {
                // A fire kill gets both spikes, 7.0 here and 3.5 below.
                ScentManager.addEventSpike(killer, 7.0f);
            }

            // Any killing blow spikes the killer's scent
            ScentManager.addEventSpike(killer, 3.5f);
        }
    }

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // Order matters. The backup restore comes before the rebaseline and the sync, the
        // rebaseline before applyAll further down, and missed-choice prompts come last, after the
        // migration.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // Recover class/sense data from the persistent backup if the capability
            // NBT was lost. Runs before the sync below so the client gets the
            // restored data.
            restoreCapsFromBackupIfLost(serverPlayer);

            // Rebaseline accumulated stats before attributes are applied below.
            serverPlayer.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cd ->
                net.drarerix.sensoryabyss.progression.AccumulatedStatRebaseline.run(serverPlayer, cd));

            // Sync all capability data to the client
            syncAllData(serverPlayer);

            // Migrate legacy scent NBT
            ScentManager.migrateLegacyNbt(serverPlayer);

            // Reset rider invulnerability frames on join
            serverPlayer.getPersistentData().m_128405_("Rider_Iframes", 0);

            // Clear invisibility left over from an abyss walk that is no longer active
            if (serverPlayer.m_20147_() && !serverPlayer.m_7500_() && !serverPlayer.m_5833_()
                    && !AbyssWalkHandler.isPlayerInAbyssWalk(serverPlayer.m_20148_())) {
                // Invisibility is cleared only when none of the three exemptions hold and
                // AbyssWalkHandler reports no active walk for this UUID.
                serverPlayer.m_20331_(false);
            }

            // Re-apply class attributes and transcendence state on join
            serverPlayer.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
                if (cap.hasClass()) {
                    // Apply attribute bonuses before elemental forging.
                    ProgressionAttributeHandler.applyAll(serverPlayer, cap);
                    ElementForgingManager.apply(serverPlayer, cap);
                }
                RespecGrantService.runIfNeeded(serverPlayer, cap);
                if (cap.isUltimateUnlocked()) {
                    // The flag only goes one way here: an unlocked ultimate sets it, and a
                    // capability without one never clears it.
                    serverPlayer.getPersistentData().m_128379_("UltimateUnlocked", true);
                }
                // Clear a stale ritual flag once a transcendence choice exists
                // or the player is below level 20.
                boolean ritualFlag = serverPlayer.getPersistentData().m_128471_("TranscendenceRitualDone");
                // A flag that is kept (level 20 or more and no choice yet) blocks the ready flag
                // and the message below.
                if (ritualFlag) {
                    boolean choiceExists = cap.hasChoiceForLevel(20) || cap.getTranscendenceChoice() >= 0;
                    boolean leveledOut = cap.getClassLevel() < 20;
                    if (choiceExists || leveledOut) {
                        serverPlayer.getPersistentData().m_128473_("TranscendenceRitualDone");
                        serverPlayer.getPersistentData().m_128473_("TranscendenceReady");
                    }
                }
                // If the player is at level 20 with no Transcendence choice
                // and no completed ritual, mark transcendence as ready and
                // tell them what the ritual requires.
                if (cap.getClassLevel() >= 20
                        && cap.getTranscendenceChoice() < 0
                        && !cap.hasChoiceForLevel(20)
                        && !serverPlayer.getPersistentData().m_128471_("TranscendenceRitualDone")) {
                    // Level 20 is checked in several places in this lambda and they must agree.
                    // totemLine ends with its own newline so it fits between the two text blocks.
                    serverPlayer.getPersistentData().m_128379_("TranscendenceReady", true);
                    // The chat message is sent through the server executor.
                    final net.minecraft.server.level.ServerPlayer pendingMsgPlayer = serverPlayer;
                    final String totemLine = cap.getAfflictionClass()
                        == net.drarerix.sensoryabyss.capability.player.IPlayerClassData.AfflictionClass.THE_SHATTERED
                        ? "§8 • §fAll 5 Totems §8(Void, Echo, Iron, Plague, Blood)\n"
                        : "§8 • §fYour class Totem\n";
                    // The capability values are read now; only the chat send is queued on the
                    // server executor.
                    serverPlayer.m_20194_().execute(() -> pendingMsgPlayer.m_213846_(
                        net.minecraft.network.chat.Component.m_237113_("""
                            §4☠ §cTranscendence still pending. §4☠
                            §7The final transformation requires a ritual:
                            §8 • §f250 Corrupted Essence
                            §8 • §f5 Nether Stars
                            §8 • §f1 Dragon Egg
                            """ + totemLine + """
                            §7Bring these to a Ritual Altar and §cright-click §7to transcend.
                            §8(See the §6Transcendence Ritual§8 page in the Abyss Journal.)""")));
                }
            });

            // Send the tracked pet-party set to the client.
            ModNetworking.sendToPlayer(
                new SyncPetPartyTrackedPacket(PetPartyTracking.get(serverPlayer)),
                serverPlayer);

            // One-time starter gear grant; each piece can be disabled in the config.
            giveStarterItemsIfAbsent(serverPlayer);

            // Open class selection for players without a class, otherwise run
            // migrations and re-prompt any missed level choices.
            serverPlayer.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
                // A player with neither flag gets the selection GUI. A player who has chosen but
                // has no class gets neither the GUI nor the migrations.
                if (!cap.hasClass() && !cap.hasChosenClass()) {
                    serverPlayer.m_20194_().execute(() ->
                        ModNetworking.sendToPlayer(new OpenGuiPacket(OpenGuiPacket.GuiType.CLASS_SELECTION), serverPlayer));
                } else if (cap.hasClass()) {
                    PlayerDataMigration.runIfNeeded(serverPlayer, cap);
                    RespecGrantService.runIfNeeded(serverPlayer, cap);

                    // Check if player needs to complete missed level choices
                    int level = cap.getClassLevel();
                    // Levels start at 2. Only the lowest missed level with a non-null GUI type is
                    // prompted; missed levels without one are passed over.
                    for (int lvl = 2; lvl <= level; lvl++) {
                        if (!cap.hasChoiceForLevel(lvl)) {
                            var guiType = ClassProgressionHandler.getGuiTypeForLevel(lvl);
                            if (guiType != null) {
                                ClassProgressionHandler.sendLevelUpPacket(serverPlayer, cap, lvl);
                                break; // Only open one GUI at a time
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Restores class / sense capability data from the persistent-data backup when
     * the live class capability holds no chosen class.
     *
     * <p>Guarded on the live capability being empty so it is a no-op on every normal
     * login and cannot clobber a healthy capability.
     */
    private static void restoreCapsFromBackupIfLost(ServerPlayer player) {
        net.minecraft.nbt.CompoundTag pd = player.getPersistentData();
        // Only a compound stored under the key counts as a backup.
        if (!pd.m_128425_("SA_ClassDataBackup", 10)) {
            return; // no backup to restore from - brand-new player
        }
        boolean capHasProgress = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
            .map(cap -> cap.hasChosenClass()).orElse(false);
        if (capHasProgress) {
            return; // capability is healthy - nothing to recover
        }

        // A one-element array lets the lambda report back, since a lambda can only capture
        // effectively final locals.
        boolean[] restored = { false };
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
            cap.deserializeNBT(pd.m_128469_("SA_ClassDataBackup"));
            // Sense data is restored only when the class backup produced a chosen class.
            if (cap.hasChosenClass()) {
                restored[0] = true;
            } else {
                cap.reset(); // backup was nothing / unreadable - leave cleanly empty
            }
        });
        if (!restored[0]) {
            return;
        }

        if (pd.m_128425_("SA_SenseDataBackup", 10)) {
            player.getCapability(ModCapabilities.PLAYER_SENSE_DATA).ifPresent(cap ->
                cap.deserializeNBT(pd.m_128469_("SA_SenseDataBackup")));
        }

        SensoryAbyss.LOGGER.info(
            "Recovered Sensory Abyss class/sense data from the persistent-data backup for {} - "
            + "the capability NBT was missing (likely the mod was disabled and re-enabled).",
            player.m_7755_().getString());
    }

    /**
     * Grants starter gear at most once per player. The flags are stamped only after all grants, so
     * an exception partway through leaves the gate open for the next login. The flags are stamped
     * even when every grant is disabled in the config, so enabling one later does not reach
     * players who have already joined.
     */
    private static void giveStarterItemsIfAbsent(ServerPlayer player) {
        // One-time gate, checked on both the PlayerPersisted key and the
        // older root key; both are stamped once the grant has run.
        String FLAG = "SA_StarterItemsGiven";
        net.minecraft.nbt.CompoundTag root = player.getPersistentData();
        // Make sure PlayerPersisted exists first: getCompound on a missing key
        // returns a detached empty compound, so a flag written to it would be lost.
        if (!root.m_128441_("PlayerPersisted")) {
            root.m_128365_("PlayerPersisted", new net.minecraft.nbt.CompoundTag());
        }
        net.minecraft.nbt.CompoundTag persisted = root.m_128469_("PlayerPersisted");

        if (persisted.m_128471_(FLAG)) return; // modern gate set - never repeat

        // Older saves only have the root flag; adopt it into PlayerPersisted.
        if (root.m_128471_(FLAG)) {
            persisted.m_128379_(FLAG, true);
            return;
        }

        Config.Common cfg = Config.COMMON;

        // Abyss Journal - already has its own duplicate-check inside.
        if (cfg.giveJournalOnSpawn.get()) {
            net.drarerix.sensoryabyss.item.tool.AbyssJournalItem.giveJournalIfAbsent(player);
        }

        // Flashlight - give if the player has no flashlight in inventory.
        if (cfg.giveFlashlightOnSpawn.get()) {
            boolean hasFlashlight = false;
            // Any slot counts, and any FlashlightItem counts, charged or not.
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                if (player.m_150109_().m_8020_(i).m_41720_()
                        instanceof net.drarerix.sensoryabyss.item.tool.FlashlightItem) {
                    hasFlashlight = true;
                    break;
                }
            }
            if (!hasFlashlight) {
                net.minecraft.world.item.ItemStack flashlight =
                    new net.minecraft.world.item.ItemStack(
                        net.drarerix.sensoryabyss.init.ModItems.FLASHLIGHT.get());
                // Fuel is set to getMaxFuel before the stack goes into the inventory.
                if (cfg.flashlightPreCharged.get()) {
                    net.drarerix.sensoryabyss.world.light.TorchItemFuelTracker.setFuel(
                        flashlight,
                        net.drarerix.sensoryabyss.world.light.TorchItemFuelTracker.getMaxFuel(flashlight));
                }
                if (!player.m_150109_().m_36054_(flashlight)) player.m_36176_(flashlight, false);
            }
        }

        // Battery - give if the player has no battery in inventory.
        if (cfg.giveBatteryOnSpawn.get()) {
            boolean hasBattery = false;
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                if (net.drarerix.sensoryabyss.item.tool.FlashlightItem
                        .isBattery(player.m_150109_().m_8020_(i))) {
                    hasBattery = true;
                    break;
                }
            }
            if (!hasBattery) {
                net.minecraft.world.item.ItemStack battery = new net.minecraft.world.item.ItemStack(
                        net.drarerix.sensoryabyss.init.ModItems.BATTERY.get());
                if (!player.m_150109_().m_36054_(battery)) player.m_36176_(battery, false);
            }
        }

        // Stamp the flag on both keys.
        persisted.m_128379_(FLAG, true);
        root.m_128379_(FLAG, true);
    }

    /**
     * Copies capability data from the old player entity to the new one on
     * respawn and on return from the End.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // ── Non-death clone (End return): copy class, sense, accessory,
        // corruption, party and horror discovery caps.
        if (!event.isWasDeath()) {
            Player original = event.getOriginal();
            Player clone    = event.getEntity();
            try {
                // Forge invalidates the original's capabilities once it is removed, so they are
                // revived for reading and invalidated again after the copies.
                original.reviveCaps();
                original.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(oldCap -> {
                    // Class data is copied only when the old capability has a class; the other
                    // capabilities here are copied unconditionally.
                    if (oldCap.hasClass()) {
                        clone.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(newCap ->
                            newCap.copyFrom(oldCap));
                    }
                });
                original.getCapability(ModCapabilities.PLAYER_SENSE_DATA).ifPresent(oldCap ->
                    clone.getCapability(ModCapabilities.PLAYER_SENSE_DATA).ifPresent(newCap ->
                        newCap.copyFrom(oldCap)));
                original.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA).ifPresent(oldCap ->
                    clone.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA).ifPresent(newCap ->
                        newCap.copyFrom(oldCap)));
                original.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(oldCap ->
                    clone.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(newCap ->
                        newCap.copyFrom(oldCap)));
                original.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(oldCap ->
                    clone.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(newCap ->
                        newCap.copyFrom(oldCap)));
                original.getCapability(ModCapabilities.PLAYER_HORROR_DISCOVERY_DATA).ifPresent(oldCap ->
                    clone.getCapability(ModCapabilities.PLAYER_HORROR_DISCOVERY_DATA).ifPresent(newCap ->
                        newCap.copyFrom(oldCap)));
                original.invalidateCaps();
            } catch (Exception e) {
                SensoryAbyss.LOGGER.warn("Failed to copy capabilities on End-return clone", e);
            }
            return; // non-death clones do nothing else
        }
        if (event.isWasDeath()) {
            Player original = event.getOriginal();
            Player clone = event.getEntity();
            net.minecraft.nbt.CompoundTag pd = clone.getPersistentData();

            // Copy class data capability from old player to new player
            boolean classDataCopied = false;
            boolean senseDataCopied = false;
            try {
                original.reviveCaps();
                // One-element arrays let the lambdas report success back to this method.
                boolean[] classCopied = {false};
                original.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(oldCap -> {
                    if (oldCap.hasClass()) {
                        clone.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(newCap -> {
                            newCap.copyFrom(oldCap);
                            classCopied[0] = true;
                        });
                    }
                });
                // Stays false if the copy threw or the old capability had no class, and either
                // case falls through to the backup below.
                classDataCopied = classCopied[0];

                // Always copy sense data
                boolean[] senseCopied = {false};
                original.getCapability(ModCapabilities.PLAYER_SENSE_DATA).ifPresent(oldCap -> {
                    clone.getCapability(ModCapabilities.PLAYER_SENSE_DATA).ifPresent(newCap -> {
                        newCap.copyFrom(oldCap);
                        senseCopied[0] = true;
                    });
                });
                senseDataCopied = senseCopied[0];

                // Always copy accessory data
                original.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA).ifPresent(oldCap -> {
                    clone.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA).ifPresent(newCap -> {
                        newCap.copyFrom(oldCap);
                    });
                });

                // Always copy horror discovery data
                original.getCapability(ModCapabilities.PLAYER_HORROR_DISCOVERY_DATA).ifPresent(oldCap -> {
                    clone.getCapability(ModCapabilities.PLAYER_HORROR_DISCOVERY_DATA).ifPresent(newCap -> {
                        newCap.copyFrom(oldCap);
                    });
                });

                // Always copy corruption tracking data
                original.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(oldCap -> {
                    clone.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(newCap -> {
                        newCap.copyFrom(oldCap);
                    });
                });

                // Always copy party data
                original.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(oldCap -> {
                    clone.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(newCap -> {
                        newCap.copyFrom(oldCap);
                    });
                });

                original.invalidateCaps();
            } catch (Exception e) {
                SensoryAbyss.LOGGER.warn("Failed to revive caps for class data copy on death, using NBT backup", e);
            }

            // Fallback: restore class data from persistent NBT backup if capability copy failed
            if (!classDataCopied && pd.m_128441_("SA_ClassDataBackup")) {
                // The fallback reads the backup from the clone's persistent data, not the
                // original's.
                clone.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(newCap -> {
                    newCap.deserializeNBT(pd.m_128469_("SA_ClassDataBackup"));
                });
                SensoryAbyss.LOGGER.info("Restored class data from NBT backup for player {}", clone.m_7755_().getString());
            }
            // Fallback for sense data too
            if (!senseDataCopied && pd.m_128441_("SA_SenseDataBackup")) {
                clone.getCapability(ModCapabilities.PLAYER_SENSE_DATA).ifPresent(newCap -> {
                    newCap.deserializeNBT(pd.m_128469_("SA_SenseDataBackup"));
                });
            }

            // Copy learned spells (kept in persistent NBT, not in a capability)
            // so players don't lose discovered spells on death
            try {
                net.minecraft.nbt.CompoundTag originalPersistent = original.getPersistentData();
                net.minecraft.nbt.CompoundTag originalSAData = originalPersistent.m_128469_("SensoryAbyss");

                if (originalSAData.m_128425_("LearnedSpells", 9)) {  // 9 = ListTag
                    // Ensure clone has the SensoryAbyss compound
                    net.minecraft.nbt.CompoundTag cloneSAData;
                    // A new compound is attached under the key first so that the list written into
                    // it is kept.
                    if (pd.m_128425_("SensoryAbyss", 10)) {  // 10 = CompoundTag
                        cloneSAData = pd.m_128469_("SensoryAbyss");
                    } else {
                        cloneSAData = new net.minecraft.nbt.CompoundTag();
                        pd.m_128365_("SensoryAbyss", cloneSAData);
                    }

                    // Copy the spell list
                    cloneSAData.m_128365_("LearnedSpells", originalSAData.m_128437_("LearnedSpells", 8).m_6426_());  // 8 = StringTag
                }
            } catch (Exception e) {
                SensoryAbyss.LOGGER.warn("Failed to copy learned spells across death for player {}",
                    clone.m_7755_().getString(), e);
            }

            // Copy per-spell mastery across death
            try {
                net.drarerix.sensoryabyss.magic.spell.SpellMastery.copyAcrossDeath(original, clone);
            } catch (Exception e) {
                SensoryAbyss.LOGGER.warn("Failed to copy spell mastery across death for player {}",
                    clone.m_7755_().getString(), e);
            }

            // Re-apply class attributes and element forging on the respawned player
            clone.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
                if (cap.hasClass()) {
                    ProgressionAttributeHandler.applyAll(clone, cap);
                    // Element Forging: restore stashed bound items from the
                    // original entity, then re-apply.
                    ElementForgingManager.restoreStashedBoundItems(clone, original);
                    ElementForgingManager.apply(clone, cap);
                }
                // Re-write the restored capability to persistent data so the persistent
                // backup does not stay stale after death restoration.
                pd.m_128365_("SA_ClassDataBackup", cap.serializeNBT());
            });

            // Transient death effects - scent/essence state must not persist through respawn
            pd.m_128405_("ScentSmokeTimer", 0);
            pd.m_128405_("ScentFlowerConfuseTimer", 0);
            pd.m_128473_("ScentMaskExpire");
            pd.m_128473_("ScentSmokeCoated");
            pd.m_128473_("ScentFlowerConfused");
            pd.m_128473_("EssenceWallClimb");
            pd.m_128473_("EssenceBlink");
            pd.m_128473_("EssenceBlinkCharges");
            pd.m_128473_("EssenceBlinkRegenAt");
            pd.m_128473_("EssenceFlight");
            pd.m_128473_("EssenceFlightBudget");
            pd.m_128473_("EssenceUnstoppable");
            pd.m_128473_("UnfedOneShot_Fortitude");
            pd.m_128473_("UnfedOneShot_Volatile");
            pd.m_128473_("UnfedOneShot_SecondWind");
            pd.m_128473_("EssenceLeap");
            pd.m_128473_("EssenceAquaDash");
            pd.m_128473_("EssenceGroundPound");
            pd.m_128473_("EssenceLifeLeech");
            pd.m_128473_("EssenceExecutioner");
            pd.m_128473_("EssenceBackstab");
            pd.m_128473_("EssenceCleave");
            pd.m_128473_("EssenceDoubleStrike");
            pd.m_128473_("EssenceBerserkRage");
            pd.m_128473_("EssenceMomentum");
            pd.m_128473_("EssenceMomentumStacks");
            pd.m_128473_("EssenceFrostTouch");
            pd.m_128473_("EssenceShockStrike");
            pd.m_128473_("EssenceVoidTouch");
            pd.m_128473_("EssencePyroAura");
            pd.m_128473_("EssencePoisonAura");
            pd.m_128473_("EssenceSecondWind");
            pd.m_128473_("EssenceDeflect");
            pd.m_128473_("EssenceThickHide");
            pd.m_128473_("EssenceThornAura");
            pd.m_128473_("EssenceCounterStance");
            pd.m_128473_("EssencePhaseShift");
            pd.m_128473_("EssenceBulwark");
            pd.m_128473_("EssenceBulwarkStill");
            pd.m_128473_("EssenceApexPresence");
            pd.m_128473_("EssenceTitanBlood");
            pd.m_128473_("EssenceKeenSense");
            pd.m_128473_("EssenceScavengerEye");
            pd.m_128473_("EssenceHuntersMark");
            pd.m_128473_("EssenceHuntersMarkTarget");
            pd.m_128473_("EssenceSoulFeast");
            pd.m_128473_("EssenceSoulFeastLastKill");
            pd.m_128473_("EssencePrimalRoar");
            pd.m_128473_("EssenceMimicGrowth");
            pd.m_128473_("EssenceMimicStacks");
            pd.m_128473_("EssenceMimicLastEat");
            pd.m_128405_("SA_UnfedFoodSnapshot", 20);
            pd.m_128350_("SA_UnfedSatSnapshot", 5.0f);
            pd.m_128473_("SA_UnfedEssenceJustAte");

            // Copy mana data capability from old player to new player
            try {
                // The original's capabilities were invalidated after the copies above, so they are
                // revived again to read mana. Failures here are dropped without a log line.
                original.reviveCaps();
                original.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(oldCap -> {
                    clone.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(newCap -> {
                        newCap.copyFrom(oldCap);
                    });
                });
                original.invalidateCaps();
            } catch (Exception ignored) {}

            // Reset sanity to 60 after death and mark the player as in a safe area
            clone.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(cap -> {
                // Sanity restarts at 60 regardless of its value before death.
                cap.setSanity(60);
                cap.setInSafeArea(true);
            });
            // Give 5 seconds (100 ticks) of darkness/enemy drain immunity after respawn
            clone.getPersistentData().m_128405_("SanityRespawnGrace", 100);

            // Clear the per-player perception cache, which is stale across death.
            clone.getCapability(net.drarerix.sensoryabyss.sense.perception.PlayerPerceptionCache.CAPABILITY)
                .ifPresent(net.drarerix.sensoryabyss.sense.perception.PlayerPerceptionCache::clear);
        }
    }

    /**
     * Sends every per-player state to the owning client. It also writes: for a Shattered player
     * with an empty loadout it fills loadout slots, and it unlocks the intro poem on every call.
     */
    private static void syncAllData(ServerPlayer player) {
        // Sync sense data
        player.getCapability(ModCapabilities.PLAYER_SENSE_DATA).ifPresent(cap -> {
            ModNetworking.sendToPlayer(new SyncSenseDataPacket(cap), player);
        });

        // Sync class data
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
            // The class packet is built before the Shattered loadout fill below. On the call that
            // fills the loadout, the new slots reach the client only through
            // SyncShatteredDraftPacket.
            ModNetworking.sendToPlayer(new SyncClassDataPacket(cap), player);
            if (ForsakenHelper.hasNumb(cap.getAfflictionClass())) ModNetworking.sendToPlayer(new SyncNumbMaterialPacket(cap), player);

            // Shattered: if no loadout slot is bound, fill the loadout with the
            // active drafted abilities. Never override an existing loadout.
            if (cap.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED) {
                boolean anyBound = false;
                // Six loadout slots, 0 to 5; any non-null, non-empty id counts as bound.
                for (int s = 0; s < 6; s++) {
                    String cur = cap.getLoadoutSlot(s);
                    if (cur != null && !cur.isEmpty()) {
                        anyBound = true;
                        break;
                    }
                }
                if (!anyBound) {
                    int slot = 0;
                    // Example: drafted [passive, A, B] with every slot empty puts A in slot 0 and
                    // B in slot 1. slot advances only on an accepted id, and at most six are
                    // taken.
                    for (String id : cap.getDraftedAbilities()) {
                        if (slot >= 6) break;
                        net.drarerix.sensoryabyss.classes.shattered.ShatteredAbility ab = net.drarerix.sensoryabyss.classes.shattered.ShatteredAbility.fromId(id);
                        if (ab == null || !ab.isActive()) continue;
                        cap.setLoadoutSlot(slot++, id);
                    }
                }

                // Sync drafted abilities and loadout
                ModNetworking.sendToPlayer(
                    new net.drarerix.sensoryabyss.network.packet.SyncShatteredDraftPacket(cap), player);
            }
        });

        // Sync mana data
        player.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(cap -> {
            ModNetworking.sendToPlayer(new SyncManaDataPacket(cap), player);
        });

        // Sync sanity data
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(cap -> {
            ModNetworking.sendToPlayer(new SyncSanityDataPacket(cap), player);
        });

        // Sync unlocked poems; the intro poem is always unlocked.
        net.drarerix.sensoryabyss.lore.PoemUnlocker.syncTo(player);
        net.drarerix.sensoryabyss.lore.PoemUnlocker.unlock(player,
            net.drarerix.sensoryabyss.SensoryAbyss.id("poems/intro"));

        // Sync party data
        player.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(cap -> {
            ModNetworking.sendToPlayer(new SyncPartyDataPacket(cap), player);
        });

        // Sync echo data
        player.getCapability(ModCapabilities.PLAYER_ECHO_DATA).ifPresent(cap -> {
            ModNetworking.sendToPlayer(new SyncEchoDataPacket(cap), player);
        });

        // Sync corruption data
        player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(cap -> {
            ModNetworking.sendToPlayer(net.drarerix.sensoryabyss.network.packet.SyncCorruptionDataPacket.fromCap(cap), player);
        });

        // Sync accessory data
        player.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA).ifPresent(cap -> {
            ModNetworking.sendToPlayer(new SyncAccessoryPacket(cap), player);
        });

        // Sync scent data + active smoke/flower effects
        ModNetworking.sendToPlayer(new SyncScentDataPacket(
            ScentManager.getScentLevel(player),
            ScentManager.getMaskRemaining(player),
            player.getPersistentData().m_128451_("ScentSmokeTimer"),
            player.getPersistentData().m_128451_("ScentFlowerConfuseTimer"),
            ""
        ), player);

        // Sync the current weather state to the client (Overworld only).
        if (player.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl
                && sl.m_46472_() == net.minecraft.world.level.Level.f_46428_) {
            // The enums are sent by ordinal, so client and server must share the same enum order.
            ModNetworking.sendToPlayer(new SyncWeatherStatePacket(
                net.drarerix.sensoryabyss.sense.WeatherEventSystem.getPrecipType(sl).ordinal(),
                net.drarerix.sensoryabyss.sense.WeatherEventSystem.getPrecipIntensity(sl),
                net.drarerix.sensoryabyss.sense.WorldWindManager.getWindAngle(sl),
                net.drarerix.sensoryabyss.sense.WorldWindManager.getWindStrength(sl),
                net.drarerix.sensoryabyss.sense.WorldWindManager.isGustActive(sl),
                net.drarerix.sensoryabyss.sense.WeatherEventSystem.getOverlayType(sl).ordinal(),
                net.drarerix.sensoryabyss.sense.WeatherEventSystem.getOverlayIntensity(sl),
                net.drarerix.sensoryabyss.sense.WeatherEventSystem.getOverlayCenterX(sl),
                net.drarerix.sensoryabyss.sense.WeatherEventSystem.getOverlayCenterZ(sl),
                net.drarerix.sensoryabyss.sense.WeatherEventSystem.getOverlayRadius(sl)
            ), player);
        }
    }

    /**
     * Clears the per-player perception cache on dimension transitions and
     * re-applies class attributes and a full sync on the next server task.
     */
    @SubscribeEvent
    public static void onDimensionChange(net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // The perception cache is cleared at once; the attribute work and the sync are queued on
        // the server executor.
        sp.getCapability(net.drarerix.sensoryabyss.sense.perception.PlayerPerceptionCache.CAPABILITY)
            .ifPresent(net.drarerix.sensoryabyss.sense.perception.PlayerPerceptionCache::clear);
        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
            if (cap.hasClass()) {
                sp.m_20194_().execute(() -> {
                    ProgressionAttributeHandler.applyAll(sp, cap);
                    ElementForgingManager.apply(sp, cap);
                    syncAllData(sp);
                });
            }
        });
    }

    // ── Attribute Safety-Net ────────────────────────────────────────────────
    // Every 30 seconds, if the class data has augments but none of our
    // ATTACK_DAMAGE modifiers are present, re-apply all attribute bonuses.
    @SubscribeEvent
    public static void onAttributeSafetyTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;
        // Only run every 30 seconds (600 ticks)
        if (event.player.f_19797_ % 600 != 0) return;

        if (!(event.player instanceof ServerPlayer sp)) return;

        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
            if (!cap.hasClass()) return;

            net.minecraft.world.entity.ai.attributes.AttributeInstance dmgAttr =
                sp.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);

            // With no augments the check is skipped entirely. A modifier whose name starts with
            // none of the four prefixes is not counted as one of ours.
            if (dmgAttr != null && cap.getAugmentCount() > 0) {
                // Look for any modifier name that belongs to us.
                boolean hasAnyMod = dmgAttr.m_22122_().stream().anyMatch(m -> 
                    m.m_22214_().startsWith("augment_damage_") ||
                    m.m_22214_().startsWith("stat_damage_") ||
                    m.m_22214_().startsWith("combat_style_damage") ||
                    m.m_22214_().startsWith("corruption_damage")
                );

                if (!hasAnyMod) {
                    // The modifiers are missing - re-apply everything.
                    ProgressionAttributeHandler.applyAll(sp, cap);
                    ElementForgingManager.apply(sp, cap);
                }
            }
        });
    }

    // ── Party Friendly Fire Prevention ───────────────────────────────────────
    // If a player attacks another party member, cancel the damage
    @SubscribeEvent
    public static void onFriendlyFire(LivingDamageEvent event) {
        if (event.getSource().m_7639_() instanceof Player attacker
                && event.getEntity() instanceof Player victim) {
            if (attacker.m_9236_().m_5776_()) return;
            // Only player-on-player damage reaches this check; everything else passes through.
            if (PartyManager.shouldBlockFriendlyFire(attacker.m_20148_(), victim.m_20148_())) {
                event.setCanceled(true);
            }
        }
    }

    // Party periodic maintenance: refresh member status every 40 ticks
    @SubscribeEvent
    public static void onPartySync(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;
        if (event.player.f_19797_ % 40 != 0) return;
        PartyManager.updateMemberStatus(event.player);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // The party disconnect runs first. The backups follow the tick backup's rule: class data
        // only once a class is chosen, sense data always.
        PartyManager.onPlayerDisconnect(event.getEntity().m_20148_());
        SpellCastingManager.onPlayerLogout(event.getEntity().m_20148_());
        ClassSynergyHandler.onPlayerDisconnect(event.getEntity().m_20148_());
        ProximityBuffHandler.onPlayerDisconnect(event.getEntity().m_20148_());
        FearEventDispatcher.onPlayerLogout(event.getEntity().m_20148_());

        // Back up class and sense data to persistent NBT
        Player player = event.getEntity();
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
            if (cap.hasChosenClass()) {
                player.getPersistentData().m_128365_("SA_ClassDataBackup", cap.serializeNBT());
            }
        });
        player.getCapability(ModCapabilities.PLAYER_SENSE_DATA).ifPresent(cap -> {
            player.getPersistentData().m_128365_("SA_SenseDataBackup", cap.serializeNBT());
        });
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        PartyManager.clear();
    }

    /**
     * True when either of the two held stacks is a light item.
     */
    private static boolean isHoldingLightSource(Player player) {
        return isLightItem(player.m_21205_()) || isLightItem(player.m_21206_());
    }

    private static boolean isLightItem(net.minecraft.world.item.ItemStack stack) {
        // Empty stacks are never light items. Other stacks match on m_41720_() by identity alone,
        // so count and NBT are ignored.
        if (stack.m_41619_()) return false;
        net.minecraft.world.item.Item item = stack.m_41720_();
        return item == net.minecraft.world.item.Items.f_42000_ ||
               item == net.minecraft.world.item.Items.f_42053_ ||
               item == net.minecraft.world.item.Items.f_42778_ ||
               item == net.minecraft.world.item.Items.f_42779_ ||
               item == net.minecraft.world.item.Items.f_42054_ ||
               item == net.minecraft.world.item.Items.f_42783_ ||
               item == net.minecraft.world.item.Items.f_42251_ ||
               item == net.minecraft.world.item.Items.f_42055_ ||
               item == net.minecraft.world.item.Items.f_42001_ ||
               item == net.minecraft.world.item.Items.f_42781_ ||
               item == net.minecraft.world.item.Items.f_42782_ ||
               item == net.minecraft.world.item.Items.f_42448_ ||
               item == net.minecraft.world.item.Items.f_151079_ ||
               item == net.minecraft.world.item.Items.f_42525_ ||
               item == net.minecraft.world.item.Items.f_42585_ ||
               item == net.minecraft.world.item.Items.f_42593_ ||
               item == net.minecraft.world.item.Items.f_42258_ ||
               item == net.minecraft.world.item.Items.f_41978_ ||
               item == net.minecraft.world.item.Items.f_151065_ ||
               item == net.minecraft.world.item.Items.f_151066_ ||
               item == net.minecraft.world.item.Items.f_151067_ ||
               item == net.minecraft.world.item.Items.f_151070_ ||
               item == net.minecraft.world.item.Items.f_151081_ ||
               item == net.minecraft.world.item.Items.f_151077_ ||
               item == net.minecraft.world.item.Items.f_151080_ ||
               item == net.minecraft.world.item.Items.f_151076_ ||
               item == net.minecraft.world.item.Items.f_151082_ ||
               item == net.minecraft.world.item.Items.f_151078_ ||
               item == net.minecraft.world.item.Items.f_151075_ ||
               item == net.minecraft.world.item.Items.f_151073_ ||
               item == net.minecraft.world.item.Items.f_151069_ ||
               item == net.minecraft.world.item.Items.f_151074_ ||
               item == net.minecraft.world.item.Items.f_151071_ ||
               item == net.minecraft.world.item.Items.f_151068_ ||
               item == net.minecraft.world.item.Items.f_151072_ ||
               item == net.drarerix.sensoryabyss.init.ModItems.ECHO_FLARE.get() ||
               item == net.drarerix.sensoryabyss.init.ModItems.ECHO_CRYSTAL.get() ||
               item == net.drarerix.sensoryabyss.init.ModItems.GRIMOIRE.get();
    }
}
