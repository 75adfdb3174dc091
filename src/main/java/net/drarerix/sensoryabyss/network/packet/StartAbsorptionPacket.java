/*
 * Handles a client request to start absorbing a block. The work is queued onto the server thread,
 * where it checks the sender's class data, Shattered sense mode, any running absorption, the
 * cooldown, the distance and the block's material tier. Only if every check passes does it write
 * the channel state into the player's persistent data. Each failed check either returns silently
 * or sends the player a message, and leaves the persistent data untouched. The four
 * persistent-data entries written at the end are the handler's only effect on success.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.NumbClass;
import net.drarerix.sensoryabyss.classes.ShatteredSenseMode;
import net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: includes target BlockPos. Starts a channeled matter absorption on the server
 * after validating class, cooldown, range, and block state.
 */
public class StartAbsorptionPacket {

    /**
     * The block the client asked to absorb. It comes from the client, so it is range-checked
     * against the player on the server before any use.
     */
    private final BlockPos targetPos;

    public StartAbsorptionPacket(BlockPos pos) { this.targetPos = pos; }

    public static void encode(StartAbsorptionPacket pkt, FriendlyByteBuf buf) {
        // Exactly one position is written here and exactly one is read in decode; the two must
        // stay symmetric.
        buf.m_130064_(pkt.targetPos);
    }

    public static StartAbsorptionPacket decode(FriendlyByteBuf buf) {
        return new StartAbsorptionPacket(buf.m_130135_());
    }

    public static void handle(StartAbsorptionPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // Queuing moves level and capability access off the network thread onto the server thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                // Only classes accepted by ForsakenHelper.hasNumb can absorb. THE_SHATTERED must
                // also have TOUCH as its server-side sense mode.
                if (!ForsakenHelper.hasNumb(data.getAfflictionClass())) return;
                if (data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED) {
                    if (ShatteredSenseMode.getServerMode(player) != ShatteredSenseMode.TOUCH) return;
                }
                // While the absorbing flag set below is true, a second request is refused, so the
                // stored target and tick count are not overwritten mid-channel.
                if (player.getPersistentData().m_128471_("NumbAbsorbing")) return;

                // ── 1. Absorption cooldown ─────────────────────────────────────────
                IPlayerClassData classData = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                    .orElse(null);
                // The capability is looked up a second time; if it is absent the cooldown counts
                // as 0, meaning ready.
                int cooldown = classData != null ? classData.getNumbAbsorbCooldown() : 0;
                if (cooldown > 0) {
                    // The cooldown is in ticks at 20 per second. For example, 1500 ticks is 75 s
                    // and shows as "1m 15s", and 300 ticks shows as "15s". Leftover ticks are
                    // dropped, so 19 ticks shows "0s".
                    int totalSec = cooldown / 20;
                    int mins     = totalSec / 60;
                    int secs     = totalSec % 60;
                    String timeStr = mins > 0
                        ? String.format("%dm %02ds", mins, secs)
                        : String.format("%ds", secs);
                    player.m_5661_(
                        Component.m_237113_("§7Body recovering... §e" + timeStr + " §7left."), true);
                    return;
                }

                // ── 2. Range check — max 7 blocks ─────────────────────────────────
                BlockPos target = pkt.targetPos;
                // Distance is measured from the block centre (+0.5 on each axis) to the player's
                // coordinates and compared squared, which avoids a square root. For example,
                // offsets of 5, 0 and 5 give 50, which is over 49 and is refused even though no
                // single axis exceeds 7.
                double dx = target.m_123341_() + 0.5 - player.m_20185_();
                double dy = target.m_123342_() + 0.5 - player.m_20186_();
                double dz = target.m_123343_() + 0.5 - player.m_20189_();
                if (dx*dx + dy*dy + dz*dz > 7.0 * 7.0) {
                    player.m_5661_(Component.m_237113_("§7Block too far away."), true);
                    return;
                }

                // ── 3. Block state ─────────────────────────────────────────────────
                BlockState state   = player.m_9236_().m_8055_(target);
                // When this state check holds, the request is refused with the no-block message.
                if (state.m_60795_()) {
                    player.m_5661_(Component.m_237113_("§7No block to absorb."), true);
                    return;
                }
                // The block's registry id string is used both for the tier lookup and as the
                // stored absorb target.
                String blockId     = BuiltInRegistries.f_256975_.m_7981_(
                    state.m_60734_()).toString();
                int    matTier     = NumbClass.getMaterialTier(blockId);
                int    unlockedMax = new NumbClass().getUnlockedMaterialTier(data, player.m_9236_());

                // A negative tier means the material can never be absorbed. A tier above the
                // unlocked maximum gets a message showing both tiers, for example "T3 — you have
                // T2".
                if (matTier < 0) {
                    player.m_5661_(Component.m_237113_("§cYour body rejects the material."), true);
                    return;
                }
                if (matTier > unlockedMax) {
                    player.m_5661_(Component.m_237113_(
                        "§eYour body is not ready for this material. "
                            + "§8(T" + matTier + " — you have T" + unlockedMax + ")"), true);
                    return;
                }

                // ── 4. Start channel ───────────────────────────────────────────────
                int channelTicks = NumbClass.getChannelTicks(matTier);
                if (data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_NUMB) {
                    if (data.getAbilityModifierChoice() == 0)
                        channelTicks = Math.max(10, channelTicks - 20); // -1s
                }
                if (data.getSubclass() == IPlayerClassData.Subclass.SHARDBORN) {
                    if (data.getSubclassPassiveChoice() == 1)
                        channelTicks = Math.max(10, channelTicks - 20); // -1s
                }
                if (net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler
                        .hasAugment(data, net.drarerix.sensoryabyss.progression.SubclassAugment.MONOLITH_FAST_ABSORB)
                    || net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler
                        .hasAugment(data, net.drarerix.sensoryabyss.progression.SubclassAugment.SHARDBORN_QUICK_SWAP))
                    channelTicks = Math.max(10, channelTicks - 20);

                // Records the absorbing flag, the remaining ticks, the block id and the target
                // position in packed form, all under the Numb-prefixed keys.
                CompoundTag pd = player.getPersistentData();
                pd.m_128379_("NumbAbsorbing",    true);
                pd.m_128405_("NumbAbsorbTicks",  channelTicks);
                pd.m_128359_("NumbAbsorbTarget", blockId);
                pd.m_128356_("NumbAbsorbBlockPos", target.m_121878_());
            });
        });
        // The packet is marked handled straight away, even though the queued work runs later and
        // may still refuse the request.
        ctx.get().setPacketHandled(true);
    }
}
