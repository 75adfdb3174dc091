/*
 * Handles a player's pick from the offered light or dark pool upgrades, on the server thread, for
 * a player whose affliction class passes hasBlinded. It accepts the pick only when the two bars
 * together reach capacity and the requested pool holds the majority. It then regenerates the
 * option list from a seed built from the player's UUID and that pool's upgrade count. The chosen
 * stat gets its tier value added, the counters advance, and the bars and kayn state are cleared.
 * Attributes, element forging and the client copy are then refreshed before a summary message.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.Random;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.BlindedClass;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.event.ClassProgressionHandler;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.progression.ElementForgingManager;
import net.drarerix.sensoryabyss.progression.ProgressionAttributeHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S: Player selected one of the dominant-pool attribute upgrades.
 * Seeds each pool's random stat pull from {@code playerUUID XOR upgradeCount} so
 * the stat options are deterministic per-pick but vary between successive upgrades.
 */
public class ApplyAbsorptionUpgradePacket {

    /**
     * 0 means the light pool; the isLight test in handle treats every other value as the dark
     * pool.
     */
    private final int pool;
    /**
     * Index into the regenerated option list, or -1 when the player declines; handle range-checks
     * it once the list size is known.
     */
    private final int choiceIndex;

    public ApplyAbsorptionUpgradePacket(int pool, int choiceIndex) {
        this.pool = pool;
        this.choiceIndex = choiceIndex;
    }

    public static void encode(ApplyAbsorptionUpgradePacket pkt, FriendlyByteBuf buf) {
        buf.writeByte(pkt.pool);
        buf.writeByte(pkt.choiceIndex);
    }

    public static ApplyAbsorptionUpgradePacket decode(FriendlyByteBuf buf) {
        // readByte is signed, so a choiceIndex of -1 survives the one-byte encoding written by
        // encode, read in the same pool-then-choice order.
        return new ApplyAbsorptionUpgradePacket(buf.readByte(), buf.readByte());
    }

    /**
     * Picks a display format from substrings of the key, and the first match wins. 0.15 for a key
     * containing "speed" shows "+15%". 60 for a "duration" key is divided by 20 and shows "+3.0s".
     * 1.5 for a "regen" key shows "+1.5/s", and anything else gets one decimal place. A key
     * holding both "speed" and "duration" is shown as a percentage.
     */
    private static String formatStatValue(String statKey, float value) {
        if (statKey.contains("percent") || statKey.contains("speed") || statKey.contains("reduction") ||
                statKey.contains("chance") || statKey.contains("radius") || statKey.contains("resist") ||
                statKey.contains("range")) {
            return "+" + String.format("%.0f%%", value * 100f);
        } else if (statKey.contains("duration")) {
            return "+" + String.format("%.1fs", value / 20f);
        } else if (statKey.contains("regen")) {
            return "+" + String.format("%.1f/s", value);
        } else {
            return "+" + String.format("%.1f", value);
        }
    }

    public static void handle(ApplyAbsorptionUpgradePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The body runs later on the server thread; the packet is marked handled right away.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                if (!ForsakenHelper.hasBlinded(data.getAfflictionClass())) return;
                // Validate pool: must match the dominant pool and a full bar must be present
                boolean isLight = pkt.pool == 0;
                float total = data.getLightBar() + data.getDarkBar();
                // With capacity 100, light 60 and dark 30 sum to 90, so the request is dropped.
                if (total < BlindedClass.getBarCapacity(player.m_9236_())) return;
                // Ties go to light, so at 50/50 only pool 0 is accepted.
                boolean lightMajority = data.getLightBar() >= data.getDarkBar();
                if (isLight != lightMajority) return;
                // Kayn option: player declined the upgrade
                if (pkt.choiceIndex == -1) {
                    player.m_5661_(Component.m_237113_(
                            "\u00a78There is no denying what your eyes have already chosen."), false);
                    return;
                }

                float[][] values = isLight ? BlindedClass.LIGHT_POOL    : BlindedClass.DARK_POOL;
                String[] keys    = isLight ? BlindedClass.LIGHT_POOL_KEYS : BlindedClass.DARK_POOL_KEYS;

                float[][] excValues = null;
                String[]  excKeys   = null;
                // Exclusive stats join only when the subclass matches the pool, Radiant on light
                // or Shade on dark; otherwise only base stats are drawn.
                if (data.hasSubclass()) {
                    IPlayerClassData.Subclass sub = data.getSubclass();
                    if (isLight && sub == IPlayerClassData.Subclass.RADIANT) {
                        excValues = BlindedClass.RADIANT_EXCLUSIVE;
                        excKeys   = BlindedClass.RADIANT_EXCLUSIVE_KEYS;
                    } else if (!isLight && sub == IPlayerClassData.Subclass.SHADE) {
                        excValues = BlindedClass.SHADE_EXCLUSIVE;
                        excKeys   = BlindedClass.SHADE_EXCLUSIVE_KEYS;
                    }
                }

                int baseCount = keys.length;
                int excCount  = excKeys != null ? excKeys.length : 0;
                int totalStats = baseCount + excCount;
                if (totalStats == 0) return;

                // Deterministic per-pick seed
                long seed = player.m_20148_().getLeastSignificantBits()
                        ^ (isLight ? data.getLightUpgradeCount() : data.getDarkUpgradeCount());
                // The seed mixes the UUID's low 64 bits with this pool's upgrade count, so the
                // list stays fixed until that count changes below.
                Random random = new Random(seed);
                int choices = Math.min(BlindedClass.getUpgradeChoices(), totalStats);

                if (pkt.choiceIndex < 0 || pkt.choiceIndex >= choices) return;

                // Replicate the same random selection (base and exclusive stats) to find the chosen stat
                int[] chosenIndices = new int[choices];
                boolean[] used = new boolean[totalStats];
                for (int i = 0; i < choices; i++) {
                    int idx;
                    // Redraws until an unused index appears; this ends because choices never
                    // exceeds totalStats, and the options come out distinct.
                    do { idx = random.nextInt(totalStats); } while (used[idx]);
                    used[idx] = true;
                    chosenIndices[i] = idx;
                }

                // Resolve which stat this index refers to (base or exclusive)
                int statIdx = chosenIndices[pkt.choiceIndex];
                // Indices past the base stats address the exclusive arrays: with 5 base keys and 2
                // exclusive ones, index 6 is exclusive entry 1.
                boolean isExclusive = statIdx >= baseCount;
                String statKey;
                float[] tierValues;
                if (isExclusive) {
                    int excIdx = statIdx - baseCount;
                    statKey    = excKeys[excIdx];
                    tierValues = excValues[excIdx];
                } else {
                    statKey    = keys[statIdx];
                    tierValues = values[statIdx];
                }

                // Current value tier for this stat (0=first pick, 3=fourth+)
                int pickCount = (int) data.getAccumulatedStat(statKey + "_count");
                // pickCount 0 uses tierValues[0] and a pickCount of 5 uses tierValues[3], so every
                // tier array needs at least four entries.
                int tier = Math.min(pickCount, 3);
                float value = tierValues[tier];
                // Exclusive stats get the configured subclass bonus
                if (isExclusive) value *= BlindedClass.getSubclassBonus();
                // Guard zero-value tiers
                if (value <= 0f) value = (tierValues[0] > 0f) ? tierValues[0] : 0.01f;

                data.addAccumulatedStat(statKey, value);
                data.addAccumulatedStat(statKey + "_count", 1f);
                // Raising this pool's upgrade count changes the next seed, so the next offer
                // differs.
                if (isLight) data.setLightUpgradeCount(data.getLightUpgradeCount() + 1);
                else         data.setDarkUpgradeCount(data.getDarkUpgradeCount() + 1);
                ClassProgressionHandler.awardClassLoopXP(player);
                // Reset bars and clear kayn state
                data.setLightBar(0f);
                data.setDarkBar(0f);
                data.setKaynTimer(0);
                data.setKaynForcedPool(-1);
                // Accumulated entries are zeroed by adding the negation of their current value.
                float etRem = data.getAccumulatedStat("kayn_timer");
                if (etRem != 0f) data.addAccumulatedStat("kayn_timer", -etRem);
                float epRem = data.getAccumulatedStat("kayn_forced_pool");
                if (epRem != 0f) data.addAccumulatedStat("kayn_forced_pool", -epRem);
                float ea = data.getAccumulatedStat("kayn_auto_commit");
                if (ea != 0f) data.addAccumulatedStat("kayn_auto_commit", -ea);
                // Attributes, element forging and the client sync run after all the data changes
                // above, so they see the reset bars and the new stat.
                ProgressionAttributeHandler.applyAll(player, data);
                ElementForgingManager.apply(player, data);
                ModNetworking.sendToPlayer(new SyncClassDataPacket(data), player);

                String display = formatStatValue(statKey, value);
                player.m_5661_(Component.m_237113_(
                        (isLight ? "\u00a7e\u2600 " : "\u00a78\u263e ") + statKey.replace("_", " ") + " " + display), false);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
