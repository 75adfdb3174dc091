/*
 * Keeps two server-side ledgers per player UUID: VICTIMS maps entity ids that a Blinded player has
 * damaged or tagged to the tick their mark ends, and GRUDGES maps living attackers that hurt a
 * Blinded player to a tick one in-game day later. onDamage and tagVictim fill them, while onDeath,
 * the once-per-second player-tick sweep, dimension change and logout prune them. Each victim add
 * or removal is mirrored to the owning client with a SyncVictimPacket. Queries compare stored
 * ticks with the level's current game time, so an entry can stay in a map after it has expired
 * until a sweep or lookup removes it.
 */
package net.drarerix.sensoryabyss.classes.blinded;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncVictimPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class VictimTracker {

    /**
     * Victim ledger: player UUID to an insertion-ordered map of entity int id to the absolute tick
     * its mark expires; onChangedDimension drops a player's whole map rather than individual ids.
     */
    private static final Map<UUID, LinkedHashMap<Integer, Long>> VICTIMS = new HashMap<>();

    // how long a grudge lasts after the hit (one in-game day)
    private static final long GRUDGE_TICKS = 24000L;

    /**
     * Grudge ledger: hurt player's UUID to attacker UUID to expiry tick; onDamage caps each inner
     * map at 64 entries.
     */
    private static final Map<UUID, LinkedHashMap<UUID, Long>> GRUDGES = new HashMap<>();

    private VictimTracker() {}

    // did `entity` hurt `player` inside the last in-game day?
    public static boolean isGrudged(ServerPlayer player, LivingEntity entity) {
        // GRUDGES has no periodic sweep, so expired entries are deleted lazily here on lookup, or
        // all at once on logout.
        LinkedHashMap<UUID, Long> map = GRUDGES.get(player.m_20148_());
        if (map == null) return false;
        Long expiry = map.get(entity.m_20148_());
        if (expiry == null) return false;
        // Expiry is exclusive: a grudge written at tick 1000 stores 25000, holds through tick
        // 24999 and is removed at 25000.
        if (expiry <= player.m_9236_().m_46467_()) {
            map.remove(entity.m_20148_());
            return false;
        }
        return true;
    }

    public static int lingerTicks() {
        // The config value is in seconds; 20 ticks per second turns 10 s into 200 ticks.
        return Config.COMMON.blindedVictimLingerSeconds.get() * 20;
    }

    public static int lingerTicks(IPlayerClassData cd) {
        // Modifier choice 2 adds 300 ticks (15 s): with a 10 s config that is 200 + 300 = 500
        // ticks.
        return lingerTicks() + (cd.getAbilityModifierChoice() == 2 ? 300 : 0);
    }

    // ── marking entry points ──────────────────────────────────────────────────

    @SubscribeEvent
    public static void onDamage(LivingDamageEvent event) {
        // Zero or negative damage neither marks a victim nor records a grudge.
        if (event.getAmount() <= 0f) return;

        // "hurt by" grudge: victim is a blind player, the attacker is the grudge target.
        if (event.getEntity() instanceof ServerPlayer hurtPlayer
                && event.getSource().m_7639_() instanceof LivingEntity attacker
                && attacker != hurtPlayer) {
            // The grudge path accepts any living attacker but needs the hurt player to be Blinded;
            // unlike the victim path below, it does not also check hasClass.
            hurtPlayer.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
                IPlayerClassData cd = cap;
                if (!ForsakenHelper.hasBlinded(cd.getAfflictionClass())) return;
                LinkedHashMap<UUID, Long> map =
                        GRUDGES.computeIfAbsent(hurtPlayer.m_20148_(), u -> new LinkedHashMap<>());
                // A repeat hit by the same attacker moves the expiry to a full day after the
                // latest hit, but re-putting an existing key keeps its first insertion position,
                // so the cap drops the attacker recorded earliest.
                map.put(attacker.m_20148_(), hurtPlayer.m_9236_().m_46467_() + GRUDGE_TICKS);
                // cap the ledger by dropping the oldest entry
                if (map.size() > 64) map.remove(map.keySet().iterator().next());
            });
        }

        // everything from here is the "who has the player swung at" path
        if (!(event.getSource().m_7639_() instanceof ServerPlayer sp)) return;
        LivingEntity victim = event.getEntity();
        // When one player hits another, the same event has already recorded a grudge for the hurt
        // player above and now also marks the victim for the attacker.
        if (victim == sp || victim.m_9236_().m_5776_()) return;

        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cd -> {
            if (!cd.hasClass() || !ForsakenHelper.hasBlinded(cd.getAfflictionClass())) return;

            int linger = lingerTicks(cd);
            // Each hit resets the mark to now plus linger; the client receives the same linger so
            // its copy expires in step.
            VICTIMS.computeIfAbsent(sp.m_20148_(), u -> new LinkedHashMap<>())
                    .put(victim.m_19879_(), sp.m_9236_().m_46467_() + linger);

            String mobId = speciesId(victim);
            // Victims that GougeExecuteHandler says cannot yield pairs get threshold 0; otherwise
            // EyeAttunement derives it from the level, class data and species id.
            float threshold = GougeExecuteHandler.canYieldPairs(victim)
                    ? EyeAttunement.executeThreshold(sp.m_9236_(), cd, mobId) : 0f;

            ModNetworking.sendToPlayer(
                    SyncVictimPacket.add(victim.m_19879_(), threshold, linger), sp);
        });
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        // Quick exit when no player holds any victim map.
        if (VICTIMS.isEmpty()) return;
        int id = event.getEntity().m_19879_();
        MinecraftServer server = event.getEntity().m_20194_();
        // Several Blinded players may have marked the same entity, so the dying id is removed from
        // every ledger, and only owners that had it and are online get a remove packet.
        for (Map.Entry<UUID, LinkedHashMap<Integer, Long>> e : VICTIMS.entrySet()) {
            if (e.getValue().remove(id) != null && server != null) {
                // The owner is looked up by UUID in the server's player list; null means offline,
                // and the entry has still been removed.
                ServerPlayer p = server.m_6846_().m_11259_(e.getKey());
                if (p != null) ModNetworking.sendToPlayer(SyncVictimPacket.remove(id), p);
            }
        }
    }

    // ── expiry sweep ──────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        // The sweep runs when the player's tick count is a multiple of 20, so a server entry can
        // outlive its expiry by up to 19 ticks; isVictim and victimsInReach check expiry
        // themselves.
        if (sp.f_19797_ % 20 != 0) return;
        LinkedHashMap<Integer, Long> map = VICTIMS.get(sp.m_20148_());
        if (map == null || map.isEmpty()) return;
        long now = sp.m_9236_().m_46467_();
        // Removing through the iterator lets entries be deleted while the map is being walked.
        Iterator<Map.Entry<Integer, Long>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Long> e = it.next();
            if (e.getValue() <= now) {
                ModNetworking.sendToPlayer(SyncVictimPacket.remove(e.getKey()), sp);
                it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // clearAll is sent only when there was a ledger to drop; the grudge ledger is kept across
        // dimensions.
        if (VICTIMS.remove(sp.m_20148_()) != null) {
            ModNetworking.sendToPlayer(SyncVictimPacket.clearAll(), sp);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Both ledgers are dropped at logout, so victims and grudges do not carry into the next
        // session.
        VICTIMS.remove(event.getEntity().m_20148_());
        GRUDGES.remove(event.getEntity().m_20148_());
        if (event.getEntity() instanceof ServerPlayer sp) {
            MotecraftHandler.clear(sp);
            ShadowcraftHandler.clear(sp);
        }
    }

    // Marks a living victim directly, with the same class checks as onDamage
    // but without the amount check and the grudge ledger.
    public static void tagVictim(ServerPlayer sp, LivingEntity victim) {
        // Unlike onDamage, this also refuses victims that are no longer alive.
        if (victim == sp || victim.m_9236_().m_5776_() || !victim.m_6084_()) return;
        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cd -> {
            if (!cd.hasClass() || !ForsakenHelper.hasBlinded(cd.getAfflictionClass())) return;
            int linger = lingerTicks(cd);
            VICTIMS.computeIfAbsent(sp.m_20148_(), u -> new LinkedHashMap<>())
                    .put(victim.m_19879_(), sp.m_9236_().m_46467_() + linger);
            String mobId = speciesId(victim);
            float threshold = GougeExecuteHandler.canYieldPairs(victim)
                    ? EyeAttunement.executeThreshold(sp.m_9236_(), cd, mobId) : 0f;
            ModNetworking.sendToPlayer(
                    SyncVictimPacket.add(victim.m_19879_(), threshold, linger), sp);
        });
    }

    public static boolean isVictim(ServerPlayer player, LivingEntity entity) {
        LinkedHashMap<Integer, Long> map = VICTIMS.get(player.m_20148_());
        if (map == null) return false;
        Long exp = map.get(entity.m_19879_());
        // Same exclusive expiry as the sweep: a mark expiring at tick 500 no longer counts at tick
        // 500.
        return exp != null && exp > player.m_9236_().m_46467_();
    }

    // Still-live, unexpired victims within reach.  Reach distance is measured
    // from either the player or any of the player's shadow positions.
    public static List<LivingEntity> victimsInReach(ServerPlayer player, double reach) {
        LinkedHashMap<Integer, Long> map = VICTIMS.get(player.m_20148_());
        List<LivingEntity> out = new ArrayList<>();
        if (map == null || map.isEmpty()) return out;
        long now = player.m_9236_().m_46467_();
        // Squared distances avoid a square root; a reach of 4 compares against 16.
        double reachSq = reach * reach;
        List<Vec3> shadowOrigins = ShadowcraftHandler.shadowPositions(player);
        for (Map.Entry<Integer, Long> e : map.entrySet()) {
            if (e.getValue() <= now) continue;
            // Ids resolve in the player's current level; ids that find nothing, a non-living
            // entity or a dead one are skipped but left in the map for the sweep or onDeath.
            if (!(player.m_284548_().m_6815_(e.getKey()) instanceof LivingEntity le) || !le.m_6084_()) continue;
            // The player's own position is tried first; shadow origins are checked only when that
            // fails, stopping at the first one in reach.
            boolean inReach = player.m_20280_(le) <= reachSq;
            if (!inReach) {
                for (Vec3 origin : shadowOrigins) {
                    if (le.m_20182_().m_82557_(origin) <= reachSq) { inReach = true; break; }
                }
            }
            if (!inReach) continue;
            out.add(le);
        }
        return out;
    }

    /** Registry id "namespace:path" of an entity type, or "" if it is unregistered. */
    public static String speciesId(LivingEntity entity) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return key == null ? "" : key.toString();
    }
}
