package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import com.mojang.datafixers.util.Either;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from the client when the player asks to extend their sleep. The server verifies
 * that the extension window hasn't expired and that the player is still near their bed.
 */
public class SleepExtendPacket {

    public SleepExtendPacket() {}

    public static void encode(SleepExtendPacket packet, FriendlyByteBuf buf) {}

    public static SleepExtendPacket decode(FriendlyByteBuf buf) {
        return new SleepExtendPacket();
    }

    public static void handle(SleepExtendPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            apply(player);
        });
        ctx.get().setPacketHandled(true);
    }

    private static void apply(ServerPlayer player) {
        IPlayerSanityData data = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        if (data == null) return;

        long now = player.m_9236_().m_46467_();
        long expiry = data.getExtendPromptExpiry();
        // An expiry of zero or below means no prompt is open. Clicks after the expiry tick are
        // ignored.
        if (expiry <= 0L || now > expiry) return; // Window closed, ignore stale clicks.

        BlockPos bedPos = data.getLastBedPos();
        if (bedPos == null) return;
        // The distance is measured to the bed block's centre (+0.5 on each axis), with a threshold
        // of 36.0.
        if (player.m_20275_(bedPos.m_123341_() + 0.5, bedPos.m_123342_() + 0.5, bedPos.m_123343_() + 0.5) > 36.0) return;
        BlockState bedState = player.m_9236_().m_8055_(bedPos);
        // Either the block's default state or its current state must carry the tag for the bed
        // check to pass.
        if (!bedState.m_60734_().m_49966_().m_204336_(BlockTags.f_13038_) && !bedState.m_204336_(BlockTags.f_13038_)) return;

        // The window is cleared before sleeping, so a second click in the same window is rejected
        // at the expiry check.
        data.setExtendPromptExpiry(-1L);
        data.incrementConsecutiveExtensions();
        // The bed timer is set before the sleep attempt and is reset to -1 if that attempt fails.
        data.setBedEnterTick(now); // Restart the bed timer for the extended rest.

        Either<Player.BedSleepingProblem, Unit> result = player.m_7720_(bedPos);
        // The counter is floored at 0, so a rollback never goes negative.
        result.ifLeft(problem -> {
            // Sleeping failed: roll back the extension counter and the bed timer.
            data.setConsecutiveExtensions(Math.max(0, data.getConsecutiveExtensions() - 1));
            data.setBedEnterTick(-1L);
        });

        // Synced whether or not sleep succeeded, so the client sees the closed window either way.
        ModNetworking.sendToPlayer(new SyncSanityDataPacket(data), player);
    }
}
