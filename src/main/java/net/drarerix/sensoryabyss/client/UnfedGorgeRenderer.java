package net.drarerix.sensoryabyss.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.gui.EntityPreviewCache;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders a gorging player as the consumed mob, client-side: the player render
 * is canceled and the cached {@link EntityPreviewCache} entity for that mob is
 * drawn in its place, driven by the player's own pose and animation state.
 * First-person hands are hidden for the local player while gorging.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class UnfedGorgeRenderer {

    private UnfedGorgeRenderer() {}

    /** Last game time each cached model's walk cycle was stepped on — the
     *  event fires per render frame, so this keeps the walk cycle advancing
     *  once per tick rather than with the framerate. */
    private static final Map<LivingEntity, Long> lastWalkTickByModel = new WeakHashMap<>();

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        String mobId = gorgeMobId(player);
        // When the player is not gorging or no cached model exists, the normal player render goes
        // ahead. It is cancelled only once a replacement is available.
        if (mobId == null) return;
        LivingEntity model = EntityPreviewCache.get(mobId);
        if (model == null) return;
        event.setCanceled(true);

        // Mirror the real player's pose + facing onto the cached model.
        model.m_146922_(player.m_146908_());
        model.f_19859_ = player.f_19859_;
        model.m_146926_(player.m_146909_());
        model.f_19860_ = player.f_19860_;
        model.f_20883_ = player.f_20883_;
        model.f_20884_ = player.f_20884_;
        model.f_20885_ = player.f_20885_;
        model.f_20886_ = player.f_20886_;
        model.m_6853_(player.m_20096_());

        // Animation state is copied fresh each render; the walk cycle is
        // stepped once per tick instead, using the player's own movement.
        model.f_19797_ = player.f_19797_; // bob/idle timing matches the player's
        model.f_20921_ = player.f_20921_;
        model.f_20920_ = player.f_20920_;
        model.f_20911_ = player.f_20911_;
        model.f_20916_ = player.f_20916_;
        model.f_20917_ = player.f_20917_;
        long now = player.m_9236_().m_46467_();
        Long lastWalkTick = lastWalkTickByModel.get(model);
        if (lastWalkTick == null || lastWalkTick != now) {
            lastWalkTickByModel.put(model, now);
            model.f_267362_.m_267566_(player.f_267362_.m_267731_(), 1.0F);
            // The Ender Dragon's flap cycle is advanced manually like the walk cycle.
            if (model instanceof EnderDragon dragon) {
                // This copy must come before the increment. Reversing the order would leave both
                // fields equal.
                dragon.f_31081_ = dragon.f_31082_;
                float speed = (float) player.m_20184_().m_165924_();
                // Adds 0.15 to 0.30 per tick, reaching the cap at speed 0.75. For example, speed
                // 0.3 gives 0.15 + 0.06 = 0.21.
                dragon.f_31082_ += 0.15F + Math.min(0.15F, speed * 0.2F);
            }
        }

        // Render the gorged mob's model in the player's own position.
        PoseStack pose = event.getPoseStack();
        // Offsets are zero because drawing is relative to the event's pose stack for this player.
        Minecraft.m_91087_().m_91290_().m_114384_(
                model, 0.0, 0.0, 0.0, player.m_146908_(),
                event.getPartialTick(), pose,
                event.getMultiBufferSource(), event.getPackedLight());
    }

    /** Hides the first-person hands while the local player is gorging. */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        // Only the local player's hands are drawn, so only its gorge state matters here.
        Player p = Minecraft.m_91087_().f_91074_;
        if (p == null) return;
        if (gorgeMobId(p) != null) event.setCanceled(true);
    }

    /** The gorged mob's id for this player, or null when not gorging.
     *  The local player reads its own capability; others read the
     *  ClientCache mirror. */
    private static String gorgeMobId(Player player) {
        // This is an identity comparison against the local player instance.
        if (player == Minecraft.m_91087_().f_91074_) {
            Optional<IPlayerClassData> cap = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve();
            // A missing capability counts as not gorging, and null and empty ids both count as
            // none.
            String id = cap.isEmpty() ? "" : cap.get().getActiveGorgeMobId();
            return id == null || id.isEmpty() ? null : id;
        }
        // A player absent from the mirror map gets null, which counts as not gorging.
        String id = ClientCache.gorgeByPlayer.get(player.m_20148_());
        return id == null || id.isEmpty() ? null : id;
    }
}
