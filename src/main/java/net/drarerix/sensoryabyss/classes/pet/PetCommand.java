package net.drarerix.sensoryabyss.classes.pet;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/**
 * A command that an owner orders the pet to execute.
 *
 * <p>Command types:
 * <ul>
 *   <li><b>MARK</b> — target the specified entity.</li>
 *   <li><b>HOLD</b> — hold at the specified position.</li>
 *   <li><b>RECALL</b> — return to the owner.</li>
 * </ul>
 *
 * <p>Serialized as a compound with a "type" string, an optional "target"
 * UUID and optional "hx"/"hy"/"hz" coordinates.
 */
public final class PetCommand {

    public enum Type {
        NONE("none"), MARK("mark"), HOLD("hold"), RECALL("recall");
        private final String id;
        Type(String id) { this.id = id; }
        public String getId() { return id; }
        /**
         * Matching is case-sensitive, unlike PetClassType.fromId. Null or unknown ids become NONE.
         */
        public static Type fromId(String id) {
            if (id == null) return NONE;
            for (Type t : values()) if (t.id.equals(id)) return t;
            return NONE;
        }
    }

    /**
     * Shared instance for "no command". readNbt returns this same object for every null, empty or
     * invalid tag.
     */
    public static final PetCommand NONE = new PetCommand(Type.NONE, null, null);

    private final Type type;
    /** MARK: target entity UUID. */
    private final UUID targetUUID;
    /** HOLD: position to hold at. */
    private final BlockPos holdPos;

    private PetCommand(Type type, UUID targetUUID, BlockPos holdPos) {
        // A null type collapses to NONE, so getType() never returns null.
        this.type = type == null ? Type.NONE : type;
        this.targetUUID = targetUUID;
        this.holdPos = holdPos;
    }

    public static PetCommand mark(UUID targetUUID) {
        return new PetCommand(Type.MARK, targetUUID, null);
    }

    public static PetCommand hold(BlockPos pos) {
        return new PetCommand(Type.HOLD, null, pos);
    }

    public static PetCommand recall() {
        return new PetCommand(Type.RECALL, null, null);
    }

    public Type getType() { return type; }
    public UUID getTargetUUID() { return targetUUID; }
    public BlockPos getHoldPos() { return holdPos; }

    public boolean isNone() { return type == Type.NONE; }

    /** Encode to NBT. */
    public CompoundTag writeNbt() {
        CompoundTag tag = new CompoundTag();
        // The type is always written. Target and coordinates are written only when set, so the
        // tag's keys vary by command type.
        tag.m_128359_("type", type.getId());
        if (targetUUID != null) tag.m_128362_("target", targetUUID);
        if (holdPos != null) {
            tag.m_128405_("hx", holdPos.m_123341_());
            tag.m_128405_("hy", holdPos.m_123342_());
            tag.m_128405_("hz", holdPos.m_123343_());
        }
        return tag;
    }

    /** Decode from NBT. */
    public static PetCommand readNbt(CompoundTag tag) {
        // A null tag decodes to NONE.
        if (tag == null) return NONE;
        Type t = Type.fromId(tag.m_128461_("type"));
        // This switch expression covers every Type, so adding a constant requires a case here or
        // the code won't compile.
        return switch (t) {
            case MARK -> {
                UUID u = tag.m_128403_("target") ? tag.m_128342_("target") : null;
                // A MARK without a stored target is dropped to NONE rather than kept with a null
                // target.
                yield u == null ? NONE : mark(u);
            }
            case HOLD -> {
                // Only "hx" is checked. "hy" and "hz" are assumed present with it, since writeNbt
                // always writes all three together.
                if (!tag.m_128441_("hx")) yield NONE;
                yield hold(new BlockPos(
                        tag.m_128451_("hx"),
                        tag.m_128451_("hy"),
                        tag.m_128451_("hz")));
            }
            case RECALL -> recall();
            case NONE -> NONE;
        };
    }
}
