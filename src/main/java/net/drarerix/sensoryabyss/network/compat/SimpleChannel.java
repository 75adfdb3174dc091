package net.drarerix.sensoryabyss.network.compat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * A thin shim that imitates Forge's {@code SimpleChannel} on top of the
 * NeoForge payload system, so packet classes written against the Forge
 * networking API work without per-call rewrites.
 *
 * <p><b>How it works.</b>
 *
 * <ol>
 *   <li>Records every message type added via {@link #messageBuilder}.</li>
 *   <li>Wraps each message object in a {@link CompatPayload} whose type id is
 *       derived from the channel id and the message's class name.</li>
 *   <li>In {@link #flushTo}, registers a codec and handler per message that
 *       call the message's own encoder/decoder/handler.</li>
 *   <li>Dispatches outbound {@link #send} / {@link #sendToServer} by building a
 *       {@link CompatPayload} carrying the message's registration.</li>
 * </ol>
 *
 * Net effect: existing packet classes do not need rewriting; their
 * {@code encode} / {@code decode} / {@code handle} routines are registered with
 * the NeoForge dispatcher by way of this shim.
 */
public final class SimpleChannel {

    /**
     * Its namespace selects the NeoForge registrar, and its namespace and path prefix every
     * message id.
     */
    private final ResourceLocation channelId;
    /** class -> the most recently registered message, used by {@link #send} to
     * find the payload type. */
    private final Map<Class<?>, Registration<?>> byClass = new HashMap<>();
    /** Registrations pending flush into NeoForge. */
    private final List<Registration<?>> pending = new ArrayList<>();

    public SimpleChannel(ResourceLocation channelId) {
        this.channelId = channelId;
    }

    public ResourceLocation getChannelId() {
        return channelId;
    }

    /** Forge's {@code messageBuilder(cls, suggestedId, NetworkDirection)}. The id
     * is not used; the payload id comes from the class name. */
    public <T> MessageBuilder<T> messageBuilder(Class<T> cls, int id, NetworkDirection dir) {
        return new MessageBuilder<>(this, cls, id, dir);
    }

    /** Overload without a direction; the message is registered bidirectional. */
    public <T> MessageBuilder<T> messageBuilder(Class<T> cls, int id) {
        return new MessageBuilder<>(this, cls, id, null);
    }

    /** Server -> client (or single client). Mirrors Forge's
     * {@code SimpleChannel.send(PacketTarget, msg)}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> void send(PacketDistributor.PacketTarget<?> target, T msg) {
        // Lookup is by the exact runtime class, so a subclass of a registered message is not
        // found. A message whose class was never added is dropped without error.
        Registration reg = byClass.get(msg.getClass());
        if (reg == null) return;
        // The payload carries the registration, so its type id is the one registered in flushTo.
        CompatPayload payload = reg.wrap(msg);
        ((PacketDistributor.PacketTarget) target).send(payload);
    }

    /** Client -> server. Mirrors Forge's {@code SimpleChannel.sendToServer(msg)}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> void sendToServer(T msg) {
        // Same exact-class lookup and silent drop as send.
        Registration reg = byClass.get(msg.getClass());
        if (reg == null) return;
        CompatPayload payload = reg.wrap(msg);
        net.neoforged.neoforge.network.PacketDistributor.sendToServer((CustomPacketPayload) payload);
    }

    /**
     * Called at {@code RegisterPayloadHandlersEvent}; flushes every pending
     * registration into NeoForge's {@link PayloadRegistrar}.
     */
    public void flushTo(RegisterPayloadHandlersEvent event) {
        // Every message on this channel goes through one registrar keyed by the channel's
        // namespace.
        PayloadRegistrar registrar = event.registrar(channelId.getNamespace());
        for (Registration<?> reg : pending) reg.register(registrar);
        // Clearing pending keeps a second flush from registering a type twice. byClass is left
        // intact so send still resolves every added message.
        pending.clear();
    }

    /** Stores a registration on the channel so {@link #send} can dispatch and
     * {@link #flushTo} can emit. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> void store(SimpleChannel ch, Registration<T> reg) {
        // A later add for the same class replaces the byClass entry, so send uses the newest
        // registration.
        ch.byClass.put(reg.cls, reg);
        ch.pending.add(reg);
    }

    // -----------------------------------------------------------------------
    // Builder
    // -----------------------------------------------------------------------

    /**
     * Forge-shaped builder for one message type. Captures its three pluggable
     * parts (encoder / decoder / handler) and emits a {@link Registration} on
     * {@link #add()}.
     */
    public static final class MessageBuilder<T> {
        final SimpleChannel channel;
        final Class<T> cls;
        final int id;
        final NetworkDirection direction;
        BiConsumer<T, FriendlyByteBuf> encoder;
        Function<FriendlyByteBuf, T> decoder;
        BiConsumer<T, Supplier<NetworkEvent.Context>> handler;

        MessageBuilder(SimpleChannel channel, Class<T> cls, int id, NetworkDirection dir) {
            this.channel = channel;
            this.cls = cls;
            this.id = id;
            this.direction = dir;
        }

        public MessageBuilder<T> encoder(BiConsumer<T, FriendlyByteBuf> fn) {
            this.encoder = fn;
            return this;
        }

        public MessageBuilder<T> decoder(Function<FriendlyByteBuf, T> fn) {
            this.decoder = fn;
            return this;
        }

        /** Sets the message handler. */
        public MessageBuilder<T> consumerMainThread(BiConsumer<T, Supplier<NetworkEvent.Context>> fn) {
            this.handler = fn;
            return this;
        }

        /** Sets the message handler; this shim makes no thread distinction, so
         * it behaves like {@link #consumerMainThread}. */
        public MessageBuilder<T> consumerNetworkThread(BiConsumer<T, Supplier<NetworkEvent.Context>> fn) {
            this.handler = fn;
            return this;
        }

        /** Finalize this builder, registering it with the owning channel. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void add() {
            // The id is namespace:path/lowercased simple name. For example, channel
            // sensoryabyss:main with AttunePitchPacket gives sensoryabyss:main/attunepitchpacket.
            // Two classes with the same simple name on one channel therefore get the same id.
            ResourceLocation msgId = ResourceLocation.fromNamespaceAndPath(
                    channel.channelId.getNamespace(),
                    channel.channelId.getPath() + "/" + cls.getSimpleName().toLowerCase(java.util.Locale.ROOT));
            Registration<T> reg = new Registration<>(msgId, cls, direction,
                    encoder, decoder, handler);
            SimpleChannel.<T>store(channel, reg);
        }
    }

    /**
     * Captured per-message registration.
     */
    static final class Registration<T> {
        final ResourceLocation id;
        final Class<T> cls;
        final NetworkDirection direction;
        final BiConsumer<T, FriendlyByteBuf> encoder;
        final Function<FriendlyByteBuf, T> decoder;
        final BiConsumer<T, Supplier<NetworkEvent.Context>> handler;
        final CustomPacketPayload.Type<CompatPayload> type;

        Registration(ResourceLocation id, Class<T> cls, NetworkDirection direction,
                     BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder,
                     BiConsumer<T, Supplier<NetworkEvent.Context>> handler) {
            this.id = id;
            this.cls = cls;
            this.direction = direction;
            this.encoder = encoder;
            this.decoder = decoder;
            this.handler = handler;
            // Built once here, so wrap, the codec and the registrar all use the same Type
            // instance.
            this.type = new CustomPacketPayload.Type<>(id);
        }

        /** Package-private — only {@link SimpleChannel} wraps payloads. */
        CompatPayload wrap(Object msg) {
            return new CompatPayload(this, msg);
        }

        /**
         * Adapts the Forge-style encoder, decoder and handler to a StreamCodec and an
         * IPayloadHandler. The raw casts bridge T to the Object held in CompatPayload.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        void register(PayloadRegistrar registrar) {
            // Decoded payloads are wrapped with this same registration, so inbound and outbound
            // payloads carry one type.
            StreamCodec<RegistryFriendlyByteBuf, CompatPayload> codec = StreamCodec.of(
                    (buf, payload) -> ((BiConsumer) encoder).accept(payload.message(), buf),
                    buf -> new CompatPayload(this, (T) ((Function) decoder).apply(buf)));
            IPayloadHandler<CompatPayload> handlerImpl = (payload, ctx) -> {
                // One Context is made per received payload, and the supplier always returns that
                // object. So enqueueWork and setPacketHandled inside a handler act on the same
                // context.
                NetworkEvent.Context wrapped = new NetworkEvent.Context(ctx, direction);
                Supplier<NetworkEvent.Context> supplier = () -> wrapped;
                ((BiConsumer) handler).accept(payload.message(), supplier);
            };
            // A null direction, from the two-argument messageBuilder, reaches the final branch and
            // registers both ways.
            if (direction == NetworkDirection.PLAY_TO_CLIENT) {
                registrar.playToClient(type, codec, handlerImpl);
            } else if (direction == NetworkDirection.PLAY_TO_SERVER) {
                registrar.playToServer(type, codec, handlerImpl);
            } else {
                registrar.playBidirectional(type, codec, handlerImpl);
            }
        }
    }
}
