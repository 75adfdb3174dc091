/*
 * Gives animals from vanilla and other mods a NightStareGoal when they join a server-side level,
 * provided the common config enables mob AI overrides. A scan of existing goals means an animal
 * never receives a second stare goal if the event fires again for it.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.entity.ai.goal.NightStareGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class PassiveMobStareHandler {

    /** Goal-selector priority of the added stare goal. */
    private static final int STARE_PRIORITY = 4;

    private PassiveMobStareHandler() {}

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (event.getEntity() instanceof Animal animal) {
            if (!Config.COMMON.enableMobAiOverrides.get()) return;
            // Leave this mod's own animals alone.
            if (animal.getClass().getName().startsWith("net.drarerix.sensoryabyss")) return;
            for (WrappedGoal goal : animal.f_21345_.m_148105_()) {
                if (goal.m_26015_() instanceof NightStareGoal) return;
            }
            // In vanilla goal selectors, lower numbers take precedence, so goals registered at 0
            // to 3 outrank the stare goal.
            animal.f_21345_.m_25352_(STARE_PRIORITY, new NightStareGoal(animal));
        }
    }
}
