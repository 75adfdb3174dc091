/*
 * Grants Shade players who have Eternal Shadow a short, constantly refreshed effect once they stay
 * still in low light, and strips it otherwise. Each server tick it reads the class capability and
 * keeps two persistent-data entries: a flag marking that this handler applied the effect, and a
 * count of consecutive dark, still ticks. Removal happens only while that flag is set.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Shade invisibility handler.
 *
 * Eternal Shadow (Shade, mastery 2, 8+ dark upgrades): standing still in darkness
 * for 40 ticks grants invisibility. In every other case any invisibility applied
 * by this handler is removed.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class BlindedInvisibilityHandler {

    /**
     * Light levels at or below this count as dark, so level 4 qualifies and level 5 resets the
     * counter.
     */
    private static final int DARK_THRESHOLD  = 4;
    private static final String NBT_WAS_INVIS = "SA_ShadeInvisible";
    private static final String NBT_STILL_TICKS = "SA_ShadeStillTicks";

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {

        // Handling only the END phase runs the logic once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        // Client-side players fail this check, so persistent data and effects change only on the
        // server.
        if (!(event.player instanceof ServerPlayer player)) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {

            // Not a Shade: remove any invisibility left over from this handler.
            if (cap.getSubclass() != IPlayerClassData.Subclass.SHADE) {
                if (player.getPersistentData().m_128471_(NBT_WAS_INVIS)) {
                    player.m_21195_(MobEffects.f_19609_);
                    player.getPersistentData().m_128379_(NBT_WAS_INVIS, false);
                    player.getPersistentData().m_128405_(NBT_STILL_TICKS, 0);
                }
                return;
            }

            boolean hasEternalShadow = cap.getMasteryChoice() == 2
                    && cap.getDarkUpgradeCount() >= 8;
            if (!hasEternalShadow) {
                // Eternal Shadow not unlocked: clear stale invisibility and the stillness counter.
                if (player.getPersistentData().m_128471_(NBT_WAS_INVIS)) {
                    player.m_21195_(MobEffects.f_19609_);
                    player.getPersistentData().m_128379_(NBT_WAS_INVIS, false);
                }
                // The counter is zeroed every tick while locked, so unlocking later starts the
                // 40-tick wait from scratch.
                player.getPersistentData().m_128405_(NBT_STILL_TICKS, 0);
                return;
            }

            // Eternal Shadow: stationary + dark manages invisibility.
            int lightLevel = player.m_9236_().m_46803_(player.m_20183_());
            boolean inDarkness = lightLevel <= DARK_THRESHOLD;
            // Any motion value at or above 0.001 counts as moving and breaks stillness.
            boolean isStill    = player.m_20184_().m_165925_() < 0.001;

            if (inDarkness && isStill) {
                // Grows by one per qualifying tick; after 40 ticks (2 seconds at 20 ticks per
                // second) the threshold stays met, so the effect is reapplied every following
                // tick.
                int stillTicks = player.getPersistentData().m_128451_(NBT_STILL_TICKS) + 1;
                player.getPersistentData().m_128405_(NBT_STILL_TICKS, stillTicks);
                if (stillTicks >= 40) {
                    // Because it is reapplied each still tick, the 40-tick duration never runs out
                    // while the player stays put.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19609_,
                            40, 0, false, false));
                    player.getPersistentData().m_128379_(NBT_WAS_INVIS, true);
                }
            } else {
                // Moving or entering light resets the count, so the full 40 ticks must pass again.
                player.getPersistentData().m_128405_(NBT_STILL_TICKS, 0);
                if (player.getPersistentData().m_128471_(NBT_WAS_INVIS)) {
                    player.m_21195_(MobEffects.f_19609_);
                    player.getPersistentData().m_128379_(NBT_WAS_INVIS, false);
                }
            }
        });
    }
}
