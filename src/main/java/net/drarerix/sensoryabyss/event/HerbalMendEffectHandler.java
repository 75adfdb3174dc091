package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.magic.spell.smell.SmellVisualHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Enforces the "Herbal Mending" window on the player:
 * poison-gas damage heals instead of hurts, and Poison/Wither effects are
 * swapped for a capped Regeneration.
 *
 * <p><b>No capability is read here</b> — state is a plain absolute game-time
 * end stored in the player's persistent NBT.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class HerbalMendEffectHandler {

    private HerbalMendEffectHandler() {}

    /**
     * Active only while game time is strictly below the stored end tick. An end of 0 counts as
     * unset, so a player who never had the window is never affected.
     */
    private static boolean isActive(Player player) {
        long end = player.getPersistentData().m_128454_("herbal_mend_end");
        return end != 0L && player.m_9236_().m_46467_() < end;
    }

    /** Poison-gas damage heals instead. Other damage is untouched. */
    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!isActive(player)) return;
        DamageSource source = event.getSource();
        if (!source.m_276093_(ModDamageSources.POISON_GAS)) return;

        float amount = event.getAmount();
        // The whole hit is cancelled, so gas damage never lands during the window. The amount is
        // read first and reused as the heal, e.g. a 3.0 hit heals 3.0.
        event.setCanceled(true);
        // A zero-amount hit is still cancelled but heals nothing and shows no visuals.
        if (amount > 0) {
            player.m_5634_(amount);
            // Visuals are only spawned when the level is a ServerLevel.
            if (player.m_9236_() instanceof ServerLevel sl) {
                SmellVisualHelper.herbalHealTick(sl, player.m_20182_().m_82520_(0, 0.6, 0));
            }
        }
    }

    /** Poison/Wither are blocked and replaced with a Regeneration of at most amplifier 2. */
    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!isActive(player)) return;

        MobEffectInstance incoming = event.getEffectInstance();
        MobEffect effect = incoming.m_19544_();
        if (effect != MobEffects.f_19614_ && effect != MobEffects.f_19615_) return;

        // DENY stops the Poison/Wither from applying. The replacement keeps the incoming duration
        // and caps the amplifier, e.g. Poison amp 4 for 200 ticks becomes Regeneration amp 2 for
        // 200 ticks.
        event.setResult(Event.Result.DENY);
        int duration = incoming.m_19557_();
        int amp = Math.min(2, incoming.m_19564_());
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, duration, amp, false, false));
        if (player.m_9236_() instanceof ServerLevel sl) {
            SmellVisualHelper.herbalHealTick(sl, player.m_20182_().m_82520_(0, 0.6, 0));
        }
    }
}
