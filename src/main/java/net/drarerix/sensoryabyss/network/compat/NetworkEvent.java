package net.drarerix.sensoryabyss.network.compat;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Facade with the old {@code NetworkEvent.Context} API, backed by an
 * {@link IPayloadContext}, so handlers written in this shape keep working:
 *
 * <pre>{@code
 *   public static void handle(MyMsg msg, Supplier<NetworkEvent.Context> ctx) {
 *       NetworkEvent.Context ctx_ = ctx.get();
 *       ctx_.enqueueWork(() -> { ... });
 *       ctx_.setPacketHandled(true);
 *   }
 * }</pre>
 */
public final class NetworkEvent {

    private NetworkEvent() {}

    public static final class Context {

        private final IPayloadContext payload;
        private final NetworkDirection direction;

        /**
         * Direction is stored as given; nothing checks it against the side actually receiving.
         */
        public Context(IPayloadContext payload, NetworkDirection direction) {
            this.payload = payload;
            this.direction = direction;
        }

        /** Server-side sender, or {@code null} when the player is not a server player. */
        public ServerPlayer getSender() {
            // On the client the context player is not a ServerPlayer, so handlers of
            // PLAY_TO_CLIENT messages get null here.
            Player p = payload.player();
            return p instanceof ServerPlayer sp ? sp : null;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** Defer onto the logical-side main thread. */
        public void enqueueWork(Runnable r) {
            payload.enqueueWork(r);
        }

        /** No-op. */
        public void setPacketHandled(boolean handled) { }

        /**
         * Escape hatch to the underlying context for calls this facade does not mirror.
         */
        public IPayloadContext payload() { return payload; }
    }
}
