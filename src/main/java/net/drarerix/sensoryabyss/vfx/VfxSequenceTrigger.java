package net.drarerix.sensoryabyss.vfx;

import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PlayVfxSequencePacket;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side sender for VFX sequence packets (begin, update, release, cancel). A sequence is bound either to a
 * caster entity or to a fixed center position, and is broadcast to players within the given radius.
 */
public final class VfxSequenceTrigger {

    /** Visual heartbeat period (server ticks). */
    public static final int HEARTBEAT_PERIOD = 40;

    private VfxSequenceTrigger() {}

    /** Entity-bound begin at the caster's position. */
    public static void begin(ServerLevel level, ResourceLocation sequenceId,
            Entity caster, double radius) {
        begin(level, sequenceId, caster, 1F, radius);
    }

    public static void begin(ServerLevel level, ResourceLocation sequenceId,
            Entity caster, float scale, double radius) {
        // The caster's entity id serves as both the instance key and the anchor, so begin, update,
        // release and cancel from one caster all address the same sequence instance.
        send(level, PlayVfxSequencePacket.Op.BEGIN, sequenceId,
                caster.m_19879_(), caster.m_19879_(), caster.m_20182_(), lookFlat(caster), 0F, scale, radius);
    }

    /** Entity-bound update carrying the current charge. */
    public static void update(ServerLevel level, ResourceLocation sequenceId,
            Entity caster, float charge, double radius) {
        update(level, sequenceId, caster, charge, 1F, radius);
    }

    public static void update(ServerLevel level, ResourceLocation sequenceId,
            Entity caster, float charge, float scale, double radius) {
        send(level, PlayVfxSequencePacket.Op.UPDATE, sequenceId,
                caster.m_19879_(), caster.m_19879_(), caster.m_20182_(), lookFlat(caster), charge, scale, radius);
    }

    /**
     * True during the first two ticks of every {@link #HEARTBEAT_PERIOD}-tick window of the level's game time.
     */
    public static boolean heartbeatDue(ServerLevel level) {
        // With a period of 40, game times 40 and 41 are due but 42 is not. The window is two ticks
        // wide, so it matches twice per period.
        return level.m_46467_() % HEARTBEAT_PERIOD < 2;
    }

    public static void release(ServerLevel level, ResourceLocation sequenceId,
            Entity caster, Vec3 origin, float charge, double radius) {
        // The effect starts at the supplied origin rather than the caster's current position, and
        // players are chosen by distance from that origin. Scale is always 1.
        send(level, PlayVfxSequencePacket.Op.RELEASE, sequenceId,
                caster.m_19879_(), caster.m_19879_(), origin, lookFlat(caster), charge, 1F, radius);
    }

    public static void cancel(ServerLevel level, ResourceLocation sequenceId,
            Entity caster, double radius) {
        // Cancel carries no look direction or charge, only the identifying key and anchor.
        send(level, PlayVfxSequencePacket.Op.CANCEL, sequenceId,
                caster.m_19879_(), caster.m_19879_(), caster.m_20182_(), FLAT, 0F, 1F, radius);
    }

    // ── fixed-center variants ─────────────
    // No anchor entity (-1); the instance is keyed by the center's block position, so begin/update/cancel for the
    // same center address the same sequence instance.

    public static void beginAt(ServerLevel level, ResourceLocation sequenceId, Vec3 center, float scale, double radius) {
        send(level, PlayVfxSequencePacket.Op.BEGIN, sequenceId,
                posKey(center), -1, center, FLAT, 0F, scale, radius);
    }

    public static void updateAt(ServerLevel level, ResourceLocation sequenceId, Vec3 center, float scale, double radius) {
        // The fixed-center update always sends charge 1.
        send(level, PlayVfxSequencePacket.Op.UPDATE, sequenceId,
                posKey(center), -1, center, FLAT, 1F, scale, radius);
    }

    public static void cancelAt(ServerLevel level, ResourceLocation sequenceId, Vec3 center, double radius) {
        send(level, PlayVfxSequencePacket.Op.CANCEL, sequenceId,
                posKey(center), -1, center, FLAT, 0F, 1F, radius);
    }

    /**
     * Placeholder direction (+X unit vector) for packets that carry no look direction.
     */
    private static final Vec3 FLAT = new Vec3(1D, 0D, 0D);

    /** Folds the center's packed block position into an int key. */
    private static int posKey(Vec3 center) {
        long lo = BlockPos.m_274446_(center).m_121878_();
        // XOR folds the high half of the packed position into the low 32 bits. Different block
        // positions can fold to the same key and then share an instance.
        return (int) (lo ^ (lo >>> 32));
    }

    /**
     * Horizontal (yaw-only) normalized look direction; falls back to +Z when looking straight up or down.
     */
    private static Vec3 lookFlat(Entity e) {
        Vec3 look = e.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0D, look.f_82481_);
        // A squared length below 1.0E-6 means a horizontal length below 0.001, where normalizing
        // would give an unstable or NaN direction.
        return flat.m_82556_() < 1.0E-6D ? new Vec3(0D, 0D, 1D) : flat.m_82541_();
    }

    private static void send(ServerLevel level, PlayVfxSequencePacket.Op op, ResourceLocation id,
            int instanceKey, int anchorId, Vec3 origin, Vec3 dir, float charge, float scale, double radius) {
        ModNetworking.sendToNear(
                new PlayVfxSequencePacket(op, id, instanceKey, anchorId, origin, dir, charge, scale),
                level, origin.f_82479_, origin.f_82480_, origin.f_82481_, radius);
    }
}
