/*
 * Keeps dormancy state for each zombie in a static map, keyed by the Integer from m_19879_ and
 * tagged with a dimension, and replaces each qualifying zombie's AI goals with a custom set.
 * onEntityJoin creates or reuses a zombie's ZombieDormancyData, may start it hunting based on
 * light and surface exposure, and queues a goal install. onServerLevelTick drains that queue for
 * the ticking dimension, installs the goal set for the zombie's variant, ticks every tracked entry
 * in that dimension, and drops entries whose entity is gone. onLivingHurt and
 * groupCallNearbyDormant wake zombies through the same shared data, and onServerStopping empties
 * both shared collections.
 */
package net.drarerix.sensoryabyss.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.entity.MinionZombie;
import net.drarerix.sensoryabyss.entity.ai.goal.zombie.BabyZombieGoals;
import net.drarerix.sensoryabyss.entity.ai.goal.zombie.ConditionalWanderGoal;
import net.drarerix.sensoryabyss.entity.ai.goal.zombie.HuskChargeGoal;
import net.drarerix.sensoryabyss.entity.ai.goal.zombie.ZombieAlertGoal;
import net.drarerix.sensoryabyss.entity.ai.goal.zombie.ZombieBurningChargeGoal;
import net.drarerix.sensoryabyss.entity.ai.goal.zombie.ZombieDoorBreakGoal;
import net.drarerix.sensoryabyss.entity.ai.goal.zombie.ZombieDormantGoal;
import net.drarerix.sensoryabyss.entity.ai.goal.zombie.ZombieGrabGoal;
import net.drarerix.sensoryabyss.entity.ai.goal.zombie.ZombieMeleeGoal;
import net.drarerix.sensoryabyss.entity.ai.goal.zombie.ZombieSmellGoal;
import net.drarerix.sensoryabyss.entity.ai.goal.zombie.ZombieSoundGoal;
import net.drarerix.sensoryabyss.entity.ai.goal.zombie.ZombieStumbleGoal;
import net.drarerix.sensoryabyss.entity.ai.goal.zombie.ZombieVillagerGoals;
import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyAccessors;
import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.drarerix.sensoryabyss.sense.MobSoundMemory;
import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class ZombieAIEventHandler {

    /**
     * Pairs a zombie's dormancy data with the dimension it was registered in. The level tick uses
     * this to process only entries that belong to the ticking level, and onEntityJoin uses it to
     * re-tag an existing entry when the same key joins a different dimension.
     */
    public static final class DormancyEntry {
        public final ZombieDormancyData data;
        public final ResourceKey<Level> dimension;

        public DormancyEntry(ZombieDormancyData data, ResourceKey<Level> dimension) {
            this.data            = data;
            this.dimension = dimension;
        }
    }

    /**
     * A ConcurrentHashMap, so the tick loop can remove entries through its iterator while the
     * static accessors read and insert. Its keys come from m_19879_ and are resolved back to
     * entities with m_6815_ in onServerLevelTick.
     */
    private static final Map<Integer, DormancyEntry> DORMANCY_DATA =
            new ConcurrentHashMap<>();

    // Entries are { entity id, dimension key }; goals are installed on the next END tick of that level.
    private static final List<Object[]> PENDING_GOAL_INSTALLS =
            Collections.synchronizedList(new ArrayList<>());

    /**
     * Read-only lookup. It returns null for zombies that were never registered, that onEntityJoin
     * filtered out, or whose entry the tick loop removed, so every caller must null-check.
     */
    public static ZombieDormancyData getDormancyData(Zombie zombie) {
        DormancyEntry entry = DORMANCY_DATA.get(zombie.m_19879_());
        return entry != null ? entry.data : null;
    }

    /**
     * Returns existing data, or a new instance that is stored only when the zombie is in a
     * ServerLevel. Elsewhere, each call returns a fresh instance that is not shared, and no later
     * lookup will find it.
     */
    public static ZombieDormancyData getOrCreateDormancyData(Zombie zombie) {
        DormancyEntry entry = DORMANCY_DATA.get(zombie.m_19879_());
        if (entry != null) return entry.data;

        ZombieDormancyData data = new ZombieDormancyData();
        if (zombie.m_9236_() instanceof ServerLevel sl) {
            DORMANCY_DATA.put(zombie.m_19879_(),
                    new DormancyEntry(data, sl.m_46472_()));
        }
        return data;
    }

    /**
     * Wakes up to maxCount dormant zombies near source and passes on the source's tracked player
     * if it has one. A non-positive radius or count does nothing. Neighbours with no data or that
     * are already awake are skipped without using up the count. For example, with maxCount 2 and
     * sorted neighbours [awake, dormant, dormant, dormant], the second and third are woken.
     */
    public static void groupCallNearbyDormant(Zombie source, int radius, int maxCount) {
        if (source == null || radius <= 0 || maxCount <= 0) return;
        if (!(source.m_9236_() instanceof ServerLevel level)) return;

        ZombieDormancyData srcData = getDormancyData(source);
        UUID inheritedTarget = srcData != null ? srcData.getTrackingPlayerUUID() : null;

        List<Zombie> nearby = level.m_6443_(
                Zombie.class,
                source.m_20191_().m_82400_(radius),
                z -> z != source
                        && !(z instanceof MinionZombie)
                        && !(z instanceof Drowned)
        );

        // Sorts candidates by ascending m_20280_(source), so the maxCount budget is spent on the
        // zombies at the front of that order.
        nearby.sort((a, b) -> Double.compare(
                a.m_20280_(source),
                b.m_20280_(source)
        ));

        int called = 0;
        for (Zombie z : nearby) {
            if (called >= maxCount) break;

            ZombieDormancyData zData = getDormancyData(z);
            if (zData == null || !zData.isDormant()) continue;

            // Only overwrites the neighbour's tracked player when the source had one; otherwise
            // the neighbour keeps any target it already tracked.
            if (inheritedTarget != null) {
                zData.setTrackingPlayerUUID(inheritedTarget);
            }

            zData.wake(ZombieDormancyData.WakeReason.GROUP_CALL);
            net.drarerix.sensoryabyss.sense.MobSoundMemory.forget(z);
            called++;
        }
    }

    /**
     * Only non-minion, non-drowned Zombies in a ServerLevel, with both config switches on, get
     * dormancy data here. Goals are not installed at this point; they are queued for the END phase
     * of that dimension's level tick.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;

        if (!(event.getEntity() instanceof Zombie zombie)) return;
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        if (!Config.COMMON.enableMobAiOverrides.get()) return;
        if (!Config.COMMON.enableZombieAiTweaks.get()) return;
        if (zombie instanceof MinionZombie) return;
        if (zombie instanceof Drowned) return;

        int finalId = zombie.m_19879_();

        ResourceKey<Level> dim  = serverLevel.m_46472_();

        // A key that already has an entry keeps its data, so the state held in ZombieDormancyData
        // is not reset. Only the dimension tag is replaced when it differs, which lets the new
        // level's tick loop find the entry.
        DormancyEntry existing = DORMANCY_DATA.get(finalId);
        final ZombieDormancyData data;
        if (existing != null) {
            data = existing.data;
            if (!existing.dimension.equals(dim)) {
                DORMANCY_DATA.put(finalId, new DormancyEntry(data, dim));
            }
        } else {
            data = new ZombieDormancyData();
            DORMANCY_DATA.put(finalId, new DormancyEntry(data, dim));
        }

        BlockPos pos = zombie.m_20183_();
        int skyLight   = serverLevel.m_45517_(LightLayer.SKY,   pos);
        int blockLight = serverLevel.m_45517_(LightLayer.BLOCK, pos);

        // Surface means Y above 62 with no roof found by isRoofed. For example, a zombie at y 70
        // with a solid block 3 above it is not on the surface, so only sky light above 4 or block
        // light above 7 can start it hunting.
        boolean isSurface = pos.m_123342_() > 62
                && !isRoofed(serverLevel, pos);

        // Zombies spawning in light or on the open surface start out hunting instead of dormant.
        if (skyLight > 4 || blockLight > 7 || isSurface) {
            // This also runs for reused data, so a zombie that rejoins in light is set to HUNTING
            // again and gains another 20 aggression.
            data.transitionTo(ZombieDormancyData.DormancyState.HUNTING);
            data.addAggression(20);
        }

        net.drarerix.sensoryabyss.SensoryAbyss.LOGGER.debug(
                "[SensoryAbyss] Zombie id={} joined dim={} dormant={}",
                finalId, dim.m_135782_(), data.isDormant());

        // The zombie keeps its current goals until onServerLevelTick consumes this entry in the
        // matching dimension.
        PENDING_GOAL_INSTALLS.add(new Object[]{ finalId, dim });
    }

    /**
     * Checks the five positions directly above pos and returns true at the first one that fails
     * both m_46859_ and its block state's m_60795_. A covering block six or more positions up is
     * not detected.
     */
    private static boolean isRoofed(ServerLevel level, BlockPos pos) {
        for (int dy = 1; dy <= 5; dy++) {
            if (!level.m_46859_(pos.m_6630_(dy))
                    && !level.m_8055_(pos.m_6630_(dy)).m_60795_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears both goal selectors, then installs exactly one variant. The check order matters: a
     * zombie with m_6162_() true goes to BabyZombieGoals only if it is neither a Husk nor a
     * ZombieVillager, so baby husks and baby villagers get their own variant's full set.
     */
    private static void installGoalStack(Zombie zombie, ZombieDormancyData data) {
        // Callers already exclude MinionZombie; this guard logs and returns before any goal is
        // removed.
        if (zombie instanceof MinionZombie) {
            net.drarerix.sensoryabyss.SensoryAbyss.LOGGER.warn(
                    "[SensoryAbyss] installGoalStack called on MinionZombie id={} — SKIPPING.",
                    zombie.m_19879_());
            return;
        }

        zombie.f_21345_.m_262460_(g -> true);
        zombie.f_21346_.m_262460_(g -> true);

        if (zombie.m_6162_() && !(zombie instanceof Husk) && !(zombie instanceof ZombieVillager)) {
            BabyZombieGoals.installBabyGoals(zombie, data);
            return;
        }

        if (zombie instanceof ZombieVillager zv) {
            installZombieVillagerGoals(zv, data);
            return;
        }

        if (zombie instanceof Husk husk) {
            installHuskGoals(husk, data);
            return;
        }

        installRegularZombieGoals(zombie, data);
    }

    /**
     * Several goals share slot 1 and ZombieStumbleGoal sits alone at 99. The only target-selector
     * goal is HurtByTargetGoal, so any other target comes from the custom goals or from the
     * tracked-player restore in onServerLevelTick.
     */
    private static void installRegularZombieGoals(Zombie zombie, ZombieDormancyData data) {
        zombie.f_21345_.m_25352_(0, new ZombieDormantGoal(zombie, data));

        zombie.f_21345_.m_25352_(1, new FloatGoal(zombie));
        zombie.f_21345_.m_25352_(1, new ZombieDoorBreakGoal(zombie, data));
        zombie.f_21345_.m_25352_(1, new ZombieBurningChargeGoal(zombie, data));
        zombie.f_21345_.m_25352_(2, new ZombieAlertGoal(zombie, data));
        zombie.f_21345_.m_25352_(3, new ZombieGrabGoal(zombie, data));
        zombie.f_21345_.m_25352_(4, new ZombieMeleeGoal(zombie, data));
        zombie.f_21345_.m_25352_(5, new ZombieSoundGoal(zombie, data));
        zombie.f_21345_.m_25352_(6, new ZombieSmellGoal(zombie, data));
        zombie.f_21345_.m_25352_(7, new ConditionalWanderGoal(zombie, data));
        zombie.f_21345_.m_25352_(8,  new LookAtPlayerGoal(zombie, Player.class, 8.0f));
        zombie.f_21345_.m_25352_(9,  new RandomLookAroundGoal(zombie));
        zombie.f_21345_.m_25352_(99, new ZombieStumbleGoal(zombie, data));

        zombie.f_21346_.m_25352_(1, new HurtByTargetGoal(zombie));
    }

    /**
     * Same as the regular set, except HuskChargeGoal takes slot 3. That moves grab through
     * look-around down by one, so RandomLookAroundGoal ends at 10.
     */
    private static void installHuskGoals(Husk husk, ZombieDormancyData data) {
        husk.f_21345_.m_25352_(0, new ZombieDormantGoal(husk, data));

        husk.f_21345_.m_25352_(1, new FloatGoal(husk));
        husk.f_21345_.m_25352_(1, new ZombieDoorBreakGoal(husk, data));
        husk.f_21345_.m_25352_(1, new ZombieBurningChargeGoal(husk, data));
        husk.f_21345_.m_25352_(2, new ZombieAlertGoal(husk, data));
        husk.f_21345_.m_25352_(3, new HuskChargeGoal(husk, data));
        husk.f_21345_.m_25352_(4, new ZombieGrabGoal(husk, data));
        husk.f_21345_.m_25352_(5, new ZombieMeleeGoal(husk, data));
        husk.f_21345_.m_25352_(6, new ZombieSoundGoal(husk, data));
        husk.f_21345_.m_25352_(7, new ZombieSmellGoal(husk, data));
        husk.f_21345_.m_25352_(8, new ConditionalWanderGoal(husk, data));
        husk.f_21345_.m_25352_(9,  new LookAtPlayerGoal(husk, Player.class, 8.0f));
        husk.f_21345_.m_25352_(10, new RandomLookAroundGoal(husk));
        husk.f_21345_.m_25352_(99, new ZombieStumbleGoal(husk, data));

        husk.f_21346_.m_25352_(1, new HurtByTargetGoal(husk));
    }

    /**
     * The regular set plus ZVScreamGoal, which shares slot 2 with ZombieAlertGoal, and
     * ZVMemoryFragmentGoal at 7, which moves wander and the look goals down by one.
     * ReducedStumbleGoal replaces ZombieStumbleGoal at 99. onLivingHurt finds ZVScreamGoal by
     * scanning f_21345_, so it must stay installed here.
     */
    private static void installZombieVillagerGoals(
            ZombieVillager zv, ZombieDormancyData data) {
        zv.f_21345_.m_25352_(0, new ZombieDormantGoal(zv, data));

        zv.f_21345_.m_25352_(1, new FloatGoal(zv));
        zv.f_21345_.m_25352_(1, new ZombieDoorBreakGoal(zv, data));
        zv.f_21345_.m_25352_(1, new ZombieBurningChargeGoal(zv, data));
        zv.f_21345_.m_25352_(2, new ZombieVillagerGoals.ZVScreamGoal(zv, data));
        zv.f_21345_.m_25352_(2, new ZombieAlertGoal(zv, data));
        zv.f_21345_.m_25352_(3, new ZombieGrabGoal(zv, data));
        zv.f_21345_.m_25352_(4, new ZombieMeleeGoal(zv, data));
        zv.f_21345_.m_25352_(5, new ZombieSoundGoal(zv, data));
        zv.f_21345_.m_25352_(6, new ZombieSmellGoal(zv, data));
        zv.f_21345_.m_25352_(7, new ZombieVillagerGoals.ZVMemoryFragmentGoal(zv, data));
        zv.f_21345_.m_25352_(8, new ConditionalWanderGoal(zv, data));
        zv.f_21345_.m_25352_(9,  new LookAtPlayerGoal(zv, Player.class, 8.0f));
        zv.f_21345_.m_25352_(10, new RandomLookAroundGoal(zv));
        zv.f_21345_.m_25352_(99, new ZombieVillagerGoals.ReducedStumbleGoal(zv, data));

        zv.f_21346_.m_25352_(1, new HurtByTargetGoal(zv));
    }

    /**
     * Runs for each server level once per tick in the END phase. It first drains queued installs
     * for this dimension, then ticks the dormancy data of every map entry tagged with this
     * dimension.
     */
    @SubscribeEvent
    public static void onServerLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel serverLevel)) return;

        ResourceKey<Level> currentDim = serverLevel.m_46472_();

        // The queue is copied and cleared under its lock and then processed outside it, so joins
        // during processing go to the live list. Entries for other dimensions are appended back
        // afterwards: when the overworld ticks, an overworld entry is installed and a nether entry
        // is re-queued for the nether's tick.
        if (!PENDING_GOAL_INSTALLS.isEmpty()) {
            List<Object[]> remaining = new ArrayList<>();
            List<Object[]> batch;
            synchronized (PENDING_GOAL_INSTALLS) {
                batch = new ArrayList<>(PENDING_GOAL_INSTALLS);
                PENDING_GOAL_INSTALLS.clear();
            }

            for (Object[] entry : batch) {
                int entityId = (int) entry[0];
                ResourceKey<?> dim = (ResourceKey<?>) entry[1];

                // Entries for other dimensions wait for that level's tick.
                if (!serverLevel.m_46472_().equals(dim)) {
                    remaining.add(entry);
                    continue;
                }

                // An entry whose entity is no longer found, or that has no dormancy data, is
                // dropped without a retry.
                Entity entity = serverLevel.m_6815_(entityId);
                if (entity instanceof Zombie zombie
                        && !(entity instanceof MinionZombie)) {
                    ZombieDormancyData data = getDormancyData(zombie);
                    if (data != null) installGoalStack(zombie, data);
                }
            }

            if (!remaining.isEmpty()) {
                synchronized (PENDING_GOAL_INSTALLS) {
                    PENDING_GOAL_INSTALLS.addAll(remaining);
                }
            }
        }

        // Entries tagged with other dimensions are left untouched. An entry in this dimension is
        // removed when m_6815_ finds nothing or m_213877_ is true; apart from the clear on server
        // stop, this is the only place the map shrinks.
        Iterator<Map.Entry<Integer, DormancyEntry>> iter =
                DORMANCY_DATA.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<Integer, DormancyEntry> mapEntry = iter.next();
            DormancyEntry dormEntry = mapEntry.getValue();

            if (!dormEntry.dimension.equals(currentDim)) continue;

            Entity entity = serverLevel.m_6815_(mapEntry.getKey());
            if (entity == null || entity.m_213877_()) {
                iter.remove();
                continue;
            }

            // An entity under this key that is not a Zombie is skipped, but its entry is kept.
            if (!(entity instanceof Zombie zombie)) continue;
            ZombieDormancyData data = dormEntry.data;

            data.tick(zombie);

            // A hunting zombie with no current m_5448_() target gets its tracked player back, but
            // only when that player is found in this level, m_6084_ is true, and m_7500_ and
            // m_5833_ are false. Otherwise the zombie stays without a target this tick.
            if (data.isHunting() && zombie.m_5448_() == null) {
                java.util.UUID trackId = data.getTrackingPlayerUUID();
                if (trackId != null) {
                    net.minecraft.world.entity.player.Player who =
                            serverLevel.m_46003_(trackId);
                    if (who != null && who.m_6084_()
                            && !who.m_7500_() && !who.m_5833_()) {
                        zombie.m_6710_(who);
                    }
                }
            }

            // Any target, whether restored above or set by a goal, resets the hunting-lost timer
            // on every tick in which the zombie has one.
            if (zombie.m_5448_() != null) {
                data.resetHuntingLostTimer();
            }
        }
    }

    /**
     * Only zombies that already have a map entry react. For example, a zombie that joined while
     * the config switches were off is untouched.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) return;
        if (zombie.m_9236_().m_5776_()) return;
        if (zombie instanceof MinionZombie) return;
        if (zombie instanceof Drowned) return;

        DormancyEntry entry = DORMANCY_DATA.get(zombie.m_19879_());
        if (entry == null) return;

        ZombieDormancyData data = entry.data;

        data.wake(ZombieDormancyData.WakeReason.DAMAGE);

        // The m_7639_ entity becomes the tracked player only when it is a Player; other damage
        // wakes the zombie without changing its tracked target.
        Entity attacker = event.getSource().m_7639_();
        if (attacker instanceof Player player) {
            data.setTrackingPlayerUUID(player.m_20148_());
        }

        data.triggerStumble(zombie.m_9236_().f_46441_);

        // Goes through every wrapped goal in f_21345_, so each installed grab goal is broken and
        // each husk charge is interrupted, whether or not that goal is running.
        zombie.f_21345_.m_148105_().forEach(wrapped -> {
            Goal goal = wrapped.m_26015_();
            if (goal instanceof ZombieGrabGoal grabGoal) {
                grabGoal.breakGrabOnHit();
            }
            if (goal instanceof HuskChargeGoal chargeGoal) {
                chargeGoal.interruptCharge();
            }
        });

        // Each hit on a zombie villager adds 20 aggression and triggers its scream goal; three
        // hits add 60 through this branch alone.
        if (zombie instanceof ZombieVillager) {
            data.addAggression(20);
            zombie.f_21345_.m_148105_().forEach(wrapped -> {
                Goal goal = wrapped.m_26015_();
                if (goal instanceof ZombieVillagerGoals.ZVScreamGoal screamGoal) {
                    screamGoal.triggerScream();
                }
            });
        }

        // A husk at aggression 60 or more takes 85% of the incoming amount, so 10 damage becomes
        // 8.5. The level is read after this hit's wake and triggerStumble calls.
        if (zombie instanceof Husk
                && data.getAggressionLevel() >= 60) {
            event.setAmount(event.getAmount() * 0.85f);
        }
    }

    /**
     * Clears both collections, so keys and queued installs from a stopped server are not matched
     * against entities of a later one.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        DORMANCY_DATA.clear();
        PENDING_GOAL_INSTALLS.clear();
    }

    /**
     * Drowned and minions are never dormant. When a map entry exists it decides the answer;
     * otherwise the DORMANT value is read from m_20088_, and false is returned if that read throws
     * NullPointerException.
     */
    public static boolean isZombieDormant(Zombie zombie) {
        if (zombie instanceof Drowned) return false;
        if (zombie instanceof MinionZombie) return false;

        DormancyEntry entry = DORMANCY_DATA.get(zombie.m_19879_());
        if (entry != null) return entry.data.isDormant();

        // Without server-side data (e.g. on the client), fall back to the synced entity flag.
        EntityDataAccessor<Boolean> accessor = ZombieDormancyAccessors.DORMANT;
        try {
            return zombie.m_20088_().m_135370_(accessor);
        } catch (NullPointerException npe) {
            return false;
        }
    }

    /**
     * Reads the ZombieCrawler key from getPersistentData() with m_128471_; this class never writes
     * that key.
     */
    public static boolean isZombieCrawler(Zombie zombie) {
        return zombie.getPersistentData().m_128471_("ZombieCrawler");
    }
}
