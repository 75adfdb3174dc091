package net.drarerix.sensoryabyss.client;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Scales the rendered player model for Corpse Eaters based on their growth progress.
 * Starts at 1.0x and grows to 1.12x as trials are completed and the player is fed.
 * Uses a PoseStack scale around the player render.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class ApexGrowthRenderer {

    /** Max additional scale this factor can add (each factor independently capped at 0.06,
     *  so the combinable maximum is +0.12x). */
    private static final float TRIAL_SCALE_CAP = 0.06f;
    private static final float FED_SCALE_CAP = 0.06f;
    /** Lifetime fed amount needed to reach the feeding scale cap */
    private static final float FED_FULL_MARK = 4000f;

    private ApexGrowthRenderer() {}

    @SubscribeEvent
    public static void onRenderPre(RenderPlayerEvent.Pre event) {
        float scale = growthScale(event.getEntity());
        // Post repeats this same 1.001 test, so each push made here is matched by exactly one
        // m_85849_ pop there.
        if (scale <= 1.001f) return;

        event.getPoseStack().m_85836_();
        event.getPoseStack().m_85841_(scale, scale, scale);
    }

    @SubscribeEvent
    public static void onRenderPost(RenderPlayerEvent.Post event) {
        if (growthScale(event.getEntity()) <= 1.001f) return;
        event.getPoseStack().m_85849_();
    }

    private static float growthScale(Player player) {
        // A player without the capability resolves to null and keeps normal size.
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (data == null || !data.hasSubclass()
                || data.getSubclass() != IPlayerClassData.Subclass.CORPSE_EATER) {
            return 1.0f;
        }
        // Capped so the combined maximum is exactly +0.12x (1.12x total).
        float fromTrials  = Math.min(TRIAL_SCALE_CAP, data.getTrialsCompleted() * 0.005f);
        // Feeding grows linearly; e.g. 2000 lifetime fed gives 2000 / 4000 * 0.06 = 0.03, and 4000
        // or more gives the full 0.06.
        float fromFeeding = Math.min(FED_SCALE_CAP, (data.getLifetimeFed() / FED_FULL_MARK) * FED_SCALE_CAP);
        // Trials add 0.005 each, so 12 trials reach their 0.06 cap.
        return 1.0f + fromTrials + fromFeeding;
    }
}
