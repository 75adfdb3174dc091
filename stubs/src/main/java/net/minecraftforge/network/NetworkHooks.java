// Stand-in for Forge 47's net.minecraftforge.network.NetworkHooks: only what the mod calls.
package net.minecraftforge.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    private static int nextContainerId;

    /**
     * Opens the provider's menu for the player on the server; with a client in the process, its
     * opening packet (the position as extra data) makes the client's copy and the screen for it.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, data -> data.m_130064_(pos));
    }

    /** The same with the extra data the writer puts; a menu already open closes first, as in the game. */
    public static void openScreen(ServerPlayer player, MenuProvider provider, java.util.function.Consumer<net.minecraft.network.FriendlyByteBuf> extraDataWriter) {
        if (player.f_36096_ != player.f_36095_) player.m_6915_();
        nextContainerId = nextContainerId % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(nextContainerId, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = menu;
        if (net.minecraft.client.Minecraft.m_91087_().f_91074_ == null) return;
        net.minecraft.network.FriendlyByteBuf extraData = new net.minecraft.network.FriendlyByteBuf(io.netty.buffer.Unpooled.buffer());
        extraDataWriter.accept(extraData);
        openOnClient(menu.m_6772_(), menu.f_38840_, provider.m_5446_(), extraData);
    }

    private static <T extends AbstractContainerMenu> void openOnClient(net.minecraft.world.inventory.MenuType<T> type, int windowId,
                                                                       net.minecraft.network.chat.Component title,
                                                                       net.minecraft.network.FriendlyByteBuf extraData) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        net.minecraft.client.gui.screens.MenuScreens.getScreenFactory(type, mc, windowId, title).ifPresent(factory -> {
            T clientMenu = type.create(windowId, mc.f_91074_.m_150109_(), extraData);
            net.minecraft.client.gui.screens.Screen screen = factory.m_96214_(clientMenu, mc.f_91074_.m_150109_(), title);
            mc.f_91074_.f_36096_ = clientMenu;
            mc.m_91152_(screen);
        });
    }

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new ClientboundAddEntityPacket(entity);
    }
}
