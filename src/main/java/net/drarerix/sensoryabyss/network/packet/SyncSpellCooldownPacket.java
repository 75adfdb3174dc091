/*
 * Carries a spell id and the game time of its last cast to the client, which stores that time in
 * the local player's persistent data. encode and decode use the same order, id then long. handle
 * queues applyClient on the main thread, and applyClient returns without change when there is no
 * local player.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: synchronizes a player's spell cooldown from the server to the client.
 */
public class SyncSpellCooldownPacket
{
    private final ResourceLocation spellId;
    /**
     * Absolute game time of the cast, sent as a full long.
     */
    private final long lastCastGameTime;

    public SyncSpellCooldownPacket(ResourceLocation spellId, long lastCastGameTime)
    {
        this.spellId           = spellId;
        this.lastCastGameTime  = lastCastGameTime;
    }

    public static void encode(SyncSpellCooldownPacket pkt, FriendlyByteBuf buf)
    {
        buf.m_130085_(pkt.spellId);
        buf.writeLong(pkt.lastCastGameTime);
    }

    public static SyncSpellCooldownPacket decode(FriendlyByteBuf buf)
    {
        return new SyncSpellCooldownPacket(buf.m_130281_(), buf.readLong());
    }

    public static void handle(SyncSpellCooldownPacket pkt, Supplier<NetworkEvent.Context> ctx)
    {
        ctx.get().enqueueWork(() ->
        {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> applyClient(pkt));
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Runs only on the physical client.
     */
    private static void applyClient(SyncSpellCooldownPacket pkt)
    {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        // Builds the data key by replacing each ':' in the id with '_'; for example, an id of
        // example:blink gives spell_cooldown_example_blink.
        String key = "spell_cooldown_" + pkt.spellId.toString().replace(":", "_");
        player.getPersistentData().m_128356_(key, pkt.lastCastGameTime);
    }
}
