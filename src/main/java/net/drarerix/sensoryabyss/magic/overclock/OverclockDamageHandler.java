/*
 * Raises damage dealt by the caster named in the current thread's OverclockContext, multiplying
 * the event amount by one plus its buff fraction.
 */
package net.drarerix.sensoryabyss.magic.overclock;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class OverclockDamageHandler {

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        OverclockContext ctx = OverclockContext.current();
        // No overclock active on this thread, so the damage is left untouched.
        if (ctx == null) return;

        DamageSource src = event.getSource();
        Entity attacker = src.m_7639_();
        if (attacker == null) return;
        if (!ctx.casterUuid.equals(attacker.m_20148_())) return;
        // Damage the caster takes, even from their own attacks, is never boosted.
        if (event.getEntity().m_20148_().equals(ctx.casterUuid)) return;

        float multiplier = 1.0F + ctx.buffFraction;
        // With buffFraction 0.25, a 10-damage hit becomes 12.5; a zero or negative fraction
        // returns early, so damage is never reduced.
        if (multiplier <= 1.0F) return;

        event.setAmount(event.getAmount() * multiplier);
    }
}
