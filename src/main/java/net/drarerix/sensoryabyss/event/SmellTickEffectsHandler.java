package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.sense.ScentManager;
import net.drarerix.sensoryabyss.sense.SmellTier;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Per-player tick handler that drives the smell tier's <em>visual</em>
 * effects (particles).
 *
 * <p>Particles fire on the server side for non-creative, non-spectator
 * players at {@link SmellTier#REEK} or worse. They are emitted at a
 * tier-dependent interval so they read as ambient atmosphere rather than
 * a constant effect cloud.
 *
 * <p>Underlying signal: {@link ScentManager#getSmellTier}.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SmellTickEffectsHandler {

    private SmellTickEffectsHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        if (sp.m_7500_() || sp.m_5833_()) return;

        SmellTier tier = ScentManager.getSmellTier(sp);
        if (!tier.atLeastAsSevereAs(SmellTier.REEK)) return;

        tickParticles(sp, tier);
    }

    private static void tickParticles(ServerPlayer sp, SmellTier tier) {
        if (!(sp.m_9236_() instanceof ServerLevel level)) return;
        // Higher tiers emit more often: every 20, 15 or 10 ticks. At 10 ticks that is twice a
        // second.
        int ticks = switch (tier) {
            case REEK    -> 20;
            case MIASMIC -> 15;
            case RANCID  -> 10;
            // The default interval stays harmless for any other tier, because its count of 0 and
            // the RANCID-only branch emit nothing.
            default      -> Integer.MAX_VALUE;
        };
        // Uses the player's own tick count, so different players emit on different ticks.
        if (sp.f_19797_ % ticks != 0) return;
        Vec3 pos = sp.m_20182_();
        int stinkCount = switch (tier) {
            case REEK    -> 2;
            case MIASMIC -> 4;
            case RANCID  -> 4;
            default      -> 0;
        };
        if (stinkCount > 0) {
            level.m_8767_(ParticleTypes.f_123762_,
                    pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_,
                    stinkCount, 0.2, 0.25, 0.2, 0.012);
        }
        // RANCID adds a second, wider cloud higher up at +1.55, on top of the stink particles.
        if (tier == SmellTier.RANCID) {
            level.m_8767_(ParticleTypes.f_123757_,
                    pos.f_82479_, pos.f_82480_ + 1.55, pos.f_82481_,
                    3, 0.45, 0.20, 0.45, 0.0);
        }
    }
}
