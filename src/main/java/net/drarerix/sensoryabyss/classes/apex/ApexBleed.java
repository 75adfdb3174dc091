/*
 * Applies and tests a stacking BLEEDING effect on a predator's target. open() scales a 160-tick
 * base duration by the predator's glut multiplier, adds a 1.5 factor for the CORPSE_FULL_BELLY
 * augment, and raises any existing amplifier by one. isOpened only checks whether the effect is
 * present.
 */
package net.drarerix.sensoryabyss.classes.apex;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.subclasses.taste.CorpseEaterSubclass;
import net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler;
import net.drarerix.sensoryabyss.init.ModEffects;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public final class ApexBleed {
    private ApexBleed() {}

    /** Applies a glut-scaled BLEEDING effect whose amplifier stacks up to 2. */
    public static void open(ServerPlayer predator, IPlayerClassData data, LivingEntity target) {
        // A null or dead target gets nothing.
        if (target == null || !target.m_6084_()) return;
        float mult = CorpseEaterSubclass.glutVerbMult(data.getApexGlut());
        if (SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.CORPSE_FULL_BELLY)) {
            mult *= 1.5f;
        }
        // Example: a glut multiplier of 1.0 with the augment becomes 1.5, giving 240 ticks.
        int duration = Math.round(160 * mult);
        MobEffectInstance existing = target.m_21124_(ModEffects.BLEEDING.get());
        // Amplifier steps: none gives 0, 0 gives 1, 1 gives 2, and 2 stays at 2.
        int amp = existing == null ? 0 : Math.min(2, existing.m_19564_() + 1);
        target.m_7292_(new MobEffectInstance(ModEffects.BLEEDING.get(), duration, amp, false, true, true));
    }

    /** Is this creature already bleeding? */
    public static boolean isOpened(LivingEntity target) {
        return target != null && target.m_21023_(ModEffects.BLEEDING.get());
    }
}
