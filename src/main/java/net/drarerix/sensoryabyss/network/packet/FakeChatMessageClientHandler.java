package net.drarerix.sensoryabyss.network.packet;

import net.drarerix.sensoryabyss.client.horror.FakeChatOverlay;

/**
 * Client-side handler invoked from {@link FakeChatMessagePacket#handle} via
 * {@code DistExecutor.unsafeRunWhenOn(Dist.CLIENT, ...)}. Kept in its own class so the
 * client-only overlay is only loaded on the client.
 */
public final class FakeChatMessageClientHandler {

    /**
     * Static-only holder; never instantiated.
     */
    private FakeChatMessageClientHandler() {}

    /**
     * The linger time arrives already clamped to at least 20 ticks by the packet's constructor.
     */
    public static void apply(FakeChatMessagePacket msg) {
        FakeChatOverlay.show(msg.getText(), msg.getLingerTicks());
    }
}
