// Stand-in for Minecraft 1.20.1's net.minecraft.network.protocol.game.ClientboundAddEntityPacket: only what the mod calls.
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final Entity entity;
    private final int id;
    private final UUID uuid;
    private final double x;
    private final double y;
    private final double z;
    private final float xRot;
    private final float yRot;
    private final EntityType<?> type;
    private final int data;
    private final Vec3 velocity;
    private final double yHeadRot;

    /**
     * The game's constructor copies the entity's id, UUID, position, rotations, type and motion;
     * this stub keeps only the entity and leaves every other field zero or null.
     */
    public ClientboundAddEntityPacket(Entity entity) {
        this.entity = entity;
        this.id = 0;
        this.uuid = null;
        this.x = this.y = this.z = 0;
        this.xRot = this.yRot = 0;
        this.type = null;
        this.data = 0;
        this.velocity = null;
        this.yHeadRot = 0;
    }

    public ClientboundAddEntityPacket(int id, UUID uuid, double x, double y, double z, float xRot, float yRot,
                                      EntityType<?> type, int data, Vec3 velocity, double yHeadRot) {
        this.entity = null;
        this.id = id;
        this.uuid = uuid;
        this.x = x;
        this.y = y;
        this.z = z;
        this.xRot = xRot;
        this.yRot = yRot;
        this.type = type;
        this.data = data;
        this.velocity = velocity;
        this.yHeadRot = yHeadRot;
    }

    /** The entity the packet was made from, when made from one. */
    public Entity getEntity() {
        return entity;
    }
}
