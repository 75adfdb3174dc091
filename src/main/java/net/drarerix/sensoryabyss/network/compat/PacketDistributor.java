/*
 * Resolves send targets in three steps. A static Distributor constant fixes the target kind,
 * with(...) or noArg() binds a value into a PacketTarget, and send() switches on the kind to call
 * the matching NeoForge PacketDistributor method. The bound value is held as Object and
 * type-checked only at send time, so a mismatched or null value makes send do nothing. Kinds that
 * need a server or a ServerLevel fetch it from the current server on every send.
 */
package net.drarerix.sensoryabyss.network.compat;

import java.util.function.Supplier;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Facade over {@link net.neoforged.neoforge.network.PacketDistributor} that
 * retains the old {@code PacketDistributor.X.with(...).send(...)} and
 * {@code noArg().send(...)} shapes. Resolves the server from
 * {@link net.neoforged.neoforge.server.ServerLifecycleHooks} because
 * {@code send()} has no server / context argument.
 */
public final class PacketDistributor {

    private PacketDistributor() {}

    // ---- target kinds ----------------------------------------------------

    public static final Distributor<ServerPlayer>            PLAYER                    = new Distributor<>(Kind.PLAYER);
    /**
     * ALL takes no argument. Bind it with noArg(), which stores null.
     */
    public static final Distributor<Void>                    ALL                       = new Distributor<>(Kind.ALL);
    public static final Distributor<Entity>                  TRACKING_ENTITY           = new Distributor<>(Kind.TRACKING_ENTITY);
    public static final Distributor<Entity>                  TRACKING_ENTITY_AND_SELF  = new Distributor<>(Kind.TRACKING_ENTITY_AND_SELF);
    /**
     * NEAR takes a TargetPoint. Its dim selects the level, and its coordinates and radius bound
     * which players receive the packet.
     */
    public static final Distributor<TargetPoint>             NEAR                      = new Distributor<>(Kind.NEAR);
    public static final Distributor<ResourceKey<Level>>      DIMENSION                 = new Distributor<>(Kind.DIMENSION);
    public static final Distributor<LevelChunk>              TRACKING_CHUNK            = new Distributor<>(Kind.TRACKING_CHUNK);

    /**
     * Kind drives the switch in PacketTarget.send. A new constant delivers nothing until a case is
     * added there.
     */
    public enum Kind {
        PLAYER, ALL, TRACKING_ENTITY, TRACKING_ENTITY_AND_SELF, NEAR, DIMENSION, TRACKING_CHUNK
    }

    /** Mirror of the old {@code PacketDistributor.TargetPoint(x, y, z, radius, dim)} record. */
    public record TargetPoint(double x, double y, double z, double radius, ResourceKey<Level> dim) { }

    /**
     * A Distributor holds only its kind and is shared as a static constant. Each with or noArg
     * call returns a new PacketTarget.
     */
    public static final class Distributor<T> {
        private final Kind kind;
        Distributor(Kind kind) { this.kind = kind; }

        /** Bind an argument (player / entity / dim / chunk / TargetPoint) and return a sendable target. */
        public PacketTarget<T> with(Supplier<T> supplier) {
            // The supplier is called once, right here and not at send time. Anything it would
            // return later is never seen.
            return new PacketTarget<>(kind, supplier.get());
        }

        /**
         * This binds the value directly. Null is accepted but makes send a no-op for every kind
         * except ALL.
         */
        public PacketTarget<T> with(T value) {
            return new PacketTarget<>(kind, value);
        }

        /** For no-arg kinds ({@link PacketDistributor#ALL}). */
        public PacketTarget<Void> noArg() {
            // noArg exists on every Distributor, not only ALL. On a kind that needs a value, the
            // target holds null and send delivers nothing.
            return new PacketTarget<>(kind, null);
        }
    }

    public static final class PacketTarget<T> {
        private final Kind kind;
        /**
         * The value is stored as Object so send can pattern-match it per kind. The T parameter is
         * not checked at runtime.
         */
        private final Object value;
        PacketTarget(Kind kind, Object value) {
            this.kind = kind;
            this.value = value;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public void send(CustomPacketPayload payload) {
            // Each case first tests the bound value's type. A mismatch or null skips the send
            // without any error.
            switch (kind) {
                case PLAYER -> {
                    if (value instanceof ServerPlayer sp) {
                        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(sp, payload);
                    }
                }
                case ALL -> {
                    // ALL ignores the bound value and only needs a running server. When
                    // getCurrentServer returns null, nothing is sent.
                    MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                    if (server != null) {
                        net.neoforged.neoforge.network.PacketDistributor.sendToAllPlayers(payload);
                    }
                }
                case TRACKING_ENTITY -> {
                    if (value instanceof Entity e) {
                        net.neoforged.neoforge.network.PacketDistributor.sendToPlayersTrackingEntity(e, payload);
                    }
                }
                case TRACKING_ENTITY_AND_SELF -> {
                    if (value instanceof Entity e) {
                        net.neoforged.neoforge.network.PacketDistributor.sendToPlayersTrackingEntityAndSelf(e, payload);
                    }
                }
                case NEAR -> {
                    if (value instanceof TargetPoint tp) {
                        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                        if (server != null) {
                            // The level comes from tp.dim() on the current server. An unknown
                            // dimension gives null, and nothing is sent.
                            ServerLevel lvl = server.getLevel(tp.dim());
                            if (lvl != null) {
                                // The null argument is the excluded player, so no one inside the
                                // radius is left out.
                                net.neoforged.neoforge.network.PacketDistributor.sendToPlayersNear(
                                        lvl, null, tp.x(), tp.y(), tp.z(), tp.radius(), payload);
                            }
                        }
                    }
                }
                case DIMENSION -> {
                    if (value instanceof ResourceKey<?> rk) {
                        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                        if (server != null) {
                            // The cast is unchecked: the code only tests that the value is a
                            // ResourceKey, not that it names a Level.
                            @SuppressWarnings("unchecked")
                            ResourceKey<Level> dimKey = (ResourceKey<Level>) rk;
                            ServerLevel lvl = server.getLevel(dimKey);
                            if (lvl != null) {
                                net.neoforged.neoforge.network.PacketDistributor.sendToPlayersInDimension(lvl, payload);
                            }
                        }
                    }
                }
                case TRACKING_CHUNK -> {
                    if (value instanceof LevelChunk chunk) {
                        // The chunk's level is cast to ServerLevel, so this kind needs server-side
                        // chunks. A chunk from a client level would throw ClassCastException here.
                        net.neoforged.neoforge.network.PacketDistributor.sendToPlayersTrackingChunk(
                                (ServerLevel) chunk.getLevel(), chunk.getPos(), payload);
                    }
                }
                // This branch is never reached with the current constants, because each of the
                // seven Kind values has its own case.
                default -> { }
            }
        }
    }
}
