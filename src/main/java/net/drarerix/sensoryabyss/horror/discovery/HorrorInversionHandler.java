/*
 * Once a second, gives each player with an affliction class an occasional false sensation tied to
 * that class. tryFire needs both the class-data and horror-discovery capabilities, keeps a
 * last-event tick per class in the discovery data, and caches one drawn cooldown per player in a
 * weak map until that tick changes. Once the cooldown has elapsed, half the time fireForClass
 * either sends a class-specific packet (a text line, a positioned blip or a direction vector) or,
 * for the shattered class, calls SilenceZoneHandler.
 */
package net.drarerix.sensoryabyss.horror.discovery;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerHorrorDiscoveryData;
import net.drarerix.sensoryabyss.horror.presence.SilenceZoneHandler;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.HorrorInversionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.util.Map;
import java.util.WeakHashMap;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class HorrorInversionHandler {

    private static final String EVENT_KEY_PREFIX = "horror_inversion_";

    /**
     * Bounds in ticks for HorrorTiming: 3600 is three minutes and 504000 seven hours.
     */
    private static final long COOLDOWN_MIN_TICKS = 3600;
    private static final long COOLDOWN_MAX_TICKS = 504000;
    private static final float FIRE_CHANCE = 0.5f;

    // Delay drawn for each player's current timestamp, stored as {last, cooldown}.
    private static final Map<ServerPlayer, long[]> DRAWN_COOLDOWNS = new WeakHashMap<>();

    private static final String[] DEAFENED_LINES = {
            "are you there", "wait", "can you hear me", "please", "i thought you left",
            "it's dark in here", "you were supposed to come back"
    };
    private static final String[] NUMB_LINES = {
            "something warm", "something brushed your hand", "a breath on your neck", "your fingers are cold"
    };
    private static final String[] UNFED_LINES = {
            "you taste iron", "you taste ash", "you taste something that isn't there",
            "salt. copper. nothing you ate.", "your tongue remembers blood"
    };

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        if (server.m_129921_() % 20 != 0) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            tryFire(player);
        }
    }

    private static void tryFire(ServerPlayer player) {
        LazyOptional<IPlayerClassData> classCap = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA);
        LazyOptional<IPlayerHorrorDiscoveryData> discoveryCap = player.getCapability(ModCapabilities.PLAYER_HORROR_DISCOVERY_DATA);
        if (!classCap.isPresent() || !discoveryCap.isPresent()) return;
        IPlayerClassData classData = classCap.orElse(null);
        IPlayerHorrorDiscoveryData discoveryData = discoveryCap.orElse(null);
        if (classData == null || discoveryData == null) return;

        IPlayerClassData.AfflictionClass cls = classData.getAfflictionClass();
        if (cls == IPlayerClassData.AfflictionClass.NONE) return;

        // The key includes the class name, so each class has its own timestamp; a class whose
        // stored tick reads 0 only records the current tick on this pass.
        String key = EVENT_KEY_PREFIX + cls.getName();
        long now = player.m_9236_().m_46467_();
        long last = discoveryData.getLastEventTick(key);
        if (last == 0) {
            discoveryData.setLastEventTick(key, now);
            return;
        }

        RandomSource rand = player.m_9236_().f_46441_;
        // One delay is drawn per timestamp and kept until the timestamp changes, so the elapsed
        // time has to beat that one fixed draw.
        long[] drawn = DRAWN_COOLDOWNS.get(player);
        // Keyed by the player object in a WeakHashMap, so an entry disappears once that object is
        // no longer referenced elsewhere. A missing entry, or one tied to an older timestamp,
        // draws a new delay; repeated checks against the same timestamp reuse the stored one.
        if (drawn == null || drawn[0] != last) {
            drawn = new long[]{last, net.drarerix.sensoryabyss.horror.discovery.HorrorTiming.biasedDelay(rand, COOLDOWN_MIN_TICKS, COOLDOWN_MAX_TICKS)};
            DRAWN_COOLDOWNS.put(player, drawn);
        }
        long cooldown = drawn[1];
        if (now - last < cooldown) return;

        if (rand.m_188501_() < FIRE_CHANCE) {
            fireForClass(player, cls, rand);
        }
        // The timestamp is reset whether or not the 50% roll fired, which also invalidates the
        // cached delay, so the next wait is drawn fresh.
        discoveryData.setLastEventTick(key, now);
    }

    private static void fireForClass(ServerPlayer player, IPlayerClassData.AfflictionClass cls, RandomSource rand) {
        switch (cls) {
            case THE_NUMB -> {
                // The three text classes each pick a random line from their own array and send it
                // through their own packet variant.
                String line = NUMB_LINES[rand.m_188503_(NUMB_LINES.length)];
                ModNetworking.sendToPlayer(HorrorInversionPacket.warmth(line), player);
            }
            case THE_UNFED -> {
                String line = UNFED_LINES[rand.m_188503_(UNFED_LINES.length)];
                ModNetworking.sendToPlayer(HorrorInversionPacket.taste(line), player);
            }
            case THE_DEAFENED -> {
                String line = DEAFENED_LINES[rand.m_188503_(DEAFENED_LINES.length)];
                ModNetworking.sendToPlayer(HorrorInversionPacket.voice(line), player);
            }
            case THE_BLINDED -> {
                // Position in a random direction ~6-14 blocks away
                double angle = rand.m_188500_() * Math.PI * 2;
                double dist = 6 + rand.m_188500_() * 8;
                double x = player.m_20185_() + Math.cos(angle) * dist;
                double y = player.m_20186_() + 0.5;
                double z = player.m_20189_() + Math.sin(angle) * dist;
                ModNetworking.sendToPlayer(HorrorInversionPacket.blip(x, y, z), player);
            }
            case THE_ANOSMIAC -> {
                // Trail in a random horizontal direction
                double angle = rand.m_188500_() * Math.PI * 2;
                // A unit vector in the horizontal plane with zero vertical part; this packet
                // carries a direction, not a position.
                double dx = Math.cos(angle);
                double dz = Math.sin(angle);
                ModNetworking.sendToPlayer(HorrorInversionPacket.trail(dx, 0, dz), player);
            }
            case THE_SHATTERED -> {
                SilenceZoneHandler.triggerShatteredFlash(player, 60);
            }
        }
    }
}
