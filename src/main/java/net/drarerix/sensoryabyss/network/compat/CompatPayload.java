/*
 * Carries any message object together with the SimpleChannel registration it was sent through, so
 * the pair can travel as a CustomPacketPayload. The payload's type comes from that registration.
 */
package net.drarerix.sensoryabyss.network.compat;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Type-erased carrier: a {@link CustomPacketPayload} wrapping a compat message + its registration. */
public final class CompatPayload implements CustomPacketPayload {

    /**
     * The registration supplies the type that identifies this payload on the wire.
     */
    private final SimpleChannel.Registration<?> registration;
    private final Object message;

    CompatPayload(SimpleChannel.Registration<?> registration, Object message) {
        this.registration = registration;
        this.message = message;
    }

    public Object message() { return message; }

    /**
     * Because the type comes from the registration rather than the message class, this one class
     * carries every registered message.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() { return registration.type; }
}
