package net.drarerix.sensoryabyss.classes.deafened;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Song effects that live in damage and targeting events, driven by timestamp
 * tags in entity persistent data:
 * <ul>
 *   <li><b>Damage</b> — Crack and Vicious marks amplify incoming damage, Dampen
 *       softens an attacker's hits, Feedback reflects part of the damage back
 *       to the attacker.</li>
 *   <li><b>Targeting</b> — Tritone stops marked mobs from targeting players.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SoundSpellCombatHooks {

    private SoundSpellCombatHooks() {}

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().m_5776_()) return;
        long now = victim.m_9236_().m_46467_();
        CompoundTag victimData = victim.getPersistentData();
        // Returns before any mark is read, so damage of this type is never amplified, dampened or
        // reflected.
        if (event.getSource().m_276093_(DamageTypes.f_268440_)) return;

        // Incoming-damage marks on the victim; multipliers stack.
        if (victimData.m_128454_("SA_CrackUntil") > now) {
            float mult = victimData.m_128457_("SA_CrackMult");
            // A stored multiplier at or below 1 is ignored, so Crack can only raise damage.
            if (mult > 1f) {
                event.setAmount(event.getAmount() * mult);
            }
        }
        if (victimData.m_128454_("SA_ViciousUntil") > now) {
            event.setAmount(event.getAmount() * 1.2f);
        }

        // Outgoing dampening: a dampened attacker hits softer.
        if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
            if (attacker.getPersistentData().m_128454_("SA_DampenUntil") > now) {
                event.setAmount(event.getAmount() * 0.7f);
            }
        }

        // Feedback: part of the damage the victim takes is dealt back to the attacker.
        if (victimData.m_128454_("SA_FeedbackUntil") > now
                && event.getSource().m_7639_() instanceof LivingEntity attacker
                && attacker != victim && attacker.m_6084_()) {
            float cut = victimData.m_128457_("SA_FeedbackMult");
            // Reflection is skipped when the cut is zero or negative.
            if (cut > 0f) {
                attacker.m_6469_(victim.m_269291_().m_269374_(victim), event.getAmount() * cut);
            }
        }
    }

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (mob.m_9236_().m_5776_()) return;
        // Only player targets are blocked; a marked mob can still pick other mobs.
        if (!(event.getNewTarget() instanceof Player)) return;
        if (mob.getPersistentData().m_128454_("SA_TritoneUntil") > mob.m_9236_().m_46467_()) {
            event.setCanceled(true);
        }
    }
}
