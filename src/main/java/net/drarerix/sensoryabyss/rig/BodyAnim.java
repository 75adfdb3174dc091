package net.drarerix.sensoryabyss.rig;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.BodyAnimTriggerPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Server-side trigger for body animations.
 * <p>
 * Broadcasts a gesture, named by its resource location, to the entity and
 * everyone tracking it. Does nothing on the client or when the player rig is
 * disabled in the config.
 */
public final class BodyAnim {

    /**
     * Static helpers only.
     */
    private BodyAnim() {}

    /** Play a gesture at its authored cadence. */
    public static void play(LivingEntity target, ResourceLocation animation) {
        // A fit of 0 means no fitting. A speed of 1 is the authored cadence.
        send(target, BodyAnimTriggerPacket.play(target.m_19879_(), animation, 0, 1f));
    }

    /** Play a gesture fitted to roughly {@code fitTicks}. */
    public static void play(LivingEntity target, ResourceLocation animation, int fitTicks) {
        // A negative fit is clamped to 0, which behaves like the plain play overload.
        send(target, BodyAnimTriggerPacket.play(target.m_19879_(), animation, Math.max(0, fitTicks), 1f));
    }

    /** Play a gesture at an explicit speed multiplier (1.0 = authored cadence). */
    public static void playAtSpeed(LivingEntity target, ResourceLocation animation, float speed) {
        // Speed is floored at 0.05, so zero or negative speeds go out as 0.05.
        send(target, BodyAnimTriggerPacket.play(target.m_19879_(), animation, 0, Math.max(0.05f, speed)));
    }

    /** Force a gesture off. */
    public static void stop(LivingEntity target, ResourceLocation animation) {
        send(target, BodyAnimTriggerPacket.stop(target.m_19879_(), animation));
    }

    private static void send(LivingEntity target, BodyAnimTriggerPacket packet) {
        // Every public method funnels through here, so each one is a no-op for a null target, on
        // the client, or with the rig disabled.
        if (target == null || target.m_9236_().m_5776_()) return;
        if (!Config.COMMON.enablePlayerRig.get()) return;
        ModNetworking.sendToTrackingAndSelf(packet, target);
    }
}
