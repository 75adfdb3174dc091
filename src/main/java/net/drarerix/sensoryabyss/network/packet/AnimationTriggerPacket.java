/*
 * Tells clients to play a named animation trigger on one entity. encode writes the entity id and
 * then the trigger name, and decode reads them back in that same order. handle defers to the main
 * thread and calls applyClient only on the client dist. applyClient looks up the entity in the
 * client level and passes it, with the trigger name, to the animation registry.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.animation.AnimationRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class AnimationTriggerPacket {

    private final int entityId;
    private final ResourceLocation triggerName;

    public AnimationTriggerPacket(int entityId, ResourceLocation triggerName) {
        this.entityId    = entityId;
        this.triggerName = triggerName;
    }

    public int getEntityId()               { return entityId; }
    public ResourceLocation getTriggerName() { return triggerName; }

    // ── Codec ─────────────────────────────────────────────────────────────

    public static void encode(AnimationTriggerPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.entityId);
        buf.m_130085_(p.triggerName);
    }

    public static AnimationTriggerPacket decode(FriendlyByteBuf buf) {
        int id              = buf.m_130242_();
        ResourceLocation name = buf.m_130281_();
        return new AnimationTriggerPacket(id, name);
    }

    // ── Handler ───────────────────────────────────────────────────────────

    public static void handle(AnimationTriggerPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> applyClient(p))
        );
        ctx.get().setPacketHandled(true);
    }

    private static void applyClient(AnimationTriggerPacket p) {
        Minecraft mc = Minecraft.m_91087_();
        // With no client level loaded there is no entity to look up, so the trigger is dropped.
        if (mc.f_91073_ == null) return;

        Entity entity = mc.f_91073_.m_6815_(p.entityId);
        // An id that is unknown to this client's level is ignored rather than raising an error.
        if (entity == null) return;

        AnimationRegistry
                .fireAnimationTrigger(entity, p.triggerName);
    }
}
