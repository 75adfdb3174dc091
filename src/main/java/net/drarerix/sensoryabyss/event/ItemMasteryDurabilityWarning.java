/*
 * Warns a server player once about a corrupted item that is nearly broken. A per-player countdown
 * in persistent data drops every end-of-tick. Every 20 ticks of the player's tick counter, six
 * stacks (m_21205_, m_21206_ and the four armor slots) are first rearmed if repaired. Then, if the
 * countdown has reached zero, the worst candidate gets a message and two sounds, is flagged as
 * warned on its own tag, and the countdown restarts.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.item.ItemCorruptionSystem;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class ItemMasteryDurabilityWarning {

    private static final String NBT_WARNED = "SA_LowDurWarned";
    private static final String NBT_PLAYER_WARN_CD = "SA_DurWarnCD";
    /**
     * The gap between 20% and 25% stops an item near the line from being rearmed and warned again.
     * With max 250, damage 200 leaves 0.20 and warns. Repairing to damage 187 leaves about 0.252,
     * which is above 0.25 and rearms it.
     */
    private static final float WARN_THRESHOLD = 0.20F;
    private static final float REARM_THRESHOLD = 0.25F;
    private static final int PLAYER_COOLDOWN_TICKS = 1200;

    private ItemMasteryDurabilityWarning() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;

        CompoundTag pd = sp.getPersistentData();
        int cd = pd.m_128451_(NBT_PLAYER_WARN_CD);
        // The decrement runs every tick, before the 20-tick gate, so the 1200-tick cooldown counts
        // real ticks.
        if (cd > 0) pd.m_128405_(NBT_PLAYER_WARN_CD, cd - 1);

        if ((sp.f_19797_ % 20) != 0) return;

        ItemStack[] watched = {
                sp.m_21205_(),
                sp.m_21206_(),
                sp.m_6844_(EquipmentSlot.HEAD),
                sp.m_6844_(EquipmentSlot.CHEST),
                sp.m_6844_(EquipmentSlot.LEGS),
                sp.m_6844_(EquipmentSlot.FEET)
        };

        // Rearming comes before the cooldown check, so a repair made during the cooldown still
        // clears the flag.
        for (ItemStack stack : watched) rearmIfRepaired(stack);

        if (pd.m_128451_(NBT_PLAYER_WARN_CD) > 0) return;

        // Warn about the most corrupted item, ties broken by lowest remaining durability.
        ItemStack worst = null;
        // Candidates always have stage 1 or higher, so the first candidate always beats this
        // starting stage of 0.
        int worstStage = 0;
        float worstRemaining = 1.0F;
        for (ItemStack stack : watched) {
            if (!candidateForWarn(stack)) continue;
            int stage = ItemCorruptionSystem.getStage(stack);
            int max = stack.m_41776_();
            float remaining = 1.0F - (float) stack.m_41773_() / (float) max;
            // Stage outranks wear: stage 3 at 15% beats stage 2 at 5%. Between two stage-3 items,
            // 10% beats 15%.
            boolean better = stage > worstStage
                    || (stage == worstStage && remaining < worstRemaining);
            if (better) {
                worst = stack;
                worstStage = stage;
                worstRemaining = remaining;
            }
        }

        if (worst != null) {
            fireWarning(sp, worst, worstStage);
            // Only the chosen stack is flagged. Other candidates can be warned once the cooldown
            // ends.
            worst.m_41784_().m_128379_(NBT_WARNED, true);
            pd.m_128405_(NBT_PLAYER_WARN_CD, PLAYER_COOLDOWN_TICKS);
        }
    }

    private static boolean candidateForWarn(ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (!ItemCorruptionSystem.isCorruptible(stack)) return false;
        if (!stack.m_41763_()) return false;
        if (ItemCorruptionSystem.getStage(stack) < 1) return false;
        int max = stack.m_41776_();
        // This guard keeps the division below from dividing by zero.
        if (max <= 0) return false;
        float remaining = 1.0F - (float) stack.m_41773_() / (float) max;
        if (remaining > WARN_THRESHOLD) return false;
        // A stack with no tag, or with the flag false, still counts as unwarned.
        return !stack.m_41782_() || !stack.m_41783_().m_128471_(NBT_WARNED);
    }

    private static void rearmIfRepaired(ItemStack stack) {
        if (stack.m_41619_()) return;
        if (!stack.m_41782_() || !stack.m_41783_().m_128471_(NBT_WARNED)) return;
        if (!stack.m_41763_()) return;
        int max = stack.m_41776_();
        if (max <= 0) return;
        float remaining = 1.0F - (float) stack.m_41773_() / (float) max;
        if (remaining > REARM_THRESHOLD) {
            stack.m_41783_().m_128379_(NBT_WARNED, false);
        }
    }

    private static void fireWarning(ServerPlayer sp, ItemStack stack, int stage) {
        MutableComponent itemName = stack.m_41786_().m_6881_().m_130940_(ChatFormatting.GOLD);
        Component msg = Component.m_237113_("§c⚠ ").m_7220_(itemName).m_7220_(
                Component.m_237113_(" §cis nearly broken — repair to keep its mastery!")
                        .m_130940_(ChatFormatting.RED)
        );
        sp.m_5661_(msg, true);

        // Pitch drops as the stage rises: 0.55 at stage 4 or higher, 0.75 at stage 3, and 0.95
        // otherwise.
        float pitch = stage >= 4 ? 0.55F : stage >= 3 ? 0.75F : 0.95F;
        sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                SoundEvents.f_11669_, SoundSource.PLAYERS, 0.45F, pitch);
        sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                SoundEvents.f_12018_, SoundSource.PLAYERS, 0.20F, 1.5F);
    }
}
