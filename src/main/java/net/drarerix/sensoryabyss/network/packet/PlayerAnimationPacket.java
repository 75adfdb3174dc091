package net.drarerix.sensoryabyss.network.packet;

import java.util.UUID;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.animation.AnimationRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client. Tells the client to fire a named animation trigger on a named controller
 * of the given player, via
 * {@link net.drarerix.sensoryabyss.client.animation.AnimationRegistry#fireAnimationTrigger}.
 */
public class PlayerAnimationPacket {

    private final UUID playerId;
    private final String controllerName;
    private final ResourceLocation triggerName;
    private final int durationTicks;

    /**
     * @param playerId       UUID of the player whose model to deliver the animation on.
     * @param controllerName Which controller to fire the trigger on (at most 64 characters).
     * @param triggerName    Which trigger event to fire.
     * @param durationTicks  Duration forwarded with the trigger.
     */
    public PlayerAnimationPacket(UUID playerId, String controllerName,
                                 ResourceLocation triggerName, int durationTicks) {
        this.playerId = playerId;
        this.controllerName = controllerName;
        this.triggerName = triggerName;
        this.durationTicks = durationTicks;
    }

    public UUID getPlayerId() { return playerId; }
    public String getControllerName() { return controllerName; }
    public ResourceLocation getTriggerName() { return triggerName; }
    public int getDurationTicks() { return durationTicks; }

    public static void encode(PlayerAnimationPacket p, FriendlyByteBuf buf) {
        buf.m_130077_(p.playerId);
        // Encode and decode both cap the controller name at 64 characters; change the two
        // together.
        buf.m_130072_(p.controllerName, 64);
        buf.m_130085_(p.triggerName);
        buf.m_130130_(p.durationTicks);
    }

    public static PlayerAnimationPacket decode(FriendlyByteBuf buf) {
        UUID id = buf.m_130259_();
        String controller = buf.m_130136_(64);
        ResourceLocation name = buf.m_130281_();
        int duration = buf.m_130242_();
        return new PlayerAnimationPacket(id, controller, name, duration);
    }

    /**
     * Queued to the main thread and guarded by DistExecutor, so applyClient and the Minecraft
     * class it uses are reached only on a client.
     */
    public static void handle(PlayerAnimationPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> applyClient(p)));
        ctx.get().setPacketHandled(true);
    }

    /**
     * Client-only. Resolves the player by UUID and forwards to {@link
     * net.drarerix.sensoryabyss.client.animation.AnimationRegistry#fireAnimationTrigger}.
     */
    private static void applyClient(PlayerAnimationPacket p) {
        Minecraft mc = Minecraft.m_91087_();
        // No client level, for example before joining a world, means there is nothing to animate.
        if (mc.f_91073_ == null) return;
        Player player = mc.f_91073_.m_46003_(p.playerId);
        // A UUID that matches no player in this client's level drops the trigger; it is not
        // retried.
        if (player == null) return;
        AnimationRegistry.fireAnimationTrigger(
                player, p.controllerName, p.triggerName, p.durationTicks);
    }
}
