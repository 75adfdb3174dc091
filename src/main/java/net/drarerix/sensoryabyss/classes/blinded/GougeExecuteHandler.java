package net.drarerix.sensoryabyss.classes.blinded;

import java.util.Comparator;
import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.event.ClassProgressionHandler;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * Gouging: executing a body the Blinded has already bled and taking whatever
 * eyes it still has.
 *
 * Only victims tracked by {@link VictimTracker} within reach are considered.
 * Eyeless constructs, bosses (via the registry) and players never yield.
 *
 * Mechanics:
 *   - The execute threshold is defined by EyeAttunement.
 *   - The body yields the eyes it still has
 *     ({@link QuietTakingManager#eyesRemaining}).
 */
public final class GougeExecuteHandler {

    private GougeExecuteHandler() {}

    private static final String LAST_GOUGE = "BlindedLastGougeTime";

    /** Reach, in blocks, for gouging a bled body. */
    public static double gougeReach() {
        return Config.COMMON.blindedGougeReach.get();
    }

    /** Blinded gouge target rules: any creature whose body can yield eyes. */
    public static boolean canYieldPairs(LivingEntity e) {
        if (e instanceof Player) return false;
        String species = VictimTracker.speciesId(e);
        if (EyeRegistry.isEyeless(species)) return false;
        if (EyeRegistry.isBoss(species, e.m_21233_())) return false;
        return true;
    }

    /** Gouge: execute a bled body in reach and take the eyes it still has. */
    public static boolean tryGouge(ServerPlayer sp, IPlayerClassData cd) {
        if (!ForsakenHelper.hasBlinded(cd.getAfflictionClass())) return false;

        // Anti-spam with gametime-jump protection.
        long now  = sp.m_9236_().m_46467_();
        long last = sp.getPersistentData().m_128454_(LAST_GOUGE);
        // Game time has gone backwards since the last gouge. Clearing the stamp stops the 8-tick
        // cooldown from blocking every press until the clock catches up. The press then goes on to
        // search.
        if (last > now) {
            sp.getPersistentData().m_128356_(LAST_GOUGE, 0L);
        } else if (now - last < 8) {
            return true;
        }

        LivingEntity target = findExecutable(sp, cd);
        if (target == null) return false;

        // The cooldown stamp is written only once a target is found, so a miss does not start the
        // cooldown.
        sp.getPersistentData().m_128356_(LAST_GOUGE, now);
        String species = VictimTracker.speciesId(target);
        EyeRegistry.EyeChannel channel = EyeRegistry.get(species);
        // Captured before the killing blow.
        int yield = QuietTakingManager.eyesRemaining(target);
        // The player-attack damage of 1e6 is meant to exceed any health pool. It is no melee
        // strike, so a Shade's shadows do not echo it.
        ShadowcraftHandler.ECHOING.set(true);
        try {
            target.m_6469_(sp.m_269291_().m_269075_(sp), 1e6f);
        } finally {
            ShadowcraftHandler.ECHOING.set(false);
        }

        // The kill did not land. The cooldown stamp is already written, and no eyes are granted.
        if (target.m_6084_()) return false; // safety: something zeroed the kill

        if (yield > 0) cd.addEyes(species, yield); // a body already emptied of eyes yields nothing
        int eyesNow   = cd.getEyeCount(species);
        int threshold = EyeAttunement.permanenceThreshold(sp.m_9236_(), species);

        sp.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12313_, SoundSource.PLAYERS, 0.9f, 0.6f);
        if (channel != null) {
            if (yield <= 0) {
                sp.m_5661_(Component.m_237113_(
                        "§7It breaks. §8Its sockets were already yours."), true);
            } else {
                // For example, 3 eyes against a threshold of 5 shows "3 of 5". At 5 or more it
                // shows "yours now".
                String progress = eyesNow >= threshold
                        ? "§7yours now" : "§8" + eyesNow + " §7of §8" + threshold;
                sp.m_5661_(Component.m_237113_(
                        "§7The eyes come away" + (yield == 1 ? " — the one it had left" : "")
                                + ". §8" + channel.displayName() + " — " + progress), true);
            }
        }

        ClassProgressionHandler.awardClassLoopXP(sp);
        EyeChannelManager.sync(sp, cd);
        ShadowcraftHandler.onOwnerGouge(sp, cd);
        return true;
    }

    /** Tells the player why a gouge found nothing to take. */
    public static void explainMiss(ServerPlayer sp, IPlayerClassData cd) {
        List<LivingEntity> near = VictimTracker.victimsInReach(sp, gougeReach());
        near.removeIf(e -> !canYieldPairs(e));
        // The list is not filtered by the execute window. A non-empty list means an eligible bled
        // body is near but still above its threshold.
        if (near.isEmpty()) {
            sp.m_5661_(Component.m_237113_(
                    "§8Nothing you have bled is within reach."), true);
        } else {
            sp.m_5661_(Component.m_237113_(
                    "§8Its body still holds. Bleed it deeper."), true);
        }
    }

    /** Whether a target is currently executable. */
    public static boolean inExecuteWindow(Player player, IPlayerClassData cd,
                                          LivingEntity target, float threshold) {
        // A zero or negative threshold means the species has no execute window.
        if (threshold <= 0f) return false;
        float strike = Config.COMMON.blindedGougeCountsWeapon.get()
                ? estimateStrikeDamage(player, target) : 0f;
        // The floor of 1 prevents division by zero when max health is 0.
        float maxHp = Math.max(1f, target.m_21233_());
        // With the weapon counted, health 12, strike 7 and max 20 give 0.25, which is executable
        // at a threshold of 0.3. Health below the strike gives a negative ratio, which always
        // qualifies.
        return (target.m_21223_() - strike) / maxHp <= threshold;
    }

    /** What her current weapon would deal — base damage plus its enchantment bonus against the target. */
    public static float estimateStrikeDamage(Player player, LivingEntity target) {
        float base = (float) player.m_21133_(Attributes.f_22281_);
        float bonus = EnchantmentHelper.m_44833_(
                player.m_21205_(), target.m_6336_());
        return base + bonus;
    }

    /** The closest bled victim within threshold that is eligible for gouging. */
    private static LivingEntity findExecutable(ServerPlayer sp, IPlayerClassData cd) {
        // Ordering by squared distance selects the same nearest victim as ordering by distance.
        return VictimTracker.victimsInReach(sp, gougeReach()).stream()
                .filter(GougeExecuteHandler::canYieldPairs)
                .filter(e -> inExecuteWindow(sp, cd, e,
                        EyeAttunement.executeThreshold(sp.m_9236_(), cd, VictimTracker.speciesId(e))))
                .min(Comparator.comparingDouble(sp::m_20280_))
                .orElse(null);
    }
}
