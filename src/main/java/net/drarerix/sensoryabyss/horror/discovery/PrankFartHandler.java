package net.drarerix.sensoryabyss.horror.discovery;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Rare ambient farts around the player.
 *
 * <p>A per-player randomized cooldown gates the event. Once per second after the cooldown,
 * rolls against {@link #FIRE_CHANCE}; if we fire, play one of the {@code horror_recording}
 * sounds at a randomly offset position (2-5 blocks away in any horizontal direction) so the
 * player can't tell which direction it came from.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class PrankFartHandler {

    /**
     * Key under which the last-event tick is stored in the player's discovery data.
     */
    private static final String EVENT_KEY = "prank_fart";

    /**
     * Cooldown bounds in game ticks: at 20 ticks per second, 36000 is 30 minutes and 504000 is 7
     * hours.
     */
    private static final long COOLDOWN_MIN_TICKS = 36000L;
    private static final long COOLDOWN_MAX_TICKS = 504000L;
    private static final float FIRE_CHANCE = 0.25f;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // Runs only when the value is a multiple of 20, which is once per second at 20 ticks per
        // second.
        if (server.m_129921_() % 20 != 0) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            tryFire(player);
        }
    }

    private static void tryFire(ServerPlayer player) {
        player.getCapability(ModCapabilities.PLAYER_HORROR_DISCOVERY_DATA).ifPresent(data -> {
            long now = player.m_9236_().m_46467_();
            long last = data.getLastEventTick(EVENT_KEY);

            // Zero means no tick has been stored yet. The first check only records the time, so
            // nothing can play until a full cooldown has passed.
            if (last == 0L) {
                data.setLastEventTick(EVENT_KEY, now);
                return;
            }

            RandomSource rand = player.m_9236_().f_46441_;
            // The delay is drawn from a source seeded with the stored tick, so the required wait
            // stays fixed between checks until the tick is stamped again.
            long cooldown = HorrorTiming.biasedDelay(new LegacyRandomSource(last), COOLDOWN_MIN_TICKS, COOLDOWN_MAX_TICKS);
            if (now - last < cooldown) return;

            // A missed roll still stamps the time, so a miss restarts the whole cooldown instead
            // of retrying next second.
            if (rand.m_188501_() >= FIRE_CHANCE) {
                data.setLastEventTick(EVENT_KEY, now);
                return;
            }

            playFart(player.m_284548_(), player);
            data.setLastEventTick(EVENT_KEY, now);
        });
    }

    private static void playFart(ServerLevel level, ServerPlayer player) {
        RandomSource rand = level.f_46441_;
        SoundEvent sound = rand.m_188499_() ? ModSoundEvents.HORROR_RECORDING_1.get()
                                            : ModSoundEvents.HORROR_RECORDING_2.get();

        // Random direction in the horizontal plane, 2-5 blocks out.
        double angle = rand.m_188500_() * Math.PI * 2.0;
        double dist = 2.0 + rand.m_188500_() * 3.0;
        double x = player.m_20185_() + Math.cos(angle) * dist;
        // Vertical offset is player Y plus 0.25 to 0.75.
        double y = player.m_20186_() + 0.5 + (rand.m_188500_() - 0.5) * 0.5;
        double z = player.m_20189_() + Math.sin(angle) * dist;

        // Pitch falls between 0.95 and 1.05.
        float pitch = 0.95f + rand.m_188501_() * 0.10f;
        level.m_6263_(null, x, y, z, sound, SoundSource.AMBIENT, 0.7f, pitch);
    }
}
