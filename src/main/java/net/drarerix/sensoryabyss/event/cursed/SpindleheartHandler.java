package net.drarerix.sensoryabyss.event.cursed;

import java.util.Random;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.item.cursed.ModCurses;
import net.drarerix.sensoryabyss.sense.mind.SanityLoss;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Implements the Spindleheart charming rules:
 * <ul>
 *   <li>My attacks add bleed stacks to the target.</li>
 *   <li>I take 50 % more damage from all sources.</li>
 *   <li>I occasionally twitch and miss my attacks.</li>
 *   <li>Standing still for too long drains Sanity.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SpindleheartHandler {

    /**
     * One generator shared by every player for the twitch rolls.
     */
    private static final Random RNG = new Random();

    // Bleed on hit
    private static final int BLEED_DURATION_TICKS = 60;   // 3 seconds
    /**
     * Each hit adds one stack up to 5 and pushes the expiry to 60 ticks from now. For example, 5
     * stacks stay at 5 but get a fresh 3 s.
     */
    private static final int BLEED_MAX_STACKS     = 5;

    // Twitch / miss chance (0–1 probability per attack)
    private static final double TWITCH_CHANCE_PER_ATTACK = 0.03; // 3% per attack

    // Idle drain — ticks of standing still before draining Sanity
    private static final int IDLE_DRAIN_THRESHOLD_TICKS = 100;  // 5 seconds
    /**
     * Bleed keys live on the target's data, so any living entity can carry stacks.
     */
    private static final String PD_BLEED_STACKS = "Spindle_BleedStacks";
    private static final String PD_BLEED_EXPIRY = "Spindle_BleedExpiry";
    private static final String PD_IDLE_TICKS   = "Spindle_IdleTicks";
    private static final String PD_LAST_X       = "Spindle_LastX";
    private static final String PD_LAST_Z       = "Spindle_LastZ";

    private SpindleheartHandler() {}

    // ------------------------------------------------------------------
    // Public query helpers
    // ------------------------------------------------------------------

    public static boolean isBound(Player player) {
        // A null player counts as unbound.
        if (player == null) return false;
        return player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .map(d -> d.hasCursedBinding(ModCurses.SPINDLEHEART))
                .orElse(false);
    }

    // ------------------------------------------------------------------
    // Bleeding on hit  (damage dealt BY the player)
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (target == null) return;

        // Apply bleed when a bound player hits something
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker && isBound(attacker)) {
            int stacks = Math.min(BLEED_MAX_STACKS,
                    target.getPersistentData().m_128451_(PD_BLEED_STACKS) + 1);
            long expiry = target.m_9236_().m_46467_() + BLEED_DURATION_TICKS;
            target.getPersistentData().m_128405_(PD_BLEED_STACKS, stacks);
            target.getPersistentData().m_128356_(PD_BLEED_EXPIRY, expiry);
        }

        // 50 % more damage to bound player
        if (target instanceof ServerPlayer sp && isBound(sp)) {
            // Applies on top of any bleed this same event added, so two bound players fighting
            // both bleed and take the 50% increase.
            event.setAmount(event.getAmount() * 1.5f);
        }
    }

    // ------------------------------------------------------------------
    // Twitch / missed attacks
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // Only intercepts when a bound player swings their weapon
        if (!(event.getSource().m_7639_() instanceof ServerPlayer sp)) return;
        if (!isBound(sp)) return;

        // A canceled attack deals no damage at all; the swing is played only for show.
        if (RNG.nextDouble() < TWITCH_CHANCE_PER_ATTACK) {
            event.setCanceled(true);
            // Play the attack swing animation but do no damage
            sp.m_21011_(InteractionHand.MAIN_HAND, true);
        }
    }

    // ------------------------------------------------------------------
    // Bleed DOT tick — apply periodic magic damage every second
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_()) return;

        // Run every second to reduce overhead
        if (target.f_19797_ % 20 != 0) return;

        int stacks = target.getPersistentData().m_128451_(PD_BLEED_STACKS);
        if (stacks <= 0) return;

        long now = target.m_9236_().m_46467_();
        long expiry = target.getPersistentData().m_128454_(PD_BLEED_EXPIRY);
        // When the expiry passes, all stacks are cleared at once rather than one by one.
        if (now >= expiry) {
            target.getPersistentData().m_128405_(PD_BLEED_STACKS, 0);
            return;
        }

        // Deal 1 HP per second per stack
        if (target.m_6084_()) {
            // Damage equals the stack count. For example, 5 stacks deal 5 HP per second for up to
            // 3 s after the last hit.
            target.m_6469_(target.m_269291_().m_269425_(), stacks);
        }
    }

    // ------------------------------------------------------------------
    // Idle Sanity drain
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        if (event.player.f_19797_ % 20 != 0) return; // check once per second

        if (!isBound(sp)) return;
        // Players in these modes return early, so their counter and last position stay frozen. On
        // leaving the mode, the changed position resets the idle count.
        if (sp.m_7500_() || sp.m_5833_()) return;

        // Compare current position to last recorded position
        double curX = sp.m_20185_();
        double curZ = sp.m_20189_();
        double lastX = sp.getPersistentData().m_128459_(PD_LAST_X);
        double lastZ = sp.getPersistentData().m_128459_(PD_LAST_Z);
        // Only horizontal position is compared, so moving straight up or down still counts as
        // standing still.
        boolean stationary = Math.abs(curX - lastX) < 0.01 && Math.abs(curZ - lastZ) < 0.01;

        int idleTicks = sp.getPersistentData().m_128451_(PD_IDLE_TICKS);
        if (stationary) {
            // The drain starts on the fifth stationary check (20, 40, …, 100) and then costs 1
            // Sanity every second until the player moves.
            idleTicks += 20; // last check was 20 ticks ago
            if (idleTicks >= IDLE_DRAIN_THRESHOLD_TICKS) {
                // Drain 1 Sanity per second, routed through SanityLoss
                SanityLoss.remove(sp, SanityLossSource.CURSE, 1.0f);
            }
        } else {
            idleTicks = 0;
        }

        sp.getPersistentData().m_128405_(PD_IDLE_TICKS, idleTicks);
        sp.getPersistentData().m_128347_(PD_LAST_X, curX);
        sp.getPersistentData().m_128347_(PD_LAST_Z, curZ);
    }
}
